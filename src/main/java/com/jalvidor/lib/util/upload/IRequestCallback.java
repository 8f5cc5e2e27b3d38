/*
 * Receives a request's outcome: the response body text, or error text.
 */
package com.jalvidor.lib.util.upload;

public interface IRequestCallback {
	public void onResponse(String response);

	public void onErrorResponse(String error);
}
