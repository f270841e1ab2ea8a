/*
 * A full-screen dialog that lets the signed-in user change their username. The constructor builds
 * a scrolling shell, `initView` adds the header and an empty content area, and `switchMainLayout`
 * fills that area with the name field and a hint. The header's right button checks the entered
 * name locally, then `requestModifyName` posts it to the server. On success it updates the
 * in-memory account, the saved user, the quick-login name when it matched the old name, and, for
 * one login type, the first entry of the multi-account file.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.Gson;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.ui.NewHeaderView;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.impl.UserPlugin;
import com.dornero.android.user.util.MultiUserManager;
import com.dornero.android.user.widget.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingUserNameDialog extends Dialog
{

	

	/**
	 * View ids let the `RelativeLayout` rules refer to siblings. The content area sits below
	 * `ID_HEADER_LAYOUT`, the edit field sits right of `ID_NAME_TEXTVIEW`, and the hint sits below
	 * `ID_NAME_TEXTLAYOUT`.
	 */
	private static final int ID_HEADER_LAYOUT = 10010;
	private static final int ID_CONTENT_LAYOUT = 10100;
	private static final int ID_NAME_TEXTVIEW = 10101;
	private static final int ID_NAME_TEXTLAYOUT = 10102;
	private static final int ID_TIP_TEXTLAYOUT = 10103;
	private static final int ID_GENDER_TEXTVIEW = 10104;
	private static final int ID_BIRTH_TEXTVIEW = 10105;
	private Activity mActivity;
	private UserPlugin userPlugin;
	private ClearEditText et_input;
	private float mDensity;
	private RelativeLayout mContent;
	private RelativeLayout mScreenLayout;
	private NewHeaderView mHeader;
	private TextView tv_gender;
	private TextView tv_birth;

	private String tag = "SettingUserNameDialog";

	public SettingUserNameDialog(Activity activity, UserPlugin plugin) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.mActivity = activity;
		this.userPlugin = plugin;
		setCancelable(true);
		mDensity = ContextUtil.getDensity(mActivity);
		mScreenLayout = new RelativeLayout(mActivity);
		setContentView(mScreenLayout, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ScrollView sv = new ScrollView(mActivity);
		sv.setFillViewport(true);
		sv.setBackgroundColor(Color.parseColor("#f5f5f5"));
		mScreenLayout.addView(sv, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout root = new RelativeLayout(mActivity);
		sv.addView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// `initView` must run first, because `switchMainLayout` reads the `mHeader` and `mContent`
		// fields that it assigns.
		initView(root);
		switchMainLayout();
	}
	
	/**
	 * 初始化界面
	 * 
	 * @param root
	 */
	private void initView(RelativeLayout root) {
		mHeader = new NewHeaderView(mActivity, userPlugin);
		mHeader.setId(ID_HEADER_LAYOUT);
		root.addView(mHeader);
		RelativeLayout contentLayout = new RelativeLayout(mActivity);
		contentLayout.setId(ID_CONTENT_LAYOUT);
		mContent = contentLayout;
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Landscape uses side margins of `fitToUI(100/3f)`, about 33.3 units, instead of 10.
		// `setOrientation` applies the same two margin sets later.
		if (ContextUtil.isLandScape(mActivity)) {
			contentParams.setMargins(userPlugin.getUiTool()
					.fitToUI(100 / 3f), userPlugin.getUiTool()
					.fitToUI(10), userPlugin.getUiTool().fitToUI(
					100 / 3f), 0);
		} else {
			contentParams.setMargins(userPlugin.getUiTool().fitToUI(10),
					userPlugin.getUiTool().fitToUI(10), userPlugin
							.getUiTool().fitToUI(10), 0);
		}
		contentParams.addRule(RelativeLayout.BELOW, ID_HEADER_LAYOUT);
		root.addView(contentLayout, contentParams);
	}

	/**
	 * 设置主界面
	 */
	private void switchMainLayout() {
		// Clearing first means a repeat call rebuilds the rows instead of stacking a second copy.
		if (mContent != null) {
			mContent.removeAllViews();
		}
		mHeader.setTitleText(userPlugin.getResourceManager().getString("title_set_username"));
		mHeader.setLeftButtonOnClickListener(mCloseListener);
		mHeader.setRightButtonOnClickListener(mCompleteListener);
		RelativeLayout contentLayout = mContent;
		
		RelativeLayout nameLayout = new RelativeLayout(mActivity);
		nameLayout.setId(ID_NAME_TEXTLAYOUT);
		nameLayout.setBackgroundDrawable(userPlugin.getResourceManager().getDrawable("dgc_input_bg.9.png"));
		
		contentLayout.addView(nameLayout, getItemParams());
		
		TextView name = new TextView(mActivity);
		name.setId(ID_NAME_TEXTVIEW);
		name.setTextColor(Color.BLACK);
		// 13 * 4 / 3f gives about 17.33 sp. The hint below uses 11 * 4 / 3f, about 14.67 sp.
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * 4 / 3f);
		name.setText(userPlugin.getResourceManager().getString("string_username"));
		nameLayout.addView(name, getItemTextParams());
		et_input = getClearEditText();
		// The current nickname is prefilled with the cursor placed at its end. The length-limiting
		// watcher is attached only inside this branch, so with a null nickname the field has no
		// such watcher.
		if(userPlugin.getAccount().player.nickname != null){
			et_input.setText(userPlugin.getAccount().player.nickname);
			et_input.setSelection(userPlugin.getAccount().player.nickname.length());
			et_input.addTextChangedListener(mTextWatcher);
			
		}
		nameLayout.addView(et_input, getEtParams(ID_NAME_TEXTVIEW));
				
		TextView tip = new TextView(mActivity);
		tip.setId(ID_TIP_TEXTLAYOUT);
		tip.setTextColor(Color.parseColor("#999999"));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11 * 4 / 3f);
		tip.setText(userPlugin.getResourceManager().getString("string_caption"));
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.BELOW, ID_NAME_TEXTLAYOUT);
		tipParams.topMargin = userPlugin.getUiTool().fitToUI(10);
		contentLayout.addView(tip, tipParams);
	}
	
	private View.OnClickListener mGenderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The choice index maps to `gender` as `item + 1`, so the first label gives 1 and the
			// second gives 2. The value 0 means nothing was picked.
			final CharSequence[] items = { userPlugin.getResourceManager().getString("dgc_gender_male"), userPlugin.getResourceManager().getString("dgc_gender_female")};
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							tv_gender.setText(items[item]);
							gender = item + 1;
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}
	};
	
	private View.OnClickListener mBirthListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month,
						int day) {
					// `month` from the picker is zero-based, hence `+ 1`. For example, 1977, 0, 1
					// is shown as "1977-1-1", which "yyyy-MM-dd" still parses.
					tv_birth.setText(year + "-" + (month + 1) + "-" + day);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = sdf.parse(year + "-" + (month + 1) + "-" + day);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The stored birthday is the parsed date in epoch seconds, cast to int, using
					// the default time zone of `SimpleDateFormat`.
					birthday = (int) (date.getTime() / 1000);
				} 

			}, 1977, 0, 1);
			datePickerDialog.show();
			
		}
	};
	private View.OnClickListener mCloseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			cancel();
		}
	};
	private View.OnClickListener mCompleteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Checks run in order and the first failure shows its toast. The GBK byte length comes
			// first, then the alphanumeric rule, then the all-digits rule, then the leading
			// letter. For example, "ab" fails on length, "12345678" fails on all-digits, "1abcdef"
			// fails on the first letter, and "ab12345" passes.
			String username = et_input.getText().toString().trim();
			
			if (!TextUtils.isEmpty(username))
			{
				
				try
				{
					// In GBK, ASCII characters take one byte each, so any name that can pass the
					// later alphanumeric check must be 6 to 16 characters.
					if(username.getBytes("gbk").length<6 || username.getBytes("gbk").length>16)
					{
						userPlugin.makeToast(userPlugin.getResourceManager().getString("chat_modify_username_invalid_0"));
						return;
					}
					
				}catch(UnsupportedEncodingException e1)
				{
					
				}
				// An empty regex match cannot happen here, because the name is already known to be
				// non-empty and at least 6 bytes long.
				if(!username.matches("[a-zA-Z0-9]{0,16}"))
				{
					//输入非法
					userPlugin.makeToast(userPlugin.getResourceManager().getString("chat_modify_username_invalid_2"));
				}
				else if(username.matches("[0-9]{0,16}"))
				{
					//用户名不能为全数字组，清输入有效用户名
					userPlugin.makeToast(userPlugin.getResourceManager().getString("chat_register_username_invalid_2"));
				}
				else if(!username.substring(0, 1).matches("[a-zA-Z]{1}"))
				{
					//要以英文字母开头！请输入有效用户名
					userPlugin.makeToast(userPlugin.getResourceManager().getString("chat_register_username_invalid_4"));
				}
				else if(!username.equals(userPlugin.getAccount().player.nickname)){
					requestModifyName(username);
				}
				
			}else
			{
				//用户名不能为空,请输入用户名
				userPlugin.makeToast(userPlugin.getResourceManager().getString("chat_modify_username_invalid_1"));
			}
			
		}
	};
	/**
	 * Set only by the gender and birth picker callbacks. They are not sent in the rename request.
	 */
	private int gender =  0;
	private int birthday =  0;
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start,int before, int count) 
		{
				
	        	System.err.println("on change " + start + " " + before + " " + count);
				
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
		{
				
				System.err.println("before change " + start + " " + count + " " + after);
		}
			
	
		@Override
		public void afterTextChanged(Editable str) 
		{		
			// Removes the single character at index 16. For example, a 17-character text is cut
			// back to 16.
			if(str.length()>16)
			{
				str.delete(16,17);    
			}
			
		}	
		
	};
	/**
	 * 请求修改用户名
	 *
	 * 确认修改用户名
	 *
	 * @param username 新的用户名
	 */
	public void requestModifyName(final String username) {
		// The body carries only the `user_name` key. The reply arrives in `onSuccess` or `onFail`.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", username);
		RequestExecutor.makeRequestInBackground("POST", "accounts/updateUserName", params, 0x1101, null, new RequestCallback() {			
			@Override
			public void onSuccess(Object object) {
				Log.e(tag, "success=" + object.toString());
				try {
					// The response must be a JSON string with a `result` object. A missing key or
					// bad JSON throws `JSONException`, which is only printed, so the dialog stays
					// open with no toast.
					JSONObject resultJson = new JSONObject((String)object).getJSONObject("result");
					String resultText = resultJson.toString();
					// The outcome is picked by a substring search on the serialized "result"
					// object. "success" anywhere outside the "user_name" value wins over "user_name".
					JSONObject rest = new JSONObject(resultText);
					rest.remove("user_name");
					if(rest.toString().contains("success")){
						CalbeDexAPI.onActionReportEvent(4012);
						Toast.makeText(mActivity, userPlugin.getResourceManager().getString("string_modify_name_success"), Toast.LENGTH_SHORT).show();
						// The quick-login name follows the rename only when it equalled the old
						// nickname.
						if(userPlugin.getAccount().player.nickname != null && userPlugin.getAccount().player.nickname.equals(userPlugin.getUserHelper().getQuicklyLoginName())){
							userPlugin.getUserHelper().setQuicklyLoginName(username);
						}
						// The nickname is updated before `saveUser` so the in-memory account and
						// the saved user agree on the new name.
						userPlugin.getAccount().player.nickname = username;
						userPlugin.getUserHelper().saveUser(username,userPlugin.getAccount().player.id);

						if(userPlugin.getUserHelper().getLastLoginType() == UserPlugin.LEDOU_LOGIN_TYPE){
							//修改乐逗多账号文件中的用户名
							JSONArray ledouAccountsJSONObject = MultiUserManager.getInstance().readAccountFile();

							// `isNull(0)` is true when the array has no first element or it holds
							// null. Only that first account entry is rewritten, through a Gson
							// round trip of `LedouAccounts`.
							if(!ledouAccountsJSONObject.isNull(0) ){
								Gson gson=new Gson();
								LedouAccounts account=gson.fromJson(ledouAccountsJSONObject.optString(0), LedouAccounts.class);
								account.username = username;
								ledouAccountsJSONObject.put(0, gson.toJson(account));
								MultiUserManager.getInstance().WriteAccountFile(ledouAccountsJSONObject);
							}else{
								LogUtil.e(tag, "本地多账号文件不存在");
							}
						}
						dismiss();
					}else if(resultText.contains("user_name")){
						CalbeDexAPI.onActionReportEvent(4013);
						et_input.setText(resultJson.getString("user_name"));

						Toast.makeText(mActivity, userPlugin.getResourceManager().getString("string_modify_name_fail"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(ServerError error) {
				CalbeDexAPI.onActionReportEvent(4013);

				// An error code of -1 shows the generic failure string. Any other code shows the
				// error's own text.
				if (error.err_code != -1) {
					userPlugin.makeToast(error.toString());
				} else {
					userPlugin.makeToast(userPlugin.getResourceManager().getString("string_modify_name_fail"));
				}
				Log.e(tag, "username fail=" + error.toString());
			}
		});
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private void hideKeyboard(){

		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try{
			// Focus is taken first so the field has a window token to hide the keyboard from. Any
			// exception is dropped.
			et_input.requestFocus();
			imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
		}catch(Exception e){}

	}
	
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		System.err.println("contentchange");
	}
	
	//点击edittext右侧清除键的效果
	private ClearEditText getClearEditText()
	{
		ClearEditText et = new ClearEditText(mActivity);
		et.setViewStates(userPlugin.getResourceManager().getDrawable("dgc_edit_clear.png"),
				userPlugin.getResourceManager().getDrawable("dgc_edit_clear_action.png"));
		et.setTextColor(Color.parseColor("#000000"));
		et.setBackgroundColor(Color.TRANSPARENT);
		// The edit field uses the same 17.33 sp size as the label and a transparent background, so
		// the row's nine-patch shows through.
		et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * 4 / 3f);
		et.setPadding(userPlugin.getUiTool().fitToUI(7), userPlugin.getUiTool().fitToUI(7), userPlugin.getUiTool().fitToUI(7), userPlugin.getUiTool().fitToUI(7));
		return et;
	}
	private RelativeLayout.LayoutParams getEtParams(int right_of)
	{
		RelativeLayout.LayoutParams etParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		etParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Fills the width to the right of the given sibling id and centres vertically in the row.
		etParams.addRule(RelativeLayout.RIGHT_OF, right_of);
		return etParams;
	}
	private RelativeLayout.LayoutParams getItemParams()
	{
		// Each row is `fitToUI(34 * 4 / 3f)` high, about 45.33 units.
		return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				userPlugin.getUiTool().fitToUI(34 * 4 / 3f));
	}
	private RelativeLayout.LayoutParams getItemTextParams()
	{
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = userPlugin.getUiTool().fitToUI(10);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		return textParams;
	}

	public void setOrientation(int mOrientation) {
		// Expects `initView` to have run, so that `mContent` already has `RelativeLayout` params.
		// Any value other than 0 gets the landscape margins.
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)mContent.getLayoutParams();
		// 0 is portrait
		if(mOrientation == 0) {
			contentParams.setMargins(userPlugin.getUiTool().fitToUI(10), userPlugin.getUiTool().fitToUI(10), userPlugin.getUiTool().fitToUI(10), 0);
		}else {
			contentParams.setMargins(userPlugin.getUiTool().fitToUI(100 / 3f), userPlugin.getUiTool().fitToUI(10), userPlugin.getUiTool().fitToUI(100 / 3f), 0);
		}
		mContent.setLayoutParams(contentParams);
	}
	
}
