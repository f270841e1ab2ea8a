/*
 * A compound input row: a label, a read-only text field showing the chosen entry, and an arrow
 * image on the right. Tapping the arrow opens a scrolling popup list of the entries in `array`.
 * Picking an entry writes it into the field, records its index in `currentPos` and closes the
 * popup. One entry, chosen with `setEditIndex`, instead turns the field into free text input with
 * the `setEditHint` hint, so `getSelectedText` can return typed text rather than a list entry.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.UiUtil;

public class SpinnerWidget extends RelativeLayout {
	private EditText contentView;
	private Plugin plugin;
	private UiUtil uiUtil;
	private PopupWindow popView;
	private LinearLayout linearLayout;
	private String[] array;
	private int currentPos = 0;
	private Integer editIndex;
	private String editHint = "";
	private int label_size;
	private ImageView spinnerImageView;

	public SpinnerWidget(Context context) {
		super(context);

	}

	/**
	 * `array` must hold at least one entry, because `initView` shows `array[0]` at once.
	 */
	public SpinnerWidget(Context conxet, Plugin plugin, String label, String[] array, Drawable drawable) {
		super(conxet);
		this.array = array;
		this.plugin = plugin;
		this.uiUtil = new UiUtil(conxet);
		this.label_size = 15;
		initView(label, drawable);
	}

	private void initView(String label, Drawable drawable) {

		setBackgroundDrawable(UiUtil.getStateDrawable(plugin.getDrawable("dgc_item_bg_normal.9.png"),
				plugin.getDrawable("dgc_item_bg_press.9.png")));

		setPadding(uiUtil.fitToUI(10), 0, 0, 0);
		TextView labelView = new TextView(getContext());
		// Ids 100 and 200 let the text field's `RIGHT_OF` and `LEFT_OF` rules place it between the
		// label and the arrow image. The rules resolve by id when layout runs, so setting id 200
		// later still works.
		labelView.setId(100);
		labelView.setTextColor(Color.BLACK);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);

		labelView.setText(label);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);

		addView(labelView, lp2);

		contentView = new EditText(getContext());
		contentView.setTextColor(Color.BLACK);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_size);
		contentView.setText(array[0]);
		contentView.setSingleLine(true);
		// The field starts disabled so it only displays the chosen entry until an editable entry
		// is picked.
		contentView.setEnabled(false);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setPadding(uiUtil.fitToUI(5), uiUtil.fitToUI(3), 0, 0);

		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.RIGHT_OF, 100);
		lp1.addRule(RelativeLayout.LEFT_OF, 200);

		addView(contentView, lp1);

		spinnerImageView = new ImageView(getContext());
		spinnerImageView.setId(200);
		spinnerImageView.setImageDrawable(drawable);

		// For example, at density 3.0, `fitToUI(68)` = 68 / 1.5 × 3 + 0.5 = 136.5, which gives 136
		// px.
		LayoutParams lp = new LayoutParams(uiUtil.fitToUI(68), LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(spinnerImageView, lp);

		spinnerImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSpinnerList();
			}
		});
	}

	private void showSpinnerList() {
		// The popup is built only once, on the first open. The entries and the row width measured
		// at that moment are kept for every later open.
		if (popView == null) {
			ScrollView scroll = new ScrollView(getContext());
			linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < array.length; i++) {
				addItem(i);
			}
			scroll.addView(linearLayout);
			popView = new PopupWindow(scroll, this.getMeasuredWidth(), uiUtil.fitToUI(300), true);
			popView.setFocusable(true);
			popView.setOutsideTouchable(true);
			popView.setBackgroundDrawable(plugin.getDrawable("dgc_drop_bg.9.png"));
		}
		popView.showAsDropDown(this);
	}

	private void addItem(final int position) {

		TextView view = new TextView(getContext());
		view.setText(array[position]);
		view.setTextColor(Color.parseColor("#333333"));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, uiUtil.fitToUI(10), 0, uiUtil.fitToUI(10));

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null `editIndex` means no entry is editable. Otherwise the Integer is unboxed
				// and compared with the tapped index.
				if (editIndex != null && editIndex == position) {
					contentView.setEnabled(true);
					contentView.setText("");
					contentView.requestFocus();
					contentView.setHint(editHint);
				} else {
					// The keyboard is hidden only when the field was editable, which is the only
					// case where typing could have opened it.
					if (contentView.isEnabled()) {
						hideKeyboard();
					}
					contentView.setEnabled(false);
					contentView.setText(array[position]);
					contentView.setHint("");
				}
				// The position is recorded in both branches, so `getSelectedPosition` also reports
				// the index of the editable entry.
				currentPos = position;
				closeSpinner();
			}
		});
		linearLayout.addView(view);
		ImageView line = new ImageView(getContext());
		line.setBackgroundColor(Color.parseColor("#ffe1dfdf"));
		// A 2 px divider follows every item, including the last one.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		linearLayout.addView(line, l);
	}

	private void closeSpinner() {
		if (popView != null) {
			popView.dismiss();
		}
	}

	/**
	 * Returns 0 until an item is tapped.
	 */
	public int getSelectedPosition() {
		return currentPos;
	}

	public String getSelectedText() {
		return contentView.getText().toString();
	}

	/**
	 * -1 matches no list index. It makes the field editable from the start, and picking any entry
	 * afterwards disables it again through the else branch.
	 */
	public void setEditIndex(int position) {
		this.editIndex = position;
		if (editIndex == -1) {
			contentView.setEnabled(true);
		}
	}

	public void setEditHint(String hint) {
		this.editHint = hint;
	}

	/**
	 * Hiding the arrow leaves no way to open the list, so the row shows fixed text.
	 */
	public void setEditText(String text) {
		spinnerImageView.setVisibility(View.GONE);
		contentView.setText(text);
		contentView.setEnabled(false);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any failure while hiding the keyboard is ignored.
		try {
			if (imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}
}
