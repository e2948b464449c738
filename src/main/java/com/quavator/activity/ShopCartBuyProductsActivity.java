/*
 * Builds the confirm-order list for products chosen in the shopping cart. The selection is read
 * from the application-wide DTO held by MyApplication. If that DTO is null, the layout is shown
 * but no views are bound. Otherwise each detail entry of each seller group is flattened into an
 * insertion-ordered map from the entry to its seller name, and that map feeds both the item count
 * in the title and the list adapter.
 */
package com.quavator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.ShopCartBuyProductsAdaper;
import com.quavator.base.BaseActivity;
import com.quavator.bean.ShopCartSelectProductsDTO;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 购物车商品确认订单
 */
public class ShopCartBuyProductsActivity extends BaseActivity {

    private TextView titleText, titleRight;
    private LinearLayout layoutReturn;
    private RelativeLayout topArea;
    private ListView shopcartBuyproductsDetailsContent;
    /**
     * LinkedHashMap keeps entries in the order of the seller groups and their details, so the
     * adapter sees them as listed in the DTO; the keys are the detail objects themselves.
     */
    private Map shopCartSelectProductsMap = new LinkedHashMap();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart_buy_products);
        context = this;
        ShopCartSelectProductsDTO shopCartSelectProductsDTO = MyApplication.getApplication().getShopCartSelectProductsDTO();
        if (shopCartSelectProductsDTO != null) {
            assignViews(shopCartSelectProductsDTO);
        }
    }

    private void assignViews(ShopCartSelectProductsDTO shopCartSelectProductsDTO) {
        topArea = (RelativeLayout) findViewById(R.id.top_area);
        layoutReturn = (LinearLayout) findViewById(R.id.layout_return);
        layoutReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title_text);
        titleRight = (TextView) findViewById(R.id.title_right);
        shopcartBuyproductsDetailsContent = (ListView) findViewById(R.id.shopcart_buyproducts_details_content);


        // For example, two sellers with 2 and 3 details give five map entries, and the title reads
        // "共5件". If two keys are equal under their equals method, the later put overwrites the
        // seller name and the count drops.
        for (int i = 0; i < shopCartSelectProductsDTO.getData().size(); i++) {

            for (int j = 0; j < shopCartSelectProductsDTO.getData().get(i).getDetail_list().size(); j++) {

                shopCartSelectProductsMap.put(shopCartSelectProductsDTO.getData().get(i).getDetail_list().get(j), shopCartSelectProductsDTO.getData().get(i).getSeller_name());
            }
        }

        // The count is the number of distinct detail entries, not a sum of quantities.
        titleRight.setText("共" + shopCartSelectProductsMap.size() + "件");

        ShopCartBuyProductsAdaper shopCartBuyProductsAdaper = new ShopCartBuyProductsAdaper(context, shopCartSelectProductsMap);
        shopcartBuyproductsDetailsContent.setAdapter(shopCartBuyProductsAdaper);
    }


    @Override
    protected void initView() {


    }


}
