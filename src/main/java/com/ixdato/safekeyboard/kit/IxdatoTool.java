/*
 * Static helpers for dp and px conversion, orientation and single-letter checks, license key
 * verification, a license prompt dialog, and cutting text to 50 characters.
 */
package com.ixdato.safekeyboard.kit;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ixdato.crypto.StatusInfo;
import com.ixdato.crypto.Tool;

public class IxdatoTool {
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adds 0.5 and then truncates toward zero, which rounds positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28. A negative product such as -15 becomes -14.5 and then -14.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    public static int pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = (int) (px / metrics.density + 0.5f);
        return dp;
    }

    /**
     * The regex accepts only ASCII letters, so a single accented or non-Latin letter returns
     * false; null and other lengths fail before matching.
     */
    public static boolean isSingleLetter(String text){
        String textRegex = "^[A-Za-z]$";
        return text != null
                && text.length() == 1
                && text.matches(textRegex);
    }


    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static StatusInfo verifyLicenseKey(final String mLicenseKey) {
        String mExpiredDate = "";
        // Null or empty keys skip Tool.setLicenseKey and return status -6 with an empty expiry
        // date.
        if (TextUtils.isEmpty(mLicenseKey)) {
            StatusInfo info = new StatusInfo();
            info.setStatusCode(-6);
            info.setExpiredDate(mExpiredDate);
            return info;
        }
        return Tool.setLicenseKey(mLicenseKey);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static AlertDialog createLicenseDialog(Context context, String message) {
        AlertDialog.Builder builder;
        // Needs the style resource ixdato_license_Dialog to be present.
        builder = new AlertDialog.Builder(context, ResourceUtilX.getStyleId(context, "ixdato_license_Dialog"));
        builder.setPositiveButton("确认", null);
        builder.setNegativeButton("取消", null);
        AlertDialog mAlertDialog;
        mAlertDialog = builder.create();
        Window window = mAlertDialog.getWindow();
        // Sets the window type to TYPE_TOAST before the dialog is shown; both buttons have null
        // listeners, so either one just dismisses the dialog.
        window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        mAlertDialog.setTitle("温馨提示");
        mAlertDialog.setMessage(message);
        mAlertDialog.setCanceledOnTouchOutside(true);
        return mAlertDialog;
    }
    public static String truncateText(String content){
        // Null content throws NullPointerException; longer text keeps only its first 50 chars.
        if(content.length()<=50){
            return content;
        }
        return content.substring(0,50);
    }
}
