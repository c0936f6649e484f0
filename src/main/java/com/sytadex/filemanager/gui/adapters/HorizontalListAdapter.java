/*
 * Drives a horizontal list whose positions are columns, each a grid of one directory's entries
 * backed by a VerticalListAdapter, with each later column a subdirectory opened from the one
 * before it. getView binds each column's grid, sorting its entries by the app-wide sort code and
 * then by type, and wires its listeners: tapping a directory drops the columns to its right and
 * appends a column for it, and tapping a file opens it in the media player. A long press starts
 * one action mode shared by all columns, whose listMultiChoice map records the selected objects
 * per column. Checking an object also selects its descendants in columns to the right and may
 * raise ancestors back to state 1, while unchecking clears its subtree and moves checked ancestors
 * to state 2. The mode's menu sends the selected media to the player.
 */
package com.sytadex.filemanager.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.filemanager.gui.BaseActivity;
import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.animation.AnimationView;
import com.sytadex.filemanager.gui.contextmenu.MultiChoiceActionMode;
import com.sytadex.filemanager.gui.model.TargetObject;
import com.sytadex.filemanager.gui.view.ViewHelper;
import com.sytadex.filemanager.util.UtilFunKt;
import com.sytadex.filemanager.util.media.MimeType;
import com.sytadex.mediaplayer.play.Play;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Class with the aim of manipulating the horizontal list view and its child vertical list view
 * by adding VL(vertical list) or removing VLs, setup Single or multiple Actionbar and manipulating
 * object contained in each vertical list.
 */
public class HorizontalListAdapter extends ArrayAdapter<VerticalListAdapter> {
    /**
     * Columns of the horizontal list, one VerticalListAdapter per directory level from left to
     * right; it is the list handed to the ArrayAdapter constructor, and addElements and
     * removeHorizontalAndAllVerticalElements change it directly.
     */
    public ArrayList<VerticalListAdapter> mItems;
    /**
     * Layout resource inflated for each column row in getView.
     */
    int mResource;

    // VIEW HELPER AND ANIMATION SYSTEM
    private ViewHelper viewHelper;
    /**
     * Runs the open and close animations of each column's bottom menu bar.
     */
    private AnimationView<View> animationView = new AnimationView<View>();

    // INSTANCES
    private Activity mActivity;
    private Context mContext;
    private LayoutInflater mInflater;
    private HListView h_listView;
    private ActionBar actionBar;
    private View mHeader;
    private View mFooter;
    /**
     * Single action mode shared by all columns; its listMultiChoice map holds, per column adapter,
     * the objects currently selected, and its actionModeState flag decides whether a grid tap
     * selects or opens.
     */
    private MultiChoiceActionMode multiChoiceActionMode;

    /**
     * Compares o2 to o1, so names sort from Z to A ignoring case; used for sort code 2.
     */
    Comparator<TargetObject> ALPHABETICAL_ASCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            return String.CASE_INSENSITIVE_ORDER.compare(o2.getName(), o1.getName());
        }
    };

    /**
     * Names sort from A to Z ignoring case; used for sort code 1.
     */
    Comparator<TargetObject> ALPHABETICAL_DESCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
        }
    };

    /**
     * Returns 1 when o2 is older than o1, so the oldest modification comes first; sort code 6.
     * Example: times 5 and 9 sort as 5, 9.
     */
    Comparator<TargetObject> LASTMODIFICATION_ASCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            long x = o2.lastModified();
            long y = o1.lastModified();
            return (x == y) ? 0 : (x < y) ? 1 : -1;
        }
    };

    /**
     * Returns 1 when o1 is older than o2, so the newest modification comes first; sort code 5.
     * Example: times 5 and 9 sort as 9, 5.
     */
    Comparator<TargetObject> LASTMODIFICATION_DESCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            long x = o1.lastModified();
            long y = o2.lastModified();
            return (x == y) ? 0 : (x < y) ? 1 : -1;
        }
    };

    /**
     * Reverse natural order of the type value. It is applied last in getView, and because
     * Collections.sort is stable, each type group keeps the order produced by the earlier sort.
     */
    Comparator<TargetObject> TYPE_ASCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            return o2.type.compareTo(o1.type);
        }
    };

    Comparator<TargetObject> TYPE_DESCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            return o1.type.compareTo(o2.type);
        }
    };

    /**
     * Compares o2's length to o1's, so the largest comes first; sort code 4. The two long
     * arguments select the long overload below, not this method again. Example: lengths 10 and 40
     * sort as 40, 10.
     */
    Comparator<TargetObject> SIZE_ASCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            long x = o2.length();
            long y = o1.length();
            return (x == y) ? 0 : compare(x, y);
        }

        public int compare(long x, long y) {
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }
    };

    /**
     * Smallest length first; sort code 3. Example: lengths 40 and 10 sort as 10, 40.
     */
    Comparator<TargetObject> SIZE_DESCENDANT_ORDER = new Comparator<TargetObject>() {
        @Override
        public int compare(TargetObject o1, TargetObject o2) {
            long x = o1.length();
            long y = o2.length();
            return (x == y) ? 0 : compare(x, y);
        }

        public int compare(long x, long y) {
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }
    };

    /**
     * Caches the four views found in a column row, so a recycled row skips the findViewById
     * lookups.
     */
    public class HorizontalViewHolder {
        PtrClassicFrameLayout ptrClassicFLayout;
        FrameLayout vAddMenuFrameLayout;
        ImageView vAddMenuImage;
        GridViewWithHeaderAndFooter vGridView;
    }

    /**
     * Keeps the activity for launching the player, the HListView for scrolling and restoring
     * position, and the ActionBar that starts the selection mode; the action mode is built here,
     * before any getView can use it.
     */
    public HorizontalListAdapter(Activity activity, Context context, int rl_list_row, ArrayList<VerticalListAdapter> objects, HListView h_listView, ActionBar actionBar, View header, View footer) {
        super(context, rl_list_row, objects);
        mInflater = LayoutInflater.from(context);
        mActivity = activity;
        mContext = context;
        mResource = rl_list_row;
        mItems = objects;
        this.h_listView = h_listView;
        this.actionBar = actionBar;
        mHeader = header;
        mFooter = footer;

        setupMultiChoiceActionMode();
    }

    @Override
    public long getItemId(int position) {
        // The column adapter's hash code serves as the row id; hasStableIds below reports these
        // ids as stable.
        return getItem(position).hashCode();
    }


    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType, gives each position below 1000 its own view type, so a
        // recycled row is only handed back to the same position; positions 3 and 1003 would share
        // one type.
        return 1000;
    }


    @Override
    public int getItemViewType(int position) {
        return position % 1000;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(final int h_position,
                        View convertView, ViewGroup parent) {
        final HorizontalViewHolder holder;
        View v = convertView;
        if (convertView == null) {
            v = mInflater.inflate(mResource, parent, false);
            holder = new HorizontalViewHolder();
            holder.ptrClassicFLayout = v.findViewById(R.id.rotate_header_grid_view_frame);
            holder.vAddMenuFrameLayout = v.findViewById(R.id.layout_bottom_list);
            holder.vAddMenuImage = v
                                .findViewById(R.id.add_menu_context_list);

            holder.vGridView = v.findViewById(R.id.mainListView);
            v.setTag(holder);
        } else {
            holder = (HorizontalViewHolder) v.getTag();
        }

        // Width is set on every bind, so recycled rows also get the fixed column width.
        v.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.width_vertical_list);
        final VerticalListAdapter item = getItem(h_position);

        // Column count is read from the app-wide setting on each bind, so a change there reaches
        // every grid the next time it is bound.
        holder.vGridView.setNumColumns(BaseActivity.Companion.getGRID_NUMBER_COLUMN());

        // The grid is resorted and rebound only when it has no adapter or an empty one, its column
        // count differs from the setting, this column's stored sort code differs from the current
        // one, or the item counts differ; otherwise it keeps the adapter and order it already has.
        if (holder.vGridView.getAdapter() == null || holder.vGridView.getAdapter().isEmpty() ||
                getNumColumnsCompat(holder.vGridView) != BaseActivity.Companion.getGRID_NUMBER_COLUMN() || item.grid_sort_column != BaseActivity.Companion.getGRID_SORT_COLUMN() ||
                item.getCount() != holder.vGridView.getAdapter().getCount()) {
            // Records the current sort code on the column so the next bind treats it as sorted;
            // this is skipped on the first bind, when the grid holds no VerticalListAdapter yet.
            if (holder.vGridView.getAdapter() instanceof VerticalListAdapter) {
                item.grid_sort_column = BaseActivity.Companion.getGRID_SORT_COLUMN();
            }

            // Sort codes 1 to 6 choose name, size or modification order; any other code leaves the
            // entries in their current order before the type sort.
            if (BaseActivity.Companion.getGRID_SORT_COLUMN() == 1)
                Collections.sort(item.mTargetObjects, ALPHABETICAL_DESCENDANT_ORDER);
            else if (BaseActivity.Companion.getGRID_SORT_COLUMN() == 2)
                Collections.sort(item.mTargetObjects, ALPHABETICAL_ASCENDANT_ORDER);
            else if (BaseActivity.Companion.getGRID_SORT_COLUMN() == 3)
                Collections.sort(item.mTargetObjects, SIZE_DESCENDANT_ORDER);
            else if (BaseActivity.Companion.getGRID_SORT_COLUMN() == 4)
                Collections.sort(item.mTargetObjects, SIZE_ASCENDANT_ORDER);
            else if (BaseActivity.Companion.getGRID_SORT_COLUMN() == 5)
                Collections.sort(item.mTargetObjects, LASTMODIFICATION_DESCENDANT_ORDER);
            else if (BaseActivity.Companion.getGRID_SORT_COLUMN() == 6)
                Collections.sort(item.mTargetObjects, LASTMODIFICATION_ASCENDANT_ORDER);

            // Groups entries by type on top of the chosen order, as described at
            // TYPE_ASCENDANT_ORDER.
            Collections.sort(item.mTargetObjects, TYPE_ASCENDANT_ORDER);
            // Assign adapter to List
            holder.vGridView.setAdapter(item);

        }

        // disable the animation of the alpha and disable alpha completly
        ViewHelper.setAlphaFadeEnabled(holder.vAddMenuImage,
                false);

        // Tapping the bottom bar only shows a toast with the bar's current height.
        holder.vAddMenuFrameLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(
                                getContext(),
                                "Context Menu specific list should pop up"
                                        + holder.vAddMenuFrameLayout.getLayoutParams().height,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        holder.vAddMenuImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar counts as open when its height equals exactly one fifth of the grid
                // height, and each tap toggles between one fifth and one fourteenth. Example: a
                // 700 px grid gives 140 px open and 50 px closed. If the grid height changed since
                // opening, the test fails and the bar is opened again.
                if (holder.vAddMenuFrameLayout.getLayoutParams().height == (holder.vGridView.getHeight() / 5)) {
                    closeContextListMenu(holder.vAddMenuFrameLayout, holder.vAddMenuImage);
                    holder.vAddMenuFrameLayout.getLayoutParams().height = holder.vGridView.getHeight() / 14;
                } else {
                    holder.vAddMenuFrameLayout.getLayoutParams().height = holder.vGridView.getHeight() / 5;
                    holder.vAddMenuFrameLayout.requestLayout();
                    openContextListMenu(holder.vAddMenuFrameLayout, holder.vAddMenuImage);
                }

            }
        });

        // Returning false leaves every touch to the grid's own handling.
        holder.vGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                return false;
            }
        });

        holder.vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                // While the action mode is active, a tap selects or unselects the entry instead of
                // opening it.
                if (multiChoiceActionMode.actionModeState) {
                    // here we add the multi choice here
                    toggleItemMultiChoice(item, item.getItem(position));

                } else {
                    TextView textView = view
                            .findViewById(R.id.txtLocation);
                    // The path comes from the row's location text rather than from the
                    // TargetObject; appending an empty string turns the CharSequence into a
                    // String.
                    final String path = textView.getText() + "";

                    // The checks run in order: unreadable directory, empty directory, readable
                    // directory with media, readable file; the first match wins.
                    if (!item.getItem(position).canRead() && item.getItem(position).isDirectory()) {
                        Toast.makeText(getContext(), "Cannot be Read",
                                Toast.LENGTH_SHORT).show();
                    } else if (item.getItem(position).isDirectory() && isDirectoryEmpty(path)) {
                        Toast.makeText(
                                getContext(),
                                ((TextView) view.findViewById(R.id.txtName)).getText() + " is Empty",
                                Toast.LENGTH_SHORT).show();
                    } else if (item.getItem(position).canRead() && item.getItem(position).isDirectory() && BaseActivity.Companion.containsMediaFilesFromPath(path)) {

                        // Drops every column to the right of the clicked one before appending the
                        // new directory column, so the columns keep forming one path from left to
                        // right; the scroll then brings the new column into view.
                        removeRightElementsFromId(h_position);
                        addElements(path);
                        scrollList();

                        // only the clicked directory stays marked as opened
                        for (TargetObject t : item.mTargetObjects)
                        {
                            t.setDirectoryOpened(false);
                            t.stateItem = 0;
                        }

                        // State 3 marks the open directory; notifyDataSetChanged redraws the
                        // column so the mark shows.
                        item.getItem(position).setDirectoryOpened(true);
                        item.getItem(position).stateItem = 3;

                        item.notifyDataSetChanged();

                    }
                    else if (item.getItem(position).canRead()
                            && item.getItem(position).isFile()) {
                        // A one-element list holding the tapped file, filled by an instance
                        // initializer in an anonymous ArrayList subclass.
                        ArrayList<File> medias = new ArrayList<File>() {
                            {
                                add(new File(path));
                            }
                        };
                        openMediaPlayer(medias);
                    } else {
                        // Also reached for readable directories with no media or a refused
                        // listing, because they fail every branch above.
                        Toast.makeText(getContext(), "Cannot be Open",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // listener click on item from hlistView
        holder.vGridView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   final View view, final int position, long id) {

                        // Each long press asks the ActionBar to start the shared action mode and
                        // stores the returned mode, which toggleItemMultiChoice and
                        // updateActionModeTitle use afterwards; returning true consumes the press
                        // so no tap follows it.
                        multiChoiceActionMode.setMode(actionBar
                                .startActionMode(multiChoiceActionMode));
                        if (multiChoiceActionMode.actionModeState ) {
                            // here we add the multi choice here
                            toggleItemMultiChoice(item, item.getItem(position));

                        }

                        return true;
                    }

                    public void todo() {

                    }
                });

        // for the swipe refresh
        initializePtrClassic(holder.ptrClassicFLayout);

        holder.ptrClassicFLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Nothing is reloaded here; the header just closes 800 ms after the pull.
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        holder.ptrClassicFLayout.refreshComplete();
                    }
                }, 800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A refresh is allowed only when the grid cannot scroll further up, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

        });

        return v;
    }

    /**
     * An empty list shows a toast instead of launching the player. Otherwise the list goes to the
     * Play activity as the Serializable "medias" extra, with FLAG_ACTIVITY_NEW_TASK set.
     */
    private void openMediaPlayer(ArrayList listMedias) {

        if(listMedias.isEmpty())   {
            Toast.makeText(
                    mContext,
                    "no media content found",
                    Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(mActivity,
                    Play.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("medias", listMedias);
            mActivity.startActivity(intent);
        }

    }

    public ArrayList<VerticalListAdapter> getItems() {
        return mItems;
    }


    /**
     * Builds the action mode; each of its three menu entries turns the current selection into
     * media of given MIME types and passes the result to openMediaPlayer.
     */
    private void setupMultiChoiceActionMode() {
         multiChoiceActionMode = new MultiChoiceActionMode() {
             /**
              * Called when the action mode is created; startActionMode() was called.
              *
              * @param mode Mode
              * @param menu Menu
              */
             @Override
             public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                 menu.add("Play all")
                         .setIcon(R.drawable.ic_play_circle_outline_black_24dp)
                         .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                             @Override
                             public boolean onMenuItemClick(final MenuItem item) {


                                 // Keeps video and audio types from the selection; the result is
                                 // copied into a new ArrayList to go into the intent extra.
                                 ArrayList medias = new ArrayList<>(UtilFunKt.findSpecificMediaFromPaths(multiChoiceActionMode.listMultiChoice,
                                         new MimeType[]{MimeType.VIDEO,
                                         MimeType.AUDIO}));

                                 openMediaPlayer(medias);
                                 // Returning false leaves the click unconsumed, so it also reaches
                                 // onActionItemClicked, which finishes the mode.
                                 return false;
                             }
                         });

                 menu.add("Play videos")
                         .setIcon(R.drawable.ic_movie_black_24dp)
                         .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                             @Override
                             public boolean onMenuItemClick(final MenuItem item) {


                                 ArrayList medias = new ArrayList<>(UtilFunKt.findSpecificMediaFromPaths(multiChoiceActionMode.listMultiChoice,
                                         new MimeType[]{MimeType.VIDEO}));

                                 openMediaPlayer(medias);
                                 return false;
                             }
                         });

                 menu.add("Play musics")
                         .setIcon(R.drawable.ic_music_note_black_24dp)
                         .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                             @Override
                             public boolean onMenuItemClick(final MenuItem item) {


                                 ArrayList medias = new ArrayList<>(UtilFunKt.findSpecificMediaFromPaths(multiChoiceActionMode.listMultiChoice,
                                         new MimeType[]{MimeType.AUDIO}));

                                 openMediaPlayer(medias);
                                 return false;
                             }
                         });

                 return super.onCreateActionMode(mode, menu);

             }


             /**
              * Called when the action mode is about to be shown.
              *
              * @param mode Mode
              * @param menu Menu
              */
             @Override
             public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                 return super.onPrepareActionMode(mode, menu);
             }


             /**
              * Called when the user selects a contextual menu item.
              *
              * @param mode Mode
              * @param item Item
              */
             @Override
             public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                 // Any menu choice ends the selection mode.
                 mode.finish();
                 return super.onActionItemClicked(mode, item);
             }
         };

    }


    /**
     * Either adds the object to its column's selection and checks it with its descendants, or
     * removes it, unchecks its subtree and moves checked ancestors to state 2; the title is
     * refreshed in both cases.
     */
    private void toggleItemMultiChoice(VerticalListAdapter list, final TargetObject file) {

        /*
         * if item is not in the hashmap put it
         */
        // instantiate listMulitplechoice
        if (multiChoiceActionMode.listMultiChoice == null) {
            // The selection map is created on the first toggle.
            multiChoiceActionMode.listMultiChoice = new HashMap<VerticalListAdapter, ArrayList<TargetObject>>();
        }

        if (multiChoiceActionMode.listMultiChoice.containsKey(list)) {
            if (!multiChoiceActionMode.listMultiChoice.get(list).contains(file)) {
                multiChoiceActionMode.listMultiChoice.get(list).add(file);

                checkGridItem(file, list);

            } else// you clicked on the last container to uncheck
            {
                multiChoiceActionMode.listMultiChoice.get(list).remove(file);
                uncheckGridItem(file);
                // nothing is selected anymore, so the action mode ends
                if (getFileNumberMultiChoice() == 0 && getFolderNumberMultiChoice() == 0) {
                    multiChoiceActionMode.getMode().finish();
                }
            }
        } else {
            // First selection in this column: a new list holding just this object.
            multiChoiceActionMode.listMultiChoice.put(list, new ArrayList<TargetObject>() {
                {
                    add(file);
                }
            });

            checkGridItem(file, list);
        }

        updateActionModeTitle();
    }


    /**
     * Example: one folder and three files give the subtitle "1 Folder and 3 Files"; a count of 0
     * or 1 keeps the singular word.
     */
    private void updateActionModeTitle() {


        int file = getFileNumberMultiChoice();
        int folder = getFolderNumberMultiChoice();

        String f = "File";
        if (file > 1) {
            f = "Files";
        }

        String fo = "Folder";
        if (folder > 1) {
            fo = "Folders";
        }

        multiChoiceActionMode.getMode().setTitle("Selection");
        multiChoiceActionMode.getMode().setSubtitle(folder + " " + fo + " and " + file + " " + f);
    }


    /**
     * Counts selected objects whose type is "file" across all columns; other types are not
     * counted, and a null map gives 0.
     */
    private int getFileNumberMultiChoice() {
        int fileSelected = 0;
        if (multiChoiceActionMode.listMultiChoice != null) {
            for (VerticalListAdapter pathsArray : multiChoiceActionMode.listMultiChoice.keySet())
                for (TargetObject path : multiChoiceActionMode.listMultiChoice.get(pathsArray))
                    if (path.type.equals("file")) {
                        fileSelected++;
                    }
        }
        return fileSelected;
    }

    /**
     * Same count as above, for the type "folder".
     */
    private int getFolderNumberMultiChoice() {

        int folderSelected = 0;

        if (multiChoiceActionMode.listMultiChoice != null) {
            for (VerticalListAdapter pathsArray : multiChoiceActionMode.listMultiChoice.keySet())
                for (TargetObject path : multiChoiceActionMode.listMultiChoice.get(pathsArray))
                    if (path.type.equals("folder")) {
                        folderSelected++;
                    }
        }
        return folderSelected;
    }


    public void scrollList() {
        // Scrolls the horizontal list 1500 px to the right over 300 ms.
        h_listView.smoothScrollBy(1500, 300);
    }

    /**
     * The parameter holds a directory path; a leading slash is added before its files are listed.
     * The new column also receives the value getNumberParentDirectory returns for the path and the
     * current sort code, then becomes the rightmost column.
     */
    private void addElements(String position) {

        VerticalListAdapter adapter = new VerticalListAdapter(mContext,
                R.layout.v_gridview_content_as_list, BaseActivity.Companion.getFilesFromPath("/" + position),
                "/" + position, BaseActivity.Companion.getNumberParentDirectory(position),  BaseActivity.Companion.getGRID_SORT_COLUMN());

        mItems.add(adapter);

        // notifyDataSetChanged makes the horizontal list show the added column.
        this.notifyDataSetChanged();

    }


    /**
     * Clears and removes the rightmost column, if there is one.
     */
    private void removeElements() {

        if (this.getCount() > 0) {
            getItem(getCount() - 1).clear();
            this.remove(getItem(getCount() - 1));
        }

    }

    /**
     * Each column is cleared first, then the column list, then the adapter; a null or empty list
     * does nothing.
     */
    public void removeHorizontalAndAllVerticalElements() {

        if (mItems != null && mItems.size() > 0) {
            for (VerticalListAdapter v : mItems) {
                v.clear();
            }

            mItems.clear();
            this.clear();
        }
    }

    private void removeRightElementsFromId(int id) {

        // Saves the first visible position and its left offset so the list returns to the same
        // scroll position after columns are removed.
        int index = h_listView.getFirstVisiblePosition();
        View v = h_listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getLeft() - h_listView.getPaddingLeft();

        // Removes columns from the right until only positions 0 to id remain. Example: with 5
        // columns and id 1, three are removed, leaving positions 0 and 1. An id at or past the
        // last position removes nothing.
        for (int i = getCount(); id < i - 1; i--) {
            if (this.getCount() > 0) {
                getItem(getCount() - 1).clear();
                this.remove(getItem(getCount() - 1));
            }
        }

        this.notifyDataSetChanged();
        h_listView.setSelectionFromLeft(index, top);
    }


    /**
     * True when the directory has no entries at all. A listing that the system refuses is not
     * empty.
     */
    private boolean isDirectoryEmpty(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null && files.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: ancestors to the left are reviewed first, then e is set to state 1 and its
     * descendants to the right are selected.
     */
    private void checkGridItem(TargetObject e, VerticalListAdapter listWrapped) {

        // add file and check it
        checkParentGridItem(e, listWrapped);

        checkChildGridItem(e, listWrapped);
    }

    /**
     * For the clicked column and every column to its left, an object returns from state 2 to state
     * 1 only when it is selected, the whole next column is selected, and no object there is still
     * in state 2. Every reviewed column gets a selection entry, empty if new.
     */
    private void checkParentGridItem(TargetObject e, VerticalListAdapter listWrapped) {
        List<VerticalListAdapter> tmp = new ArrayList<>();

        // collect the list of e and every list on its left, down to position 0
        int parentId;
        // Walks from the clicked column leftward, so tmp lists the columns from right to left down
        // to position 0.
        for (parentId = getPosition(listWrapped); parentId >= 0; parentId--) {
            tmp.add(this.getItem(parentId));
            System.out.println("*  " + this.getItem(parentId).sizeOflocation);
        }

        // for the parent item of the current vh
        // check if the parent is all selected if selected then check it

        for (VerticalListAdapter vlAdapter : tmp) {
            for (TargetObject obj : vlAdapter.mTargetObjects) {
                // the parent should be in the listMultiChoice if not
                // put it the list do this
                if (!multiChoiceActionMode.listMultiChoice.containsKey(vlAdapter)) {
                    multiChoiceActionMode.listMultiChoice.put(vlAdapter, new ArrayList<>());
                }

                // The next column is looked up only after the first two tests pass. State 2 is
                // what uncheckParentGridItem gives a checked ancestor once part of its subtree is
                // unchecked.
                if (multiChoiceActionMode.listMultiChoice.get(vlAdapter).contains(obj)
                        && obj.stateItem == 2
                        && multiChoiceActionMode.listMultiChoice.get(mItems.get(getPosition(vlAdapter) + 1))
                        .containsAll(mItems.get(getPosition(vlAdapter) + 1).mTargetObjects)) {
                    // check if the corresponded inner list is
                    // completly checked
                    // then check the parent
                    boolean doIt = false;

                    for (TargetObject o : mItems.get(getPosition(vlAdapter) + 1).mTargetObjects) {
                        if (o.stateItem == 2) {
                            doIt = true;
                        }
                    }

                    if (!doIt) {
                        obj.stateItem = 1;
                    }
                }

            }
            vlAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets e to state 1, then selects every object in the columns to the right that lies below e,
     * giving those not already selected state 1.
     */
    private void checkChildGridItem(final TargetObject e, VerticalListAdapter listWrapped) {
        e.stateItem = 1;
        listWrapped.notifyDataSetChanged();
        // check every item below e in the lists on the right
        for (VerticalListAdapter vlAdapter : mItems.subList(
                getPosition(listWrapped) + 1, getItems().size())) {
            for (TargetObject obj : vlAdapter.mTargetObjects) {

                // Descendant test on paths with a trailing slash. Example: with e at /a/b, a
                // parent of /a/b/c gives "/a/b/c/", which contains "/a/b/", while /a/bc gives
                // "/a/bc/", which does not.
                if ((obj.getParent() + "/").contains(e.getAbsolutePath() + "/")) {

                    if (!multiChoiceActionMode.listMultiChoice.containsKey(vlAdapter)) {
                        multiChoiceActionMode.listMultiChoice.put(vlAdapter, new ArrayList<TargetObject>());

                    }

                    if (!multiChoiceActionMode.listMultiChoice.get(vlAdapter).contains(obj)) {
                        obj.stateItem = 1;
                        multiChoiceActionMode.listMultiChoice.get(vlAdapter).add(
                                obj);
                    }
                }
            }

            vlAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the object to state 0, moves checked ancestors to state 2, then removes its direct
     * children from the selection in every column and recurses on each, which clears the whole
     * subtree.
     */
    private void uncheckGridItem(final TargetObject file) {
        file.stateItem = 0;

        // uncheck the parent if the parent is completely check
        uncheckParentGridItem(file);

        // uncheck the direct children, recursively
        for (VerticalListAdapter vlAdapter : mItems) {

            for (TargetObject obj : vlAdapter.mTargetObjects) {
                // An exact parent match finds only direct children; deeper levels are reached
                // through the recursive call.
                if (obj.getParent().equals(file.getAbsolutePath())) {

                    if (!multiChoiceActionMode.listMultiChoice.containsKey(vlAdapter)) {
                        multiChoiceActionMode.listMultiChoice.put(vlAdapter, new ArrayList<TargetObject>());
                    }

                    multiChoiceActionMode.listMultiChoice.get(vlAdapter).remove(
                            obj);
                    uncheckGridItem(obj);
                }
            }
            vlAdapter.notifyDataSetChanged();
        }

    }

    // uncheck the parent if the parent is completely check
    private void uncheckParentGridItem(final TargetObject file) {
        // Looks in every column for the object whose path equals the file's parent; if that column
        // has a selection entry and the parent is in state 1, it becomes state 2 and the search
        // repeats one level up. The climb stops at the first ancestor not in state 1.
        for (VerticalListAdapter vlAdapter : mItems) {

            for (TargetObject obj : vlAdapter.mTargetObjects) {
                if (obj.getAbsolutePath().equals(file.getParent())) {
                    if (multiChoiceActionMode.listMultiChoice.containsKey(vlAdapter)) {
                        if (obj.stateItem == 1) {
                            obj.stateItem = 2;

                            uncheckParentGridItem(obj);
                        }
                    }
                }
            }
            vlAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the grid's current column count for the rebind test in getView.
     */
    private int getNumColumnsCompat(GridViewWithHeaderAndFooter gridView) {
        return gridView.getNumColumns();
    }


    /* /////////// VIEWS SUPPORT METHOD /////////////////// */

    private void initializePtrClassic(PtrClassicFrameLayout ptrClassicFLayout) {
        // Pull-to-refresh settings: 1.7 resistance while dragging, refresh at 1.2 times the header
        // height, 200 ms to close and 1000 ms to close the header; the refresh starts on release
        // rather than during the pull, and the header stays shown while it runs.
        ptrClassicFLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFLayout.setResistance(1.7f);
        ptrClassicFLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFLayout.setDurationToClose(200);
        ptrClassicFLayout.setDurationToCloseHeader(1000);
        ptrClassicFLayout.setPullToRefresh(false);
        ptrClassicFLayout.setKeepHeaderWhenRefresh(true);
    }

    // open the context list menu of the Vertical list view
    private void openContextListMenu(FrameLayout formBottomNavigationBar,
                                     final ImageView imageAdd) {

        animationView.animOpenContextListMenu(formBottomNavigationBar, imageAdd);
    }

    // close the context list menu of the Vertical list view
    private void closeContextListMenu(FrameLayout formBottomNavigationBar,
                                      final ImageView imageAdd) {

        animationView.animCloseContextListMenu(formBottomNavigationBar, imageAdd);
    }

    /**
     * Asks every column adapter to redraw its grid.
     */
    public void updateAllChildVerticalListView() {
        for (VerticalListAdapter vlAdapter : getItems()) {
            vlAdapter.notifyDataSetChanged();


        }
    }
}
