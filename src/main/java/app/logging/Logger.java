/*
 * A sink taking a numeric level, a tag and a message text.
 */
package app.logging;

/**
 * Logger is a sink for log messages.
 */
public interface Logger {
	void log(int level, String tag, String message);
}
