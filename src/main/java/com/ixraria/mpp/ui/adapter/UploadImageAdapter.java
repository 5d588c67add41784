/*
 * Feeds a grid of upload cells from a LinkedList of image paths, where a null entry is drawn as
 * the add-photo cell. update swaps in the new list, drops or restores that cell depending on
 * whether the imageNumber limit is reached, then refreshes the grid.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.utils.DmUtils;

import java.util.LinkedList;

public class UploadImageAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<String> imagePathList;
    /**
     * True while the list is expected to end with the add cell; update flips it whenever it
     * removes or restores that entry.
     */
    private boolean isAddData = true;
    private int imageNumber = 9;

    public UploadImageAdapter(Context context, LinkedList<String> imagePathList) {
        this.context = context;
        this.imagePathList = imagePathList;

    }

    /**
     * A null entry stands for the "add photo" cell; it is dropped once the image limit is reached.
     */
    public void update(LinkedList<String> imagePathList) {

        this.imagePathList = imagePathList;
        if(isAddData){
            // With the limit of 9, ten entries mean nine images plus the add cell, so the last
            // element is removed from the caller's own list. Once isAddData is false, the next
            // update appends a null without checking the size.
            if (imagePathList.size() == imageNumber + 1) {
                imagePathList.removeLast();
                isAddData = false;
            }
        }else{
            imagePathList.addLast(null);
            isAddData = true;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList == null ? null : imagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Cells are square, a fifth of the screen width less 20: on a 1080 px screen (1080 -
            // 20) / 5 = 212.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    (DmUtils.getScreenWidth() - 20) / 5,
                    (DmUtils.getScreenWidth() - 20) / 5));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        if (getItem(position) == null) {
            imageView.setPadding(50, 50, 50, 50);
            imageView.setImageResource(R.mipmap.icon_photograph);
        } else {
            imageView.setPadding(5, 5, 5, 5);
            imageView.setImageBitmap(DmUtils.getImageThumbnail((String)getItem(position),DmUtils.getScreenWidth()/3-5,DmUtils.getScreenWidth()/3-5));
        }
        return imageView;
    }

}
