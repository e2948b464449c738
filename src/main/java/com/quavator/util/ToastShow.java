/*
 * Shows a new short toast on every call, so rapid calls queue one after another.
 */
package com.quavator.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {

    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
