/*
 * Robolectric tests run with native graphics, so views really render and pixels can be sampled.
 * The draw helper measures and lays out a parent at an exact size and paints it over white.
 * assertMostly compares colours with room for blurred edges. The tests check the TestFactory
 * preview keyboard's layout and that a shadowed key's shadow is painted by its ShadowParentView.
 * They cover ShadowChildView set up from XML attributes and from code, and drawing of the key view
 * types.
 */
package com.ixdato.safekeyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdato.safekeyboard.Keys;
import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.R;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.kit.KeyboardHelper;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;
import com.ixdato.safekeyboard.test.TestFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowViewsTest {

    /**
     * Runs after every test, including ones that never call Keys.register.
     */
    @After
    public void tearDown() {
        Keys.unregister();
    }

    /**
     * Pins the parent to width by height with EXACTLY specs and lays it out at the origin. It then
     * draws into a bitmap cleared to white, so any pixel still white was left unpainted.
     */
    private static Bitmap draw(ViewGroup parent, int width, int height) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        parent.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Each channel within 64 of the expected colour's: blurred shadow edges are not exact. */
    private static void assertMostly(int expected, int actual) {
        // Alpha is not compared; on failure the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 64
                && Math.abs(Color.green(expected) - Color.green(actual)) < 64
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 64);
    }

    @Test
    public void testFactoryPreviewsTheShippedKeyboard() {
        Activity activity = Keys.activity();
        FrameLayout body = TestFactory.createKeyBoardBodyView(activity);
        // Each of the 13 children must have a positive fixed height.
        assertEquals(13, body.getChildCount());
        for (int i = 0; i < body.getChildCount(); i++) {
            assertTrue(body.getChildAt(i).getLayoutParams().height > 0);
        }
        Keys.key(body, "1");
        Keys.key(body, "ABC");
        // The height is left UNSPECIFIED, so the body must report a positive height of its own at
        // width 1080.
        body.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(body.getMeasuredHeight() > 0);
        FrameLayout head = TestFactory.createKeyBoardHeadView(activity);
        assertEquals(2, head.getChildCount());
        Keys.key(head, "完成");
    }

    @Test
    public void keysWithAShadowAreDrawnWithItByTheirParent() {
        Keys.register();
        NKeyBoardTextField field = Keys.field(Keys.activity());
        // The config gives a green shadow, offset 6 px right and down, and one key 100 by 100 at
        // 50,50. reloadConfigFromJSONStr must report success.
        assertTrue(field.reloadConfigFromJSONStr("{\"default\":{\"background\":\"#FFFFFFFF\",\"textColor\":\"#FF000000\","
                + "\"viewBackground\":\"#FFFFFFFF\",\"font\":{\"size\":16},\"keyBoardHigh\":0.4,"
                + "\"shadow\":{\"color\":\"#FF00FF00\",\"alpha\":1,\"size\":2,\"offset\":{\"x\":6,\"y\":6}}},"
                + "\"keyboard\":[{\"keys\":[{\"group\":[{\"type\":2,\"text\":\"1\","
                + "\"frame\":{\"x\":50,\"y\":50,\"wide\":100,\"high\":100}}]}]}]}"));
        ShadowParentView body = (ShadowParentView) field.getKeyBoardBody();
        View key = body.getChildAt(0);
        // The key view holds a shadow helper, and the config must have switched it on.
        assertTrue(((IShadowHolder) key).getShadowHelper().isEnabled());

        Bitmap bitmap = draw(body, 400, 400);
        // Two pixels past the key's bottom-right corner lies inside the 6 px shadow offset, so the
        // parent must have painted green there.
        assertMostly(Color.GREEN, bitmap.getPixel(key.getRight() + 2, key.getBottom() + 2));
    }

    @Test
    public void shadowChildViewTakesItsLookFromXmlOrCodeAndIsDrawnByItsParent() {
        Activity activity = Keys.activity();
        // Attributes: a blue fill with corner radius 4 px, and a red shadow offset 8 px right and
        // down with a 1 px blur.
        ShadowChildView child = new ShadowChildView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.viewColor, "#FF0000FF")
                .addAttribute(R.attr.ixdatoShadowColor, "#FFFF0000")
                .addAttribute(R.attr.shadowX, "8px")
                .addAttribute(R.attr.shadowY, "8px")
                .addAttribute(R.attr.shadowRadius, "1px")
                .addAttribute(R.attr.viewRadius, "4px")
                .build());
        GradientDrawable background = (GradientDrawable) child.getBackground();
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());
        assertEquals(4, background.getCornerRadius(), 0);

        ShadowParentView parent = new ShadowParentView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 50;
        params.topMargin = 50;
        parent.addView(child, params);
        Bitmap bitmap = draw(parent, 300, 300);
        // The child covers 50 to 149 in both axes, and its shadow is shifted 8 px to 58 to 157. So
        // (154,154) is shadow only and should be red, while (100,100) is inside the child and
        // exactly blue.
        assertMostly(Color.RED, bitmap.getPixel(154, 154));
        assertEquals(Color.BLUE, bitmap.getPixel(100, 100));

        // A child with no attributes still casts a default shadow. (150,150) is just past its
        // bottom-right corner, so the pixel must not be white.
        child = new ShadowChildView(activity);
        parent.removeAllViews();
        parent.addView(child, params);
        assertNotEquals(Color.WHITE, draw(parent, 300, 300).getPixel(150, 150));
        // A colour set in code replaces the default: the red channel must beat green by more than
        // 64.
        child.setShadowColor(Color.RED);
        int red = draw(parent, 300, 300).getPixel(150, 150);
        assertTrue(Integer.toHexString(red), Color.red(red) > Color.green(red) + 64);

        // shadowXleft and shadowYTop also spread the shadow 8 px up and left. (45,45), 5 px
        // outside the child's top-left corner, should turn red as well as (154,154).
        ShadowChildView upLeft = new ShadowChildView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ixdatoShadowColor, "#FFFF0000")
                .addAttribute(R.attr.shadowX, "8px")
                .addAttribute(R.attr.shadowY, "8px")
                .addAttribute(R.attr.shadowXleft, "8px")
                .addAttribute(R.attr.shadowYTop, "8px")
                .addAttribute(R.attr.shadowRadius, "1px")
                .build());
        parent.removeAllViews();
        parent.addView(upLeft, params);
        bitmap = draw(parent, 300, 300);
        assertMostly(Color.RED, bitmap.getPixel(154, 154));
        assertMostly(Color.RED, bitmap.getPixel(45, 45));
    }

    @Test
    public void keyViewsDrawTheirTextImageAndBorder() {
        Activity activity = Keys.activity();
        // Text set after applyConfig with a type 2 config must still show.
        KeyTextView view = new KeyTextView(activity);
        view.setText("6");
        KeyConfig config = new KeyConfig();
        config.setType(2);
        view.applyConfig(config, new ScaleRatioKit(new KeyboardHelper.ScreenSize()));
        view.setText("7");
        assertEquals("7", view.getText().toString());
        // The key image background fills the view, so a pixel near the corner is exactly blue.
        view.setKeyImageBackgroud(new ColorDrawable(Color.BLUE));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        assertEquals(Color.BLUE, draw(parent, 100, 100).getPixel(2, 2));

        // A wrap view with a green shadow set through its helper is only drawn, not checked; the
        // test requires only that drawing it succeeds.
        ShadowKeyWrapView wrap = new ShadowKeyWrapView(activity);
        wrap.setBackgroundColor(Color.WHITE);
        wrap.getShadowHelper().setShadow(2, 6, 0, Color.GREEN);
        parent.removeAllViews();
        parent.addView(wrap, new FrameLayout.LayoutParams(100, 100));
        draw(parent, 100, 100);
    }
}
