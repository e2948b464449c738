/*
 * Read-only model of a delivery address reply: a status string plus a list of address entries.
 * Each entry holds the consignee, a contact mobile, a province, city and district, and a detail
 * address. No field has a setter or constructor, so values arrive only through reflection, such as
 * a JSON mapper, and any key missing from the reply leaves its field null.
 */
package com.quavator.bean;

import java.util.List;

public class DeliveryAddressInfo {
    private String status;
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String addressId;
        private String consignee;
        private String mobile;
        private String field_1;
        private String provinceName;
        private String cityName;
        private String districtName;
        private String address;

        public String getAddressId() {
            return addressId;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getField_1() {
            return field_1;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getAddress() {
            return address;
        }
    }
}
