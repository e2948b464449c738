/*
 * Read-only model of seller totals split into day, week and month blocks. Each block holds
 * moneyTotal as a string and orderTotal as an int, so a missing count reads 0 while a missing
 * amount reads null. DayBean, WeekBean and MonthBean have the same two fields but are distinct
 * types, so one cannot be passed where another is expected. SellerTradeTotalBean models the same
 * shape with one shared TotalBean.
 */
package com.quavator.bean;

public class SellerHomePageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private DayBean day;
        private WeekBean week;
        private MonthBean month;

        public DayBean getDay() {
            return day;
        }

        public WeekBean getWeek() {
            return week;
        }

        public MonthBean getMonth() {
            return month;
        }

        public static class DayBean {
            private String moneyTotal;
            private int orderTotal;

            public String getMoneyTotal() {
                return moneyTotal;
            }

            public int getOrderTotal() {
                return orderTotal;
            }
        }

        public static class WeekBean {
            private String moneyTotal;
            private int orderTotal;

            public String getMoneyTotal() {
                return moneyTotal;
            }

            public int getOrderTotal() {
                return orderTotal;
            }
        }

        public static class MonthBean {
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
