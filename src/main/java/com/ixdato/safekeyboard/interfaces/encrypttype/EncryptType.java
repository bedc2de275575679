package com.ixdato.safekeyboard.interfaces.encrypttype;

/**
 * 类名称:       EncryptType     <br>
 * 类描述:       加密类型                                               <br>
 * 详细描述:     加密类型                                         <br>
 */
public interface EncryptType {

    /*============================
        默认算法加密类型
     ============================*/
    /**
     * 公钥加密类型
     */
   public static final int PUBLIC_KEY_ENCRYPT = 0; //公钥加密
    /**
     * XY加密类型
     */
   public static final int XY = 0; // XY 直接xy加密
    /**
     * xy不包含秘钥加密
     */
    public static final int Irreversible_XY = 1; //不可逆的xy加密
    /*============================
        默认算法加密类型END
    ============================*/


    /*============================
        自定义算法加密类型
    ============================*/
    /**
     * 登录使用的加密类
     */
    public static final int LOGIN_ENCRYPT = 2; //登录加密
    /**
     * 交易时使用,安全键盘相同的加密方式,不使用预混加密,使用变长密文
     */
    public static final int TRADE_ENCRYPT = 3;//修改密码等交易加密
    /*============================
        自定义算法加密类型END
    ============================*/
}
