// Stand-in for ShareSDK's entry point: the stand-in shares through the device's own share sheet and needs no setup.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
