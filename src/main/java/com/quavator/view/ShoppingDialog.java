/*
 * A dialog for editing a purchase quantity: the caller fills the field with setEditData, reads it
 * back with getEiditData, and decides in its back() callback whether the dialog closes. Cancel
 * always dismisses, while confirm dismisses only when back() returns BACK_SENT. If no listener is
 * set, confirm does nothing.
 */
package com.quavator.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quavator.R;

/**
 * 修改购买数量的对话框。点确定时回调back()：返回0（低于最少采购量）或1（超过库存）时对话框留着，
 * 输入框里已是回调改正的数量；返回10（已提交）时关闭。
 */
public class ShoppingDialog extends Dialog {
    /**
     * Any other return value from back() leaves the dialog open.
     */
    private static final int BACK_SENT = 10;

    private final EditText numberEdit;
    private OnCustomDialogListener onCustomDialogListener;

    public ShoppingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_shopping_dialog);
        numberEdit = (EditText) findViewById(R.id.shopping_dialog_number);
        findViewById(R.id.shopping_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.shopping_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCustomDialogListener != null && onCustomDialogListener.back() == BACK_SENT) {
                    dismiss();
                }
            }
        });
    }

    public interface OnCustomDialogListener {
        int back();
    }

    public void setMyDialogOnClickListener(OnCustomDialogListener onCustomDialogListener) {
        this.onCustomDialogListener = onCustomDialogListener;
    }

    public void setEditData(int number) {
        numberEdit.setText(String.valueOf(number));
        // The cursor is moved to the end of the new number so that typing continues after it.
        numberEdit.setSelection(numberEdit.length());
    }

    /**
     * 输入框里的数量，空时为0
     */
    public int getEiditData() {
        String text = numberEdit.getText().toString();
        // Empty text is treated as 0; any other text goes through Integer.parseInt, so "12" gives
        // 12.
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }
}
