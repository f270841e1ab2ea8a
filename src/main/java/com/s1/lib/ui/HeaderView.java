/*
 * Builds a title bar as a RelativeLayout with an image back button at the left, a centered title
 * and a text button at the right. Images and strings are looked up by name through the inner
 * ResClass, from either a ResourceManager or a Plugin. Margins and padding go through fitToUI (dp
 * to pixels), and image sizes through fitToImage, which treats values as pixels drawn for density
 * 1.5. The public static fields are read while a header is built, so changing them affects only
 * headers built afterwards. After construction the setters change listeners, visibility and texts
 * of the children.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.UiUtil;

public class HeaderView extends RelativeLayout {

    /**
     * Density the bar's assets are drawn for; below it fitToImage rescales images and the right
     * button loses its vertical padding.
     */
    public static final float UI_DESIGN_DENSITY = 1.5f;

    public static String BG = "dgc_bg_top.png";
    public static int FONT_SIZE = 15;
    public static int TITLE_FONT_SIZE = 20;
    public static String BUTTON_TEXT_COLOR = "#FFFFFF";
    public static int RIGHT_BUTTON_MARGIN_RIGHT = 8;
    public static int LEFT_BUTTON_MARGIN_LEFT = 10;
    public static int TITLE_PADDING = 15;
    public static int BUTTON_PADDING_TOP_BOTTOM = 5;
    public static int BUTTON_PADDING_LEFT_RIGHT = 8;
    public static String LEFT_BUTTON_TEXT = "";
    public static String RIGHT_BUTTON_TEXT = "";

    /**
     * Id that addHeadLayout gives to the header view itself.
     */
    public static final int ID_HEADER_LAYOUT = 10010;
    private boolean leftButtonHide = false;
    private boolean rightButtonHide = false;

    private TextView titleTextView;
    private ImageView leftButton;
    private Button rightButton;
    private OnClickListener leftButtonOnClickListener;
    private OnClickListener rightButtonOnClickListener;

    private Plugin plugin = null;
    private ResourceManager resourceManager = null;
    private Context context = null;
    /**
     * Holds whichever source the constructor received; the other stays null.
     */
    ResClass resClass = new ResClass();

    protected float mDensity;

    /**
     * mDensity must be set before addHeadLayout, which reads it when it scales images.
     */
    public HeaderView(Context context, ResourceManager resourceManager) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        this.resourceManager = resourceManager;
        this.context = context;
        resClass.resourceManager = resourceManager;
        addHeadLayout(context, resClass);
    }

    public HeaderView(Context context, Plugin plugin) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        this.plugin = plugin;
        this.context = context;
        resClass.plugin = plugin;
        addHeadLayout(context, resClass);
    }

    /**
     * The parameter named resourceManager is the ResClass. The bar's height comes from the
     * background's intrinsic height through fitToImage: a 90 px image on a density 1.0 screen
     * gives (90 / 1.5) * 1.0 + 0.5 = 60.5, so 60 px.
     */
    private RelativeLayout addHeadLayout(Context context, ResClass resourceManager) {
        this.setId(ID_HEADER_LAYOUT);
        Drawable bg = resourceManager.getDrawable(BG);
        this.setBackgroundDrawable(fitToImage(bg));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, fitToImage(bg.getIntrinsicHeight()));
        this.setLayoutParams(layoutParams);

        leftButton = new ImageView(context);
        // Both hide flags are still false here, because their setters can only run after the
        // constructor, so both buttons start visible.
        if (leftButtonHide) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        Drawable leftNormalDrawable = resourceManager.getDrawable("dgc_back.png");
        Drawable leftPressedDrawable = resourceManager.getDrawable("dgc_back_action.png");

        // The back images are drawn for density 2.0. Below that, each is resized to its intrinsic
        // size / 2 * mDensity: an 80 px wide image on a 1.5 screen becomes 40 * 1.5 = 60 px.
        final float DESIGN_DENSITY = 2.0f;
        if (mDensity < DESIGN_DENSITY) {
            float width = ((float) leftNormalDrawable.getIntrinsicWidth() / DESIGN_DENSITY);
            float height = ((float) leftNormalDrawable.getIntrinsicHeight() / DESIGN_DENSITY);
            float pressedwidth = ((float) leftPressedDrawable.getIntrinsicWidth() / DESIGN_DENSITY);
            float pressedheight = ((float) leftPressedDrawable.getIntrinsicHeight() / DESIGN_DENSITY);
            leftButton.setBackgroundDrawable(UiUtil.getStateDrawable(fitToImage(leftNormalDrawable, DESIGN_DENSITY, width * mDensity,
                    height * mDensity), fitToImage(leftPressedDrawable, DESIGN_DENSITY, pressedwidth * mDensity,
                    pressedheight * mDensity)));
        } else {
            // At density 2.0 or more, fitToImage(Drawable) returns the drawables unchanged, since
            // mDensity is at least 1.5.
            leftButton.setBackgroundDrawable(UiUtil.getStateDrawable(fitToImage(leftNormalDrawable), fitToImage(leftPressedDrawable)));
        }

        LayoutParams leftButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftButtonLayoutParams.setMargins(fitToUI(LEFT_BUTTON_MARGIN_LEFT), 0, 0, 0);
        leftButtonLayoutParams.addRule(ALIGN_PARENT_LEFT);
        leftButtonLayoutParams.addRule(CENTER_VERTICAL);
        this.addView(leftButton, leftButtonLayoutParams);

        titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TITLE_FONT_SIZE);
        titleTextView.setText(resourceManager.getString("chat_title_login"));
        LayoutParams titleViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.addRule(CENTER_IN_PARENT);
        titleViewLayoutParams.addRule(CENTER_VERTICAL);
        this.addView(titleTextView, titleViewLayoutParams);

        rightButton = new Button(context);
        if (rightButtonHide) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setTextSize(FONT_SIZE);
        rightButton.setTextColor(Color.parseColor(BUTTON_TEXT_COLOR));
        rightButton.setText(RIGHT_BUTTON_TEXT);
        // The three nine-patch states (normal, pressed, disabled) are used without rescaling.
        Drawable rightNormalDrawable = resourceManager.getDrawable("dgc_button_blue.9.png");
        Drawable rightPressedDrawable = resourceManager.getDrawable("dgc_button_blue_action.9.png");
        Drawable rightDisabledDrawable = resourceManager.getDrawable("dgc_button_blue_disable.9.png");
        rightButton.setBackgroundDrawable(UiUtil.getStateDrawable(rightNormalDrawable, rightPressedDrawable, rightDisabledDrawable));
        rightButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // On screens below 1.5 only horizontal padding is set: 8 at density 1.0 gives (int)(8 +
        // 0.5) = 8 px.
        if (mDensity < UI_DESIGN_DENSITY) {
            rightButton.setPadding(fitToUI(BUTTON_PADDING_LEFT_RIGHT), 0, fitToUI(BUTTON_PADDING_LEFT_RIGHT), 0);
        } else {
            rightButton.setPadding(fitToUI(BUTTON_PADDING_LEFT_RIGHT), fitToUI(BUTTON_PADDING_TOP_BOTTOM),
                    fitToUI(BUTTON_PADDING_LEFT_RIGHT), fitToUI(BUTTON_PADDING_TOP_BOTTOM));
        }

        LayoutParams rightButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonLayoutParams.setMargins(0, 0, fitToUI(RIGHT_BUTTON_MARGIN_RIGHT), 0);
        rightButtonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        rightButtonLayoutParams.addRule(CENTER_VERTICAL);
        this.addView(rightButton, rightButtonLayoutParams);

        return HeaderView.this;
    }

    /**
     * A null listener is stored in the field but not passed on, so a listener set earlier stays on
     * the button.
     */
    public void setLeftButtonOnClickListener(OnClickListener leftButtonOnClickListener) {
        this.leftButtonOnClickListener = leftButtonOnClickListener;
        if (leftButtonOnClickListener != null) {
            leftButton.setOnClickListener(leftButtonOnClickListener);
        }
    }

    public void setRightButtonOnClickListener(OnClickListener rightButtonOnClickListener) {
        this.rightButtonOnClickListener = rightButtonOnClickListener;
        if (rightButtonOnClickListener != null) {
            rightButton.setOnClickListener(rightButtonOnClickListener);
        }
    }

    public void setLeftButtonHide(boolean leftButtonHide) {
        this.leftButtonHide = leftButtonHide;
        if (leftButtonHide) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonHide(boolean rightButtonHide) {
        this.rightButtonHide = rightButtonHide;
        if (rightButtonHide) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButtonText(String text) {
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    /**
     * Replaces only the field; the child added in addHeadLayout stays in the layout, and later
     * setters and getLeftButton act on the new object.
     */
    public void setLeftButton(ImageView leftButton) {
        this.leftButton = leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void setRightButton(Button rightButton) {
        this.rightButton = rightButton;
    }

    /**
     * Converts dp to pixels, rounded: 10 at density 2.0 gives (int)(20 + 0.5) = 20.
     */
    private int fitToUI(float uiValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (uiValue * scale + 0.5f);
    }

    /**
     * Treats the value as pixels at density 1.5: 64 at density 2.0 gives (64 / 1.5) * 2.0 + 0.5 =
     * 85.8, so 85.
     */
    private int fitToImage(float uiValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((uiValue / 1.5) * scale + 0.5);
    }

    /**
     * Below density 1.5 the bitmap is scaled by 1 / mDensity on both axes: at 1.0 it keeps its
     * size, at 0.75 it grows by about 1.33. The drawable must be a BitmapDrawable, or the cast
     * throws ClassCastException.
     */
    private Drawable fitToImage(Drawable drawable) {
        if (mDensity >= UI_DESIGN_DENSITY) {
            return drawable;
        } else {
            // 设置缩放比例
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float newWidth = width / mDensity;
            float newHeight = height / mDensity;
            float scaleWidth = newWidth / width;
            float scaleHeight = newHeight / height;

            // 把图片与缩放比例作用
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // 生成缩放后的图片
            Bitmap resizedBitmap = Bitmap.createBitmap(((BitmapDrawable) drawable).getBitmap(), 0, 0, (int) width, (int) height, matrix, true);
            return new BitmapDrawable(getResources(), resizedBitmap);
        }
    }

    /**
     * Scales the bitmap to the given width and height exactly; the drawable must be a
     * BitmapDrawable.
     */
    private Drawable fitToImage(Drawable uiImage, float designDensity, float width, float height) {
        float scaleWidth = width / uiImage.getIntrinsicWidth();
        float scaleHeight = height / uiImage.getIntrinsicHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(((BitmapDrawable) uiImage).getBitmap(), 0, 0, uiImage.getIntrinsicWidth(),
                uiImage.getIntrinsicHeight(), matrix, true);
        return new BitmapDrawable(getResources(), resizedBitmap);
    }

    /**
     * Uses resourceManager when it is set, otherwise plugin; with both null each lookup throws
     * NullPointerException.
     */
    class ResClass {
        ResourceManager resourceManager;
        Plugin plugin;

        public String getString(String name) {
            if (resourceManager != null) {
                return resourceManager.getString(name);
            }
            return plugin.getString(name);
        }

        public Drawable getDrawable(String name) {
            if (resourceManager != null) {
                return resourceManager.getDrawable(name);
            }
            return plugin.getDrawable(name);
        }
    }
}
