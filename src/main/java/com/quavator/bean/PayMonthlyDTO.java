/*
 * Read-only model of a status string plus a list of entries, each with an int id, a
 * doorplateNumber, a double fee and a time string. Absent numeric keys leave id at 0 and fee at
 * 0.0, not null.
 */
package com.quavator.bean;

import java.util.List;

public class PayMonthlyDTO {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String doorplateNumber;
        private double fee;
        private String time;

        public int getId() {
            return id;
        }

        public String getDoorplateNumber() {
            return doorplateNumber;
        }

        public double getFee() {
            return fee;
        }

        public String getTime() {
            return time;
        }
    }
}
