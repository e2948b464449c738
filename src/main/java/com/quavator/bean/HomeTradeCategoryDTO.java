/*
 * Declares an outer class and a nested Data2 class, both without members.
 */
package com.quavator.bean;

public class HomeTradeCategoryDTO {
    public static class Data2 {
    }
}
