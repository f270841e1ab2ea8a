/*
 * Supplies list rows for a history of Message objects, each showing a reply status, a formatted
 * time and a one-line content preview. A row is built in code only when no recycled view is passed
 * in, then reused. Its children are found again through the fixed ids assigned when it was built.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornero.android.online.service.bean.Message;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    
    private Context mContext;
    /**
     * Stored by reference, not copied; getCount, getItem and getView read it directly, so the list
     * must not be null.
     */
    private List<Message> mList;
    
    /**
     * Looked up with findViewById on recycled rows, so they must stay distinct within a row.
     */
    private static final int ID_STATUS = 10001;
    private static final int ID_TIME = 10002;
    private static final int ID_CONTENT = 10003;
    
    OnlineServicePlugin mPlugin;
    
    SimpleDateFormat fmt;
    
    public HistoryAdapter(Context context, List<Message> list) {
        super();
        mContext = context;
        mList = list;
        // Uses the default locale and time zone to format each message time as date plus 24-hour
        // time.
        fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mPlugin = OnlineServicePlugin.getInstance();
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
        // The position doubles as the id, so ids follow list order rather than the message itself.
        return position;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built only when the list offers no recycled view to reuse.
        if (convertView == null) {
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundDrawable(mPlugin.getDrawable("dgc_setting_item_bg.9.png"));
            layout.setPadding(mPlugin.fitToImage(10f), mPlugin.fitToImage(20f), mPlugin.fitToImage(10f),
                    mPlugin.fitToImage(20f));
            
            TextView tv_time = new TextView(mContext);
            tv_time.setTextColor(mPlugin.getColor("heavy_gray"));
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv_time.setGravity(Gravity.CENTER);
            tv_time.setId(ID_TIME);
            // Time is added without layout params, so it sits at the top left. Status is aligned
            // right on the same top edge, and content is placed below the time.
            layout.addView(tv_time);
            
            TextView tv_status = new TextView(mContext);
            tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_status.setGravity(Gravity.CENTER);
            tv_status.setTextColor(mPlugin.getColor("heavy_orange"));
            tv_status.setId(ID_STATUS);
            RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            statusLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(tv_status, statusLp);
            
            TextView tv_content = new TextView(mContext);
            tv_content.setTextColor(Color.parseColor("#FF333333"));
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setSingleLine(true);
            // The content is kept to one line and cut with an ellipsis at the end.
            tv_content.setEllipsize(TextUtils.TruncateAt.END);
            tv_content.setGravity(Gravity.CENTER);
            tv_content.setId(ID_CONTENT);
            RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLp.addRule(RelativeLayout.BELOW, ID_TIME);
            layout.addView(tv_content, contentLp);
            
            // List-type layout params make each row span the list's width.
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = layout;
        }
        TextView tv_status = (TextView) convertView.findViewById(ID_STATUS);
        TextView tv_time = (TextView) convertView.findViewById(ID_TIME);
        TextView tv_content = (TextView) convertView.findViewById(ID_CONTENT);
        Message msg = mList.get(position);
        // A status of 0 shows the unreplied label; any other value shows the replied label.
        tv_status.setText(msg.status == 0 ? "未回复" : "已回复");
        // msg.time is passed to Date(long), so it is read as milliseconds since the epoch.
        tv_time.setText(fmt.format(new Date(msg.time)));
        tv_content.setText(msg.content);
        return convertView;
    }
}
