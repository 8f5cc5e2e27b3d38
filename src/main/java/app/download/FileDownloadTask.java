/*
 * Downloads one URL to a target path, reporting through a DownloadListener2. A target file that
 * already exists is reported as finished without any download. Otherwise NewFileDownloader fetches
 * into a ".bak" temp file next to the target and returns a code; code -1 is retried, for at most
 * three attempts in total, after which -1 is reported. All listener calls pass an empty key and
 * type.
 */
package app.download;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;

import java.io.File;

public class FileDownloadTask extends Runnable{ //文件下载
    private DownloadListener2 listener;
    private String path; //文件保存路径
    private String url;
    private NewFileDownloader downloader;
    public FileDownloadTask(String url,String path,DownloadListener2 listener) {
        super("FileDownload",10);
        this.listener = listener;
        this.path=path;
        this.url=url;
    }
    private void releaseDownloader(){
        if (downloader!=null)
            downloader.removeListener();
    }
    /**
     * Cancels a running download and detaches the listener; before run has created the downloader
     * it does nothing.
     */
    public void cancel(){
        if (downloader!=null){
            downloader.cancel();
        }
        releaseDownloader();
    }

    @Override
    public void run(){
        FLog.d("FileDownloadTask.java","download file path:"+path);
        // A null or blank path is reported as error -3 before any file is touched.
        if (path==null|| "".equals(path.trim())){
            listener.onError("","", -3);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            listener.onFinish("","");
        } else {
            // Example: path "/d/a.zip" downloads into "/d/a.zip.bak", and the downloader receives
            // both files.
            String tmpPath = path + ".bak";
            File tempFile = new File(tmpPath);
            int retryCount = 0;
            boolean retry = true;
            if (downloader==null)
                downloader = new NewFileDownloader(listener);
            // 0: 成功, 1: 已取消, -1: 可重试的失败
            do {
                int ret = downloader.download(tempFile, file, url);
                if (ret == 0) {
                    listener.onFinish("","");
                    retry = false;
                } else if (ret == 1) {
                    retry = false;
                } else if (ret == -1) {
                    retry = true;
                    retryCount += 1;
                } else {
                    // Any code other than 0, 1 or -1 ends the loop and is passed to onError
                    // unchanged.
                    retry = false;
                    listener.onError("","", ret);
                }
            } while (retryCount < 3 && retry);
            // Still true here only after the third -1 result, as retryCount then reached 3.
            if (retry)
                listener.onError("","", -1);
        }
    }
}
