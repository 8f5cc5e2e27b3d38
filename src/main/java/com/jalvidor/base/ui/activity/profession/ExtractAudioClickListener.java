/*
 * Starts the audio extraction chain when its view is clicked. It resets the activity's accumulated
 * time and makes one random base name. From that name it derives the AAC and PCM output paths in
 * the recording directory, so every stage's files share it.
 */
package com.jalvidor.base.ui.activity.profession;

import android.view.View;

import extractor.AudioExtractor;

import media.RecordPaths;

class ExtractAudioClickListener implements View.OnClickListener {

    final TestVideoActivity activity;

    ExtractAudioClickListener(TestVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.totalCost = 0;
        String randomFileName = RecordPaths.createName();
        final String aacPath = RecordPaths.getDir() + randomFileName + ".aac";
        final String pcmPath = RecordPaths.getDir() + randomFileName + ".pcm";
        AudioExtractor.getInstance().extractAudio(this.activity.videoPath, aacPath,
                new AacExtractCallback(this, aacPath, pcmPath, randomFileName));
    }

}
