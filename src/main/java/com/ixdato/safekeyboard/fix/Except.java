/*
 * Turns colour strings into colour ints with Color.parseColor. In DEBUG builds an unparsable
 * colour is logged, together with the key's details when a KeyConfig is given, and replaced with
 * Color.BLUE so rendering can go on. In other builds the parse exception reaches the caller.
 */
package com.ixdato.safekeyboard.fix;

import android.graphics.Color;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;

/**
 * 类名称:       Except     <br>
 * 类描述:      例外类，用于处理第三方配置或使用不当产生的错误                                              <br>
 */
public class Except {

	/**
	 * 将颜色值转成int
	 */
	public static int parseColor(String color) {
		// Passing no KeyConfig means a DEBUG log for a bad colour carries only the colour text.
		return parseColorWithConfig(color, null);
	}

	/**
	 * 将颜色值转成int
	 */
	public static int parseColorWithConfig(String color, KeyConfig keyConfig){
		/**
		 * 做例外处理，当配置的颜色存在错误时，程序默认给出一个蓝色表示
		 */
		if (IxdaToConfig.DEBUG) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
				// Stays empty when no KeyConfig is given, so only the colour appears in the log.
				String msg = "";
				if(keyConfig != null){
					msg = "keycontent:"+keyConfig.getkeyContent()+",坐标"+keyConfig.getX() + ",width:"+keyConfig.getWidth() +",type:"+keyConfig.getType()+ ",背景色:" + keyConfig.getBackground() + ",文字颜色:"+keyConfig.getTextColor()+ ",text:"+keyConfig.getText()+",parent:" +keyConfig.getParent().getClass().getName();
				}
				CommonConstant.logError("错误的颜色值 "+color +","+msg);
				return Color.BLUE;
			}
		}else{
			// A malformed colour here raises IllegalArgumentException from Color.parseColor to the
			// caller.
			return Color.parseColor(color);
		}
	}
}
