/*
 * Style attributes shared by keys and their containers, held mostly as raw strings for colors and
 * image names, with a link to a parent node. Besides plain accessors it derives border color,
 * alpha and width from borderInfo. Three predicates decide whether a press background change, a
 * press text color change or a shadow should apply. These predicates check KeyConfig instances
 * against their type and their parent's press-effect support first, so subclasses change their
 * results. Cloning copies field references, so nested info objects stay shared between copies.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel;

import android.graphics.Color;
import android.text.TextUtils;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.fieldinfo.BorderInfo;
import com.ixdato.safekeyboard.fieldinfo.FontInfo;
import com.ixdato.safekeyboard.fieldinfo.ShadowInfo;
import com.ixdato.safekeyboard.jsonparse.DataParseUtil;
import com.ixdato.safekeyboard.jsonparse.interfaces.INode;
import com.ixdato.safekeyboard.jsonparse.interfaces.ISupportPressEffect;
import com.ixdato.safekeyboard.kit.KeyTypeUtil;

import java.io.Serializable;

/**
 * 键盘基础对象
 */
public class BaseKeyConfig implements INode, Serializable, Cloneable {
    /**
     * The parent is returned by getParent and checked by the press-effect predicates for
     * ISupportPressEffect; the predicates never consult KeyConfig's parentSecond.
     */
    public INode parent;
    public String imag;
    public String imag_touch;
    public String textColor;
    public String textColor_touch;
    public String background;
    public String background_touch;
    public FontInfo font;
    //阴影效果
    public ShadowInfo shadow;

    public int isBackground;

    //圆角属性
    public int cornerRadius;
    //边框属性
    public BorderInfo borderInfo;


    public String backgroundImag;
    public String backgroundImag_touch;

    public double spacing; //键key之间的间隔

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    public String getImag_touch() {
        return imag_touch;
    }

    public void setImag_touch(String imag_touch) {
        this.imag_touch = imag_touch;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColor_touch() {
        return textColor_touch;
    }

    public void setTextColor_touch(String textColor_touch) {
        this.textColor_touch = textColor_touch;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground_touch() {
        return background_touch;
    }

    public void setBackground_touch(String background_touch) {
        this.background_touch = background_touch;
    }

    public ShadowInfo getShadow() {
        return shadow;
    }

    public void setShadow(ShadowInfo shadow) {
        this.shadow = shadow;
    }

    public FontInfo getFont() {
        return font;
    }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    public int getIsBackground() {
        return isBackground;
    }

    public void setIsBackground(int isBackground) {
        this.isBackground = isBackground;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    public BorderInfo getBorderInfo() {
        return borderInfo;
    }

    public void setBorderInfo(BorderInfo borderInfo) {
        this.borderInfo = borderInfo;
    }

    public String getBackgroundImag() {
        return backgroundImag;
    }

    public void setBackgroundImag(String backgroundImag) {
        this.backgroundImag = backgroundImag;
    }

    public String getBackgroundImag_touch() {
        return backgroundImag_touch;
    }

    public void setBackgroundImag_touch(String backgroundImag_touch) {
        this.backgroundImag_touch = backgroundImag_touch;
    }

    /**
     * Object.clone makes a shallow copy, so font, shadow and borderInfo objects are shared with
     * the original; changing a field inside the clone's shadow also changes the original's.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The output omits borderInfo, spacing, background image names and parent. KeyConfig.getUniKey
     * falls back to this text, so keys that differ only in those fields print alike here.
     */
    @Override
    public String toString() {
        return "base" +
                "{" +
                "font=" + font +
                ", imag='" + imag + '\'' +
                ", imag_touch='" + imag_touch + '\'' +
                ", textColor='" + textColor + '\'' +
                ", textColor_touch='" + textColor_touch + '\'' +
                ", background='" + background + '\'' +
                ", background_touch='" + background_touch + '\'' +
                ", shadow=" + shadow +
                ", isBackground=" + isBackground +
                ", cornerRadius=" + cornerRadius +
                '}';
    }


    /**
     * No borderInfo or an empty color gives transparent. Otherwise Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, such as "red1".
     */
    public  int getBorderColor(){
        if(borderInfo == null || TextUtils.isEmpty(borderInfo.getColor())){
            return Color.TRANSPARENT;
        }else {
            return Color.parseColor(borderInfo.getColor());
        }
    }

    /**
     * Alpha is stored as a fraction and scaled by 255, then truncated, so 0.5 gives (int) 127.5 =
     * 127. Without a border color the result is fully opaque, 255.
     */
    public int getBorderColorAlpha255(){
        if(borderInfo == null || TextUtils.isEmpty(borderInfo.getColor())){
            return 255;
        }else {
            return (int) (borderInfo.getAlpla() * 255);
        }
    }

    //边框粗
    public double getBorderWidth(){
        if (borderInfo != null) {
            return borderInfo.getSize();
        } else {
            return 0;
        }
    }

    // 是否存在按压的背景阴影变化 touch后的背景色不为隐藏色
    public boolean hasTouchPressBackgroundEffect() {
        if (this instanceof KeyConfig) {
            int type = ((KeyConfig) this).getType();
            if (KeyTypeUtil.isTypeZeroOrOne(type)) {
                return false;
            }
            INode parent = getParent();
            if (parent instanceof ISupportPressEffect) {
                if (!((ISupportPressEffect) parent).isSupportBackgroundPressEffect()) {
                    return false;
                }
            }

        }
        String background = getBackground_touch();
        if (!DataParseUtil.lacksHashMarker(background)) {
            return true;
        }
        return false;
    }

    // 是否存在按压的字体颜色变化 touch后的字体色不为隐藏色
    public boolean hasTouchPressTextColorEffect() {
        if (this instanceof KeyConfig) {
            int type = ((KeyConfig) this).getType();
            if (KeyTypeUtil.isTypeZeroOrOne(type)) {
                return false;
            }
            INode parent = getParent();
            if (parent instanceof ISupportPressEffect) {
                if (!((ISupportPressEffect) parent).isSupportBackgroundPressEffect()) {
                    return false;
                }
            }
        }
        String textColor = getTextColor_touch();
        if (!DataParseUtil.lacksHashMarker(textColor)) {
            return true;
        }
        return false;
    }

    /**
     * The global DISABLE_SHADOW flag overrides everything, then KeyConfig types accepted by
     * isTypeZeroOrOne are excluded. A shadow counts only with a positive x or y offset. For
     * example, x 0 with y 2 is true, while x -2 with y 0 is false.
     */
    public boolean hasShadow() {
        if (IxdaToConfig.DISABLE_SHADOW) {
            return false;
        }
        if (this instanceof KeyConfig) {
            int type = ((KeyConfig) this).getType();
            if (KeyTypeUtil.isTypeZeroOrOne(type)) {
                return false;
            }
        }
        if (shadow != null
                && (shadow.getY() > 0 || shadow.getX() > 0)) {
            return true;
        }
        return false;
    }


    @Override
    public INode getParent() {
        return parent;
    }
}
