/*
 * Activity screen that creates a new delivery address or edits an existing one, depending on the
 * extras it was started with. onCreate copies the Intent extras into fields and prefills the form
 * through assignViews. Tapping the area row builds a three-level province/city/county picker from
 * the bundled address.json asset, and the picker's callback stores the chosen names and IDs.
 * Tapping confirm checks the phone format and the required fields, then posts either an update
 * request or an add request and finishes the screen when the response status is "true". The picker
 * callback and the confirm handler share the name-to-ID maps and the provinceID/cityID/countyID
 * fields, so the region IDs exist only after a picker selection, or in edit mode after the confirm
 * handler rebuilds the maps.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.bean.AddressInfo;
import com.quavator.http.ConstValue;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastShow;
import com.quavator.util.ToastUtil;
import com.quavator.util.Utils;
import com.quavator.view.PickerView.CityPicker.FileUtil;
import com.quavator.view.PickerView.CityPicker.lib.OptionsPopupWindow;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.orhanobut.dialogplus.DialogPlus;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles its own clicks: onClick dispatches on the view id for the back button, the area row and
 * the confirm button, which are the only views given this listener in assignViews.
 */
public class DeliveryAddressAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared title-bar views found in assignViews; only the title text, the right-hand text
     * visibility and the back click are set here.
     */
    private RelativeLayout common_title;
    private TextView tv_title;
    private TextView tv_top_right;
    private TextView imgbtn_back;

    /**
     * Form inputs; their current text, not the extras, is what gets sent on confirm.
     */
    private EditText consigneeName;
    private EditText consigneePhone;
    private RelativeLayout consigneeAreaSelect;
    private TextView consigneeArea;
    private EditText consigneeStreet;
    private EditText consigneeEmail;
    private TextView addAddressConfirm;

    /**
     * Region IDs written only by the picker callback. They stay null until the user picks an area,
     * and countyID becomes an empty string when the chosen city has no sub-areas.
     */
    private String provinceID;
    private String cityID;
    private String countyID;
    /**
     * Replaced with a new popup on every tap of the area row.
     */
    OptionsPopupWindow pwOptions;
    public Context context;

    /**
     * Raw values from the launching Intent. On confirm, edit mode is chosen only when name, phone,
     * area, street and addressId are all non-null; otherwise the add path runs.
     */
    String delivery_address_name;
    String delivery_address_phone;
    String delivery_address_area;
    String delivery_address_area1;
    String delivery_address_area2;
    String delivery_address_area3;
    String delivery_address_street;
    String delivery_address_addressId;


    /**
     * Parallel picker data: options2Items.get(i) holds the cities of options1Items.get(i), and
     * options3Items.get(i).get(j) holds the sub-areas of that city, as an empty list when it has
     * none.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Name-path to ID lookups keyed by space-joined names: "P" for a province, "P C" for a city,
     * "P C D" for a county. Later entries with the same path overwrite earlier ones, and nothing
     * clears these maps, so repeated builds just re-put the same keys.
     */
    private Map<String, String> mapProvince = new HashMap<>();
    private Map<String, String> mapCity = new HashMap<>();
    private Map<String, String> mapCounty = new HashMap<>();


    /**
     * Reads the optional edit extras before assigning views, because assignViews needs them to
     * prefill the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_view_add);
        context = this;
        // A null bundle means a plain "add" launch, so every delivery_address_* field stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            delivery_address_name = bundle.getString("delivery_address_name");
            delivery_address_phone = bundle.getString("delivery_address_phone");
            delivery_address_area1 = bundle.getString("delivery_address_area1");
            delivery_address_area2 = bundle.getString("delivery_address_area2");
            delivery_address_area3 = bundle.getString("delivery_address_area3");
            // Builds the display text with a trailing space. For example, area1 "P", area2 "C" and
            // area3 "D" give "P C D ", while an empty area3 gives "P C ".
            if (!TextUtils.isEmpty(delivery_address_area3)) {
                delivery_address_area = delivery_address_area1 + " " + delivery_address_area2 + " " + delivery_address_area3 + " ";
            } else {
                delivery_address_area = delivery_address_area1 + " " + delivery_address_area2 + " ";
            }

            delivery_address_street = bundle.getString("delivery_address_street");
            delivery_address_addressId = bundle.getString("delivery_address_addressId");

        }
        // Must follow setContentView, since assignViews looks up views in that layout.
        assignViews(delivery_address_name, delivery_address_phone, delivery_address_area, delivery_address_street);
    }

    /**
     * Left empty; view lookup and listener wiring happen in assignViews, called from onCreate.
     */
    @Override
    protected void initView() {

    }

    /**
     * The parameters shadow the fields of the same names. A null argument leaves the matching view
     * at its layout default instead of writing the text "null".
     */
    private void assignViews(String delivery_address_name, String delivery_address_phone, String delivery_address_area, String delivery_address_street) {

        consigneeName = (EditText) findViewById(R.id.consignee_name);
        if (delivery_address_name != null) {
            consigneeName.setText(delivery_address_name);
        }
        consigneePhone = (EditText) findViewById(R.id.consignee_phone);
        if (delivery_address_phone != null) {
            consigneePhone.setText(delivery_address_phone);
        }
        consigneeAreaSelect = (RelativeLayout) findViewById(R.id.consignee_area_select);
        consigneeArea = (TextView) findViewById(R.id.consignee_area);
        if (delivery_address_area != null) {
            consigneeArea.setText(delivery_address_area);
        }
        consigneeStreet = (EditText) findViewById(R.id.consignee_street);
        if (delivery_address_street != null) {
            consigneeStreet.setText(delivery_address_street);
        }
        consigneeEmail = (EditText) findViewById(R.id.consignee_email);
        addAddressConfirm = (TextView) findViewById(R.id.add_address_confirm);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // Sets the header title text to the address-info label.
        tv_title.setText("地址信息");
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        // Hides the right-hand title action, since this screen has no use for it.
        tv_top_right.setVisibility(View.GONE);
        common_title = (RelativeLayout) findViewById(R.id.common_title);
        common_title.setVisibility(View.VISIBLE);
        imgbtn_back = (TextView) findViewById(R.id.imgbtn_back);

        // Only these three views route to onClick; the email field and the title views are not
        // clickable here.
        imgbtn_back.setOnClickListener(this);
        addAddressConfirm.setOnClickListener(this);
        consigneeAreaSelect.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. The back case closes the screen, the area case opens
     * the region picker, and the confirm case validates the form and submits it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.consignee_area_select:
//                判断地址数据是否为空
                String address = FileUtil.readAssets(context, "address.json");
                if (address != null) {
                    // A null parse result falls to the else branch, which toasts a parse-failure
                    // message.
                    final AddressInfo addressInfo = GsonUtils.changeGsonToBean(address, AddressInfo.class);
                    if (addressInfo != null) {
                        //                        地址选择器
                        pwOptions = new OptionsPopupWindow(this);
                        options1Items.clear();
                        options2Items.clear();
                        options3Items.clear();
                        for (int i = 0; i < addressInfo.getData().size(); i++) {
                            mapProvince.put(addressInfo.getData().get(i).getName(), addressInfo.getData().get(i).getId());
                            // A province with no city list still gets a mapProvince entry but is
                            // left out of options1Items. Picker indices therefore count only
                            // provinces that have cities and may not match addressInfo.getData()
                            // indices.
                            if (addressInfo.getData().get(i).getData1() != null) {
                                options1Items.add(addressInfo.getData().get(i).getName());
                                ArrayList<String> options2Items_01 = new ArrayList<String>();
                                ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<ArrayList<String>>();
                                for (int j = 0; j < addressInfo.getData().get(i).getData1().size(); j++) {
                                    options2Items_01.add(addressInfo.getData().get(i).getData1().get(j).getName());
                                    // The city key uses the same "province city" format that the
                                    // selection callback and the edit path build later, so the
                                    // lookups only succeed if the name spacing matches exactly.
                                    mapCity.put(addressInfo.getData().get(i).getName() + " " + addressInfo.getData().get(i).getData1().get(j).getName(), addressInfo.getData().get(i).getData1().get(j).getId());

                                    // A city with no sub list still gets an entry in
                                    // options3Items_01, the empty list at the else branch below,
                                    // which keeps index j aligned between the city list and its
                                    // sub-area lists.
                                    if (addressInfo.getData().get(i).getData1().get(j).getSub() != null) {
                                        ArrayList<String> options3Items_01_01 = new ArrayList<String>();
                                        for (int k = 0; k < addressInfo.getData().get(i).getData1().get(j).getSub().size(); k++) {
                                            options3Items_01_01.add(addressInfo.getData().get(i).getData1().get(j).getSub().get(k).getName());

                                            // County key "province city county" matches the text
                                            // tx the callback builds, so mapCounty.get(tx) finds
                                            // this ID.
                                            mapCounty.put(addressInfo.getData().get(i).getName() + " " + addressInfo.getData().get(i).getData1().get(j).getName() + " " + addressInfo.getData().get(i).getData1().get(j).getSub().get(k).getName(),
                                                    addressInfo.getData().get(i).getData1().get(j).getSub().get(k).getId());
                                        }
                                        options3Items_01.add(options3Items_01_01);
                                    } else {
                                        options3Items_01.add(new ArrayList<String>());
                                    }
                                }
                                options2Items.add(options2Items_01);
                                options3Items.add(options3Items_01);
                            }
                        }
                        // The three lists are passed together; their outer sizes match because
                        // each province with cities adds exactly one entry to each list.
                        pwOptions.setPicker(options1Items, options2Items, options3Items, true);
                        pwOptions.setLabels("", "", "");
                        // Opens on the first province, its first city and that city's first
                        // sub-area.
                        pwOptions.setSelectOptions(0, 0, 0);
                        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {
                                String tx;
                                if (options3Items.get(options1).get(option2).size() == 0) {
                                    tx = options1Items.get(options1) + " "
                                            + options2Items.get(options1).get(option2);
                                    countyID = "";
                                } else {
                                    tx = options1Items.get(options1) + " "
                                            + options2Items.get(options1).get(option2) + " "
                                            + options3Items.get(options1).get(option2).get(options3);
                                    // tx doubles as both the visible area text and the mapCounty
                                    // key, since both use single-space separators and no trailing
                                    // space.
                                    countyID = mapCounty.get(tx);
                                }
                                consigneeArea.setText(tx);
                                // Province and city IDs come from the same name paths used when
                                // the maps were filled. They are set on every selection, so the
                                // confirm handler's provinceID/cityID check passes after any pick.
                                provinceID = mapProvince.get(options1Items.get(options1));
                                cityID = mapCity.get(options1Items.get(options1) + " " + options2Items.get(options1).get(option2));
                            }
                        });
                        // Anchored to the confirm button only to get a window token;
                        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the
                        // screen.
                        pwOptions.showAtLocation(addAddressConfirm,
                                Gravity.BOTTOM, 0, 0);
                    } else {
                        ToastUtil.showToast(context, "无法解析");
                    }
                }
                break;
            case R.id.add_address_confirm:
                // The phone format check runs before any other validation. If it fails, only the
                // format-error toast at the end of this case is shown.
                if (Utils.isMobile(consigneePhone.getText().toString())) {

                    // Edit mode depends on the extras passed at launch, not on what the user has
                    // since typed, so clearing a field in the form does not switch to add mode.
                    if (delivery_address_name != null && delivery_address_phone != null && delivery_address_area != null && delivery_address_street != null && delivery_address_addressId != null) {

                        //                判断地址数据是否为空
                        String addressResult = FileUtil.readAssets(context, "address.json");
                        AddressInfo addressInfo = GsonUtils.changeGsonToBean(addressResult, AddressInfo.class);
                        if (addressInfo != null) {
                            for (int i = 0; i < addressInfo.getData().size(); i++) {
                                mapProvince.put(addressInfo.getData().get(i).getName(), addressInfo.getData().get(i).getId());
                                if (addressInfo.getData().get(i).getData1() != null) {
                                    for (int j = 0; j < addressInfo.getData().get(i).getData1().size(); j++) {
                                        mapCity.put(addressInfo.getData().get(i).getName() + " " + addressInfo.getData().get(i).getData1().get(j).getName(), addressInfo.getData().get(i).getData1().get(j).getId());
                                        if (addressInfo.getData().get(i).getData1().get(j).getSub() != null) {
                                            for (int k = 0; k < addressInfo.getData().get(i).getData1().get(j).getSub().size(); k++) {
                                                mapCounty.put(addressInfo.getData().get(i).getName() + " " + addressInfo.getData().get(i).getData1().get(j).getName() + " " + addressInfo.getData().get(i).getData1().get(j).getSub().get(k).getName(),
                                                        addressInfo.getData().get(i).getData1().get(j).getSub().get(k).getId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The form's current text is sent, while the region IDs come from the
                        // picker fields or, failing that, from the original extras below.
                        String name = consigneeName.getText().toString();
                        String addressDetails = consigneeStreet.getText().toString();
                        String phone = consigneePhone.getText().toString();
                        String email = consigneeEmail.getText().toString();
                        String provinceid = provinceID;
                        String cityid = cityID;
                        String countyid = countyID;
//                验证
                        if (!TextUtils.isEmpty(name)) {
                            if (!TextUtils.isEmpty(phone)) {
                                if (!TextUtils.isEmpty(addressDetails)) {
                                    // No picker selection was made in this session, so the IDs are
                                    // looked up from the launch extras' names. For example, area1
                                    // "P", area2 "C" and area3 "D" give the keys "P", "P C" and "P
                                    // C D".
                                    if (provinceid == null || cityid == null) {
                                        provinceid = mapProvince.get(delivery_address_area1);
                                        cityid = mapCity.get(delivery_address_area1 + " " + delivery_address_area2);
                                        countyid = mapCounty.get(delivery_address_area1 + " " + delivery_address_area2 + " " + delivery_address_area3);
                                        // All parameters travel in the query string. Free-text
                                        // fields are escaped with Uri.encode, while the session
                                        // id, address id and region IDs are appended as they are.
                                        String url = "http://shop.example/" + ConstValue.UPDATE_ADDRESS
                                                + "?sessionId=" + MyApplication.getApplication().getSessionID() +
                                                "&addressId=" + delivery_address_addressId +
                                                "&consignee=" + Uri.encode(name) +
                                                "&provinceId=" + provinceid +
                                                "&cityId=" + cityid +
                                                "&districtId=" + countyid +
                                                "&address=" + Uri.encode(addressDetails) +
                                                "&mobile=" + Uri.encode(phone) +
                                                "&email=" + Uri.encode(email) +
                                                "&isDefault=Y";
                                        // Sends a POST with no form body, carrying only the query
                                        // parameters above and the app's User-Agent header.
                                        OkHttpUtils
                                                .post()
                                                .url(url)
                                                .addHeader("User-Agent",
                                                        MyApplication.getApplication().getUserAgent()).build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e) {
                                                        SVProgressHUD.dismiss(context);
                                                        LogUtils.i("请求失败");
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        Map<String, Object> result = GsonUtils.changeGsonToMaps(response);
                                                        // Success only when the parsed status equals the
                                                        // string "true", in which case the screen closes and
                                                        // the caller sees the edit.
                                                        if (result != null && "true".equals(result.get("status"))) {
                                                            finish();
                                                        } else {
                                                            // Falls back to a generic save-failed message when
                                                            // the response could not be parsed; otherwise it
                                                            // shows the server's msg field.
                                                            ToastUtil.showToast(context, result == null ? "保存失败" : (String) result.get("msg"));
                                                        }
                                                    }
                                                });
                                    } else {
                                        // The user picked a new area in the picker, so the IDs
                                        // from its callback are used as they are, including an
                                        // empty countyID for cities without sub-areas.
                                        String url = "http://shop.example/" + ConstValue.UPDATE_ADDRESS
                                                + "?sessionId=" + MyApplication.getApplication().getSessionID() +
                                                "&addressId=" + delivery_address_addressId +
                                                "&consignee=" + Uri.encode(name) +
                                                "&provinceId=" + provinceid +
                                                "&cityId=" + cityid +
                                                "&districtId=" + countyid +
                                                "&address=" + Uri.encode(addressDetails) +
                                                "&mobile=" + Uri.encode(phone) +
                                                "&email=" + Uri.encode(email) +
                                                "&isDefault=Y";
                                        OkHttpUtils
                                                .post()
                                                .url(url)
                                                .addHeader("User-Agent",
                                                        MyApplication.getApplication().getUserAgent()).build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e) {
                                                        SVProgressHUD.dismiss(context);
                                                        LogUtils.i("请求失败");
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        Map<String, Object> result = GsonUtils.changeGsonToMaps(response);
                                                        if (result != null && "true".equals(result.get("status"))) {
                                                            finish();
                                                        } else {
                                                            ToastUtil.showToast(context, result == null ? "保存失败" : (String) result.get("msg"));
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    ToastUtil.showToast(context, "收货地址不能为空");
                                }
                            } else {
                                ToastUtil.showToast(context, "收货人手机号不能为空");
                            }
                        } else {
                            ToastUtil.showToast(context, "收货人姓名不能为空");
                        }
                    } else {
                        // Add mode: the same three required-field checks as the edit path, but
                        // here a region must have been chosen in the picker.
                        String name = consigneeName.getText().toString();
                        String addressDetails = consigneeStreet.getText().toString();
                        String phone = consigneePhone.getText().toString();
                        String email = consigneeEmail.getText().toString();
                        String provinceid = provinceID;
                        String cityid = cityID;
                        String countyid = countyID;

//                验证
                        if (!TextUtils.isEmpty(name)) {
                            if (!TextUtils.isEmpty(phone)) {
                                if (!TextUtils.isEmpty(addressDetails)) {
                                    // Both IDs must come from a picker selection, since add mode
                                    // has no launch names to fall back on. countyid can be the
                                    // empty string and is still sent.
                                    if (provinceid != null && cityid != null) {
                                        String sessionID = MyApplication.getApplication().getSessionID();
                                        // Without a session id no request is made and no message
                                        // is shown; the screen simply stays open.
                                        if (!TextUtils.isEmpty(sessionID)) {
                                            // Same query layout as the update request but without
                                            // addressId, so the server creates a new record.
                                            String url = "http://shop.example/" + ConstValue.ADD_ADDRESS
                                                    + "?sessionId=" + sessionID +
                                                    "&consignee=" + Uri.encode(name) +
                                                    "&provinceId=" + provinceid +
                                                    "&cityId=" + cityid +
                                                    "&districtId=" + countyid +
                                                    "&address=" + Uri.encode(addressDetails) +
                                                    "&mobile=" + Uri.encode(phone) +
                                                    "&email=" + Uri.encode(email) +
                                                    "&isDefault=Y";


                                            OkHttpUtils
                                                    .post()
                                                    .url(url)
                                                    .addHeader("User-Agent",
                                                            MyApplication.getApplication().getUserAgent()).build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e) {
                                                            SVProgressHUD.dismiss(context);
                                                            LogUtils.i("请求失败");
                                                        }

                                                        @Override
                                                        public void onResponse(String response) {
                                                            Map<String, Object> result = GsonUtils.changeGsonToMaps(response);
                                                            // As in edit mode, only the string status "true"
                                                            // closes the screen.
                                                            if (result != null && "true".equals(result.get("status"))) {
                                                                finish();
                                                            } else {
                                                                ToastUtil.showToast(context, result == null ? "保存失败" : (String) result.get("msg"));
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        // Reached when provinceID or cityID is still null because
                                        // the area picker was never confirmed.
                                        ToastUtil.showToast(context, "请选择收货人地区");
                                    }
                                } else {
                                    ToastUtil.showToast(context, "街道地址不能为空");
                                }
                            } else {
                                ToastUtil.showToast(context, "收货人手机号不能为空");
                            }
                        } else {
                            ToastUtil.showToast(context, "收货人姓名不能为空");
                        }
                    }

                } else {
                    // Shown for any phone text that Utils.isMobile rejects, including an empty
                    // field, before the required-field checks run.
                    ToastShow.toastShow(context, "手机号码格式错误！");
                }

                break;
        }
    }

    /**
     * Wires the dialog's confirm-labelled view to dismiss the same DialogPlus instance that is
     * passed in. The dialog's layout must contain add_address_queding, or findViewById returns
     * null.
     */
    private void initDiaLog(final DialogPlus dialog) {
        TextView add_address_queding = (TextView) dialog.findViewById(R.id.add_address_queding);
        add_address_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
