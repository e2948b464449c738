/*
 * Company profile response: a data object with id, enterprise and imgUrl strings, each null unless
 * filled by reflection, such as by a JSON mapper.
 */
package com.quavator.bean;

public class CompanyProfileDTO {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String enterprise;
        private String imgUrl;

        public String getId() {
            return id;
        }

        public String getEnterprise() {
            return enterprise;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
