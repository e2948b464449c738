/*
 * Shows three NumberPicker wheels in a popup and reports the three selected indexes when confirm
 * is tapped. setPicker stores the second- and third-level lists and fills the wheels from the top
 * down. Changing wheel one refills wheels two and three, and changing wheel two refills wheel
 * three, each at index 0. With linkage on, the lists for the lower wheels are chosen by the upper
 * wheels' current values; with it off, index 0 of each outer list is used. setPicker must run
 * before setSelectOptions or any wheel change, because the update methods read the stored lists.
 */
package com.quavator.view.PickerView.CityPicker.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择器（省、市、区），从底部弹出；点确定回调三级各自选中的下标。
 * 联动时第二级列表随第一级的选中项变，第三级随第一、二级变；某级列表为空时该级不显示，回调的下标为0。
 */
public class OptionsPopupWindow extends PopupWindow {
    private final NumberPicker options1;
    private final NumberPicker options2;
    private final NumberPicker options3;
    private final TextView[] labels;
    /**
     * Indexed by the first-level index; each entry is the list for wheel two.
     */
    private ArrayList<ArrayList<String>> options2Items;
    /**
     * Indexed by first-level index and then second-level index; each innermost list fills wheel
     * three.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener onOptionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_options_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.white)));
        setAnimationStyle(R.style.OptionsPopupAnimation);

        options1 = (NumberPicker) view.findViewById(R.id.options1);
        options2 = (NumberPicker) view.findViewById(R.id.options2);
        options3 = (NumberPicker) view.findViewById(R.id.options3);
        labels = new TextView[]{(TextView) view.findViewById(R.id.options_label1),
                (TextView) view.findViewById(R.id.options_label2), (TextView) view.findViewById(R.id.options_label3)};
        // A different first-level entry selects different lower lists, so both lower wheels are
        // rebuilt, with wheel two before wheel three because wheel three's list depends on wheel
        // two's value.
        options1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateOptions2(0);
                updateOptions3(0);
            }
        });
        options2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateOptions3(0);
            }
        });
        view.findViewById(R.id.options_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.options_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionsSelectListener != null) {
                    // A wheel hidden for an empty list has the range 0..0, so it reports 0.
                    onOptionsSelectListener.onOptionsSelect(options1.getValue(), options2.getValue(), options3.getValue());
                }
                dismiss();
            }
        });
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        this.onOptionsSelectListener = onOptionsSelectListener;
    }

    /**
     * linkage为false时第二、三级固定用各自的第0个列表
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        setValues(options1, options1Items, 0);
        updateOptions2(0);
        updateOptions3(0);
    }

    public void setLabels(String label1, String label2, String label3) {
        String[] texts = {label1, label2, label3};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setText(texts[i]);
            // A null or empty label removes its TextView from the layout instead of leaving a
            // blank gap.
            labels[i].setVisibility(TextUtils.isEmpty(texts[i]) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The order matters: wheel one is set first so that updateOptions2 picks the list for the new
     * first-level value, and wheel two is set before wheel three reads it.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        options1.setValue(option1);
        updateOptions2(option2);
        updateOptions3(option3);
    }

    private void updateOptions2(int value) {
        setValues(options2, options2Items.get(linkage ? options1.getValue() : 0), value);
    }

    private void updateOptions3(int value) {
        // A first-level entry with no third-level lists gives an empty list, which hides wheel
        // three instead of calling get on an empty list.
        ArrayList<ArrayList<String>> items = options3Items.get(linkage ? options1.getValue() : 0);
        setValues(options3, items.isEmpty() ? new ArrayList<String>() : items.get(linkage ? options2.getValue() : 0), value);
    }

    private static void setValues(NumberPicker picker, List<String> items, int value) {
        // The old labels are cleared before the range changes, so the picker never indexes the
        // previous array under the new range, for example when the range grows from 3 entries to
        // 10.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gets the range 0..0 with one blank label, because the picker needs
        // at least one value.
        picker.setMaxValue(Math.max(items.size() - 1, 0));
        picker.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[items.size()]));
        picker.setWrapSelectorWheel(false);
        // With wrapping off, NumberPicker clamps the value into the range; for example, 5 with 3
        // items becomes 2.
        picker.setValue(value);
        // INVISIBLE keeps the wheel's space, so the other wheels do not shift sideways when a
        // level is empty.
        picker.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
