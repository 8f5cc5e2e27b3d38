// Stand-in for MuPDF's Hit: what a tap on a page landed on.
package com.artifex.mupdfdemo;

public enum Hit {
    Nothing, Widget, Annotation
}
