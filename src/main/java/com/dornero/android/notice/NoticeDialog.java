/*
 * Builds a full-screen translucent dialog with a centred panel that holds a header with a close
 * button, a ViewPager of notices, a divider line and an IconPageIndicator tied to the pager. The
 * constructor builds all views, so loadData can use mAdapter and mIndicator straight away.
 * loadData gets the notices from NoticePlugin, gives them to the adapter and records in shared
 * preferences the day number on which each notice was shown. dismiss writes each notice's
 * neverDisplay flag back to NoticePlugin, saves that config and then reports OK to the caller's
 * callback.
 */
package com.dornero.android.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.notice.bean.NoticeContent;
import com.dornero.android.notice.ui.IconPageIndicator;
import com.dornero.android.notice.ui.ViewPageAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeDialog extends Dialog {
	private final String TAG = "NoticeDialog";
	private Context mContext;
	private ResourceManager mResource;
	private float mDensity;
	private UiUtil uiUtil;
	private PluginResultHandler mCallBack;
	private NoticePlugin mNotice;

	private ViewPageAdapter mAdapter;
	private IconPageIndicator mIndicator;
	private ViewPager viewPager;
	private boolean isLandScape;
	private List<NoticeContent.Notice> mData;
	private float TEXT_SIZE_TITLE;
	/**
	 * Editor for the private "notice_share_content" preferences, opened once in the constructor
	 * and reused by loadData.
	 */
	private SharedPreferences.Editor edit;

	/**
	 * The header gets this id so the content layout can be placed with a BELOW rule relative to
	 * it.
	 */
	private final int ID_HEADER_LAYOUT = 0x1111;

	NoticeDialog(Context context, PluginResultHandler cb) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen );
		mContext = context;
		mDensity = ContextUtil.getDensity(mContext);
		mCallBack = cb;
		mNotice = NoticePlugin.getInstance();
		mResource = mNotice.getResourceManager();
		mData = new ArrayList<NoticeContent.Notice>();
		this.isLandScape = this.isLandScape(context);
		if (mDensity >= 0.75f) {
			TEXT_SIZE_TITLE = 22.0f;
		} else {
			TEXT_SIZE_TITLE = 13.0f;
		}
		// 存储信息的xml文件
		edit = context.getSharedPreferences("notice_share_content",Context.MODE_PRIVATE).edit();
		uiUtil = new UiUtil(context);
		// Must run last, because initView reads mResource, mDensity and uiUtil, which the lines
		// above set.
		initView();
	}
	
	private boolean isLandScape(Context context) {
		return ContextUtil.isLandScape(context);
	}

	private void initView(){
		Context context = mContext;
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
		RelativeLayout content_view = new RelativeLayout(context);
		content_view.setBackgroundDrawable(mResource.getDrawable("dgc_window_bg.9.png"));
		
		// Panel size in pixels is the base size times density: portrait 410x450, landscape
		// 540x400, so at density 2.0 a portrait panel is 820x900 px.
		int[] wh_content = new int[]{(int) (410*mDensity), (int) (450*mDensity)};
		if (isLandScape) {
			wh_content[0] = (int) (540*mDensity);
			wh_content[1] = (int) (400*mDensity);
		} 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh_content[0], wh_content[1]);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(content_view, lp);
		
		initHeadView(content_view);
		
		//初始化中间界面相关属性
		LinearLayout content_layout = new LinearLayout(context);
		content_layout.setPadding(0, uiUtil.fitToUI(30), 0, uiUtil.fitToUI(30));
		content_layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		rll.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		// The negative top margin makes the content overlap the bottom of the header by
		// fitToUI(4).
		rll.topMargin = -uiUtil.fitToUI(4);
		rll.leftMargin = uiUtil.fitToUI(20);
		rll.rightMargin = uiUtil.fitToUI(20);
		content_view.addView(content_layout, rll);
    	initContentCenterView(content_layout);
	}	
	/**
	 * The right button calls dismiss, so closing from the header also saves the notice config and
	 * fires the callback.
	 */
	private void initHeadView(RelativeLayout top_background) {
		NewHeaderView mHeader = new NewHeaderView(getContext(), mResource);
		mHeader.setId(ID_HEADER_LAYOUT);
		mHeader.setTitleText("星河公告");
		mHeader.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//屏蔽头部左侧按钮
		mHeader.setLeftButtonVisibility(View.GONE);
		top_background.addView(mHeader);
	}
	private void initContentCenterView(LinearLayout centerLayout) {
		int top_margin = uiUtil.fitToUI(30);
		mAdapter = new ViewPageAdapter(getContext());
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(mAdapter);
		// A height of 0 with weight 1 makes the pager fill whatever vertical space the line and
		// indicator leave.
		LinearLayout.LayoutParams ll4vp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
		ll4vp.weight = 1;
		centerLayout.addView(viewPager, ll4vp);
		
		ImageView line = new ImageView(getContext());
		line.setBackgroundDrawable(mResource.getDrawable("dgc_line.png"));
		LinearLayout.LayoutParams ll4iv = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, uiUtil.fitToUI(2));
		ll4iv.topMargin = top_margin;
		centerLayout.addView(line, ll4iv);
		
		mIndicator = new IconPageIndicator(getContext());
		LinearLayout.LayoutParams ll4i = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll4i.topMargin = top_margin;
		// The indicator is bound to the pager here, and loadData later passes it to the adapter as
		// well.
		mIndicator.setViewPager(viewPager);
		centerLayout.addView(mIndicator, ll4i);
	}
	
	/**
	 * Fetches only while mData is empty, so on later calls isAll and location are ignored and the
	 * first list is reused.
	 */
	void loadData(boolean isAll, int location){
		if(mData == null || mData.size() == 0){
			mData = mNotice.getNoticeContent(isAll, location);
		}
		
		mAdapter.setData(mData, mIndicator);

		// 按天保存每条公告的显示日期
		for (NoticeContent.Notice notice : mData) {
			// The stored value is the whole number of days since the epoch, from integer division:
			// 172,800,000 ms gives 2. The key is the prefix plus the id, so id 7 gives
			// "show_notice_time7".
			edit.putLong("show_notice_time"+notice.id, (new Date().getTime())/DateUtils.DAY_IN_MILLIS);
			LogUtil.i(TAG,notice.id+"保存公告日期"+new Date().getTime()/DateUtils.DAY_IN_MILLIS);
			edit.commit();
		}
		
	}

	@Override
	public void show() {
		// Any exception from super.show() is caught and dropped, so the caller gets no error and
		// the dialog simply stays hidden.
		try {
			super.show();
		} catch (Exception e) {

		}
	}

	@Override
	public void dismiss() {
		// The flags are copied into the plugin one by one, then saved once, and only after that is
		// the callback fired.
		super.dismiss();
		if(mData != null){
			for (NoticeContent.Notice n : mData) {
				mNotice.putNoticeCfg(n.id, n.neverDisplay);
			}
		}
		
		mNotice.savaNoticeCfg();
		if (mCallBack != null) {
			// The status is OK on every dismiss, whether or not any notices were loaded.
			mCallBack.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}
	
}
