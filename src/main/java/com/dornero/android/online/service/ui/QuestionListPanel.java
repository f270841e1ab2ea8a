/*
 * Shows the user's submitted questions in a dialog and lets them open one question's thread and
 * append a follow-up to it. The root layout holds a header and one content container. The
 * container is emptied and refilled with either the paged XListView (the list page) or the thread
 * view with its input bar (the detail page), and page_state records which one is showing.
 * getHistoryList fills mList page by page, and the detail page reads the chosen row from mList.
 * getMyIssueDetail rebuilds mIssueList for that thread, and a successful append reloads it.
 */
package com.dornero.android.online.service.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.UiUtil;
import com.dornero.android.online.service.bean.Message;
import com.dornero.android.online.service.impl.OnlineServicePlugin;
import com.dornero.android.online.service.widget.ResizeLinearLayout;
import com.dornero.android.online.service.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListPanel extends Dialog implements XListView.IXListViewListener {

	/**
	 * Rows of the question list loaded so far across all pages; HistoryAdapter is built on this
	 * same list object, so appends show after notifyDataSetChanged.
	 */
	private List<Message> mList;
	/**
	 * Messages of the open thread: the question first, then its replies in response order.
	 */
	private List<Message> mIssueList;
	private RelativeLayout  issueLayout;
	private ResizeLinearLayout content;
	private XListView mListView;
	private ListView mListViewIssue;
	private HistoryAdapter mAdapter;
	private IssueListAdapter issueAdapter;
	private RelativeLayout layout;
	/**
	 * View ids used both by RelativeLayout position rules and by clickListener to tell which view
	 * was clicked.
	 */
	private final int ID_CONTENT = 4;
	private final int ID_ISSUE = 6;
	private final int ID_CHAT_INPUT = 11;
	private final int ID_TITLE_BAR = 12;
	private final int ID_FINISH = 13;
	private final int ID_TAB_ME_ISSUE_LIST = 20;
	/**
	 * 1 while the list is shown, 2 after a row was opened; onConfigurationChanged uses it to
	 * decide whether to reopen the thread.
	 */
	private int curView = 1;
	private final int PAGE_LIST = 200;
	private final int PAGE_DETAIL = 201;
	/**
	 * Decides what the header back button does: on PAGE_DETAIL it returns to the list, otherwise
	 * it closes the dialog.
	 */
	private int page_state = PAGE_LIST; 
	/**
	 * Shared by every request; each load stores its progress dialog here and its callback
	 * dismisses whatever this field holds then.
	 */
	private ProgressDialog dialog;
	private EditText et_append;
	private OnlineServicePlugin mPlugin;
	/**
	 * 1-based page number sent with the next list request.
	 */
	private int pageNow;
	private static final int pageSize = 20;
	private int mCurrentOrientation;

	public QuestionListPanel(Context context) {

		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 在 setContentView
																	// 之前调用

		setCancelable(false);
		mPlugin = OnlineServicePlugin.getInstance();
		layout = new RelativeLayout(getContext());
		layout.setBackgroundDrawable(mPlugin.getDrawable("dgc_window_bg.9.png"));

		setContentView(layout, UiUtil.getDialogLayoutParams(getContext()));
		buildViewHierarchy();
	}

	private void buildViewHierarchy() {
		mCurrentOrientation = getContext().getResources().getConfiguration().orientation;
		// Cleared first so that a rebuild after rotation does not stack a second header and
		// content container.
		layout.removeAllViews();
		initTitleBar();
		initContent();
		initHistory();
	}
	
	private void initTitleBar() {
		NewHeaderView header = new NewHeaderView(getContext(), mPlugin);
		header.setLeftButtonImageDrawable(UiUtil.getStateDrawable(mPlugin.getDrawable("dgc_image_back_normal.png"), mPlugin.getDrawable("dgc_image_back_press.png")));
		header.setLeftButtonOnClickListener(clickListener);
		header.setRightButtonVisibility(View.GONE);
		header.setTitleText("我的问题");
		header.setId(ID_TITLE_BAR);
		layout.addView(header);
	}

	private void initContent() {

		content = new ResizeLinearLayout(getContext());
		content.setBackgroundDrawable(new ColorDrawable(0));
		content.setId(ID_CONTENT);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);
		//减去标题栏topMargin间距
		contentParams.topMargin = -mPlugin.fitToUI(8);
		content.setPadding(0, mPlugin.fitToImage(20), 0, 0);
		layout.addView(content, contentParams);

	}
	private void initHistory() {
		content.removeAllViews();
		// Rebuilding the list always marks the list page as current, including when coming back
		// from a thread.
		page_state = PAGE_LIST;
		mListView = new XListView(getContext(),mPlugin.getResourceManager());
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		mListView.setDivider(new ColorDrawable(0));
		mListView.setDividerHeight(mPlugin.fitToImage(20));
		mListView.setHeaderDividersEnabled(false);
		RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Landscape gets side margins of fitToUI(40), twice the portrait value of fitToUI(20).
		if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			listLp.leftMargin =  mPlugin.fitToUI(40);
			listLp.rightMargin =  mPlugin.fitToUI(40);
		}else {
			listLp.leftMargin = mPlugin.fitToUI(20);
			listLp.rightMargin = mPlugin.fitToUI(20);
		}
		content.addView(mListView, listLp);
		// Every rebuild restarts paging at page 1 with an empty list, so returning from a thread
		// reloads the list from the server.
		pageNow = 1;
		mList = new ArrayList<Message>();
		getHistoryList(true);
		
	}
	private void getHistoryList(final boolean isInit) {
		if (isInit) {
			// Only the initial load blocks with a progress dialog; load-more requests show none.
			dialog = ProgressDialog.show(getContext(), null, "正在努力加载中，请稍后...");
			dialog.setCancelable(true);
		}
		
		mPlugin.getIssueList(pageNow, pageSize, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// Called on every outcome so the list's load-more state is reset even after an
				// error.
				mListView.stopLoadMore();
				if (isInit) {
					dialog.dismiss();
				}
				Status status = result.getStatus();
				if (status == PluginResult.Status.OK) {
					
					if (isInit) {
						// Cleared only on an initial load, so load-more pages are appended to the
						// rows already held.
						mList.clear();
					}
					String responseText = result.getMessage();
					JSONObject json;
					try {
						json = new JSONObject(responseText);
						JSONArray arr = json.optJSONObject("result").optJSONObject("ret").optJSONArray("list");
						if (arr != null && arr.length()>0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject issueJson = arr.optJSONObject(i);
								// A zero reply_time falls back to created, and either value is
								// multiplied by 1000; reply_time 0 with created 1500 gives
								// 1500000.
								Message mailMsg = new Message(issueJson.optString("si_id"),
										issueJson.optLong("reply_time") == 0 ? issueJson.optLong("created") * 1000
												: issueJson.optLong("reply_time") * 1000, issueJson.optString("content"),
										issueJson.optInt("s_type"), issueJson.optInt("status"));
								mList.add(mailMsg);
							}
							// Load-more reuses the existing adapter, while an initial load binds a
							// new one to the list.
							if (mAdapter != null && !isInit) {
								mAdapter.notifyDataSetChanged();
							}else {
								mAdapter = new HistoryAdapter(getContext(), mList);
								mListView.setAdapter(mAdapter);
							}
						}else {
							// An empty or absent list array leaves mList untouched and only shows
							// a toast, which differs for the first page and for later pages.
							if (isInit) {
								Toast.makeText(getContext(), "没有记录!", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getContext(), "没有更多记录了!", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (status == PluginResult.Status.ERROR) {
					Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			
			}
		});
			
	}
	

	public void onConfigurationChanged(Configuration newConfig) {
		mCurrentOrientation = newConfig.orientation;
		// Kept because the rebuild below replaces mList with a new empty list and starts a fresh
		// page-1 load.
		List<Message> oldList = mList;
		buildViewHierarchy();
		switch (curView) {
		case 2:
			// The thread is reopened from the rows loaded before the rebuild.
			mList = oldList;
			// Closes the progress dialog opened by that page-1 load; opening the thread then shows
			// its own.
			dialog.dismiss();
			switchTab(ID_TAB_ME_ISSUE_LIST);
			break;
		default:
			break;
		}
		System.out.println("onConfigurationChanged");
		String message;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			message = "屏幕设置为：横屏";
		else
			message = "屏幕设置为：竖屏";
		mPlugin.makeToast(message);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			System.out.println("当前屏幕为横屏");
		else
			System.out.println("当前屏幕为竖屏");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			curView = 2;
			// Saved in a field so that a rotation can reopen the same row through switchTab.
			issueListPositon = position;
			switchTab(ID_TAB_ME_ISSUE_LIST);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// back button of the header
			case NewHeaderView.LEFT_BUTTON_ID:
				// From a thread, back rebuilds the list instead of closing the dialog.
				if (page_state == PAGE_DETAIL) {
					curView = 1;
					initHistory();
				}else {
					dismiss();
				}
				break;
			case ID_ISSUE:
				// The tag holds the question id set on the button when the thread view was built.
				String sid = (String) v.getTag();
				handlerAppend(sid);
				break;
			}
		}
	};

	
	private int issueListPositon;
	private void initMeIssueList(int position) {
		content.removeAllViews();
		page_state = PAGE_DETAIL;
		// The row position is reduced by one before indexing mList, so position 1 reads mList
		// element 0.
		Message msg = mList.get(position-1);
		issueLayout = new RelativeLayout(getContext());
		issueLayout.setBackgroundDrawable(new ColorDrawable(0));
		
		RelativeLayout bottomLayout = new RelativeLayout(getContext());
		bottomLayout.setId(ID_CHAT_INPUT);
		bottomLayout.setBackgroundDrawable(mPlugin.getDrawable("dgc_footer_bar_bg.9.png"));
		int padding = ContextUtil.dip2px(getContext(), 8);
		bottomLayout.setPadding(padding, padding, padding, padding);
		Button btnIssue = new Button(getContext());
		btnIssue.setBackgroundDrawable(UiUtil.getStateDrawable(mPlugin.getDrawable("dgc_confirm_btn_normal.9.png"), mPlugin.getDrawable("dgc_confirm_btn_press.9.png")));
		btnIssue.setText(mPlugin.getString("dgc_online_ask"));
		btnIssue.setPadding(padding, padding, padding, padding);
		btnIssue.setTextColor(Color.WHITE);
		btnIssue.setId(ID_ISSUE);
		// Carries the question id to handlerAppend through the click listener.
		btnIssue.setTag(msg.id);
		btnIssue.setOnClickListener(clickListener);
		
		LayoutParams issueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ContextUtil.dip2px(getContext(), 40));
		issueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		issueParams.rightMargin = padding;
		bottomLayout.addView(btnIssue, issueParams);
		
		et_append = new EditText(getContext());
		et_append.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		et_append.setBackgroundDrawable(mPlugin.getDrawable("dgc_input.9.png"));
		et_append.setPadding(mPlugin.fitToImage(4), 0, 0, 0);
		
		et_append.setHint("继续追问");
		LayoutParams etParams = new LayoutParams(LayoutParams.MATCH_PARENT, ContextUtil.dip2px(getContext(), 40));
		// The input sits left of the ask button and fills the remaining width of the bar.
		etParams.addRule(RelativeLayout.LEFT_OF, ID_ISSUE);
		etParams.rightMargin = padding;
		etParams.leftMargin = padding;
		bottomLayout.addView(et_append, etParams);
		
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		issueLayout.addView(bottomLayout, bottomParams);
		mListViewIssue = new android.widget.ListView(getContext());
		// Stacking from the bottom with always-scroll transcript mode keeps the newest message in
		// view above the input bar.
		mListViewIssue.setStackFromBottom(true);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The thread list ends where the input bar begins, so the bar stays pinned at the bottom.
		topParams.addRule(RelativeLayout.ABOVE, ID_CHAT_INPUT);
		issueLayout.addView(mListViewIssue , topParams);
		mListViewIssue.setCacheColorHint(0);
		mListViewIssue.setDivider(null);
		mListViewIssue.setSelector(android.R.color.transparent); 
		mListViewIssue.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		content.addView(issueLayout, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		getMyIssueDetail(msg.id);
		
		
	}

	private void getMyIssueDetail(final String id) {
		// Every call builds a new mIssueList and a new adapter, so reloading after an append
		// replaces the thread instead of adding to it.
		dialog = ProgressDialog.show(getContext(), null, "正在努力加载中，请稍后...");
		dialog.setCancelable(true);
		mPlugin.getIssueDetail(id, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				dialog.dismiss();
				Status status = result.getStatus();
				if (status == PluginResult.Status.OK) {
					String responseText = result.getMessage();
					mIssueList = new ArrayList<Message>();
					JSONObject json;
					try {
						json = new JSONObject(responseText);
						JSONObject resultObj = json.optJSONObject("result");
						// The question itself is the first entry and is always given true, with
						// the same zero-reply_time fallback to created as in the list.
						Message msg = new Message(resultObj.optString("si_id"),
								resultObj.optLong("reply_time") == 0 ? resultObj.optLong("created") * 1000
										: resultObj.optLong("reply_time") * 1000, resultObj.optString("content"),
								true);
						mIssueList.add(msg);
						JSONArray arr = resultObj.optJSONArray("reply_list");
						Message replyMsg;
						if (arr != null) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject replyJson = arr.optJSONObject(i);
								replyMsg = new Message(replyJson.optString("si_id"),
										replyJson.optLong("reply_time") * 1000, replyJson.optString("content"),
										replyJson.optInt("s_type") == 1 ? true : false);
								mIssueList.add(replyMsg);
							}
						}
						
						issueAdapter = new IssueListAdapter(getContext(), mIssueList,mPlugin);
						mListViewIssue.setAdapter(issueAdapter);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (status == PluginResult.Status.ERROR) {
					// 如果网络请求出错
					Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	private void handlerAppend(final String id) {
		String appendText = et_append.getText().toString();
		// Text that is empty or only whitespace is not sent and shows a prompt instead.
		if (appendText != null && !("".equals(appendText.trim()))) { 
			dialog = ProgressDialog.show(getContext(), null, "正在提交，请稍后...");
			dialog.setCancelable(true);
			// The activity that SkynetCache reports as current is passed along with the question
			// id and the text.
			mPlugin.appendIssue(SkynetCache.get().getCurrentActivity(),id, appendText, new PluginResultHandler() {
				@Override
				public void onHandlePluginResult(PluginResult result) {
					dialog.dismiss();
					Status status = result.getStatus();
					if (status == PluginResult.Status.OK) {
						// On success the thread is fetched again and the input is cleared.
						getMyIssueDetail(id);
						et_append.setText("");
						result.getMessage();
							
						Toast.makeText(getContext(), "提交成功!", Toast.LENGTH_SHORT).show();
					} else if (status == PluginResult.Status.ERROR) {
						// 如果网络请求出错
						Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else {
			Toast.makeText(getContext(), "请输入问题内容", Toast.LENGTH_SHORT).show();
		}
	}


	private void switchTab(int checkedId) {
		
		switch (checkedId) {
		case ID_TAB_ME_ISSUE_LIST:
			initMeIssueList(issueListPositon);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		if (mList != null) {
			// The next page follows from how many rows are loaded: with 40 rows, 40 % 20 is 0 and
			// pageNow becomes 3; with 45 rows, 45 / 20 is 2 and pageNow becomes 4.
			if (mList.size() % pageSize == 0) {
				pageNow = (mList.size() / pageSize) + 1;
			} else {
				pageNow = (mList.size() / pageSize) + 2;
			}
			getHistoryList(false);
		}
		
	}

}
