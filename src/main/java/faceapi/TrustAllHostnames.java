/*
 * Returns a HostnameVerifier that forwards every check to the platform's default
 * HttpsURLConnection verifier.
 */
package faceapi;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnames {
	public static HostnameVerifier createDefaultDelegatingVerifier() {
		// The default is captured once per call, so a default set afterwards does not affect
		// verifiers already created.
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		return new HostnameVerifier() {
			
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return defaultVerifier.verify(hostname, session);
			}
		};
	}
}
