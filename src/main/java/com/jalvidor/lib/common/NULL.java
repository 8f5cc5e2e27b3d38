/*
 * Marker type whose shared instance lives in the static NULL field.
 */
package com.jalvidor.lib.common;

public class NULL {
    public static final NULL NULL = new NULL(); //直接new，单例模式
}
