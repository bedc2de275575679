/*
 * Checks the licence gate and the encrypted output. A refused key leaves the field with one
 * licence dialog and no keyboard. A licensed field returns typed text encrypted to an SM2 key made
 * in the test, which the test decrypts with the matching private key.
 */
package com.ixdato.safekeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixdato.crypto.ShadowTool;
import com.ixdato.crypto.StatusInfo;
import com.ixdato.safekeyboard.encrypt.EncryptTypeFactory;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

@RunWith(RobolectricTestRunner.class)
public class LicenceAndEncryptionTest {

    /**
     * Puts the static status back to unset, so a register call in one test cannot leak into the
     * next.
     */
    @After
    public void tearDown() {
        Keys.unregister();
    }

    @Test
    public void keysAreRefusedAndAnUnregisteredTapShowsOneLicenceDialog() {
        // An empty key is answered with -6 and its own text before any key is checked.
        StatusInfo empty = NKeyBoardTextField.setNlicenseKey("");
        assertEquals(-6, empty.getStatusCode());
        assertEquals("授权码为空", empty.getStatusDescribe());

        StatusInfo refused = NKeyBoardTextField.setNlicenseKey("ANY-KEY");
        assertEquals(ShadowTool.REFUSED, refused.getStatusCode());
        // The refused description is also what IxdaToConfig keeps for later display.
        assertEquals(refused.getStatusDescribe(), IxdaToConfig.getStatusInfo());

        NKeyBoardTextField field = Keys.field(Keys.activity());
        assertTrue(!field.hasInitConfig());
        field.setNKeyboardEncryptionID(true);
        // Two taps still raise only one dialog. It shows the refused description, and the keyboard
        // stays hidden.
        field.performClick();
        field.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(refused.getStatusDescribe(), shadowOf(dialog).getMessage().toString());
        assertTrue(!field.keyboardIsShow());
    }

    /**
     * Domain parameters of the named sm2p256v1 curve, used to generate the test's key pair.
     */
    private static ECDomainParameters sm2Domain() {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        return new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
    }

    /**
     * false selects decryption. The SM2Engine's default ciphertext layout must match what the
     * field produces, or processBlock throws InvalidCipherTextException.
     */
    private static byte[] decrypt(ECPrivateKeyParameters key, String hex) throws Exception {
        SM2Engine engine = new SM2Engine();
        engine.init(false, key);
        byte[] data = Hex.decode(hex);
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * Registers, shows the keyboard, turns on key encryption and types 1234. The encryption type
     * is left unset for each caller to choose.
     */
    private static NKeyBoardTextField typed1234() {
        Keys.register();
        NKeyBoardTextField field = Keys.field(Keys.activity());
        field.performClick();
        ShadowLooper.idleMainLooper();
        field.setNKeyboardKeyEncryption(true);
        Keys.type(field, "1", "2", "3", "4");
        return field;
    }

    @Test
    public void typedValueComesBackEncryptedToTheGivenKey() throws Exception {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(sm2Domain(), new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        ECPublicKeyParameters pub = (ECPublicKeyParameters) pair.getPublic();
        ECPrivateKeyParameters priv = (ECPrivateKeyParameters) pair.getPrivate();
        // X and Y go in as separate hex strings for the XY type, while the public-key type below
        // takes the whole uncompressed point.
        String x = Hex.toHexString(pub.getQ().getAffineXCoord().getEncoded());
        String y = Hex.toHexString(pub.getQ().getAffineYCoord().getEncoded());

        NKeyBoardTextField field = typed1234();
        try {
            // With no encryption type set, reading the value throws a RuntimeException.
            field.getNKeyboardText();
            fail("no encryption type set");
        } catch (RuntimeException expected) {
        }

        field.setNKeyboardEncryptTypeData(EncryptTypeFactory.generatePubKeySm2EncryptionType(
                Hex.toHexString(pub.getQ().getEncoded(false)), false, "", 0));
        // fillAlgo 0 adds no fill, so decryption returns exactly the four typed bytes.
        assertEquals("1234", new String(decrypt(priv, field.getNKeyboardText()), StandardCharsets.UTF_8));

        field.setNKeyboardEncryptTypeData(EncryptTypeFactory.genereateIrreversibleXYSm2EncryptionType(x, y, false, "", "salt"));
        // The expected value is the 32-byte SM3 hash of "salt" followed by "1234". The field sends
        // it SM2-encrypted instead of the text.
        byte[] hash = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        byte[] input = "salt1234".getBytes(StandardCharsets.UTF_8);
        sm3.update(input, 0, input.length);
        sm3.doFinal(hash, 0);
        assertArrayEquals(hash, decrypt(priv, field.getNKeyboardText()));
    }

    @Test
    public void loginAndTradeTypesThrowOnTheMainBranch() {
        // fail() throws AssertionError, not a RuntimeException, so this catch cannot hide a
        // factory that returns normally.
        try {
            EncryptTypeFactory.genereateLoginEncryptionType("x", "y", false, "");
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            EncryptTypeFactory.generateTradeEncryptionType("x", "y", false, "");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
