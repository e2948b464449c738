/*
 * Binds product rows from one of two sources, chosen by which constructor ran: general search
 * results or one shop's product list. Only the matching list is assigned. getCount and getView
 * both test the search-result list first and fall back to the shop list. Each row shows an image
 * from the image host, a title and a price text. Only search-result rows show province and city.
 */
package com.quavator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.SearchResultProductByShopDTO;
import com.quavator.bean.SearchResultProductDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class SearchProductAdapter extends	MyBaseAdapter<SearchResultProductDTO,ListView> implements Serializable{
	private static final long serialVersionUID = 1L;
	    private List<SearchResultProductDTO.DataEntity.ProductListEntity> lists;
     	private List<SearchResultProductByShopDTO.DataEntity.ListEntity> searchResultProductList;

    public SearchProductAdapter(Context context, List<SearchResultProductDTO.DataEntity.ProductListEntity> data ) {
        // Stored in the base class's static context, which is shared across adapter instances.
        SearchProductAdapter.context =  context;
		this.lists = data;
	}
	public SearchProductAdapter(Activity context, List<SearchResultProductByShopDTO.DataEntity.ListEntity> searchResultProductList) {
		SearchProductAdapter.context = context;
		this.searchResultProductList = searchResultProductList;
	}

	@Override
	public int getCount() {
		// With neither list set the count is 0, so getView is not asked for rows.
		return lists!=null? lists.size(): searchResultProductList!=null? searchResultProductList.size():0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_searchproduct, null, false);
		}
		ImageView pic = ViewHolder.get(convertView,R.id.pic);
		TextView title = ViewHolder.get(convertView,R.id.title);
		TextView price = ViewHolder.get(convertView,R.id.price);
		TextView province = ViewHolder.get(convertView,R.id.province);
		TextView city = ViewHolder.get(convertView,R.id.city);


		if(lists!=null&&lists.get(position)!=null){
				// Loads through the application context and appends the picture path to the host
				// after a slash; the placeholder shows until the image arrives.
				Glide.with(MyApplication.getApplication())
						.load("http://images.marketplace.example/"+lists.get(position).getPicUrl())
						.centerCrop()
						.placeholder(R.drawable.nophoto)
						.crossFade()
						.into(pic);
				// Both place views are made visible first, because a recycled row may still have
				// its city hidden from an earlier item.
				province.setVisibility(View.VISIBLE);
				city.setVisibility(View.VISIBLE);
				title.setText(lists.get(position).getTitle());

			// "0.0", "-1" and "-1.00" count as no price and show the negotiable-price text. Any
			// other value is shown as "¥ " plus the price plus the starting-price suffix, e.g.
			// "12.5" becomes "¥ 12.5起".
			if("0.0".equals(lists.get(position).getPrice())||"-1".equals(lists.get(position).getPrice())
					|| "-1.00".equals(lists.get(position).getPrice())||lists.get(position).getPrice()==""){
				price.setText("价格面议");
			}else{
				if(lists.get(position)!=null&&lists.get(position).getPrice()!=""){
					price.setText("¥ "+lists.get(position).getPrice()+"起");
				}else{
					if(lists.get(position)!=null&&lists.get(position).getPrice()==""&&lists.get(position).getPrices()==""){
						price.setText("价格面议");
					}else{
						price.setText("¥ "+lists.get(position).getPrice());
					}

				}
			}
			province.setText(lists.get(position).getProvince());
			city.setText(lists.get(position).getCity());
			// The city is hidden when it repeats the province, so province "A" with city "A" shows
			// "A" only once.
			if(lists.get(position).getProvince().equals(lists.get(position).getCity())){
				city.setVisibility(View.GONE);
			}

		}else{
			// Shop-list mode takes the image from the first picture field, and the row itself is
			// not null-checked.
			Glide.with(MyApplication.getApplication())
					.load("http://images.marketplace.example/"+searchResultProductList.get(position).getPic1())
					.centerCrop()
					.placeholder(R.drawable.nophoto)
					.crossFade()
					.into(pic);
			title.setText(searchResultProductList.get(position).getTitle());
			// In this branch only "0.0" and "-1" count as no price; other values get the "¥ "
			// prefix and starting-price suffix.
			if("0.0".equals(searchResultProductList.get(position).getPrice())||"-1".equals(searchResultProductList.get(position).getPrice())
					||searchResultProductList.get(position).getPrice()==""){
				price.setText("价格面议");
			}else{
				if(searchResultProductList.get(position)!=null&&searchResultProductList.get(position).getPrice()!=""){
					price.setText("¥ "+searchResultProductList.get(position).getPrice()+"起");
				}else{
					if(searchResultProductList.get(position)!=null&&searchResultProductList.get(position).getPrice()==""&&
							searchResultProductList.get(position).getPrices()==""){
						price.setText("价格面议");
					}else{
						price.setText("¥ "+searchResultProductList.get(position).getPrice());
					}
				}
			}
			// Shop rows carry no location, so both place views are hidden.
			province.setVisibility(View.GONE);
			city.setVisibility(View.GONE);

		}
		return convertView;
	}


}
