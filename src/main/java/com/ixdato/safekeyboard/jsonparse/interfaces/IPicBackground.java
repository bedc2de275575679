/*
 * Lets config code give a key view its background Drawable without knowing the view's type.
 */
package com.ixdato.safekeyboard.jsonparse.interfaces;

import android.graphics.drawable.Drawable;

/**
 * 可设置背景图片的按键
 */
public interface IPicBackground {
    void setKeyImageBackgroud(Drawable drawable);
}
