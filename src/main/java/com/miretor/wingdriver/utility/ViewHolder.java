/*
 * Caches an item view's children in an array stored as that view's tag, so a recycled view can
 * reuse them without searching again. bindViews fills the array in the order of the given ids and
 * sets the tag; loadFromTag restores it. The accessors take a position in that array, not a
 * resource id.
 */
package com.miretor.wingdriver.utility;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;

public class ViewHolder {
    public View[] views;

    static {
        NumberFormat.getIntegerInstance();
    }

    public View bindViews(View v, int[] resIds) {
        View[] views = new View[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            views[i] = v.findViewById(resIds[i]);
        }
        v.setTag(views);
        this.views = views;
        return v;
    }

    public void loadFromTag(View v) {
        this.views = getViewsFromTag(v);
    }

    public View[] getViewsFromTag(View v) {
        // Throws ClassCastException if the tag holds anything other than a View array.
        return (View[]) v.getTag();
    }

    public TextView setText(int resId, CharSequence text) {
        TextView view = getTextView(resId);
        view.setText(text);
        return view;
    }

    public TextView getTextView(int resId) {
        return (TextView) this.views[resId];
    }

    public CompoundButton setChecked(int resId, boolean checked) {
        CompoundButton view = getView(resId);
        view.setChecked(checked);
        return view;
    }

    public <V extends View> V getView(int resId) {
        return (V) this.views[resId];
    }


    public ImageView getImageView(int resId) {
        return (ImageView) this.views[resId];
    }

}
