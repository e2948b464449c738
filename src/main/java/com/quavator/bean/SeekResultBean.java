/*
 * Read-only model of a reply whose data object holds a productsList. Each entry has an id, a
 * title, a price and the pic1 value, all strings. There is no status or page count, so callers see
 * only the list, which is null when the key is absent.
 */
package com.quavator.bean;

import java.util.List;

public class SeekResultBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProductsListEntity> productsList;

        public List<ProductsListEntity> getProductsList() {
            return productsList;
        }

        public static class ProductsListEntity {
            private String id;
            private String title;
            private String price;
            private String pic1;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getPic1() {
                return pic1;
            }
        }
    }
}
