// Stand-in for the SingSound evaluation SDK's work-mode enum (cloud, or cloud and local together).
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD, AUTO
}
