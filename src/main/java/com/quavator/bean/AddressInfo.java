/*
 * Three-level tree of named entries. data holds the top entries, each with a data1 list whose
 * entries each hold a sub list. Every node carries an id and a name, both strings.
 */
package com.quavator.bean;

import java.util.List;

public class AddressInfo {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;
        /**
         * Lists stay null unless filled, so walk each level with a null check.
         */
        private List<Data1Entity> data1;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Data1Entity> getData1() {
            return data1;
        }

        public static class Data1Entity {
            private String id;
            private String name;
            private List<SubEntity> sub;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<SubEntity> getSub() {
                return sub;
            }

            /**
             * Leaf level: sub entries hold no further list.
             */
            public static class SubEntity {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
