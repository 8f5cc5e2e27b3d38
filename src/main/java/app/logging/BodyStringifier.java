package app.logging;

import java.io.IOException;

import okhttp3.Request;

/**
 * A BodyStringifier can transform a Request into a string representation for logging.
 */
public interface BodyStringifier {
	/**
	 * Stringify the body of a request.
	 */
	String stringify(Request request) throws IOException;
}
