/*
 * Base for Robolectric tests of the file manager. Each test gets a mounted external storage and
 * creates its own files there, launches BaseActivity with the storage permission granted, and
 * drives it through item clicks while moving the main looper by hand. The column helpers read
 * MainListFragment's static h_listView and hAdapter, so a test must launch and open a storage
 * before calling columns, names, tap or longPress. Every helper that clicks idles the looper
 * afterwards, so posted work and short animations settle before assertions.
 */
package com.sytadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sytadex.filemanager.gui.BaseActivity;
import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.adapters.VerticalListAdapter;
import com.sytadex.filemanager.gui.fragments.MainListFragment;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Helpers: a mounted storage with files made for each test, and the file manager driven by taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The sandbox's external storage directory, set by mountStorage before each test.
     */
    protected File root;
    protected ActivityController<BaseActivity> controller;
    protected BaseActivity activity;

    /**
     * nineoldandroids keeps its frame handler in a thread-local, bound to the main looper of the
     * test that made it; Robolectric gives each test a new one.
     */
    @Before
    public void resetAnimations() throws Exception {
        ValueAnimator.clearAllAnimations();
        // The field is a private static read by reflection; removing its value for this thread
        // makes the next animation bind a handler to the current looper.
        Field handler = ValueAnimator.class.getDeclaredField("sAnimationHandler");
        handler.setAccessible(true);
        ((ThreadLocal<?>) handler.get(null)).remove();
    }

    @Before
    public void mountStorage() {
        // A mounted state makes StorageMountUtil list the primary storage, which the header shows
        // as its only Device child.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    protected File file(String path, int size) throws IOException {
        File file = new File(root, path);
        // Parent folders are created as needed, so "Music/a.mp3" also makes Music. The file holds
        // exactly size bytes, which lets tests control the size sorts.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    protected File dir(String path) {
        File dir = new File(root, path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Runs the main-looper tasks that fall due within the given time, advancing the clock as it
     * goes.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Steps the clock a millisecond at a time, for views that repost themselves with no delay. */
    protected static void pump(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long i = 0; i < millis; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            // Capping each millisecond at 100 tasks keeps a view that reposts itself with no delay
            // from looping forever inside one step.
            for (int task = 0; task < 100 && !looper.isIdle(); task++) looper.runOneTask();
        }
    }

    protected BaseActivity launch() {
        // The permission is granted before building, so the check passes without a request; setup
        // takes the activity through creation to a resumed, visible state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        idle(100);
        return activity;
    }

    /** Taps the storage at index in the header's Device group. */
    protected void openStorage(int index) {
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        // Child rows follow their group row in the expandable list, so storage 0 sits at position
        // 1 while the Device group is expanded.
        int position = index + 1;
        list.performItemClick(list.getChildAt(position), position, position);
        idle(500);
    }

    /** The folder columns, left to right. */
    protected List<GridView> columns() {
        List<GridView> grids = new ArrayList<>();
        // Searches the horizontal list's view tree recursively, so only columns currently laid out
        // are found, in child order.
        collect(MainListFragment.h_listView, grids);
        return grids;
    }

    private static void collect(View view, List<GridView> grids) {
        if (view instanceof GridView) {
            grids.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), grids);
        }
    }

    protected VerticalListAdapter column(int index) {
        return MainListFragment.hAdapter.getItem(index);
    }

    protected List<String> names(int column) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data rather than from views, so they include items
        // scrolled out of sight, in the current sort order.
        for (File f : column(column).mTargetObjects) names.add(f.getName());
        return names;
    }

    protected int position(int column, String name) {
        return names(column).indexOf(name);
    }

    protected View itemView(int column, String name) {
        GridView grid = columns().get(column);
        // The grid holds views only for visible positions, so the child index is the data position
        // minus the first visible one.
        return grid.getChildAt(position(column, name) - grid.getFirstVisiblePosition());
    }

    protected void tap(int column, String name) {
        GridView grid = columns().get(column);
        int position = position(column, name);
        // Goes through the grid's item-click listener as a real tap would, passing the data
        // position as both position and id.
        grid.performItemClick(itemView(column, name), position, position);
        idle(500);
    }

    protected void longPress(int column, String name) {
        GridView grid = columns().get(column);
        int position = position(column, name);
        // Calls the long-click listener directly, without the touch timing a real long press
        // needs.
        grid.getOnItemLongClickListener().onItemLongClick(grid, itemView(column, name), position, position);
        idle(500);
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(500);
    }

    protected static String toast() {
        // Only the most recent toast's text is returned, so an earlier message is no longer
        // visible here.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
