// Stand-in for SwipeMenuListView: a ListView whose rows swipe left to show the menu the creator gave them.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** Rows swipe to the left; any other direction turns swiping off. */
    private static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        /** Returns false to close the menu again. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int swipeDirection = DIRECTION_LEFT;
    private float downX;
    private float downY;
    private MenuRow touchedRow;
    private MenuRow openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /**
     * The library also takes a right direction (-1) that opens menus from the left edge; this stub
     * swipes only for 1.
     */
    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The library's wrapper implements WrapperListAdapter; this one is a plain BaseAdapter
        // with no way back to the given adapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && !startsSwipe(ev)) {
            return super.onTouchEvent(ev);
        }
        float offset = ev.getX() - downX + (touchedRow == openRow ? -touchedRow.menu.getWidth() : 0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.swipe(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Release snaps the row straight to open or shut, while the library slides it
                // there with a scroller.
                if (-offset > touchedRow.menu.getWidth() / 2) {
                    touchedRow.swipe(-touchedRow.menu.getWidth());
                    openRow = touchedRow;
                } else {
                    touchedRow.swipe(0);
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                break;
        }
        return true;
    }

    /** Notes where a touch starts and whether it has become a sideways swipe of a row. */
    private boolean startsSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchedRow = row instanceof MenuRow ? (MenuRow) row : null;
                if (openRow != null && openRow != touchedRow) {
                    openRow.swipe(0);
                    openRow = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (swiping || swipeDirection != DIRECTION_LEFT || touchedRow == null
                        || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                    return swiping;
                }
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            default:
                return swiping;
        }
    }

    /** One list row: the adapter's view over its menu, which shows as the view slides left. */
    private class MenuRow extends FrameLayout {

        final View content;
        final LinearLayout menu;
        int position;

        MenuRow(View content, final SwipeMenu swipeMenu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menu = new LinearLayout(getContext());
            for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = swipeMenu.getMenuItems().get(i);
                // Buttons show only the icon; the library's items can also carry a title, which
                // this SwipeMenuItem has no setter for.
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null
                                && !onMenuItemClickListener.onMenuItemClick(position, swipeMenu, index)) {
                            swipe(0);
                            openRow = null;
                        }
                    }
                });
                menu.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            menu.setVisibility(INVISIBLE);
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            addView(content);
        }

        /** Slides the view to offset (0 closed, minus the menu width open). */
        void swipe(float offset) {
            offset = Math.max(-menu.getWidth(), Math.min(0, offset));
            content.setTranslationX(offset);
            menu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Wraps each row of the given adapter in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(content, menu);
            }
            row.swipe(0);
            if (row == openRow) {
                openRow = null;
            }
            row.position = position;
            return row;
        }
    }
}
