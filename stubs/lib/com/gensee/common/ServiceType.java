// Stand-in for the Gensee SDK's ServiceType: the kind of Gensee room.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
