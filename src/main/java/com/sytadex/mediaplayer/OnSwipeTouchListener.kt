/*
 * Feeds every event to a GestureDetector for single and double taps, and separately tracks a drag
 * from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. The detector is built on the first touch from
 * the view's context and reused after that. onTouch always returns true, so the view consumes the
 * whole event stream and its own click handling never runs.
 */
package com.sytadex.mediaplayer

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Turns touches into taps, double taps and one-direction drags. A drag past the touch slop fixes
 * its direction: onBeforeMove once, onMove with the distance from the start along that direction
 * on each move, onAfterMove on release.
 */
abstract class OnSwipeTouchListener(private val isLongClickActive: Boolean) : View.OnTouchListener {

    enum class Direction { LEFT, RIGHT, UP, DOWN }

    /** The x where the touch went down. */
    var initialX = 0f
    private var initialY = 0f
    private var direction: Direction? = null
    /**
     * Built lazily, because a Context is needed and only the touched view supplies one.
     */
    private var gestureDetector: GestureDetector? = null

    abstract fun onBeforeMove(dir: Direction)

    abstract fun onMove(direction: Direction, diff: Float)

    abstract fun onAfterMove()

    abstract fun onClick()

    abstract fun onDoubleTap(e: MotionEvent)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val detector = gestureDetector ?: GestureDetector(v.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onClick()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                this@OnSwipeTouchListener.onDoubleTap(e)
                return true
            }
        }).also {
            // Long-press detection follows the constructor flag.
            it.setIsLongpressEnabled(isLongClickActive)
            gestureDetector = it
        }
        detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                initialY = event.y
                // Each new touch clears the direction, so the next drag chooses its own.
                direction = null
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - initialX
                val dy = event.y - initialY
                // The direction is chosen once: the first move beyond the scaled touch slop picks
                // it, and later moves keep it even if the finger turns. With a slop of 16, dx 20
                // and dy -5 gives RIGHT. A tie such as dx 20, dy 20 goes to the vertical branch,
                // DOWN.
                if (direction == null && maxOf(abs(dx), abs(dy)) > ViewConfiguration.get(v.context).scaledTouchSlop) {
                    direction = if (abs(dx) > abs(dy)) {
                        if (dx > 0) Direction.RIGHT else Direction.LEFT
                    } else {
                        if (dy > 0) Direction.DOWN else Direction.UP
                    }
                    onBeforeMove(direction!!)
                }
                when (direction) {
                    // The distance is measured from the down point along the chosen direction. It
                    // is positive while moving that way and negative once the finger comes back
                    // past the start; LEFT with dx -30 reports 30.
                    Direction.LEFT -> onMove(Direction.LEFT, -dx)
                    Direction.RIGHT -> onMove(Direction.RIGHT, dx)
                    Direction.UP -> onMove(Direction.UP, -dy)
                    Direction.DOWN -> onMove(Direction.DOWN, dy)
                    null -> {}
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // onAfterMove pairs with onBeforeMove, so a tap without a drag gets neither. A
                // cancel ends a drag the same way a release does.
                if (direction != null) onAfterMove()
                direction = null
            }
        }
        return true
    }
}
