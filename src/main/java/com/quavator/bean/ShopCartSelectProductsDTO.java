/*
 * Read-only model of a reply that groups items by seller. Each group has a seller_name and a
 * detail_list of items with an image, a productName, an int quantity, a unit and price string, and
 * a long totalNum. Unlike ShoppingCartListBean, nothing here can be changed after parsing, and the
 * price stays a string.
 */
package com.quavator.bean;

import java.util.List;

public class ShopCartSelectProductsDTO {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String seller_name;
        private List<DetailListEntity> detail_list;

        public String getSeller_name() {
            return seller_name;
        }

        public List<DetailListEntity> getDetail_list() {
            return detail_list;
        }

        public static class DetailListEntity {
            private String image;
            private String productName;
            private int quantity;
            private String unit;
            private String price;
            /**
             * A long, so it reads 0 when the reply omits it.
             */
            private long totalNum;

            public String getImage() {
                return image;
            }

            public String getProductName() {
                return productName;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getUnit() {
                return unit;
            }

            public String getPrice() {
                return price;
            }

            public long getTotalNum() {
                return totalNum;
            }
        }
    }
}
