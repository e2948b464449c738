/*
 * Caches the result of findViewById per item view in a SparseArray stored as the view's tag, so
 * later lookups for the same id skip the tree search.
 */
package com.quavator.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：控件存放在 convertView 的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Assumes the tag is either empty or an array set here. Any other tag object makes this
        // cast throw ClassCastException.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // An id that is not found stores null, so the tree is searched again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        // Unchecked cast: asking for the wrong view type fails at the caller's assignment, not
        // here.
        return (T) child;
    }
}
