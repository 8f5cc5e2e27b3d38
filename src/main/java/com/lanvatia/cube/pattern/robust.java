/*
 * Two constants, robust0 and robust1, carrying the int 0 or 1 returned by getvalue.
 */
package com.lanvatia.cube.pattern;

public enum robust {
    robust0(0), robust1(1);
    private int value;

    private robust(int value) {
        this.value = value;
    }

    public int getvalue() {
        return value;
    }
}
