/*
 * Static UI helpers: converting dp to pixels with the display density, reading colors from the
 * current theme, hiding the soft keyboard, detecting large screens and tinting drawables. The
 * three color getters all go through getThemeColor, which resolves one theme attribute and falls
 * back to light gray when the theme supplies no color.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shipox.driver.R;

/**
 * Utilities for UI tweaks
 */
public class UiUtils {
    public static int dpToPx(@NonNull Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 3 dp at density 2.75
        // gives 8.25, plus 0.5 is 8.75, cast to 8.
        return (int) (value * density + 0.5f);
    }

    private static int getThemeColor(@NonNull Context context, int attribute) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        int color = typedArray.getColor(0, Color.LTGRAY);
        // The TypedArray must be recycled, so the color is copied to a local before releasing it.
        typedArray.recycle();
        return color;
    }

    public static int getDividerColor(Context context) {
        return getThemeColor(context, R.attr.dividerColor);
    }

    @ColorInt
    public static int getPrimaryDarkColor(@NonNull Context context) {
        return getThemeColor(context, R.attr.colorPrimaryDark);
    }

    public static int getTertiaryTextColor(@NonNull Context context) {
        return getThemeColor(context, android.R.attr.textColorTertiary);
    }

    public static void hideKeyboard(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isTablet(@Nullable Context context) {
        return context != null && isLargeScreen(context.getResources());
    }

    private static boolean isLargeScreen(@NonNull Resources resources) {
        // Only the size bits of screenLayout are compared, so both large and extra-large screens
        // count as tablets.
        return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void tintDrawable(@NonNull Drawable drawable, @ColorInt int tintColor) {
        drawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }
}
