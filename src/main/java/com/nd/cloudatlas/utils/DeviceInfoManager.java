/*
 * Builds a device ID and a snapshot of device properties, keeps both in static fields and persists
 * them in SharedPreferences. init takes the ID from the old preference file, then from
 * cloud_qualevel_const, or else computes it by hashing Build fields and the serial. It then
 * compares a fresh DeviceInfo with the stored JSON to set deviceInfoChanged, and saveDeviceInfo
 * writes the snapshot back and clears the flag. setContext must be called before init, because the
 * battery reading done during collection uses the static context.
 */
package com.nd.cloudatlas.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import model.DeviceInfo;
import com.nd.cloudatlas.utils.Logger;

/**
 * 设备信息管理器
 */
public class DeviceInfoManager {
    /**
     * 设备ID
     * */
    private static String deviceId = null;
    /**
     * 设备信息
     * */
    private static DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * 设备信息是否修改
     * */
    private static boolean deviceInfoChanged = false;
    /**
     * 上下文
     * */
    private static Context context = null;

    /**
     * 新增一个字符串
     * @param buf 数据
     * @param str 字符串
     */
    private static void appendHashPart(StringBuilder buf, String str) {
        // Appends only the last decimal digit of the length; for example, a BOARD of "msm8998" (7
        // characters) adds "7", and null adds "0".
        if (str != null) {
            int len = str.length();
            buf.append(len % 10);
        } else {
            buf.append("0");
        }
    }

    /**
     * 由设备属性生成指纹
     * @return 以"35"开头、后接各属性长度个位数的字符串
     */
    private static String buildHardwareFingerprint() {
        // The result is always 15 characters: "35" plus one digit for each of 13 Build fields.
        // Devices whose field lengths match therefore share a fingerprint and differ only by
        // serial.
        StringBuilder buf = new StringBuilder("35");
        appendHashPart(buf, Build.BOARD);
        appendHashPart(buf, Build.BRAND);
        appendHashPart(buf, Build.CPU_ABI);
        appendHashPart(buf, Build.DEVICE);
        appendHashPart(buf, Build.DISPLAY);
        appendHashPart(buf, Build.HOST);
        appendHashPart(buf, Build.ID);
        appendHashPart(buf, Build.MANUFACTURER);
        appendHashPart(buf, Build.MODEL);
        appendHashPart(buf, Build.PRODUCT);
        appendHashPart(buf, Build.TAGS);
        appendHashPart(buf, Build.TYPE);
        appendHashPart(buf, Build.USER);

        return buf.toString();
    }


    /**
     * 生成唯一的ID
     * @param ctx 上下文
     * @return 返回ID
     */
    private static String computeDeviceId(Context ctx) {
        String hardwareFingerprint = buildHardwareFingerprint();
        // Build.SERIAL is the fallback. On Android O and later it is replaced by Build.getSerial()
        // only when READ_PHONE_STATE is granted and the call does not throw.
        String serial = android.os.Build.SERIAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    Logger.warn(e.getMessage());
                }
            } else {
                Logger.warn("permission.READ_PHONE_STATE 需要在代码里动态获取,否则为unknow!");
            }
        }
        // The ID stays the same across launches as long as the fingerprint and serial do not
        // change.
        return md5(hardwareFingerprint + serial);
    }

    /**
     * 收集设备信息
     * @param ctx 上下文
     * @return 设备信息
     */
    private static DeviceInfo collectDeviceInfo(Context ctx) {
        DeviceInfo newInfo = new DeviceInfo();
        newInfo.setModel(android.os.Build.MODEL);

        // Screen size stays 0 x 0 when no WindowManager is available.
        WindowManager mgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int height = 0;
        if (mgr != null) {
            Point point = new Point();
            mgr.getDefaultDisplay().getSize(point);
            width = point.x;
            height = point.y;
        }
        newInfo.setScreenHeight(height);
        newInfo.setScreenWidth(width);
        newInfo.setSystemVersion(Build.VERSION.RELEASE);
        newInfo.setValidSince(System.currentTimeMillis());
        newInfo.setBrand(Build.BRAND);
        newInfo.setManufacturer(android.os.Build.MANUFACTURER);
        newInfo.setChannelId(AppInfo.getChannelId(ctx));
        newInfo.setCarrier(ActivityUtils.getCarrierName(ctx));
        newInfo.setLang(Locale.getDefault().getLanguage());

        String[] cpuInfo = CpuInfo.readCpuInfo();
        // Only the model part of readCpuInfo is stored.
        if (cpuInfo != null && cpuInfo.length == 2) {
            newInfo.setCpu(cpuInfo[0]);
        }
        newInfo.setCpuFrequency(CpuInfo.readCurrentFrequency());
        newInfo.setCpuCoreNumber(CpuInfo.getCpuCount());

        newInfo.setRam(MemoryUtils.getTotalMemory(ctx));
        newInfo.setRemainRam(MemoryUtils.getAvailableMemory());
        newInfo.setCapacity(MemoryUtils.getReserved(ctx));

        newInfo.setNetwork(ActivityUtils.getNetworkType(ctx));

        // Reads through the static context, not ctx.
        newInfo.setCurBattery(getBatteryLevel());

        return newInfo;
    }

    /**
     * 获取电池信息
     * @return 电池的百分比（0~100）
     */
    public static int getBatteryLevel() {
        // With a null receiver, registerReceiver returns the current sticky battery Intent without
        // registering anything. EXTRA_LEVEL is returned as carried in that Intent, or 0 when it is
        // missing.
        String permission = ActivityUtils.getPackageName(context) + ".permission.ACTION_BATTERY_CHANGED";
        Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), permission, null);
        int batteryLevel = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        return batteryLevel;
    }

    /**
     * 获取DeviceID
     * @return deviceID
     */
    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取设备信息
     * @return 设备信息
     */
    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取设备信息是否改变
     *
     */
    public static boolean isDeviceInfoChanged() {
        return deviceInfoChanged;
    }

    /**
     * 读取设备ID
     * @param ctx 上下文
     * @return 获取并缓存是否成功
     */
    private static boolean loadDeviceId(Context ctx) {

        // Returns true only when an ID was migrated. On false, deviceId is null and init looks in
        // the const file next.
        SharedPreferences sp = ctx.getSharedPreferences("cloud_qualevel", Context.MODE_PRIVATE);
        // An ID in the "cloud_qualevel" file is moved to "cloud_qualevel_const" and removed from the old
        // file, so this migration runs at most once.
        deviceId = sp.getString("device_id", null);
        if (deviceId != null) {
            sp.edit().remove("device_id").commit();
            SharedPreferences constSp = ctx.getSharedPreferences("cloud_qualevel_const", Context.MODE_PRIVATE);
            constSp.edit().putString("device_id", deviceId).commit();
            return true;
        }

        return false;
    }

    /**
     * 保存设备信息
     * @param ctx 上下文
     */
    public static void saveDeviceInfo(Context ctx) {
        // The changed flag is cleared even when deviceInfo is null and nothing is written.
        if (deviceInfo != null) {

            SharedPreferences sp = ctx.getSharedPreferences("cloud_qualevel_const", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("device_info", deviceInfo.toJson().toString());
            editor.commit();
        }
        deviceInfoChanged = false;
    }

    /**
     * 初始化设备管理器
     * @param ctx 上下文
     */
    public static void init(Context ctx) {
        // A computed ID is written once to the const file and reused on later launches.
        SharedPreferences sp = ctx.getSharedPreferences("cloud_qualevel_const", Context.MODE_PRIVATE);
        if (!loadDeviceId(ctx)) {
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = computeDeviceId(ctx);
                sp.edit().putString("device_id", deviceId).commit();
            }
        }

        DeviceInfo new_info = collectDeviceInfo(ctx);
        String device_info_str = sp.getString("device_info", null);
        if (device_info_str != null) {
            try {
                // fromJson fills the existing static object in place, so when nothing differs,
                // deviceInfo keeps the stored values rather than the fresh ones.
                deviceInfo.fromJson(new JSONObject(device_info_str));
                // The fresh snapshot replaces the stored one when DeviceInfo.equals reports a
                // difference, or when only the fresh snapshot has a channel ID.
                if (!deviceInfo.equals(new_info) || (deviceInfo.getChannelId() == null && new_info.getChannelId() != null)) {
                    // should be new one
                    deviceInfo = new_info;
                    deviceInfoChanged = true;
                }
            } catch (JSONException e) {
                // Unparsable stored JSON is handled like missing data: the fresh snapshot is used
                // and marked as changed.
                Logger.error("Find invalid deviceInfo data", e);
                deviceInfo = new_info;
                deviceInfoChanged = true;
            }
        } else {
            // should be new one
            deviceInfo = new_info;
            deviceInfoChanged = true;
        }
    }

    /**
     * 设定设备信息RT上下文
     *
     * @param ctx 设备管理器的上下文
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 对字符串进行MD5加密
     * @param string 待加密的字符串
     * @return 加密后的结果
     */
    private static String md5(final String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Produces 32 upper-case hex characters: each byte is masked to 0–255 and padded to
            // two digits, so 0x0A becomes "0A". If MD5 is unavailable, the input is returned
            // unhashed.
            md.update(string.getBytes(), 0, string.length());
            byte[] result = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aResult : result) {
                int i = aResult & 0xFF;
                if (i <= 0xF) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException ex) {
            Logger.warn(ex.getMessage());
            return string;
        }
    }
}
