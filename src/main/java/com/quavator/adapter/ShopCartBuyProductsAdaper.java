/*
 * Shows the products picked from the shopping cart in a grid, each with its company name, image,
 * product name, quantity and price. The constructor takes an untyped map whose keys are product
 * entries and whose values are company names. It copies the keys and values into two parallel
 * lists, so row i reads from both lists at index i. The pairing relies on values() and keySet()
 * walking the map in the same order.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopCartBuyProductsAdaper extends MyBaseAdapter<ShopCartSelectProductsDTO, GridView> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Untyped, so the key and value types are only assumed by the casts made while copying it into
     * the lists.
     */
    private Map shopCartSelectProductsMap;
    private HashMap<Integer, String> hashMap = new HashMap<>();
    private List<String> companyNameList = new ArrayList<>();
    private List<ShopCartSelectProductsDTO.DataEntity.DetailListEntity> ShopCartSelectProductsList = new ArrayList<>();


    public ShopCartBuyProductsAdaper(Context context, Map shopCartSelectProductsMap) {
        ShopCartBuyProductsAdaper.context = context;
        this.shopCartSelectProductsMap = shopCartSelectProductsMap;
        // The values are taken as company names; a non-String value fails its cast when copied in.
        Iterator<String> i = shopCartSelectProductsMap.values().iterator();
        while (i.hasNext()) {
            companyNameList.add(i.next());
        }
        Iterator<ShopCartSelectProductsDTO.DataEntity.DetailListEntity> j = shopCartSelectProductsMap.keySet().iterator();
        while (j.hasNext()){
            ShopCartSelectProductsList.add(j.next());
        }
    }
    public HashMap<Integer, String> getHashMap() {
        return hashMap;
    }

    @Override
    public int getCount() {
        // The map size equals the size of both copied lists, so every position is valid in each.
        return shopCartSelectProductsMap == null ? 0 : shopCartSelectProductsMap.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shop_cart_buy_products_item, null, false);
        }
        ImageView goods_img = ViewHolder.get(view, R.id.goods_img);
        TextView tv_company_name = ViewHolder.get(view, R.id.tv_company_name);
        TextView product_name = ViewHolder.get(view, R.id.product_name);
        TextView total_num = ViewHolder.get(view, R.id.total_num);
        TextView total_price = ViewHolder.get(view, R.id.total_price);
        // Loads through the application context with the image path after a slash on the image
        // host; the placeholder shows until it loads.
        Glide.with(MyApplication.getApplication())
                .load("http://images.marketplace.example/"+ShopCartSelectProductsList.get(position).getImage())
                .centerCrop()
                .placeholder(R.drawable.nophoto)
                .crossFade()
                .into(goods_img);
        tv_company_name.setText(companyNameList.get(position));
        product_name.setText(ShopCartSelectProductsList.get(position).getProductName());
        // Quantity and unit are joined with no space, so quantity 3 and unit "kg" give "数量：3kg".
        total_num.setText("数量：" + ShopCartSelectProductsList.get(position).getQuantity() + ShopCartSelectProductsList.get(position).getUnit());
        // The price text is shown as given, after a "¥ " prefix, e.g. "9.90" becomes "¥ 9.90".
        total_price.setText("¥ " + ShopCartSelectProductsList.get(position).getPrice());


        return view;

    }
}
