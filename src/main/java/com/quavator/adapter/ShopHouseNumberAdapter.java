/*
 * Lists stores as grid cells, each showing a store remark and its door-plate number in
 * parentheses. Cells are looked up by position in the list given to the constructor, and a null
 * list yields no cells.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.HotKeyData;
import com.quavator.bean.PayStoreListDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class ShopHouseNumberAdapter extends MyBaseAdapter<HotKeyData, GridView> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The adapter keeps a reference to the caller's list rather than a copy.
	 */
	private List<PayStoreListDTO.DataBean> lists;
	private Resources resources;
	private String type;
	private String is_need = "";

	public ShopHouseNumberAdapter(Context context, List<PayStoreListDTO.DataBean> lists, String type) {
		this.context = context;
		this.lists = lists;
		this.type = type;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_shop_house_number, null, false);
		}
		TextView shop_house = ViewHolder.get(convertView, R.id.shop_house);
		TextView shop_name = ViewHolder.get(convertView, R.id.shop_name);
		// Every bind sets both text views, which stops a recycled cell from showing the previous
		// store.
		shop_name.setText(lists.get(position).getRemark());
		shop_house.setText("(门牌号: " + lists.get(position).getDoorplateNumber() + ")");
		return convertView;
	}
}
