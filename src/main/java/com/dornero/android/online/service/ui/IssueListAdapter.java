/*
 * Renders a chat message list as a ListView adapter, building each row in code rather than from
 * XML. getView picks one of two row layouts by the message's isFrom flag. It builds that layout
 * through buildRightUI or buildLeftUI only when no recycled view is supplied, and caches the time
 * and content TextViews in a ViewHolder stored as the view's tag. The builders and getView share
 * the ID_TIME and ID_CONTENT ids, which is how the holder finds those views. A timestamp is shown
 * above a message unless it follows the previous message by less than two minutes.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.utils.ContextUtil;
import com.dornero.android.online.service.bean.Message;
import com.dornero.android.online.service.impl.OnlineServicePlugin;
import com.dornero.android.online.service.utils.CommonUtils;

import java.util.List;

public class IssueListAdapter extends BaseAdapter {

    /**
     * Row type values returned by getItemViewType; they must stay 0 and 1 because ListView expects
     * types in the range 0 to getViewTypeCount() minus 1.
     */
    private static final int ITEM_TYPE_FROM = 0;
    private static final int ITEM_TYPE_TO = 1;

    /**
     * View ids the builders assign so getView can look the views up with findViewById; ID_HEAD
     * also anchors the bubble beside the avatar in the RelativeLayout rules.
     */
    private static final int ID_TIME = 100;
    private static final int ID_NAME = 101;
    private static final int ID_CONTENT = 102;
    private static final int ID_HEAD = 103;

    private Context mContext;
    /**
     * The caller's list is kept by reference, so changes made to it show up once the adapter is
     * notified of a data change.
     */
    private List<Message> mList;
    private OnlineServicePlugin mPlugin;

    public IssueListAdapter(Context context, List<Message> list, OnlineServicePlugin plugin) {
        mContext = context;
        mList = list;
        mPlugin = plugin;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted ahead of
        // others.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A message with isFrom set gets type 0, which getView draws with the right-hand layout;
        // any other message gets type 1 and the left-hand layout.
        return mList.get(position).isFrom ? ITEM_TYPE_FROM : ITEM_TYPE_TO;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of row types so ListView keeps separate recycle pools and never
        // hands a left-hand row to a message drawn on the right.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 判定两个条目时间两分钟间隔
        Message pData = null;
        // Position 0 has no predecessor, so pData stays null, sameTime stays false and the first
        // message always shows its time.
        if (position > 0) {
            pData = mList.get(position - 1);
        }
        Message data = mList.get(position);
        boolean sameTime = false;
        if (pData != null) {
            // Times are compared in milliseconds: with a previous time of 1,000 and a current time
            // of 100,000 the gap is 99,000, under 120,000, so the time is hidden; a gap of 120,000
            // or more shows it. A current time earlier than the previous one also gives a negative
            // gap and counts as same time.
            if (data.time - pData.time < 120000L) {
                sameTime = true;
            } else {
                sameTime = false;
            }
        }

        ViewHolder holder = null;
        // Only fresh rows are built here; a recycled convertView already has the matching layout
        // because ListView reuses views by item type.
        if (null == convertView) {
            switch (getItemViewType(position)) {
                case ITEM_TYPE_FROM:
                    convertView = buildRightUI();
                    break;
                case ITEM_TYPE_TO:
                    convertView = buildLeftUI();
                    break;
            }

            // 设置holder
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(ID_TIME);
            holder.content = (TextView) convertView.findViewById(ID_CONTENT);
            // Storing the holder as the tag lets later reuse of this view skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填充内容
        Message msg = mList.get(position);
        // Visibility is set in both branches because a recycled row may still carry the state from
        // the message it showed before.
        if (!sameTime) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(CommonUtils.formatTime(null, msg.time));
        } else {
            holder.time.setVisibility(View.GONE);
        }
        holder.content.setText(msg.content);
        return convertView;

    }

    static class ViewHolder {
        TextView time;
        TextView content;
    }


    /**
     * Builds the row for messages whose isFrom is false: a centered grey time line on top, then an
     * avatar aligned to the parent's left with the text bubble to its right, the whole block held
     * to the left.
     */
    private View buildLeftUI() {

        LinearLayout main = new LinearLayout(mContext);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundColor(Color.TRANSPARENT);

        // One padding value sets the row padding and the top margin of the bubble area, and,
        // halved with integer division (for example 25 becomes 12), the bubble text's padding and
        // margin.
        int padding = ContextUtil.dip2px(mContext, 10);
        main.setPadding(padding, padding, padding, padding);

        //时间
        TextView tv_time = new TextView(mContext);
        tv_time.setTextColor(Color.parseColor("#FFa8a8a8"));
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_time.setGravity(Gravity.CENTER);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        main.addView(tv_time, timeParams);

        //底部
        RelativeLayout contentLayout = new RelativeLayout(mContext);

        //头像
        LinearLayout headLayout = new LinearLayout(mContext);
        headLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView iv_head = new ImageView(mContext);
        iv_head.setImageDrawable(mPlugin.getDrawable("dgc_customer_service_default_icon.png"));

        TextView tv_name = new TextView(mContext);
        // The time view gets its id only here, after it was added to main; the lookup still works
        // because getView calls findViewById on the finished tree.
        tv_time.setId(ID_TIME);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_name.setText("客服");
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headParams.gravity = Gravity.CENTER_HORIZONTAL;
        headLayout.addView(iv_head);
        // The RIGHT_OF rule on the bubble below finds the avatar through this id.
        headLayout.setId(ID_HEAD);
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        headParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentLayout.addView(headLayout, headParam);

        //文字部分
        LinearLayout ll_content = new LinearLayout(mContext);
        ll_content.setBackgroundDrawable(mPlugin.getDrawable("dgc_chat_left_bg.9.png"));

        TextView tv_content = new TextView(mContext);
        tv_content.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        // getView reads this TextView by ID_CONTENT to put the message text in it.
        tv_content.setId(ID_CONTENT);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_content.setTextColor(mPlugin.getColor("light_orange"));

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        ll_content.addView(tv_content, llParams);

        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParam.addRule(RelativeLayout.RIGHT_OF, ID_HEAD);
        contentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentLayout.addView(ll_content, contentParam);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.LEFT;
        bottomParams.setMargins(0, padding, 0, 0);
        main.addView(contentLayout, bottomParams);

        return main;
    }

    /**
     * Mirrors buildLeftUI for messages whose isFrom is true: the avatar is aligned to the parent's
     * right, the bubble sits to its left, the block is pushed right by Gravity.RIGHT, and the text
     * is dark grey on the right-side bubble image.
     */
    private View buildRightUI() {

        LinearLayout main = new LinearLayout(mContext);
        main.setOrientation(LinearLayout.VERTICAL);

        int padding = ContextUtil.dip2px(mContext, 10);
        main.setPadding(padding, padding, padding, padding);

        //时间
        TextView tv_time = new TextView(mContext);
        tv_time.setTextColor(Color.parseColor("#FFa8a8a8"));
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_time.setGravity(Gravity.CENTER);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        main.addView(tv_time, timeParams);

        //底部
        RelativeLayout contentLayout = new RelativeLayout(mContext);

        //头像
        LinearLayout headLayout = new LinearLayout(mContext);
        headLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView iv_head = new ImageView(mContext);
        iv_head.setBackgroundDrawable(mPlugin.getDrawable("dgc_me_default_icon.png"));

        tv_time.setId(ID_TIME);

        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headParams.gravity = Gravity.CENTER_HORIZONTAL;
        headLayout.addView(iv_head, headParams);
        headLayout.setId(ID_HEAD);
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        headParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentLayout.addView(headLayout, headParam);

        //文字部分
        LinearLayout ll_content = new LinearLayout(mContext);
        ll_content.setBackgroundDrawable(mPlugin.getDrawable("dgc_chat_right_bg.9.png"));

        TextView tv_content = new TextView(mContext);
        tv_content.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        tv_content.setId(ID_CONTENT);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_content.setTextColor(Color.parseColor("#FF505050"));

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        ll_content.addView(tv_content, llParams);

        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // LEFT_OF keeps the bubble from overlapping the right-aligned avatar.
        contentParam.addRule(RelativeLayout.LEFT_OF, ID_HEAD);
        contentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentLayout.addView(ll_content, contentParam);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.RIGHT;
        bottomParams.setMargins(0, padding, 0, 0);
        main.addView(contentLayout, bottomParams);

        return main;
    }
}
