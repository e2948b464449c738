/*
 * Read-only model of a reply with a status string and a list of entries holding an int id, a
 * doorplateNumber and a remark. Fields have no setters, so only reflection fills them.
 */
package com.quavator.bean;

import java.util.List;

public class PayStoreListDTO {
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
        private String remark;

        public int getId() {
            return id;
        }

        public String getDoorplateNumber() {
            return doorplateNumber;
        }

        public String getRemark() {
            return remark;
        }
    }
}
