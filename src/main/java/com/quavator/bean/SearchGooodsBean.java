/*
 * Declares an outer class and a nested SubChildNodeEntity class, both empty.
 */
package com.quavator.bean;

public class SearchGooodsBean {
    public static class SubChildNodeEntity {
    }
}
