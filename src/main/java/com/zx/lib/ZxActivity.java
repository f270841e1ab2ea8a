/*
 * Launcher activity. onCreate creates a ZxSDKHelper and an SDKImp and starts the SDK with initSDK.
 * After that, each lifecycle callback, saved-state call, activity result and new intent goes to
 * the superclass first and is then forwarded to that SDKImp. Creating the helper records this
 * activity in a static field, and normalQuitApp later finishes that activity.
 */
package com.zx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zx.sdk.SDKImp;

/**
 * The game's activity (launcher). Starts the SDK and hands its lifecycle on to SDKImp.
 */
public class ZxActivity extends Activity {
	private Bundle mBundle = null;
	private ZxSDKHelper mSDKHelper = null;
	private ZxSDKHelper.ZxSDKImp mSDKImp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for getBundle. It is null on a fresh start and holds the saved state after a
		// re-creation.
		mBundle = savedInstanceState;
		mSDKHelper = new ZxSDKHelper(this);
		mSDKImp = new SDKImp(this, mSDKHelper);
		mSDKImp.initSDK();
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public ZxSDKHelper.ZxSDKImp getSDKImp() {
		return mSDKImp;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSDKImp.sdkonStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSDKImp.sdkonRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSDKImp.sdkOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSDKImp.sdkOnPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSDKImp.sdkOnStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSDKImp.sdkOnDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mSDKImp.sdkOnSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSDKImp.sdkonActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent goes only to sdkExtraProcess; setIntent is not called, so getIntent still
		// returns the launching intent.
		mSDKImp.sdkExtraProcess(intent);
	}
}
