/*
 * Callback that receives a clicked item's object and its position.
 */
package com.quavator.view.svprogresshud;

public interface OnItemClickListener {
    void onItemClick(Object object, int position);
}
