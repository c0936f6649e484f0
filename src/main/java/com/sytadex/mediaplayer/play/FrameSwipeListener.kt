/*
 * Turns touch gestures on the video surface into player and window changes. A horizontal drag
 * seeks. A vertical drag changes the music stream volume on the right half of the surface and the
 * window brightness on the left half. A tap toggles the controller overlay. The hooks run as
 * onBeforeMove, then onMove, then onAfterMove: the first picks the mode in isSeeking and loads the
 * base values, the second offsets from them, and the third commits the result. Volume and
 * brightness are saved in Prefs under the keys Play defines, so each new gesture starts from the
 * value the last one saved.
 */
package com.sytadex.mediaplayer.play

import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.sytadex.filemanager.gui.R
import com.sytadex.filemanager.gui.view.GothamLightTextView
import com.sytadex.mediaplayer.OnSwipeTouchListener
import com.pixplicity.easyprefs.library.Prefs
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class FrameSwipeListener(
    private val play: Play, private val audioManager: AudioManager, isLongClickActive: Boolean
) : OnSwipeTouchListener(isLongClickActive) {
    /**
     * True for a horizontal gesture. Set in onBeforeMove and read by onMove and onAfterMove to
     * choose between seeking and volume or brightness.
     */
    private var isSeeking = false
    /**
     * Latest volume set during a vertical gesture, saved to Prefs when the gesture ends. With
     * nothing stored yet, it starts at the current stream volume.
     */
    private var changedVolume = Prefs.getInt(play.VOLUME_VALUE, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    /**
     * Base volume a vertical gesture offsets from, reloaded from Prefs in onBeforeMove.
     */
    private var currentVolume = Prefs.getInt(play.VOLUME_VALUE, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    private var maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    /**
     * Same pair for brightness, on the 0..1 scale of window screenBrightness, defaulting to 1.0
     * when nothing is stored.
     */
    private var changedBrightness = Prefs.getFloat(play.BRIGHTNESS_VALUE,1.0f)
    private var currentBrightness = Prefs.getFloat(play.BRIGHTNESS_VALUE,1.0f)
    /**
     * Top of the brightness scale; a drag over the full surface height spans all of it.
     */
    private var maxBrightness = 1f
    /**
     * Seek target in player units. It is -1 until the first horizontal move and is clamped only in
     * onAfterMove.
     */
    var finalTime = -1L

    override fun onBeforeMove(dir: Direction) {
        println("onBeforeMove dir:$dir")
        // Showing the controllers also cancels any pending hide timer in Play.
        play.showControllersPlayer()
        isSeeking = false
        if (dir == Direction.LEFT || dir == Direction.RIGHT) {
            // Pausing keeps player.position fixed, so every onMove of this drag offsets from the
            // same start point.
            play.player.pause()
            isSeeking = true
        } else {
            currentVolume = Prefs.getInt(play.VOLUME_VALUE, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            currentBrightness = Prefs.getFloat(play.BRIGHTNESS_VALUE,1.0f)
        }
    }

    override fun onClick() {
        println("onClick")
        if (!play.isControllersPlayerShowing()) {
            play.showControllersPlayer()
        } else {
            play.hideControllersPlayer(1)
        }
    }

    override fun onDoubleTap(e: MotionEvent) {
        println("onDoubleTap")
    }

    override fun onAfterMove() {
        println("onAfterMove")
        if (isSeeking) {
            // Clamped to the media length, e.g. -3,000,000,000 becomes 0. With a negative duration
            // the range collapses to 0..0.
            play.player.seek(finalTime.coerceIn(0, play.player.duration.coerceAtLeast(0)))
            play.player.play()
        } else {
            play.findViewById<GothamLightTextView>(R.id.parameters_sound_brightness).visibility = View.INVISIBLE
            Prefs.putFloat(play.BRIGHTNESS_VALUE, changedBrightness)
            Prefs.putInt(play.VOLUME_VALUE, changedVolume)
        }
        // Both kinds of gesture end by scheduling the overlay to hide after 3.5 s.
        play.hideControllersPlayer(3500)
    }

    override fun onMove(direction: Direction, diff: Float) {
        println("onMove direction:$direction   diff:$diff")
        val seekTo: Float
        if (isSeeking) {
            seekTo = when (direction) {
                // Each unit of diff moves 150,000,000 player units, which is 150 seek-bar steps.
                // From position 10,000,000,000 with diff 20, LEFT gives 7,000,000,000 and RIGHT
                // gives 13,000,000,000.
                Direction.LEFT -> { (play.player.position - diff * 150000000) }
                else -> { (play.player.position + diff * 150000000) }
            }
            finalTime = seekTo.toLong()
            play.runOnUiThread {
                // Uses the same divide by 1,000,000 as Play's position callback, so the bar and
                // time labels track the drag before any seek happens.
                play.findViewById<DiscreteSeekBar>(R.id.discrete_seek_bar).progress =
                        (finalTime / 1000000).toInt()
                play.updateTimeWidget()
            }
        } else {
            play.findViewById<GothamLightTextView>(R.id.parameters_sound_brightness).visibility = View.VISIBLE
            // The side is chosen by the touch start against half the width Play records in
            // surfaceChanged, so it relies on surfaceChanged having run.
            if (initialX >= play.mInitialTextureWidth / 2) { // Touch on the RIGHT SIDE OF THE SCREEN
                if (direction == Direction.DOWN) {
                    // Integer math, multiplying before dividing so small drags still count. With
                    // maxVolume 15, diff 400 and height 1200: 15*400/1200 = 5, so a base of 7
                    // becomes 2 going down and 12 going up, clamped to 0..15.
                    changedVolume = (currentVolume - (maxVolume * diff.toInt() / play.mInitialTextureHeight)).coerceIn(0,maxVolume)
                } else {
                    changedVolume = (currentVolume + (maxVolume * diff.toInt() / play.mInitialTextureHeight)).coerceIn(0,maxVolume)
                }
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, changedVolume, AudioManager.FLAG_PLAY_SOUND
                )
                println("changedVolume:$changedVolume   maxVolume:$maxVolume")
                // Integer percent picks one of three symbols: 1–50, 51–100, or 0. For example, 2
                // of 15 gives 200/15 = 13, the first symbol.
                play.findViewById<GothamLightTextView>(R.id.parameters_sound_brightness).text =
                        (if (1 <= changedVolume * 100 / maxVolume && 50 >= changedVolume * 100 / maxVolume) {
                            "\uD83D\uDD09"
                        } else if (51 <= changedVolume * 100 / maxVolume && 100 >= changedVolume * 100 / maxVolume) {
                            "\uD83D\uDD0A"
                        } else {
                            "\uD83D\uDD07"
                        }).toString() + " " + (changedVolume * 100 / maxVolume).toString() + "%"
            } else if (initialX < play.mInitialTextureWidth / 2) { // Touch on the LEFT SIDE OF THE SCREEN
                if (direction == Direction.DOWN) {
                    // Float fraction of the surface height. From 0.5 with diff 300 and height
                    // 1200, the result is 0.25 going down and 0.75 going up.
                    changedBrightness = (currentBrightness - (maxBrightness * diff/ play.mInitialTextureHeight)).coerceIn(0f,1f)
                } else {
                    changedBrightness = (currentBrightness + (maxBrightness * diff / play.mInitialTextureHeight)).coerceIn(0f,1f)
                }
                println("Brightness current:$currentBrightness new:$changedBrightness max:$maxBrightness")
                // Assigning the attributes back to the window is what makes it apply the new
                // brightness.
                val lp: WindowManager.LayoutParams = play.window.attributes
                lp.screenBrightness = changedBrightness
                play.window.attributes = lp
                // 0.25 gives (25).toInt() / 1f = 25.0, so the label reads the lower symbol and
                // "25.0%". A value of 50 or below picks the first symbol.
                play.findViewById<GothamLightTextView>(R.id.parameters_sound_brightness).text =
                        (if ((0f..50f).contains((changedBrightness * 100).toInt() / maxBrightness)) {
                            "\uD83D\uDD05"
                        } else "\uD83D\uDD06").toString() + " " + ((changedBrightness * 100).toInt() / maxBrightness).toString() + "%"
            }
        }
    }
}
