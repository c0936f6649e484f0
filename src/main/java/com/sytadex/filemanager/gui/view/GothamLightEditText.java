/*
 * An EditText that, after each superclass constructor, sets Gotham-Light.otf from FontCache, the
 * same asset and cached Typeface GothamLightTextView uses. Any typeface from XML attributes is
 * overridden, and a failed load passes null on to setTypeface.
 */
package com.sytadex.filemanager.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sytadex.filemanager.gui.util.FontCache;

public class GothamLightEditText extends EditText {

	public GothamLightEditText(Context context) {
		super(context);
		applyCustomFont(context);
	}

	public GothamLightEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context);
	}

	public GothamLightEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context);
	}
	
	private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Gotham-Light.otf", context);
        setTypeface(customFont);
    }

}
