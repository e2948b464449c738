/*
 * Read-only model of a reply holding an outer status and a list of records. Each record has its
 * own time and status strings and a double totalFee, which stays 0.0 when absent.
 */
package com.quavator.bean;

import java.util.List;

public class PayRecordDTO {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        private String status;
        private double totalFee;

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public double getTotalFee() {
            return totalFee;
        }
    }
}
