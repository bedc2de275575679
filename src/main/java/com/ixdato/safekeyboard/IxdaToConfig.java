/*
 * Holds process-wide static settings for the keyboard package: fixed tag, asset and font names,
 * mutable debug and error flags, and the license state. The license fields are package-private, so
 * only package code writes them, and outside code reads them through the two getters.
 */
package com.ixdato.safekeyboard;

public class IxdaToConfig {
    public static final String TAG="ixdato_debug";
    public static final String TAG_WRAP="["+TAG+"]";
    public static final String KEYBOARD_FILE_FROM_ASSETS_DEFAULT="ixdato";
    public static final String FONT_PATH ="fonts";
    public static String getBranchName(){

        return "main";
    }
    public static boolean DEBUG = false;
    public static boolean ENABLE_ERROR_THROW=true;

    public static boolean ALLOW_ANY_ERROR =false;
    public static boolean DISABLE_SHADOW=false;
    public static String BRANCH_MAIN="main";
    public static String BRANCH_BANK="bank";

    static String licenseKey;
    static int statusCode ;
    public static int getStatusCode(){
        return statusCode;
    }
    public static String getStatusInfo() {
        return statusInfo;
    }
    /**
     * Starts as a prompt asking for the authorization code to be set.
     */
    static  String statusInfo = "请先设置授权码";


    public static boolean MUST_D_J = true;
}
