/*
 * Contract for adapters that supply an icon resource id per page and a page count.
 */
package com.dornero.android.notice.ui;

public interface IconPagerAdapter {
	public int getIconResId(int index);

	public int getCount();
}
