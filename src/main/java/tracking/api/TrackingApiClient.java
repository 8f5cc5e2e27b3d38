/*
 * Talks to the tracking backends over HTTP: it fetches configuration and event bindings, posts
 * snapshots, uploads images through a content-service session and sends gzip-compressed collected
 * data. The static helpers httpGet and httpPost drive HttpURLConnection directly, while the other
 * network calls go through the shared httpClient field. The instance methods log failures rather
 * than pass checked exceptions to the caller, returning null or false instead, and getServeConfig
 * hands a null body to ServeConfig.fromJson. uploadImage needs getCsSession to answer first,
 * because it takes the session token and target path from that JSON reply.
 */
package tracking.api;

import android.annotation.SuppressLint;
import android.util.Log;

import tracking.api.HttpClient;
import tracking.api.HttpClientImpl;
import com.nd.cloudatlas.utils.AppInfo;
import com.nd.cloudatlas.utils.DefaultEnvHosts;
import com.nd.cloudatlas.utils.IoUtils;
import com.nd.cloudatlas.utils.UploadPayloadBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import model.ServeConfig;
import model.CollectedData;
import com.nd.cloudatlas.vtrack.EventBinding;
import com.nd.cloudatlas.utils.Logger;

public final class TrackingApiClient implements TrackingApi {

    /**
     * Shared by uploadImage, sendSnapshot, getEventBindings and getCsSession; the static helpers
     * do not use it.
     */
    private final HttpClient httpClient = new HttpClientImpl();

    /**
     * Returns the response body only for a 2xx status and throws IOException for every other
     * status, so callers never see an error page as data.
     */
    public static String httpGet(String urlStr) throws IOException {

        Logger.debug("doGet start, url:" + urlStr);

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            if (urlStr.toLowerCase().startsWith("https://")) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) new URL(urlStr).openConnection();
                httpsUrlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                urlConnection = httpsUrlConnection;
            } else {
                urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
            }

            // 设置请求方法
            urlConnection.setRequestMethod("GET");

            // 不使用缓存
            urlConnection.setUseCaches(false);

            // 设置允许输入
            urlConnection.setDoInput(true);

            // 设置连接超时时间
            urlConnection.setConnectTimeout(10000);


            // Read Response
            final int responseCode = urlConnection.getResponseCode();

            Logger.debug("doGet response, code:" + responseCode);

            if(responseCode >= 200 && responseCode < 300) {
                // Pre-sizes the builder from Content-Length and falls back to 1024 characters when
                // the server sends no length (-1). Lines are joined with no separator, so newlines
                // in the body are dropped.
                final StringBuilder sb = new StringBuilder(urlConnection.getContentLength() != -1 ? urlConnection.getContentLength() : 1024);
                inputStream = urlConnection.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                String line;
                while((line = reader.readLine()) != null){
                    sb.append(line);
                }

                return sb.toString();
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                final StringBuilder sb = new StringBuilder(1024);
                inputStream = urlConnection.getErrorStream();
                if (inputStream != null) {
                    inputStreamReader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputStreamReader);
                    String line;
                    while((line = reader.readLine()) != null){
                        sb.append(line);
                    }
                }
                String errMsg = sb.toString().trim();
                if (errMsg.length() > 0) {
                    throw new IOException(errMsg);
                }
            }

            throw new IOException("errorCode=" + responseCode + ",errorMessage=" + urlConnection.getResponseMessage());
        } finally {

            // Closed from the outermost wrapper inward; on paths that never opened a reader these
            // are still null when passed to closeQuietly.
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(inputStream);

            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Never throws for the listed I/O and memory failures. It returns "Success" for HTTP 200 with
     * a blank body, the raw body for HTTP 200 with content, a status string for other codes, or a
     * stack trace on an exception. uploadData treats only the exact string "Success" as a good
     * upload.
     */
    private static String httpPost(final String urlStr, String postContents) {

        Logger.debug("httpPost start,urlStr:" + urlStr);

        HttpURLConnection urlConnection = null;
        ByteArrayOutputStream gzipStreamSrc = null;
        GZIPOutputStream gzipStream = null;
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        OutputStream out = null;

        String reason;

        try {
            urlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // The body is always gzip-compressed below, so this header must stay in step with that
            // encoding.
            urlConnection.setRequestProperty("Content-Encoding", "gzip");
            urlConnection.setConnectTimeout(10000);

            final byte[] postBytes = postContents.getBytes("UTF-8");
            final int originLen = postBytes.length;


            gzipStreamSrc = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(gzipStreamSrc);
            gzipStream.write(postBytes);
            gzipStream.flush();
            // The gzip stream must be closed before toByteArray is read, because closing writes
            // the gzip trailer; reading earlier would send a truncated stream.
            gzipStream.close();

            byte[] gzipBytes = gzipStreamSrc.toByteArray();
            gzipStreamSrc.close();



            final int gzipLen = gzipBytes.length;

            Logger.debug("httpPost body data,originLen:" + originLen + ",gzipLen:" + gzipLen);

            // Set before getOutputStream, because request properties cannot change once the
            // connection is writing. The length is the compressed size, not originLen.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(gzipLen));
            out = urlConnection.getOutputStream();
            out.write(gzipBytes);
            out.flush();
            out.close();

            final int responseCode = urlConnection.getResponseCode();
            Logger.debug("httpPost response,responseCode:" + responseCode);
            // Only exactly 200 counts here, unlike httpGet, which accepts any 2xx; a 204 ends up
            // as an error string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();

                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, n);
                }
                inputStream.close();
                inputStream = null;
                // Decodes with the platform default charset, although the request declares UTF-8.
                reason = new String(outputStream.toByteArray());
                outputStream.close();
                outputStream = null;
                // An empty body on HTTP 200 counts as success
                if ("".equals(reason) || reason.trim().length() == 0) {
                    reason = "Success";
                }
            } else {
                reason = "errorCode=" + responseCode + ",errorMessage=" + urlConnection.getResponseMessage();
            }

        } catch (MalformedURLException e) {
            reason = "" + Log.getStackTraceString(e);
        } catch (UnsupportedEncodingException e) {
            reason = "" + Log.getStackTraceString(e);
        } catch (ProtocolException e) {
            reason = "" + Log.getStackTraceString(e);
        } catch (IOException e) {
            reason = "" + Log.getStackTraceString(e);
        } catch (OutOfMemoryError e) {
            reason = "" + Log.getStackTraceString(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(gzipStream);
            IoUtils.closeQuietly(gzipStreamSrc);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Logger.debug("httpPost end, reason:" + reason);

        return reason;
    }

    @Override
    public String uploadImage(String filePath) {

        String imgUrlPath = null;
        try {
            // If getCsSession fails it returns null, and the JSONObject constructor then throws. A
            // missing "session" or "path" also throws, so each of these cases ends in the catch
            // and the method returns null.
            String csSessionJson = getCsSession();
            final JSONObject csSessionObj = new JSONObject(csSessionJson);
            String session = csSessionObj.getString("session");
            String path = csSessionObj.getString("path");

            String url = String.format("%s%s/upload?serviceName=%s&session=%s",
                    DefaultEnvHosts.csHost,
                    "v0.1",
                    DefaultEnvHosts.uploadServiceName,
                    session);

            Logger.debug("uploadImage start, url:" + url + ", filePath:" + filePath);

            final Map<String, String> params = new HashMap<>();
            params.put("path", path);
            // Takes the text after the last separator as the file name; with no separator, idx is
            // -1 and the whole path is used.
            final int idx = filePath.lastIndexOf(File.separator);
            String name = filePath.substring(idx + 1);
            params.put("name", name);
            params.put("scope", "1");

            final String httpResult = httpClient.uploadFile(url, params, filePath);

            Logger.debug("uploadImage success, ret = " + httpResult);

            final JSONObject result = new JSONObject(httpResult);
            // The stored location comes from the response's "path" field and is null when that
            // field is absent.
            imgUrlPath = result.optString("path", null);
        } catch (Exception e) {
            Logger.error("uploadImage failed, " + e.getMessage(), e);
        }

        return imgUrlPath;
    }

    @Override
    public boolean sendSnapshot(String snapshotRequest) {
        final String url = DefaultEnvHosts.vTrackHost
                + "v0.1/tracking/mobile/snapshot/";
        final Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        boolean success = false;

        try {
            final String httpResult = httpClient.post(url, headers, snapshotRequest);

            final JSONObject result = new JSONObject(httpResult);
            final String status = result.optString("result");
            // Only a "result" field equal to "success" counts. Any other value, a missing field, a
            // body that is not JSON or a request exception leaves success false.
            if ("success".equals(status)) {
                success = true;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return success;
    }

    @Override
    public String getVTrackConfig() {

        String vTrackConfigJson = null;

        try {
            Logger.debug("getVTrackConfig start");

            final String url = String.format("%s%s/tracking/mobile/config/%s",
                    DefaultEnvHosts.vTrackHost,
                    "v0.1",
                    AppInfo.getAppKey());

            // Only IOException is caught, so a failed fetch returns null with the error logged.
            vTrackConfigJson = httpGet(url);

            Logger.debug("getVTrackConfig success, vTrackConfigJson = " + vTrackConfigJson);

        } catch (IOException e) {
            Logger.error("getVTrackConfig failed, " + e.getMessage(), e);
        }

        return vTrackConfigJson;
    }

    @Override
    public ServeConfig getServeConfig() {
        String result = null;
        try {
            String urlStr = DefaultEnvHosts.configHost + "v0.1/config/tracking/" + AppInfo.getAppKey();
            // On failure result stays null, and ServeConfig.fromJson is still called with that
            // null.
            result = httpGet(urlStr);
            Logger.debug("ServeConfig request result success:" + result);
        } catch (IOException e) {
            Logger.error("ServeConfig request failed, " + e.getMessage(), e);
        }
        return ServeConfig.fromJson(result);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public List<EventBinding> getEventBindings(String appProjectId, String appVer) {
        try {
            List<EventBinding> eventBindings = new ArrayList<>();
            int page = 0;
            int totalPages = 0;
            // Pages start at 1 and the loop runs while page is below total_pages. With total_pages
            // 3 it requests pages 1, 2 and 3; if the field is missing, optInt yields 0 and only
            // page 1 is fetched.
            do {
                page++;
                final String url = String.format("%s%s/tracking/android/tracking_event/event_list",
                        DefaultEnvHosts.vTrackHost,
                        "v0.1");
                final Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                JSONObject params = new JSONObject();
                params.put("page", page);
                // Each request asks for up to 200 bindings, filtered to deployed ones for this
                // app's key, version name and package.
                params.put("size", 200);
                params.put("is_deployed", true);
                params.put("app_key", AppInfo.getAppKey());
                params.put("app_version", AppInfo.getVersionName());
                params.put("app_id", AppInfo.getPackageName());

                final String payload = params.toString();
                final String response = httpClient.post(url, headers, payload);

                Logger.debug("getEventBindgings, response:" + response);

                JSONObject results = new JSONObject(response);
                JSONArray arr = results.optJSONArray("contents");
                totalPages = results.optInt("total_pages");

                // Pages whose "contents" give a null or empty list add nothing, but paging
                // continues.
                List<EventBinding> tmpEventBindings = EventBinding.fromJsonArray(arr);
                if (tmpEventBindings != null && !tmpEventBindings.isEmpty()) {
                    eventBindings.addAll(tmpEventBindings);
                }
            } while (page < totalPages);

            return eventBindings;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return null;
    }

    @Override
    public boolean uploadData(CollectedData collectedData) {
        try {
            // The count is used only for logging; a null collectedData is still passed to the
            // payload builder.
            int dataSize = collectedData == null ? 0 : collectedData.getTotalCount();
            String postStr = UploadPayloadBuilder.buildUploadJson(collectedData);
            // A null payload means nothing to send, and the method returns false without a network
            // call.
            if(postStr == null) {
                Logger.info("postStr is null, don't need upload");
                return false;
            }

            // Counts characters of the JSON string before encoding and compression; httpPost logs
            // the byte and gzip sizes.
            long postStrLen = postStr.length();

            Logger.debug("Uploading..., dataSize=" + dataSize + ", postStrLen=" + postStrLen);

            String url = DefaultEnvHosts.host + "v0.1/" + AppInfo.getAppKey() +
                    "/action/collect?patch=v0.1";

            String reason = httpPost(url, postStr);

            // A 200 reply with a non-blank body also lands in the failure branch, because httpPost
            // then returns the body rather than "Success".
            if ("Success".equals(reason)) {
                Logger.debug("Upload success, dataSize=" + dataSize + ", postStrLen=" + postStrLen);
                return true;
            } else {
                Logger.warn("Upload failed, dataSize=" + dataSize + ", postStrLen=" + postStrLen);
                return false;
            }
        } catch (Exception e) {
            Logger.error("UploadData Error:" + e.getMessage(), e);
            return false;
        }
    }

    public String getCsSession() {

        String csSessionJson = null;

        try {
            final String url = String.format("%s%s/tracking/mobile/snapshot/cs_session",
                    DefaultEnvHosts.vTrackHost,
                    "v0.1");

            Logger.debug("getCsSession start, url:" + url);

            // Passes null headers to the shared client; the raw JSON is returned unparsed, and any
            // exception turns into a null result.
            csSessionJson = httpClient.get(url, null);

            Logger.debug("getCsSession success, ret = " + csSessionJson);

        } catch (Exception e) {
            Logger.error("getCsSession failed, " + e.getMessage(), e);
        }

        return csSessionJson;
    }
}
