/*
 * Read-only model of the trade details reply that DaiFaHuoSalesFragment parses with GsonUtils. It
 * holds a status string and a list of orders; the fragment treats a status of "true" with a
 * non-empty list as success. Each order has an oldTotalPrice, a VoEntity with receiver and address
 * data, a LgtDoEntity with the logisticsNO, and a dvoList of line entries giving the seller,
 * product, number, price and totals. The fragment hands one DataEntity to the application object
 * when a row is tapped.
 */
package com.quavator.bean;

import java.util.List;

public class TradeDetailsInfo {
    private String status;
    /**
     * Null when absent; the fragment checks for both null and empty before using it.
     */
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * A string, so the caller shows or parses it; nothing is computed here.
         */
        private String oldTotalPrice;
        private VoEntity vo;
        private LgtDoEntity lgtDo;
        private List<DvoListEntity> dvoList;

        public String getOldTotalPrice() {
            return oldTotalPrice;
        }

        public VoEntity getVo() {
            return vo;
        }

        public LgtDoEntity getLgtDo() {
            return lgtDo;
        }

        public List<DvoListEntity> getDvoList() {
            return dvoList;
        }

        public static class VoEntity {
            private String updateTime;
            private String receiverMobile;
            private String receiverName;
            private String addressId;
            private String address;

            public String getUpdateTime() {
                return updateTime;
            }

            public String getReceiverMobile() {
                return receiverMobile;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getAddressId() {
                return addressId;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class LgtDoEntity {
            private String logisticsNO;

            public String getLogisticsNO() {
                return logisticsNO;
            }
        }

        public static class DvoListEntity {
            private String orderId;
            private String seller;
            private String productId;
            private String enterprise;
            /**
             * An int that reads 0 when absent, unlike price and totalMoney, which stay strings and
             * must be parsed before any arithmetic.
             */
            private int number;
            private String totalMoney;
            private String mainPicture;
            private String productName;
            private String price;

            public String getOrderId() {
                return orderId;
            }

            public String getSeller() {
                return seller;
            }

            public String getProductId() {
                return productId;
            }

            public String getEnterprise() {
                return enterprise;
            }

            public int getNumber() {
                return number;
            }

            public String getTotalMoney() {
                return totalMoney;
            }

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
}
