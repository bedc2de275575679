/*
 * Serializable holder for a border's width, colour string and alpha, with plain getters and
 * setters over public fields.
 */
package com.ixdato.safekeyboard.fieldinfo;

import java.io.Serializable;

public class BorderInfo implements Serializable, Cloneable {
	
    /**
     * 边框的粗细
     */
    public double size;
    
    /**
     * 边框的颜色
     */
    public String color;
    /**
     * Read through getAlpla and setAlpla only; it is not included in toString.
     */
    public double alpla;


    public double getSize() {
		return size;
	}
	public void setSize(double size) {
		this.size = size;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public double getAlpla() {
		return alpla;
	}
	public void setAlpla(double alpla) {
		this.alpla = alpla;
	}

	/**
	 * Prints size and color only, so two borders that differ only in alpla print the same.
	 */
	@Override
	public String toString() {
		return "BorderInfo{" +
				"size=" + size +
				", color='" + color + '\'' +
				'}';
	}
}
