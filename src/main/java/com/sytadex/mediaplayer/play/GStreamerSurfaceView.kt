/*
 * Measures itself inside the space it is given, shrinking one side so the view keeps the
 * media_width:media_height ratio.
 */
package com.sytadex.mediaplayer.play

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View

/**
 * The video surface. It keeps the media's aspect ratio (media_width by media_height) inside the
 * space it is given.
 */
class GStreamerSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {

    var media_width = 320
    var media_height = 240

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.getDefaultSize(media_width, widthMeasureSpec)
        val height = View.getDefaultSize(media_height, heightMeasureSpec)
        // Non-positive media sizes keep the given space. Otherwise the products compare aspect
        // ratios without division, widened to Long. For 320x240 media in 1000x500, 1000*240 >
        // 500*320 means the space is too wide, so the width becomes 500*320/240 = 666 at height
        // 500.
        if (media_width <= 0 || media_height <= 0) {
            setMeasuredDimension(width, height)
        } else if (width.toLong() * media_height > height.toLong() * media_width) {
            setMeasuredDimension(height * media_width / media_height, height)
        } else {
            setMeasuredDimension(width, width * media_height / media_width)
        }
    }
}
