/*
 * Copies the shared text model and one voice model from the assets into files/baidu_tts, and keeps
 * their absolute paths for the synthesizer. All copying happens in the constructor, so a
 * successfully built instance always refers to files that were just written. Any failure, whether
 * creating the folder, opening an asset or writing, surfaces as an IOException from the
 * constructor.
 */
package app.speech3;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线合成的模型文件：从 assets/baidu_tts 复制文本模型和所选发音人（F 女声、M 男声、X 度逍遥、Y 度丫丫）
 * 的声学模型到应用目录，复制失败时抛出 IOException。
 */
class OfflineResource {

    private static final String ASSET_DIR = "baidu_tts";

    private final String textFilename;
    private final String modelFilename;

    OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), ASSET_DIR);
        // The only failure before copying is a folder that does not exist and cannot be created;
        // an existing folder is reused.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        AssetManager assets = context.getAssets();
        textFilename = copy(assets, "text.dat", dir);
        // voiceType is spliced into the asset name; for example, F gives baidu_tts/speech_F.dat.
        modelFilename = copy(assets, "speech_" + voiceType + ".dat", dir);
    }

    /**
     * Overwrites the target on every call, so each construction copies both files again; a missing
     * asset makes assets.open throw, and the exception propagates.
     */
    private static String copy(AssetManager assets, String name, File dir) throws IOException {
        File target = new File(dir, name);
        InputStream in = assets.open(ASSET_DIR + "/" + name);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target.getAbsolutePath();
    }

    String getTextFilename() {
        return textFilename;
    }

    String getModelFilename() {
        return modelFilename;
    }
}
