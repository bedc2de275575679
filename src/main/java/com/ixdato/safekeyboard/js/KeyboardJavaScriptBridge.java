/*
 * Connects page script to the secure-keyboard manager and sends field text back to the page.
 * Script calls reach the @JavascriptInterface methods, either registered as NKeyboard on API 17
 * and later or routed through onJsPrompt and invokeByName on older versions, and each call is
 * forwarded to the JsKeyboardManager built in the constructor. In the other direction, the text,
 * focus and blur helpers post a MyKeyboard script call to the main handler. That call runs through
 * evaluateJavascript on KitKat and later, or through a javascript: URL before that. A Nebula H5
 * bridge reaches its web view object by reflection, and onDestory releases everything.
 */
package com.ixdato.safekeyboard.js;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.interfaces.IKeyBoardApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class KeyboardJavaScriptBridge {

    protected Context context;
    /**
     * Decides which text-change path createInputField attaches. Only the three-argument
     * constructor sets it, and onDestory resets it.
     */
    private boolean nebulaH5App=false;
    protected WebView webView;
    public boolean checkIsNebulaH5App()
    {
       return  nebulaH5App;
    }

    /**
     * An H5 web view object that is reached only through reflection in setNebulH5JSInputValue.
     */
    protected Object h5WebViewObj;
    protected JsKeyboardManager _jsKeyboardManager;
    public static final String TAG = "JavascriptBridge";

    /**
     * Used by bindNebulaH5App; webView stays null, and createInputField picks the reflective text
     * path.
     */
    public KeyboardJavaScriptBridge(Context context, Object h5WebViewObj, boolean nebulaH5App) {
        this.context = context;
        this.nebulaH5App = nebulaH5App;
        this.h5WebViewObj = h5WebViewObj;
        createJSKeyboardManager();
    }

    protected Context getContext() {
        return context;
    }
    /**
     * Read by JsKeyboardManager.createInputField for each new field. Set it before any fields are
     * created, because fields that already exist are not reported.
     */
    OnCreateJavaInputListener createInputListener;

    public JsKeyboardManager getjsKeyboardManager()
    {
        return this._jsKeyboardManager;
    }
    @SuppressLint("JavascriptInterface")
    public static KeyboardJavaScriptBridge bind(Context context, WebView webView) {

        KeyboardJavaScriptBridge ret = new KeyboardJavaScriptBridge(context,
                webView);

        return bind(webView, ret);
    }

    /**
     * Only builds the bridge with the Nebula flag; it attaches no interface or client to any web
     * view.
     */
    public static KeyboardJavaScriptBridge bindNebulaH5App(Context context, Object h5WebViewObj) {

        KeyboardJavaScriptBridge ret = new KeyboardJavaScriptBridge(context,
                h5WebViewObj,true);

        return ret;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void removeLegacyJsInterfaces(WebView view) {
		// Remove the built-in interfaces so that page scripts can't access them
		view.removeJavascriptInterface("searchBoxJavaBridge_");
		view.removeJavascriptInterface("accessibility");
		view.removeJavascriptInterface("accessibilityTraversal");
}
    /**
     * Enables JavaScript and exposes the bridge to the page. Before API 17, WebView does not limit
     * script calls to annotated methods, so this path uses a prompt handler and invokeByName
     * checks the annotation itself. From API 17 the bridge is added directly as NKeyboard.
     */
    public static KeyboardJavaScriptBridge bind(WebView webView,
            final KeyboardJavaScriptBridge bridge) {

        webView.getSettings().setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				removeLegacyJsInterfaces(webView);
            }
            WebChromeClient chromeClient = new WebChromeClient() {
                // Expects prompt(message) with JSON such as
                // {"methodName":"getNativeKeyboardText","paramCount":1,"param1":"pwd"}. That runs
                // invokeByName("getNativeKeyboardText", "pwd") and confirms the text, or an empty
                // string for null. A missing paramN key passes null, and a message that is not
                // JSON returns false, so the normal dialog appears.
                @Override
                public boolean onJsPrompt(WebView view, String url,
                        final String message, String defaultValue,
                        final JsPromptResult result) {

                    try {
                        JSONObject json = new JSONObject(message);
                        String methodName = json.optString("methodName",
                                null);
                        int paramCount = json.optInt("paramCount", 0);

                        ArrayList<String> paramList = new ArrayList<String>();
                        for (int i = 0; i < paramCount; i++) {
                            String p = json
                                    .optString("param" + (i + 1), null);
                            paramList.add(p);
                        }
                        Object ret = bridge.invokeByName(methodName,
                                paramList.toArray());

                        result.confirm(ret == null ? "" : String.valueOf(ret));// 处理结果返回值
                        return true;
                    } catch (Exception e) {
                        // Not a bridge call: the page's own prompt is shown as usual.
                        return false;
                    }
                }
            };

            // Replaces whatever WebChromeClient the WebView had before.
            webView.setWebChromeClient(chromeClient);
        }else{
            webView.addJavascriptInterface(bridge, "NKeyboard");
            
        }

        return bridge;

    }

    private Object invokeByName(String methodName, Object... args) {
        try {
            Class[] paramType = new Class[args.length];
            Arrays.fill(paramType, String.class);

            Method method = getClass().getMethod(methodName, paramType);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            return method.invoke(this, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public KeyboardJavaScriptBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;      
        createJSKeyboardManager();
    }

    /**
     * Both constructors call this method; a subclass may override it to install its own
     * JsKeyboardManager subclass.
     */
    protected void createJSKeyboardManager() {
        _jsKeyboardManager = new JsKeyboardManager(this);
    }

    /**
     * Script-facing methods may run off the main thread, so each one becomes either a queued
     * manager request or a direct read of the table.
     */
    @JavascriptInterface
    public void onNativeBindFocus( String inputId) {
        _jsKeyboardManager.requestShowKeepOne(inputId);
       
    }

    @JavascriptInterface
    public void setInputConfigJSBridge(String inputId, String jsonStr) {
        _jsKeyboardManager.setInputConfig(inputId, jsonStr);
    }

    @JavascriptInterface
    public void onNativeBindBlur(String inputId) {
         _jsKeyboardManager.requestDismiss(inputId);
    }
    

    @JavascriptInterface
    public String getNativeKeyboardText(String inputId) {
        return _jsKeyboardManager.getKeyboardTextByInputId(inputId);
    }

    @JavascriptInterface
    public String getNativeKeyboardLength(String inputId) {
        return _jsKeyboardManager.getKeyboardLengthByInputId(inputId);
    }

    @JavascriptInterface
    public void setNativeKeyboardEmpty(String inputId) {
        _jsKeyboardManager.setKeyboardEmptyByInputId(inputId);
    }

    @JavascriptInterface
    public void setNativeKeyboardHide(String inputId) {
        _jsKeyboardManager.setKeyboardHideByInputId(inputId);
    }
    @JavascriptInterface
    public String getNativeConfigByAction(String inputId,String action,String... params) {
        return _jsKeyboardManager.getNativeConfigByAction(inputId, action,params);
    }

    /**
     * Posted to the main handler because WebView calls belong on its UI thread. inputId is placed
     * inside single quotes unchanged, while JSONObject.quote escapes the text, so ab"c is sent as
     * "ab\"c".
     */
    public void setJSInputValue(final String inputId,
            final CharSequence text) {

        this._jsKeyboardManager._handler.post(new Runnable() {

            @Override
            public void run() {

                // The text is passed as an escaped JS string literal
                final String javascriptSetMethod = "MyKeyboard.setInputValueByIdFromNative(" + "'" + inputId
                        + "'" + "," + JSONObject.quote(String.valueOf(text)) + ")";

                // evaluateJavascript is available from KitKat; older versions run the call through
                // a javascript: URL and get no result back.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    ValueCallback<String> callback = new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // This value return from js will return as String.
                            this.onResult(value);
                        }

                        public void onResult(String s) {

                        }
                    };
                    webView.evaluateJavascript(javascriptSetMethod,
                            callback);

                }else{
                    webView.loadUrl("javascript:" + javascriptSetMethod);
                }
                
            }
        });

    }
    /**
     * On the main thread, asks the page to focus the HTML input with this id.
     */
    public void requestHtmlInputFocus(final String inputId) {
        this._jsKeyboardManager._handler.post(new Runnable() {
            
            @Override
            public void run() {
                
                final String javascriptSetMethod = "MyKeyboard.setInputFocusFromNative(" + "'" + inputId
                        + "'"  + ")";
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    ValueCallback<String> callback = new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // This value return from js will return as String.
                            this.onResult(value);
                        }

                        public void onResult(String s) {

                        }
                    };
                    webView.evaluateJavascript(javascriptSetMethod,
                            callback);

                }else{
                    webView.loadUrl("javascript:" + javascriptSetMethod);
                }
            }
        });
    }
    /**
     * On the main thread, asks the page to blur the HTML input with this id.
     */
    public void requestHtmlInputBlur(final String inputId) {
        this._jsKeyboardManager._handler.post(new Runnable() {
            
            @Override
            public void run() {
                
                final String javascriptSetMethod = "MyKeyboard.setInputBlurFromNative(" + "'" + inputId
                        + "'"  + ")";
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    ValueCallback<String> callback = new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // This value return from js will return as String.
                            this.onResult(value);
                        }

                        public void onResult(String s) {

                        }
                    };
                    webView.evaluateJavascript(javascriptSetMethod,
                            callback);

                }else{
                    webView.loadUrl("javascript:" + javascriptSetMethod);
                }
            }
        });
    }

    public boolean keyboardHasShow() {

        return this._jsKeyboardManager.keyboardHasShow();
    }
    public IKeyBoardApi findShowInputField() {

        return this._jsKeyboardManager.findShowInputField();
    }
    public boolean keyboardHasShow(String inputId) {

        return this._jsKeyboardManager.keyboardHasShow( inputId);
    }

    /**
     * Queued: when the main thread handles it, every field is hidden and the table is emptied.
     */
    public void destoryAllKeyboard()
    {
         this._jsKeyboardManager.requestDestoryAll();
    }
    public void hideAllKeyboard()
    {
         this._jsKeyboardManager.requestHideAll();
    }
    /**
     * Drops every pending message and posted runnable, including queued text updates. REMOVE_ALL
     * then runs synchronously on the calling thread, so no queued show can recreate a field. All
     * references are cleared afterwards, so methods that use the manager or web view cannot be
     * called later.
     */
    public  void onDestory()
    {
        this._jsKeyboardManager._handler.removeCallbacksAndMessages(null);
        this._jsKeyboardManager._handler.dispatchMessage(this._jsKeyboardManager._handler.obtainMessage(this._jsKeyboardManager.REMOVE_ALL));
        this._jsKeyboardManager = null;
        this.context=null;
        this.webView=null;
        this.h5WebViewObj=null;
        this.nebulaH5App=false;
    }
    /**
     * Called for each newly created field, before its text watcher is attached.
     */
    public interface OnCreateJavaInputListener {
       public void onCreate(String inputId,NKeyBoardTextField view );
       
    }
    public void setCreateJavaInputListener(OnCreateJavaInputListener  listener) {
        this.createInputListener=listener;
    }

    /**
     * Builds the same script as setJSInputValue, then calls evaluateJavascript or loadUrl on
     * h5WebViewObj by reflection. getDeclaredMethod searches only the methods declared by that
     * object's own class, not inherited ones. Any reflective failure is printed and the update is
     * dropped.
     */
    public void setNebulH5JSInputValue(final String inputId,
                                       final CharSequence text) {

        this._jsKeyboardManager._handler.post(new Runnable() {

            @Override
            public void run() {

                // The text is passed as an escaped JS string literal
                final String javascriptSetMethod = "MyKeyboard.setInputValueByIdFromNative(" + "'" + inputId
                        + "'" + "," + JSONObject.quote(String.valueOf(text)) + ")";
                Class superWebViewClass=h5WebViewObj.getClass();

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    ValueCallback<String> callback = new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // This value return from js will return as String.
                            this.onResult(value);
                        }

                        public void onResult(String s) {

                        }
                    };
                    try {
                        final Method evaluateJavascript = superWebViewClass.getDeclaredMethod("evaluateJavascript", String.class, ValueCallback.class);
                        evaluateJavascript.setAccessible(true);
                        evaluateJavascript.invoke(h5WebViewObj,javascriptSetMethod,
                                callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    try {
                        final Method loadUrl = superWebViewClass.getDeclaredMethod("loadUrl", new Class[]{String.class});
                        loadUrl.setAccessible(true);
                        loadUrl.invoke(h5WebViewObj,"javascript:" + javascriptSetMethod);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }
}
