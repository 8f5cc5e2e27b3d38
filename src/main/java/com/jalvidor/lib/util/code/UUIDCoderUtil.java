/*
 * Makes random type-4 UUID strings, either as 32 hex digits with the dashes removed or in the
 * usual dashed form; every call is independent.
 */
package com.jalvidor.lib.util.code;

import java.util.UUID;

/**
 * Random ids for file names.
 */
public class UUIDCoderUtil {
    /** 32 hex digits, no dashes. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The 36-character form, with dashes. */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
