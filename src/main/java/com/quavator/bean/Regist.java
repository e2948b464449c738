/*
 * Read-only model wrapping a data object that carries one memberId string, which stays null until
 * set by reflection.
 */
package com.quavator.bean;

public class Regist {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String memberId;

        public String getMemberId() {
            return memberId;
        }
    }
}
