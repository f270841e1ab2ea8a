package com.s1.lib.internal;

/**
 * The same callback as RequestCallback under the name the RenRen module uses.
 */
public interface ResultCallback extends RequestCallback {
}
