/*
 * Implements ISetText.setText(String) by forwarding to TextView.setText, so code holding only the
 * interface can set the label.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.widget.TextView;

/**
 * KeyWrapView 内部的文字控件
 */
public class ProxyTextView extends TextView implements ISetText {
    public ProxyTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }
}
