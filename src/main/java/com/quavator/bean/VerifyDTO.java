/*
 * Read-only model wrapping a data object with a single flag string, which is null when absent.
 */
package com.quavator.bean;

public class VerifyDTO {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
