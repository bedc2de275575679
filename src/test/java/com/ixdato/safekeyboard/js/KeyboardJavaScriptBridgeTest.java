/*
 * Robolectric tests that drive KeyboardJavaScriptBridge the way page script would. Each test binds
 * a bridge to a new WebView, then calls the bridge's methods with an input id. It idles the main
 * looper and checks two things: the NKeyBoardTextField the bridge's manager holds for that id, and
 * the script the WebView last evaluated. The cases cover focus, blur, masked typing, config JSON
 * from the page, the prompt-based call path below API 17, hide and destroy, and a reflective
 * Nebula host.
 */
package com.ixdato.safekeyboard.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixdato.safekeyboard.Keys;
import com.ixdato.safekeyboard.NKeyBoardTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeyboardJavaScriptBridgeTest {
    /**
     * All three fields are rebuilt by setUp before every test; the prompt and Nebula tests replace
     * bridge with a second binding to the same activity.
     */
    Activity activity;
    WebView webView;
    KeyboardJavaScriptBridge bridge;

    @Before
    public void setUp() {
        // Paired with Keys.unregister in tearDown, which JUnit runs even when a test fails.
        Keys.register();
        activity = Keys.activity();
        webView = new WebView(activity);
        bridge = KeyboardJavaScriptBridge.bind(activity, webView);
    }

    @After
    public void tearDown() {
        Keys.unregister();
    }

    /**
     * Advances the paused main looper by 300 ms of fake time and runs every task due in that span.
     * The tests call this after bridge calls and before asserting on their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Plays the page's focus event for inputId and lets the posted work run. It then returns the
     * field the bridge's manager holds under that id.
     */
    private NKeyBoardTextField focus(String inputId) {
        bridge.onNativeBindFocus(inputId);
        idle();
        return bridge.getjsKeyboardManager().getInput(inputId);
    }

    @Test
    public void focusedInputGetsKeyboardAndTypedTextGoesToThePage() {
        // The bridge must be registered as the JavaScript interface named NKeyboard, since that is
        // the object page script calls.
        assertSame(bridge, shadowOf(webView).getJavascriptInterface("NKeyboard"));
        NKeyBoardTextField name = focus("name");
        NKeyBoardTextField pwd = focus("pwd");
        // Focusing pwd after name leaves only pwd's keyboard shown.
        assertTrue(pwd.keyboardIsShow());
        assertFalse(name.keyboardIsShow());

        Keys.type(pwd, "1", "2");
        idle();
        // The page gets one asterisk per typed character ("12" gives "**"), while the native side
        // still returns the real text and its length.
        assertEquals("MyKeyboard.setInputValueByIdFromNative('pwd',\"**\")", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("12", bridge.getNativeKeyboardText("pwd"));
        assertEquals("2", bridge.getNativeKeyboardLength("pwd"));
        assertTrue(bridge.getjsKeyboardManager().getNativeQueryContain("pwd", "2"));
        // An unknown id gives false rather than an error.
        assertFalse(bridge.getjsKeyboardManager().getNativeQueryContain("none", "2"));
        bridge.setNativeKeyboardEmpty("pwd");
        assertEquals("", bridge.getNativeKeyboardText("pwd"));

        bridge.onNativeBindBlur("pwd");
        idle();
        assertFalse(pwd.keyboardIsShow());
        // Refocused so that setNativeKeyboardHide has a shown keyboard to close. The check follows
        // with no idle, so hiding takes effect at once.
        focus("pwd");
        bridge.setNativeKeyboardHide("pwd");
        assertFalse(bridge.keyboardHasShow());
    }

    @Test
    public void inputConfigFromThePageIsApplied() {
        NKeyBoardTextField pwd = focus("pwd");
        assertTrue(Keys.key(pwd.getKeyBoardBody(), "1").getBackground() instanceof StateListDrawable);
        // A full page config: page 1, key preview on, random off, capture blocked, default text
        // "ab", maxLength 3. encryptionID false should read back as 0. With pressEffect [0], the
        // key "c" loses its StateListDrawable pressed background.
        bridge.setInputConfigJSBridge("pwd", "{\"random\":false,\"keyPreview\":true,\"pressEffect\":[0],"
                + "\"disableCapture\":true,\"showPlaintext\":true,\"defaultText\":\"ab\",\"encryptionID\":false,"
                + "\"maxLength\":3,\"minLength\":4,\"page\":1}");
        idle();
        assertEquals(1, pwd.getCurrentKeyboardIndex());
        assertTrue(pwd.currentIsPreview());
        assertFalse(pwd.currentIsRandom());
        assertTrue(pwd.isDisableCatupreScreen());
        assertEquals(0, pwd.getNKeyboardEncryptionID());
        assertEquals("ab", pwd.getText().toString());
        assertFalse(Keys.key(pwd.getKeyBoardBody(), "c").getBackground() instanceof StateListDrawable);
        assertEquals("10100", bridge.getNativeConfigByAction("pwd", "getNKeyboardStrength"));
        // maxLength 3 caps the text. "ab" plus "c" reaches three characters, so "d" is dropped and
        // the text is "abc".
        Keys.type(pwd, "c", "d");
        assertEquals("abc", bridge.getNativeKeyboardText("pwd"));
        // Answers from getNativeConfigByAction are strings, so containment comes back as "1". An
        // unknown id gives null.
        assertEquals("1", bridge.getNativeConfigByAction("pwd", "isNKeyboardContain", "bc"));
        assertNull(bridge.getNativeConfigByAction("other", "getNKeyboardStrength"));

        // With encryption on and encryptType 1, the text read back becomes a 64-character value in
        // place of the plain "abc".
        bridge.setInputConfigJSBridge("pwd", "{\"encryption\":true,\"page\":0,\"encryptTypeData\":"
                + "{\"encryptType\":1,\"keyX\":\"\",\"keyY\":\"\",\"salt\":\"s\",\"random\":false,\"random_seed_Str\":\"\"}}");
        idle();
        String hash = bridge.getNativeKeyboardText("pwd");
        assertEquals(64, hash.length());
        // Neither an unknown encryptType nor text that isn't JSON may change the stored setup, so
        // the same value must come back.
        bridge.setInputConfigJSBridge("pwd", "{\"encryptTypeData\":{\"encryptType\":7}}");
        bridge.setInputConfigJSBridge("pwd", "not json");
        idle();
        assertEquals(hash, bridge.getNativeKeyboardText("pwd"));

        // A config set without idling is still in force after the next focus, so pwd opens on page
        // 1.
        bridge.setInputConfigJSBridge("pwd", "{\"page\":1}");
        focus("pwd");
        assertEquals(1, pwd.getCurrentKeyboardIndex());
    }

    /**
     * Sends message through the client's onJsPrompt and returns the answer set on the result. It
     * returns "not handled" when onJsPrompt returns false, which lets the test tell bridge calls
     * from ordinary page prompts.
     */
    private static String prompt(WebChromeClient client, String message) {
        // The receiver does nothing, so confirming the result only records the answer string.
        JsPromptResult result = new JsPromptResult(r -> { });
        if (!client.onJsPrompt(null, "", message, "", result)) {
            return "not handled";
        }
        idle();
        return result.getStringResult();
    }

    @Test
    public void pagesBelowApi17CallThroughPromptsAndGetAnswers() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 16 only around bind and restored in finally. This makes bind install
        // the prompt path without leaving later code on the wrong API level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            bridge = KeyboardJavaScriptBridge.bind(activity, webView);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // A bridge call as a prompt is JSON naming the method, the number of arguments and each
        // argument as param1 onward.
        prompt(client, "{\"methodName\":\"onNativeBindFocus\",\"paramCount\":1,\"param1\":\"pwd\"}");
        NKeyBoardTextField pwd = bridge.getjsKeyboardManager().getInput("pwd");
        Keys.type(pwd, "1", "2");
        assertEquals("12", prompt(client, "{\"methodName\":\"getNativeKeyboardText\",\"paramCount\":1,\"param1\":\"pwd\"}"));
        // A prompt that isn't such a call must be left to the page's normal handling.
        assertEquals("not handled", prompt(client, "Your name?"));
    }

    @Test
    public void hideDestroyAndPageCallsReachEveryInput() {
        NKeyBoardTextField pwd = focus("pwd");
        bridge.hideAllKeyboard();
        idle();
        assertFalse(pwd.keyboardIsShow());
        focus("pwd");
        // Destroying goes further than hiding: the manager also forgets the input, so inputHasInit
        // turns false.
        bridge.destoryAllKeyboard();
        idle();
        assertFalse(pwd.keyboardIsShow());
        assertFalse(bridge.getjsKeyboardManager().inputHasInit("pwd"));

        // Native code can move page focus; the bridge sends it as a MyKeyboard script call on the
        // WebView.
        bridge.requestHtmlInputFocus("pwd");
        idle();
        assertEquals("MyKeyboard.setInputFocusFromNative('pwd')", shadowOf(webView).getLastEvaluatedJavascript());
        bridge.requestHtmlInputBlur("pwd");
        idle();
        assertEquals("MyKeyboard.setInputBlurFromNative('pwd')", shadowOf(webView).getLastEvaluatedJavascript());

        // Focusing again builds a new field, since destroy dropped the old one. onDestory then
        // hides it with no idle needed.
        pwd = focus("pwd");
        bridge.onDestory();
        assertFalse(pwd.keyboardIsShow());
    }

    /**
     * Offers only a public evaluateJavascript(String, ValueCallback), which bindNebulaH5App
     * reaches by reflection. It records the last script and never calls the callback.
     */
    public static class H5Host {
        String last;

        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            last = script;
        }
    }

    @Test
    public void nebulaHostGetsTextByReflectionAndMyWebViewAsksNoSystemKeyboard() {
        H5Host host = new H5Host();
        bridge = KeyboardJavaScriptBridge.bindNebulaH5App(activity, host);
        Keys.type(focus("pwd"), "7");
        idle();
        assertEquals("MyKeyboard.setInputValueByIdFromNative('pwd',\"*\")", host.last);

        // MyWebView rewrites the editor's input type to TYPE_NULL, so the system keyboard is not
        // asked for text input.
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        new MyWebView(activity).onCreateInputConnection(info);
        assertEquals(InputType.TYPE_NULL, info.inputType);
    }
}
