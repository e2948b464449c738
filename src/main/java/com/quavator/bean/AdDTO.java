/*
 * Response holder: a status plus entries, each with an image and an href. Having only getters, it
 * is filled by reflection, as a JSON mapper does.
 */
package com.quavator.bean;

import java.util.List;

public class AdDTO {
    private String status;
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String image;
        private String href;

        public String getImage() {
            return image;
        }

        public String getHref() {
            return href;
        }
    }
}
