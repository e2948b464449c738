/*
 * Mutable model of a product search reply. All fields are public, so callers may set them
 * directly; data holds the product list and totalPages.
 */
package com.quavator.bean;

import java.util.List;

public class Products4SearchGoodsBean {
    public String status;
    public DataEntity data;

    public static class DataEntity {
        public List<ProductListEntity> productList;
        public int totalPages;

        public static class ProductListEntity {
            public String productId;
            public String picUrl;
            public String title;
            public String price;
            public String province;
            public String city;
        }
    }
}
