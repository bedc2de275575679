/*
 * Builds the encryption-type models that EncryptDo.appendEncrypted dispatches on, returned as
 * BaseEncryptionType. The login and trade methods ignore their arguments and always throw. The
 * other two methods wrap their arguments in the irreversible XY model or the public-key model.
 */
package com.ixdato.safekeyboard.encrypt;

import com.ixdato.safekeyboard.interfaces.encrypttype.BaseEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.IrreversibleXYEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.PubKeyEncryptionType;

/**
 * 类名称:       EncryptTypeFactory     <br>
 * 类描述:       加密类型工厂类                                               <br>
 * 详细描述:    加密类型工厂类                                          <br>
 */
public class EncryptTypeFactory {

    /**
     * 登录使用的加密类
     */
    public static BaseEncryptionType genereateLoginEncryptionType(String xkey, String ykey, boolean in_Decrypt_random, String strInterfaceServer){
        // Thrown for every call, so no login model can be obtained here.
        throw new RuntimeException("主分支代码不支持此加密类型");
    }

    /**
     * 交易时使用,安全键盘相同的加密方式,同时对所有输入框加密
     */
    public static BaseEncryptionType generateTradeEncryptionType(String xkey, String ykey, boolean in_Decrypt_random, String strInterfaceServer){
        // Also thrown unconditionally, whatever the keys or flags.
        throw new RuntimeException("主分支代码不支持此加密类型");
    }

    /**
     * 使用自定义XY的SM2算法,不使用预混加密算法,使用变长密文
     */
    public static BaseEncryptionType genereateIrreversibleXYSm2EncryptionType(String x,String y,boolean in_Decrypt_random,String strInterfaceServer,String salt){
        // Leaving x or y empty is allowed: EncryptDo then falls back to its default key for this
        // model.
        return new IrreversibleXYEncryptionType(x, y, in_Decrypt_random, strInterfaceServer,salt);
    }

    /**
     * 自定义公钥加密算法, 使用国密的SM2算法进行加密,使用变长密文模式
     * @param algo 0 不填充,1 填充头部,2填充尾部
     */
    public static BaseEncryptionType generatePubKeySm2EncryptionType(String pubKey,boolean bEncryptRandom,String strInterfaceServer,int algo){
        // algo is stored as-is and later read back as the fill mode for the SM2 call; no range
        // check is made here.
        return new PubKeyEncryptionType(pubKey,bEncryptRandom,strInterfaceServer,algo);
    }


}
