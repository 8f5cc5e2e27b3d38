/*
 * Holds per-launch extras: a target audio file name, an audio source file and opaque user data.
 * Both file setters check the file system. A name that is a path must not already exist, and its
 * missing parent directories are created. A source must be an existing regular file.
 */
package com.lanvatia.cube.param;

import com.lanvatia.cube.crash.InvalidAudioNameException;
import com.lanvatia.cube.crash.InvalidAudioSourceException;

import java.io.File;

public class LaunchExtension {
    private String audioName;
    private String audioSource;
    private Object userData;

    public String getAudioName() {
        return this.audioName;
    }

    public String getAudioSource() {
        return this.audioSource;
    }

    public Object getUserData() {
        return this.userData;
    }

    public void setAudioName(String audioName) throws InvalidAudioNameException {
        // Only names containing the platform separator are checked; null, empty or bare names are
        // stored with no file check. For example, "out/a.wav" with a missing out directory creates
        // that directory, while an existing "out/a.wav" is rejected.
        if (!(audioName == null || "".equals(audioName) || !audioName.contains(File.separator))) {
            File fileObj = new File(audioName);
            if (fileObj.isFile()) {
                throw new InvalidAudioNameException("audio name already exists!");
            } else if (fileObj.isDirectory()) {
                throw new InvalidAudioNameException("audio name is a directory!");
            } else {
                File parentFile = fileObj.getParentFile();
                // If mkdirs returns false and the parent is still missing, an exception is thrown
                // and the name is not stored.
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    throw new InvalidAudioNameException("audio path not exists!");
                }
            }
        }
        this.audioName = audioName;
    }

    public void setAudioSource(String audioSource) throws InvalidAudioSourceException {
        // Assigned before the check, so the field keeps the value even when the exception is
        // thrown. Null or empty values skip the check.
        this.audioSource = audioSource;
        if (audioSource != null && !"".equals(audioSource)) {
            File f_as = new File(audioSource);
            if (!f_as.exists() || !f_as.isFile()) {
                try {
                    throw new InvalidAudioSourceException("Audio source not exist!!!");
                } catch (InvalidAudioSourceException e) {
                    // The stack trace is printed and the same exception is rethrown to the caller.
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
