/*
 * An EditText that shows a right-hand clear icon while it has focus and holds text, and empties
 * the text when that icon is tapped. Until setViewStates supplies the drawables, drawableRight
 * stays null and every override simply defers to EditText. onFocusChanged and onTextChanged both
 * decide whether the icon is visible from focus plus non-empty text. onTouchEvent tests each
 * ACTION_DOWN against the icon's area, widened by ADD_PADDING. On a hit it clears the text and
 * then calls the listener saved by setOnClickListener.
 */
package com.dornero.android.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dornero.android.user.util.UITool;

public class ClearEditText extends EditText {
	
	/**
	 * Built by createDrawableRight; while it is null, all icon behaviour in this class is switched
	 * off.
	 */
	private StateListDrawable drawableRight;
	/**
	 * Kept here rather than passed to super, so an ordinary tap on the field does not call it; it
	 * runs only after a tap on the clear icon has emptied the text.
	 */
	private OnClickListener onClickListener;
  /**
   * Slack in pixels added around the icon's bounds, so a touch slightly outside the icon still
   * clears the text.
   */
  private static final int ADD_PADDING = 20;
  private int oldColor;

	/**
	 * Stored as given and fitted later in createDrawableRight, whereas the selected drawable is
	 * fitted as soon as it is set.
	 */
	private Drawable 	mNormalDrawable;
	private Drawable 	mSelectedDrawable;

	public ClearEditText(Context context) {
		super(context);
    // Records the inherited hint color before the fixed gray below replaces it.
    oldColor = getCurrentHintTextColor();
    setHintTextColor(Color.parseColor("#999999"));
    setTextColor(Color.parseColor("#000000"));
  }
	
  @Override	
	public boolean onTouchEvent(MotionEvent event) {
		if (drawableRight == null)
			return super.onTouchEvent(event);
		// An unfocused field never shows the icon, because onFocusChanged removes it on blur, so
		// there is nothing to hit-test.
		if (!this.isFocused())
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			// The selected image is registered for the enabled+pressed state on press, and the
			// else branch registers the normal one on every other action.
			if (mSelectedDrawable != null)
				drawableRight.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed }, mSelectedDrawable);
			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			Rect rBounds = drawableRight.getBounds();
			// Inner right edge, where the icon ends; with rect.right 500, right padding 10 and an
			// icon 40 wide, x from 430 to 510 counts as a hit.
			int right = rect.right - getPaddingRight();

			// a touch on (or near) the right-hand drawable clears the text
			if (x >= right - rBounds.width() - ADD_PADDING
					&& x <= right + ADD_PADDING
					&& (y >= rect.top - ADD_PADDING && y <= rect.bottom
							+ ADD_PADDING - getPaddingBottom())) {
				// Emptying the text runs onTextChanged, which removes the icon; the event still
				// reaches super afterwards so normal cursor handling continues.
				setText("");
				if (onClickListener != null)
					onClickListener.onClick(this);
				return super.onTouchEvent(event);
			}
		} else {
			if (mNormalDrawable != null)
				drawableRight.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed }, mNormalDrawable);
		}
		return super.onTouchEvent(event);
	}
	
  @Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}
	
	/**
	 * Every state set, including the empty catch-all, maps to the same fitted normal image, so the
	 * icon looks the same in any state until a press adds the selected one.
	 */
	private void createDrawableRight() {
		drawableRight = new StateListDrawable();
		Drawable fittedNormal = UITool.fitToImage(this.getContext(), mNormalDrawable);
		drawableRight.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, fittedNormal);
		drawableRight.addState(new int[] { android.R.attr.state_focused,
				android.R.attr.state_enabled }, fittedNormal);
		drawableRight.addState(new int[] { android.R.attr.state_enabled }, fittedNormal);
		drawableRight.addState(new int[] { android.R.attr.state_focused }, fittedNormal);
		drawableRight.addState(new int[] {}, fittedNormal);
	}
	
	/**
	 * Installs the icon without showing it; it appears on the next focus gain or text change that
	 * finds the field focused and non-empty.
	 */
	public void setViewStates(Drawable normalDrawable,
			Drawable selectedDrawable) {
		mNormalDrawable = normalDrawable;
		mSelectedDrawable = UITool.fitToImage(this.getContext(), selectedDrawable);
		createDrawableRight();
	}
	
  @Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (drawableRight == null) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			return;
		}
		if (!focused) {
			// Passing 0 for all four resource ids clears every compound drawable, not only the
			// right-hand one.
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			if (!TextUtils.isEmpty(getText()))
				setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawableRight, null);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
  @Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (drawableRight == null) {
			super.onTextChanged(text, start, lengthBefore, lengthAfter);
			return;
		}
		// Empty text hides the icon even when focused; text set while unfocused leaves it hidden
		// until focus arrives.
		if (TextUtils.isEmpty(text))
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		else {
			if (isFocused())
				setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawableRight, null);
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
}
