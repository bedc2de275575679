/*
 * A WebView that, when asked for an input connection, keeps the connection WebView builds but
 * rewrites the editor attributes so the field reports no input type and no IME options.
 */
package com.ixdato.safekeyboard.js;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The super call runs first because it fills outAttrs; the two assignments below then
        // overwrite what it set, and the connection it built is still returned unchanged.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // 隐藏系统键盘
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_NULL;

        Log.w("MYINPUT", outAttrs.hintText + "");
        return inputConnection;
    }
}
