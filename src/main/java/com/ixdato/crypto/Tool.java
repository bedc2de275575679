/*
 * Wraps a native library, loaded when the class is first used, and exposes its license check, byte
 * encryption and decryption, and several text-encryption calls as static methods. The license
 * check parses the native reply, a status code and an expiry separated by ';', into a StatusInfo.
 * Base64 text is decrypted in three steps: it is decoded, passed through the native one-argument
 * decrypt, and read as UTF-8. A private helper turns a message digest into uppercase hex.
 */
package com.ixdato.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Tool {
    static{
        // Throwable is caught so that a missing library does not stop class initialisation; any
        // native call made afterwards throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("appsafekbcrypto");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private static native String setKey(String licenseKey);

    //效验证书
    public static StatusInfo setLicenseKey(String licenseKey){
        StatusInfo statusInfo = null;
        try{
            // For example, the reply "1;abc" gives code 1 and expiry "abc", and "1" alone gives
            // code 1 with an empty expiry.
            String [] data = setKey(licenseKey).split(";");
            statusInfo = new StatusInfo();
            if(data.length > 1 ){
                statusInfo.setStatusCode(Integer.valueOf(data[0]));
                statusInfo.setExpiredDate(data[1]);
            }else if(data.length > 0){
                statusInfo.setStatusCode(Integer.valueOf(data[0]));
                statusInfo.setExpiredDate("");
            }
        }catch (Exception e){
            statusInfo = new StatusInfo();
        }

        return statusInfo;
    }


    private static String getFinger(String algorithm, byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return  toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown algorithm name ends here and yields an empty string rather than an exception.
        return "";
    }
    private static void appendHexByte(byte value, StringBuffer buffer) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        final int high, low;
        // Masking before the shift drops the sign extension of negative bytes: for byte 0xAB
        // (-85), high is 10 and low is 11, which gives "AB".
        high = (value & 240) >> 4;
        low = value & 15;
        buffer.append(hexDigits[high]);
        buffer.append(hexDigits[low]);
    }
    private static String toHexString(byte bytes[]) {
        StringBuffer buffer = new StringBuffer();
        // Each byte adds two characters, so the result is twice as long as the input.
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(bytes[i], buffer);
        }
        return buffer.toString();
    }

    //加密解密
    public static native byte[] encryptByType(byte[] bytes,byte[] appSafeKey);
    public static native byte[] decryptByType(byte[] bytes,byte[] appSafeKey);
    //解密
    private static native byte[] decryptByType2(byte[] bytes);
    private static String decryptToText2(byte []encrypt) throws UnsupportedEncodingException {
        byte[] data = decryptBytes(encrypt);
        return new String(data, "UTF-8");
    }
    public static String decryptFromBase64(String encrypt) throws UnsupportedEncodingException {
        // Base64 text is decoded, decrypted by decryptByType2 through decryptBytes, and then read
        // as UTF-8.
        return decryptToText2(Base64.decode(encrypt));
    }
    public static byte[] decryptBytes(byte[] encrypt) {

        return decryptByType2(encrypt);
    }


    @Deprecated
    public static native String safekbDoEncrypt_hash(String text,String key,boolean Base64Encode,String token);
    public static native String safekbDoEncryptForCustomPublicKeyXY_hash(String X,String Y,String text,String key,boolean Base64Encode,String token);

    @Deprecated
    public static native String safekbDoEncryptForCustomPublicKeyXY(String X,String Y,String text,boolean Base64Encode,String token);
    @Deprecated
    public static native String safekbDoEncrypt(String text,boolean Base64Encode,String token);

    public static native String safekbDoEncryptForCustomPublicKey(String text,String publicKey,boolean Base64Encode,String token,int appId);

    public static native String safekbDoEncryptForCustomPublicKeyXY_login(String X,String Y,String text,boolean Base64Encode,String token);
    public static native String safekbDoEncryptForCustomPublicKeyXY_trade(String X,String Y,String text,boolean Base64Encode,String token);
}
