/*
 * Exercises public calls against files created under the test storage root.
 * DeviceObject.initDeviceObject fills its identity fields at once and its four media lists later.
 * FileSearchTask finds files by name text or by a type array resource, saveArray and loadArray
 * round-trip a list, and each Gotham view carries the typeface FontCache returns. Background
 * results are awaited with waitFor, and file results are compared as sets of absolute paths, so
 * their order never matters.
 */
package com.sytadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.TextView;

import com.mediaplayer.smart.R;
import com.sytadex.filemanager.async.FileSearchTask;
import com.sytadex.filemanager.gui.model.DeviceObject;
import com.sytadex.filemanager.gui.util.FontCache;
import com.sytadex.filemanager.gui.view.GothamBoldTextView;
import com.sytadex.filemanager.gui.view.GothamBookTextView;
import com.sytadex.filemanager.gui.view.GothamButton;
import com.sytadex.filemanager.gui.view.GothamLightEditText;
import com.sytadex.filemanager.gui.view.GothamLightTextView;
import com.sytadex.filemanager.gui.view.GothamTextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PublicCallsTest extends AppTest {

    /**
     * Sets drop duplicates, so a comparison through this misses a file reported twice; the search
     * test checks the list size for that reason.
     */
    private static HashSet<String> paths(Collection<? extends File> files) {
        HashSet<String> paths = new HashSet<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        return paths;
    }

    /**
     * Expected paths, named relative to root and made absolute so they compare equal to what paths
     * returns.
     */
    private HashSet<String> under(String... names) {
        HashSet<String> paths = new HashSet<>();
        for (String name : names) paths.add(new File(root, name).getAbsolutePath());
        return paths;
    }

    /**
     * Polls up to 250 rounds of 20 ms, about 5 seconds in all. The assertion after the loop
     * evaluates the condition once more, so a result that lands on the last round still passes.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initDeviceObjectFillsTheIdentityAndIndexesTheMedia() throws Exception {
        file("song.mp3", 1);
        file("Deep/er/tune.OGG", 1);
        file("clip.mp4", 1);
        file("paper.pdf", 1);
        file("photo.jpg", 1);
        Application app = RuntimeEnvironment.getApplication();
        // With EXTRA_SCALE 100, level 42 is also 42 percent, so the batteryLevel check below holds
        // whether the device keeps the raw level or the percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));

        DeviceObject device = new DeviceObject();
        device.initDeviceObject(app);
        assertNotNull(device.name);
        assertEquals("Android", device.OsDevice);
        assertEquals(Build.VERSION.RELEASE, device.androidOSVersion);
        assertEquals(Build.MODEL, device.modelNumber);
        assertEquals("0.9.3", device.versionSoftwareName);
        assertNotNull(device.networkMacAddress);
        assertEquals(Arrays.asList(root), device.mountedPeripherals);
        assertEquals(42f, device.batteryLevel, 0.01f);
        assertNotNull(device.networkInterfaceUsed);

        // The media lists are filled after initDeviceObject returns, so the test waits until all
        // four are non-null before reading them.
        waitFor(() -> device.entireListMusic != null && device.entireListVideo != null
                && device.entireListDocument != null && device.entireListImage != null);
        // tune.OGG counts as music despite its upper-case extension and its nesting two folders
        // deep.
        assertEquals(under("song.mp3", "Deep/er/tune.OGG"), paths(device.entireListMusic));
        assertEquals(under("clip.mp4"), paths(device.entireListVideo));
        assertEquals(under("paper.pdf"), paths(device.entireListDocument));
        assertEquals(under("photo.jpg"), paths(device.entireListImage));
    }

    @Test
    public void fileSearchFindsByNameInTheFirstStorageAndByTypeInAll() throws Exception {
        file("Song one.mp3", 1);
        file("a/b/c/song-two.MP3", 1);
        file("mp3", 1);
        file("song.mp3.txt", 1);
        dir("songs folder");
        File second = new File(root.getParentFile(), "sdcard2");
        new File(second, "Music").mkdirs();
        Files.write(new File(second, "Music/other song.flac").toPath(), new byte[1]);
        // A link from a/loop back to root makes the tree cyclic; the search must still end, and
        // the count check below shows that the type search lists each file once.
        Files.createSymbolicLink(new File(root, "a/loop").toPath(), root.toPath());
        ArrayList<String> storages = new ArrayList<>(Arrays.asList(root.getAbsolutePath(), second.getAbsolutePath()));

        Context context = RuntimeEnvironment.getApplication();
        FileSearchTask task = new FileSearchTask(context, new DeviceObject());
        // A name search for SONG ignores case and looks only in the first storage: other song.flac
        // in sdcard2 is absent, the folder songs folder is not listed, and the file named mp3
        // lacks the text.
        assertEquals(under("Song one.mp3", "a/b/c/song-two.MP3", "song.mp3.txt"),
                paths((List<File>) task.doInBackground(new Object[]{storages, "SONG"})));
        // With the text song. only song.mp3.txt matches, since Song one.mp3 and song-two.MP3 have
        // no dot right after song.
        assertEquals(under("song.mp3.txt"), paths((List<File>) task.doInBackground(new Object[]{storages, "song.", true})));

        DeviceObject device = new DeviceObject();
        // Given a type array instead of text, the task searches every storage, and the result is
        // read from the DeviceObject's music list.
        new FileSearchTask(context, device).execute(storages, R.array.media_audio);
        waitFor(() -> device.entireListMusic != null);
        HashSet<String> music = under("Song one.mp3", "a/b/c/song-two.MP3");
        music.add(new File(second, "Music/other song.flac").getAbsolutePath());
        assertEquals(music, paths(device.entireListMusic));
        // Three entries: song.mp3.txt and the file named mp3 are left out, and no file is repeated
        // through the a/loop link.
        assertEquals(3, device.entireListMusic.size());
    }

    @Test
    public void savedListsLoadBackAndAMissingFileLoadsAsNull() {
        FileSearchTask task = new FileSearchTask(RuntimeEnvironment.getApplication(), new DeviceObject());
        String saved = new File(root, "list.gz").getAbsolutePath();
        List<String> list = Arrays.asList("/music/a.mp3", "/video/b.mp4");
        task.saveArray(saved, new ArrayList<>(list));
        assertEquals(list, task.loadArray(saved));
        // A file that does not exist loads as null, not as an empty list.
        assertNull(task.loadArray(new File(root, "none.gz").getAbsolutePath()));
    }

    @Test
    public void gothamViewsShowTheirTextInTheGothamFonts() {
        Context context = RuntimeEnvironment.getApplication();
        Object[][] views = {
                {new GothamTextView(context), "Gotham-Medium.otf"},
                {new GothamBookTextView(context), "Gotham-Book.otf"},
                {new GothamBoldTextView(context), "Gotham-Bold.otf"},
                {new GothamLightTextView(context), "Gotham-Light.otf"},
                {new GothamLightEditText(context), "Gotham-Light.otf"},
                {new GothamButton(context), "Gotham-Medium.otf"},
        };
        for (Object[] view : views) {
            TextView text = (TextView) view[0];
            text.setText("Play");
            assertNotNull(FontCache.getTypeface((String) view[1], context));
            // Same object, not just an equal one: each view uses the typeface instance that
            // FontCache hands out for its font name.
            assertSame(FontCache.getTypeface((String) view[1], context), text.getTypeface());
            assertEquals("Play", text.getText().toString());
        }
    }
}
