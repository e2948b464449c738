/*
 * Builds an alert or action sheet from a layout and shows it by adding the root view to the
 * activity's content frame instead of using a Dialog. The constructor fills the title and message,
 * picks the content gravity from the style, and adds the buttons in a style-specific order. Each
 * button carries a position that is passed to OnItemClickListener. show and dismiss animate the
 * content in and out according to the gravity. dismiss removes the root view only after the out
 * animation ends, and isDismissing blocks a second dismiss during that time. Whether the view is
 * showing is read from whether the root view has a parent.
 */
package com.quavator.view.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavator.R;

/**
 * 提示框。按钮位置：destructive按钮从0起，其后是others按钮；cancel按钮为-1。
 * 点击任一按钮先回调OnItemClickListener再关闭，点击遮罩只关闭。
 */
public class AlertView {
    public enum Style {
        ActionSheet, // 从底部滑出，按钮竖排，取消在最下
        Alert        // 居中，一两个按钮横排，更多时竖排，取消在最前
    }

    private static final int CANCELPOSITION = -1;

    private final Context context;
    private final ViewGroup decorView;
    private final View rootView;
    private final View contentContainer;
    private final int gravity;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private boolean isDismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // The context must be an Activity, because the view is attached to that activity's content
        // frame.
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        // The root view is inflated against the decor view to get its layout params, but it is not
        // attached until show().
        rootView = LayoutInflater.from(context).inflate(R.layout.view_alert, decorView, false);
        // A click that reaches the dim backdrop dismisses without calling the item listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = rootView.findViewById(R.id.alert_content);
        // The gravity also selects the enter and exit animations in show and dismiss.
        gravity = style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        params.gravity = gravity;
        if (style == Style.ActionSheet) {
            // Action sheets span the full width; alerts keep the width from the layout.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        setText(R.id.alert_title, title);
        setText(R.id.alert_msg, msg);

        LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.alert_buttons);
        // Null button arrays count as zero buttons.
        int destructiveCount = destructive == null ? 0 : destructive.length;
        int othersCount = others == null ? 0 : others.length;
        // For example, an Alert with cancel plus one other button has 2 buttons and lays them out
        // horizontally, while cancel plus two others goes vertical.
        boolean vertical = style == Style.ActionSheet
                || destructiveCount + othersCount + (cancel == null ? 0 : 1) > 2;
        buttons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        // Cancel comes first in an Alert and is added last in an ActionSheet, below the other
        // buttons.
        if (cancel != null && style == Style.Alert) {
            addButton(buttons, vertical, cancel, R.color.alert_button_cancel, CANCELPOSITION);
        }
        for (int i = 0; i < destructiveCount; i++) {
            addButton(buttons, vertical, destructive[i], R.color.alert_button_destructive, i);
        }
        for (int i = 0; i < othersCount; i++) {
            // Positions of the other buttons continue after the destructive ones; with 2
            // destructive buttons, others[0] gets position 2.
            addButton(buttons, vertical, others[i], R.color.alert_button_others, destructiveCount + i);
        }
        if (cancel != null && style == Style.ActionSheet) {
            addButton(buttons, vertical, cancel, R.color.alert_button_cancel, CANCELPOSITION);
        }
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) rootView.findViewById(id);
        // A null or empty title or message hides its TextView.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private void addButton(LinearLayout buttons, boolean vertical, String text, int colorId, final int position) {
        TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.view_alert_button, buttons, false);
        // Vertical buttons fill the row width, and weight 0 drops any horizontal weight sharing
        // from the button layout.
        if (vertical) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.weight = 0;
        }
        button.setText(text);
        button.setTextColor(context.getResources().getColor(colorId));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the view while it is still
                // attached.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        buttons.addView(button);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        // A second show while attached does nothing, so the root view is never added twice.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                AlertAnimateUtil.getAnimationResource(gravity, true)));
    }

    public void dismiss() {
        // Repeated dismiss calls during the out animation are ignored.
        if (isDismissing || !isShowing()) {
            return;
        }
        isDismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(gravity, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the callback, which can run while the
                // view being removed is still being drawn.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        // isDismissing is cleared only after removal, so a later show or dismiss
                        // sees a consistent state.
                        isDismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(out);
    }
}
