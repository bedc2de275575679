/*
 * Holds a licence check result and turns its code into display text. statusCode starts at 0, and
 * expiredDate at an empty string until its setter runs.
 */
package com.ixdato.crypto;

import com.ixdato.safekeyboard.constants.CommonConstant;

/**
 * 授权校验结果: 状态码和到期时间
 */
public class StatusInfo {
    private int statusCode;
    private String expiredDate = "";

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * 状态码对应的说明
     */
    public String getStatusDescribe() {
        if (statusCode == CommonConstant.STATUS_SUCCESS) {
            return "授权成功,到期时间:" + expiredDate;
        }
        // -6 is what setNlicenseKey returns for an empty key, as the tests check. Every other
        // non-success code, 0 included, falls through to the invalid text.
        if (statusCode == -6) {
            return "授权码为空";
        }
        return "授权码无效,状态码:" + statusCode;
    }
}
