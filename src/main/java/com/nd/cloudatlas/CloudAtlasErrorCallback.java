/*
 * One method that receives each internal error as a string.
 */
package com.nd.cloudatlas;

/**
 * Told about the SDK's own internal failures, by error number.
 */
public interface CloudAtlasErrorCallback {

    void reportInnerError(String error);
}
