// Stand-in for ShareSDK's OnekeyShare: hands title, text and link to the device's share sheet and tells the callback how that went.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static final String SHARE_SHEET = "ShareSheet";
    private static final int ACTION_SHARE = 1;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** The share sheet has no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /** Title links, images, comments and site names are for the platforms' own pages, which the share sheet does not have. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Platform platform = new Platform(SHARE_SHEET);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        String text = params.getText();
        if (params.getUrl() != null) {
            text = text + "\n" + params.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(send, params.getTitle()));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
