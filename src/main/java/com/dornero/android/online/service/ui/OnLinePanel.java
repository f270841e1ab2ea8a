/*
 * Shows a full-screen, non-cancelable feedback dialog whose content area holds either a form for
 * submitting an issue (a type from issueTypeArr plus free text) or a paged history list of earlier
 * issues fetched through OnlineServicePlugin. The constructor creates a root LinearLayout, and
 * buildViewHierarchy fills it with a title bar and a content RelativeLayout that initOnlineService
 * and initHistory empty and refill. switchTab moves between the two views and records the shown
 * one in curView as a code one below the tab constant: 1 for the form, 2 for the history; a
 * history item click sets 3. Server calls go through the plugin with a PluginResultHandler whose
 * callback parses the JSON reply or toasts the error message, sharing one progress dialog field.
 */
package com.dornero.android.online.service.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.ui.SpinnerWidget;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.online.service.bean.Message;
import com.dornero.android.online.service.impl.OnlineServicePlugin;
import com.dornero.android.online.service.utils.CommonUtils;
import com.dornero.android.online.service.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the history list's pull-to-load gesture reaches onLoadMore;
 * onRefresh stays empty because initHistory disables pull refresh.
 */
public class OnLinePanel extends Dialog implements XListView.IXListViewListener {

	RadioGroup group;
	RadioButton btnOl;
	RadioButton btnHistory;
	
	/**
	 * These constants serve both as view ids given to setId and as codes passed to switchTab or
	 * stored in curView, so changing a value changes both uses.
	 */
	private final int ID_TAB_GROUP = 1;
	
	private final int ID_TAB_ONLINE = 2;
	
	private final int ID_TAB_HISTORY = 3;
	
	private final int ID_CONTENT = 4;
	
	private final int ID_BACK = 5;
	
	private final int ID_ISSUE = 6;
	
	private final int ID_INPUT = 7;
	
	private final int ID_SUBMIT = 8;
	
	private final int ID_LAYOUT_TOP = 9;
	
	private final int ID_LAYOUT_CENTER = 10;

	private final int ID_CHAT_INPUT = 11;

	private final int ID_TITLE_BAR = 12;
	
	private final int ID_FINISH = 13;

	private final int ID_LAYOUT_BOTTOM = 15;
	
	private final int ID_TAB_ME_ISSUE_LIST = 20;
	
	private LinearLayout layout;
	private RelativeLayout online;
	
	private SpinnerWidget spinner;
	private EditText et_content;
	/**
	 * The spinner lists these entries in this order, and handlerSubmit sends the selected index
	 * rather than the text, so reordering the array changes which type the server receives.
	 */
	private static final String[] issueTypeArr = { "充值", "BUG","投诉", "意见","其它" };
	private RelativeLayout content;
	/**
	 * Starts at 1 because the constructor shows the form; switchTab sets 1 or 2 and an item click
	 * sets 3, which the title bar's back button and onConfigurationChanged test.
	 */
	private int curView=1;
	
	private XListView mListView;
	private ListView mListViewIssue;
		
	private List<Message> mList;
	private List<Message> mIssueList;
	/**
	 * 1-based page number for the next getIssueList request; initHistory resets it to 1 and
	 * onLoadMore recomputes it from the rows already loaded.
	 */
	private int pageNow;
	/**
	 * Used both as the request size and as the divisor in onLoadMore, so the two stay in step.
	 */
	private static final int pageSize = 20;
	private HistoryAdapter mAdapter;
	private IssueListAdapter issueAdapter;
	/**
	 * One field for every progress dialog; each callback dismisses whatever the field holds when
	 * it runs, so opening a new dialog before the old one is dismissed loses the reference to the
	 * old one.
	 */
	private ProgressDialog dialog;

	private OnlineServicePlugin mPlugin;

	private EditText et_append ;//追加的文本内容
	private int issueListPositon;//issuelist索引的位置
	private int mCurrentOrientation;

	/**
	 * The fullscreen theme and transparent window background leave only the root layout's
	 * nine-patch visible; setCancelable(false) stops the back key from closing it, so the title
	 * bar's left button is the way out.
	 */
	public OnLinePanel(final Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        // Must be set before buildViewHierarchy, since every init method loads drawables and
        // strings from the plugin.
        mPlugin = OnlineServicePlugin.getInstance();
        
        RelativeLayout screen = new RelativeLayout(getContext());
        this.setContentView(screen);
        
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(mPlugin.getDrawable("dgc_window_bg.9.png"));
        screen.addView(layout, UiUtil.getDialogLayoutParams(getContext()));
        buildViewHierarchy();
        
    }

    /**
     * Records the orientation that switchTab uses to pick tab drawables, and clears the root first
     * so a second call from onConfigurationChanged does not stack a second title bar and content
     * area.
     */
    private void buildViewHierarchy() {
    	mCurrentOrientation = getContext().getResources().getConfiguration().orientation;
    	layout.removeAllViews();

        // Order matters: initOnlineService fills the content layout that initContent creates, so
        // it must come last.
        initTitleBar();
        initContent();
        initOnlineService();
    }

    private void initTitleBar() {
        NewHeaderView header = new NewHeaderView(getContext(),mPlugin);
		header.setLeftButtonImageDrawable(UiUtil.getStateDrawable(mPlugin.getDrawable("dgc_image_back_normal.png"),mPlugin.getDrawable("dgc_image_back_press.png")));
		
		header.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From an opened history item (curView 3) the back button returns to the history
				// list, which switchTab reloads from page 1; from the form or the list it closes
				// the dialog.
				if (curView == 3) {
					switchTab(ID_TAB_HISTORY);
				} else {
					OnLinePanel.this.dismiss();
				}
			}
		});
		header.setRightButtonVisibility(View.GONE);
		header.setTitleText("客服反馈");
		header.setId(ID_TITLE_BAR);
        layout.addView(header);
    }
    
    private void initContent() {
    	content = new RelativeLayout(getContext());
    	
        // 12dp converted to pixels for the current screen density, applied on all four sides.
        int padding = ContextUtil.dip2px(getContext(), 12);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.setId(ID_CONTENT);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(content, contentParams);

    }

	private void initOnlineService() {
		// Emptied first so switching back to the form replaces the history list instead of adding
		// beside it.
		content.removeAllViews();
		online = new RelativeLayout(getContext());
		online.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LinearLayout top = new LinearLayout(getContext());
		top.setOrientation(LinearLayout.VERTICAL);
		top.setId(ID_LAYOUT_TOP);

		LinearLayout type = new LinearLayout(getContext());
		type.setOrientation(LinearLayout.HORIZONTAL);

		spinner = new SpinnerWidget(getContext(), mPlugin, mPlugin.getString("dgc_online_title1"), issueTypeArr,UiUtil.getStateDrawable(mPlugin.getDrawable("dgc_down_arror.png"),mPlugin.getDrawable("dgc_up_arror.png")));

		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ContextUtil.dip2px(getContext(), 40));
		
		spinnerParams.gravity = Gravity.CENTER_VERTICAL;
		type.addView(spinner, spinnerParams);

		top.addView(type);

		LinearLayout center = new LinearLayout(getContext());
    	center.setId(ID_LAYOUT_CENTER);
		center.setOrientation(LinearLayout.HORIZONTAL);

		et_content = new EditText(getContext());
		// Gives the text box focus as soon as the form is built.
		et_content.requestFocus();
		et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		et_content.setHint("请输入您反馈的内容");
		et_content.setBackgroundDrawable(mPlugin.getDrawable("dgc_input.9.png"));
		et_content.setGravity(Gravity.TOP | Gravity.LEFT);
		int et_padding = ContextUtil.dip2px(getContext(), 6);
		et_content.setPadding(et_padding, et_padding, et_padding, et_padding);
		LinearLayout.LayoutParams paramsEt = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		center.addView(et_content, paramsEt);
		LinearLayout.LayoutParams paramsCon = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		paramsCon.topMargin = ContextUtil.dip2px(getContext(), 15);
		
		top.addView(center, paramsCon);
		
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// The top block fills from the parent's top down to just above the button bar;
		// RelativeLayout resolves ID_LAYOUT_BOTTOM by id at layout time, so the rule works
		// although the bar is added afterwards.
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topParams.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BOTTOM);
		int margin = ContextUtil.dip2px(getContext(), 10);
		topParams.topMargin = margin;
		online.addView(top, topParams);
		LinearLayout buttonLayout = new LinearLayout(getContext());
    	// This id is what the ABOVE rule on topParams points to; without it the top block would
    	// extend over the submit button.
    	buttonLayout.setId(ID_LAYOUT_BOTTOM);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.topMargin = margin;
		online.addView(buttonLayout, bottomParams);
        Button btnSubmit = new Button(getContext());
        btnSubmit.setBackgroundDrawable(UiUtil.getStateDrawable(mPlugin.getDrawable("dgc_confirm_btn_normal.9.png"),mPlugin.getDrawable("dgc_confirm_btn_press.9.png")));
        btnSubmit.setId(ID_SUBMIT);
        btnSubmit.setText(mPlugin.getString("dgc_online_submit_btn"));
        btnSubmit.setTextColor(Color.parseColor("#FFFFFFFF"));
        int pading = ContextUtil.dip2px(getContext(), 5);
        btnSubmit.setPadding(pading, pading, pading, pading);
        btnSubmit.setGravity(Gravity.CENTER);
        // clickListener dispatches on the view id, so this button reaches handlerSubmit only
        // because its id is ID_SUBMIT.
        btnSubmit.setOnClickListener(clickListener);
        buttonLayout.addView(btnSubmit,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, OnlineServicePlugin.getInstance().fitToImage(64)));
		content.addView(online, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

	}

	private void initHistory() {
		// Replaces whatever the content area showed, so the list is rebuilt and reloaded from
		// scratch each time the history view opens.
		content.removeAllViews();
		mListView = new XListView(getContext(),mPlugin.getResourceManager());
		// A zero (transparent) cache color hint keeps the list from drawing a solid color behind
		// rows while scrolling over the white background.
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(itemClickListener);
		// Loading more at the bottom triggers onLoadMore; refresh at the top is off, which is why
		// onRefresh does nothing.
		mListView.setPullLoadEnable(true);
	        mListView.setPullRefreshEnable(false);
	        mListView.setXListViewListener(this);
	        mListView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		mListView.setDivider(new ColorDrawable(Color.parseColor("#fff0f0f0")));
		mListView.setDividerHeight(1);
		mListView.setHeaderDividersEnabled(false);
		// A 1-pixel-wide vertical bar used as the divider between the status and time columns;
		// line2 does the same between time and question.
		View line = new View(getContext());
		line.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        line.setLayoutParams(new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.FILL_PARENT));
        LinearLayout head = new LinearLayout(getContext());
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        TextView tv_status = new TextView(getContext());
        tv_status.setTextColor(Color.parseColor("#FF000000"));
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_status.setText("回复状态");
        tv_status.setTextColor(Color.parseColor("#FF333333"));
        tv_status.setGravity(Gravity.CENTER);
        // columnParams is shared by the status and time columns, each with weight 1. The question
        // column has weight 2, so the widths split 1:1:2.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        columnParams.weight = 1;
        columnParams.gravity = Gravity.CENTER;
        head.addView(tv_status,columnParams);
        head.addView(line);
        
        TextView tv_time = new TextView(getContext());
        tv_time.setTextColor(Color.parseColor("#FF000000"));
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_time.setText("时间");
        tv_time.setGravity(Gravity.CENTER);
        tv_time.setTextColor(Color.parseColor("#FF333333"));
        View line2 = new View(getContext());
		line2.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        line2.setLayoutParams(new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.FILL_PARENT));
       
        head.addView(tv_time,columnParams);
        head.addView(line2);
        
        LinearLayout.LayoutParams questionColumnParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        questionColumnParams.weight = 2;
        questionColumnParams.gravity = Gravity.CENTER;
        TextView tv_content = new TextView(getContext());
        tv_content.setTextColor(Color.parseColor("#FF000000"));
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_content.setSingleLine(true);
        tv_content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_content.setId(ID_CONTENT);
        tv_content.setText("问题");
        tv_content.setTextColor(Color.parseColor("#FF333333"));
        tv_content.setGravity(Gravity.CENTER);
        head.addView(tv_content,questionColumnParams);
        // A ListView header needs AbsListView.LayoutParams rather than LinearLayout ones; the row
        // is 34dp high.
        head.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, ContextUtil.dip2px(getContext(), 34))); 
        
        // Passing false makes the header row unselectable, but it still takes adapter position 0,
        // so the first message arrives in item clicks as position 1.
        mListView.addHeaderView(head,null,false);
	        content.addView(mListView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
	        		LayoutParams.WRAP_CONTENT));
        // Paging restarts at page 1 with a new list before the first request, so a reopened
        // history never keeps earlier rows.
        pageNow = 1;
        mList = new ArrayList<Message>();
        getHistoryList(true);
	}
	
	/**
	 * With isInit true it shows a progress dialog, replaces the rows on success and sets a fresh
	 * adapter; with false it appends the next page to mList and only notifies the adapter.
	 */
	private void getHistoryList(final boolean isInit){
		if(isInit){
			dialog = ProgressDialog.show(getContext(), null, "正在努力加载中，请稍后...");
			dialog.setCancelable(true);
		}
		mPlugin.getIssueList(pageNow, pageSize, new PluginResultHandler() {
			
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// Called on every result, OK or ERROR, so the list's load-more footer never stays
				// in its loading state.
				mListView.stopLoadMore();
				// Only the initial load opened a progress dialog, so only it dismisses one.
				if(isInit)
					dialog.dismiss();
				PluginResult.Status status = result.getStatus();
				if(status ==PluginResult.Status.OK){
					// Rows are cleared only after a successful reply, so a failed reload leaves
					// the current rows in place.
					if(isInit)
						mList.clear();
					String responseText = result.getMessage();
					try {
						// Rows are expected under result, then ret, then the list array of the
						// reply.
						JSONArray arr = new JSONObject(responseText).optJSONObject("result").optJSONObject("ret").optJSONArray("list");
						if(arr != null && arr.length() >0){
							JSONObject json;
							for(int i =0;i<arr.length();i++){
								json = arr.optJSONObject(i);
								// Times arrive in seconds and are multiplied by 1000 into
								// milliseconds; when reply_time is 0 or absent the created time is
								// used, so reply_time 0 and created 1500 give 1500000.
								Message msg = new Message(json.optString("si_id"),json.optLong("reply_time") == 0?json.optLong("created") *1000 :json.optLong("reply_time") *1000,json.optString("content"),json.optInt("s_type"),json.optInt("status"));
								mList.add(msg);
							}
						
							// A new adapter is set on the first page or when none exists yet;
							// otherwise the existing adapter, created with mList, is told that
							// rows were appended.
							if(mAdapter == null || isInit){
								mAdapter = new HistoryAdapter(getContext(), mList);
								mListView.setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged();
							}
						}else {
							// An empty or absent list means no records at all on the first load,
							// or no further page when loading more; no rows change in either case.
							if (isInit) {
								Toast.makeText(getContext(), "没有记录!",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getContext(), "没有更多记录了!",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the list keeps what it showed before.
						e.printStackTrace();
					}
				}else if(status == PluginResult.Status.ERROR){
					Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	public void onConfigurationChanged(Configuration newConfig) {
		mCurrentOrientation = newConfig.orientation;
		// Rebuilding leaves the form showing, and the switch below restores the earlier view from
		// curView: 1 rebuilds the form, 2 reloads the history from page 1, and 3 maps to
		// ID_TAB_ME_ISSUE_LIST, which falls to switchTab's default.
		buildViewHierarchy();
		switch(curView) {
			case ID_TAB_GROUP:
				switchTab(ID_TAB_ONLINE);
				break;
			case ID_TAB_ONLINE:
				switchTab(ID_TAB_HISTORY);
				break;
			case ID_TAB_HISTORY:
				switchTab(ID_TAB_ME_ISSUE_LIST);
				break;
			default:
				break;
		}
		System.out.println("onConfigurationChanged");
		String message;
		// Picks the toast text for the new orientation; the prints below only log the same choice.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			message ="屏幕设置为：横屏";
		} else {
			message ="屏幕设置为：竖屏";
		}

		mPlugin.makeToast(message);
	 	// 检测实际的方向  
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("当前屏幕为横屏");
		} else {
			System.out.println("当前屏幕为竖屏");
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// mList stays null until the history view has been opened once, so a load-more before that
		// does nothing.
		if(mList != null){
			// The page is derived from the number of messages already loaded, using integer
			// division. For example, 40 loaded messages request page 3 (40 / 20 + 1).
			pageNow = mList.size() / pageSize + 1;
			getHistoryList(false);
		}
	}
	/**
	 * Stores the tapped position, where 0 is the header row, and marks curView as 3 so the back
	 * button returns to the history list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			curView = ID_TAB_HISTORY;
			issueListPositon = position;
			switchTab(ID_TAB_ME_ISSUE_LIST);
		}
		
	};
	/**
	 * Opens its own progress dialog and builds a new mIssueList on each call, so a reload replaces
	 * the thread instead of appending to it.
	 */
	private void getMyIssueDetail(String id){
		dialog = ProgressDialog.show(getContext(), null, "正在努力加载中，请稍后...");
		dialog.setCancelable(true);
		mPlugin.getIssueDetail(id, new PluginResultHandler() {
			
			@Override
			public void onHandlePluginResult(PluginResult result) {
				dialog.dismiss();
				PluginResult.Status status = result.getStatus();
				if(status ==PluginResult.Status.OK){
					String responseText = result.getMessage();
					mIssueList = new ArrayList<Message>();
					try {
						JSONObject resultObj = new JSONObject(responseText).optJSONObject("result");
						// The first entry is the issue itself, built from the result object with
						// the same reply_time-or-created fallback as the history rows and a true
						// flag.
						Message msg = new Message(resultObj.optString("si_id"),resultObj.optLong("reply_time") == 0?resultObj.optLong("created") *1000 :resultObj.optLong("reply_time") *1000,resultObj.optString("content"),true);
						mIssueList.add(msg);
						JSONArray arr = resultObj.optJSONArray("reply_list");
						if(arr != null){
							JSONObject json = null;
							for(int i =0;i<arr.length();i++){
								json = arr.optJSONObject(i);
								// Each reply's flag is true only when its s_type is 1; unlike the
								// first entry, replies have no fallback to created, so a missing
								// reply_time gives 0.
								msg = new Message(json.optString("si_id"),json.optLong("reply_time")*1000,json.optString("content"),json.optInt("s_type") == 1);
								mIssueList.add(msg);
							}
						}
						issueAdapter = new IssueListAdapter(getContext(), mIssueList,mPlugin);
						mListViewIssue.setAdapter(issueAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(status == PluginResult.Status.ERROR){
					Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Blank input, empty or whitespace only, shows a toast and sends nothing; otherwise the text
	 * goes to the server as an addition to the issue with this id.
	 */
	private void handlerAppend(final String id){
		String appendText = et_append.getText().toString();
		if (appendText != null && !"".equals(appendText.trim())) {
			dialog = ProgressDialog.show(getContext(), null, "正在提交，请稍后...");
			dialog.setCancelable(true);
			mPlugin.appendIssue(SkynetCache.get().getCurrentActivity(), id, appendText, new PluginResultHandler() {
				
				@Override
				public void onHandlePluginResult(PluginResult result) {
					// Dismissed before getMyIssueDetail runs, because that call stores a new
					// progress dialog in the same field; dismissing afterwards would close the new
					// one and leave this one open.
					dialog.dismiss();
					PluginResult.Status status = result.getStatus();
					if(status == PluginResult.Status.OK){
						getMyIssueDetail(id);
						// The input is cleared only on success, so after an error the text stays
						// for another try.
						et_append.setText("");
						result.getMessage();
						Toast.makeText(getContext(), "提交成功!", Toast.LENGTH_SHORT).show();
					}else if(status == PluginResult.Status.ERROR){
						Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			Toast.makeText(getContext(), "请输入问题内容", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The spinner's selected index and the text are sent together; whitespace-only text shows a
	 * toast and sends nothing.
	 */
	private void handlerSubmit(){
		if (spinner != null) {
			int pos = spinner.getSelectedPosition();
			String issueText = et_content.getText().toString();
			if (issueText != null && !"".equals(issueText.trim())) {
				dialog = ProgressDialog
						.show(getContext(),null, "正在提交，请稍后...");
				dialog.setCancelable(true);
				mPlugin.submitIssue(SkynetCache.get().getCurrentActivity(), pos, issueText,
						new PluginResultHandler() {

							@Override
							public void onHandlePluginResult(PluginResult result) {
								dialog.dismiss();
								PluginResult.Status status = result.getStatus();
								if(status == PluginResult.Status.OK){
									// On success only the text box is cleared; the selected issue
									// type stays for the next submission.
									et_content.setText("");
									result.getMessage();
									Toast.makeText(getContext(), "提交成功!", Toast.LENGTH_SHORT).show();
								}else if(status == PluginResult.Status.ERROR){
									Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
								}
						
							}
						});
			} else {
				Toast.makeText(getContext(), "请输入问题内容", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Routes clicks by view id; for ID_ISSUE the issue id is read from the view's tag, so that
	 * view must carry it as a String via setTag.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case ID_BACK:
				initHistory();
				break;
			case ID_SUBMIT:
				handlerSubmit();
				break;
			case ID_ISSUE:
				String sid = (String) v.getTag();
				handlerAppend(sid);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the soft keyboard before switching, and relies on the checked radio button ids being
	 * ID_TAB_ONLINE or ID_TAB_HISTORY, since switchTab ignores other ids.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			CommonUtils.hideKeyboard(SkynetCache.get().getCurrentActivity());
			switchTab(group.getCheckedRadioButtonId());
		}
	};

	/**
	 * Maps ID_TAB_ONLINE to curView 1 and the form, and ID_TAB_HISTORY to curView 2 and the
	 * history list; tab buttons are restyled only when both exist, using portrait or landscape
	 * drawables from mCurrentOrientation, and any other id does nothing.
	 */
	private void switchTab(int checkedId) {
		switch (checkedId) {
		case ID_TAB_ONLINE:

			this.curView = ID_TAB_GROUP;
			if (btnOl != null && btnHistory != null) {
			btnOl.setTextColor(Color.parseColor("#FF216dd8"));
			btnHistory.setTextColor(Color.parseColor("#FF000000"));
			btnOl.setBackgroundDrawable(mPlugin.getDrawable(mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT ? "dgc_tab_checked.9.png" : "dgc_tab_l_checked.png"));
			btnHistory.setBackgroundDrawable(mPlugin.getDrawable(mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT ? "dgc_tab_normal.9.png" : "dgc_tab_l_normal.png"));
			}
			// The form is recreated, so text typed before switching away is gone.
			initOnlineService();
			break;
		case ID_TAB_HISTORY:
			this.curView = ID_TAB_ONLINE;
			if (btnOl != null && btnHistory != null) {
			btnHistory.setTextColor(Color.parseColor("#FF216dd8"));
			btnOl.setTextColor(Color.parseColor("#FF000000"));
			btnHistory.setBackgroundDrawable(mPlugin.getDrawable(mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT ? "dgc_tab_checked.9.png" : "dgc_tab_l_checked.png"));
			btnOl.setBackgroundDrawable(mPlugin.getDrawable(mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT ? "dgc_tab_normal.9.png" : "dgc_tab_l_normal.png"));
			}
			// Reloads the history from page 1 with a progress dialog each time this tab is chosen.
			initHistory();
			break;
		default:
			break;
		}
	}
}
