/*
 * Converts between pixels and scaled pixels, scales integer sizes by the font density, and builds
 * common layout params for views made in code. It also tints an activity's status bar, either
 * white or the loader color, and asks for dark icons on newer API levels. The int helpers share
 * one density value captured in the constructor, while the pixel/sp converters read the display
 * metrics on each call.
 */
package com.prilaren.nashidmrz.mrtd2.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilaren.nashidmrz.R;

public class TextSizeConverter {


    private final Context context;

    /**
     * Font scale density read once in the constructor and used by the int helpers below, so a
     * later font-size change is not seen here, unlike pxToSp and spToPx.
     */
    private final float scale;

    public TextSizeConverter(Context context) {
        this.context=context;
        this.scale = context.getResources().getDisplayMetrics().scaledDensity;
    }

        public float pxToSp(float px) {
        return px / this.context.getResources().getDisplayMetrics().scaledDensity;
    }

    public float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.context.getResources().getDisplayMetrics());
    }

    public float convertPixelsToSp(float textSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return textSize / metrics.scaledDensity;
    }

    public int getWidth(int width) {

        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: scale
        // 1.5 and width 3 give 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (width * scale + 0.5f);
    }
    public int getHeight(int height) {

        return (int) (height * scale + 0.5f);
    }

    public int getPaddingORMarginValue(int value) {

        return (int) (value * scale + 0.5f);
    }

    public int calculateRadius(int radius) {
        return (int) (radius * scale + 0.5f);
    }

    public LinearLayout.LayoutParams getLinearLayoutParam(){

        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    public LinearLayout.LayoutParams getMatchParentLinearLayoutParam(){

        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

    }

    public FrameLayout.LayoutParams getCardLayoutParam(){

        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Rounds the same way as getWidth but returns the whole number as a float, e.g. 14 at scale 2
     * gives 28.0.
     */
    public float getTextSize(int value) {
        return (int) (value * scale + 0.5f);
    }


    public void changeStatusBarColor(Activity activity) {

        //change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // This flag lets the window draw the status bar background, which setStatusBarColor
            // needs in order to have any effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // The OR keeps the visibility flags already set and adds the request for dark icons,
            // so they stay visible on the white bar.
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }


    public void changeProgressStatusBarColor(Activity activity) {

        //change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Same steps as changeStatusBarColor, only using the loader_back color resource
            // instead of white.
            window.setStatusBarColor(activity.getResources().getColor(R.color.loader_back));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }



}
