/*
 * Shows a list fragment inflated from side_left_list, whose adapter is attached once the activity
 * exists. The adapter starts empty, and each row reuses a recycled view or inflates
 * side_left_list_item.
 */
package com.sytadex.filemanager.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sytadex.filemanager.gui.R;

public class LeftSideListFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.side_left_list, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(new LeftMenuAdapter(getActivity()));
    }

    private class LeftMenuItem {
        public String tag;
        public int iconRes;
        public boolean state;

        public LeftMenuItem(String tag, int iconRes, boolean state) {
            this.tag = tag;
            this.iconRes = iconRes;
            this.state = state;
        }
    }

    public class LeftMenuAdapter extends ArrayAdapter<LeftMenuItem> {
        public LeftMenuAdapter(Context context){
            // The resource id 0 is never inflated, because getView does its own inflation.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // A new row is inflated only when the list offers no recycled view; otherwise
                // convertView is returned as it came.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.side_left_list_item, null);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the item's hashCode, and LeftMenuItem does not override hashCode, so
            // with hasStableIds true each id is tied to the item object's identity.
            return getItem(position).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return 1000;
        }

        @Override
        public int getItemViewType(int position) {
            // Keeps the type inside 0 to 999, the range declared by getViewTypeCount; for example,
            // position 1003 maps to type 3.
            return position % 1000;
        }
    }
}
