/*
 * Generic base for list adapters holding items of type T; subclasses fill lists and supply the
 * count and row views.
 */
package com.quavator.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @param <T> 数据类型
 * @param <Q> 展示数据的控件类型
 */
public abstract class MyBaseAdapter<T, Q> extends BaseAdapter {
    protected static Context context;
    protected List<T> lists;

    @Override
    public T getItem(int position) {
        // Returns null while no list is set.
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
