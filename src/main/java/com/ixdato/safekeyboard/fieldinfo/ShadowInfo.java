/*
 * Serializable holder for a shadow's colour, alpha, x/y offset and blur size. All fields are
 * public. Only x and y have setters, and those take int values that are widened to float.
 */
package com.ixdato.safekeyboard.fieldinfo;

import java.io.Serializable;

public class ShadowInfo implements Serializable, Cloneable {
	
    /**
     * 阴影颜色
     */
    public String color;
    /**
     * 阴影透明度
     */
    public double alpha;
    /**
     * 阴影偏移
     */
    public float x;
    /**
     * Offset on the second axis, stored the same way as x.
     */
    public float y;
    /**
     * 阴影模糊范围
     */
    public double size;

    public double getSize() {
		return size;
	}

    public String getColor() {
        return color;
    }

    public double getAlpha() {
        return alpha;
    }

    public float getX() {
        return x;
    }

    /**
     * Takes an int, so a fractional offset can only be stored by writing the field directly.
     */
    public void setX(int x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

	/**
	 * Every field is a primitive or an immutable String, so the copy shares no mutable state with
	 * the source.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// 对象的浅复制，对象中每一个属性都复制了
		return super.clone();
	}

	@Override
	public String toString() {
		return "ShadowInfo{" +
				"color='" + color + '\'' +
				", alpha=" + alpha +
				", x=" + x +
				", y=" + y +
				", size=" + size +
				'}';
	}
}
