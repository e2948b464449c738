/*
 * Read-only model of a product search reply: a status and a data object with one page of products
 * and the totalPages count. Each product carries productId, picUrl, title, price and prices as
 * separate strings, plus a province and a city. Products4SearchGoodsBean has a similar shape with
 * public fields but no prices field.
 */
package com.quavator.bean;

import java.util.List;

public class SearchResultProductDTO {
    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProductListEntity> productList;
        /**
         * An int that stays 0 when the reply omits it.
         */
        private int totalPages;

        public List<ProductListEntity> getProductList() {
            return productList;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public static class ProductListEntity {
            private String productId;
            private String picUrl;
            private String title;
            private String price;
            /**
             * Read from its own key, independent of price, so either one may be null while the
             * other is set.
             */
            private String prices;
            private String province;
            private String city;

            public String getProductId() {
                return productId;
            }

            public String getPicUrl() {
                return picUrl;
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

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }
        }
    }
}
