/*
 * Callback that receives the object that was dismissed.
 */
package com.quavator.view.svprogresshud;

public interface OnDismissListener {

    void onDismiss(Object object);
}
