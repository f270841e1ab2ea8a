/*
 * A full-screen, transparent absolute layout that hosts one floating button, shown either as a
 * small arrow pinned to a screen edge or as a larger service button. It starts as the arrow. A
 * click on the arrow, or the start of a drag, swaps in the service button, and a delayed message
 * on the main-thread handler swaps back to the arrow after MSG_DELAY. onInterceptTouchEvent
 * decides when a press on the button becomes a drag, onTouchEvent moves it through move, and on
 * release handleDragUp snaps it to the nearest edge with an animation. handleDragUp saves that
 * position in shared preferences, keyed by the host activity's class name. Both build methods read
 * those keys, so every rebuild puts the button at the last saved spot.
 */
package com.dornero.android.floatlayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.s1.lib.utils.ContextUtil;
import com.dornero.android.floatlayer.bean.Widget;
import com.dornero.android.floatlayer.impl.FloatLayerPlugin;
import com.dornero.android.floatlayer.impl.WidgetParser;

/**
 * @ClassName: CustomServiceDragView.java
 * @PackageName:com.dornero.android.floatlayer.ui
 */
public class CustomServiceDragView extends AbsoluteLayout {

    /**
     * Callback that toggleMore fires when the service button is clicked.
     */
    public interface ButtonClickListener {
        void olServiceClick();
    }

    /**
     * Milliseconds to wait before the service button turns back into the edge arrow.
     */
    private static final int MSG_DELAY = 3000;

    /**
     * View IDs for the containers and buttons; clickListener uses BUTTON_SERVICE_ID and
     * BUTTON_ARROW_ID to tell the two buttons apart.
     */
    private static int LAYOUT_SERVICE_ID = 201;

    private static int LAYOUT_ARROW_ID = 202;

    private static int BUTTON_SERVICE_ID = 203;

    private static int BUTTON_ARROW_ID = 204;

    /**
     * Screen size in pixels, read once in init from the default display; all clamping and edge
     * choices use these values.
     */
    private int screenWidth = 0;

    private int screenHeight = 0;

    private Activity mActivity;

    private Drawable drawServiceNormal;

    private FloatLayerPlugin mImpl;

    private Widget widget;

    SharedPreferences preferences;

    /**
     * Current RelativeLayout child. Each build method replaces it, and move and handleDragUp lay
     * it out and animate it directly.
     */
    private RelativeLayout layout;
    /**
     * The button now on screen; hit-testing, getDirection and handleDragUp read its on-screen
     * location.
     */
    Button actionBtn;
    /**
     * Set by whichever build method ran last: dragBtnSize for the service button, arrowBtnsize for
     * the arrow.
     */
    private int btnSize;// 按钮大小

    // 拖动相关
    private int dragBtnSize;

    /**
     * System touch slop in pixels; onTouchEvent uses half of it as the movement that counts as a
     * drag at release.
     */
    private int minDeltaX;
    private static final int MSG_SWITCH_TO_ARROW = 205;

    private int arrowBtnsize;

    /**
     * Edge code: 1 left, 2 right, 3 top, 4 bottom, matching the arrow drawables.
     */
    private int direction = 1;

    /**
     * True while the arrow is shown; init builds the arrow, so it starts true.
     */
    private boolean mIsArrowBtn = true;

    private ButtonClickListener mClickListener;

    /**
     * The context is cast to Activity, so it must be one; getSharedPreferences and the class-name
     * keys depend on it.
     */
    public CustomServiceDragView(Context context, Widget widget) {
        super(context);
        this.mActivity = (Activity) context;
        this.widget = widget;
        this.setId(100);
        init();
    }

    public CustomServiceDragView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mActivity = (Activity) context;
        this.widget = new WidgetParser(context).getWidget();

        init();
    }

    public CustomServiceDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mActivity = (Activity) context;
        this.widget = new WidgetParser(context).getWidget();

        init();
    }

    /**
     * Order matters: preferences, sizes and screen size must be set before buildArrowbtn, which
     * reads all of them.
     */
    private void init() {

        mImpl = FloatLayerPlugin.getInstance();

        preferences = mActivity.getSharedPreferences("float_layer", Activity.MODE_PRIVATE);

        minDeltaX = ViewConfiguration.get(mActivity).getScaledTouchSlop();

        dragBtnSize = ContextUtil.dip2px(mActivity, 48);

        arrowBtnsize = ContextUtil.dip2px(mActivity, 40);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        // 获取屏幕信息
        Display display = wm.getDefaultDisplay();

        screenWidth = display.getWidth();

        screenHeight = display.getHeight();

        // Sized to the whole screen at offset 0,0, so child x and y run over the full screen width
        // and height.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams (screenWidth, screenHeight, 0, 0);
        this.setLayoutParams(layoutParams);
        // Fully transparent, so only the button is visible over the host content.
        this.setBackgroundColor(Color.parseColor("#00000000"));

        loadResource();

        buildArrowbtn();
    }

    private void loadResource() {
        // Loaded once and reused by every buildUI call.
        drawServiceNormal = mImpl.getDrawable("dgc_float_view_normal.png");
    }

    public void setOnButtonClickListener(ButtonClickListener l) {
        this.mClickListener = l;
    }

    /**
     * With a listener set, fires it and restarts the countdown back to arrow mode; removing the
     * old message first keeps only one switch pending. Without a listener it does nothing and
     * schedules nothing.
     */
    public void toggleMore(boolean isAnim) {
        if (mClickListener != null) {
            mClickListener.olServiceClick();
            mHandler.removeMessages(MSG_SWITCH_TO_ARROW);
            mHandler.sendEmptyMessageDelayed(MSG_SWITCH_TO_ARROW, MSG_DELAY);
        }

    }

    /**
     * Runs on the main looper, so switchMode always rebuilds views on the UI thread. Every pending
     * switch uses MSG_SWITCH_TO_ARROW, so one removeMessages call cancels the countdown.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_TO_ARROW:
                    switchMode(true);
                    break;
            }
        }
    };

    /**
     * Builds the larger service button. With initX 90, screenWidth 1080 and a 144 px button, the
     * default x is 90*1080/100 = 972, which is then clamped to 1080-144 = 936.
     */
    private void buildUI() {
        btnSize = dragBtnSize;
        layout = new RelativeLayout(mActivity);
        layout.setId(LAYOUT_SERVICE_ID);
        FrameLayout frameLayout = new FrameLayout(mActivity);
        Button serviceBtn = new Button(mActivity);
        this.actionBtn = serviceBtn;
        serviceBtn.setBackgroundDrawable(drawServiceNormal);
        serviceBtn.setId(BUTTON_SERVICE_ID);
        serviceBtn.setOnClickListener(clickListener);
        FrameLayout.LayoutParams serviceBtnParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.addView(serviceBtn, serviceBtnParams);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(btnSize, btnSize);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(frameLayout,frameParams);
        // Keys include the activity class name, so each activity keeps its own position; the
        // widget's init values are percentages of the screen used only when nothing is saved.
        int x = preferences.getInt("drag_x_" + mActivity.getClass().getName(), this.widget.getInitX()
                * screenWidth / 100);
        int y = preferences.getInt("drag_y_" + mActivity.getClass().getName(), this.widget.getInitY()
                * screenHeight / 100);
        // Clamping keeps the whole button on screen even if the saved value came from a larger
        // screen or another orientation.
        if (x < 0) x = 0;
        if (x > screenWidth - btnSize) {
            x = screenWidth - btnSize;
        }
        if (y < 0) y = 0;
        if (y > screenHeight - btnSize) {
            y = screenHeight - btnSize;
        }
        AbsoluteLayout.LayoutParams rootParams = new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, btnSize, x, y);
        this.addView(layout,rootParams);
    }

    /**
     * btnSize is set first because getArea uses it. The saved point then picks an edge, the
     * coordinate across that edge is pinned, and the other one is clamped.
     */
    private void buildArrowbtn() {
        btnSize = arrowBtnsize;
        layout = new RelativeLayout(mActivity);
        layout.setId(LAYOUT_ARROW_ID);
        FrameLayout frameLayout = new FrameLayout(mActivity);
        int x = preferences.getInt("drag_x_" + mActivity.getClass().getName(), this.widget.getInitX()
                * screenWidth / 100);
        int y = preferences.getInt("drag_y_" + mActivity.getClass().getName(), this.widget.getInitY()
                * screenHeight / 100);
        direction = getArea(x,y);
        Drawable drawable = null;
        FrameLayout.LayoutParams dianTextViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: screen 1080x1920, arrow 120 px, saved (900, 1000). getArea puts this in the
        // right half with neither diagonal test true, so direction is 2 and x becomes 1080-120 =
        // 960.
        switch (direction) {
            case 1: {
                x = 0;
                if (y < 0) y = 0;
                if (y > screenHeight - btnSize) {
                    y = screenHeight - btnSize;
                }
                drawable = FloatLayerPlugin.getInstance().getDrawable("left.png");
                dianTextViewParams.gravity = Gravity.TOP | Gravity.CENTER;
                break;
            }
            case 2: {
                x = screenWidth - btnSize;
                if (y < 0) y = 0;
                if (y > screenHeight - btnSize) {
                    y = screenHeight - btnSize;
                }
                drawable = FloatLayerPlugin.getInstance().getDrawable("right.png");
                dianTextViewParams.gravity = Gravity.TOP | Gravity.CENTER;
                break;
            }
            case 3: {
                y = 0;
                if (x < 0) x = 0;
                if (x > screenWidth - btnSize) {
                    x = screenWidth - btnSize;
                }
                drawable = FloatLayerPlugin.getInstance().getDrawable("top.png");
                dianTextViewParams.gravity = Gravity.RIGHT | Gravity.CENTER;
                break;
            }
            case 4: {
                y = screenHeight - btnSize;
                if (x < 0) x = 0;
                if (x > screenWidth - btnSize) {
                    x = screenWidth - btnSize;
                }
                drawable = FloatLayerPlugin.getInstance().getDrawable("bottom.png");
                dianTextViewParams.gravity = Gravity.RIGHT | Gravity.CENTER;
                break;
            }
            default:
                break;
        }
        Button arrowBtn = new Button(mActivity);
        // actionBtn now points at the arrow, so touch hit-testing and getDirection follow it.
        this.actionBtn = arrowBtn;
        arrowBtn.setBackgroundDrawable(drawable);
        arrowBtn.setId(BUTTON_ARROW_ID);
        arrowBtn.setOnClickListener(clickListener);
        FrameLayout.LayoutParams serviceBtnParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        frameLayout.addView(arrowBtn, serviceBtnParams);

        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(btnSize, btnSize);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(frameLayout, frameParams);

        AbsoluteLayout.LayoutParams rootParams = new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, btnSize, x, y);
        this.addView(layout,rootParams);
    }

    /**
     * Drops the current child and rebuilds. Each build reads the saved preferences, so the button
     * reappears at its last saved position, not at an unsaved drag position.
     */
    private void switchMode(boolean bArrowBtn) {
        this.removeAllViews();
        if(bArrowBtn){
            mIsArrowBtn = true;
            buildArrowbtn();
        }else{
            mIsArrowBtn = false;
            buildUI();
        }
    }

    /**
     * Drag detection runs here so that a child button can still get plain clicks. A drag of a
     * movable widget starts only when both axes move more than 2px from the down point. Returning
     * true takes the rest of the gesture into onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hit rectangle is the button's screen location plus btnSize; events outside it return
        // false and reach the children normally.
        int[] pos = new int[2];
        this.actionBtn.getLocationOnScreen(pos);
        Rect rect = new Rect(pos[0],pos[1],pos[0]+this.btnSize, pos[1]+this.btnSize);
        if (rect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("onInterceptTouchEvent  ACTION_DOWN");
                    // Down point in raw screen coordinates; ACTION_MOVE here and ACTION_UP in
                    // onTouchEvent measure from it.
                    initX = ev.getRawX();
                    initY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("onInterceptTouchEvent  ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("onInterceptTouchEvent  ACTION_MOVE");
                    final float curX = ev.getRawX();
                    final float curY =  ev.getRawY();
                    System.out.println("minDeltaX："+minDeltaX+",x:"+Math.abs(curX - initX)+", Y:"+Math.abs(curY - initY));
                    // Both axes must move more than 2 px: a move of 10 px across and 1 px down
                    // does not start a drag.
                    if(widget != null && widget.isMoveable() && (Math.abs(curX - initX) > 2 && Math.abs(curY - initY)>2)){
                        // Resets the reference point so move applies deltas from here rather than
                        // from the down point.
                        startX = ev.getRawX();
                        startY = ev.getRawY();
                        isDrag = true;
                        // Cancels the pending arrow switch so the view is not rebuilt mid-drag.
                        mHandler.removeMessages(MSG_SWITCH_TO_ARROW);
                        // Dragging always uses the service button; the rebuild replaces layout and
                        // actionBtn before onTouchEvent moves them.
                        if(mIsArrowBtn){
                            switchMode(false);
                        }
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Shared by both buttons: the service button fires toggleMore, and the arrow turns into the
     * service button and schedules the switch back.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == BUTTON_SERVICE_ID) {
                toggleMore(true);
            } else if (v.getId() == BUTTON_ARROW_ID) {

                switchMode(false);

                mHandler.sendEmptyMessageDelayed(MSG_SWITCH_TO_ARROW, MSG_DELAY);
            }
        }
    };

    private float initX;
    private float initY;
    private float startX = 0;

    private float startY = 0;

    /**
     * Set by onInterceptTouchEvent and cleared on ACTION_UP or ACTION_CANCEL; while it is true,
     * onTouchEvent consumes events and moves the button.
     */
    private boolean isDrag = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are ignored entirely.
        if (event.getPointerCount() > 1) {
            return false;
        }
        System.out.println("onTouchEvent" + event.getAction());
        if (isDrag && widget!= null && widget.isMoveable()) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("onTouchEvent  ACTION_DOWN");
                    startX = event.getRawX();
                    startY = event.getRawY();
                    mHandler.removeMessages(MSG_SWITCH_TO_ARROW);
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("onTouchEvent  ACTION_MOVE");
                    move(event);
                    break;
                case MotionEvent.ACTION_UP:
                    isDrag = false;
                    System.out.println("onTouchEvent  ACTION_UP");
                    startX =0;
                    startY= 0;
                    final float curX = event.getRawX();
                    final float curY =  event.getRawY();
                    System.out.println("action up："+",x:"+Math.abs(curX - initX)+", Y:"+Math.abs(curY - initY));
                    // A release counts as a drag end only if it moved more than half the touch
                    // slop on either axis from the down point. With a slop of 24, that means more
                    // than 12 px.
                    if(Math.abs(curX - initX) > minDeltaX/2 || Math.abs(curY - initY) > minDeltaX/2){
                        handleDragUp();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDrag = false;
                    startX = 0;
                    startY = 0;
                    break;
            }
            return true;
        }else{
            // An ACTION_UP reaching this view outside a drag also snaps the button to an edge and
            // saves its position.
            if(MotionEvent.ACTION_UP == event.getAction()){
                handleDragUp();
            }
        }

        return false;
    }

    /**
     * Converts the button's screen location into this view's coordinates and picks the nearest
     * edge with getDirection. It animates layout along one axis to that edge and saves the end
     * position. When the animation ends, it lays the child out there and restarts the arrow
     * countdown.
     */
    private void handleDragUp() {
        final CustomServiceDragView dragView = this;
        TranslateAnimation animation = null;
        final int[] pos = new int[2];
        this.actionBtn.getLocationOnScreen(pos);
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        // Subtracting this view's own screen origin turns screen coordinates into layout
        // coordinates when the view does not start at the screen's top-left corner.
        pos[0] -= origin[0];
        pos[1] -= origin[1];
        int x = 0;
        int y = 0;
        final int posIndex = this.getDirection();
        int offsetX = 0;
        int offsetY = 0;
        switch (posIndex) {
            case 1:
                x = 0;
                y = pos[1];
                // A translation from the current left edge to x = 0; cases 2 to 4 likewise move
                // along only one axis.
                offsetX = -this.layout.getLeft();
                animation = new TranslateAnimation(0, offsetX, 0, 0);
                break;
            case 2:
                x = screenWidth-btnSize;
                y = pos[1];
                offsetX = (screenWidth-btnSize) - layout.getLeft();
                animation = new TranslateAnimation(0, offsetX, 0, 0);
                break;
            case 3:
                x = pos[0];
                y = 0 ;
                offsetY = -this.layout.getTop();
                animation = new TranslateAnimation(0, 0, 0, offsetY);
                break;
            case 4:
                x = pos[0];
                y = screenHeight-btnSize ;
                offsetY = (screenHeight-btnSize) - this.layout.getTop();
                animation = new TranslateAnimation(0, 0, 0, offsetY);
                break;
        }
        // In arrow mode, an edge change swaps the drawable so the arrow points to its new edge.
        if(this.mIsArrowBtn && posIndex != this.direction){
            Drawable drawable = null;
            this.direction = posIndex;
            switch (direction) {
                case 1:
                    drawable = FloatLayerPlugin.getInstance().getDrawable("left.png");
                    break;
                case 2:
                    drawable = FloatLayerPlugin.getInstance().getDrawable("right.png");
                    break;
                case 3:
                    drawable = FloatLayerPlugin.getInstance().getDrawable("top.png");
                    break;
                case 4:
                    drawable = FloatLayerPlugin.getInstance().getDrawable("bottom.png");
                    break;
                default:
                    break;
            }
            this.actionBtn.setBackgroundDrawable(drawable);
        }
        // Written synchronously with commit, so the next build method reads the new position.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("drag_x_" + mActivity.getClass().getName(), x);
        edit.putInt("drag_y_" + mActivity.getClass().getName(), y);
        edit.commit();
        final int finalX = x;
        final int finalY = y;
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this explicit layout, the child would return to its old place when the
                // translation ends; it is placed at the saved spot instead.
                dragView.layout.clearAnimation();
                dragView.layout.layout(finalX, finalY, finalX + btnSize, finalY+ btnSize);
                dragView.mHandler.sendEmptyMessageDelayed(MSG_SWITCH_TO_ARROW, MSG_DELAY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // only one of the offsets is non-zero
        animation.setDuration(Math.abs((offsetX + offsetY) / 2));
        // The duration set just above is half the travel in milliseconds: a 400 px offset animates
        // for 200 ms.
        this.layout.startAnimation(animation);
    }

    /**
     * The two screen diagonals cut the screen into four triangles, and the button belongs to the
     * edge of its triangle. Right of screenWidth/2 - btnSize/2, it is top when (H-y)·W > H·x
     * (above the anti-diagonal), bottom when y·W > H·x (below the main diagonal), otherwise right.
     * Left of that line the tests mirror, with 1 for left. Example on 1080x1920 at (100, 1800):
     * left half, the first test fails and the second holds, 129600 < 192000, so 4.
     */
    public int getDirection(){
        int[] loc = new int[2];
        this.actionBtn.getLocationOnScreen(loc);
        int direction = 0;
        if(loc[0] > (screenWidth/2 - btnSize/2)){
            if ((screenHeight - loc[1]) * screenWidth > (screenHeight
                    * loc[0])) {// 上边槽
                direction = 3;

            } else if (loc[1] * screenWidth > (screenHeight
                    * loc[0])) {// 下
                direction = 4;
            } else {// 右边
                direction = 2;
            }
        }else{
            if (loc[1] * screenWidth < screenHeight * loc[0]) {// 上
                direction = 3;

            } else if ((screenHeight - loc[1]) * screenWidth < screenHeight
                    * loc[0]) {// 下
                direction = 4;
            } else {//左
                direction = 1;
            }
        }
        return direction;
    }

    /**
     * Same triangle rule as getDirection, but for a given point; buildArrowbtn uses it with the
     * saved position, and it returns only 1 to 4.
     */
    public int getArea(int pos_x, int pos_y){
        int direction = 0;
        if(pos_x> (screenWidth/2 - btnSize/2)){
            if ((screenHeight - pos_y) * screenWidth > (screenHeight
                    * pos_x)) {// 上边槽
                direction = 3;

            } else if (pos_y * screenWidth > (screenHeight
                    * pos_x)) {// 下
                direction = 4;
            } else {// 右边
                direction = 2;
            }
        }else{
            if (pos_y * screenWidth < screenHeight * pos_x) {// 上
                direction = 3;

            } else if ((screenHeight - pos_y) * screenWidth < screenHeight
                    * pos_x) {// 下
                direction = 4;
            } else {//左
                direction = 1;
            }
        }
        return direction;
    }

    /**
     * Shifts layout by the finger's movement since the last event, then resets the reference point
     * so each call applies only the new delta. A child with left 100 and a 30 px move gets left
     * 130.
     */
    private void move(MotionEvent event) {
        int x = (int) (event.getRawX() - startX);
        int y = (int) (event.getRawY() - startY);

        int left = layout.getLeft() + x;
        int right = layout.getRight() + x;
        int top = layout.getTop() + y;
        int bottom = layout.getBottom() + y;
        // Each clamp rebuilds the opposite side from btnSize, so the child keeps its size while it
        // is pushed back inside the screen.
        if (right > screenWidth) {
            right = screenWidth;
            left = screenWidth - btnSize;
        }
        if (left < 0) {
            left = 0;
            right = btnSize;
        }
        if (top < 0) {
            top = 0;
            bottom = btnSize;
        }
        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = screenHeight - btnSize;
        }
        // Positions the child directly without changing its layout params; only handleDragUp saves
        // a position.
        layout.layout(left, top, right, bottom);
        layout.postInvalidate();
        startX = event.getRawX();
        startY = event.getRawY();
    }

}
