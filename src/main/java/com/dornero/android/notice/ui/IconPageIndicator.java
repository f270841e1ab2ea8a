/*
 * Keeps a row of ImageViews in step with a bound ViewPager. setViewPager makes this indicator the
 * pager's page-change listener and rebuilds the icons, and notifyDataSetChanged recreates one
 * clickable icon per adapter page. setCurrentItem is reached from icon taps, from the pager's
 * onPageSelected or from callers; it moves the pager and marks the chosen icon. Page events are
 * passed on to an optional outer listener, and mSelectedIndex outlives rebuilds so the selection
 * comes back after new data.
 */
package com.dornero.android.notice.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page icons under a ViewPager (the adapter is an IconPagerAdapter); the icon of the
 * shown page is selected, the others faded. Tapping an icon shows its page.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout mIconsLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;

	public IconPageIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		// Lets the inner layout stretch to the scroll view's width, so its CENTER gravity centres
		// the icons when they are fewer than the width holds.
		setFillViewport(true);
		mIconsLayout = new LinearLayout(context);
		mIconsLayout.setGravity(Gravity.CENTER);
		addView(mIconsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing; otherwise the old pager is detached so it no
		// longer drives this row.
		if (mViewPager == view) return;
		if (mViewPager != null) mViewPager.setOnPageChangeListener(null);
		mViewPager = view;
		// This replaces any listener already on the pager; other code that wants page events
		// should register through setOnPageChangeListener here.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setViewPager has already selected mSelectedIndex, so this second step moves to the
		// requested page.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		// Icons are cleared first, so with no pager or no adapter the row stays empty.
		if (mViewPager == null || mViewPager.getAdapter() == null) return;
		// The adapter must implement IconPagerAdapter, or this cast throws ClassCastException.
		IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
		int count = adapter.getCount();
		// 4 dp in pixels, e.g. density 1.5 gives 6 px on each side.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			// A final copy per pass, so each click listener keeps its own page index.
			final int index = i;
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(pad, pad, pad, pad);
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			mIconsLayout.addView(icon);
		}
		// Clamps a selection left over from a longer list, e.g. index 5 with 3 pages becomes 2;
		// with 0 pages it becomes -1 and nothing is selected.
		if (mSelectedIndex >= count) mSelectedIndex = count - 1;
		if (count > 0) setCurrentItem(mSelectedIndex);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) throw new IllegalStateException("ViewPager has not been bound.");
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			View child = mIconsLayout.getChildAt(i);
			child.setSelected(i == item);
			// Only the chosen icon is fully opaque; the rest are drawn at 35 %.
			child.setAlpha(i == item ? 1f : 0.35f);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Icons follow swipes first, then the outer listener hears of the new page.
		setCurrentItem(position);
		if (mListener != null) mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) mListener.onPageScrollStateChanged(state);
	}
}
