/*
 * Encrypts one plaintext with the scheme chosen by an encryption-type model and appends the
 * ciphertext to a builder the caller owns. The model's runtime class picks the branch: the
 * irreversible XY type hashes with an x/y key pair, a salt and the random-order settings, and the
 * public-key type encrypts with an SM2 public key and a fill mode. A null model or any other class
 * throws RuntimeException before anything is appended.
 */
package com.ixdato.safekeyboard.encrypt;

import android.text.TextUtils;

import com.ixdato.crypto.Tool;
import com.ixdato.safekeyboard.interfaces.encrypttype.IEncryptTypeModel;
import com.ixdato.safekeyboard.interfaces.encrypttype.IrreversibleXYEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.PubKeyEncryptionType;

public class EncryptDo {
    public static void appendEncrypted(IEncryptTypeModel encryptTypeModel, StringBuilder sb, String plaintext){
        // Stays empty when the public-key branch has no key, so in that case the builder is left
        // unchanged.
        String encrypt = "";
        if(encryptTypeModel == null){
            throw new RuntimeException("请确保是否调用了设置加密类型方法");
        }
        if(encryptTypeModel instanceof IrreversibleXYEncryptionType){ // 不可逆
            IrreversibleXYEncryptionType irreversibleXYEncryption = (IrreversibleXYEncryptionType) encryptTypeModel;
            String x = irreversibleXYEncryption.getKey_x();
            String y = irreversibleXYEncryption.getKey_y();
            String salt = irreversibleXYEncryption.getSalt();
            String encrypt_random_str = irreversibleXYEncryption.getEncrypt_random_str();
            boolean encrypt_random = irreversibleXYEncryption.isEncrypt_random();
            // Both x and y must be non-empty to use the caller's key pair; if either is null or
            // empty, the default-key routine is used and the other value is ignored.
            if(TextUtils.isEmpty(x) || TextUtils.isEmpty(y)){ // 如果不要自定义的公钥 则还是走原来的逻辑 使用默认的公钥加密
                // salt+"" always passes a String; a null salt becomes the text "null".
                encrypt = Tool.safekbDoEncrypt_hash(plaintext,salt+"",encrypt_random,encrypt_random_str);
            }else{  // 使用客户自定义的公钥 进行加密
                encrypt = Tool.safekbDoEncryptForCustomPublicKeyXY_hash(x,y,plaintext,salt+"",encrypt_random,encrypt_random_str);
            }


        }else if(encryptTypeModel instanceof PubKeyEncryptionType){
            PubKeyEncryptionType pubKeyEncryptionType = (PubKeyEncryptionType) encryptTypeModel;
            String pub = pubKeyEncryptionType.getPublicKey();
            String encrypt_random_str = pubKeyEncryptionType.getEncrypt_random_str();
            int fillAlgo = pubKeyEncryptionType.getFillAlgo();
            boolean encrypt_random = pubKeyEncryptionType.isEncrypt_random();
            // An empty or null public key skips encryption, leaving encrypt as "" and appending
            // nothing.
            if(!TextUtils.isEmpty(pub)){
                encrypt = Tool.safekbDoEncryptForCustomPublicKey(plaintext,pub,encrypt_random,encrypt_random_str,fillAlgo); // 使用SM2 变长 非预混加密
            }
        }else{
            throw new RuntimeException("未知的加密类型数据:"+encryptTypeModel.getClass().getName()+",暂不支持自定义!");
        }
        // Appending rather than returning lets a caller build up several encrypted pieces in one
        // builder.
        sb.append(encrypt);
    }

}
