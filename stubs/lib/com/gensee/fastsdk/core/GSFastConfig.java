// Stand-in for the Gensee SDK's GSFastConfig: how its own live screen would run.
package com.gensee.fastsdk.core;

public class GSFastConfig {
    private boolean publish;
    private int publishScreenMode;
    private int watchScreenMode;
    private boolean hardEncode;
    private int pubQuality;
    private boolean showCloseVideo;
    private long liveId;

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setPublishScreenMode(int mode) {
        publishScreenMode = mode;
    }

    public void setWatchScreenMode(int mode) {
        watchScreenMode = mode;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void setPubQuality(int quality) {
        pubQuality = quality;
    }

    public void setShowCloseVideo(boolean show) {
        showCloseVideo = show;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
