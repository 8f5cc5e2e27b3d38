/*
 * Handles the second stage, decoding AAC to PCM. On success it adds its time to the activity total
 * and shows the status and time. It then hands the PCM path, the shared base name and the
 * decoder-reported sample rate to the activity's resampling step. On failure it only shows the
 * error.
 */
package com.jalvidor.base.ui.activity.profession;

import extractor.AudioExtractor;

class PcmExtractCallback implements AudioExtractor.PcmCallback {

    final AacExtractCallback aacCallback;

    PcmExtractCallback(AacExtractCallback aacCallback) {
        this.aacCallback = aacCallback;
    }

    @Override
    public void onSuccess(final long consume, int sampleRate) {
        this.aacCallback.outer.activity.totalCost += consume;
        this.aacCallback.outer.activity.pcmStateView.setText("成功");
        this.aacCallback.outer.activity.pcmTimeView.setText(consume + "ms");
        this.aacCallback.outer.activity.resamplePcm(
                this.aacCallback.pcmPath, this.aacCallback.baseName, sampleRate);
    }

    @Override
    public void onFailure(final String errorMsg) {
        this.aacCallback.outer.activity.pcmStateView.setText("失败");
        this.aacCallback.outer.activity.pcmTimeView.setText(errorMsg);
    }

}
