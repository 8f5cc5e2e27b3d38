/*
 * Declares two upload strategies, UPLOAD_ON_START and UPLOAD_BY_INTERVAL, with no fields or
 * behaviour.
 */
package com.nd.cloudatlas;

/**
 * Upload strategy
 */
public enum UploadStrategy {
    UPLOAD_ON_START,
    UPLOAD_BY_INTERVAL;
}
