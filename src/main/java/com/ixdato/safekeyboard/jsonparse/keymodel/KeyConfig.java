/*
 * One key on the keyboard: its type, text, target strings and layout frame, held as x, y, width
 * and height. A second frame, frameRandom, replaces the normal one only for type 2 keys whose
 * parentSecond is a GroupKeysConfig with isRandom 1. getX, getY, getWidth and getHeight all read
 * through getCalcFrame. swapLocationConfig exchanges two keys' effective frames by writing them
 * into frameRandom. getkeyContent returns target0 for type three keys and the text otherwise.
 */
package com.ixdato.safekeyboard.jsonparse.keymodel;

import android.text.TextUtils;

import com.ixdato.safekeyboard.jsonparse.interfaces.INode;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.GroupKeysConfig;
import com.ixdato.safekeyboard.kit.KeyTypeUtil;

import java.util.Arrays;

/**
 * 键盘Key的基本信息对象
 */
public class KeyConfig extends BaseKeyConfig implements INode {
    public int type;
    public String text;
    /**
     * Index order is x, y, width, height, read as indexes 0 to 3 by the position getters. A
     * replacement array shorter than four elements makes getHeight throw
     * ArrayIndexOutOfBoundsException.
     */
    public double frame[] = new double[]{5, 5, 32, 47.115};
    public double[] frameRandom = null;


    public String target0;
    public String target1;

    private int groupIndex;
    /**
     * This second parent is separate from the inherited parent field; only getCalcFrame reads it,
     * to find the group's isRandom flag.
     */
    public INode parentSecond;
    public String textAlign = null;//文字位置
    public String imgPosition = "left";//图片位置


    public String getText() {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getX() {
        double[] ps = getCalcFrame();
        if (ps == null) {
            return 0;
        }
        return ps[0];
    }

    public double getY() {
        double[] ps = getCalcFrame();
        if (ps == null) {
            return 0;
        }
        return ps[1];
    }


    public double[] getFrame() {
        return frame;
    }

    public void setFrame(double[] frame) {
        this.frame = frame;
    }


    public double getWidth() {
        double[] ps = getCalcFrame();
        if (ps == null) {
            return 0;
        }
        return ps[2];
    }


    public double getHeight() {
        double[] ps = getCalcFrame();
        if (ps == null) {
            return 0;
        }
        return ps[3];
    }

    public void setFrameRandom(double[] frameRandom) {
        this.frameRandom = frameRandom;
    }

    public double[] getFrameRandom() {
        return frameRandom;
    }

    // 获取计算后的有效frame
    public double[] getCalcFrame() {
        if (this.type == 2) {
            //判断父类是否存在
            if (parentSecond != null
                    && parentSecond instanceof GroupKeysConfig) {
                int isRandom = ((GroupKeysConfig) parentSecond).isRandom;
                if (isRandom == 1
                        && frameRandom != null) {
                    return frameRandom;
                }
            }
        }
        return frame;
    }

    /**
     * Empty or null target0 becomes a single space, so getkeyContent never yields an empty string
     * for type three keys.
     */
    public String getTarget0() {
        if (TextUtils.isEmpty(target0)) {
            return " ";
        }
        return target0;
    }

    public void setTarget0(String target0) {
        this.target0 = target0;
    }

    public String getTarget1() {
        return target1;
    }

    public void setTarget1(String target1) {
        this.target1 = target1;
    }

    public String getkeyContent() {
        if (KeyTypeUtil.isTypeThree(this.getType())) {
            String target = getTarget0();
            return target;
        }
        String name = this.text == null ? "" : this.text;
        return name;
    }

    @Override
    public String toString() {
        return super.toString() + "-" +
                "{" +
                "text='" + text + '\'' +
                ", type=" + type +
                ", frame=" + Arrays.toString(frame) +
                ", parent=" + parent +
                '}';
    }

    /**
     * The copy shares the frame and frameRandom arrays with the original, so writing into one
     * array element moves both keys.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Example: if A's effective frame is fa and B's is fb, then B.frameRandom becomes fa and
     * A.frameRandom becomes fb. The arrays are assigned, not copied, so B may end up holding A's
     * own frame array. The swap shows in layout only where getCalcFrame uses frameRandom.
     */
    public void swapLocationConfig(KeyConfig keyConfig) {
        double temp[] = keyConfig.getCalcFrame();
        keyConfig.setFrameRandom(this.getCalcFrame());
        this.setFrameRandom(temp);
    }

    /**
     * A key without text is identified by its toString, which includes the parent's toString and
     * omits several base fields.
     */
    public String getUniKey() {
        if (TextUtils.isEmpty(getText())) {
            return this.toString();
        }
        return getText();
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getImgPosition() {
        return imgPosition;
    }

    public void setImgPosition(String imgPosition) {
        this.imgPosition = imgPosition;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
