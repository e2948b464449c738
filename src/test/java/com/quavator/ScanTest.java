/*
 * Tests the QR scanner opened from the home page. A code drawn into one camera preview frame is
 * decoded, and its link opens product details, a shop or the browser, or just closes the scanner.
 * openScanner grants the camera permission and opens CaptureActivity through MainActivity. It then
 * calls surfaceCreated on each registered preview callback, as the system would, before any frame
 * is sent. scan builds a frame at the camera's preview size and hands it to the camera's preview
 * callback.
 */
package com.quavator;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavator.activity.BrowserActiviay;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.zxing.scanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's scanner: a QR code in a camera preview frame opens what its link names. */
public class ScanTest extends BackendCase {
    private CaptureActivity capture;

    @Before
    public void openScanner() throws Exception {
        // Granted before the scanner opens, so its camera permission check passes.
        shadowOf(MyApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Screens.startMain().get();
        main.findViewById(R.id.iv_barcode).performClick();
        capture = Screens.next(main, CaptureActivity.class);
        // the system creates the preview surface
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void productLinkOpensTheProduct() throws Exception {
        scan("http://www.tradeportal.example/product/3001.html");
        ProductDetailsActivity details = Screens.next(capture, ProductDetailsActivity.class);
        Screens.waitFor(() -> Screens.visibleTexts(details.getWindow().getDecorView()).contains("五常大米 5kg"));
        // Opening a product also finishes the scanner.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void shopLinkOpensTheShop() throws Exception {
        scan("http://liangyou.tradeportal.example/");
        Screens.waitFor(capture::isFinishing);
        Intent started = shadowOf(capture).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The shop's subdomain resolves to shop id 201, which is passed on as the QRScan extra.
        assertEquals("201", started.getStringExtra("QRScan"));
    }

    @Test
    public void otherLinkOpensTheBrowser() throws Exception {
        scan("http://www.example.org/news.html");
        Intent started = shadowOf(capture).getNextStartedActivity();
        assertEquals(BrowserActiviay.class.getName(), started.getComponent().getClassName());
        // A link that is not on the portal's host is passed whole to the browser as the url extra.
        assertEquals("http://www.example.org/news.html", started.getStringExtra("url"));
    }

    @Test
    public void productLinkWithoutHtmlOpensTheProduct() throws Exception {
        // Product links are recognised without the .html suffix as well.
        scan("http://www.tradeportal.example/product/3011");
        ProductDetailsActivity details = Screens.next(capture, ProductDetailsActivity.class);
        Screens.waitFor(() -> Screens.visibleTexts(details.getWindow().getDecorView()).contains("江津米花糖 500g"));
    }

    @Test
    public void unknownShopClosesTheScanner() throws Exception {
        // A subdomain that names no shop finishes the scanner without starting anything.
        scan("http://nosuchshop.tradeportal.example/");
        Screens.waitFor(capture::isFinishing);
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void siteLinkWithNoShopNameClosesTheScanner() throws Exception {
        // The bare site host names no shop, so the scanner closes and starts nothing.
        scan("http://tradeportal.example/");
        Screens.waitFor(capture::isFinishing);
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** Hands the camera the screen opened one NV21 preview frame showing a QR code of the text. */
    private void scan(String text) throws Exception {
        // Reads the scanner's camera field by reflection. Its preview size fixes the frame's
        // dimensions.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full luma plane followed by interleaved chroma at half that size,
        // width*height*3/2 bytes in all. For example, 640x480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the luma plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        // The code is encoded at exactly the preview size, so each matrix cell maps to one luma
        // byte.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255, stored row by row at index
                // y*width+x.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The shadow camera delivers the frame to the preview callback that the scanner
        // registered.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
