/*
 * Contract an input field meets so keyboard code can work with it without knowing the concrete
 * view. It exposes the field's editing state (text, length, selection), its Context, dialog
 * Context and Activity Window, and the layout values used when the keyboard pops up: the root view
 * to move, whether to move it, distances and the soft-input mode. It also supplies custom keyboard
 * settings: the JSON configuration name, keyboard height, header components and flags for each.
 * Registration status and the screen-capture setting complete the set of queries.
 */
package com.ixdato.safekeyboard.interfaces;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.Window;

import com.ixdato.safekeyboard.fix.CloneableArrayList;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;

/**
 * 类名称:       IKeyboardFieldHolder     <br>
 * 类描述:      编辑框接口                                              <br>
 */
public interface IKeyboardFieldHolder {
	/**
	 * 获得当前安全键盘的父类
	 */
	public View getMoveRootView();

	/**
	 * 是否需要移动View
	 */
	public boolean enableAdustView();

	/**
	 * 弹出键盘的时候是否再次重新加载显示乱序
	 */
	public boolean popUpKeyboardAgainRandom();

	/**
	 * 当前编辑框主动配置
	 */
	public String getJSONName();

	/**
	 * 获取editview长度
	 */
	public int length();

	/**
	 * 获取当前edittext的光标起始位置
	 */
	public int getSelectionStart();

	/**
	 * 设置光标的开始位置
	 */
	public void setSelection(int start);

	/**
	 * 获取当前edittext的光标结束位置
	 */
	public int getSelectionEnd();

	/**
	 * 获取当前的安全键盘上下文
	 */
	public Context getContext();

	/**
	 * 获取当前输入框的文字
	 */
	public Editable getText();

	/**
	 * 获取当前的当前的安全键盘布局
	 */
	public int getSoftInputMode();

	/**
	 * 获取当前的Activity的WINDOWS对象
	 */
	public Window getActivityWindow();

	/**
	 * 获取当前输入框的文字
	 */
	public Editable getEditableText();

	/**
	 * 判断是开启禁止截屏功能
	 */
	public boolean isDisableCatupreScreen();

	/**
	 * 获取当前的安全键盘上下文
	 */
	public Context getDialogContext();

	/**
	 * 判断是否需要包装EDIT，如EditText不允许设置PADDING，则需要使用此方式解决
	 */
	public boolean useWrapViewAdjectKeyboardPreview();
	
	/**
	 *  RelativeLayout.LayoutParams left、top、right、bottom 安全键盘增加的尺寸
	 */
	public int getInCreaseDialogDistanceDp();

	/**
	 * 在使用间距设置时，设置键盘View与键盘的间距
	 */
	public int getPreviewViewDistanceKeySizeDp();

	/**
	 * Unlike getInCreaseDialogDistanceDp and getPreviewViewDistanceKeySizeDp, the name carries no
	 * Dp suffix, so check implementations for the unit before mixing these values.
	 */
	public int getMoveMarginDistance();

	/*===========系统默认键盘参数=========*/
	public  String getIxdatoKeyboardWrap();
	/*===========系统默认键盘参数END=========*/

	/**
	 * 是否已经正常加载
	 */
	public boolean hasRegisterSucc();

	/**
	 *  获取自定义键盘高度
	 */
	public float getKeyboardHigh();

	/**
	 * 获取自定义键盘头部组件配置
	 */
	public CloneableArrayList<KeyConfig> getKeyboardHeaderComponent();

    /**
     * Boolean flag that sits beside getKeyboardHigh in this contract.
     */
    public boolean isUserDefinedKbHigh();

    /**
     * Boolean flag that sits beside getKeyboardHeaderComponent in this contract.
     */
    public boolean isUserDefinedKbHeader();
}
