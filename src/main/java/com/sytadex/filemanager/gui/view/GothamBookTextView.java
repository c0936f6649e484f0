/*
 * A TextView that sets the Gotham-Book.otf asset font at the end of each of its three
 * constructors, through FontCache, so the font file is read once and shared. Running after super
 * means it overrides any typeface the layout attributes applied.
 */
package com.sytadex.filemanager.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sytadex.filemanager.gui.util.FontCache;

public class GothamBookTextView extends TextView {

	public GothamBookTextView(Context context) {
		super(context);		
		applyCustomFont(context);
	}

	public GothamBookTextView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		applyCustomFont(context);
	}

	public GothamBookTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		applyCustomFont(context);
	}
	
	private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Gotham-Book.otf", context);
        setTypeface(customFont);
    }

}
