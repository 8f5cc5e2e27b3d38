/*
 * Logging verbosity levels, ordered from NONE up to BODY.
 */
package app.logging;

public enum LogLevel {
	// No logging
	NONE,
	BASIC,
	HEADERS,
	BODY,
}
