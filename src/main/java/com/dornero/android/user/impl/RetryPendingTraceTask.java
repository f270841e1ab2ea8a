package com.dornero.android.user.impl;

/**
 * Calls UserPlugin.retryPendingTrace for the plugin when posted.
 */
final class RetryPendingTraceTask implements Runnable {
    final UserPlugin plugin;
    RetryPendingTraceTask(UserPlugin plugin){
        this.plugin = plugin;
    }
	@Override
	public final void run() {
		UserPlugin.retryPendingTrace(plugin);
	}
}
