/*
 * Creates fragments through getInstance with an argument bundle, and renders each as a single
 * centred TextView holding that bundle's "title" string.
 */
package com.quavator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavator.base.BaseFragment;

/**
 * 标签页的占位内容：显示标签标题
 */
public class FragmentContent extends BaseFragment {

    public static FragmentContent getInstance(Bundle bundle) {
        FragmentContent fragmentContent = new FragmentContent();
        fragmentContent.setArguments(bundle);
        return fragmentContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Arguments exist only when getInstance set them; a fragment created any other way gets
        // null from getArguments() here.
        textView.setText(getArguments().getString("title"));
        return textView;
    }
}
