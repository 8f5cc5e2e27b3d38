/*
 * Callback interface for file download progress, completion and error codes.
 */
package app.download;

public interface DownloadListener2 {
	public void onProgress(String key,String type,long progress);
	public void onFinish(String key,String type);
	public void onError(String key,String type, int errorCode);
}
