/*
 * Adapts the keyboard text field for use inside a dialog. Once a Dialog is set, getActivityWindow
 * returns that dialog's window, and once an Activity is set, getDialogContext returns that
 * Activity. Without either, each method falls back to the parent's result.
 */
package com.ixdato.safekeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;

public class NDialogKeyBoardTextField extends NKeyBoardTextField {
    public NDialogKeyBoardTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NDialogKeyBoardTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NDialogKeyBoardTextField(Context context) {
        super(context);
    }

    Dialog dialog;
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Window getActivityWindow() {

        // Because of the null check, setDialog(null) brings back the parent's window.
        if (dialog != null) {
            return dialog.getWindow();
        } else {
            return super.getActivityWindow();
        }
    }

    @Override
    public Context getDialogContext() {
        if (activity != null) {
            return activity;
        }
        return super.getDialogContext();
    }
    private Activity activity;
    /**
     * 当页面中有对话框的时候
     * 获取输入框所在的activity
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity=activity;
    }
}
