/*
 * Serializable font settings for a key: name picks the asset file and size is kept as a double.
 * The fields are public and also reachable through getters and setters.
 */
package com.ixdato.safekeyboard.fieldinfo;

import java.io.Serializable;

public class FontInfo implements Serializable, Cloneable {

    /**
     * 字体名, 对应 assets/fonts/<name>.ttf
     */
    public String name;
    /**
     * 字号
     */
    public double size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
