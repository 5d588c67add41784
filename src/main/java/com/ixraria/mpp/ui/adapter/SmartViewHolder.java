/*
 * RecyclerView holder that makes the whole item clickable and reports taps through an
 * AdapterView.OnItemClickListener. It also offers chainable helpers that set text, text colour or
 * an image on child views found by id. Items with no background get the theme's selectable
 * background so taps show feedback.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AdapterView.OnItemClickListener mListener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener mListener) {
        super(itemView);
        this.mListener = mListener;
        // The holder itself is the click handler; onClick forwards each tap to mListener.
        itemView.setOnClickListener(this);
        if (itemView.getBackground() == null) {
            TypedValue value = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();
            // Setting a background can replace the view's padding with the drawable's padding, so
            // the padding is saved here and restored afterwards.
            int paddingTop = itemView.getPaddingTop(),
                    paddingBottom = itemView.getPaddingBottom(),
                    paddingLeft = itemView.getPaddingLeft(),
                    paddingRight = itemView.getPaddingRight();
            // The item is left without a background if the theme does not resolve the attribute.
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                itemView.setBackgroundResource(value.resourceId);
            }
            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        final int position = getAdapterPosition();
        // getAdapterPosition returns a negative value while the item has no current position, for
        // example during removal, so such taps are dropped.
        if (position < 0) return;
        // No AdapterView exists here, so the parent argument is null; the id passed is the
        // holder's item id.
        mListener.onItemClick(null, v, position, getItemId());
    }

    private View findViewById(int viewId) {
        // Id 0 means the item view itself.
        return viewId == 0 ? itemView : itemView.findViewById(viewId);
    }
    public SmartViewHolder text(int viewId, CharSequence value) {
        View view = findViewById(viewId);
        // A missing view, or one of another type, is skipped silently, so the call chain keeps
        // going.
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
        return this;
    }

    public SmartViewHolder text(int viewId, @StringRes int strId) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(strId);
        }
        return this;
    }

    public SmartViewHolder textColorId(int viewId, int colorId) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorId));
        }
        return this;
    }

    public SmartViewHolder image(int viewId, int imgId) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(imgId);
        }
        return this;
    }
}
