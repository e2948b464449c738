/*
 * Response with a status and a data object carrying a codeId string; both stay null unless filled.
 */
package com.quavator.bean;

public class AuthCode {
    private String status;
    private DataEntity data;

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String codeId;

        public String getCodeId() {
            return codeId;
        }
    }
}
