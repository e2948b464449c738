/*
 * Read-only model of a company search reply: a status string and a data object holding one page of
 * companies plus the totalPages count. Each company entry keeps its memberId, an image, the
 * enterprise and business names, its location, and the evip, credit, nameStatus and storeStatus
 * values, all as strings. CompanyProfileFragment takes a single CompanyListEntity from the
 * application object and uses its memberId as the shop id in its introduction request.
 */
package com.quavator.bean;

import java.util.List;

public class SearchResultCompanyDTO {
    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CompanyListEntity> companyList;
        /**
         * Stays 0 when the reply omits it, so a page count of zero and a missing count look the
         * same.
         */
        private int totalPages;

        public List<CompanyListEntity> getCompanyList() {
            return companyList;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public static class CompanyListEntity {
            /**
             * CompanyProfileFragment reads this as the shopId query value.
             */
            private String memberId;
            private String imgUrl;
            private String enterprise;
            private String businessName;
            private String province;
            private String city;
            private String address;
            private String evip;
            private String credit;
            private String nameStatus;
            private String storeStatus;

            public String getMemberId() {
                return memberId;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getEnterprise() {
                return enterprise;
            }

            public String getBusinessName() {
                return businessName;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getAddress() {
                return address;
            }

            public String getEvip() {
                return evip;
            }

            public String getCredit() {
                return credit;
            }

            public String getNameStatus() {
                return nameStatus;
            }

            public String getStoreStatus() {
                return storeStatus;
            }
        }
    }
}
