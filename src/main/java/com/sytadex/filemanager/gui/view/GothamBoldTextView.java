/*
 * A TextView whose three constructors each end by setting the Gotham-Bold.otf asset font through
 * FontCache, so all instances share one cached Typeface. Since this runs after the superclass
 * constructor, it replaces any typeface given in the XML attributes.
 */
package com.sytadex.filemanager.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sytadex.filemanager.gui.util.FontCache;

public class GothamBoldTextView extends TextView {

	public GothamBoldTextView(Context context) {
		super(context);		
		applyCustomFont(context);
	}

	public GothamBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		applyCustomFont(context);
	}

	public GothamBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		applyCustomFont(context);
	}
	
	private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("Gotham-Bold.otf", context);
        setTypeface(customFont);
    }

}
