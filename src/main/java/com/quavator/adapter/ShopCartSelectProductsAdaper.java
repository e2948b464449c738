/*
 * Renders one row per seller in an order confirmation list, showing the seller name, a nested list
 * of that seller's products, a note field, and the seller's item count and money total. Notes
 * typed by the user are kept in a map keyed by row position, so they survive view recycling and
 * can be read back through getHashMap. Totals are recomputed from the product details each time a
 * row is bound.
 */
package com.quavator.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.ShopCartSelectProductsDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCartSelectProductsAdaper extends MyBaseAdapter<ShopCartSelectProductsDTO, GridView> implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ShopCartSelectProductsDTO.DataEntity> lists;
	private int totalNum;
	/**
	 * Maps row position to note text; the string "null" marks an empty note, and every row that
	 * has been bound gets an entry.
	 */
	private HashMap<Integer, String> hashMap = new HashMap<>();

	public ShopCartSelectProductsAdaper(Context context, List<ShopCartSelectProductsDTO.DataEntity> data) {
		this.context = context;
		lists = data;
	}

	/**
	 * Returns the live map rather than a copy, so callers see "null" for rows left blank.
	 */
	public HashMap<Integer, String> getHashMap() {
		return hashMap;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}


	/**
	 * Scratch state for getView that is cleared and refilled on each call, so it only holds the
	 * totals of the last row that was bound.
	 */
	private List<BigDecimal> totalMoneyList = new ArrayList<>();
	private BigDecimal totalMoney = BigDecimal.ZERO;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.confirm_order_details_item, null, false);
		}
		TextView tv_company_name = ViewHolder.get(convertView, R.id.tv_company_name);
		TextView company_products_nums = ViewHolder.get(convertView, R.id.company_products_nums);
		TextView company_products_money = ViewHolder.get(convertView, R.id.company_products_money);

//给商家留言
		EditText to_seller_what = ViewHolder.get(convertView, R.id.to_seller_what);
		// A recycled row first drops the watcher it was given for its former seller.
		to_seller_what.removeTextChangedListener((TextWatcher) to_seller_what.getTag());
		TextWatcher toSellerWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The captured final position ties this watcher to its row, and an emptied field
				// stores the "null" marker instead of removing the key.
				if ("".equals(s.toString())) {
					hashMap.put(position, "null");
				} else {
					hashMap.put(position, s.toString());
				}
			}
		};
		to_seller_what.addTextChangedListener(toSellerWatcher);
		to_seller_what.setTag(toSellerWatcher);

		// A default is filled only when nothing is stored yet, so text already typed for this
		// position is kept, and the field shows this seller's own message.
		if (hashMap.get(position) == null) {
			hashMap.put(position, "null");
		}
		to_seller_what.setText("null".equals(hashMap.get(position)) ? "" : hashMap.get(position));


		ListView shopcart_selected_product_item_listview = ViewHolder.get(convertView, R.id.shopcart_selected_product_item_listview);
		// A new inner adapter is built on every bind, so the nested list always shows the current
		// row's detail list even in a recycled view.
		ShopCartSelectProductsItemAdaper shopCartSelectProductsItemAdaper = new ShopCartSelectProductsItemAdaper(context, lists.get(position).getDetail_list());
		shopcart_selected_product_item_listview.setAdapter(shopCartSelectProductsItemAdaper);
		tv_company_name.setText(lists.get(position).getSeller_name());
		// The count and line totals are reset here because these fields are shared across all
		// rows.
		totalNum = 0;
		totalMoneyList.clear();
		for (int i = 0; i < lists.get(position).getDetail_list().size(); i++) {
			totalNum += lists.get(position).getDetail_list().get(i).getQuantity();
			try {
				// The price is turned into a string and parsed as a float, so it keeps only float
				// precision: a price of 9.9 with quantity 3 becomes about 29.6999989, which rounds
				// half-up to 29.70. A price that fails to parse is left out of the money total,
				// but its quantity, added above, still counts.
				float price_f = Float.parseFloat(lists.get(position).getDetail_list().get(i).getPrice() + "");
				BigDecimal price = new BigDecimal(price_f);
				BigDecimal num = new BigDecimal(lists.get(position).getDetail_list().get(i).getQuantity());
				totalMoneyList.add(price.multiply(num).setScale(2, BigDecimal.ROUND_HALF_UP));
			} catch (NumberFormatException e) {
			}
		}
		// The total adds line amounts that are already rounded, so the result keeps two decimal
		// places.
		totalMoney = BigDecimal.ZERO;
		for (int i = 0; i < totalMoneyList.size(); i++) {

			totalMoney = totalMoney.add(totalMoneyList.get(i));

		}
		company_products_nums.setText("共" + totalNum + "件商品，合计：");
		company_products_money.setText("¥ " + totalMoney);


		return convertView;
	}
}
