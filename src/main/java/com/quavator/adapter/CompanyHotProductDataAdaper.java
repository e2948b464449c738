/*
 * Fills a grid of a company's hot products, one cell per ProductHotListEntity, with a remote
 * image, a title and a price label. The generic type parameter names a different DTO, but the
 * cells come only from the list given to the constructor. The context field comes from
 * MyBaseAdapter. The price label shows the "price negotiable" text for "0.0", "-1" or an empty
 * price. Any other price is shown after a yuan sign, followed by a "from" marker.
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
import com.quavator.bean.CompanyHotProductsInfoDTO;
import com.quavator.bean.CompanyProductsInfoDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class CompanyHotProductDataAdaper extends MyBaseAdapter<CompanyProductsInfoDTO.DataEntity, GridView> implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<CompanyHotProductsInfoDTO.DataEntity.ProductHotListEntity> lists;
    private ProductDtailsAdaper productDtailsAdaper;

    /**
     * Set only by the three-argument constructor. The two-argument one leaves it at 0.
     */
    private int page ;




    public CompanyHotProductDataAdaper(Context context, List<CompanyHotProductsInfoDTO.DataEntity.ProductHotListEntity> lists,int page) {
        this.context = context;
        this.lists = lists;
        this.page = page;
    }



    public CompanyHotProductDataAdaper(Context context, List<CompanyHotProductsInfoDTO.DataEntity.ProductHotListEntity> lists) {
        this.context = context;
        this.lists = lists;

    }


    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        return lists == null ? 0 : lists.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a cell only when the grid has no recycled one to offer. Reused cells are
            // refilled below on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_company_product_info, null, false);
        }
        ImageView iv_company_products = ViewHolder.get(convertView, R.id.iv_company_products);
        TextView tv_company_products = ViewHolder.get(convertView, R.id.tv_company_products);
        TextView tv_company_address = ViewHolder.get(convertView, R.id.tv_company_address);
        if (lists != null && lists.get(position) != null) {
            // The image URL is the fixed host prefix followed by getPic1(), and the placeholder
            // shows while it loads. The application context ties the load to the application's
            // lifecycle, not to an activity's.
            Glide.with(MyApplication.getApplication())
                    .load("http://img.mall.example/"+
                            lists.get(position).getPic1())
                    .centerCrop()
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(iv_company_products);
            tv_company_products.setText(lists.get(position).getTitle());
            // The three strings "0.0", "-1" and "" all show the text meaning "price negotiable".
            if ("0.0".equals(lists.get(position).getPrice())||"-1".equals(lists.get(position).getPrice())||"".equals(lists.get(position).getPrice())) {
                tv_company_address.setText("价格面议");
            } else {
                // Any other price reaches this branch. For example, "25" shows "¥ 25起", meaning
                // from ¥25. A null price matches none of the strings above, so it also lands here.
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
