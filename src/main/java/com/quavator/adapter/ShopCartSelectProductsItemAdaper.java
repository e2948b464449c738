/*
 * Binds one product line inside a seller's row: the product image, name, quantity with unit, and
 * price, taken from a detail entry by position. A recycled view is reused when one is passed in,
 * and each bind overwrites every field so the row shows no stale values.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.ShopCartSelectProductsDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class ShopCartSelectProductsItemAdaper extends MyBaseAdapter<ShopCartSelectProductsDTO, GridView> implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ShopCartSelectProductsDTO.DataEntity.DetailListEntity> lists;
	private boolean isShow_message = false;
	public ShopCartSelectProductsItemAdaper(Context context,List<ShopCartSelectProductsDTO.DataEntity.DetailListEntity> data) {
		this.context = context;
		this.lists = data;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.confirm_order_details_item_item, null, false);
		}

		ImageView goods_img = ViewHolder.get(convertView, R.id.goods_img);
		TextView product_name = ViewHolder.get(convertView, R.id.product_name);
		TextView total_num = ViewHolder.get(convertView, R.id.total_num);
		TextView total_price = ViewHolder.get(convertView, R.id.total_price);

		// The image path is appended to a fixed base address, and the result is center-cropped
		// into the view, with a placeholder shown while it loads.
		Glide.with(MyApplication.getApplication()).load("http://images.example/"+lists.get(position).getImage()).centerCrop().placeholder(R.drawable.nophoto).crossFade().into(goods_img);
		product_name.setText(lists.get(position).getProductName());
		// Quantity and unit are joined with no separator, so a quantity of 2 with a unit of kg
		// shows as 2kg after the label.
		total_num.setText("数量："+lists.get(position).getQuantity()+lists.get(position).getUnit());
		// The price is shown as it is returned, with no rounding or scale applied.
		total_price.setText("¥ "+lists.get(position).getPrice());
		return convertView;
	}
}
