/*
 * Public-field holder for a list of user entries with name, email, phone, province, city and area.
 */
package com.quavator.bean;

import java.util.List;

public class ClientManageBean {
    public List<DataEntity> data;

    public static class DataEntity {
        public String userName;
        public String email;
        public String phone;
        public String province;
        public String city;
        public String area;
    }
}
