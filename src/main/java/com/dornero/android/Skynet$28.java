/*
 * Adapts a Skynet.ForumCaptureListener to the library's ForumSdkCaptureListener by delegating
 * onCapture and returning its string unchanged.
 */
package com.dornero.android;

import com.s1.lib.plugin.ForumSdkCaptureListener;

final class Skynet$28 implements ForumSdkCaptureListener {
	final Skynet.ForumCaptureListener forumCaptureListener;

	Skynet$28(Skynet.ForumCaptureListener forumCaptureListener) {
		this.forumCaptureListener = forumCaptureListener;
	}

	@Override
	public final String onCapture() {
		return forumCaptureListener.onCapture();
	}
}
