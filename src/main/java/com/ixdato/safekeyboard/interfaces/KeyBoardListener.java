package com.ixdato.safekeyboard.interfaces;

import android.content.DialogInterface;

/**
 * 类名称:       KeyBoardListener     <br>
 * 类描述:       键盘采集按键数据接口                                               <br>
 * 详细描述:     键盘采集按键数据接口                                         <br>
 */
public interface KeyBoardListener {
	/**
	 * 用户点击成功后，随机返回按键数据
	 */
	public void onKey(int value);
	/**
	 * 键盘关闭时的方法
	 */
	public void onDismiss(DialogInterface dialog);

	/**
	 * 键盘显示时回调
	 */
	public void onShow(DialogInterface dialog);

	/**
	 * 键盘数据加载完成
	 */
	public void onConfigLoadSucc();

	/**
	 * 当键盘点击了登录按钮后，是否还需要继续保持键盘显示，什么时候关闭键盘在回调方法中调用即可
	 * 默认为false 自动关闭键盘,键盘回调方法将不会调用
	 * @return true 保持键盘显示不自动关闭回调方法将不被调用
	 */
	public boolean onCompleteKeyboardKeepShow();
}
