package com.s1.lib.internal;

/**
 * The same callback as RequestCallback under the name its newer callers use.
 */
public interface ResponseCallback extends RequestCallback {
}
