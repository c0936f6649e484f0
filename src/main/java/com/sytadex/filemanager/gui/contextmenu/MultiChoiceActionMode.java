/*
 * Serves as the callback for a support-library action mode used for multiple selection. Creating
 * the mode records its menu and sets actionModeState. Destroying the mode resets every item held
 * in listMultiChoice. Selected items are grouped per VerticalListAdapter, so each adapter can be
 * redrawn once its items are reset.
 */
package com.sytadex.filemanager.gui.contextmenu;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sytadex.filemanager.gui.adapters.VerticalListAdapter;
import com.sytadex.filemanager.gui.animation.AnimationView;
import com.sytadex.filemanager.gui.model.TargetObject;
import com.sytadex.filemanager.gui.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiChoiceActionMode implements ActionMode.Callback {
    private ActionMode mMode;
    private ViewHelper viewHelper;
    private AnimationView<View> animationView;
    /**
     * Maps each adapter to the items selected in it; may be null, which onDestroyActionMode
     * tolerates.
     */
    public HashMap<VerticalListAdapter, ArrayList<TargetObject>> listMultiChoice;
    public boolean actionModeState;
    public Menu menu;

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MultiChoiceActionMode.this.menu = menu;
        actionModeState = true;
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (viewHelper == null) {
            viewHelper = new ViewHelper();
        }
        if (animationView == null) {
            animationView = new AnimationView<>();
        }
        actionModeState = false;
        if (listMultiChoice != null) {
            for (Map.Entry<VerticalListAdapter, ArrayList<TargetObject>> entry : listMultiChoice.entrySet())
            {
                VerticalListAdapter adapter = entry.getKey();
                List<TargetObject> list = entry.getValue();

                // Sets stateItem to 0 on every item of this adapter, and notifyDataSetChanged then
                // makes the adapter redraw with that state.
                for(TargetObject image : list)
                {
                    image.stateItem = 0;
                }
                adapter.notifyDataSetChanged();
            }
            // The map is emptied only after every adapter has been notified, so a later action
            // mode starts with no leftover items.
            listMultiChoice.clear();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    public ActionMode getMode() {
        return mMode;
    }

    public void setMode(ActionMode mMode) {
        this.mMode = mMode;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // False leaves the click unhandled by this callback.
        return false;
    }
}
