/*
 * A test screen that records a video with the system camera into a fixed file, then runs a timed
 * audio pipeline over it: AAC extraction, PCM decoding, resampling and WAV conversion. Each
 * stage's status and milliseconds are shown. ExtractAudioClickListener starts the chain, and
 * AacExtractCallback and PcmExtractCallback advance it, writing into the package-private views and
 * totalCost declared here. resamplePcm is the last step run directly, and the WAV converter's
 * callbacks post their results to the UI thread. The resulting WAV path can be played, and a clear
 * button wipes the views and the recording directory.
 */
package com.jalvidor.base.ui.activity.profession;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalvidor.ms.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import audio.WavConverter;
import audio.AudioRecorder;

import media.DurationReader;
import media.PcmResampler;
import media.RecordPaths;

import app.permission.PermissionUtils;

import app.speech2.VoiceCallbackAdapter;

public class TestVideoActivity extends Activity {

    private static final String TAG = "TestVideoActivity";

    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TestVideoActivity.class);
        context.startActivity(intent);
    }

    private Button recordButton, extractWavButton, playAudioButton, clearButton;
    private TextView videoStateView, videoPathView, videoTimeView;
    /**
     * These views are package-private so the extraction callbacks in this package can write stage
     * status and time into them directly.
     */
    TextView aacStateView, aacTimeView;
    TextView pcmStateView, pcmTimeView;
    private TextView pcmResampleStateView, pcmResampleTimeView;
    private TextView wavStateView, wavTimeView;
    private TextView totalTimeView, audioPathView;
    private long startTime, endTime;
    /**
     * Running sum of every stage's milliseconds for one extraction. ExtractAudioClickListener
     * zeroes it, each stage adds to it, and it is shown only after the WAV stage succeeds.
     * Example: 120 + 340 + 15 + 60 gives 535ms.
     */
    long totalCost;
    /**
     * Fixed capture target. recordButton deletes this file before each capture, and the extraction
     * reads from it.
     */
    String videoPath = RecordPaths.getDir() + "test.mp4";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000, the one recordButton uses, is handled; any other code does
        // nothing here.
        switch (requestCode) {
            case 1000: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri videoUri = data != null ? data.getData() : null;
                    String videoPath = String.valueOf(videoUri);
                    videoStateView.setText("录制视频成功");
                    // The displayed path and duration come from the fixed videoPath field, because
                    // the camera was told through EXTRA_OUTPUT to write there.
                    videoPathView.setText(this.videoPath);
                    videoTimeView.setText(DurationReader.getDuration(this.videoPath) + "ms");
                } else if (resultCode == RESULT_CANCELED) {
                    videoStateView.setText("取消录制视频");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        bindViews();
        initData();

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the capture never starts. If Android says a rationale
                // should be shown, initData is called; otherwise a toast asks the user to grant
                // the permission in settings.
                if (PermissionUtils.checkPermission(TestVideoActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TestVideoActivity.this,
                            Manifest.permission.CAMERA)) {
                        initData();
                    } else {
                        Toast.makeText(TestVideoActivity.this, "请在设置中手动打开相机权限", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Any earlier recording is deleted so the capture writes a new file. The
                // FileProvider authority must match a provider declared for this app, or
                // getUriForFile throws.
                File saveDir = new File(videoPath);
                if (saveDir.exists()) {
                    saveDir.delete();
                }
                Uri videoUri = FileProvider.getUriForFile(TestVideoActivity.this,
                        "com.jalvidor.base.tests.fileprovider", saveDir);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // A quality extra of 1 requests high quality. The result returns to
                // onActivityResult under request code 1000.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 1000);
            }
        });

        extractWavButton.setOnClickListener(new ExtractAudioClickListener(this));

        playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays only once a WAV path has been shown, which happens only after the final
                // stage succeeds.
                if (!TextUtils.isEmpty(audioPathView.getText().toString())) {
                    AudioRecorder.getInstance().play(audioPathView.getText().toString());
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateView.setText("");
                videoPathView.setText("");
                videoTimeView.setText("");
                aacStateView.setText("");
                aacTimeView.setText("");
                pcmStateView.setText("");
                pcmTimeView.setText("");
                pcmResampleStateView.setText("");
                pcmResampleTimeView.setText("");
                wavStateView.setText("");
                wavTimeView.setText("");
                totalTimeView.setText("");
                audioPathView.setText("");
                // 删除目录下所有文件
                File parentFile = new File(RecordPaths.getDir());
                if (parentFile.exists() && parentFile.isDirectory()) {
                    File[] files = parentFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        });

        findViewById(R.id.btn_to_h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestVideoActivity.this, ProfessionTrainingActivity.class));
            }
        });
    }

    /**
     * Must run after setContentView and before any listener touches these fields, because each one
     * is looked up from the inflated layout.
     */
    private void bindViews() {
        recordButton = (Button) findViewById(R.id.btn_video);
        extractWavButton = (Button) findViewById(R.id.btn_extractor_wav);
        playAudioButton = (Button) findViewById(R.id.btn_play_audio);
        clearButton = (Button) findViewById(R.id.btn_clear);

        videoStateView = (TextView) findViewById(R.id.tv_video_state);
        videoPathView = (TextView) findViewById(R.id.tv_video_path);
        videoTimeView = (TextView) findViewById(R.id.tv_video_time);

        aacStateView = (TextView) findViewById(R.id.tv_aac_state);
        aacTimeView = (TextView) findViewById(R.id.tv_aac_time);
        pcmStateView = (TextView) findViewById(R.id.tv_pcm_state);
        pcmTimeView = (TextView) findViewById(R.id.tv_pcm_time);
        pcmResampleStateView = (TextView) findViewById(R.id.tv_pcm_resample_state);
        pcmResampleTimeView = (TextView) findViewById(R.id.tv_pcm_resample_time);
        wavStateView = (TextView) findViewById(R.id.tv_wav_state);
        wavTimeView = (TextView) findViewById(R.id.tv_wav_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        audioPathView = (TextView) findViewById(R.id.tv_audio_path);
    }

    private void initData() {
    }

    /**
     * Third stage, called by PcmExtractCallback. It times opening pcmPath, creating
     * name-resample.pcm in the recording directory and building the resampler, adds that time to
     * totalCost, then starts WAV conversion under the base name plus -resample.
     */
    final void resamplePcm(String pcmPath, String name, int sampleRate) {
        startTime = System.currentTimeMillis();
        File pcmFile = new File(pcmPath);
        File pcmResampleFile = new File(RecordPaths.getDir() + name + "-resample.pcm");
        boolean resampleResult = false;
        try {
            FileInputStream fileInputStream = new FileInputStream(pcmFile);
            FileOutputStream fileOutputStream = new FileOutputStream(pcmResampleFile);
            // pcm重采样
            PcmResampler pcmResampler = new PcmResampler(
                    fileInputStream, fileOutputStream, sampleRate, 8000, 2, 2,
                    1, Integer.MAX_VALUE, 0, 0, true);
            resampleResult = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The elapsed time is added to totalCost in both outcomes, but the time view stays blank
        // on failure. WAV conversion starts whether or not this step succeeded.
        endTime = System.currentTimeMillis();
        long resampleConsume = endTime - startTime;
        pcmResampleStateView.setText(resampleResult ? "成功" : "失败");
        pcmResampleTimeView.setText(
                resampleResult ? resampleConsume + "ms" : "");
        totalCost += resampleConsume;
        WavConverter.convertToWav(this, name + "-resample", new WavConverter.ConvertCallback() {
            @Override
            public void onSuccess(final long consume, final String wavFile) {
                // Both converter callbacks post to the UI thread with runOnUiThread before
                // touching any view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wavStateView.setText("成功");
                        wavTimeView.setText(consume + "ms");
                        totalCost += consume;
                        // The total is shown only here, after the WAV time has been added.
                        totalTimeView.setText(totalCost + "ms");
                        audioPathView.setText(wavFile);
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wavStateView.setText("失败");
                        wavTimeView.setText(errorMsg);
                    }
                });
            }
        });
    }

    private VoiceCallbackAdapter asrVoiceCallback = new VoiceCallbackAdapter() {
        @Override
        public void onFileRecognitionCompleted(String filePath, String result, String any) {

        }

        @Override
        public void onAudioFileTestCompleted(int errCode, String errMsg, String result) {
            super.onAudioFileTestCompleted(errCode, errMsg, result);
        }
    };

}
