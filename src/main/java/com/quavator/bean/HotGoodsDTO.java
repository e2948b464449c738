/*
 * Read-only model of a goods list whose entries hold a main picture, a product name and a price.
 * All three are strings, so the price is not parsed here.
 */
package com.quavator.bean;

import java.util.List;

public class HotGoodsDTO {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String mainPicture;
        private String productName;
        private String price;

        public String getMainPicture() {
            return mainPicture;
        }

        public String getProductName() {
            return productName;
        }

        public String getPrice() {
            return price;
        }
    }
}
