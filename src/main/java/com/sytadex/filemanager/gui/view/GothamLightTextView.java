/*
 * A TextView set to Gotham-Light.otf through FontCache in each constructor, sharing that cached
 * Typeface with GothamLightEditText. The font is applied after super, so it replaces any XML
 * typeface; if loading fails, setTypeface receives null.
 */
package com.sytadex.filemanager.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sytadex.filemanager.gui.util.FontCache;

public class GothamLightTextView extends TextView {

	public GothamLightTextView(Context context) {
		super(context);		
		applyCustomFont(context);
	}

	public GothamLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		applyCustomFont(context);
	}

	public GothamLightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		applyCustomFont(context);
	}
	
	private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Gotham-Light.otf", context);
        setTypeface(customFont);
    }

}
