/*
 * Reads processor details from Linux proc and sysfs files: a model string and a second value from
 * /proc/cpuinfo, the current frequency of cpu0, and the number of cpuN directories. The methods
 * share no state, and each returns a default (empty strings, 0 or -1) when its I/O fails.
 */
package com.nd.cloudatlas.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import com.nd.cloudatlas.utils.Logger;

/**
 * CPU相关信息类
 */

public class CpuInfo {
    /**
     * 读取CPU信息
     * @return 返回CPU型号和大小，数据形如[0]=型号，[1]=大小
     */
    public static String[] readCpuInfo() {
        String[] info = new String[]{"", ""};
        String[] arrayOfString;

        try {
            FileReader localFileReader = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Every token after the first two joins the model, each followed by a space; for
            // example, "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
            arrayOfString = localBufferedReader.readLine().split("\\s+");
            for (int i = 2; i < arrayOfString.length; ++i) {
                info[0] = info[0] + arrayOfString[i] + " ";
            }

            // Only the third token of the second line is kept, in info[1]. An IOException leaves
            // whatever was filled so far.
            arrayOfString = localBufferedReader.readLine().split("\\s+");

            info[1] = info[1] + arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException ignored) {
        }

        return info;
    }

    public static int readCurrentFrequency() {
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        int result = 0;
        try {
            localFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            localBufferedReader = new BufferedReader(localFileReader);

            // The file holds one integer, which is returned as-is; 0 is returned when the file
            // cannot be opened or read.
            result = Integer.parseInt(localBufferedReader.readLine().trim());
        } catch (FileNotFoundException e) {
            Logger.error(e.getMessage(), e);
        } catch (IOException ex) {
            Logger.error(ex.getMessage(), ex);
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException ex) {
                    Logger.error(ex.getMessage(), ex);
                }
            }

            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException ex) {
                    Logger.error(ex.getMessage(), ex);
                }
            }

        }


        return result;
    }

    /**
     * Accepts names made of "cpu" followed only by digits, such as "cpu0" or "cpu12", and rejects
     * "cpufreq" or "cpuidle". A bare "cpu" also passes, because the loop has nothing to check.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String path = file.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 获取CPU的数目
     * @return 返回CPU的数目
     */
    public static int getCpuCount() {
        int cpuCount = -1;
        // API 10 and below report 1 without reading sysfs.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            cpuCount = 1;
        } else {
            try {
                File cpuRoot = new File("/sys/devices/system/cpu/");
                // listFiles returns null when the directory cannot be listed; the
                // NullPointerException that follows is caught, so the method returns -1.
                File[] cpus = cpuRoot.listFiles(cpuDirFilter);
                cpuCount = cpus.length;
            } catch (SecurityException e) {
                // Ignore softly
            } catch (NullPointerException e) {
                // Ignore softly
            }
        }
        return cpuCount;
    }
}
