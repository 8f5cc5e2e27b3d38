// Stand-in for MuPDF's OutlineActivityData: the outline (table of contents) state kept between screens.
package com.artifex.mupdfdemo;

public class OutlineActivityData {
    private static OutlineActivityData singleton;

    public static void set(OutlineActivityData data) {
        singleton = data;
    }
}
