// Stand-in for the native library appsafekbcrypto (the maker's, not to be had here): a Robolectric shadow of Tool.
package com.ixdato.crypto;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Stand-in for the maker's native library appsafekbcrypto, which can't be had here. It answers
 * only the natives of {@link Tool} that the project calls, as a Robolectric shadow:
 * the licence check always refuses, keyboard-file decryption refuses, and the SM3 hash and SM2
 * encryptions do the real work through BouncyCastle.
 */
@Implements(value = Tool.class, isInAndroidSdk = false)
public class ShadowTool {
    /** The code every licence key gets: a refusal. */
    public static final int REFUSED = -1;

    @Implementation
    protected static String setKey(String licenseKey) {
        return REFUSED + ";";
    }

    @Implementation
    protected static byte[] decryptByType2(byte[] bytes) {
        throw new IllegalStateException("keyboard file decryption is not available in the stand-in");
    }

    @Implementation
    protected static String safekbDoEncrypt_hash(String text, String key, boolean Base64Encode, String token) {
        return encode(sm3(key, text), Base64Encode);
    }

    @Implementation
    protected static String safekbDoEncryptForCustomPublicKeyXY_hash(String X, String Y, String text, String key,
                                                                    boolean Base64Encode, String token) {
        return encode(sm2(X + Y, sm3(key, text)), Base64Encode);
    }

    @Implementation
    protected static String safekbDoEncryptForCustomPublicKey(String text, String publicKey, boolean Base64Encode,
                                                             String token, int appId) {
        String xy = publicKey.startsWith("04") && publicKey.length() == 130 ? publicKey.substring(2) : publicKey;
        return encode(sm2(xy, text.getBytes(StandardCharsets.UTF_8)), Base64Encode);
    }

    private static byte[] sm3(String key, String text) {
        byte[] input = (key + text).getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /** SM2 (curve sm2p256v1, C1C2C3) to the public point given as hex X || Y. */
    private static byte[] sm2(String xyHex, byte[] data) {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
        ECPoint point = curve.getCurve().decodePoint(Hex.decode("04" + xyHex));
        SM2Engine engine = new SM2Engine();
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(point, domain), new SecureRandom()));
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes, boolean base64) {
        return base64 ? java.util.Base64.getEncoder().encodeToString(bytes) : Hex.toHexString(bytes);
    }
}
