/*
 * ArrayAdapter that shows TargetObject entries as rows, in a list layout or a grid layout. The
 * layout is chosen again on each getView from the global column count. Each row's background,
 * scale animation and name scrolling follow the item's stateItem, and a directory that is open is
 * forced to state 3. A recycled view is reused only when its holder was inflated from the current
 * layout; otherwise a new view is inflated.
 */
package com.sytadex.filemanager.gui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytadex.filemanager.gui.BaseActivity;
import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.animation.AnimationView;
import com.sytadex.filemanager.gui.customviews.ScrollTextView;
import com.sytadex.filemanager.gui.model.TargetObject;
import com.sytadex.filemanager.gui.view.ViewHelper;

import java.util.List;

/**
 * List adapter that keeps its row views in a ViewHolder
 */

public class VerticalListAdapter extends ArrayAdapter<TargetObject> {

   public int sizeOflocation;
   public int grid_sort_column;
   private Context mContext;
   private LayoutInflater mInflater;
   private int mResourceId;
   private AnimationView<View> animationView;
   private ViewHelper viewHelper;
   /**
    * getCount, getItem and getView all read this list directly.
    */
   public List<TargetObject> mTargetObjects;

    public VerticalListAdapter(Context context, int resourceId,
                               List<TargetObject> objects,String location,int sizeOflocation,int grid_sort_column) {

        super(context, resourceId, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTargetObjects = objects;
        mResourceId = resourceId;
        this.sizeOflocation = sizeOflocation;
        this.grid_sort_column = grid_sort_column;

    }

    @Override
    public long getItemId(int position) {
        // The item's hashCode serves as its id, so two items with equal hash codes get the same
        // id.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // With 6000 view types, each position below 6000 has its own type, so a row recycles only
        // views last used at the same position. Positions 0 and 6000 share a type.
        return position % 6000;
    }

    @Override
    public int getViewTypeCount() {
        return 6000;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return mTargetObjects.size();
    }

    @Override
    public TargetObject getItem(int i) {
        return mTargetObjects.get(i);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // switch between grid and list layout according to the column count
            if (BaseActivity.Companion.getGRID_NUMBER_COLUMN() > 1 && mResourceId == R.layout.v_gridview_content_as_list)
                mResourceId = R.layout.v_gridview_content_as_grid;
            else if (BaseActivity.Companion.getGRID_NUMBER_COLUMN() == 1 && mResourceId == R.layout.v_gridview_content_as_grid)
                mResourceId = R.layout.v_gridview_content_as_list;
            // When the column count changes, mResourceId is switched before the reuse check. Views
            // from the old layout then fail the resourceId test and are inflated again.
            VerticalViewHolder holder;
            // if convertView object and will be reused, to re-use it otherwise create a new one.
            // A view inflated from the other layout is not reused.
            if (convertView == null || ((VerticalViewHolder) convertView.getTag()).resourceId != mResourceId){
                convertView =  mInflater.inflate(mResourceId, null);
                holder = new VerticalViewHolder();
                // Recorded so that a later getView can tell which layout this view was inflated
                // from.
                holder.resourceId = mResourceId;

                // inner item for management color change
                holder.layoutItemGlobal = convertView.findViewById(R.id.layoutItemGlobal);
                holder.layoutItemText = convertView.findViewById(R.id.layoutItemText);

                holder.myImage = convertView.findViewById(R.id.imageView1);
                holder.txtName = convertView.findViewById(R.id.txtName);
                holder.txtDetail = convertView.findViewById(R.id.txtDetail);
                holder.txtLocation = convertView.findViewById(R.id.txtLocation);
                // store the holder with the view.
                convertView.setTag(holder);
            }else {
                holder = (VerticalViewHolder) convertView.getTag(); // we've just avoided calling findViewById() on resource everytime
            }
            // if we weren't re-using views, we'd have to
            // call findViewById() on ressource every time

            if (animationView == null)
                animationView = new AnimationView<>();
            // Both helpers are created on first use and then kept for the adapter's life.
            if (viewHelper == null)
                viewHelper = new ViewHelper();
            // set background animation to item
            if (mTargetObjects.get(position).stateItem == 1) {
                // State 1 is the selected state: its own background and a scale-up. States 2, 3
                // and the default use scaleDeselection.
                ViewHelper.setBackgroundSupport(mContext,holder.layoutItemGlobal,R.drawable.grid_item_state_1_1);
                animationView.scaleSelection(holder.layoutItemGlobal);
            }
            else if (mTargetObjects.get(position).stateItem == 2) {
                ViewHelper.setBackgroundSupport(mContext,holder.layoutItemGlobal,R.drawable.grid_item_state_2_1);
                animationView.scaleDeselection(holder.layoutItemGlobal);
            }
            else if (mTargetObjects.get(position).stateItem == 3 || mTargetObjects.get(position).isDirectoryOpened()) {
                // be  opened
                mTargetObjects.get(position).stateItem = 3;
                // Measured widths are 0 before the first layout pass, so a freshly inflated row
                // does not start scrolling. Only a name at least as wide as its text area scrolls.
                if (holder.txtName.getMeasuredWidth() >= holder.layoutItemText.getMeasuredWidth()
                       && holder.txtName.getMeasuredWidth()!= 0) {
                    holder.txtName.setGravity(Gravity.NO_GRAVITY);
                    holder.txtName.startScroll();
                }
                ViewHelper.setBackgroundSupport(mContext,holder.layoutItemGlobal,R.drawable.grid_item_state_3_1);
                animationView.scaleDeselection(holder.layoutItemGlobal);
            }else {
                // The name is re-centred and paused only when it is not already paused, so a
                // repeated bind does not reset a paused name.
                if (!holder.txtName.isPaused()) {
                    holder.txtName.setGravity(Gravity.CENTER);

                    holder.txtName.pauseScroll();
                }
                ViewHelper.setBackgroundSupport(mContext,holder.layoutItemGlobal,R.drawable.grid_item_state_0_2);
                animationView.scaleDeselection(holder.layoutItemGlobal);
            }

            holder.txtName.setText(mTargetObjects.get(position).getName());

            // file size for files, " folder" for directories
            String fileSize =(mTargetObjects.get(position).isFile()) ? "" + mTargetObjects.get(position).length() :" folder";
            holder.txtDetail.setText(fileSize);
            holder.txtLocation.setText(mTargetObjects.get(position).getAbsolutePath());

        // An open directory is checked first, so it gets the open-folder icon rather than the
        // plain folder icon.
        holder.myImage.setImageResource(
                (mTargetObjects.get(position).isDirectoryOpened()) ? R.drawable.open_folder :
                        (mTargetObjects.get(position).isDirectory()) ? R.drawable.folder : R.drawable.file);

        return convertView;
    }

    /**
     * resourceId ties the holder to the layout it was inflated from. getView checks it before
     * reusing a view.
     */
    public class VerticalViewHolder {
        LinearLayout layoutItemGlobal;
        LinearLayout layoutItemText;
        ImageView myImage;
        ScrollTextView txtName;
        TextView txtDetail;
        TextView txtLocation;
        int resourceId;
    }
}
