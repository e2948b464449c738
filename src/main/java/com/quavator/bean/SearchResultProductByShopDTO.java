/*
 * Read-only model of a product list reply: a status, one page of entries and a totalPages count.
 * Each entry holds an id, the pic1 value, a title, and both a price and a prices string, which are
 * read from two separate keys.
 */
package com.quavator.bean;

import java.util.List;

public class SearchResultProductByShopDTO {
    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> list;
        /**
         * An int, so it reads 0 when the reply omits the key.
         */
        private int totalPages;

        public List<ListEntity> getList() {
            return list;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public static class ListEntity {
            private String id;
            private String pic1;
            private String title;
            private String price;
            private String prices;

            public String getId() {
                return id;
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

            public String getPrices() {
                return prices;
            }
        }
    }
}
