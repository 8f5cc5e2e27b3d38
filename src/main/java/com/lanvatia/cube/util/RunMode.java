/*
 * Two run modes, debug and release; fromName needs an exact constant name.
 */
package com.lanvatia.cube.util;

/**
 * 运行模式。
 */
public enum RunMode {
    debug, // 调试模式
    release;// 发布模式

    public static RunMode fromName(String name) {
        return Enum.valueOf(RunMode.class, name);
    }
}
