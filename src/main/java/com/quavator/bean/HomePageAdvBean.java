/*
 * Read-only model of home page advertising: a list of entries, each with an image, a title and an
 * href, all strings set only by reflection.
 */
package com.quavator.bean;

import java.util.List;

public class HomePageAdvBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private String title;
        private String href;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getHref() {
            return href;
        }
    }
}
