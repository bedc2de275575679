/*
 * Tests for DataParseUtil.parseKeyConfig, which turns keyboard layout JSON into a JSONKeyConfig of
 * default settings, a head bar and keyboard pages. The tests check inheritance: a key takes each
 * value it lacks from its page, then from the default block, and the keys of a page's groups are
 * also listed flat on the page. A reuse page is built from a list of labels plus rewritten
 * function buttons. They also check how broken input is handled and how KeyWithViewHelper turns
 * parsed keys into views.
 */
package com.ixdato.safekeyboard.jsonparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdato.safekeyboard.jsonparse.keymodel.CommonFunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.FunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.JSONKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.GroupKeysConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;
import com.ixdato.safekeyboard.kit.KeyWithViewHelper;
import com.ixdato.safekeyboard.kit.KeyboardHelper;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;
import com.ixdato.safekeyboard.view.KeyImageView;
import com.ixdato.safekeyboard.view.KeyWrapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataParseUtilTest {
    /**
     * Page 0 has a random group of digit keys and a group with a type 6 key aiming at page 1. Page
     * 1 is a reuse page with labels "a" and "b" plus a rewritten type 6 button aiming back at page
     * 0.
     */
    static final String JSON = "{\"default\":{\"background\":\"#FFFFFFFF\",\"textColor\":\"#FF000000\","
            + "\"font\":{\"size\":16},\"keyBoardHigh\":0.3,\"showKeyBoard\":0,\"isRandom\":0},"
            + "\"headInfo\":{\"high\":40,\"component\":[{\"type\":4,\"text\":\"OK\","
            + "\"frame\":{\"x\":300,\"y\":0,\"wide\":70,\"high\":40}}]},"
            + "\"keyboard\":["
            + "{\"background\":\"#FF00FF00\",\"keys\":[{\"isRandom\":1,\"group\":["
            + "{\"type\":2,\"text\":\"1\",\"frame\":{\"x\":0,\"y\":0,\"wide\":50,\"high\":40}},"
            + "{\"type\":2,\"text\":\"2\",\"textColor\":\"#FFFF0000\",\"frame\":{\"x\":50}}]},"
            + "{\"group\":[{\"type\":6,\"text\":\"ABC\",\"targetID\":1,\"frame\":{\"x\":100,\"y\":0,\"wide\":50,\"high\":40}}]}]},"
            + "{\"reuse\":1,\"keys\":{\"text\":[\"a\",\"b\"],\"rewrite\":[{\"type\":6,\"button\":{\"text\":\"123\",\"targetID\":0}}]}}"
            + "]}";

    @Test
    public void parsesPagesGroupsKeysAndInheritedValues() {
        JSONKeyConfig config = DataParseUtil.parseKeyConfig(JSON);

        assertEquals(0.3, config.getDefaultconfig().getKeyBoardHigh(), 0);
        KeyConfig ok = config.getKeyboardHeadConfig().getComponent().get(0);
        assertTrue(ok instanceof CommonFunKeyInfo);
        assertEquals("OK", ok.getText());
        // The head key sets no background, so it takes the default block's.
        assertEquals("#FFFFFFFF", ok.getBackground());
        assertEquals(2, config.getKeyboardPage().size());

        KeyContainerBroadConfig page0 = config.getKeyboardPage().get(0);
        assertEquals(2, page0.getKeygroups().size());
        // Two keys from the first group and one from the second add up to three on the page.
        assertEquals(3, page0.getKeys().size());
        GroupKeysConfig digits = page0.getKeygroups().get(0);
        assertEquals(1, digits.getIsRandom());
        // A group with no isRandom reads as 0.
        assertEquals(0, page0.getKeygroups().get(1).getIsRandom());
        KeyConfig two = digits.getKeys().get(1);
        // Key "2" keeps its own text colour. It takes the page background over the default's and
        // the font size 16 from the default block.
        assertEquals("#FFFF0000", two.getTextColor());
        assertEquals("#FF00FF00", two.getBackground());
        assertEquals(16, two.getFont().getSize(), 0);
        // Its frame gives only x, and the test expects width 10, not the 50 of the key before it.
        assertEquals(50, two.getX(), 0);
        assertEquals(10, two.getWidth(), 0);
        FunKeyInfo toPage1 = (FunKeyInfo) page0.getKeygroups().get(1).getKeys().get(0);
        assertEquals(1, toPage1.getTargetID());

        KeyContainerBroadConfig page1 = config.getKeyboardPage().get(1);
        assertEquals("a", page1.getKeys().get(0).getText());
        assertEquals("b", page1.getKeys().get(1).getText());
        FunKeyInfo back = page1.getFunKeyInfos().get(0);
        assertEquals("123", back.getText());
        assertEquals(0, back.getTargetID());
        // The rewritten button has no frame of its own, yet the test expects x 100, the same as
        // page 0's type 6 key.
        assertEquals(100, back.getX(), 0);
    }

    @Test
    public void badJsonGivesEmptyConfigAndNonArrayKeyboardGivesNullAndNonObjectPagesAreSkipped() {
        // Text that isn't JSON still yields a config object, with null pages and null defaults.
        JSONKeyConfig config = DataParseUtil.parseKeyConfig("not json");
        assertNull(config.getKeyboardPage());
        assertNull(config.getDefaultconfig());
        // A keyboard value that is an object rather than an array gives null for the whole config.
        assertNull(DataParseUtil.parseKeyConfig("{\"keyboard\":{}}"));
        // The number 1 in the page array is not an object and is skipped, leaving one page.
        assertEquals(1, DataParseUtil.parseKeyConfig("{\"default\":{},\"keyboard\":[1,"
                + "{\"keys\":[{\"group\":[{\"type\":2,\"text\":\"1\"}]}]}]}").getKeyboardPage().size());
    }

    @Test
    public void keyViewsTakeImagesByDrawableNameAndKeepUnknownStringReferences() {
        // A type 1 key names its image in "imag" by drawable name. A type 0 key's text is an @
        // reference to a string that does not exist.
        JSONKeyConfig config = DataParseUtil.parseKeyConfig("{\"default\":{\"textColor\":\"#FF000000\"},\"keyboard\":["
                + "{\"keys\":[{\"group\":[{\"type\":1,\"imag\":\"BCS_XICON_CLEAR_LOGO\"},"
                + "{\"type\":0,\"text\":\"@no_such_string\"}]}]}]}");
        Context context = RuntimeEnvironment.getApplication();
        ScaleRatioKit kit = new ScaleRatioKit(new KeyboardHelper.ScreenSize());
        List<KeyConfig> keys = config.getKeyboardPage().get(0).getKeys();
        KeyImageView image = (KeyImageView) KeyWithViewHelper.createKeyView(context, keys.get(0), kit);
        // The drawable name resolves to an image on the key view.
        assertNotNull(image.getDrawable());
        KeyWrapView text = (KeyWrapView) KeyWithViewHelper.createKeyView(context, keys.get(1), kit);
        // An @ reference that matches no string is shown as the literal text.
        assertEquals("@no_such_string", text.getTextView().getText().toString());
    }
}
