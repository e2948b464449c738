/*
 * Runs the second step of a password reset: the user types a new password twice, and the finish
 * button is enabled only while both fields hold at least 6 characters. Each field is also cut back
 * to 20 characters. On finish, the keyboard is hidden and the two entries are compared; on a
 * match, the phone, code and code id from the launching intent are added as URL parameters to a
 * POST request that carries a User-Agent header. processRegister reads the reply: data present
 * opens a success dialog leading to login, null data opens a dialog leading to registration, and
 * an unreadable reply falls back to showing the server message. The back control asks for
 * confirmation before returning to login.
 */
package com.quavator.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.Regiest1Activity;
import com.quavator.base.BaseActivity;
import com.quavator.bean.VerifyDTO;
import com.quavator.bean.VerifyDTO1;
import com.quavator.http.ConstValue;
import com.quavator.http.HttpClientUtil;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PasswordActivity2 extends BaseActivity implements
		View.OnClickListener {
	private EditText mPwdInput;
	private EditText mPwdConfirm;
	private TextView btnFinish;
	private PasswordActivity2 context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		context = this;
		initView();
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		findViewById(R.id.common_title).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("找回密码");
		TextView imgbtnBack = (TextView) findViewById(R.id.imgbtn_back);
		imgbtnBack.setOnClickListener(this);
		findViewById(R.id.tv_top_right).setVisibility(View.GONE);

		btnFinish = (TextView) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		// The button starts disabled and is enabled only by the text watchers below, once both
		// lengths reach 6.
		btnFinish.setEnabled(false);

		mPwdInput = (EditText) findViewById(R.id.txt_pwdInput);
		// The shared layout has a second pair of password fields, which this screen hides.
		findViewById(R.id.txt_pwdInput1).setVisibility(View.GONE);
		findViewById(R.id.txt_pwdConfirm1).setVisibility(View.GONE);
		mPwdConfirm = (EditText) findViewById(R.id.txt_pwdConfirm);

		mPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both fields are checked, not just the edited one, because typing in either can
				// change the result; for example, 6 characters here but 5 in the confirm field
				// keeps the button disabled.
				if (mPwdConfirm.getText().length() >= 6
						& mPwdInput.getText().length() >= 6) {
					btnFinish.setEnabled(true);
				} else {
					btnFinish.setEnabled(false);
				}
				int len = s.toString().length();
				// 如果输入长度大于20
				if (len > 20) {
					// A 25-character paste is cut to its first 20. setText runs this watcher
					// again, but the new length of 20 stops any further trimming. The cursor is
					// then moved to the end because setText resets it.
					mPwdInput.setText(s.toString().substring(0, 20));
					// 设置光标位置
					mPwdInput.setSelection(mPwdInput.getText().length());
					Toast.makeText(PasswordActivity2.this,
							" 密码最多输入20个字符！", Toast.LENGTH_LONG).show();
				}

			}
		});
		mPwdConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (mPwdConfirm.getText().length() >= 6
						& mPwdInput.getText().length() >= 6) {
					btnFinish.setEnabled(true);
				} else {
					btnFinish.setEnabled(false);
				}
				int len = s.toString().length();
				// 如果输入长度大于20
				if (len > 20) {
					// Same 20-character cut as the first field, applied to the confirm field.
					mPwdConfirm.setText(s.toString().substring(0, 20));
					// 设置光标位置
					mPwdConfirm.setSelection(mPwdConfirm.getText().length());
					Toast.makeText(PasswordActivity2.this,
							" 密码最多输入20个字符！", Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	public void onRegister() {
		// 键盘收起
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String password = mPwdInput.getText().toString();
		String password1 = mPwdConfirm.getText().toString();
		String url;
		// When the entries differ, only a toast is shown and no request is sent.
		if (password.equals(password1)) {

			Intent intent = getIntent();
			String phone = intent.getStringExtra("phone");
			String code = intent.getStringExtra("verificationCode");
			String codeId = intent.getStringExtra("codeId");

			url = "http://api.example//password/retrieve";

			// With no phone in the intent, nothing is sent and no message is shown.
			if (!TextUtils.isEmpty(phone)) {
				Map<String, Object> params = new HashMap<>();
				params.put(ConstValue.KEY_PASSWORD, password);
				params.put(ConstValue.KEY_REPASSWORD, password1);
				params.put(ConstValue.KEY_PHONE, phone);
				params.put(ConstValue.KEY_CODE, code);
				params.put(ConstValue.KEY_VERIFICATIONCODE, codeId);
				// The parameters are merged into the URL itself, and no form body is added to the
				// POST built below.
				url = HttpClientUtil.getUrl(url, params);
				OkHttpUtils
						.post()
						.url(url)
						.addHeader("User-Agent",
								MyApplication.getApplication().getUserAgent())
						.build().execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e) {
								Toast.makeText(PasswordActivity2.this,
										"网络链接异常，请检查网络 或稍后再试！",
										Toast.LENGTH_LONG).show();
								LogUtils.i("请求失败");
							}

							@Override
							public void onResponse(String response) {
								processRegister(response);
								LogUtils.i(response);
							}
						});

			}

		} else {
			Toast.makeText(PasswordActivity2.this, "两次输入密码不一致",
					Toast.LENGTH_LONG).show();
		}

	}

	private void processRegister(String result) {

		VerifyDTO verifydto = GsonUtils.changeGsonToBean(result,
				VerifyDTO.class);
		LogUtils.i(result);
		// A null result means the reply could not be turned into a VerifyDTO, so the else branch
		// tries the other shape.
		if (verifydto != null) {
			
			// A present data object is taken as success; null data shows the second dialog, which
			// sends the user to registration.
			if(verifydto.getData()!=null){
				String flag = verifydto.getData().getFlag();
				DialogPlus dialog = DialogPlus.newDialog(context)
						.setGravity(Gravity.CENTER).setPadding(0, 0, 0, 0)
						.setContentHolder(new ViewHolder(R.layout.tooltip)).create();
				initDiaLog(dialog, flag);
				dialog.show();
			}else{
				DialogPlus dialog = DialogPlus.newDialog(context).setGravity(Gravity.CENTER)
						.setPadding(0, 0, 0, 0).setContentHolder(new ViewHolder(R.layout.tooltip1))
						.create();
				initDiaLog1(dialog);
				dialog.show();
			}
			
		} else {
			// The fallback only shows a message when one can be read; otherwise the reply is
			// dropped silently.
			VerifyDTO1 verifydto1 = GsonUtils.changeGsonToBean(result,
					VerifyDTO1.class);
			if (verifydto1 != null && verifydto1.getMsg() != null)
				Toast.makeText(PasswordActivity2.this, verifydto1.getMsg(),
						Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Wires the button in the layout shown when data is null: it opens registration and closes the
	 * dialog.
	 */
	private void initDiaLog1(final DialogPlus dialog) {
		TextView see1 = (TextView) dialog.findViewById(R.id.see);
		see1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PasswordActivity2.this,
						Regiest1Activity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Wires the success dialog: it sets the congratulation text, and its button opens login and
	 * closes the dialog.
	 */
	private void initDiaLog(final DialogPlus dialog, final String flag) {
		TextView see = (TextView) dialog.findViewById(R.id.see);
		TextView congrats = (TextView) dialog.findViewById(R.id.congrats);
		congrats.setText("恭喜你重置成功");
		see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PasswordActivity2.this,
						LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			onBacktrack();
			break;
		case R.id.btn_finish:
			onRegister();
			break;
		default:
			break;
		}

	}

	private void onBacktrack() { // 键盘收起
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		AlertView mAlertView = new AlertView("提示", "确定放弃找回密码？", null,
				new String[] { "取消", "确定" }, null, this, AlertView.Style.Alert,
				new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						// Position 0 is the first button and does nothing here; only position 1
						// opens login with a fade transition and finishes this screen.
						if (position != 0) {
							switch (position) {
							case 1: {
								Intent intent = new Intent(
										PasswordActivity2.this,
										LoginActivity.class);
								startActivity(intent);
								// The transition is set right after startActivity so that it
								// applies to this switch of screens.
								context.overridePendingTransition(
										R.anim.fade_in_center,
										R.anim.fade_out_center);
								finish();
								break;
							}
							}
						}
					}
				});
		mAlertView.show();
	}

}
