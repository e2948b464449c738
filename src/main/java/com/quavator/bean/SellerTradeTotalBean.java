/*
 * Read-only model of seller totals for day, week and month. All three share the TotalBean type,
 * which holds a moneyTotal string and an int orderTotal that reads 0 when absent.
 */
package com.quavator.bean;

public class SellerTradeTotalBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TotalBean day;
        private TotalBean week;
        private TotalBean month;

        public TotalBean getDay() {
            return day;
        }

        public TotalBean getWeek() {
            return week;
        }

        public TotalBean getMonth() {
            return month;
        }

        public static class TotalBean {
            private String moneyTotal;
            private int orderTotal;

            public String getMoneyTotal() {
                return moneyTotal;
            }

            public int getOrderTotal() {
                return orderTotal;
            }
        }
    }
}
