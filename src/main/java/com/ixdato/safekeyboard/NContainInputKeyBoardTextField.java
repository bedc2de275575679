/*
 * Deprecated text field that behaves like NKeyBoardTextField, except that getIxdatoKeyboardWrap
 * returns an empty string; its three constructors only delegate to the parent.
 */
package com.ixdato.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class NContainInputKeyBoardTextField extends NKeyBoardTextField {
    public NContainInputKeyBoardTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NContainInputKeyBoardTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NContainInputKeyBoardTextField(Context context) {
        super(context);
    }

    @Override
    public String getIxdatoKeyboardWrap() {
        return "";
    }
}
