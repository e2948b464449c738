/*
 * Lists companies, each with its name, main business, address and a group of badge icons. The
 * membership level from getEvip decides two badges. Three "Y"/other tags from getProveTag,
 * getRealTag and getStoreTag decide the identity, real-name and physical-store badges. Each of the
 * three tag badges is set on both branches of its check, so a recycled row never keeps a tag badge
 * from its previous company. A null entry leaves the row as it was and returns early.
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
import com.quavator.bean.ConcernAboutMeDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class ConcernAboutMe1Adapter extends MyBaseAdapter<ConcernAboutMeDTO, ListView> implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ConcernAboutMeDTO.CompanyListEntity> data;

    public ConcernAboutMe1Adapter(Context context, List<ConcernAboutMeDTO.CompanyListEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count is the size of the list passed to the constructor.
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the company-search row layout, and inflates only when no recycled row is
            // given.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchcompany, null, false);
        }
        TextView tv_companyname = ViewHolder.get(convertView, R.id.tv_companyname);
        TextView tv_company_business = ViewHolder.get(convertView, R.id.tv_company_business);
        TextView tv_company_address = ViewHolder.get(convertView, R.id.tv_company_address);
        ImageView chengshangtong_img = ViewHolder.get(convertView, R.id.chengshangtong_img);
        ImageView vip_img = ViewHolder.get(convertView, R.id.vip_img);
        ImageView gerenshiming_img = ViewHolder.get(convertView, R.id.gerenshiming_img);
        ImageView qiyeshiti_img = ViewHolder.get(convertView, R.id.qiyeshiti_img);
        ImageView qiyeshenfen_img = ViewHolder.get(convertView, R.id.qiyeshenfen_img);
        if (data != null && data.get(position) != null) {
            tv_companyname.setText(data.get(position).getTitle());
            // The prefix means "main business:", followed by the company's trades string.
            tv_company_business.setText("主营：" + data.get(position).getTrades());
            tv_company_address.setText(data.get(position).getAddress());
        }
        // A null entry returns before the badges are touched, so text and badges stay as they were
        // from the row's previous binding.
        if (data.get(position) == null) {
            return convertView;
        }

        String evip = data.get(position).getEvip();
        String credit = data.get(position).getProveTag();
        String realTag = data.get(position).getRealTag();
        String stroeTag = data.get(position).getStoreTag();
        // "pt" hides both level badges, "cst" shows only the first, and "vip" shows both. Any
        // other value, including null, leaves both badges as the previous binding set them.
        if ("pt".equals(evip)) {
            chengshangtong_img.setVisibility(View.GONE);
            vip_img.setVisibility(View.GONE);
        } else if ("cst".equals(evip)) {
            chengshangtong_img.setVisibility(View.VISIBLE);
            vip_img.setVisibility(View.GONE);
        } else if ("vip".equals(evip)) {
            chengshangtong_img.setVisibility(View.VISIBLE);
            vip_img.setVisibility(View.VISIBLE);
        }

        //企业身份认证
        if ("Y".equals(credit)) {
            qiyeshenfen_img.setVisibility(View.VISIBLE);
        } else {
            qiyeshenfen_img.setVisibility(View.GONE);
        }
        //个人实名认证
        if ("Y".equals(realTag)) {
            gerenshiming_img.setVisibility(View.VISIBLE);
        } else {
            gerenshiming_img.setVisibility(View.GONE);
        }
        //实体商家认证
        if ("Y".equals(stroeTag)) {
            qiyeshiti_img.setVisibility(View.VISIBLE);
        } else {
            qiyeshiti_img.setVisibility(View.GONE);
        }

        return convertView;
    }

}
