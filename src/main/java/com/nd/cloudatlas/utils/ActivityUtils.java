/*
 * Static helpers that collect device and activity facts as strings or numbers for reporting:
 * permission state, an activity's visible title, screen size and density, package name, location
 * text, network generation and SIM carrier. The network and carrier lookups first check for a null
 * context and then call checkPermission. If either check fails, they return a fixed default string
 * instead of querying the system service. No method keeps state between calls.
 */
package com.nd.cloudatlas.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.cloudatlas.utils.Logger;
import androidx.core.content.PermissionChecker;

public final class ActivityUtils {
  /**
   * 权限判断
   *
   * @param context    上下文
   * @param permission 权限
   * @return true：已经拥有该权限；false：拒绝该权限
   */
  public static boolean checkPermission(Context context, String permission) {
    // Any result other than 0 (PERMISSION_GRANTED) counts as not granted, including a denial by
    // app-op, and the logged hint names the exact manifest entry to add. An exception from the
    // check is also treated as not granted, so the caller never sees it.
    try {
      if (PermissionChecker.checkSelfPermission(context, permission) != 0) {
        Logger.warn("You can fix this by adding the following to your AndroidManifest.xml file:\n"
            + "<uses-permission android:name=\"" + permission + "\" />");
        return false;
      }
    } catch (Exception e) {
      Logger.warn(e.toString());
      return false;
    }
    return true;
  }

  // 获取Activity标题
  public static String getActivityTitle(Activity activity) {
    // Three sources are tried in order: the action bar title, then the window title, then the
    // manifest label. The first non-empty one wins, and a null activity or no usable source leaves
    // the empty string.
    String title = "";
    if (null != activity) {
      // 通过getActionBar获得title
      ActionBar actionBar = activity.getActionBar();
      if (null != actionBar && !TextUtils.isEmpty(actionBar.getTitle())) {
        title = actionBar.getTitle().toString();
      // 通过getTitle获得title
      } else if (!TextUtils.isEmpty(activity.getTitle())) {
        title = activity.getTitle().toString();
      // 通过Manifest清单获得title
      } else {
        // Last resort: the label declared for this activity component, resolved by the
        // PackageManager.
        PackageManager packageManager = activity.getPackageManager();
        if (null != packageManager) {
          try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
            if (null != activityInfo) {
              title = activityInfo.loadLabel(packageManager).toString();
            }
          } catch (PackageManager.NameNotFoundException exception) {
            Logger.error(exception.getMessage());
          }
        }
      }
    }
    return title;
  }

  // 屏幕分辨率，形如"1080x1920"
  public static String getScreenResolution(Context context) {
    // Width comes first, e.g. widthPixels 1080 and heightPixels 1920 give "1080x1920", taken from
    // the current display metrics of the context's resources.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.widthPixels + "x" + metrics.heightPixels;
  }

  // 屏幕密度
  public static float getScreenDensity(Context context) {
    // Logical density factor, e.g. 3.0 on a 480 dpi screen (480 / 160).
    return context.getResources().getDisplayMetrics().density;
  }

  public static String getPackageName(Context context) {
    return context.getApplicationInfo().packageName;
  }

  public static String getLocationString(Context context) {
    // Produces "latitude,longitude" from a returned Location, e.g. 39.9 and 116.4 give
    // "39.9,116.4". When requestLocation yields null the result is the empty string.
    Location location = requestLocation(context);
    if (null != location) {
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      return latitude + "," + longitude;
    }

    return "";
  }

  // 只检查定位权限，不获取位置
  private static Location requestLocation(Context context) {
    // The fine-location check runs only when the coarse one fails, so each missing permission logs
    // its own manifest hint. The method returns null in every case.
    if (null != context) {
      // ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
      if (!checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
        checkPermission(context, "android.permission.ACCESS_FINE_LOCATION");
      }
    }
    return null;
  }

  public static String getNetworkType(Context context) {
    // Stays "unknown" for a null context, a missing ACCESS_NETWORK_STATE permission, an
    // unavailable ConnectivityManager, or an active network that is neither Wi-Fi nor mobile.
    String networkType = "unknown";
    if (null == context || null == context.getApplicationContext()) {
      Logger.warn("null == context || null == context.getApplicationContext()");
      return networkType;
    }

    // check permission,需要android.permission.ACCESS_NETWORK_STATE权限
    if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      return networkType;
    }

    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null != connectivityManager) {
      // A null active network means there is no connection, which is reported as "disconnect".
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (null != networkInfo) {
        int type = networkInfo.getType();
        if (ConnectivityManager.TYPE_WIFI == type) {
          networkType = "wifi";
        } else if (ConnectivityManager.TYPE_MOBILE == type) {
          // Mobile connections are reported by generation from the radio subtype, e.g. LTE gives
          // "4g".
          networkType = mapSubtypeToGeneration(networkInfo.getSubtype());
        }
      } else {
        networkType = "disconnect";
      }
    }
    return networkType;
  }

  // mcc  Mobile Country Code
  // mnc  mobile network codes  Mobile Network Code (MNC) is used in combination
  //                            with a Mobile Country Code (MCC) to uniquely identify a mobile
  //                            phone operator/carrier.
  // 中国移动：46000、46002、46007、46008
  // 中国联通：46001、46006、46009
  // 中国电信：46003、46005、46011
  public static String getCarrierName(Context context) {
    // Empty string when the context is null, READ_PHONE_STATE is missing, or no TelephonyManager
    // is available.
    String carrierName = "";
    if (null == context || null == context.getApplicationContext()) {
      Logger.warn("null == context || null == context.getApplicationContext()");
      return carrierName;
    }

    // check permission,需要android.permission.READ_PHONE_STATE权限
    if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
      return carrierName;
    }

    TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
        .getSystemService(Context.TELEPHONY_SERVICE);
    if (null != telephonyManager) {
      // getSimOperator gives the MCC+MNC digits. The listed codes map to one of three carrier
      // names, and any other value, including an empty string, maps to "其他".
      switch (telephonyManager.getSimOperator()) {
        case "46000":
        case "46002":
        case "46007":
        case "46008":
          carrierName = "中国移动";
          break;
        case "46001":
        case "46006":
        case "46009":
          carrierName = "中国联通";
          break;
        case "46003":
        case "46005":
        case "46011":
          carrierName = "中国电信";
          break;
        default:
          carrierName = "其他";
          break;
      }
    }
    return carrierName;
  }

  // 2g、3g、4g
  private static String mapSubtypeToGeneration(int subtype) {
    // Any subtype not listed here, such as NETWORK_TYPE_UNKNOWN or NETWORK_TYPE_NR, falls through
    // to "unknown".
    switch (subtype) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
        // 2g
        return "2g";
      case TelephonyManager.NETWORK_TYPE_CDMA:
        // 2g
        return "2g";
      case TelephonyManager.NETWORK_TYPE_EDGE:
        // 2g
        return "2g";
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_GPRS:
        // 2g
        return  "2g";
      case TelephonyManager.NETWORK_TYPE_HSDPA:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_HSPA:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_HSUPA:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_IDEN:
        // 2g
        return "2g";
      case TelephonyManager.NETWORK_TYPE_LTE:
        // 4g
        return "4g";
      case TelephonyManager.NETWORK_TYPE_UMTS:
        // 3g
        return "3g";
      case TelephonyManager.NETWORK_TYPE_GSM:
        // 2g
        return "2g";
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        // 4g
        return "4g";
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        // 3g
        return "3g";
    }
    return "unknown";
  }
}
