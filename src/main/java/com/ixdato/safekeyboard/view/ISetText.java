/*
 * Declares the text and styling calls a key view accepts. The signatures match TextView's own
 * setters, so a TextView subclass satisfies them directly and wrapper views forward them to an
 * inner text widget.
 */
package com.ixdato.safekeyboard.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;

/**
 * 设置文字
 */
public interface ISetText {
    void setText(String text);

    /**
     * 设置字体
     */
    void setTypeface(Typeface typeface);

    /**
     * 设置字号大小
     */
    void setTextSize(int unit, float size);

    /**
     * 设置颜色
     */
    void setTextColor(ColorStateList color);

    /**
     * 设置颜色
     */
    void setTextColor(int color);


    /**
     * 设置居中方式
     */
    void setGravity(int gravity);

}
