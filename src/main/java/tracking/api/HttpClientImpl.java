/*
 * Every call opens its connection through open(), which sets the method, turns off caching,
 * applies 10-second connect and read timeouts and adds any headers. The caller then writes a body
 * if there is one and passes the connection to readResponse. readResponse checks the status, reads
 * the whole body as UTF-8 and always disconnects, so each connection serves exactly one request.
 */
package tracking.api;

import com.nd.cloudatlas.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * HttpClient over HttpURLConnection; files go up as multipart/form-data with the params as fields
 * and the file in the part "file".
 */
public final class HttpClientImpl implements HttpClient {

    private static final int TIMEOUT_MILLIS = 10000;

    @Override
    public String get(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection con = open(url, "GET", headers);
        return readResponse(con);
    }

    @Override
    public String post(String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection con = open(url, "POST", headers);
        // Output has to be enabled before getOutputStream can be called on the connection.
        con.setDoOutput(true);
        OutputStream out = con.getOutputStream();
        try {
            // The body is sent as UTF-8; no Content-Type is set here, so a caller that needs one
            // must pass it in headers.
            out.write(body.getBytes("UTF-8"));
        } finally {
            IoUtils.closeQuietly(out);
        }
        return readResponse(con);
    }

    @Override
    public String uploadFile(String url, Map<String, String> params, String filePath) throws IOException {
        // The boundary is random: "----ca" followed by the 32 hex digits of a UUID with its dashes
        // removed, which makes it unlikely to occur inside the file bytes.
        String boundary = "----ca" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection con = open(url, "POST", null);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        File file = new File(filePath);
        OutputStream out = con.getOutputStream();
        InputStream in = null;
        try {
            StringBuilder fields = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each field part is a boundary line, a Content-Disposition naming the param,
                    // a blank line, then the value and CRLF.
                    fields.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"\r\n\r\n")
                            .append(param.getValue()).append("\r\n");
                }
            }
            // The file part names the file by its last path segment and marks the content as raw
            // octets; the blank line ends the part headers.
            fields.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            out.write(fields.toString().getBytes("UTF-8"));
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The closing boundary ends with two dashes, which tells the server no more parts
            // follow.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return readResponse(con);
    }

    private static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod(method);
        con.setUseCaches(false);
        con.setConnectTimeout(TIMEOUT_MILLIS);
        con.setReadTimeout(TIMEOUT_MILLIS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                con.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return con;
    }

    private static String readResponse(HttpURLConnection con) throws IOException {
        InputStream in = null;
        try {
            int code = con.getResponseCode();
            // Any status outside 200–299, such as 304 or 404, becomes an IOException carrying the
            // code and message, so an error page is never returned as a body.
            if (code < 200 || code >= 300) {
                throw new IOException("errorCode=" + code + ",errorMessage=" + con.getResponseMessage());
            }
            in = con.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The bytes are gathered whole and decoded once, so a multibyte UTF-8 character split
            // across two reads still decodes correctly.
            return bytes.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
            con.disconnect();
        }
    }
}
