/*
 * Response whose data is a list of CompanyListEntity records. Each record has eleven string
 * fields: ids, title, picture, price, address, trades and the markers evip, proveTag, realTag and
 * storeTag. Only getters exist, so a JSON mapper must fill them by reflection.
 */
package com.quavator.bean;

import java.util.List;

public class ConcernAboutMeDTO {
    /**
     * Null unless filled, so check it before iterating.
     */
    private List<CompanyListEntity> data;

    public List<CompanyListEntity> getData() {
        return data;
    }

    public static class CompanyListEntity {
        private String id;
        private String collectId;
        private String title;
        private String pic;
        private String price;
        private String address;
        private String trades;
        /**
         * The marker fields are strings, not booleans, so callers compare their text.
         */
        private String evip;
        private String proveTag;
        private String realTag;
        private String storeTag;

        public String getId() {
            return id;
        }

        public String getCollectId() {
            return collectId;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getAddress() {
            return address;
        }

        public String getTrades() {
            return trades;
        }

        public String getEvip() {
            return evip;
        }

        public String getProveTag() {
            return proveTag;
        }

        public String getRealTag() {
            return realTag;
        }

        public String getStoreTag() {
            return storeTag;
        }
    }
}
