package com.sytadex.filemanager.gui.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHelper {
	/**
	 * This helper method sets a view background on both old and new Android versions.
	 * Versions before Jelly Bean use setBackgroundDrawable, and newer ones use setBackground instead.
	 * @param context : Context - used to load the drawable
	 * @param view : the view to set background
	 * @param drawableResId : the background to set in that view
	 * */
	public static void setBackgroundSupport(Context context, View view, int drawableResId) {
		int currentapiVersion = Build.VERSION.SDK_INT;
		
		 if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
			 // older 
			 view.setBackgroundDrawable(context.getResources().getDrawable(drawableResId));
		 } else {
			 // newer 
			 view.setBackground(context.getResources().getDrawable(drawableResId));
		 }
		 
	}
	
	/**
	 * This helper method is used as a fading effect of the screen - fade enabled / disabled
	 * @param _view : the view to set fade enabled / disabled in that view
	 * @param _clearAlpha : true to make the views nearly opaque, false to fade them.
	 * */
	public static void setAlphaFadeEnabled(View _view, boolean _clearAlpha){
		// Alpha runs from 0 to 255. 100 is about 39% opacity and 250 about 98%, so the cleared
		// state is never fully opaque.
		if(!_clearAlpha){
			onSetAlpha(100,_view);
		}else{
			onSetAlpha(250,_view);
		}
	}
	
	// applies the alpha recursively to the view, its children, drawables, text and backgrounds.
	// Each drawable is mutated first, so the same resource elsewhere keeps its alpha.
	public static boolean onSetAlpha(int alpha,View view){
		// Always returns true. A group's own background alpha is set once per child, so a group
		// with no children keeps its background alpha. Text alpha is applied to every color state.
		// Views of any other type are left unchanged.
		if(view instanceof ViewGroup){
			for(int v = 0; v < ((ViewGroup)view).getChildCount(); v++){
				onSetAlpha(alpha, ((ViewGroup)view).getChildAt(v));
				if(((ViewGroup)view).getBackground() != null){
					((ViewGroup)view).getBackground().mutate().setAlpha(alpha);
				}
			}
			
		}else if(view instanceof ImageView){
			if(((ImageView)view).getDrawable() != null){
				((ImageView)view).getDrawable().mutate().setAlpha(alpha);
			}if(((ImageView)view).getBackground() != null){
				((ImageView)view).getBackground().mutate().setAlpha(alpha);
			}
			
		}else if(view instanceof TextView){
			((TextView)view).setTextColor(((TextView)view).getTextColors().withAlpha(alpha));
			
			if(((TextView)view).getBackground() != null){
				((TextView)view).getBackground().mutate().setAlpha(alpha);
			}
			
		}else if(view instanceof EditText){
			((EditText)view).setTextColor(((EditText)view).getTextColors().withAlpha(alpha));
			
			if(((EditText)view).getBackground() != null){
				((EditText)view).getBackground().mutate().setAlpha(alpha);
			}
		}
		return true;
	}
}
