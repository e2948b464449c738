/*
 * Scans codes from the camera preview and sends the decoded text to a matching screen. The camera
 * opens only once the preview surface exists and the camera permission is granted, triggered by
 * whichever of surfaceCreated or onResume comes last, and it is released in onPause. Frames arrive
 * one at a time: onPreviewFrame decodes each and re-arms the one-shot callback only when decoding
 * fails, so scanning stops after the first hit. goToPage sends product links to product details,
 * shop links through openShop's lookup to the shop page, other links to the in-app browser and
 * plain text to a toast, finishing this screen on every path.
 */
package com.quavator.zxing.scanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.BrowserActiviay;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.base.BaseActivity;
import com.quavator.bean.CompanyProfileDTO;
import com.quavator.util.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 扫一扫：解码摄像头预览帧，扫到的链接按首页广告链接的方式打开
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * One reader serves every frame; it is reset after each attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sa_capture_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        // 授权后回到本界面时onResume打开摄像头
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing frees the camera for other apps, and nulling the field lets openCamera open a
        // new one on the next onResume.
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void openCamera() {
        // Guards against opening twice, since both onResume and surfaceCreated call this, and
        // quietly waits until the permission is granted.
        if (camera != null || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview; the frame bytes passed to onPreviewFrame keep
            // the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // One-shot: delivers a single frame, so every further decode attempt needs a new
            // registration.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole preview frame; only its leading luminance plane is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            goToPage(multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // 这一帧没有码，解下一帧
            camera.setOneShotPreviewCallback(this);
        } finally {
            // Runs on success and failure alike, clearing decoder state before the next frame.
            multiFormatReader.reset();
        }
    }

    /**
     * 商品链接进商品详情，店铺链接进店铺，其他网址用浏览器打开
     */
    private void goToPage(String href) {
        if (!href.contains("http://")) {
            // 不是链接，显示扫到的内容
            Toast.makeText(this, href, Toast.LENGTH_LONG).show();
            finish();
        } else if (href.contains("tradeportal.example")) {
            if (href.contains("product")) {
                // Skips "product" and the one character after it: for ".../product/123.html" the
                // rest is "123.html", and splitting on ".html" leaves "123" as the product id.
                String substring = href.substring(href.indexOf("product") + 8);
                MyApplication.getApplication().setProductId(substring.split("\\.html")[0]);
                startActivity(new Intent(this, ProductDetailsActivity.class));
                finish();
            } else {
                String substring = href.substring(href.indexOf("://") + 3);
                // Takes the host text before the first ".tradeportal": a host "abc.xyz" in front
                // of the portal domain gives "abc.xyz", and the first dot-part "abc" becomes the
                // shop key. When the host starts with the domain itself, indexOf gives -1,
                // Math.max turns it into 0 and an empty key is sent.
                String result = substring.substring(0, Math.max(substring.indexOf(".tradeportal"), 0));
                openShop(result.contains(".") ? result.split("[.]")[0] : result);
            }
        } else {
            Intent intent = new Intent(this, BrowserActiviay.class);
            intent.putExtra("url", href);
            startActivity(intent);
            finish();
        }
    }

    private void openShop(String shopUrl) {
        // POSTs with the shop key in the query string and sends the app's User-Agent header along.
        OkHttpUtils.post()
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .url("http://gsc.tradeportal.example//shop/getShopIntroduction?shopUrl=" + shopUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure ends the screen with a message instead of leaving the
                        // user on a stopped scanner.
                        Toast.makeText(CaptureActivity.this, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        CompanyProfileDTO companyProfileDTO = GsonUtils.changeGsonToBean(response, CompanyProfileDTO.class);
                        // A reply that fails to parse or carries no data opens no page, but the
                        // screen still finishes.
                        if (companyProfileDTO != null && companyProfileDTO.getData() != null) {
                            MyApplication.getApplication().setCompanyName(companyProfileDTO.getData().getEnterprise());
                            MyApplication.getApplication().setCompanyImageUrl(companyProfileDTO.getData().getImgUrl());
                            Intent intent = new Intent(CaptureActivity.this, CompanyDetailsActivity.class);
                            // The shop id travels under the extra name "QRScan", while the name
                            // and image go through the application object.
                            intent.putExtra("QRScan", companyProfileDTO.getData().getId());
                            startActivity(intent);
                        }
                        finish();
                    }
                });
    }
}
