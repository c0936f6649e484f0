/*
 * Drives BaseActivity end to end under Robolectric. It covers the launch permission flow, the
 * storage header, folder columns and their sorting and layout, multi-selection, starting the
 * player, the stream dialog, the side menus, the wide landscape panel, pull-to-refresh and back
 * handling. Each test makes its files under the sandbox storage, launches, then checks adapter
 * data, view state and drawables identified by the resource they were made from. Shared counters
 * such as the sort step and the column count are read through BaseActivity.Companion.
 */
package com.sytadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.ValueAnimator;
import com.sytadex.filemanager.gui.BaseActivity;
import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.adapters.ExpandableListAdapter;
import com.sytadex.filemanager.gui.adapters.HorizontalListAdapter;
import com.sytadex.filemanager.gui.contextmenu.MultiChoiceActionMode;
import com.sytadex.filemanager.gui.fragments.MainListFragment;
import com.sytadex.filemanager.gui.model.ExpandableListDataPump.Expandable;
import com.sytadex.filemanager.gui.model.TargetObject;
import com.sytadex.mediaplayer.play.Play;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FileManagerTest extends AppTest {

    /**
     * Robolectric records the resource each drawable was inflated from, so images are compared by
     * id rather than by pixels.
     */
    private static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void grantedPermissionBootsTheApp() {
        launch();
        assertEquals(R.drawable.sort_letter_a, drawableOf(activity.findViewById(R.id.sort_imageview_2)));
        // After launch, both the sort step and the grid column count start at 1.
        assertEquals(1, BaseActivity.Companion.getGRID_SORT_COLUMN());
        assertEquals(1, BaseActivity.Companion.getGRID_NUMBER_COLUMN());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        // No permission is granted here, so launch requests it; the denial is then delivered to
        // onRequestPermissionsResult by hand.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toast().endsWith("Storage permission is required."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningTheRationaleClosesTheApp() {
        // When the system asks for a rationale, launch first shows an explanation dialog, and its
        // negative button closes the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle(100);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rationale).getMessage().toString().endsWith("Storage permission required"));
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageHeaderListsStoragesAndEditsItsItems() {
        launch();
        ExpandableListView header = activity.findViewById(R.id.expandableListView);
        assertEquals("Device", text(header.getChildAt(0), R.id.listTitle));
        // Device has one child, the primary storage that mountStorage mounted.
        assertEquals(1, header.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Internal storage", text(header.getChildAt(1), R.id.expandedListItem));

        // The add button appends a child row at once, but the row shows its final text only after
        // the looper idles.
        header.getChildAt(0).findViewById(R.id.addRandomButton).performClick();
        assertEquals("Random Item Added-> ", toast());
        assertEquals(2, header.getExpandableListAdapter().getChildrenCount(0));
        // The loading icon now turns until the screen closes; Robolectric's clock cannot idle past that.
        ValueAnimator.clearAllAnimations();
        idle(500);
        assertEquals("Random Text added", text(header.getChildAt(2), R.id.expandedListItem));

        click(header.getChildAt(2), R.id.editTextButton);
        // The edit dialog's view is the EditText itself, and the positive button writes its text
        // into the row.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("Music box");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals("Music box", text(header.getChildAt(2), R.id.expandedListItem));

        click(header.getChildAt(2), R.id.removeItemButton);
        assertEquals(1, header.getExpandableListAdapter().getChildrenCount(0));

        View arrow = header.getChildAt(0).findViewById(R.id.expandableImage);
        // The group arrow rests at 90 degrees while expanded and 0 while collapsed; each click on
        // the group row toggles it.
        assertEquals(90f, arrow.getRotation(), 0.1f);
        header.performItemClick(header.getChildAt(0), 0, 0);
        idle(500);
        assertFalse(header.isGroupExpanded(0));
        assertEquals(0f, header.getChildAt(0).findViewById(R.id.expandableImage).getRotation(), 0.1f);
        header.performItemClick(header.getChildAt(0), 0, 0);
        idle(500);
        assertEquals(90f, header.getChildAt(0).findViewById(R.id.expandableImage).getRotation(), 0.1f);

        // A fresh adapter whose group starts collapsed must draw its arrow at 0 straight away, not
        // only after a toggle.
        Expandable closed = new Expandable("Cloud", false, R.drawable.ic_phone_android_black_24dp);
        HashMap<Expandable, List<Object>> children = new HashMap<>();
        children.put(closed, new ArrayList<>(Arrays.asList("Dropbox")));
        header.setAdapter(new ExpandableListAdapter(activity, Arrays.asList(closed), children, header));
        idle(500);
        assertFalse(header.isGroupExpanded(0));
        assertEquals(0f, header.getChildAt(0).findViewById(R.id.expandableImage).getRotation(), 0.1f);

        header.getChildAt(0).findViewById(R.id.addRandomButton).performClick();
        // pump rather than idle steps past the loading icon's self-reposting work. Destroying the
        // activity must then leave no animation running.
        pump(100);
        controller.pause().stop().destroy();
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void tappingAStorageShowsItsFilesAsTheFirstColumn() throws Exception {
        // Under the default sort, the first column lists the storage root by name in ascending
        // order.
        file("notes.txt", 1);
        file("song.mp3", 1);
        dir("Music");
        launch();
        openStorage(0);
        assertEquals(1, columns().size());
        assertEquals(Arrays.asList("Music", "notes.txt", "song.mp3"), names(0));
    }

    @Test
    public void openingAFolderAddsAColumnOfItsFoldersAndMedia() throws Exception {
        file("Music/b.mp3", 1);
        file("Music/a.MP3", 1);
        file("Music/clip.mkv", 1);
        file("Music/cover.jpg", 1);
        file("Music/notes.txt", 1);
        dir("Music/Live");
        launch();
        openStorage(0);
        tap(0, "Music");
        assertEquals(2, columns().size());
        // The new column keeps the subfolder plus audio and video files, matched regardless of
        // case as a.MP3 shows. It drops cover.jpg and notes.txt and lists Live first.
        assertEquals(Arrays.asList("Live", "a.MP3", "b.mp3", "clip.mkv"), names(1));
        TargetObject music = column(0).getItem(position(0, "Music"));
        assertTrue(music.isDirectoryOpened());
        // stateItem 3 marks the folder whose contents the next column shows, and it picks the
        // open-folder icon and the state-3 background.
        assertEquals(3, music.stateItem);
        assertEquals(R.drawable.open_folder, drawableOf(itemView(0, "Music").findViewById(R.id.imageView1)));
        assertEquals(R.drawable.grid_item_state_3_1, backgroundOf(itemView(0, "Music")));
        assertEquals(R.drawable.file, drawableOf(itemView(1, "b.mp3").findViewById(R.id.imageView1)));
    }

    @Test
    public void foldersThatCannotBeOpenedSaySo() throws Exception {
        // Each folder fails differently: Empty has no entries, Docs holds only a file the columns
        // do not show, Locked reports itself unreadable, and Refused claims to be a readable
        // folder but will be deleted.
        dir("Empty");
        file("Docs/readme.txt", 1);
        dir("Locked");
        dir("Refused");
        launch();
        openStorage(0);
        tap(0, "Empty");
        assertEquals("Empty is Empty", toast());
        tap(0, "Docs");
        assertEquals("Cannot be Open", toast());
        int locked = position(0, "Locked");
        // Swapping the adapter's TargetObject for an overriding subclass fakes a read failure the
        // sandbox file system cannot produce.
        column(0).mTargetObjects.set(locked, new TargetObject(new File(root, "Locked"), 0, false) {
            @Override
            public boolean canRead() {
                return false;
            }
        });
        tap(0, "Locked");
        assertEquals("Cannot be Read", toast());
        int refused = position(0, "Refused");
        column(0).mTargetObjects.set(refused, new TargetObject(new File(root, "Refused"), 0, false) {
            @Override
            public boolean canRead() {
                return true;
            }

            @Override
            public boolean isDirectory() {
                return true;
            }
        });
        // Deleting the folder after the swap leaves a "directory" that cannot be listed, which
        // gives the same message as Docs.
        new File(root, "Refused").delete();
        tap(0, "Refused");
        assertEquals("Cannot be Open", toast());
        // None of the failed opens adds a column.
        assertEquals(1, columns().size());
    }

    @Test
    public void tappingAFileOpensThePlayerOnIt() throws Exception {
        File song = file("song.mp3", 1);
        launch();
        openStorage(0);
        tap(0, "song.mp3");
        // The player receives the tapped file as a one-element list in the medias extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(song), started.getSerializableExtra("medias"));
    }

    @Test
    public void columnsRightOfTheTappedFolderAreReplaced() throws Exception {
        file("A/x.mp3", 1);
        file("A/Sub/y.mp3", 1);
        file("B/z.mp3", 1);
        launch();
        openStorage(0);
        tap(0, "A");
        tap(1, "Sub");
        assertEquals(3, columns().size());
        assertEquals(Arrays.asList("y.mp3"), names(2));
        // A tap in column 0 drops every column to its right before adding B's contents, and A
        // loses its open state.
        tap(0, "B");
        assertEquals(2, MainListFragment.hAdapter.getCount());
        assertEquals(Arrays.asList("z.mp3"), names(1));
        assertFalse(column(0).getItem(position(0, "A")).isDirectoryOpened());
    }

    @Test
    public void sortButtonStepsTheSortAndNamesIt() throws Exception {
        file("a.mp3", 1);
        file("b.mp3", 1);
        launch();
        openStorage(0);
        View sort = activity.findViewById(R.id.sort_framelayout);
        // One click moves to sort 2, which orders the column by name, descending.
        sort.performClick();
        idle(500);
        assertEquals(Arrays.asList("b.mp3", "a.mp3"), names(0));
        sort.performLongClick();
        assertEquals("Sort as alphabetical_ascendant_order", toast());
        sort.performClick();
        idle(500);
        assertEquals(R.drawable.sort_letter_s, drawableOf(activity.findViewById(R.id.sort_imageview_2)));
        sort.performLongClick();
        assertEquals("Sort as size_descendant_order", toast());
    }

    @Test
    public void theSixSortsKeepFoldersFirst() throws Exception {
        // The timestamps lie 100 seconds or more apart, so coarse file-system times still keep
        // them in order.
        long now = System.currentTimeMillis();
        file("b.mp3", 30).setLastModified(now - 300_000);
        file("a.mp3", 10).setLastModified(now - 100_000);
        file("c.mp3", 20).setLastModified(now - 200_000);
        dir("Zed").setLastModified(now - 900_000);
        dir("Alpha").setLastModified(now);
        launch();
        openStorage(0);
        // The expected orders by step are: name ascending, name descending, size ascending, size
        // descending, newest first and oldest first. The two size steps list only the files, since
        // folder order is not checked there.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Alpha", "Zed", "a.mp3", "b.mp3", "c.mp3"),
                Arrays.asList("Zed", "Alpha", "c.mp3", "b.mp3", "a.mp3"),
                Arrays.asList("a.mp3", "c.mp3", "b.mp3"),
                Arrays.asList("b.mp3", "c.mp3", "a.mp3"),
                Arrays.asList("Alpha", "Zed", "a.mp3", "c.mp3", "b.mp3"),
                Arrays.asList("Zed", "Alpha", "b.mp3", "c.mp3", "a.mp3"));
        for (int sort = 1; sort <= 6; sort++) {
            if (sort > 1) {
                // Sort 1 is the launch state, and each later step of the loop takes one click.
                click(activity.getWindow().getDecorView(), R.id.sort_framelayout);
            }
            assertEquals(sort, BaseActivity.Companion.getGRID_SORT_COLUMN());
            List<String> names = names(0);
            assertEquals(new HashSet<>(Arrays.asList("Alpha", "Zed")), new HashSet<>(names.subList(0, 2)));
            List<String> order = expected.get(sort - 1);
            assertEquals(order, order.size() == 3 ? names.subList(2, 5) : names);
        }
        // A seventh click wraps back to sort 1 and its order.
        click(activity.getWindow().getDecorView(), R.id.sort_framelayout);
        assertEquals(1, BaseActivity.Companion.getGRID_SORT_COLUMN());
        assertEquals(expected.get(0), names(0));
    }

    @Test
    public void organizerButtonCyclesOneToFourColumns() throws Exception {
        file("a.mp3", 1);
        launch();
        openStorage(0);
        View organizer = activity.findViewById(R.id.organizor_framelayout);
        View shown = itemView(0, "a.mp3");
        // Each click steps the column count through 2, 3, 4 and back to 1. One column uses
        // horizontal rows; more columns use vertical tiles.
        for (int count : new int[]{2, 3, 4, 1}) {
            organizer.performClick();
            idle(500);
            GridView grid = columns().get(0);
            assertEquals(count, grid.getNumColumns());
            int orientation = count == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
            assertEquals(orientation, ((LinearLayout) itemView(0, "a.mp3")).getOrientation());
            // A row recycled from the previous layout is not reused in the new one.
            assertEquals(orientation, ((LinearLayout) column(0).getView(0, shown, grid)).getOrientation());
            shown = itemView(0, "a.mp3");
        }
    }

    private MultiChoiceActionMode selection() throws Exception {
        // The selection state lives in a private field of the horizontal adapter, so it is read by
        // reflection.
        Field field = HorizontalListAdapter.class.getDeclaredField("multiChoiceActionMode");
        field.setAccessible(true);
        return (MultiChoiceActionMode) field.get(MainListFragment.hAdapter);
    }

    private TargetObject item(int column, String name) {
        return column(column).getItem(position(column, name));
    }

    @Test
    public void multiSelectionSpreadsToShownChildrenAndMarksAncestorsPartial() throws Exception {
        file("A/B/c.mp3", 1);
        file("A/B/d.mp3", 1);
        file("x.mp4", 1);
        launch();
        openStorage(0);
        tap(0, "A");
        tap(1, "B");
        // With A and B open, long-pressing A selects A and every shown descendant (B, c.mp3 and
        // d.mp3) at stateItem 1; the subtitle counts 2 folders and 2 files.
        longPress(0, "A");
        assertTrue(selection().actionModeState);
        for (TargetObject selected : new TargetObject[]{item(0, "A"), item(1, "B"), item(2, "c.mp3"), item(2, "d.mp3")}) {
            assertEquals(1, selected.stateItem);
        }
        assertEquals("2 Folders and 2 Files", selection().getMode().getSubtitle());
        assertEquals(R.drawable.grid_item_state_1_1, backgroundOf(itemView(2, "c.mp3")));

        // In selection mode a tap toggles the item instead of opening it. Clearing c.mp3 leaves B
        // and A partly selected at stateItem 2.
        tap(2, "c.mp3");
        assertEquals(0, item(2, "c.mp3").stateItem);
        assertEquals(2, item(1, "B").stateItem);
        assertEquals(2, item(0, "A").stateItem);
        assertEquals(R.drawable.grid_item_state_2_1, backgroundOf(itemView(0, "A")));
        // With c.mp3 gone, tapping x.mp4 adds it, so the file count is back to two.
        tap(0, "x.mp4");
        assertEquals("2 Folders and 2 Files", selection().getMode().getSubtitle());

        // Finishing the action mode clears every stateItem, the mode flag and the selection list.
        selection().getMode().finish();
        idle(500);
        assertFalse(selection().actionModeState);
        assertEquals(0, item(0, "x.mp4").stateItem);
        assertEquals(0, item(2, "d.mp3").stateItem);
        assertTrue(selection().listMultiChoice.isEmpty());
    }

    private Intent playFromSelection(String name, int action) throws Exception {
        longPress(0, name);
        // Menu items are picked by index. The assertions below show 0 plays all media, 1 only
        // video and 2 only audio; the method returns the started intent, or null if none started.
        Menu menu = selection().menu;
        ((MenuBuilder) menu).performItemAction(menu.getItem(action), 0);
        idle(500);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playingTheSelectionGathersItsMediaDeeply() throws Exception {
        File song = file("Media/song.mp3", 1);
        File movie = file("Media/Deep/movie.mp4", 1);
        file("Media/Deep/cover.jpg", 1);
        file("notes.txt", 1);
        launch();
        openStorage(0);
        // The sets are compared because the deep walk's order is not checked, and cover.jpg is not
        // gathered.
        assertEquals(new HashSet<>(Arrays.asList(song, movie)),
                new HashSet<>((List<?>) playFromSelection("Media", 0).getSerializableExtra("medias")));
        assertEquals(Arrays.asList(movie), playFromSelection("Media", 1).getSerializableExtra("medias"));
        assertEquals(Arrays.asList(song), playFromSelection("Media", 2).getSerializableExtra("medias"));
        // A selection without playable files starts nothing and shows a toast instead.
        assertNull(playFromSelection("notes.txt", 0));
        assertEquals("no media content found", toast());
    }

    private MaterialDialog openStreamDialog() {
        click(activity.getWindow().getDecorView(), R.id.network_framelayout);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void networkButtonOpensTheStreamFromAUrl() {
        launch();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A URI clip leaves the field empty; only a plain-text clip is copied into it.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://example.com/video.mp4")));
        assertEquals("", openStreamDialog().getInputEditText().getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "http://example.com/video.mp4"));
        MaterialDialog dialog = openStreamDialog();
        assertEquals("http://example.com/video.mp4", dialog.getInputEditText().getText().toString());
        // Confirming a valid URL starts the player with the URL as the intent's data.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("http://example.com/video.mp4"), started.getData());

        dialog = openStreamDialog();
        // Text that is not a URL raises a toast and starts nothing.
        dialog.getInputEditText().setText("not a url");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Invalid input", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeAndDrawerButtonsOpenAndCloseTheSideMenus() {
        launch();
        View home = activity.findViewById(R.id.home_framelayout);
        View homeIcon = activity.findViewById(R.id.home_imageview_7);
        home.performClick();
        idle(1000);
        // The home icon turns to 270 degrees while the left menu shows, and back to 0 once it
        // closes.
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        assertEquals(270f, homeIcon.getRotation(), 0.1f);
        home.performClick();
        idle(1000);
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        assertEquals(0f, homeIcon.getRotation(), 0.1f);

        // The loading frame opens the secondary menu, and a second click closes it again.
        View drawer = activity.findViewById(R.id.loading_framelayout);
        drawer.performClick();
        idle(1000);
        assertTrue(activity.getSlidingMenu().isSecondaryMenuShowing());
        assertTrue(activity.findViewById(R.id.content_frame_id_two).isShown());
        drawer.performClick();
        idle(1000);
        assertFalse(activity.getSlidingMenu().isMenuShowing());
    }

    /**
     * Builds a one-pointer event at (x, 10), timed now, with no meta state.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void wideLandscapeMovesTheHeaderToAResizableSidePanel() {
        launch();
        // Changing the qualifiers and passing the new configuration to the controller reproduces a
        // rotation into a wide screen.
        RuntimeEnvironment.setQualifiers("w800dp-h320dp-land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(500);
        FrameLayout panel = activity.findViewById(R.id.large_screen_header);
        View expandable = activity.findViewById(R.id.expandableListView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(isInside(expandable, panel));
        // In the wide layout the header list sits in the side panel, so the column list carries no
        // header view.
        assertEquals(0, MainListFragment.h_listView.getHeaderViewsCount());

        View separator = activity.findViewById(R.id.separator_header);
        // The long click arms the separator for dragging. Moving to x 300 and releasing sets the
        // panel width to 300 minus half the separator's width, so the separator stays centred
        // under the finger.
        separator.performLongClick();
        touch(separator, MotionEvent.ACTION_MOVE, 300);
        touch(separator, MotionEvent.ACTION_UP, 300);
        assertEquals(300 - separator.getWidth() / 2, panel.getLayoutParams().width);

        // Back on a narrow portrait screen, the panel hides and the header returns to the column
        // list as its one header view.
        RuntimeEnvironment.setQualifiers("w320dp-h800dp-port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(500);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(isInside(expandable, MainListFragment.header));
        assertEquals(1, MainListFragment.h_listView.getHeaderViewsCount());
    }

    private static boolean isInside(View view, View ancestor) {
        // Walks up through the parents until it meets the ancestor or a parent that is not a View,
        // such as the view root.
        for (Object parent = view.getParent(); parent != null; parent = ((View) parent).getParent()) {
            if (parent == ancestor) return true;
            if (!(parent instanceof View)) return false;
        }
        return false;
    }

    /**
     * Drags straight down from y 20 to 400 in 20-pixel steps, 20 ms apart, which is far enough to
     * start a refresh.
     */
    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void pullToRefreshEndsAfter800MsAndTheColumnBarOpensAndCloses() throws Exception {
        file("a.mp3", 1);
        launch();
        // Read before any clicks, so the test can later check that toggling the column bar leaves
        // the drawable's shared alpha unchanged.
        int addAlpha = activity.getDrawable(R.drawable.add_button).getAlpha();
        openStorage(0);
        PtrFrameLayout headerPull = MainListFragment.header.findViewById(R.id.rotate_header_grid_view_frame);
        pull(headerPull);
        assertTrue(headerPull.isRefreshing());
        // At 700 ms the refresh is still running, because it ends only after 800 ms.
        pump(700);
        assertTrue(headerPull.isRefreshing());
        // ultra-ptr also holds a refresh for 500 ms of wall-clock time, which the stepped clock
        // may outrun, so the end can come up to 500 ms after the 800.
        pump(600);
        assertFalse(headerPull.isRefreshing());

        GridView grid = columns().get(0);
        ViewGroup columnView = (ViewGroup) grid.getParent().getParent();
        PtrFrameLayout columnPull = columnView.findViewById(R.id.rotate_header_grid_view_frame);
        pull(columnPull);
        assertTrue(columnPull.isRefreshing());
        // The column's own pull ends the same way, and 1300 ms covers the 800 ms plus the
        // library's hold.
        pump(1300);
        assertFalse(columnPull.isRefreshing());
        // Lets the remaining posted work run before the bar is clicked.
        pump(1500);

        View bar = columnView.findViewById(R.id.layout_bottom_list);
        // The add button toggles the bar between a fifth and a fourteenth of the grid's height.
        click(columnView, R.id.add_menu_context_list);
        assertEquals(grid.getHeight() / 5, bar.getLayoutParams().height);
        click(columnView, R.id.add_menu_context_list);
        assertEquals(grid.getHeight() / 14, bar.getLayoutParams().height);
        bar.performClick();
        // Clicking the bar itself only shows a toast.
        assertTrue(toast().startsWith("Context Menu specific list should pop up"));
        assertEquals(addAlpha, activity.getDrawable(R.drawable.add_button).getAlpha());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        launch();
        activity.onBackPressed();
        assertEquals("Press again to exit", toast());
        assertFalse(activity.isFinishing());
        // After more than two seconds the first press has expired, so the next press counts as a
        // new first press; the one after it, within a second, exits.
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensTheAboutDialog() {
        launch();
        // A PopupMenu supplies an empty Menu to pass to onCreateOptionsMenu.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.content_frame)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals("About", menu.findItem(R.id.action_about).getTitle());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The about dialog is recognized by an image id from its layout.
        assertNotNull(about.findViewById(R.id.home_imageview_15));
    }
}
