// Stand-in for SwipeMenuListView's SwipeMenu: the items one row shows when swiped open.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
