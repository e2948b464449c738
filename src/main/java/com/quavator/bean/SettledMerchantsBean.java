/*
 * Model of a merchant list reply: a status and a list of merchants. Each merchant has a name, a
 * logo URL, a shopId, a bakF value and a list of advertising entries holding advUrl, linkType and
 * linkValue. Every field is read-only except bakF, which has a setter so code may overwrite it
 * after parsing.
 */
package com.quavator.bean;

import java.util.List;

public class SettledMerchantsBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String merchantName;
        private String logoUrl;
        private String shopId;
        private String bakF;
        /**
         * Null when the reply has no such key, so callers that iterate it must check it first.
         */
        private List<MerchantAdvDtoListBean> merchantAdvDtoList;

        public String getMerchantName() {
            return merchantName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getShopId() {
            return shopId;
        }

        public String getBakF() {
            return bakF;
        }

        public void setBakF(String bakF) {
            this.bakF = bakF;
        }

        public List<MerchantAdvDtoListBean> getMerchantAdvDtoList() {
            return merchantAdvDtoList;
        }

        public static class MerchantAdvDtoListBean {
            private String advUrl;
            private String linkType;
            private String linkValue;

            public String getAdvUrl() {
                return advUrl;
            }

            public String getLinkType() {
                return linkType;
            }

            public String getLinkValue() {
                return linkValue;
            }
        }
    }
}
