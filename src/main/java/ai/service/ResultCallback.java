/*
 * Receives either the result of a service call or its converted ApiError.
 */
package ai.service;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ApiError apiError);
}
