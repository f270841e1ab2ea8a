/*
 * An EditText that shows a right-hand clear icon while it is focused and non-empty, and empties
 * its text when a touch lands on that icon. setViewStates builds drawableRight; until it is
 * called, the touch, focus and text overrides just pass through to EditText. onFocusChanged and
 * onTextChanged together decide whether the icon is attached, each checking the other condition.
 * onTouchEvent compares raw touch coordinates with the icon's area at the view's right edge.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带有清楚内容x的edittext
 */
public class ClearEditText extends EditText {

    /**
     * Slack in pixels around the icon's hit area, so touches slightly outside it still clear the
     * text.
     */
    private static final int ADD_PADDING = 20;

    /***
     * 按钮正常时的图片
     */
    private Drawable mNormalDrawable;

    /***
     * 按钮按下时的图片
     */
    private Drawable mSelectedDrawable;


    private StateListDrawable drawableRight;

    /**
     * Hint color as it was before the constructor replaces it.
     */
    private int oldColor;

    /**
     * Needs mNormalDrawable set first. The pressed state gets the selected image when there is one;
     * every other state gets the normal image.
     */
    private void createDrawableRight(){
        drawableRight = new StateListDrawable();

        Drawable d = mNormalDrawable;
        // The fitted normal image serves every state but pressed, while the pressed image arrives
        // already fitted from setViewStates.
        d = UITool.fitToImage(getContext(), d);

        // The pressed entry must come first, because StateListDrawable picks the first matching
        // entry and the plain enabled entry would otherwise also match a press.
        drawableRight.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled },
                null != mSelectedDrawable ? mSelectedDrawable : d);
        drawableRight.addState(new int[] {
                android.R.attr.state_enabled, android.R.attr.state_focused }, d);
        drawableRight.addState(new int[] {
                android.R.attr.state_enabled }, d);
        drawableRight.addState(new int[] {
                android.R.attr.state_focused }, d);
        // An empty state set matches any state, so it acts as the fallback.
        drawableRight.addState(new int[] {}, d);
    }

    public ClearEditText(Context context) {
        super(context);
        oldColor = getCurrentHintTextColor();
        setHintTextColor(Color.parseColor("#999999"));
        setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(null == drawableRight){
        	return super.onTouchEvent(event);
        }
    	if (!isFocused()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are compared with the view's global visible rectangle below.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if(null!=mSelectedDrawable){
                drawableRight.addState(new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_enabled }, mSelectedDrawable);
            }


            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            Rect rBounds = drawableRight.getBounds();
            // Hit box: x from right minus right padding minus icon width minus 20, up to right
            // minus right padding plus 20; y from top minus 20 to bottom plus 20 minus bottom
            // padding. E.g. right 500, padding 10, icon width 40 gives x from 430 to 510.
            if (x >= rect.right - getPaddingRight() - rBounds.width() - ADD_PADDING
                    && x <= rect.right - getPaddingRight() + ADD_PADDING && y >= rect.top - ADD_PADDING
                    && y <= rect.bottom + ADD_PADDING - getPaddingBottom()) {
                // Clearing calls onTextChanged with empty text, which removes the icon.
                this.setText("");
                return super.onTouchEvent(event);
            }
        } else {
            if (null != mNormalDrawable){
                drawableRight.addState(new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_enabled },
                        mNormalDrawable);
            }

        }

        return super.onTouchEvent(event);
    }

    public void setViewStates(Drawable normal, Drawable selected) {
        mNormalDrawable = normal;
        // Only the selected image is fitted here; the normal one is stored as given and fitted
        // inside createDrawableRight.
        mSelectedDrawable = UITool.fitToImage(getContext(),selected);
        createDrawableRight();

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(null == drawableRight){
        	super.onFocusChanged(focused, direction, previouslyFocusedRect);
        	return;
        }
    	if (!focused) {
            // Losing focus always hides the icon, whatever the text.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // Gaining focus shows the icon only when there is text to clear.
            if (!TextUtils.isEmpty(getText())) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight,
                        null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if(null == drawableRight){
        	super.onTextChanged(text, start, lengthBefore, lengthAfter);
        	return ;
        }
    	// Empty text hides the icon; non-empty text shows it only while focused, matching the rule
    	// in onFocusChanged.
    	if (TextUtils.isEmpty(text)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (isFocused()) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight,
                        null);
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
