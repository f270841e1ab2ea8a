/*
 * Builds sizing helpers and simple views for the user screens: it converts design sizes to pixels
 * for the current screen density, shrinks bitmaps on low-density screens, creates a labelled input
 * row, and draws a white shape with a grey border. The conversions read the density from the held
 * Context on every call, so results follow the current display metrics. The input row also needs
 * the held Plugin to load its clear-button images.
 */
package com.dornero.android.user.impl;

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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.plugin.Plugin;

public class UITool {

    /**
     * Density that the design sizes assume; fitToImage divides by it, and the drawable version
     * skips scaling at or above it.
     */
    public static final float UI_DESIGN_DENSITY = 1.5F;
    public static final String LINE_COLOR = "#F0F0F0";
    public static int MARGIN_LEFT_RIGHT = 10;
    public static int LEAVE_TITLE_MARGIN_TOP = 10;
    public static String BUTTON_COLOR = "#FFFFFF";
    public static int BUTTON_FONT_SIZE = 18;
    public static int BUTTON_PADDING = 8;
    public static int COMMOND_MARGIN = 10;

    private Context context;
    private Plugin plugin;

    public UITool(Context mContext, Plugin plugin) {
        super();
        this.context = mContext;
        this.plugin = plugin;
    }

    /**
     * Converts a density-independent size to pixels, rounding to nearest by adding 0.5 before
     * truncation; e.g. 15 at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public int fitToUI(float original) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        return (int) (original * scale + 0.5f);
    }

    /**
     * Converts a size measured on a 1.5-density design to pixels for this screen; e.g. 30 at
     * density 2.0 gives 30 / 1.5 * 2 + 0.5 = 40.5, truncated to 40.
     */
    public int fitToImage(float original) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        return (int) (original / UI_DESIGN_DENSITY * scale + 0.5f);
    }

    /**
     * 图片缩放
     */
    public Drawable fitToImage(Drawable drawable) {
        return fitToImage(context, drawable);
    }

    /**
     * Returns null for null, and returns the same drawable when the screen density is at least
     * 1.5. Otherwise it copies the bitmap at two thirds of its size whatever the actual density,
     * e.g. 90x60 becomes 60x40. Below 1.5 the drawable must be a BitmapDrawable, or the cast
     * throws ClassCastException.
     */
    public static Drawable fitToImage(Context context, Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Drawable result = drawable;
        float scale = dm.density;
        if (scale >= UI_DESIGN_DENSITY) {
            return result;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        float newWidth = width / UI_DESIGN_DENSITY;
        float newHeight = height / UI_DESIGN_DENSITY;

        // 计算缩放比例
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // postScale applies the ratios around the origin, and createBitmap with the true flag
        // filters the scaled pixels.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbmp = Bitmap.createBitmap(((BitmapDrawable) drawable).getBitmap(), 0, 0, width,
                height, matrix, true);
        return new BitmapDrawable(newbmp);
    }



    /**
     * Returns a horizontal row holding a left label and a ClearEditText with the given id, so the
     * field can later be found by findViewById; ipwd switches the field to hidden password text.
     */
    public LinearLayout addEditTextWithLabel(String leftTxt, int id, String hint, boolean ipwd) {
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.HORIZONTAL);
        lay.setGravity(Gravity.CENTER_VERTICAL);
        TextView accountTxt = new TextView(context);
        accountTxt.setPadding(fitToUI(15), 0, 0, 0);
        accountTxt.setBackgroundColor(Color.TRANSPARENT);
        accountTxt.setText(leftTxt);
        accountTxt.setTextColor(Color.BLACK);
        accountTxt.setTextSize(19);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lay.addView(accountTxt, param);
        ClearEditText et = new ClearEditText(context);
        et.setId(id);
        if (ipwd) {
            et.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Both clear-icon images are loaded through the plugin, so the Plugin passed to the
        // constructor must not be null.
        et.setViewStates(plugin.getDrawable("dgc_edit_clear.png"),
                        plugin.getDrawable("dgc_edit_clear_action.png"));
        et.setBackgroundColor(Color.TRANSPARENT);
        int padding = fitToUI(7);
        et.setPadding(padding, padding, padding, padding);
        et.setHint(hint);
        param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the field take all the width the label leaves in the row.
        param.weight = 1;
        lay.addView(et, param);
        return lay;
    }

    /**
     * Shape drawable that ignores its own paint color and always draws a white fill followed by a
     * 2-pixel light grey border.
     */
    public static class MyShapeDrawable extends ShapeDrawable {

        private Paint mfillPaint;// 填充画笔
        private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 边框画笔

        public MyShapeDrawable(Shape s) {
            super(s);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setColor(Color.parseColor("#E6E6E6"));
            mStrokePaint.setStrokeWidth(2f);
            // Copies the drawable's paint so the fill keeps its settings but gets its own white
            // color.
            mfillPaint = new Paint(getPaint());
            mfillPaint.setColor(Color.WHITE);

        }

        /**
         * Exposes the border paint so callers can change its color or width after construction.
         */
        public Paint getStrokePaint() {
            return mStrokePaint;
        }

        /**
         * Draws the fill first and then the stroke, so the border sits over the fill edge; the
         * paint argument is not used.
         */
        @Override
        protected void onDraw(Shape shape,
                              // 绘图时调用
                              Canvas canvas,
                              Paint paint) {
            shape.draw(canvas, mfillPaint);
            shape.draw(canvas, mStrokePaint);
        }

    }

}
