/*
 * Declares HotKeyData as an empty class with no fields or methods.
 */
package com.quavator.bean;

public class HotKeyData {
}
