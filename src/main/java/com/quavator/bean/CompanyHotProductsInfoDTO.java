/*
 * Response with a status and a data object listing products under productHotList. Each product has
 * an id, pic1, title, price and prices, all strings.
 */
package com.quavator.bean;

import java.util.List;

/**
 * The shape matches CompanyProductsInfoDTO except for the list's name.
 */
public class CompanyHotProductsInfoDTO {
    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProductHotListEntity> productHotList;

        public List<ProductHotListEntity> getProductHotList() {
            return productHotList;
        }

        public static class ProductHotListEntity {
            private String id;
            private String pic1;
            private String title;
            /**
             * price and prices are kept as text, so any number parsing is up to the caller.
             */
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
