package com.sytadex.mediaplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface

/**
 * Stands in for the native GStreamer engine, which cannot be had here: plays one source at a time
 * on the platform's MediaPlayer. Positions and durations are in nanoseconds; the callbacks run on
 * the main thread.
 */
class Player {

    enum class State { STOPPED, BUFFERING, PAUSED, PLAYING }

    enum class Error { FAILED }

    companion object {
        private var context: Context? = null
        private const val NANOS_PER_MILLI = 1_000_000L
        private const val POSITION_INTERVAL_MS = 250L

        /** Must run before the first Player is made: content:// sources are opened through it. */
        fun init(context: Context) {
            this.context = context.applicationContext
        }
    }

    var positionUpdated: ((Player?, Long) -> Unit)? = null
    var durationChanged: ((Player?, Long) -> Unit)? = null
    var stateChanged: ((Player?, State) -> Unit)? = null
    var buffering: ((Player?, Int) -> Unit)? = null
    var endOfStream: ((Player?) -> Unit)? = null
    var error: ((Player?, Error, String?) -> Unit)? = null
    var videoDimensionsChanged: ((Player?, Int, Int) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private var playWhenReady = false
    private var state = State.STOPPED

    private val positionTicker = object : Runnable {
        override fun run() {
            positionUpdated?.invoke(this@Player, position)
            handler.postDelayed(this, POSITION_INTERVAL_MS)
        }
    }

    /** Setting a source (file://, http(s)://, content://) drops the current one and loads it. */
    var uri: String? = null
        set(value) {
            field = value
            load(value)
        }

    /** The video output; null detaches it. */
    var surface: Surface? = null
        set(value) {
            field = value
            mediaPlayer?.setSurface(value)
        }

    val position: Long
        get() = if (prepared) mediaPlayer!!.currentPosition * NANOS_PER_MILLI else 0L

    /** -1 until the source is ready. */
    val duration: Long
        get() = if (prepared) mediaPlayer!!.duration * NANOS_PER_MILLI else -1L

    private fun load(source: String?) {
        release()
        if (source == null) return
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener {
            prepared = true
            durationChanged?.invoke(this, duration)
            if (playWhenReady) play() else setState(State.PAUSED)
        }
        player.setOnCompletionListener {
            handler.removeCallbacks(positionTicker)
            positionUpdated?.invoke(this, position)
            setState(State.STOPPED)
            endOfStream?.invoke(this)
        }
        player.setOnErrorListener { _, what, extra ->
            fail("Cannot play $source (error $what, $extra)")
            true
        }
        player.setOnSeekCompleteListener { positionUpdated?.invoke(this, position) }
        player.setOnBufferingUpdateListener { _, percent -> buffering?.invoke(this, percent) }
        player.setOnVideoSizeChangedListener { _, width, height ->
            videoDimensionsChanged?.invoke(this, width, height)
        }
        try {
            player.setDataSource(context!!, Uri.parse(source))
            player.setSurface(surface)
            setState(State.BUFFERING)
            player.prepareAsync()
        } catch (e: Exception) {
            // Reported once the caller has set its callbacks, as a decoder reports it.
            handler.post { fail("Cannot open $source: ${e.message}") }
        }
    }

    private fun fail(message: String) {
        release()
        setState(State.STOPPED)
        error?.invoke(this, Error.FAILED, message)
    }

    private fun setState(newState: State) {
        state = newState
        stateChanged?.invoke(this, newState)
    }

    /** Before the source is ready, playback starts once it is. */
    fun play() {
        playWhenReady = true
        if (!prepared) return
        mediaPlayer!!.start()
        setState(State.PLAYING)
        handler.removeCallbacks(positionTicker)
        handler.post(positionTicker)
    }

    fun pause() {
        playWhenReady = false
        if (!prepared || state != State.PLAYING) return
        mediaPlayer!!.pause()
        handler.removeCallbacks(positionTicker)
        setState(State.PAUSED)
    }

    fun seek(nanoseconds: Long) {
        if (!prepared) return
        mediaPlayer!!.seekTo((nanoseconds / NANOS_PER_MILLI).toInt())
    }

    fun close() {
        playWhenReady = false
        release()
    }

    private fun release() {
        handler.removeCallbacks(positionTicker)
        prepared = false
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
