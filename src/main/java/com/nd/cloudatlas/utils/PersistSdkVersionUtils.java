/*
 * Reports the SDK version once per change. When the stored version differs from the built-in
 * constant, it sends a ca_sdk_version event and stores the constant, so later calls do nothing. A
 * null stored value first resets the whole store.
 */
package com.nd.cloudatlas.utils;

import com.nd.cloudatlas.CloudAtlasImpl;

import persist.PersistStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 持久化上报SDK版本号
 */

public class PersistSdkVersionUtils {

  public static void reportSdkVersion(PersistStore persistStore) {
    String sdkVersion = persistStore.getSdkVersion();
    if (!"1.3.4.12".equals(sdkVersion)) {
      if (sdkVersion == null) { // 首次记录版本号时先重置存储
        persistStore.reset();
      }

      Map<String, String> props = new HashMap<>();
      props.put("ca_sdk_version", "1.3.4.12");
      CloudAtlasImpl.onEvent("ca_sdk_version", props);
      persistStore.setSdkVersion("1.3.4.12");
    }
  }
}
