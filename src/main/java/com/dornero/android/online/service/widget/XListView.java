/*
 * The header is added once in the constructor as a row that cannot be selected. The footer is
 * added on the first setAdapter call only, guarded by mFooterAdded. Both are shown or hidden by
 * visibility, without removing views. mPullLoading ignores further footer taps until stopLoadMore,
 * so a load in progress is asked for only once.
 */
package com.dornero.android.online.service.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.ContextUtil;

/**
 * ListView with a refresh header (always the one header view, shown only while pull-refresh is
 * enabled) and a "load more" footer (shown while pull-load is enabled). Tapping the header or the
 * footer asks the listener to refresh or to load the next page; stopLoadMore resets the footer.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private TextView mFooterView;
	private boolean mFooterAdded;
	private boolean mPullLoading;

	public XListView(Context context, ResourceManager res) {
		super(context);
		// 10 dp in pixels, used as padding for both the header text and the footer.
		int padding = ContextUtil.dip2px(context, 10);
		mHeaderView = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(padding, padding, padding, padding);
		// Hidden until setPullRefreshEnable(true).
		mHeaderText.setVisibility(GONE);
		mHeaderText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onRefresh();
			}
		});
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The wrapper stays in the list and only the inner text is hidden, so a disabled header
		// takes no height.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mFooterView.setTextColor(Color.parseColor("#FF666666"));
		mFooterView.setPadding(padding, padding, padding, padding);
		// AbsListView.LayoutParams, because the footer is a direct child of the list.
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must call stopLoadMore when the page has loaded, or the footer
				// keeps its loading text and ignores taps.
				if (!mPullLoading && mListener != null) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added before super.setAdapter because older Android versions accept footers only before
		// an adapter is set; the flag stops a second footer on later calls.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopLoadMore() {
		// Unlocks the footer for the next tap and restores its label.
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}
}
