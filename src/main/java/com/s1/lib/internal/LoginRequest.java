package com.s1.lib.internal;

/**
 * Login by user name and password.
 */
public class LoginRequest {

	/** Receives the token of a name and password login. */
	public interface TokenCallback extends TokenRefresher.Callback {
	}
}
