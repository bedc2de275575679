/*
 * Drives a licensed field through its built-in asset keyboard: showing and hiding, typing and
 * deleting, pages, key options, accessibility, header and JSON config, async loading, dialogs and
 * scrolling. Each test gets a fresh activity and field from setUp and idles the paused looper
 * before asserting.
 */
package com.ixdato.safekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdato.safekeyboard.interfaces.EnterCharacterListener;
import com.ixdato.safekeyboard.interfaces.KeyBoardListener;
import com.ixdato.safekeyboard.jsonparse.keymodel.CommonFunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.values.ValueFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class NKeyBoardTextFieldTest {
    Activity activity;
    NKeyBoardTextField field;

    @Before
    public void setUp() {
        Keys.register();
        activity = Keys.activity();
        field = Keys.field(activity);
    }

    @After
    public void tearDown() {
        Keys.unregister();
    }

    /**
     * Taps, then idles, so the keyboard is on screen when this returns.
     */
    private void show() {
        field.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapShowsKeyboardAndBackOrFocusLossHidesIt() {
        final List<String> events = new ArrayList<>();
        field.setKeyBoardListener(new KeyBoardListener() {
            public void onKey(int value) { events.add("key" + value); }
            public void onDismiss(DialogInterface dialog) { events.add("dismiss"); }
            public void onShow(DialogInterface dialog) { events.add("show"); }
            public void onConfigLoadSucc() { events.add("loaded"); }
            public boolean onCompleteKeyboardKeepShow() { return false; }
        });
        // onConfigLoadSucc fires during this reload, which is why "loaded" comes first in the
        // event list.
        assertTrue(field.reloadConfigFromAsset());

        show();
        assertTrue(field.keyboardIsShow());
        assertEquals(2, field.getKeyBoardHeader().getChildCount());
        assertEquals(13, field.getKeyBoardBody().getChildCount());
        // Delete on an empty value still reaches onKey, with value 5.
        Keys.type(field, "删除");

        // Back sent to the field hides the keyboard and fires onDismiss; focus moving to another
        // EditText below does the same.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(field.keyboardIsShow());

        field.showNKeyboard();
        EditText other = new EditText(activity);
        ((ViewGroup) field.getParent()).addView(other);
        other.requestFocus();
        ShadowLooper.idleMainLooper();
        assertFalse(field.keyboardIsShow());
        // The trace is: load, first show, delete (5), back, showNKeyboard, focus loss.
        assertEquals("[loaded, show, key5, dismiss, show, dismiss]", events.toString());
        // The system soft keyboard stays off when the field gets focus.
        assertFalse(field.getShowSoftInputOnFocus());
    }

    @Test
    public void keysTypeDeleteClearAndStopAtMaxLength() {
        show();
        Keys.type(field, "1", "2", "3");
        // The field shows one mask character per key, while getNKeyboardText returns the real
        // value.
        assertEquals("***", field.getText().toString());
        assertEquals("123", field.getNKeyboardText());
        Keys.type(field, "删除");
        assertEquals("12", field.getNKeyboardText());
        assertEquals(2, field.getNKeyboardTextLength());
        Keys.type(field, "3", "4", "5");
        View delete = Keys.key(field.getKeyBoardBody(), "删除");
        // Holding delete repeats: within 450 ms, 12345 goes back to 12.
        Keys.down(delete);
        idleFor(450);
        assertEquals("12", field.getNKeyboardText());
        // A tap deletes one character, so 12 becomes 1; typing 3 then makes 13.
        Keys.press(delete);
        Keys.type(field, "3");
        Keys.down(delete);
        // ACTION_CANCEL stops the repeat, so 13 loses one character and is still 1 after the wait.
        Keys.touch(delete, MotionEvent.ACTION_CANCEL);
        idleFor(450);
        assertEquals("1", field.getNKeyboardText());
        Keys.type(field, "清空");
        assertEquals("", field.getNKeyboardText());

        // With a maximum of 2, the third digit is dropped: typing 4, 5, 6 gives 45.
        field.setNKeyboardMaxInputLength(2);
        Keys.type(field, "4", "5", "6");
        assertEquals("45", field.getNKeyboardText());

        field.clearNkeyboard();
        // Plaintext mode shows the real character instead of a mask.
        field.setNKeyboardShowPlaintext(true);
        Keys.type(field, "7");
        assertEquals("7", field.getText().toString());

        field.setNKeyboardText("9");
        assertEquals("9", field.getNKeyboardText());
        field.presetText("8");
        assertEquals("8", field.getNKeyboardText());
    }

    @Test
    public void switchCaseAndCloseKeysChangePagesAndHide() {
        show();
        // Two pages: the digit page at index 0, and the 字母 page that ABC opens at index 1.
        assertEquals(2, field.getKeyBoardCount());
        Keys.type(field, "ABC");
        assertEquals(1, field.getCurrentKeyboardIndex());
        assertEquals("字母", field.getKeyboardRemark(1));
        // 大写 makes Q type a capital Q, and 空格 adds a space, giving "Q ".
        Keys.type(field, "大写", "Q", "空格");
        assertEquals("Q ", field.getNKeyboardText());
        Keys.type(field, "123");
        assertEquals(0, field.getCurrentKeyboardIndex());

        // Returns true for a valid index and opens that page; 收起 then hides the keyboard.
        assertTrue(field.setNkeyboardType(1));
        Keys.type(field, "收起");
        assertFalse(field.keyboardIsShow());

        show();
        final boolean[] keep = {true};
        field.setKeyBoardListener(new KeyBoardListener() {
            public void onKey(int value) { }
            public void onDismiss(DialogInterface dialog) { }
            public void onShow(DialogInterface dialog) { }
            public void onConfigLoadSucc() { }
            public boolean onCompleteKeyboardKeepShow() { return keep[0]; }
        });
        // 完成 hides the keyboard only when onCompleteKeyboardKeepShow returns false.
        Keys.press(Keys.key(field.getKeyBoardHeader(), "完成"));
        assertTrue(field.keyboardIsShow());
        keep[0] = false;
        Keys.press(Keys.key(field.getKeyBoardHeader(), "完成"));
        assertFalse(field.keyboardIsShow());
    }

    /**
     * Packs each digit key's margins into one number, left times 10000 plus top. For example, left
     * 120 and top 45 give 1200045. Pairs stay distinct while top is under 10000; the order follows
     * 1234567890.
     */
    private List<Integer> digitMargins() {
        List<Integer> margins = new ArrayList<>();
        for (String digit : "1234567890".split("")) {
            View key = Keys.key(field.getKeyBoardBody(), digit);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) key.getLayoutParams();
            margins.add(params.leftMargin * 10000 + params.topMargin);
        }
        return margins;
    }

    @Test
    public void keyOptionsChangeTheKeyboard() {
        show();
        field.setNKeyboardRandom(ValueFactory.buildAllFalse());
        List<Integer> ordered = digitMargins();
        field.setNKeyboardRandom(ValueFactory.buildAllTrue());
        List<Integer> shuffled = digitMargins();
        // Random layout moves digits between positions: the lists differ in order but hold the
        // same positions once sorted.
        assertNotEquals(ordered, shuffled);
        Collections.sort(ordered);
        Collections.sort(shuffled);
        assertEquals(ordered, shuffled);
        field.setNKeyboardTouchBackground(ValueFactory.buildAllFalse());
        assertFalse(field.currentIsLight());

        field.setNKeyboardPreviewFocus(ValueFactory.buildAllTrue());
        // With preview on, holding 5 shows a popup whose TextView reads 5.
        Keys.down(Keys.key(field.getKeyBoardBody(), "5"));
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        assertEquals("5", ((TextView) preview.getContentView()).getText().toString());
        field.hideNKeyboard();
        show();
        // After hide and show, the same PopupWindow is reused for 6, attached with the keyboard
        // body's window token.
        Keys.down(Keys.key(field.getKeyBoardBody(), "6"));
        assertTrue(preview.isShowing());
        assertEquals(field.getKeyBoardBody().getWindowToken(),
                ((WindowManager.LayoutParams) preview.getContentView().getRootView().getLayoutParams()).token);

        field.setKeyboardHigh(300);
        field.setNkeyboardType(0);
        // After setKeyboardHigh(300) and a page change, the body's grandparent is 300 px tall.
        assertEquals(300, ((View) field.getKeyBoardBody().getParent().getParent()).getLayoutParams().height);
    }

    @Test
    public void talkBackClicksTypeAndDelete() {
        AccessibilityServiceInfo talkBack = new AccessibilityServiceInfo();
        // Installs an enabled accessibility service whose settings activity name is TalkBack's
        // before the keyboard shows.
        ReflectionHelpers.setField(talkBack, "mSettingsActivityName", "com.android.talkback.TalkBackPreferencesActivity");
        ShadowAccessibilityManager accessibility = shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE));
        accessibility.setEnabled(true);
        accessibility.setEnabledAccessibilityServiceList(Collections.singletonList(talkBack));
        show();
        field.setNkeyboardType(0);
        // Accessibility clicks type like taps: 1, 2, then delete leaves 1.
        for (String text : new String[] {"1", "2", "删除"}) {
            Keys.key(field.getKeyBoardBody(), text).performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        assertEquals("1", field.getNKeyboardText());
    }

    @Test
    public void clearIconClearsAndUserHeaderReplacesHeader() {
        show();
        Keys.type(field, "1");
        field.setEditClearIcon(true);
        // With text present, the clear icon sits at compound drawable index 2, the right side.
        assertTrue(field.getCompoundDrawables()[2] != null);
        long now = android.os.SystemClock.uptimeMillis();
        // An ACTION_UP 5 px inside the right padding edge, at mid height, hits the icon. It clears
        // the value, and the icon goes away with the text.
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                field.getWidth() - field.getPaddingRight() - 5, field.getHeight() / 2f, 0));
        assertEquals("", field.getNKeyboardText());
        assertTrue(field.getCompoundDrawables()[2] == null);

        CommonFunKeyInfo title = new CommonFunKeyInfo();
        title.setText("Title");
        title.setTextColor("#FF000000");
        ArrayList<CommonFunKeyInfo> header = new ArrayList<>();
        header.add(title);
        KeyBoardHeaderConfig headerConfig = new KeyBoardHeaderConfig();
        headerConfig.setViewBackground("#FFFFFFFF");
        // On the next reload, a user header with one title key replaces the asset header, so the
        // header holds a single child.
        field.setKeyboardHeader(headerConfig, header);
        assertTrue(field.reloadConfigFromAsset());
        assertEquals(1, field.getKeyBoardHeader().getChildCount());
        // Keys.key throws if no key reads Title, so this call is itself the check.
        Keys.key(field.getKeyBoardHeader(), "Title");
    }

    @Test
    public void passwordRulesMatchPolicies() {
        show();
        field.setNKeyboardMinInputLength(2);
        final List<Integer> told = new ArrayList<>();
        field.setOnEnterCharacterListener(new EnterCharacterListener() {
            public void onEnterCharacter(int type) { told.add(type); }
        });
        // Policy 1 accepts digits only.
        field.addValidationPolicy(1, "^[0-9]+$");
        Keys.type(field, "1");
        // One digit is under the minimum of 2 and reads 10100; once 12 matches policy 1, the
        // strength is that id.
        assertEquals(10100, field.getNKeyboardStrength());
        Keys.type(field, "2");
        assertEquals(1, field.getNKeyboardStrength());
        // The listener received the same two values, in key order.
        assertEquals("[10100, 1]", told.toString());
        assertTrue(field.isNKeyboardContain("2"));
        assertFalse(field.isNKeyboardContain("9"));
        assertEquals("^[0-9]+$", field.removeValidationPolicy(1));
        assertFalse(field.getAllValidationPolicy().containsKey(1));
    }

    @Test
    public void reusedPageTakesLayoutWithNewTextsAndRewrittenKey() {
        // Page 0 has key 1 at x 10 and a type 6 key, abc, leading to page 1. Page 1 reuses page
        // 0's layout, relabels its first key x, and rewrites the type 6 key to 123, leading back
        // to 0.
        String json = "{\"default\":{\"background\":\"#FFFFFFFF\",\"textColor\":\"#FF000000\",\"font\":{\"size\":16},"
                + "\"viewBackground\":\"#FFCCCCCC\",\"keyBoardHigh\":0.3},\"keyboard\":["
                + "{\"keys\":[{\"group\":[{\"type\":2,\"text\":\"1\",\"frame\":{\"x\":10,\"y\":0,\"wide\":50,\"high\":40}},"
                + "{\"type\":6,\"text\":\"abc\",\"targetID\":1,\"frame\":{\"x\":100,\"y\":0,\"wide\":50,\"high\":40}}]}]},"
                + "{\"reuse\":1,\"keys\":{\"text\":[\"x\"],\"rewrite\":[{\"type\":6,\"button\":{\"text\":\"123\",\"targetID\":0}}]}}]}";
        assertTrue(field.reloadConfigFromJSONStrAndShow(json));
        Keys.type(field, "abc");
        assertEquals(1, field.getCurrentKeyboardIndex());
        View x = Keys.key(field.getKeyBoardBody(), "x");
        // x sits where 1 was: its left margin is 10 after scaling, within 1 px.
        assertEquals(field.getScaleRatioKit().scaleWidth(10), ((FrameLayout.LayoutParams) x.getLayoutParams()).leftMargin, 1);
        Keys.type(field, "x", "123");
        assertEquals(0, field.getCurrentKeyboardIndex());
        assertEquals("x", field.getNKeyboardText());

        // Text that is not JSON returns false instead of throwing.
        assertFalse(field.reloadConfigFromJSONStr("not json"));
    }

    @Test
    public void fieldFromAttributesLoadsOnlyWhenAskedAndTakesNoPaste() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.json_name, "ixdato.bin")
                .addAttribute(R.attr.autoLoad, "false")
                .build();
        NKeyBoardTextField fromLayout = new NKeyBoardTextField(activity, attrs);
        assertFalse(fromLayout.hasInitConfig());
        // Loads the config named in the attributes, since autoLoad kept it from loading at
        // construction.
        fromLayout.ifNotLoadJsonTry();
        assertTrue(fromLayout.hasInitConfig());
        assertEquals("4.1.1", fromLayout.getVersion());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("secret");
        // Paste from the context menu is ignored; the clipboard text never reaches the field.
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void asyncLoadAppliesTheConfigAndRotationRedraws() {
        // AsyncTask work runs inline on the calling thread; idling the main looper then delivers
        // the result.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) { command.run(); }
        });
        // Drops the loaded config, so the async load has something to do.
        field.destoryNKeyboard();
        assertFalse(field.hasInitConfig());
        field.asyncloadDataFromAsset();
        ShadowLooper.idleMainLooper();
        assertTrue(field.hasInitConfig());
        assertEquals(13, field.getKeyBoardBody().getChildCount());

        int portraitWidth = Keys.key(field.getKeyBoardBody(), "1").getLayoutParams().width;
        // Landscape plus onConfigurationChanged rebuilds the page: still 13 keys, each wider.
        RuntimeEnvironment.setQualifiers("+land");
        field.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(13, field.getKeyBoardBody().getChildCount());
        assertTrue(Keys.key(field.getKeyBoardBody(), "1").getLayoutParams().width > portraitWidth);
    }

    @Test
    public void dialogFieldShowsItsKeyboardFromInsideADialog() {
        Dialog dialog = new Dialog(activity);
        NDialogKeyBoardTextField dialogField = new NDialogKeyBoardTextField(activity);
        dialogField.setDialog(dialog);
        dialogField.setActivity(activity);
        dialog.setContentView(dialogField);
        dialog.show();
        ShadowLooper.idleMainLooper();
        dialogField.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogField.keyboardIsShow());
        // Inside a dialog, the field reports the dialog's window as its window.
        assertTrue(dialogField.getActivityWindow() == dialog.getWindow());
    }

    /**
     * Moves the paused main looper's clock forward by ms, running every task due in that span.
     */
    private void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void softInputModeMovesThePageOnlyWhenAsked() {
        ((FrameLayout.LayoutParams) field.getLayoutParams()).topMargin = 400;
        field.requestLayout();
        field.setSoftInputMode(NKeyBoardTextField.SoftInputMode.SOFT_INPUT_NOT_THING);
        show();
        idleFor(500);
        assertEquals(0, field.getMoveRootView().getScrollY());
        field.hideNKeyboard();

        // This mode scrolls the moving root up while the keyboard shows and back to 0 after it
        // hides; SOFT_INPUT_NOT_THING above leaves it at 0.
        field.setSoftInputMode(NKeyBoardTextField.SoftInputMode.SOFT_INPUT_KEEP_EDIT_VISIBLE);
        field.showNKeyboard();
        idleFor(500);
        assertTrue(field.getMoveRootView().getScrollY() > 0);
        field.hideNKeyboard();
        idleFor(500);
        assertEquals(0, field.getMoveRootView().getScrollY());
    }
}
