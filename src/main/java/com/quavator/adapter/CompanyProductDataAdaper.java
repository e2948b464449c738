/*
 * Fills a grid of a company's products, one cell per ProductsListEntity, using the same cell
 * layout and price rules as the hot-product grid. Each cell shows the remote image from getPic1(),
 * the title and a price label. That label is the "price negotiable" text for "0.0", "-1" or "",
 * and otherwise the price with a "from" suffix. The context field comes from MyBaseAdapter, and
 * the rows come from the constructor's list.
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
import com.quavator.bean.CompanyProductsInfoDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class CompanyProductDataAdaper extends MyBaseAdapter<CompanyProductsInfoDTO.DataEntity, GridView> implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<CompanyProductsInfoDTO.DataEntity.ProductsListEntity> lists;
    private ProductDtailsAdaper productDtailsAdaper;

    /**
     * Stays 0 unless the three-argument constructor supplies it.
     */
    private int page ;




    public CompanyProductDataAdaper(Context context, List<CompanyProductsInfoDTO.DataEntity.ProductsListEntity> lists,int page) {
        this.context = context;
        this.lists = lists;
        this.page = page;
    }



    public CompanyProductDataAdaper(Context context, List<CompanyProductsInfoDTO.DataEntity.ProductsListEntity> lists) {
        this.context = context;
        this.lists = lists;

    }


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return lists == null ? 0 : lists.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled cell is passed in. Every view in the cell is reset on
            // each call, so reuse is safe for the fields set below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_company_product_info, null, false);
        }
        ImageView iv_company_products = ViewHolder.get(convertView, R.id.iv_company_products);
        TextView tv_company_products = ViewHolder.get(convertView, R.id.tv_company_products);
        TextView tv_company_address = ViewHolder.get(convertView, R.id.tv_company_address);
        if (lists != null && lists.get(position) != null) {
            // The host prefix joined with getPic1() makes the full image URL. centerCrop fills the
            // cell, and the placeholder stays if the load fails.
            Glide.with(MyApplication.getApplication())
                    .load("http://img.mall.example/"+
                            lists.get(position).getPic1())
                    .centerCrop()
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(iv_company_products);
            tv_company_products.setText(lists.get(position).getTitle());
            // Placeholder prices: "0.0", "-1" or an empty string show the "price negotiable" text.
            if ("0.0".equals(lists.get(position).getPrice())||"-1".equals(lists.get(position).getPrice())||"".equals(lists.get(position).getPrice())) {
                tv_company_address.setText("价格面议");
            } else {
                // For example, a price of "99" shows "¥ 99起". A null price is not caught by the
                // check above and also ends up here.
                if (lists.get(position) != null && !"".equals(lists.get(position).getPrice())) {
                    tv_company_address.setText("¥ " + lists.get(position).getPrice()+"起");
                } else if (lists.get(position) != null && "".equals(lists.get(position).getPrice()) && "".equals(lists.get(position).getPrices())){
                    tv_company_address.setText("价格面议");
                }else {
                    tv_company_address.setText("¥ " +lists.get(position).getPrice());
                }
            }
        }
        return convertView;
    }

}
