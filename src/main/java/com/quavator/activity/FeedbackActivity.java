/*
 * Collects user feedback, typed or dictated through the iFlytek SpeechRecognizer, and posts it
 * URL-encoded with the session id once it has at least 20 characters. The editor is seeded from
 * the "CompanyIntroduct" extra, and a TextWatcher keeps the "n/200" counter and cursor current.
 * For dictation, the voice button copies the editor text into resultBuffer, shows the recording
 * panel and starts a fresh recognizer. The listener appends recognized words to that buffer, and
 * the end-of-speech, cancel and finish paths write the buffer back and restore the voice button.
 * The back key returns the edited text with result code 2, while back(View) returns an empty
 * string.
 */
package com.quavator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.bean.xfyunBean;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastShow;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Button mVoiceButton;
    private RelativeLayout mVoiceInputing;
    private TextView mWordCount;
    private EditText mEditarea;
    /**
     * Holds the "CompanyIntroduct" extra and is used only to seed the editor; it may be null when
     * the extra is absent.
     */
    private String original;
    /**
     * Stays null until the first voice press and is then replaced on each press, so onResume and
     * the clear dialog check it for null first.
     */
    private SpeechRecognizer mIat;// 语音听写对象
    private Context context;
    /**
     * Frame animation taken from the icon background in onBeginOfSpeech; it stays null if speech
     * never began, hence the null check in the finish handler.
     */
    AnimationDrawable ad;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mWordCount = (TextView) findViewById(R.id.tv_word_nnum);
        mEditarea = (EditText) findViewById(R.id.et_company_introduce);

        original = getIntent().getStringExtra("CompanyIntroduct");
        mEditarea.setText(original);
        // The watcher is attached after the seeding setText, so the counter for the seeded text is
        // set in onStart instead.
        mEditarea.addTextChangedListener(mTextWatcher);
        mVoiceButton=(Button) findViewById(R.id.voice_input);
        mVoiceInputing = (RelativeLayout) findViewById(R.id.voice_inputing);
        TextView clearText=(TextView)findViewById(R.id.tv_clear);
        clearText.setOnClickListener(this);
        mVoiceButton.setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        initView();
    }

    @Override
    protected void onStart() {
        mWordCount.setText(mEditarea.length()+"/200");
        super.onStart();
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.image_voice_icon);
    }

    /**
     * Discards edits by returning an empty "CompanyIntroduct" with result code 2, unlike Back(),
     * which returns the editor text.
     */
    public void back(View v){
        Intent intent=new Intent();
        intent.putExtra("CompanyIntroduct","");
        setResult(2,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.done:
                onPresent();
                break;
            case R.id.tv_clear :
                clear();
                break;

            case R.id.voice_input:
                Animation animation1 = new AlphaAnimation(0.0f, 1.0f);          //设置从透明变成不透明
                animation1.setDuration(400);                                    //设置时长
                mVoiceInputing.setAnimation(animation1);
                animation1.start();
                // replace() rather than append, so each session starts from the current editor
                // text and dictated words land after it without duplicating an earlier session's
                // buffer.
                resultBuffer.replace(0, resultBuffer.length(), mEditarea.getText().toString());
                mVoiceInputing.setVisibility(View.VISIBLE);
                mVoiceButton.setVisibility(View.GONE);
                // Called after the panel is shown; recording() is also where the cancel and finish
                // buttons get their listeners.
                recording();

                break;
            case R.id.tv_voice_cancel:
                Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
                animation2.setDuration(400);                                    //设置时长
                mVoiceInputing.setAnimation(animation2);
                animation2.start();
                mVoiceInputing.setVisibility(View.GONE);
                mVoiceButton.setVisibility(View.VISIBLE);
                // Restores the snapshot plus any words already recognized before cancel; this
                // button only has a listener once recording() has set mIat.
                mEditarea.setText(resultBuffer.toString());
                mIat.cancel();
                break;
            case R.id.tv_voice_finish:
                Animation animation3 = new AlphaAnimation(1.0f, 0.0f);
                animation3.setDuration(400);                                    //设置时长
                mVoiceInputing.setAnimation(animation3);
                animation3.start();
                mVoiceInputing.setVisibility(View.GONE);
                mVoiceButton.setVisibility(View.VISIBLE);
                if (ad != null) ad.stop();
                imageView.setBackgroundResource(R.mipmap.icon_sound_6);
                mEditarea.setText(resultBuffer.toString());
                // stopListening rather than cancel, so the recognizer can still deliver results,
                // and onResult rewrites the editor on the last one.
                mIat.stopListening();
                break;
        }

    }

    /*开始录音*/
    private void recording(){
        // Each session builds a new recognizer set for dictation in Mandarin Chinese, and
        // startListening routes every callback to mRecoListener.
        mIat = SpeechRecognizer.createRecognizer(this, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        mIat.startListening(mRecoListener);


        // Both listeners are set on every recording, so these two cases in onClick only run after
        // mIat exists.
        Button cancelRecord = (Button) findViewById(R.id.tv_voice_cancel);
        cancelRecord.setOnClickListener(this);

        Button finishRecord = (Button) findViewById(R.id.tv_voice_finish);
        finishRecord.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Ends any dictation session still open when the activity comes back to the foreground.
        if(mIat!=null) {
            mIat.cancel();
		}
    }

    /*识别*/
    StringBuffer resultBuffer = new StringBuffer();
    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech(){
            imageView.setBackgroundResource(R.drawable.voice_anim);
            // Stored so onEndOfSpeech and the finish handler can stop the same animation.
            ad=(AnimationDrawable)imageView.getBackground();
            ad.start();
        }

        @Override
        public void onEndOfSpeech() {
            // Reverts the icon, closes the session and hides the panel, mirroring the finish
            // button.
            ad.stop();
            imageView.setBackgroundResource(R.mipmap.icon_sound_6);
            mIat.stopListening();
            mEditarea.setText(resultBuffer.toString());

            Animation animation4 = new AlphaAnimation(1.0f, 0.0f);
            animation4.setDuration(400);                                    //设置时长
            mVoiceInputing.setAnimation(animation4);
            animation4.start();
            mVoiceInputing.setVisibility(View.GONE);
            mVoiceButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast){
            // Each ws entry holds cw candidates, and every candidate's w is appended in order;
            // e.g. ws [{cw:[{w:"你好"}]},{cw:[{w:"。"}]}] appends "你好。".
            String result = results.getResultString();
            if (!TextUtils.isEmpty(result)){
                Gson gson = new Gson();
                xfyunBean xfyunBean = gson.fromJson(result, xfyunBean.class);
                List<xfyunBean.WSBean> ws = xfyunBean.ws;
                for (int i = 0; i < ws.size(); i++) {
                    List<xfyunBean.CWBean> CWBean = ws.get(i).cw;
                    for (int j = 0; j <CWBean.size() ; j++) {
                        resultBuffer.append(CWBean.get(j).w);
                    }
                }
            }
            // The editor is only rewritten on the final result, so partial results accumulate in
            // the buffer first.
            if (isLast) mEditarea.setText(resultBuffer.toString());

        }

        @Override
        public void onError(SpeechError error) {
            // Errors are shown only while still listening, and the text is cut at the first "(";
            // e.g. "abc(123)" shows "abc".
            if (mIat.isListening()) {
                String errorDesc = error.getPlainDescription(true);
                String errorstr = error.getPlainDescription(true);
                ToastShow.toastShow(FeedbackActivity.this, errorstr.substring(0, errorstr.indexOf("(")));
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }
    };

    /**
     * 实时更新字数
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.Debug("beforeTextChanged" + s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtil.Debug("beforeTextChanged" + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.Debug("Editable" + s.toString());
            // Recounted on every change, including setText from dictation and clearing; 37
            // characters shows "37/200".
            mWordCount.setText(mEditarea.length()+"/200");
            if (!TextUtils.isEmpty(mEditarea.getText().toString())) {
                // Moves the cursor to the end after each change, so dictated text leaves it after
                // the last word.
                mEditarea.setSelection(mEditarea.length());
            }

        }
    };
    /**
     * Confirmation dialog built from a custom layout: both buttons cancel any dictation session,
     * but only confirm empties the editor, which in turn resets the counter to "0/200" through the
     * watcher.
     */
    public void clear()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(FeedbackActivity.this,R.style.Theme_DeviceDefault_Dialog));
        View dialog_view = View.inflate(this, R.layout.dialog_exit_submitdata_notice,null);
        LinearLayout btnConfirm = (LinearLayout) dialog_view.findViewById(R.id.btnconfirm);
        TextView title = (TextView) dialog_view.findViewById(R.id.title);
        title.setText("确定要清空所有的内容?");
        LinearLayout btnCancel = (LinearLayout) dialog_view.findViewById(R.id.btncancel);
        builder.setView(dialog_view);
        final AlertDialog dialog = builder.create();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIat!=null) {
                    mIat.cancel();
                }
                mEditarea.setText("");

                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIat!=null) {
                    mIat.cancel();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Only the first down event of a back press is handled, so holding the key does not call
        // Back() repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Back();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    /**
     * Returns the current editor text as "CompanyIntroduct" with result code 2, and hides the soft
     * keyboard from the focused view before finishing.
     */
    private void Back(){
        Intent intent=new Intent();
        intent.putExtra("CompanyIntroduct",mEditarea.getText().toString());
        setResult(2,intent);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), imm.HIDE_NOT_ALWAYS);
        finish();
    }
    /*提交*/
    private void onPresent(){
        String sessionId = MyApplication.getApplication().getSessionID();
        String details =mEditarea.getText().toString();

        // Texts under 20 characters are refused with a toast and never sent.
        if(mEditarea.length()>=20) {
            // 过滤不能访问的URL字符
            String patternStr = "[^\\u4e00-\\u9fa5\\d\\w\\p{Punct}\\n\\r\\t]";// 把所有的Unicode的符号都去掉
            Pattern p = Pattern.compile(patternStr);
            String sTextContent = p.matcher(details).replaceAll(" ");
            // 对内容做URL编码，避免&、#等字符截断参数
            try {
                // URLEncoder writes spaces as "+", which is turned into "%20"; a literal "+" is
                // already encoded as "%2B" and is left alone, so "a b+" becomes "a%20b%2B".
                details = URLEncoder.encode(sTextContent, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                details = sTextContent.replaceAll(" ", "%20");
            }

            // The content travels in the query string of the POST, which is why it is encoded
            // above.
            String url = "http://feedback.example/feedBack/insertUserFeedBack?sessionId=" + sessionId
                    + "&content=" + details;
            LogUtils.i(url);
            OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(FeedbackActivity.this, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.Error("Test", response);
                    // The status is compared as the string "true"; on success the activity closes,
                    // and otherwise the server's msg is shown.
                    Map data = GsonUtils.changeGsonToMaps(response);
                    if (data != null) {
                        String msg = (String) data.get("msg");
                        String status = (String) data.get("status");
                        if (status.equals("true")) {
                            Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }else{
            Toast.makeText(this , "请填写您的反馈信息（20-200字）",Toast.LENGTH_LONG).show();
        }
    }
}
