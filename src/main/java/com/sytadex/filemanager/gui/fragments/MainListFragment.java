/*
 * Builds the main screen: a horizontal HListView whose columns come from HorizontalListAdapter,
 * topped by a header holding a pull-to-refresh frame and an expandable list of storage entries.
 * Tapping a storage entry lists that path's files into a new VerticalListAdapter and inserts it as
 * the first column. The header content intoHeader moves with orientation: in landscape wider than
 * 600 px it sits in a side frame whose width is dragged through a separator, and in portrait it
 * goes back into the list header. h_listView, header and hAdapter are static, so every instance
 * shares them and they hold whatever the last setup stored.
 */
package com.sytadex.filemanager.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sytadex.filemanager.gui.BaseActivity;
import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.adapters.ExpandableListAdapter;
import com.sytadex.filemanager.gui.adapters.HorizontalListAdapter;
import com.sytadex.filemanager.gui.adapters.VerticalListAdapter;
import com.sytadex.filemanager.gui.animation.AnimationView;
import com.sytadex.filemanager.gui.model.ExpandableListDataPump;
import com.sytadex.filemanager.gui.model.TargetObject;
import com.sytadex.filemanager.util.StorageMountUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainListFragment extends Fragment {

    public static HListView h_listView;
    public static View header;
    public static Fragment sherlock;
    /**
     * Inflated once and then moved between header and the large_screen_header frame as the
     * orientation changes.
     */
    public        View                          intoHeader;
    public static HorizontalListAdapter         hAdapter;
    static final  AnimationView<View>           animationView = new AnimationView<>();
    static final  Handler                       handler       = new Handler();
    private       Activity                      mActivity;
    private       Context                       mContext;

    private ExpandableListAdapter expandableListAdapter;
    private ExpandableListView expandableListView;
    private List<ExpandableListDataPump.Expandable> expandableListItem;
    /**
     * Maps each group to its children; it is loaded once and reused by any later setup.
     */
    private HashMap<ExpandableListDataPump.Expandable, List<Object>> expandableListDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.main_list, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

        // Must run before updateConfigurationScreen, which moves the header, intoHeader and
        // h_listView created here; mContext and mActivity must already be set, because setup uses
        // both.
        setupHorizontalList();

        updateConfigurationScreen(mActivity.getResources().getConfiguration());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the layout for the new orientation; Android calls this only when the activity
        // handles the configuration change itself instead of being recreated.
        updateConfigurationScreen(newConfig);
    }

    private void setupHorizontalList() {
        h_listView = getActivity().findViewById(R.id.hListView1);
        h_listView.setHeaderDividersEnabled(true);
        h_listView.setFooterDividersEnabled(true);

        // Inflated with h_listView as the root but not attached, so it gets layout params suited
        // to the list; addHeaderView attaches it.
        header = LayoutInflater.from(mContext).inflate(R.layout.header, h_listView, false);

        // Added as not selectable; updateConfigurationScreen later removes this same header and
        // adds it back as the orientation changes.
        h_listView.addHeaderView(header, h_listView, false);

        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Placed at index 0 of header with full-size params just below; a switch to wide landscape
        // takes it out again.
        intoHeader = inflater.inflate(R.layout.header_activity_main, null);


        ((ViewGroup) header).addView(intoHeader,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        setupHeaderHorizontalList(intoHeader);

        // Starts with an empty list; the child-click handler below inserts columns into it.
        hAdapter = new HorizontalListAdapter(mActivity, mContext, R.layout.h_listview_content, new ArrayList<>(), h_listView, ((BaseActivity) getActivity()).getSupportActionBar(), header, null);

        h_listView.setAdapter(hAdapter);

        h_listView.setOnScrollListener(new AbsHListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }


    private void setupHeaderHorizontalList(View view) {
        final PtrClassicFrameLayout ptrClassicFLayout = view.findViewById(R.id.rotate_header_grid_view_frame);
        ptrClassicFLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // No loading happens here: refreshComplete is only scheduled 800 ms later, so the
                // indicator shows briefly and then retracts.
                frame.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ptrClassicFLayout.refreshComplete();
                    }
                }, 800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Defers to the library's default test, which allows a refresh only when the
                // content can be pulled down, that is, when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        ;
            }
        });
        if (expandableListDetail == null) {
            expandableListDetail = ExpandableListDataPump.INSTANCE.getData(mContext);
        }
        // Group order follows the map's key iteration, and the click handler indexes this same
        // list, so group positions match the adapter's.
        expandableListItem = new ArrayList<ExpandableListDataPump.Expandable>(expandableListDetail.keySet());


        expandableListView = view.findViewById(R.id.expandableListView);
        expandableListAdapter = new ExpandableListAdapter(getActivity(), expandableListItem, expandableListDetail, expandableListView);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Resolves the child through expandableListItem and expandableListDetail, the
                // structures the adapter was built from, so the positions line up.
                Object child = expandableListDetail.get(expandableListItem.get(groupPosition)).
                        get(childPosition);
                // Only StorageInfo children open a listing; any other child falls through with no
                // action.
                if (child instanceof StorageMountUtil.StorageInfo) {
                    StorageMountUtil.StorageInfo item = (StorageMountUtil.StorageInfo) child;
                    // Lists item.path one level deep through getFilesFromPath; a path that cannot
                    // be listed gives an empty column rather than an error.
                    final VerticalListAdapter v_adapter = new VerticalListAdapter(getActivity(), R.layout.v_gridview_content_as_list, getFilesFromPath(item.path), "/", 1, 0);
                    // Existing horizontal and vertical elements are removed first, then the new
                    // adapter goes in at index 0, and notifyDataSetChanged runs before scrollList.
                    hAdapter.removeHorizontalAndAllVerticalElements();

                    hAdapter.insert(v_adapter, 0);
                    hAdapter.notifyDataSetChanged();
                    hAdapter.scrollList();
                }
                // Returning false does not mark the click as consumed.
                return false;
            }
        });
    }




    /**
     * Converts dp to pixels, adding 0.5 before truncation to round: 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5.0, so 5 px, whereas plain truncation of 4.9 would give 4.
     */
    public int getPixelFromDips(float dips) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    private void updateConfigurationScreen(Configuration newConfig) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is in raw pixels, not dp, so the 600 threshold below is measured in pixels.
        int width = dm.widthPixels;


        // Landscape wider than 600 px uses the side frame and portrait uses the in-list header;
        // any other case, such as landscape 600 px wide or narrower, leaves the layout untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && width > 600) {

            final FrameLayout largeScreenHeader = mActivity.findViewById(R.id.large_screen_header);
            largeScreenHeader.setVisibility(View.VISIBLE);

            // Both removals are needed because a View may have only one parent, and addView on a
            // view that still has one throws IllegalStateException.
            MainListFragment.h_listView.removeHeaderView(header);
            ViewGroup parent = (ViewGroup) intoHeader.getParent();
            if(parent != null) {
                parent.removeView(intoHeader);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Only the width comes from the dimension; the height stays MATCH_PARENT and the
            // content is centred horizontally.
            params.width = mContext.getResources().getDimensionPixelSize(R.dimen.width_vertical_list);
            largeScreenHeader.addView(intoHeader, params);


            final FrameLayout separator_header = mActivity.findViewById(R.id.separator_header);
            separator_header.setVisibility(View.VISIBLE);


            // Long press on the separator lets the user drag to resize the side header
            separator_header.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ImageView img = v.findViewById(R.id.wheel);
                    // Puts the wheel icon into resize mode; animateResizerDisabled switches it
                    // back when the drag ends.
                    animationView.animateResizerEnabled(new View[]{img});

                    final DisplayMetrics dm = new DisplayMetrics();
                    // The touch listener exists only from a long press until ACTION_UP or
                    // ACTION_CANCEL, so dragging resizes only after a long press.
                    separator_header.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Raw coordinates are relative to the screen, so x is compared with
                            // the full display width rather than the separator's bounds.
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            // Metrics are re-read on each event into the single dm created for
                            // this long press.
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int width = dm.widthPixels;

                            // Resizing happens only while x is strictly between a sixth and a half
                            // of the display: on a 1200 px display, between 200 and 600 exclusive.
                            // Outside that range the width stays as it is.
                            if (x > width / 6 && x < width / 2) {
                                // View.setRotation exists only from Honeycomb on, so older
                                // versions use a RotateAnimation with equal start and end angles,
                                // lasting 1 ms and held with setFillAfter.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    RotateAnimation rotate = new RotateAnimation(x - (v.getWidth() / 2), x - (v.getWidth() / 2), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                                    rotate.setInterpolator(new LinearInterpolator());
                                    rotate.setDuration(1);
                                    rotate.setFillAfter(true);

                                    img.startAnimation(rotate);
                                } else {
                                    img.setRotation(x - (v.getWidth() / 2));
                                }

                                // The new width is x minus half the separator's width: x = 400
                                // with a 40 px separator gives 380 px. The same number sets the
                                // wheel's rotation in degrees, and requestLayout applies the
                                // width.
                                largeScreenHeader.getLayoutParams().width = x - (v.getWidth() / 2);
                                intoHeader.getLayoutParams().width = x - (v.getWidth() / 2);
                                largeScreenHeader.requestLayout();
                            }
                            // ACTION_MASK strips the pointer index bits, so an UP is recognised
                            // whichever pointer produced it. A cancelled gesture ends the same way.
                            int action = event.getAction() & MotionEvent.ACTION_MASK;
                            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                                separator_header.setOnTouchListener(null);
                                animationView.animateResizerDisabled(new View[]{img});
                            }


                            // Returning false leaves the event unconsumed, so the separator's own
                            // onTouchEvent still receives it.
                            return false;
                        }
                    });


                    // True consumes the long press, so no click follows it on release.
                    return true;
                }
            });
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // intoHeader is detached from whichever parent it has before going back to index 0 of
            // header.
            ViewGroup parent1 = (ViewGroup) intoHeader.getParent();
            if(parent1 != null) {
                parent1.removeView(intoHeader);
            }

            ((ViewGroup) header).addView(intoHeader,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final FrameLayout separator_header = mActivity.findViewById(R.id.separator_header);
            // GONE rather than INVISIBLE, so the separator and side frame take up no space in
            // portrait.
            separator_header.setVisibility(View.GONE);
            final FrameLayout largeScreenHeader = mActivity.findViewById(R.id.large_screen_header);
            largeScreenHeader.setVisibility(View.GONE);

            // Re-added, not selectable as at first, only when the list has no header at all, which
            // avoids adding header twice.
            if (h_listView.getHeaderViewsCount() == 0) {
                h_listView.addHeaderView(header, h_listView, false);
            }

            // The header gets the same width dimension that the side frame used in landscape.
            header.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.width_vertical_list);
        }
    }

    /**
     * Lists one directory level without recursion, in the order File.listFiles returns, and wraps
     * each entry as TargetObject(f, 0, false).
     */
    public static ArrayList<TargetObject> getFilesFromPath(String path) {
        final ArrayList<TargetObject> objects = new ArrayList<>();

        File file = new File(path);

        File[] filesInDirectory = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path yields an empty list instead of failing in the loop.
        if (filesInDirectory == null) return new ArrayList<>();

        for (File f: filesInDirectory) {
            objects.add(new TargetObject(f, 0, false));
        }
        return objects;
    }
}
