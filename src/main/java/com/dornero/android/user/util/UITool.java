/*
 * Scales sizes and images for screen density and builds simple form widgets. fitToUI turns design
 * units into pixels, and the fitToImage methods treat values and bitmaps as made for density 1.5.
 * MyShapeDrawable paints a shape with a white fill and a gray outline. addEditTextWithLabel builds
 * a horizontal label-plus-field row from the context and plugin images; its five-argument overload
 * also caps the field's length.
 */
package com.dornero.android.user.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;
import com.dornero.android.user.widget.ClearEditText;

public class UITool {
	/**
	 * Density that images and fitToImage values are assumed to be made for.
	 */
	public static final float UI_DESIGN_DENSITY = 1.5f;
	
	public static final String LINE_COLOR = "#F0F0F0";		
	
	public static int MARGIN_LEFT_RIGHT = 25;
	
	public static int LEAVE_TITLE_MARGIN_TOP = 10;
	
	public static String BUTTON_COLOR = "#FFFFFF";
	
	public static int BUTTON_FONT_SIZE = 18;
	
	public static int BUTTON_PADDING = 8;
	
	private Context context;
	
	private Plugin plugin;
	
	public static int COMMOND_MARGIN = 25;
	
	public static class MyShapeDrawable extends ShapeDrawable {
		
	    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    private Paint mfillPaint;
	    
	    public MyShapeDrawable(Shape s) {
	        super(s);
	        mStrokePaint.setStyle(Paint.Style.STROKE);
	        mStrokePaint.setColor(Color.parseColor("#E6E6E6"));
	        mStrokePaint.setStrokeWidth(2);
	        
	        // Starts from a copy of the shape's own paint, then forces the color to white for the
	        // fill.
	        mfillPaint = new Paint(getPaint());
	        mfillPaint.setColor(Color.WHITE);
	    }
	    
	    public Paint getStrokePaint() {
	        return mStrokePaint;
	    }
	    
	    @Override
	    protected void onDraw(Shape s, Canvas c, Paint p) {
	        s.draw(c, mfillPaint);
	        s.draw(c, mStrokePaint);
	    }
	}
	
	
	public UITool(Context context, Plugin plugin) {
		this.context = context;
		this.plugin = plugin;
	}
	
	public int fitToUI(float origin) {
		final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
		
		// Adding 0.5 before the int cast rounds positive values: 10 at density 2.0 gives 20.5,
		// then 20.
		return (int) (origin * densityMultiplier + 0.5f);
	}
	
	public int fitToImage(float origin) {
		final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
		
		// Divides by the design density first: 30 at density 3.0 gives 30 / 1.5 * 3 = 60, and at
		// density 1.0 gives 20.
		return (int) (origin / UI_DESIGN_DENSITY * densityMultiplier + 0.5f);
	}
	
	public Drawable fitToImage(Drawable origin) {
		return fitToImage(context, origin);
	}
	
	/**
	 * Returns null for null. Screens at density 1.5 or above get the original drawable back.
	 */
	public static Drawable fitToImage(Context context, Drawable origin) {
		if(origin == null) return null;
		final float densityMultiplier = context.getResources().getDisplayMetrics().density; 
		if(densityMultiplier >= UI_DESIGN_DENSITY) {
			return origin;
		}
		int w = origin.getIntrinsicWidth(); 
		int h = origin.getIntrinsicHeight();
		// Below 1.5 the bitmap always shrinks by 1/1.5, whatever the actual density: 90x60 becomes
		// 60x40.
		float newW = w / UI_DESIGN_DENSITY;
		float newH = h / UI_DESIGN_DENSITY;
			
		Matrix matrix = new Matrix();
		matrix.postScale(newW / w, newH / h);
		// Scaling needs the underlying bitmap, so the drawable must be a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable)origin).getBitmap();
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return new BitmapDrawable(newbmp);
	}
	
	
	/**
	 * 
	 * 
	 *   添加带有EditText标签提示信息
	 *   
	 */
	public LinearLayout addEditTextWithLabel(String labelText, final int viewId, String editHint, final boolean pwdMode, final int maxLen) {
		LinearLayout layout = addEditTextWithLabel(labelText, viewId, editHint, pwdMode);		
		// Finds the field through the id that the base overload set, so viewId must be unique
		// within this row.
		EditText editText = (EditText) layout.findViewById(viewId);
		editText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {				
				// Removes the character at index maxLen. The edit fires afterTextChanged again, so
				// a paste that runs over is trimmed one character at a time until the length is
				// maxLen.
				if(s.length() > maxLen) {
					s.delete(maxLen, maxLen + 1);
				}
			}
		});
		return layout;
	}
	
	
	/**
	 * 
	 * 
	 *   添加带有EditText标签提示信息
	 *   
	 */
	public LinearLayout addEditTextWithLabel(String labelText, int viewId, String editHint, boolean pwdMode) {
		LinearLayout firstLayout = new LinearLayout(context);
		firstLayout.setOrientation(LinearLayout.HORIZONTAL);
		firstLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView textView = new TextView(context);
		textView.setPadding(fitToUI(15), 0, 0, 0);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setText(labelText);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		firstLayout.addView(textView, lp);
		
		// The field gets the two clear-button images loaded from the plugin.
		ClearEditText editText = new ClearEditText(context);
		editText.setId(viewId);		
		editText.setSingleLine();
		if(pwdMode) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		editText.setViewStates(plugin.getDrawable("dgc_edit_clear.png"), plugin.getDrawable("dgc_edit_clear_action.png"));
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setPadding(fitToUI(7), fitToUI(7), fitToUI(7), fitToUI(7));
		editText.setHint(editHint);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		// A weight of 1 lets the field take the width left after the label.
		lp2.weight = 1f;
		
		firstLayout.addView(editText, lp2);
		return firstLayout;
	}
	
	
}
