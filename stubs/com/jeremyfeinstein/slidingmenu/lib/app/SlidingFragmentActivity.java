/*
 * Stand-in for the SlidingMenu library's activity (com.jeremyfeinstein.slidingmenu), which no
 * registry serves: an AppCompatActivity whose content sits in a SlidingMenu, with a menu behind
 * it on each side. Only the content slides; the action bar stays in place.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        super.setContentView(getSlidingMenu());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    /** The left menu. */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
    }

    /** Whether the action bar slides with the content: this stand-in slides the content alone. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }
}
