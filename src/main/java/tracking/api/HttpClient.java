/*
 * Contract for the three blocking request kinds the tracking client makes: a GET, a POST with a
 * string body, and a file upload with form fields.
 */
package tracking.api;

import java.io.IOException;
import java.util.Map;

/**
 * Plain HTTP calls of the tracking client; each returns the response body and throws for a
 * status outside 2xx.
 */
public interface HttpClient {

    String get(String url, Map<String, String> headers) throws IOException;

    String post(String url, Map<String, String> headers, String body) throws IOException;

    String uploadFile(String url, Map<String, String> params, String filePath) throws IOException;
}
