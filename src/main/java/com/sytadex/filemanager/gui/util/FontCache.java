/*
 * Loads asset fonts by file name into a static map so each is read only once; a failed load
 * returns null without caching, so later calls try again.
 */
package com.sytadex.filemanager.gui.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

	private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

	public static Typeface getTypeface(String fontname, Context context) {

		Typeface typeface = fontCache.get(fontname);

		if (typeface == null) {
			try { 
				typeface = Typeface.createFromAsset(context.getAssets(), fontname);
			} catch (Exception e) {
				return null;
			}			
			fontCache.put(fontname, typeface);
		}
		return typeface;
	}
}
