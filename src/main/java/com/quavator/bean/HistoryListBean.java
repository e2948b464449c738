/*
 * Read-only model of a history list. Each entry carries a productId, the pic1 value, a title, a
 * price and a producingarea, all as strings. Fields are filled only by reflection, and a missing
 * history key leaves getHistory null.
 */
package com.quavator.bean;

import java.util.List;

public class HistoryListBean {
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    public static class HistoryBean {
        private String productId;
        private String pic1;
        private String title;
        private String price;
        private String producingarea;

        public String getProductId() {
            return productId;
        }

        public String getPic1() {
            return pic1;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getProducingarea() {
            return producingarea;
        }
    }
}
