/*
 * List of entries, each holding an id and a title as strings; data stays null until something
 * fills it.
 */
package com.quavator.bean;

import java.util.List;

public class CategoryProductDTO {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
