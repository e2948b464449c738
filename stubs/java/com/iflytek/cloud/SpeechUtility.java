// Stand-in for iFlytek's SpeechUtility: the stand-in recogniser needs no app id or service login.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
