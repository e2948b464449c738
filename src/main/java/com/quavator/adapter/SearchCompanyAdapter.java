/*
 * Draws company search results as list rows with name, main business, address and a set of badge
 * icons. Text comes from the entry at the given position. Each badge's visibility follows a string
 * code on that entry: a membership level controls two badges, and three Y flags control one badge
 * each.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.SearchResultCompanyDTO;
import com.quavator.bean.SearchResultProductDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class SearchCompanyAdapter extends MyBaseAdapter<SearchResultProductDTO, ListView>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<SearchResultCompanyDTO.DataEntity.CompanyListEntity> lists;

    public SearchCompanyAdapter(Context context, List<SearchResultCompanyDTO.DataEntity.CompanyListEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // Expects a non-null list; the count is simply its size.
        return lists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_searchcompany, null, false);
        }


        TextView tv_companyname = ViewHolder.get(convertView, R.id.tv_companyname);
        TextView tv_company_business = ViewHolder.get(convertView, R.id.tv_company_business);
        TextView tv_company_address = ViewHolder.get(convertView, R.id.tv_company_address);
        ImageView chengshangtong_img = ViewHolder.get(convertView, R.id.chengshangtong_img);
        ImageView vip_img = ViewHolder.get(convertView, R.id.vip_img);
        ImageView gerenshiming_img = ViewHolder.get(convertView, R.id.gerenshiming_img);
        ImageView qiyeshiti_img = ViewHolder.get(convertView, R.id.qiyeshiti_img);
        ImageView qiyeshenfen_img = ViewHolder.get(convertView, R.id.qiyeshenfen_img);
        if (lists != null && lists.get(position) != null) {
            tv_companyname.setText(lists.get(position).getEnterprise());
            tv_company_business.setText("主营：" + lists.get(position).getBusinessName());
            // Province, city and street address are joined with no separator.
            tv_company_address.setText(lists.get(position).getProvince() + lists.get(position).getCity() + lists.get(position).getAddress());
        }
        // Each entry must be non-null here, because its badge codes are read directly.
        String evip=lists.get(position).getEvip();
        String credit=lists.get(position).getCredit();
        String realTag=lists.get(position).getNameStatus();
        String stroeTag=lists.get(position).getStoreStatus();
        // pt hides both membership badges, cst shows only the first, and vip shows both; any other
        // code, null included, changes neither badge.
        if ("pt".equals(evip)){
            chengshangtong_img.setVisibility(View.GONE);
            vip_img.setVisibility(View.GONE);
        }else if ("cst".equals(evip)){
            chengshangtong_img.setVisibility(View.VISIBLE);
            vip_img.setVisibility(View.GONE);
        }else if ("vip".equals(evip)){
            chengshangtong_img.setVisibility(View.VISIBLE);
            vip_img.setVisibility(View.VISIBLE);
        }

        // Each flag shows its badge only for exactly "Y"; null or any other value hides it, so a
        // recycled row never keeps a badge from an earlier row.
        if ("Y".equals(credit)){
            qiyeshenfen_img.setVisibility(View.VISIBLE);
        }else{
            qiyeshenfen_img.setVisibility(View.GONE);
        }

        if ("Y".equals(realTag)){
            gerenshiming_img.setVisibility(View.VISIBLE);
        }else{
            gerenshiming_img.setVisibility(View.GONE);
        }

        if ("Y".equals(stroeTag)){
            qiyeshiti_img.setVisibility(View.VISIBLE);
        }else{
            qiyeshiti_img.setVisibility(View.GONE);
        }



        return convertView;
    }
}
