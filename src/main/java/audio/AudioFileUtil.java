/*
 * Builds paths only by joining strings; no folder is created and no file is checked.
 */
package audio;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import media.RecordPaths;

/**
 * Paths of the recorder's files: a base name maps to "name.pcm" and "name.wav" in the record
 * folder.
 */
public class AudioFileUtil {

    /**
     * RecordPaths.getDir() is joined to the name with no separator added, so it must end with one;
     * for example, dir d/ and name x give d/x.pcm.
     */
    public static String getPcmFilePath(Context context, String name) {
        return RecordPaths.getDir() + name + ".pcm";
    }

    public static String getWavFilePath(Context context, String name) {
        return RecordPaths.getDir() + name + ".wav";
    }

    /** A base name for a new recording, from the current time. */
    public static String createTimestamp() {
        // Millisecond precision keeps apart the names of two recordings made in the same second;
        // the US locale keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
