// Stand-in for the SingSound evaluation SDK's choice of local resources (both languages here).
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_BOTH
}
