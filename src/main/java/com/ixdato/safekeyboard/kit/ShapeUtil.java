/*
 * Builds Android drawables and color lists for key backgrounds in code: two-state pressed and
 * normal colors and drawables, plus rounded rectangle shapes whose dp sizes are converted to
 * pixels with IxdatoTool.dpToPx.
 */
package com.ixdato.safekeyboard.kit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeUtil {
    /**
     * 创建按钮的状态颜色
     *
     * @param colorNormal
     * @param colorPress
     * @return
     */
    public static ColorStateList createColorStateList(int colorNormal, int colorPress) {
        // ColorStateList picks the first state set that matches. The last entry's empty set
        // matches anything, so pressed gives colorPress and every other case gives colorNormal.
        int[] colors = new int[]{colorNormal, colorPress, colorNormal
        };
        int[][] states = new int[3][];
        states[0] = new int[]{-android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * 创建带状态的drawable背景图
     *
     * @param drawablenormal
     * @param drawablePress
     * @return
     */
    public static StateListDrawable createStateListDrawable(Drawable drawablenormal, Drawable drawablePress) {
        // drawable 构造器
        StateListDrawable drawable = new StateListDrawable();
        // 针对 各个 状态 设置 需要显示 背景图片资源
        drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePress);
        // StateListDrawable uses the first matching entry, so a pressed view gets drawablePress
        // and any other view gets drawablenormal.
        drawable.addState(new int[]{-android.R.attr.state_pressed}, drawablenormal);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(Context context,
                                                          int fillColor, double strokeWidth, int strokeColor, int gravity, int width, int height, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        // Intrinsic size is set only when both width and height are positive; otherwise the
        // drawable has no intrinsic size of its own.
        if (width > 0 && height > 0) {
            gradientDrawable.setSize(
                    IxdatoTool.dpToPx(context, width),
                    IxdatoTool.dpToPx(context, height));
        }
        int cornerRadiusPx = IxdatoTool.dpToPx(context, cornerRadius);
        if (cornerRadiusPx > 0) {
            gradientDrawable.setCornerRadius(cornerRadiusPx);
        }
        gradientDrawable.setColor(fillColor);
        // strokeWidth is in dp like the other sizes. A stroke is drawn only when the converted
        // pixel width is above 0, so 0 dp gives a fill with no border.
        int padding = IxdatoTool.dpToPx(context, (float) strokeWidth);
        if (padding > 0) {
            gradientDrawable.setStroke(padding, strokeColor);
        }
        return gradientDrawable;
    }
}
