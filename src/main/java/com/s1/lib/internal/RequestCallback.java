package com.s1.lib.internal;

/**
 * Result of a server request, delivered on the main thread. Callers name the failure method
 * either onFail or onFailure: an implementation overrides one of them and both reach it.
 */
public interface RequestCallback {
	void onSuccess(Object object);

	default void onFail(ServerError error) {
		onFailure(error);
	}

	default void onFailure(ServerError error) {
		onFail(error);
	}
}
