/*
 * Shows search keywords as grid cells, with one chosen position drawn on a different background.
 * setPosition records that choice, and getView compares each row against it when drawing.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.HotKeyData;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class HotKeyDataAdaper extends MyBaseAdapter<HotKeyData, GridView>
		implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> lists;
	/**
	 * -1 matches no position, so no keyword is highlighted at first.
	 */
	private  int curPosition=-1;


	public HotKeyDataAdaper(Context context, List<String> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_hot_item, null, false);
		}

		TextView hotKey = ViewHolder.get(convertView, R.id.hot_key);
		// Both branches set a background, so a recycled cell never keeps another row's highlight.
		if (position==curPosition){
			hotKey.setBackgroundResource(R.mipmap.icon_pro_format_bg_2);
		}else{
			hotKey.setBackgroundResource(R.mipmap.icon_pro_format_bg_1);
		}
		hotKey.setText(lists.get(position));

		return convertView;
	}

	/**
	 * Only stores and returns the index; cells change only when getView next runs for them.
	 */
	public int setPosition(int i){
		curPosition=i;
		return  curPosition;
	}

}
