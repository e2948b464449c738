/*
 * Collects a doorplate number in two parts, plus an optional shop name, for adding a payment
 * entry. On next step the parts are joined as "<a>号附<b>号" and compared with the already-bound
 * numbers passed in the intent. If the number is not in that list, it is posted to the server
 * existence check. A "true" status with non-empty data, which is treated as a contact phone, opens
 * SellerValidatePhoneActivity for a result. When that activity returns, this one sets result 1 and
 * finishes.
 */
package com.quavator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.PayStoreListDTO;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SellerFirstPaymentActivity extends Activity implements View.OnClickListener {
    private Button nextstep;
    private SellerFirstPaymentActivity context;
    private EditText et_room_number;
    private EditText et_room_number_vice;
    private EditText et_shop_name;
    /**
     * The initial empty list is replaced in initView by the intent extra, which may be null; a
     * null list skips the local duplicate check.
     */
    private ArrayList<String> doorplateNumber = new ArrayList<String>();
    /**
     * Reset before each check. It becomes false when the joined number matches any entry in
     * doorplateNumber.
     */
    private boolean canAdd = true;
    private List<PayStoreListDTO.DataBean> addressLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerfirstpayment);
        context = this;
        initView();
    }

    protected void initView() {
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_right).setVisibility(View.GONE);
        doorplateNumber = getIntent().getStringArrayListExtra("doorplateNumber");
        LogUtils.e(doorplateNumber + " 号附 ");
        TextView imgbtnBack = (TextView) findViewById(R.id.imgbtn_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        et_room_number = (EditText) findViewById(R.id.et_room_number);
        et_room_number_vice = (EditText) findViewById(R.id.et_room_number_vice);
        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
        tv_title.setText("新增缴费页面");
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard through the window token of the focused view before
                // closing.
                imm.hideSoftInputFromWindow(SellerFirstPaymentActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });
        nextstep = (Button) findViewById(R.id.next_step);
        nextstep.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.next_step:

                // Both parts must be non-empty before trimming; otherwise the toast after this
                // block is shown.
                if (!TextUtils.isEmpty(et_room_number.getText()) && !TextUtils.isEmpty(et_room_number_vice.getText())) {
                    //需要比较是否有一样的门牌号 如果有就提示
                    String room_number = et_room_number.getText().toString().trim();
                    String room_number_vice = et_room_number_vice.getText().toString().trim();
                    // For example, the parts "12" and "3" become the doorplate "12号附3号" that is
                    // sent to the server.
                    String url = "http://gsc.example/serviceItem/roomNumberIsExist?" + "doorplateNumber=" + room_number + "号附" + room_number_vice + "号";
                    LogUtils.e(room_number + "号附" + room_number_vice + "号");

                    canAdd = true;
                    if (doorplateNumber != null) {
                        for (int i = 0; i < doorplateNumber.size(); i++) {
                            String number = doorplateNumber.get(i);
                            // The loop does not stop at a match, so a number listed twice shows
                            // the toast twice.
                            if (number.equals(room_number + "号附" + room_number_vice + "号")) {
                                Toast.makeText(context, "门牌号已绑定！", Toast.LENGTH_LONG).show();
                                canAdd = false;
                            }
                        }
                    }
                    if (canAdd) {
                        IsDoorplateNumberExist(url, room_number + "号附" + room_number_vice + "号");
                    }
                    // Returns so that the empty-field toast below is reached only when a part is
                    // missing.
                    return;
                }
                Toast.makeText(context, "门牌号不能为空哦！", Toast.LENGTH_LONG).show();
                break;
        }

    }

    private void IsDoorplateNumberExist(final String url, String doorplateNumber) {
        LogUtils.e(doorplateNumber);
        // A final copy is needed so that the anonymous callback can read the number.
        final String finalDoorplateNumber = doorplateNumber;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures only show a toast; the user can tap next step again.
                        Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i(response);
                        // The response is parsed into a map; "status" and "msg" are read as
                        // strings, and a null map is ignored.
                        Map map = GsonUtils.changeGsonToMaps(response);
                        if (map != null) {
                            String msg = (String) map.get("msg");
                            String status = (String) map.get("status");
                            if ("true".equals(status)) {
                                String contactPhone = (String) map.get("data");
                                // A "true" status with empty data does nothing.
                                if (!TextUtils.isEmpty(contactPhone)) {
                                    Intent intentSellerValidatePhoneActivity = new Intent(context, SellerValidatePhoneActivity.class);
                                    intentSellerValidatePhoneActivity.putExtra("doorplateNumber", finalDoorplateNumber);
                                    intentSellerValidatePhoneActivity.putExtra("contactPhone", contactPhone);
                                    if (!TextUtils.isEmpty(et_shop_name.getText().toString().trim())) {
                                        intentSellerValidatePhoneActivity.putExtra("et_shop_name", et_shop_name.getText().toString().trim());
                                    } else {
                                        // Without a typed shop name, the default "我的店铺" is sent.
                                        intentSellerValidatePhoneActivity.putExtra("et_shop_name", "我的店铺");
                                    }
                                    // The "type" extra this activity was started with is passed on
                                    // unchanged.
                                    String type = getIntent().getStringExtra("type");
                                    intentSellerValidatePhoneActivity.putExtra("type", type);

                                    // Request code 2 is the one that onActivityResult checks.
                                    startActivityForResult(intentSellerValidatePhoneActivity, 2);
                                    context.overridePendingTransition(R.anim.fade_in_center,
                                            R.anim.fade_out_center);
                                }
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Error("Test", "requestCode=" + requestCode);
        // The result code is not examined. Any return from request 2, including a back press, sets
        // result 1 and closes this screen.
        if (requestCode == 2) {

            setResult(1);
            finish();
        }

    }
}
