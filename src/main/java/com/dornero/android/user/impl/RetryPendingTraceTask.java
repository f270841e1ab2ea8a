package com.dornero.android.user.impl;

/**
 * Re-sends the saved trace data of the plugin when posted.
 */
final class RetryPendingTraceTask implements Runnable {
    final UserPlugin plugin;
    RetryPendingTraceTask(UserPlugin plugin){
        this.plugin = plugin;
    }
	@Override
	public final void run() {
		plugin.postLastTraceCurrentData();
	}
}
