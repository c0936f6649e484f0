/*
 * Full-screen playback activity. onCreate picks a source, which is a content URI resolved through
 * MediaStore, the first file of a "medias" list extra, or the intent data as given. It hands that
 * source to Player, wires the player's callbacks to the seek bar, time labels and play button, and
 * attaches FrameSwipeListener to the video surface. Player positions and durations are divided by
 * 1,000,000 for the seek bar, and updateTimeWidget formats the bar's values as milliseconds. The
 * surface callbacks give the player its drawing surface and record the size the swipe listener
 * needs. showControllersPlayer and hideControllersPlayer share timerHider: showing cancels a
 * pending hide, and each hide schedules a fresh timer.
 */
package com.sytadex.mediaplayer.play

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast
import com.sytadex.filemanager.gui.R
import com.sytadex.filemanager.gui.view.GothamLightTextView
import com.sytadex.filemanager.util.device.DeviceInfo
import com.sytadex.filemanager.util.loaders.CircularFillableLoaders
import com.sytadex.mediaplayer.Player
import com.pixplicity.easyprefs.library.Prefs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class Play : AppCompatActivity(), SurfaceHolder.Callback, DiscreteSeekBar.OnProgressChangeListener {
    // Player
    lateinit var player: Player
    /**
     * Mirrors the last state reported by stateChanged. The play button decides between play and
     * pause from it.
     */
    var mCurrentPlayerState = Player.State.STOPPED


    // For Mediacontroller
    private var timerHider = Timer() // Hides the controllers after a delay
    /**
     * Surface size from surfaceChanged, 0 until that first runs. FrameSwipeListener splits and
     * scales its gestures with it.
     */
    var mInitialTextureWidth: Int = 0
    var mInitialTextureHeight: Int = 0
    /**
     * Index into listMediaUri of the entry playing. It stays 0 when there is a single source.
     */
    private var selectedMedia = 0
    /**
     * Filled only from the "medias" extra. The skip buttons are shown only with two or more
     * entries.
     */
    private var listMediaUri: List<File> = listOf()
    private lateinit var wakeLock: PowerManager.WakeLock
    /**
     * Prefs keys, also read and written by FrameSwipeListener through this activity.
     */
    val BRIGHTNESS_VALUE = "BRIGHTNESS_VALUE"
    val VOLUME_VALUE = "VOLUME_VALUE"


    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Prefs must be built before any Prefs call, including those in FrameSwipeListener's
        // constructor further down.
        Prefs.Builder().setContext(this).setMode(Context.MODE_PRIVATE)
            .setPrefsName(this.packageName)
            .setUseDefaultSharedPreference(true)
            .build()
        setContentView(com.mediaplayer.smart.R.layout.main)

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Get brightness current value and apply
        window.attributes.screenBrightness = Prefs.getFloat(BRIGHTNESS_VALUE, 1.0f)
        Prefs.getInt(VOLUME_VALUE, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))

        Player.init(this)
        player = Player()
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "SmartMediaPlayer:lockTag")
        // Not reference counted, so one release undoes any number of acquires and repeated play
        // clicks do not stack.
        wakeLock.setReferenceCounted(false)
        findViewById<ImageButton>(R.id.button_skip_previous).setOnClickListener {
            previousMedia()
        }
        findViewById<ImageButton>(R.id.button_skip_next).setOnClickListener {
            nextMedia()
        }
        findViewById<CircularFillableLoaders>(R.id.button_play_pause).setOnClickListener {
            showControllersPlayer()
            // PAUSED, BUFFERING and STOPPED all start playback, take the wake lock and hide the
            // controllers after 2.3 s. PLAYING pauses and leaves them shown, since
            // showControllersPlayer has just cancelled any pending hide.
            when (mCurrentPlayerState) {
                Player.State.PAUSED -> {
                    hideControllersPlayer(2300)
                    player.play()
                    wakeLock.acquire()
                }
                Player.State.BUFFERING -> {
                    hideControllersPlayer(2300)
                    player.play()
                    wakeLock.acquire()
                }
                Player.State.PLAYING -> {
                    player.pause()
                    wakeLock.release()
                }
                Player.State.STOPPED -> {
                    hideControllersPlayer(2300)
                    player.play()
                    wakeLock.acquire()
                }
            }
        }
        val gsv = findViewById<GStreamerSurfaceView>(R.id.surface_video)
        gsv.holder.addCallback(this)
        findViewById<DiscreteSeekBar>(R.id.discrete_seek_bar).setOnProgressChangeListener(this)

        // Receive uri source of the file to play
        val data = this.intent.data
        Log.i("GStreamer", "Received URI: $data")
        // Content URIs are resolved to a file path through the MediaStore DATA column, looked up
        // by name among all columns of the null projection. With no such column or row the
        // content URI itself is played.
        val actualSource: String = if (data?.scheme == "content") {
            val projection = arrayOf(MediaStore.Video.Media.DATA)
            val cursor = this.contentResolver.query(data, null, null, null, null)
            val column = cursor?.getColumnIndex(projection[0]) ?: -1
            // The !! holds because column is -1 whenever cursor is null, which fails the first
            // test.
            val path = if (column >= 0 && cursor!!.moveToFirst()) cursor.getString(column) else null
            cursor?.close()
            if (path != null) "file://" + path else data.toString()
        } else {

            if (getIntent().getSerializableExtra("medias") != null) {
                // The list's first entry plays first, and nextMedia and previousMedia move through
                // it from here.
                listMediaUri = getIntent().getSerializableExtra("medias") as List<File>
                "file://" + listMediaUri[selectedMedia].absolutePath
            }
            else {
                data.toString()
            }

        }
        // This also keeps previousMedia, which indexes the list unguarded, out of reach when the
        // list is empty.
        if (listMediaUri.isEmpty() || listMediaUri.size < 2) {
            findViewById<ImageButton>(R.id.button_skip_previous).visibility = View.INVISIBLE
            findViewById<ImageButton>(R.id.button_skip_next).visibility = View.INVISIBLE
        }
        player.uri = actualSource


        // Each callback posts its view work with runOnUiThread. Player units divided by 1,000,000
        // give the seek bar's milliseconds.
        player.positionUpdated = { _: Player?, position: Long ->
            runOnUiThread {
                findViewById<DiscreteSeekBar>(R.id.discrete_seek_bar).progress =
                    (position / 1000000).toInt()
                updateTimeWidget()
            }
        }

        // A duration of 90,000,000,000 gives a bar maximum of 90,000, which the total label shows
        // as 00:01:30.
        player.durationChanged = { _: Player?, duration: Long ->
            runOnUiThread {
                findViewById<DiscreteSeekBar>(R.id.discrete_seek_bar).max =
                    (duration / 1000000).toInt()
                updateTimeWidget()
            }
        }

        // The state is stored before the UI is posted. Only PLAYING shows the pause icon; every
        // other state shows play.
        player.stateChanged = { _: Player?, state: Player.State ->
            mCurrentPlayerState = state
            when (state) {
                Player.State.BUFFERING -> {
                    runOnUiThread {
                        findViewById<CircularFillableLoaders>(R.id.button_play_pause).setBackgroundResource(
                            com.mediaplayer.smart.R.drawable.ic_play_arrow_black_24dp
                        )
                    }
                }
                Player.State.PAUSED -> {
                    runOnUiThread {
                        findViewById<CircularFillableLoaders>(R.id.button_play_pause).setBackgroundResource(
                            com.mediaplayer.smart.R.drawable.ic_play_arrow_black_24dp
                        )
                    }
                }
                Player.State.PLAYING -> {
                    runOnUiThread {
                        findViewById<CircularFillableLoaders>(R.id.button_play_pause).setBackgroundResource(
                            com.mediaplayer.smart.R.drawable.ic_pause_black_24dp
                        )
                        if (DeviceInfo.isDeviceWearable(packageManager)) {
                            findViewById<CircularFillableLoaders>(R.id.button_play_pause).setAmplitudeRatio(
                                0f
                            )
                            findViewById<CircularFillableLoaders>(R.id.button_play_pause).cancelForever()
                        }
                    }
                }
                Player.State.STOPPED -> {
                    runOnUiThread {
                        findViewById<CircularFillableLoaders>(R.id.button_play_pause).setBackgroundResource(
                            com.mediaplayer.smart.R.drawable.ic_play_arrow_black_24dp
                        )
                    }
                }
            }
        }

        // The buffering percent is drawn as progress on the play button itself.
        player.buffering = { _: Player?, percent: Int ->
            println("buffering $percent")
            runOnUiThread {
                findViewById<CircularFillableLoaders>(R.id.button_play_pause).setProgress(percent)
            }
        }

        // On the last entry nextMedia keeps the index, so that entry starts again. Without a list,
        // nothing happens.
        player.endOfStream = {
            nextMedia()
        }

        // Only FAILED reaches the user, as a toast. Every other error is ignored.
        player.error = { _: Player?, error: Player.Error, errorMessage: String? ->
            when (error) {
                Player.Error.FAILED -> {
                    runOnUiThread {
                        System.err.println("ERROR: $error => errorMessage: $errorMessage")
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        }


        player.videoDimensionsChanged = { _: Player?, width: Int, height: Int ->
            runOnUiThread {
                Log.i("GStreamer", "Media size changed to " + width + "x" + height)
                findViewById<GStreamerSurfaceView>(R.id.surface_video).media_width = width
                findViewById<GStreamerSurfaceView>(R.id.surface_video).media_height = height
                // The surface view gets the media size and is asked to lay out again.
                findViewById<GStreamerSurfaceView>(R.id.surface_video).requestLayout()
            }
        }
        updateTimeWidget()

        (getSystemService(POWER_SERVICE) as PowerManager).run {
            newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "DoNotDimScreen:lockTag"
            )
        }

        // Needs Prefs already built and the AudioManager from above. Touches on the video surface
        // then drive seeking, volume and brightness.
        val listener = FrameSwipeListener(this, audioManager, true) // swipe listener
        findViewById<GStreamerSurfaceView>(R.id.surface_video).setOnTouchListener(listener)
        player.play()
    }


    override fun onDestroy() {
        // The player is closed and the screen let go before the activity tears down its views.
        player.close()
        wakeLock.release()
        super.onDestroy()
    }

    fun isControllersPlayerShowing(): Boolean {
        findViewById<RelativeLayout>(R.id.overlay_mediaplayer).run {
            return this.visibility == View.VISIBLE
        }
    }

    /**
     * Timer.cancel drops all scheduled tasks and leaves the Timer unusable, which is why
     * hideControllersPlayer creates a new one each time.
     */
    fun showControllersPlayer() {
        findViewById<RelativeLayout>(R.id.overlay_mediaplayer).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.overlay_mediaplayer).requestLayout()
        timerHider.cancel()
        showSystemUI()
    }

    /**
     * delay is in milliseconds. The task runs on the Timer's thread and posts the view change back
     * to the UI thread.
     */
    fun hideControllersPlayer(delay: Long) {
        timerHider = Timer()
        timerHider.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    findViewById<RelativeLayout>(R.id.overlay_mediaplayer).visibility =
                        View.INVISIBLE
                    hideSystemUI()
                }
            }
        }, delay)
    }

    fun hideSystemUI() {
        val decorView: View = window.decorView
        // Immersive mode: bars stay hidden until the user swipes from a screen edge.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    private fun showSystemUI() {
        val decorView: View = window.decorView
        // The layout flags stay set so the content keeps its full-screen layout when the bars
        // appear.
        decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    private fun nextMedia() {
        // A single media opened without a playlist has nothing to advance to
        if (listMediaUri.isEmpty())
            return
        // At the last index the index is unchanged, so the same entry is loaded and played again.
        if (selectedMedia >= 0 && selectedMedia < listMediaUri.size - 1)
            selectedMedia++
        val actualSource = "file://" + listMediaUri[selectedMedia].absolutePath
        player.uri = actualSource
        player.play()
    }

    private fun previousMedia() {
        // At index 0 the first entry restarts.
        if (selectedMedia > 0 && selectedMedia <= listMediaUri.size - 1)
            selectedMedia--
        val actualSource = "file://" + listMediaUri[selectedMedia].absolutePath
        player.uri = actualSource
        player.play()
    }


    fun updateTimeWidget() {
        val df = SimpleDateFormat("HH:mm:ss")
        // UTC keeps the time zone from offsetting the value. For example, 3,725,000 ms formats as
        // 01:02:05, and hours wrap after 24.
        df.timeZone = TimeZone.getTimeZone("UTC")

        val duration: Int = findViewById<DiscreteSeekBar>(R.id.discrete_seek_bar).max
        findViewById<GothamLightTextView>(R.id.time_total_textview).text =
            df.format(Date(duration.toLong()))
        val time: Int = findViewById<DiscreteSeekBar>(R.id.discrete_seek_bar).progress
        findViewById<GothamLightTextView>(R.id.time_elapsed_textview).text =
            df.format(Date(time.toLong()))
    }

    // SurfaceHolder.Callback
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.d("GStreamer", "Surface changed to format $format width $width height $height")
        // Recorded for FrameSwipeListener's left/right split and its drag scaling.
        mInitialTextureWidth = width
        mInitialTextureHeight = height
        player.surface = holder.surface
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d("GStreamer", "Surface created: " + holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d("GStreamer", "Surface destroyed")
        // Detaches the player from the surface that is going away.
        player.surface = null
    }

    override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
        // Only user drags refresh the labels here; the position callback refreshes them itself.
        if (fromUser) {
            updateTimeWidget()
        }
    }

    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {
        showControllersPlayer()
        // Playback pauses while the thumb is dragged, so position updates do not pull the bar
        // away.
        player.pause()
    }

    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
        Log.d("GStreamer", "Seek to " + seekBar?.progress)
        hideControllersPlayer(3500)
        // Converts the bar's milliseconds back to player units: 90,000 becomes 90,000,000,000.
        player.seek((seekBar?.progress!!.toLong()) * 1000000)
        player.play()
    }

}
