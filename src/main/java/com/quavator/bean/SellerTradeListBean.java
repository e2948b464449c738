/*
 * Read-only model of a seller trade list: a data object with a list of ListBean groups and an int
 * weeks. Each group carries int day, week and hour values, an amount string, a date string and its
 * own nested list of OrderBean entries. Each OrderBean holds a type, a payTime, an orderId and a
 * totalMoney. Amounts stay strings, while counts and calendar parts are ints that read 0 when
 * absent.
 */
package com.quavator.bean;

import java.util.List;

public class SellerTradeListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private int weeks;

        public List<ListBean> getList() {
            return list;
        }

        public int getWeeks() {
            return weeks;
        }

        public static class ListBean {
            private int day;
            private int week;
            private int hour;
            private String amount;
            private String date;
            /**
             * Has the same name as the outer DataBean.list but holds OrderBean entries rather than
             * ListBean groups.
             */
            private List<OrderBean> list;

            public int getDay() {
                return day;
            }

            public int getWeek() {
                return week;
            }

            public int getHour() {
                return hour;
            }

            public String getAmount() {
                return amount;
            }

            public String getDate() {
                return date;
            }

            public List<OrderBean> getList() {
                return list;
            }

            public static class OrderBean {
                private int type;
                private String payTime;
                private String orderId;
                private String totalMoney;

                public int getType() {
                    return type;
                }

                public String getPayTime() {
                    return payTime;
                }

                public String getOrderId() {
                    return orderId;
                }

                public String getTotalMoney() {
                    return totalMoney;
                }
            }
        }
    }
}
