package galnevex.net.spectratechlib_api.services;

import galnevex.net.spectratechlib_api.dtos.ServiceError;

/**
 * Result of an asynchronous web service call. onLoading runs on the main thread before the request
 * is sent; the SDK's tasks announce it through onStart.
 */
public interface ResultCallback<T> {
    void onLoading();

    void onSuccess(T result);

    void onError(ServiceError error);

    default void onStart() {
        onLoading();
    }
}
