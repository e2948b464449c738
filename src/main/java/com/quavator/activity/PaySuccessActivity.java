/*
 * Confirms a payment. Its one button opens MainActivity with the home fragment named in the
 * "ShowFragment" extra, sets the application's pay success flag to "paySuccess", and closes this
 * screen.
 */
package com.quavator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        TextView go_to_home = (TextView) findViewById(R.id.go_to_home);
        go_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMainActivity = new Intent(PaySuccessActivity.this, MainActivity.class);
                intentMainActivity.putExtra("ShowFragment", "mSeller_HomePageFragment");
                startActivity(intentMainActivity);
                // PaymentActivity.onResume reads this flag. When it sees "paySuccess", it routes
                // to MainActivity and resets the flag to "".
                MyApplication.getApplication().setPaySuccess("paySuccess");
                PaySuccessActivity.this.finish();
            }
        });
    }

    @Override
    protected void initView() {

    }
}
