/*
 * Adapter for an ExpandableListView backed by a list of group keys and a map from each key to its
 * list of children. A child is reached as map.get(titles.get(group)).get(child). Group rows show a
 * name, an image and an add button. The button appends a placeholder string to the group's list
 * and starts a loading animation on the row. Child rows show their text with edit and remove
 * buttons, which change the mapped list in place and then call notifyDataSetChanged so the list
 * view rebinds. The adapter keeps the caller's list and map references, so every change here is
 * also seen by the caller.
 */
package com.sytadex.filemanager.gui.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.animation.AnimationView;
import com.sytadex.filemanager.gui.model.ExpandableListDataPump.Expandable;
import com.sytadex.filemanager.util.StorageMountUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Caches the group row's views together with its running animation. A recycled row reaches
     * them without findViewById, and the add button and the attach listener act on the same
     * animation set.
     */
    public class GroupViewHolder {
        Button addRandomButton;
        TextView listTitleTextView;
        ImageView loadingImage;
        ImageView rowImage;
        ImageView expandableImage;
        AnimatorSet loadingAnimation;
    }

    /**
     * Caches the child row's text view and its two buttons for reuse of recycled rows.
     */
    public class ChildViewHolder {
        Button editItemButton;
        Button removeItemButton;
        TextView expandedListTextView;
    }

    private Context mContext;
    private List<Expandable> expandableListTitle;
    private HashMap<Expandable, List<Object>> expandableListDetail;
    private ExpandableListView expandableListView;


    /**
     * Static, so one AnimationView is shared by every instance of this adapter.
     */
    static final AnimationView<View> animationView = new AnimationView<>();



    public ExpandableListAdapter(Context context, List<Expandable> expandableListTitle,
                                 HashMap<Expandable, List<Object>> expandableListDetail,ExpandableListView listView) {
        this.mContext = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.expandableListView = listView;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Every group key in the title list needs a list in the map. A missing entry makes this
        // get return null, and the following call then throws.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                .get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Ids are plain positions within the group. They shift when a child is removed, which
        // matches hasStableIds returning false.
        return expandedListPosition;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // storage entries show their display name, other children are plain strings
        final String expandedListText =((getChild(listPosition, expandedListPosition)) instanceof StorageMountUtil.StorageInfo) ? ((StorageMountUtil.StorageInfo) getChild(listPosition, expandedListPosition)).getDisplayName() : (String) getChild(listPosition, expandedListPosition);


        ChildViewHolder childViewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's own layout parameters come from the list
            // view when it is added.
            convertView = layoutInflater.inflate(R.layout.header_list_item, null);

            childViewHolder = new ChildViewHolder();
            childViewHolder.expandedListTextView = convertView.findViewById(R.id.expandedListItem);
            childViewHolder.editItemButton = convertView.findViewById(R.id.editTextButton);
            childViewHolder.removeItemButton = convertView.findViewById(R.id.removeItemButton);

            // store the holder with the view.
            convertView.setTag(childViewHolder);
        }else childViewHolder = (ChildViewHolder) convertView.getTag(); // we've just avoided calling findViewById() on resource everytime

        childViewHolder.expandedListTextView.setText(expandedListText);
        // The filter multiplies by opaque white, which keeps the colour, and adds 0xFF000000 +
        // 0xAA = 0xFF0000AA, giving the edit button a blue tint.
        childViewHolder.editItemButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF000000+00*65536+00*256+0xAA));

        // A new listener is set on every bind. A recycled row therefore always edits the positions
        // of its latest bind.
        childViewHolder.editItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(mContext);
                // The field is filled from the child's toString. For a StorageInfo child this is
                // toString, not the display name shown in the row.
                input.setText(expandableListDetail.get(expandableListTitle.get(listPosition)).get(expandedListPosition).toString());
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                android.app.AlertDialog b = new AlertDialog.Builder(mContext)
                        .setTitle("Edit Item")
                        .setView(input)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Editable value = input.getText();
                                // The child is replaced by a plain String, so an edited
                                // StorageInfo entry afterwards shows through the String branch of
                                // getChildView.
                                expandableListDetail.get(expandableListTitle.get(listPosition)).set(expandedListPosition,value.toString());
                                updateAdapter();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
                // The window belongs to the dialog returned by show(). Setting this mode on it
                // opens the keyboard together with the dialog.
                b.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // 0xFF000000 + 0xAA * 65536 = 0xFFAA0000, so the remove button gets a red tint.
        childViewHolder.removeItemButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF000000+0xAA*65536+0x00*256+0x00));
        childViewHolder.removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText( v.getContext(), "jojo-> expandedListPosition"+expandedListPosition+" expandedListTextView="+childViewHolder.expandedListTextView.getText()+"   ", Toast.LENGTH_SHORT).show();
                // Removal shifts later children of the same group down by one. The refresh inside
                // removeElement rebinds them with their new positions.
                removeElement(listPosition,expandedListPosition);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Like getChild, this needs a mapped list for the group key.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                .size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(final int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Expandable expand = (Expandable) getGroup(listPosition);
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group rows are inflated without a parent, the same as child rows.
            convertView = layoutInflater.inflate(R.layout.header_list_group, null);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.listTitleTextView = convertView.findViewById(R.id.listTitle);
            groupViewHolder.addRandomButton = convertView.findViewById(R.id.addRandomButton);
            groupViewHolder.loadingImage = convertView.findViewById(R.id.loadingImage);
            groupViewHolder.rowImage = convertView.findViewById(R.id.rowImage);
            groupViewHolder.expandableImage = convertView.findViewById(R.id.expandableImage);

            // automacally expand
            if (expand.isExpanded()) this.expandableListView.expandGroup(listPosition, true);
            else this.expandableListView.collapseGroup(listPosition);
            // On an inflated view the group and its arrow follow the model's flag. On a recycled
            // view the arrow follows the list's own state.
            isExpanded = expand.isExpanded();
            // The loading icon stops while its view is out of the window, as when the screen
            // closes, and turns again when the view comes back.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (groupViewHolder.loadingAnimation != null) groupViewHolder.loadingAnimation.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (groupViewHolder.loadingAnimation != null) groupViewHolder.loadingAnimation.cancel();
                }
            });
            // store the holder with the view.
            convertView.setTag(groupViewHolder);
        }else groupViewHolder = (GroupViewHolder) convertView.getTag(); // we've just avoided calling findViewById() on resource everytime
        // if we weren't re-using views, we'd have to
        // call findViewById() on ressource every time


        groupViewHolder.listTitleTextView.setText(expand.getName());

        // getImage must return a drawable resource id.
        groupViewHolder.rowImage.setImageResource(expand.getImage());

        // 0xFF000000 + 0xAA * 256 = 0xFF00AA00, a green tint for the add button.
        groupViewHolder.addRandomButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF000000+00*65536+0xAA*256+00));

        groupViewHolder.addRandomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading animation starts only when the list reports that the element was
                // added.
                if (addRandomElement(listPosition)) {
                    Toast.makeText(v.getContext(), "Random Item Added-> ", Toast.LENGTH_SHORT).show();
                    updateAdapter();


                    // The rotation repeats forever at 750 ms per turn, while the flip runs once
                    // over 500 ms. The holder keeps the set, so a new add replaces it and the
                    // group view's detach cancels it.
                    if (groupViewHolder.loadingAnimation != null) groupViewHolder.loadingAnimation.cancel();
                    // Two animators on the same loading image: one spins it in its plane, the
                    // other swings it around the vertical axis from edge-on to facing front.
                    ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(groupViewHolder.loadingImage, "rotation", 0f, 360f);
                    ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(groupViewHolder.loadingImage, "rotationY", -90f, 0f);
                    rotateAnimation.setDuration(750L);
                    flipAnimation.setDuration(500L);
                    rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                    AnimatorSet animSet = new AnimatorSet();
                    // Both animators start together as one set, so one cancel stops the infinite
                    // spin as well.
                    animSet.play(rotateAnimation).with(flipAnimation);
                    animSet.start();
                    groupViewHolder.loadingAnimation = animSet;

                }
            }
        });

        // expand arrow flip effect
        flipArrowExpandable(groupViewHolder.expandableImage, isExpanded, 150);

        // These listeners are set again on every group bind, and each new set replaces the
        // previous one on the list view.
        this.expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        this.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the click unhandled, so the list view still expands or
                // collapses the group itself.
                return false;
            }
        });
        this.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        this.expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        return convertView;
    }

    /**
     * Appends to the end of the group's list but does not refresh. The caller calls updateAdapter,
     * as the add button does.
     */
    public boolean addRandomElement(final int listPosition){
        return expandableListDetail.get(expandableListTitle.get(listPosition))
                .add("Random Text added");

    }
    /**
     * Same as addRandomElement with the caller's text, also without a refresh.
     */
    public boolean addTextElement(final int listPosition,String elem){
        return expandableListDetail.get(expandableListTitle.get(listPosition))
                .add(elem);
    }
    public boolean editElement(final int listPosition){
        String group = (String) getGroup(listPosition);
        // not implemented
        expandableListDetail.get(group).size();
        return expandableListDetail.get(expandableListTitle.get(listPosition))
                .add("Random Text added");

    }
    /**
     * Uses List.remove(int), so the child at that index is removed and later ones move up. For
     * example, removing index 1 from [a, b, c] leaves [a, c].
     */
    public void removeElement(int listPosition, int expandedListPosition){
        // remove by position
        expandableListDetail.get(expandableListTitle.get(listPosition))
                .remove(expandedListPosition);
        updateAdapter();
    }

    public void updateAdapter() {
        // Makes the list view rebind every visible row from the current titles and map.
        notifyDataSetChanged();
    }

    /*
       param View v: arrow bmp View
       param boolean isExpanded: true if open, false if close
       param int duration: flip speed
     */
    public void flipArrowExpandable(View v, boolean isExpanded, int duration) {
        // With no arrow view there is nothing to animate, so only a short message is shown.
        if (v == null) {
            Toast.makeText(mContext.getApplicationContext(), " v is null", Toast.LENGTH_SHORT).show();
            return;

        }

        // Uses the static AnimationView shared with every other adapter instance.
        animationView.flipExpandableArrow(v,isExpanded,duration);


    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
