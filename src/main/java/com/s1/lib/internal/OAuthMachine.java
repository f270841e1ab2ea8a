/*
 * Runs the three-step OAuth handshake on a background thread: get a request token, authorize it,
 * then exchange it for an access token. Subclasses do each network step and can turn the raw reply
 * into a token object or a ServerError with the static resolve helpers. begin starts the thread,
 * each step stores its token in a protected field before the next step runs, and the first failure
 * stops the chain and is reported to the listener. shutDown clears that state for good, and later
 * begin calls throw.
 */
package com.s1.lib.internal;

import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OAuthMachine {

	private final static String TAG = "OAuthMachine";

	/**
	 * Lazy match up to the first "&", so for "oauth_token=abc&oauth_token_secret=xyz" the token is
	 * "abc"; a token with no "&" after it is not found.
	 */
	private static final Pattern Pattern_Token = Pattern.compile("oauth_token=([\\s\\S]+?)&");
	/**
	 * Greedy to the end of the input, so the secret must be the last parameter; in the example
	 * above it is "xyz".
	 */
	private static final Pattern Pattern_Secret = Pattern.compile("oauth_token_secret=([\\s\\S]+)");
	private static final Pattern Pattern_AuthorizedToken = Pattern.compile("oauth_token=([\\s\\S]+?)&");
	private static final Pattern Pattern_AuthorizedVerifier = Pattern.compile("oauth_verifier=([\\s\\S]+)");

	public static class RequestToken {
		public String requestToken;
		public String requestTokenSecret;

		public RequestToken(String token, String secret) {
			requestToken = token;
			requestTokenSecret = secret;
		}
	}

	public static class AuthorizedToken {
		public String authorizedToken;
		public String authorizedVerifier;

		public AuthorizedToken(String token, String verifier) {
			authorizedToken = token;
			authorizedVerifier = verifier;
		}
	}

	public static class AccessToken {
		public String accessToken;
		public String accessTokenSecret;

		public AccessToken(String token, String secret) {
			accessToken = token;
			accessTokenSecret = secret;
		}
	}

	private HashMap<String, String> mExtraParameter = new HashMap<String, String>();

	private OAuthMachineListener mListener;

	private Thread mOAuthThread;

	private boolean mIsShutDown;

	protected RequestToken mRequestToken;

	protected AuthorizedToken mAuthorizedToken;

	protected AccessToken mAccessToken;

	protected abstract Object retrieveRequestToken();

	protected abstract Object authorizeRequestToken();

	protected abstract Object retrieveAccessToken();

	/**
	 * For "oauth_token=t1&oauth_verifier=v1" this gives AuthorizedToken("t1", "v1"); if either
	 * part is missing it gives a ServerError with err_code -1 and the whole reply as err_detail.
	 */
	protected static Object resolveAuthorizedToken(String authorizedResponse) {
		Object result = null;

		Matcher mTokenMatcher = Pattern_AuthorizedToken.matcher(authorizedResponse);
		Matcher mVerifierMatcher = Pattern_AuthorizedVerifier.matcher(authorizedResponse);
		if (mVerifierMatcher.find() && mTokenMatcher.find()) {
			String authorizedToken = mTokenMatcher.group(1);
			String authorizedVerifier = mVerifierMatcher.group(1);

			result = new AuthorizedToken(authorizedToken, authorizedVerifier);
		} else {
			ServerError serverError = new ServerError();
			serverError.err_code = -1;
			serverError.err_detail = authorizedResponse;
			result = serverError;
		}

		return result;
	}

	protected static Object resolveUnauthorizedRequestTokenResponse(String response) {
		Object result = null;

		Matcher mTokenMatcher = Pattern_Token.matcher(response);
		Matcher mSecretMatcher = Pattern_Secret.matcher(response);
		if (mSecretMatcher.find() && mTokenMatcher.find()) {
			String requestToken = mTokenMatcher.group(1);
			String requestTokenSecret = mSecretMatcher.group(1);

			result = new RequestToken(requestToken, requestTokenSecret);
		} else {
			ServerError serverError = new ServerError();
			serverError.err_code = -1;
			serverError.err_detail = response;
			result = serverError;
		}

		return result;
	}

	/**
	 * Uses the same token and secret patterns as the request-token parse, so the reply needs the
	 * same "oauth_token=...&...oauth_token_secret=..." layout.
	 */
	protected static Object resolveAccessToken(String response) {
		Object result = null;

		Matcher mTokenMatcher = Pattern_Token.matcher(response);
		Matcher mSecretMatcher = Pattern_Secret.matcher(response);
		if (mSecretMatcher.find() && mTokenMatcher.find()) {
			String accessToken = mTokenMatcher.group(1);
			String accessTokenSecret = mSecretMatcher.group(1);

			result = new AccessToken(accessToken, accessTokenSecret);
		} else {
			ServerError serverError = new ServerError();
			serverError.err_code = -1;
			serverError.err_detail = response;
			result = serverError;
		}

		return result;
	}

	protected OAuthMachine() {
		// nothing to do
	}

	/**
	 * Only the first call creates and starts the thread; later calls find mOAuthThread set and do
	 * nothing.
	 */
	public synchronized void begin() {
		LogUtil.i(TAG, "machine begins to work...");

		if (mIsShutDown) { throw new IllegalStateException("Machine is already shut down."); }
		if (mOAuthThread == null) {
			mOAuthThread = new Thread("oauth_thread") {
				@Override
				public void run() {
					super.run();
					// Each step runs only after the one before it stored its token, and a false
					// result skips the remaining steps.
					boolean success = callRequestToken();
					if (success) {
						success = callAuthorize();
					}
					if (success) {
						callAccessToken();
					}
				}
			};
			mOAuthThread.start();
		}
	}

	public void setMachineListener(OAuthMachineListener listener) {
		mListener = listener;
	}

	public void addExtraParameter(String argument, String value) {
		mExtraParameter.put(argument, value);
	}

	public void addExtraParameters(HashMap<String, String> map) {
		mExtraParameter.putAll(map);
	}

	public HashMap<String, String> getExtraParameters() {
		return mExtraParameter;
	}

	public String getExtraParameter(String argument) {
		return mExtraParameter.get(argument);
	}

	/**
	 * The running thread is not stopped; it checks mIsShutDown before each step and skips what is
	 * left.
	 */
	public synchronized void shutDown() {
		if (!mIsShutDown) {
			mIsShutDown = true;
			if (mOAuthThread != null) {
				mOAuthThread = null;
			}
			mRequestToken = null;
			mAuthorizedToken = null;
			mAccessToken = null;
			mListener = null;
		}
	}

	/**
	 * Any result that is not a RequestToken is cast to ServerError, so retrieveRequestToken must
	 * return one of the two. After shutdown it returns false without telling the listener.
	 */
	private boolean callRequestToken() {
		boolean success = false;

		if (!mIsShutDown) {
			LogUtil.i(TAG, "callRequestToken");
			Object obj = retrieveRequestToken();
			if (obj instanceof RequestToken) {
				mRequestToken = (RequestToken) obj;
				success = true;
			} else {
				if (mListener != null) {
					mListener.onFail((ServerError) obj);
				}
			}
		}

		return success;
	}

	private boolean callAuthorize() {
		boolean success = false;

		if (!mIsShutDown) {
			LogUtil.i(TAG, "callAuthorize");
			Object obj = authorizeRequestToken();
			if (obj instanceof AuthorizedToken) {
				mAuthorizedToken = (AuthorizedToken) obj;
				success = true;
			} else {
				if (mListener != null) {
					mListener.onFail((ServerError) obj);
				}
			}
		}
		return success;
	}

	private void callAccessToken() {
		if (!mIsShutDown) {
			LogUtil.i(TAG, "callAccessToken");
			Object obj = retrieveAccessToken();
			// The listener is read once, so success or failure goes to that listener even if
			// shutDown clears mListener during the request.
			OAuthMachineListener listener = mListener;
			if (obj instanceof AccessToken) {
				AccessToken accessToken = (AccessToken) obj;
				mAccessToken = accessToken;
				if (listener != null) {
					listener.onSuccess(accessToken.accessToken, accessToken.accessTokenSecret);
				}
			} else {
				if (listener != null) {
					listener.onFail((ServerError) obj);
				}
			}
		}
	}

	public interface OAuthMachineListener {
		public void onSuccess(String accessToken, String accessTokenSecret);

		public void onFail(ServerError serverError);
	}

}
