/*
 * Builds demo keyboard views from a bundled asset for testing. createKeyBoardView reads and parses
 * the asset into a JSONKeyConfig and sets up a ScaleRatioKit from the display size. It then adds
 * one key view per key of the first page, or one per header component, to a FrameLayout. The body
 * and head entry points differ only in that flag.
 */
package com.ixdato.safekeyboard.test;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.jsonparse.DataParseUtil;
import com.ixdato.safekeyboard.jsonparse.keymodel.JSONKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;
import com.ixdato.safekeyboard.kit.KeyWithViewHelper;
import com.ixdato.safekeyboard.kit.IxdatoTool;
import com.ixdato.safekeyboard.kit.KeyboardHelper;
import com.ixdato.safekeyboard.kit.ScaleRatioKit;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TestFactory {

    /**
     * Only an IOException is turned into null; other exceptions are not caught here.
     */
    private static JSONKeyConfig generateKeyBoardFromAssets(Context context, String jsonPath) {
        try {
            String jsonKeyText = DataParseUtil.readAssetText(context,jsonPath);
            JSONKeyConfig jsonKeyInfo = DataParseUtil.parseKeyConfig(jsonKeyText);

            ILove.debug("TestFactory","jsonKeyInfo:" + jsonKeyInfo);
            return jsonKeyInfo;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static FrameLayout createKeyBoardBodyView(Context context){
        return createKeyBoardView(context,true);
    }
    public static FrameLayout createKeyBoardHeadView(Context context){
        return createKeyBoardView(context,false);
    }

    private final static String TAG = "TestFactory";

    /**
     * Builds a test view from the asset ixdato/ixdato.bin, holding either page 0 of the body
     * or the header. If parsing fails, it shows a red error text instead.
     */
    public static FrameLayout createKeyBoardView(Context context,boolean body){

        FrameLayout layout = new FrameLayout(context);//初始化布局控件

        // 获取设备的宽度和高度（自动适配）
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        KeyboardHelper.ScreenSize size = new KeyboardHelper.ScreenSize();
        size.width = widthPixels;
        size.height = heightPixels;
        // The single-argument constructor leaves smartScreenHeight at 0, so updateSize must run
        // before any key is sized. The portrait check is passed in as the ratioEnabled flag.
        ScaleRatioKit scaleRatioKit = new ScaleRatioKit(size);
        scaleRatioKit.updateSize(size, IxdatoTool.isPortrait(context));


        //定义布局控件的宽高
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // The asset is the file ixdato.bin inside the folder named by
        // KEYBOARD_FILE_FROM_ASSETS_DEFAULT.
        JSONKeyConfig jsonKeyInfo = generateKeyBoardFromAssets(context, IxdaToConfig.KEYBOARD_FILE_FROM_ASSETS_DEFAULT + File.separator +"ixdato.bin");
        if(jsonKeyInfo!=null){
            // insertBody's false result for a bad page is ignored here, so the layout is returned
            // empty in that case.
            if(body)
                insertBody(layout, scaleRatioKit, jsonKeyInfo,0);
            else
                insertHeader(layout, scaleRatioKit, jsonKeyInfo,0);
        }else{
            TextView textView = new TextView(context);
            textView.setText("插入失败,json错误");
            textView.setTextColor(Color.RED);
            layout.addView(textView);
        }

        return layout;
    }

    /**
     * 键盘顶部
     * @param scaleRatioKit
     * @param keyInfo
     * */
    private static void insertHeader(FrameLayout insertLayout,ScaleRatioKit scaleRatioKit, JSONKeyConfig keyInfo,int currPage) {
        KeyBoardHeaderConfig keyHeaderConfig = keyInfo.getKeyboardHeadConfig();
        // A missing header config or any non-zero hidden value adds no views. currPage is not used
        // for the header.
        if (keyHeaderConfig == null || keyHeaderConfig.getHidden() != 0) {
            return;
        }

        List<KeyConfig> component = keyHeaderConfig.getComponent();
        for (KeyConfig key : component) {
            insertLayout.addView(KeyWithViewHelper.createKeyView(
                    insertLayout.getContext(),
                    key,
                    scaleRatioKit));
        }
    }

    /**
     * 键盘主体
     *
     * @param jsonKeyInfo 键盘的json配置
     * @param currPage    当前要显示的是第几页
     */
    private static boolean insertBody(FrameLayout insertLayout, ScaleRatioKit scaleRatioKit, JSONKeyConfig jsonKeyInfo, int currPage) {
        List<KeyContainerBroadConfig> keyboardPage = jsonKeyInfo.getKeyboardPage();
        // Example: with 3 pages, currPage 3 fails the range check and logs maxIndex:3,expect
        // index: 3.
        if (keyboardPage == null || keyboardPage.isEmpty()
                || currPage >= keyboardPage.size() || currPage < 0) {
            ILove.error(TAG ,
                    "load keyboardpage fail maxIndex:" + (keyboardPage == null ? "null" : keyboardPage.size())
                            + ",expect index: " + currPage);
            return false;
        }


        // The current index is recorded on the config before the page is fetched, so it is updated
        // even if that page entry is null.
        jsonKeyInfo.setCurrentIndex(currPage);
        KeyContainerBroadConfig layer = keyboardPage.get(currPage);
        if (layer == null) {
            return false;
        }

        List<KeyConfig> keys = layer.getKeys();
        // Each key becomes its own child of the FrameLayout, in list order, so later keys draw
        // above earlier ones where they overlap.
        for (KeyConfig key : keys) {
            insertLayout.addView(KeyWithViewHelper.createKeyView(
                    insertLayout.getContext(),
                    key,
                    scaleRatioKit));
        }

        return true;
    }


}
