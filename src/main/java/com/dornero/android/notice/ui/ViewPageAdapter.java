/*
 * Supplies the notice pager with one NoticePage per notice, built from that notice's HTML content,
 * and gives the indicator the same icon for every page. setData swaps the list, then refreshes the
 * pager and then the indicator, so the indicator counts the new pages.
 */
package com.dornero.android.notice.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dornero.android.notice.bean.NoticeContent;

import java.util.ArrayList;
import java.util.List;

/**
 * One NoticePage per notice.
 */
public class ViewPageAdapter extends PagerAdapter implements IconPagerAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before setData is called.
	 */
	private List<NoticeContent.Notice> mData = new ArrayList<NoticeContent.Notice>();

	public ViewPageAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<NoticeContent.Notice> data, IconPageIndicator indicator) {
		// The list is stored as given; a null list would make getCount throw.
		mData = data;
		notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	/** A plain dot per page; the indicator fades those not shown. */
	@Override
	public int getIconResId(int index) {
		return android.R.drawable.presence_online;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NoticePage page = NoticePage.newInstance(mContext, mData.get(position).content);
		// The page is added to the container before being returned, as PagerAdapter expects.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
