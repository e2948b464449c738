/*
 * Model of a cart list grouped by seller. Each DataEntity holds a seller_id, a seller_name, a
 * detail_list of items and a selectState flag. Each item carries its ids, name, image, property
 * and a price_interval string, plus an int quantity, double price and subtotal, a long totalNum
 * and a choose flag. Unlike the read-only beans around it, the seller flag and the item quantity,
 * price, subtotal and choose have setters, so cart state can be changed on the parsed objects in
 * place.
 */
package com.quavator.bean;

import java.util.List;

public class ShoppingCartListBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String seller_id;
        private String seller_name;
        private List<DetailListEntity> detail_list;
        /**
         * False unless the reply sets it or setSelectState is called; this class never ties it to
         * the choose flags of its items.
         */
        private boolean selectState;

        public String getSeller_id() {
            return seller_id;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public List<DetailListEntity> getDetail_list() {
            return detail_list;
        }

        public boolean isSelectState() {
            return selectState;
        }

        public void setSelectState(boolean selectState) {
            this.selectState = selectState;
        }

        public static class DetailListEntity {
            private String detail_id;
            private String productId;
            private String productName;
            private String image;
            private String property;
            private int quantity;
            private double price;
            /**
             * Stored independently of price and quantity, and setting either does not recompute
             * it. Callers must call setSubtotal themselves, e.g. quantity 3 at price 2.5 needs
             * setSubtotal(7.5).
             */
            private double subtotal;
            private long totalNum;
            private String price_interval;
            private boolean choose;

            public String getDetail_id() {
                return detail_id;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getImage() {
                return image;
            }

            public String getProperty() {
                return property;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getSubtotal() {
                return subtotal;
            }

            public void setSubtotal(double subtotal) {
                this.subtotal = subtotal;
            }

            public long getTotalNum() {
                return totalNum;
            }

            public String getPrice_interval() {
                return price_interval;
            }

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }
        }
    }
}
