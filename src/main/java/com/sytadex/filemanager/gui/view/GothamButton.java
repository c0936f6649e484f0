/*
 * A Button drawn in Gotham-Medium.otf, the same asset GothamTextView uses, so both get the same
 * cached Typeface from FontCache. Each constructor applies it after super has processed the
 * attributes, overriding any typeface set there.
 */
package com.sytadex.filemanager.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.sytadex.filemanager.gui.util.FontCache;

public class GothamButton extends Button{

	public GothamButton(Context context) {
		super(context);
		applyCustomFont(context);
	}

	public GothamButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context);
	}

	public GothamButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context);
	}
	
	private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Gotham-Medium.otf", context);
        setTypeface(customFont);
    }

}
