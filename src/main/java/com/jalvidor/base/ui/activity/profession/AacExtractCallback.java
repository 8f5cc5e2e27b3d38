/*
 * Handles the outcome of the first extraction stage, video to AAC. On success it adds that stage's
 * milliseconds to the activity's running total and shows the status and time. It then starts
 * decoding the AAC file into PCM and passes itself along so the next stage can reach the activity,
 * the paths and the shared base name. On failure it shows the error, and nothing further runs.
 */
package com.jalvidor.base.ui.activity.profession;

import extractor.AudioExtractor;

class AacExtractCallback implements AudioExtractor.AacCallback {

    final ExtractAudioClickListener outer;
    final String aacPath;
    final String pcmPath;
    final String baseName;

    AacExtractCallback(ExtractAudioClickListener outer, String aacPath, String pcmPath, String baseName) {
        this.outer = outer;
        this.aacPath = aacPath;
        this.pcmPath = pcmPath;
        this.baseName = baseName;
    }

    @Override
    public void onSuccess(final long consume) {
        // totalCost was zeroed by the click that started this chain, so after this line it holds
        // only the AAC stage time.
        this.outer.activity.totalCost += consume;
        this.outer.activity.aacStateView.setText("成功");
        this.outer.activity.aacTimeView.setText(consume + "ms");
        // *.aac -> *.pcm
        AudioExtractor.getInstance().extractPcm(aacPath, pcmPath, new PcmExtractCallback(this));
    }

    @Override
    public void onFailure(final String errorMsg) {
        this.outer.activity.aacStateView.setText("失败");
        this.outer.activity.aacTimeView.setText("" + errorMsg);
    }

}
