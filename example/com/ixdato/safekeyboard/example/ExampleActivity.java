/*
 * Builds the demo screen in code: a vertical LinearLayout with a secure-keyboard password field
 * above a WebView. The WebView's one HTML input reports its focus to the keyboard bridge.
 */
package com.ixdato.safekeyboard.example;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.js.KeyboardJavaScriptBridge;

/**
 * The app's part: a password field and a web page whose inputs use the secure keyboard.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private so ExampleRun can tap the field straight after building the activity.
     */
    NKeyBoardTextField passwordField;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        passwordField = new NKeyBoardTextField(this);
        // The 120 and 400 heights are in pixels, because LayoutParams takes raw pixel sizes.
        layout.addView(passwordField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        webView = new WebView(this);
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        // Called before loadData, so whatever bind attaches to the WebView is in place when the
        // page and its onfocus handler load.
        KeyboardJavaScriptBridge.bind(this, webView);
        webView.loadData("<input id='pwd' onfocus='NKeyboard.onNativeBindFocus(this.id)'>", "text/html", "UTF-8");
        setContentView(layout);
    }
}
