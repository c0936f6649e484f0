/*
 * Robolectric tests that drive the Play activity through real intents, button clicks and synthetic
 * touch gestures, then check player state, the playing URI, control visibility and icons, the seek
 * bar, audio volume, window brightness and dialog sizing. Helpers register fake media durations
 * with ShadowMediaPlayer, start the activity, hand it a 320 by 480 surface, and read state back
 * from the player or the views. Each test has to start the activity through start before using
 * play, because every reader helper goes through that field.
 */
package com.sytadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pixplicity.easyprefs.library.Prefs;
import com.sytadex.filemanager.gui.R;
import com.sytadex.mediaplayer.Player;
import com.sytadex.mediaplayer.play.Play;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayTest extends AppTest {
    private ActivityController<Play> playController;
    private Play play;

    private static DataSource source(String uri) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri));
    }

    /**
     * Registers the file's URI with ShadowMediaPlayer as lasting seconds * 1000 ms with no
     * preparation delay, so media("one.mp4", 10) plays for 10,000 ms.
     */
    private File media(String name, int seconds) throws IOException {
        File file = file(name, 1);
        ShadowMediaPlayer.addMediaInfo(source("file://" + file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** Starts the player as Android does, then hands it its surface. */
    private Play start(Intent intent) {
        playController = Robolectric.buildActivity(Play.class, intent).setup();
        play = playController.get();
        SurfaceView surface = play.findViewById(R.id.surface_video);
        // Format 0 at 320 by 480 px, so (160, 240) is the centre, and the swipe tests measure
        // their distances against a 480 px height.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 480);
        idle(100);
        return play;
    }

    private Play startList(File... files) {
        return start(new Intent(RuntimeEnvironment.getApplication(), Play.class).setAction(Intent.ACTION_VIEW)
                .putExtra("medias", new ArrayList<>(Arrays.asList(files))));
    }

    private Play view(String uri) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri), RuntimeEnvironment.getApplication(), Play.class));
    }

    private Player.State state() {
        return play.getMCurrentPlayerState();
    }

    private String uri() {
        return play.player.getUri();
    }

    private int background(int id) {
        return shadowOf(play.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return play.findViewById(id).getVisibility();
    }

    /**
     * Sends a down event, four moves at quarter steps 10 ms apart, then an up event at 50 ms.
     * Equal start and end points make it a tap.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        View surface = play.findViewById(R.id.surface_video);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void tapVideo() {
        swipe(160, 240, 160, 240);
        idle(400);
    }

    /**
     * Sleeps on the real clock, not the scheduler, so the overlay hide timer can expire; idle(10)
     * follows it.
     */
    private static void waitForTimer(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle(10);
    }

    @Test
    public void playsAndPausesFromTheButtonAndHidesTheControls() throws Exception {
        startList(media("one.mp4", 10), media("two.mp4", 10));
        assertEquals(Player.State.PLAYING, state());
        assertEquals(R.drawable.ic_pause_black_24dp, background(R.id.button_play_pause));
        play.findViewById(R.id.button_play_pause).performClick();
        idle(100);
        assertEquals(Player.State.PAUSED, state());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(R.id.button_play_pause));
        play.findViewById(R.id.button_play_pause).performClick();
        idle(100);
        assertEquals(Player.State.PLAYING, state());
        // The wake lock is private, so it is read by reflection. It must be held while playing and
        // released once the activity is destroyed.
        Field lock = Play.class.getDeclaredField("wakeLock");
        lock.setAccessible(true);
        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) lock.get(play);
        assertTrue(wakeLock.isHeld());
        assertEquals(View.VISIBLE, visibility(R.id.overlay_mediaplayer));
        // 2600 ms of real time passes with no touches, so the overlay should auto-hide.
        waitForTimer(2600);
        assertEquals(View.INVISIBLE, visibility(R.id.overlay_mediaplayer));
        tapVideo();
        assertEquals(View.VISIBLE, visibility(R.id.overlay_mediaplayer));
        // A second tap while the controls are shown hides them again.
        tapVideo();
        waitForTimer(100);
        assertEquals(View.INVISIBLE, visibility(R.id.overlay_mediaplayer));
        playController.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void playlistGoesNextAndPreviousAndReplaysTheLast() throws Exception {
        File first = media("one.mp4", 10);
        File second = media("two.mp4", 10);
        String one = "file://" + first.getAbsolutePath();
        String two = "file://" + second.getAbsolutePath();
        startList(first, second);
        assertEquals(View.VISIBLE, visibility(R.id.button_skip_next));
        play.findViewById(R.id.button_skip_next).performClick();
        idle(100);
        assertEquals(two, uri());
        play.findViewById(R.id.button_skip_previous).performClick();
        idle(100);
        assertEquals(one, uri());
        // 10,500 ms is past the 10 s duration of the first item, so playback moves on to the
        // second by itself.
        idle(10_500);
        assertEquals(two, uri());
        assertEquals(Player.State.PLAYING, state());
        // The second item is the last one. After it ends, the URI stays on it and the state
        // returns to PLAYING, which means the last item replays rather than the player stopping.
        idle(10_500);
        assertEquals(two, uri());
        assertEquals(Player.State.PLAYING, state());
    }

    @Test
    public void seekBarFollowsThePositionAndDraggingItSeeks() throws Exception {
        startList(media("one.mp4", 60));
        idle(3000);
        org.adw.library.widgets.discreteseekbar.DiscreteSeekBar bar = play.findViewById(R.id.discrete_seek_bar);
        assertEquals(60_000, bar.getMax());
        // Player positions are in nanoseconds, so dividing by 1,000,000 gives the millisecond
        // units of the bar. The check allows 250 ms of drift.
        assertEquals(play.player.getPosition() / 1_000_000, bar.getProgress(), 250);
        assertEquals("00:01:00", text(play.getWindow().getDecorView(), R.id.time_total_textview));
        // Elapsed time is built only from whole seconds of progress, which works because it stays
        // under one minute here.
        assertEquals(String.format("00:00:%02d", bar.getProgress() / 1000), text(play.getWindow().getDecorView(), R.id.time_elapsed_textview));

        long now = SystemClock.uptimeMillis();
        // Tapping at 75% of the track width between the paddings should seek to 0.75 * 60,000 =
        // 45,000 ms.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle(10);
        assertEquals(45_000, bar.getProgress(), 200);
        // The player must follow the bar to within 20 ms, and playback must not pause.
        assertEquals(bar.getProgress(), play.player.getPosition() / 1_000_000, 20);
        assertEquals(Player.State.PLAYING, state());
    }

    @Test
    public void swipesSeekAndChangeVolumeAndBrightness() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0 so that the change caused by the swipe can be measured.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Play.class)
                .putExtra("medias", new ArrayList<>(Arrays.asList(media("one.mp4", 60))));
        start(intent);
        idle(1000);

        long before = play.player.getPosition();
        swipe(100, 240, 200, 240);
        idle(10);
        // The test expects 150 ms of seek per pixel, so a 100 px swipe to the right moves 15 s,
        // which is 15,000,000,000 ns, give or take 100 ms.
        assertEquals(before + 100 * 150_000_000L, play.player.getPosition(), 100_000_000);

        // Swiping up by 240 px on the right half sets volume to max * 240 / 480. With a max of 15,
        // that is 7, and the label ends in " 46%".
        swipe(300, 400, 300, 160);
        int volume = max * 240 / 480;
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(text(play.getWindow().getDecorView(), R.id.parameters_sound_brightness).endsWith(" " + volume * 100 / max + "%"));
        assertEquals(volume, Prefs.getInt(play.getVOLUME_VALUE(), -1));

        // Swiping down by 240 px on the left half sets brightness to 0.5. The label is hidden
        // again after the gesture.
        swipe(50, 100, 50, 340);
        assertEquals(0.5f, play.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("\uD83D\uDD05 50.0%", text(play.getWindow().getDecorView(), R.id.parameters_sound_brightness));
        assertEquals(View.INVISIBLE, visibility(R.id.parameters_sound_brightness));
        // A fresh activity built from the same intent must restore the saved brightness of 0.5.
        assertEquals(0.5f, start(intent).getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** A media store holding one video, id 1, at the path the test gives; other ids find no row. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set it before registering the provider. query reads it on each
         * call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // Only a last path segment of "1" yields a row. Any other id returns an empty cursor
            // with the same two columns.
            if (uri.getLastPathSegment().equals("1")) cursor.addRow(new Object[]{1, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void viewIntentsPlayUrlsAndContentAndShowErrors() throws Exception {
        // The HTTP URL is registered with a 5000 ms duration so it can be prepared like a local
        // file.
        ShadowMediaPlayer.addMediaInfo(source("http://example.com/live.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        view("http://example.com/live.mp4");
        assertEquals("http://example.com/live.mp4", uri());
        assertEquals(Player.State.PLAYING, state());
        // A single viewed URI has no playlist, so the next button stays hidden.
        assertEquals(View.INVISIBLE, visibility(R.id.button_skip_next));

        MediaStoreProvider.path = media("clip.mp4", 5).getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        view("content://media/external/video/media/1");
        assertEquals("file://" + MediaStoreProvider.path, uri());
        assertEquals(Player.State.PLAYING, state());
        view("content://media/external/video/media/2");
        // Id 2 finds no row, so the content URI itself is kept.
        assertEquals("content://media/external/video/media/2", uri());

        File broken = file("broken.mp4", 1);
        // Preparing this source throws the given IOException. Its message must reach the toast,
        // and the player must end up STOPPED.
        ShadowMediaPlayer.addException(source("file://" + broken.getAbsolutePath()), new IOException("unsupported format"));
        view("file://" + broken.getAbsolutePath());
        assertTrue(toast().endsWith("unsupported format"));
        assertEquals(Player.State.STOPPED, state());
    }

    @Test
    public void onAWatchTheStreamDialogFillsTheScreenAndTheWaveStops() throws Exception {
        // Declares the device a watch before launching, so the stream dialog should fill the
        // screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        launch();
        click(activity.getWindow().getDecorView(), R.id.network_framelayout);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);

        startList(media("one.mp4", 10));
        assertEquals(Player.State.PLAYING, state());
        // animatorSetWave is private in the loader library, so it is read by reflection to check
        // that the wave animation on the play/pause button is not running during playback on a
        // watch.
        Field wave = com.mikhaellopez.circularfillableloaders.CircularFillableLoaders.class.getDeclaredField("animatorSetWave");
        wave.setAccessible(true);
        assertFalse(((Animator) wave.get(play.findViewById(R.id.button_play_pause))).isRunning());
    }
}
