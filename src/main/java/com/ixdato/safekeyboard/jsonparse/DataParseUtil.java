/*
 * Turns a keyboard layout JSON string, which may arrive Base64-encrypted, into a JSONKeyConfig
 * tree holding a default config, an optional header with its components, and a list of key pages
 * built from groups of keys. parseKeyConfig drives the work and hands each page to parseKeyPage. A
 * page with a "reuse" value is rebuilt from an earlier page's raw JSON, then patched with its own
 * "text" and "rewrite" entries. Each node gets its parent links before the InitUtil parsers run,
 * so values it does not set can be inherited from its page or from the defaults. UniversalUtil
 * copies one JSON value onto a Java field of the same name by reflection, and copies from a parent
 * object instead when the JSON marks the value as inherited. The static consumeTimer is shared by
 * every call and is only assigned when IxdaToConfig.DEBUG is on.
 */
package com.ixdato.safekeyboard.jsonparse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ixdato.crypto.Tool;
import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.fix.CloneableArrayList;
import com.ixdato.safekeyboard.jsonparse.keymodel.BaseKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.CommonFunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.FunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.JSONKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.DefaultKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.GroupKeysConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyBoardHeaderConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.KeyContainerBroadConfig;
import com.ixdato.safekeyboard.kit.IxdatoTool;
import com.ixdato.safekeyboard.kit.InitUtil;
import com.ixdato.safekeyboard.kit.KeyTypeUtil;
import com.ixdato.safekeyboard.kit.ResourceUtilX;
import com.ixdato.safekeyboard.test.ConsumeTimeUtil;
import com.ixdato.safekeyboard.test.ILove;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParseUtil {
	
    /**
     * Reassigned before each timed step and read once that step ends; it is only touched while
     * IxdaToConfig.DEBUG is true.
     */
    private static ConsumeTimeUtil consumeTimer;

    /**
     * Failures inside one page are reported and skipped rather than thrown. The result is an empty
     * JSONKeyConfig when the text is not valid JSON, and null when "keyboard" is present but is
     * not an array. In every other case the config comes back holding whatever parsed.
     */
    public static JSONKeyConfig parseKeyConfig(String datas) {
		//如果配置的json数据是加密过的就进行解密操作
        //MUST_D_J 为true 或者 数据中不包含 { 且包含 /和 + 就需要解密
        if(IxdaToConfig.MUST_D_J||datas != null && !datas.contains("{") && datas.contains("/") && datas.contains("+")){
            
            // If decryption throws, the error is only reported and datas keeps the encrypted text,
            // which then fails the JSON parse below and yields the empty config.
            try {

                if (IxdaToConfig.DEBUG) {
                    consumeTimer = new ConsumeTimeUtil();
                    consumeTimer.startObj();
                }

                // Replaces datas with the plaintext, so the single JSON parse below serves both
                // encrypted and plain input.
                datas = Tool.decryptFromBase64(datas);

                if (IxdaToConfig.DEBUG) {
                    ILove.logDebug("JSONParseKeybroadUtil", "decrypt json data:consume time" + consumeTimer.endObj() + "ms");
                }

            } catch (Exception e) {
                CommonConstant.reportError(e,"decrypt data fail!");
            }

        }


        // Created before parsing so that every early exit can still return it.
        JSONKeyConfig keyconfig = new JSONKeyConfig();

        JSONObject topObj;
        try {
            if (IxdaToConfig.DEBUG) {
                consumeTimer = new ConsumeTimeUtil();
                consumeTimer.startObj();
            }

            topObj = new JSONObject(datas);

            if (IxdaToConfig.DEBUG) {
                ILove.logDebug("JSONParseKeybroadUtil", "json str to jsonobject consume time" + consumeTimer.endObj() + "ms");
            }

        } catch (JSONException e) {
            CommonConstant.reportError(e,"解析数据错误! code=exception[ " +
                    IxdatoTool.truncateText(datas)+"]授权码状态::"+
                    IxdaToConfig.getStatusCode() + IxdaToConfig.getStatusInfo());
            // Returns an empty config, not null, so callers still receive an object.
            return keyconfig;
        }

        //解析默认配置
        if (topObj.has("default")) {
            // Attached even when "default" is not an object, so later code that passes
            // getDefaultconfig() as a parent gets a blank default in that case.
            DefaultKeyConfig defaultconfig = new DefaultKeyConfig();

            JSONObject defObj = topObj.optJSONObject("default");
            if (defObj != null) {

                //解析外观控制
                InitUtil.parseAppearance(defaultconfig,null ,defObj);

                //解析默认的配置
                InitUtil.parseDefaultKeyConfig(defaultconfig, defObj);
            }

            keyconfig.setDefaultconfig(defaultconfig);
        }


        KeyBoardHeaderConfig keyboardHeadConfig;

        final String headinfo_tag = "headInfo";
        // headInfo wins. accessory is read only when headInfo is missing or is not an object.
        JSONObject headinfoObj = topObj.optJSONObject(headinfo_tag);
        //没有headInfo节点时使用accessory节点
        JSONObject headerinfo = headinfoObj != null ? headinfoObj : topObj.optJSONObject("accessory");


        // 尝试从 headerinfo 中解析头部配置
        if (headerinfo != null) {
            if (IxdaToConfig.DEBUG) {
                consumeTimer = new ConsumeTimeUtil();
                consumeTimer.startObj();
            }

            keyboardHeadConfig = new KeyBoardHeaderConfig();
            // Set first, so the header is already linked to the defaults when the parsers below
            // run.
            keyboardHeadConfig.parent = keyconfig.getDefaultconfig();

            // 解析当前元素外观
            InitUtil.parseAppearance(keyboardHeadConfig, keyconfig.getDefaultconfig(), headerinfo);
            // Height and visibility get a null parent, so they are not inherited from the
            // defaults.
            InitUtil.parseHeightAndVisibility(keyboardHeadConfig, null, headerinfo);

            // 解析键盘整体背景
            UniversalUtil.parseField(keyboardHeadConfig, keyconfig.getDefaultconfig(), headerinfo, "viewBackground");


            // 解析组件列表
            CloneableArrayList<KeyConfig> component = new CloneableArrayList<>();
            // A missing "component" still leaves an empty list on the header (set below). Only a
            // value that is not an array triggers the warning.
            final String component_tag = "component";
            if (headerinfo.has(component_tag)) {
                JSONArray componentJson = headerinfo.optJSONArray(component_tag);
                if (componentJson != null) {
                    for (int i = 0; i < componentJson.length(); i++) {
                        try {
                            // getJSONObject throws for an entry that is not an object. The catch
                            // reports and skips just that entry, so the remaining components still
                            // parse.
                            JSONObject cfg = componentJson.getJSONObject(i);
                            CommonFunKeyInfo temp = new CommonFunKeyInfo();
                            // Components have no group level above them, so both parent links
                            // point at the header.
                            temp.parent = keyboardHeadConfig;
                            temp.parentSecond = keyboardHeadConfig;

                            // 解析当前元素外观
                            InitUtil.parseAppearance(temp, keyboardHeadConfig, cfg);
                            //解析位置和border
                            InitUtil.parseFrameAndContent(temp, keyboardHeadConfig, cfg, null);

		                    InitUtil.parseTextAndImageAlign(cfg, temp);

                            //解析按钮
                            InitUtil.parseTouchImages(temp, null, cfg);

                            // 将解析后的数据添加到 component 列表
                            component.add(temp);
                        } catch (JSONException e) {
                            CommonConstant.reportWarning(e, "无法解析键盘抬头，抬头索引：" + i);
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonConstant.reportWarning("头部找不到component节点!");
                }
            }
            keyboardHeadConfig.setComponent(component);

            keyconfig.setKeyboardHeadConfig(keyboardHeadConfig);

            if (IxdaToConfig.DEBUG) {
                consumeTimer=new ConsumeTimeUtil();

                ILove.logDebug("JSONParseKeybroadUtil","pase headdata consume time"+consumeTimer.endObj()+"ms");
            }

        }


        //解析键盘页
        final String keyboard_tag = "keyboard";

        List<KeyContainerBroadConfig> keypages;

        // The page list is created and attached only when "keyboard" exists. Without that key the
        // method returns the config with no page list.
        if (topObj.has(keyboard_tag)) {
            keypages=new ArrayList<>();
            keyconfig.setKeyboardPage(keypages);
        }
        else {
            keypages=null;
        }

        JSONArray pagesJson;

        if (keypages != null) {

            pagesJson= topObj.optJSONArray(keyboard_tag);

            // A "keyboard" value that is not an array makes the whole result null, which discards
            // the defaults and header already parsed.
            if (pagesJson == null) {
                return null;
            }
        }
        else {
            return keyconfig;
        }


        /*原始jsonslist*/
        ArrayList<JSONObject> keyboard = new ArrayList<>();

        // Each entry is added to the raw list even when it is null, so keyboard.get(n) always
        // returns the n-th JSON page and reuse numbers line up with JSON positions.
        for (int index = 0; index < pagesJson.length(); index++) {

            final JSONObject keyPage = pagesJson.optJSONObject(index);

            if (keyPage == null) {
                CommonConstant.reportError("解析键盘页"+index+"错误!");
            }

            keyboard.add(keyPage);
            //按钮list
            if (keyPage == null || !keyPage.has("keys")) {
                CommonConstant.reportError("index " + index + " not keys");
            } else {

                //不是第一页才允许复用.
                int reuse=index==0?0:JSONFetchUtil.optInt(keyPage,"reuse",0);
                //reuse是从1开始,因此减1
                String mRemark = JSONFetchUtil.optString(keyPage, "remark", "");

                // reuse counts from 1. On page index 2, "reuse":2 gives reuse - 1 = 1, so page
                // index 1 is the source. A value of 0, or no value, parses the page normally. Page
                // 0 always reads 0 and never reuses.
                if (reuse - 1 >= 0) {
                    // This is only reported here. Such a value also fails the bound check below
                    // and ends in the "index out of range" report.
                    if ((reuse - 1) >= (index)) {
                        CommonConstant.reportError("re use fail, reuse index than currentIndex please " +
                                "regulation order,reuseIndex :" + (reuse - 1) + ",currentIndex:" + index);
                    }

                    // Only in debug builds, warns when the source page is itself a reuse page.
                    // What gets re-parsed is the source's raw JSON, not the page built from it.
                    if(IxdaToConfig.DEBUG){
                        JSONObject preObj=pagesJson.optJSONObject(reuse - 1);
                        int preReuse=JSONFetchUtil.optInt(preObj,"reuse",0);
                        //reuse是从1开始,因此减1
                        if (preReuse - 1 >= 0) {
                            CommonConstant.reportError("reused  page " + (reuse - 1)+" it's also resuse type ,resuse index= "+(preReuse - 1));
                        }

                    }

                    // The raw page is read from "keyboard" by JSON index, so the bound is the
                    // count of earlier JSON pages, skipped ones included.
                    if (reuse - 1 >= 0 && (reuse - 1) < index) {


                        try {

                            // Parses the source page's "keys" array but takes appearance, flags
                            // and remark from the current page. The source index is passed only
                            // for warnings. The result is a new page object appended to keypages,
                            // so the patches below leave the source page unchanged.
                            KeyContainerBroadConfig reusePage = parseKeyPage(
                                    keyconfig,
                                    topObj,
                                    keypages, keyboard.get(reuse-1), keyPage, (reuse - 1),
                                    mRemark
                            );
                            // A null result from parseKeyPage throws here, and the catch at the
                            // end of this block reports it as a reuse failure.
                            reusePage.parent=keyconfig.getDefaultconfig();


                            // 获取"keys"节点对应的子JSONObject
                            JSONObject curKeysProperty = JSONFetchUtil.optJSONObject(keyPage,"keys");

                            // On a reuse page "keys" is expected to be an object holding "text"
                            // and "rewrite". If it is not, nothing is patched, but the reused page
                            // stays in keypages.
                            if(curKeysProperty==null){
                                ILove.logWarn("JSONParseKeybroadUtil","keys to jsonobject fail ,index:"+ index);
                            }
                            else {

                                JSONArray keysText = JSONFetchUtil.optJSONArray(curKeysProperty, "text", null);

                                if(keysText==null&&IxdaToConfig.DEBUG)
                                    ILove.logWarn("JSONParseKeybroadUtil","没有定义text,不要替换任何普通按键文本:"+ keyPage.getString("keys"));

                                if (reusePage == null) {
                                    CommonConstant.reportError("re use fail,parse data is empty!");
                                } else {


                                    if (keysText != null && keysText.length() > 0) {

                                        // textIndex moves through "text" only on keys where
                                        // isTypeTwoOrThree is true and isTypeThree is false, in
                                        // page order. With text ["a","b"] and keys K1 (passes), K2
                                        // (fails), K3 (passes), K4 (passes), K1 gets "a" and K3
                                        // gets "b", and K4 keeps its text because the array is
                                        // used up.
                                        int textIndex = 0;

                                        for (int i = 0; i < reusePage.getKeys().size(); i++) {

                                            KeyConfig curkey = reusePage.getKeys().get(i);

                                            // Extra text entries past the last matching key are
                                            // ignored.
                                            if (textIndex >= keysText.length())
                                                break;

                                            if (KeyTypeUtil.isTypeTwoOrThree(curkey.getType())&&(!KeyTypeUtil.isTypeThree(curkey.getType()))) {
                                                curkey.setText(keysText.getString(textIndex));
                                                textIndex++;
                                            }

                                        }


                                    }

                                    //getFunKeyInfos 这里需要防止因为被引用而被重复修改.
                                    //因此记录哪些类型被修改过,防止因为引用的过程中被误修改
                                    List<FunKeyInfo> rewritedList = new ArrayList<>();

                                    //解析重写的功能按键
                                    JSONArray rewrite = JSONFetchUtil.optJSONArray(curKeysProperty, "rewrite");
                                    // Each rewrite entry claims the first unclaimed function key
                                    // of its type, checked with contains on rewritedList. Two
                                    // entries that both name type T therefore rewrite the first
                                    // and the second type-T keys in page order.
                                    if (rewrite != null && rewrite.length() > 0) {

                                        for (int i = 0; i < rewrite.length(); i++) {

                                            JSONObject eachInfo = rewrite.optJSONObject(i);

                                            // An entry that is not an object stops the whole
                                            // rewrite loop (break), so no later entry is applied.
                                            if (eachInfo == null) {
                                                ILove.logWarn("JSONParseKeybroadUtil","没有定义重写,因为没有定义要重写的type,page index:" + index + ",json:" + rewrite + "," +
                                                        "  Value at rewrite index" + i + ",isempty");
                                                break;
                                            }

                                            //解析类型

                                            Pair<Integer,Integer> errorCode =JSONFetchUtil.parseInt(eachInfo,"type");

                                            // Only code 501 lets an entry proceed. Any other code
                                            // also breaks out of the loop and drops the remaining
                                            // entries.
                                            if(errorCode.second!=501){
                                                ILove.logWarn("JSONParseKeybroadUtil","没有定义重写或重写格式错误,因为找不到定义要重写的type,page index:" + index + ",json:" + eachInfo + ",parent:"+ curKeysProperty+"请检查是否在rewrite节点定义了 type");
                                                break;
                                            }

                                            int rewriteType=errorCode.first;


                                            //匹配类型
                                            FunKeyInfo funKey = null;

                                            if (reusePage.getFunKeyInfos() != null) {
                                                for (FunKeyInfo help : reusePage.getFunKeyInfos()) {

                                                    if (help.getType() != rewriteType) {
                                                        continue;
                                                    }

                                                    if (rewritedList.contains(help)) {
                                                        if(IxdaToConfig.DEBUG)
                                                            ILove.logDebug("JSONParseKeybroadUtil","功能按键重写类型比对,此按钮已是被修改的按钮，忽略,类型:" + help.getType() + ",text:" + help.getText());
                                                        continue;
                                                    }
                                                    funKey = help;
                                                    if(IxdaToConfig.DEBUG) {
                                                        ILove.logDebug("JSONParseKeybroadUtil", "功能按键重写类型比对,匹配成功，类型:" + help.getType() + ",text:" + help.getText());
                                                    }

                                                    // The key is claimed as soon as it matches, before
                                                    // the "button" check, so an entry without "button"
                                                    // still uses up that key.
                                                    rewritedList.add(help);

                                                    break;
                                                }

                                                // An unmatched type is reported, and the loop moves
                                                // on to the next entry.
                                                if (funKey == null) {
                                                    CommonConstant.reportError("无法重写功能按键类型，找不到 type: " + rewriteType + ",在第" + index + "页,当前键盘页面重写总数" +
                                                            rewrite.length() + ",json:" + eachInfo + ",parentjson:" + rewrite);
                                                } else {

                                                    JSONObject button =JSONFetchUtil.optJSONObject(eachInfo,"button");
                                                    if (button == null) {
                                                        ILove.logWarn("JSONParseKeybroadUtil","找不到功能按键buton节点 忽略重写类型");
                                                        // Skips to the next rewrite entry and leaves the
                                                        // claimed key unchanged.
                                                        continue;
                                                    }

                                                    Pair<Integer,Integer> errorCode2 =JSONFetchUtil.parseInt(button,"type");

                                                    // The button may change the key's type. Because the
                                                    // key is already in rewritedList, no later entry can
                                                    // claim it again.
                                                    if(errorCode2.second==501){
                                                        //修改为当前的type
                                                        funKey.setType(errorCode2.first);
                                                    }


                                                    // Passes the reused page as the parent, so values
                                                    // the button does not set are inherited from that
                                                    // page rather than from the key's group.
                                                    InitUtil.parseAppearance(funKey,reusePage,button);

                                                    //解析位置和border
                                                    InitUtil.parseFrameAndContent(funKey,reusePage,button,null);

                                                    InitUtil.parseTouchImages(funKey,null,button);

                                                    InitUtil.parseTextAndImageAlign(button,funKey);


                                                }


                                            } else {
                                                CommonConstant.reportError("无法重写功能按键类型，找不到 type: " + rewriteType + ",在第" + index + "页,因为被重写集合中没有功能按键");
                                            }

                                        }//for


                                    }

                                }


                            }

                        } catch (Exception e) {
                            // Catches any exception raised while reusing, including a null page or
                            // a bad text entry. If parseKeyPage succeeded first, the page is
                            // already in keypages.
                            CommonConstant.reportError(e," 无法重用键盘" + (reuse - 1) + ",当前键盘索引" + index + ",错误原因:["+e.getMessage()+"]");
                        }

                    } else {
                        // Reached when reuse - 1 >= index. For example, page index 1 with
                        // "reuse":3 points at index 2, which has not been read yet. The size
                        // printed is keypages.size(), which can be smaller than index when earlier
                        // pages were skipped.
                        CommonConstant.reportError("重用索引错误 重用index超出,list.size="+
                                keypages.size()+" 实际的 index :" +
                                (reuse - 1)+"比list.size大或者小于0,错误所在item:" + (index)
                        );
                    }


                } else {
                    // A normal page passes itself as both key source and appearance source. The
                    // return value is not needed because parseKeyPage has already appended the
                    // page.
                    parseKeyPage(
                            keyconfig,
                            topObj,
                            keypages, keyPage, keyPage, index,
                            mRemark
                    );
                }
            }
        }//for


        // keypages holds only pages that parsed, so after a skipped page a list position no longer
        // equals the JSON position.
        return keyconfig;

    }

    /**
     * 解析键位
     *
     * @param keyboard 整个键盘父类
     * @param topObj   顶层json对象
     * @param keypages 存储解析出的键盘页
     * @param keyPage  键盘页面
     * @param index    位置
     */
    private static KeyContainerBroadConfig parseKeyPage(
            JSONKeyConfig keyboard,
            JSONObject topObj,
            List<KeyContainerBroadConfig> keypages,
            JSONObject keysPage,
            JSONObject keyPage,
            int index,
            String mRemark

    ) {

        // Builds one page from keysPage's "keys" array, using keyPage for appearance and flags.
        // On success the page is appended to keypages and returned. It returns null and appends
        // nothing if "keys" is missing, or if a group entry is not an object or lacks "group".
        KeyContainerBroadConfig pageConfig = new KeyContainerBroadConfig();

        // The parent link is set before the parsers below run, so the page is linked to the
        // defaults while its own values are read.
        pageConfig.parent=keyboard.getDefaultconfig();
		
		// viewBackground is read from the top-level object, not the page, and comes from the
		// defaults when the top level marks it as inherited.
		UniversalUtil.parseField(pageConfig,keyboard.getDefaultconfig(),topObj,"viewBackground");

        InitUtil.parseAppearance(pageConfig,keyboard.getDefaultconfig(),keyPage);

        // Random and preview flags come from keyPage, so a reuse page keeps its own flags while
        // taking its keys from the source page.
        InitUtil.parseRandomAndPreviewFlags(pageConfig,keyboard,keyPage);

        JSONArray keys = keysPage.optJSONArray("keys");

        if (keys == null) {
            CommonConstant.reportWarning("键盘" + index + "页找不到" + "keys");
            // The half-built pageConfig is dropped, and the caller receives null.
            return null;
        }

        CloneableArrayList<KeyConfig> pageKeys = new CloneableArrayList<>();

        // The lists are attached first and filled in place by the loop below.
        pageConfig.setKeys(pageKeys);

        //List<Group> 入数值
        CloneableArrayList<GroupKeysConfig> groups = new CloneableArrayList<>();

        pageConfig.setKeygroups(groups);

        for (int i = 0; i < keys.length(); i++) {

            JSONObject groupObj = keys.optJSONObject(i);

            // One bad group discards the whole page, including groups already parsed.
            if (groupObj == null) {
                CommonConstant.reportWarning("键盘页" + index + "第" + i + "组数据获取失败!");
                return null;
            }

            if (!groupObj.has("group")) {
                CommonConstant.reportError("找不到group,在键盘" + index + "页,是否配置文件未升级???");
                return null;
            }

            GroupKeysConfig groupConfig = new GroupKeysConfig();

            groupConfig.parent = pageConfig;

            groups.add(groupConfig);

            //是否支持随机排序
            InitUtil.parseRandomFlag(groupConfig,pageConfig,groupObj);


            JSONArray group = groupObj.optJSONArray("group");

            // A "group" that is not an array leaves this group in groups with no key list set.
            if (group == null) {
                CommonConstant.reportError("group,在键盘" + index + "页的第" + i + "组出现错误");
                continue;
            }


            //解析按键                       整个fkm 数组
            CloneableArrayList<KeyConfig> groupKeys = new CloneableArrayList<>();

            groupConfig.setKeys(groupKeys);

            for (int x = 0; x < group.length(); x++) {

                JSONObject keyJson = group.optJSONObject(x);
                // Only this key is skipped. The rest of the group still parses.
                if (keyJson == null) {
                    CommonConstant.reportError("group,在键盘" + index + "页的第" + i + "组的" + x + "个按键出现错误");
                    continue;
                }

                KeyConfig item;


                /*如果是功能按键就加到集合中*/
                if(KeyTypeUtil.isOtherType(JSONFetchUtil.optInt(keyJson,"type"))){

                    // A function key is stored in getFunKeyInfos(), which the rewrite step
                    // searches, and also in the normal key lists. Both hold the same object.
                    FunKeyInfo other = new FunKeyInfo();
                    item=other;
                    InitUtil.parseTouchImages(other,null,keyJson);
                    if (pageConfig.getFunKeyInfos() == null)
                        pageConfig.setFunKeyInfos(new ArrayList<FunKeyInfo>());

	                InitUtil.parseTextAndImageAlign(keyJson,item);
                    pageConfig.getFunKeyInfos().add(other);

                }
                else {
                    item = new KeyConfig();
                }

                // The links are set before the parsers, and pageConfig is passed as the explicit
                // parent, so keys inherit from the page and not from the group.
                item.parentSecond=groupConfig;
                item.parent=pageConfig;
                // Records the position of the entry in "keys". That position also counts earlier
                // groups left without keys because their "group" was not an array.
                item.setGroupIndex(i);

	            InitUtil.parseAppearance(item,pageConfig,keyJson);
	            InitUtil.parseFrameAndContent(item,pageConfig,keyJson,null);

	            InitUtil.parseTextAndImageAlign(keyJson,item);

                // Each key sits in both its group's list and the flat page list. A change to the
                // object, such as the text patch during reuse, shows in both.
                groupKeys.add(item);

                //添加到集合总
                pageKeys.add(item);


            }
        }

        // The page is appended only after every group was read. The remark is set afterwards on
        // the same object, which is already in the list.
        keypages.add(pageConfig);
        pageConfig.setRemark(mRemark);
        return pageConfig;
    }
	
		/**
         * 将InputStream中的所有字节读取到一个字节数组中
         * @param inputStream 要读取的InputStream
         * @return 包含所有字节的字节数组
         * @throws IOException 如果读取过程中发生I/O错误
         */
        public static byte[] readAllBytes(InputStream inputStream) throws IOException {
            //创建字节数组输出流对象
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            //定义字节数组对象
            byte[] buf=new byte[1024];
            // Reads until read returns -1 and copies only count bytes each time, so a short read
            // does not add leftover buffer contents.
            int count;
            //读取文件
            while ((count = inputStream.read(buf)) != -1) {
                // Any read error propagates, and in that case the input stream is not closed here.
                byteArrayOutputStream.write(buf,0,count);
            }
            //关闭流
            inputStream.close();
            //刷新缓冲区
            byteArrayOutputStream.flush();
            // The caller's input stream is already closed at this point. Closing a
            // ByteArrayOutputStream has no effect, so toByteArray still returns all bytes.
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        }
	
	   /**
        读取Asset文件夹中的文本文件
        */
       public static String readAssetText(Context context, String relative) throws IOException {
           try {
               // Any Throwable, including IOException, is rethrown unchanged.
               InputStream is = context.getAssets().open(relative);
               // readAllBytes closes the stream itself before returning.
               byte[] data = readAllBytes(is);
               is.close();
               // Decodes the bytes with the platform default charset.
               return new String(data);
           } catch (Throwable t) {
               throw sneakyRethrow(t);
           }
       }

    /**
     * 字符串为空或不包含#时返回true
     */
    public static boolean lacksHashMarker(String value) {
        // Returns true for null, for "" and for any text without '#'. "abc" gives true, "#fff"
        // gives false.
        return value == null || TextUtils.isEmpty(value) || !value.contains("#");
    }

    /**
     * 文本以@开头时按字符串资源名取出资源中的文本
     */
    public static String resolveStringRef(Context context, int type, String text) {
        // Resolves only types 0 and 3 and types accepted by isOtherType. A lone "@" is kept as
        // written because the length must exceed 1. text must not be null once the type test
        // passes.
        if ((0 == type || 3 == type || KeyTypeUtil.isOtherType(type)) && text.startsWith("@") && text.length() > 1) {
            // "@title" becomes the resource name "title". A resource id of 0 means no match, and
            // the original "@title" text is returned.
            String resName = text.substring(1, text.length());
            int resId = ResourceUtilX.getStringId(context, resName);
            if (resId != 0) {
                return context.getString(resId);
            }
            CommonConstant.reportWarning("找不到资源名" + resName + ",keyinfo:");
        }
        return text;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed. At
        // runtime the erased cast does nothing, and the original checked exception is thrown
        // unchanged. The return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Static reflection helpers. They look up fields by the JSON key name on the runtime class and
     * its superclasses, and every failure is logged or reported rather than thrown.
     */
    public static class UniversalUtil {


        /**
         * 只接受 int boolean long double String 类型字段
         * @param target  接收值对象
         * @param parent  父类对象用作 extend
         * @param jsonObject  配置对象
         * @param field   配置对象的key
         */
        public static void parseField(Object target, Object parent, JSONObject jsonObject, String field) {

            //获取类型
            Pair<String,Integer> errCode =JSONFetchUtil.parseString(jsonObject,field);

             // Code 500 leaves the target untouched, 501 assigns the JSON value, and 502 copies
             // the value from parent.
             if(errCode.second==500){
              return;
             }

             // The value is read again with the getter that matches the Java field's type, using
             // 0, false, 0L, 0d or null as the fallback.
             if(errCode.second==501){

                  Field f=findField(target,field);
	
		        // 未找到字段时记录错误并返回
		        if (f == null) {
		            if (IxdaToConfig.DEBUG) {
		                CommonConstant.reportWarning(target.getClass().getName() + "中找不到对象 " + field + "无法进行赋值!");
		            }
		            return;
		        }
		
		        // 应用JSON值到字段
		
		        Object setvalue=null;
		
		        // A String field named viewBackground goes through optString. A float or boxed
		        // field falls to kind 5 and is reported without being assigned.
		        switch (fieldKind(f)){
		            case 0:
		                 setvalue=JSONFetchUtil.optInt(jsonObject,field,0);
		                break;
		            case 1:
		                 setvalue=JSONFetchUtil.optBoolean(jsonObject,field,false);
		                break;
		            case 2:
		                 setvalue=JSONFetchUtil.optLong(jsonObject,field,0L);
		                break;
		            case 3:
		                 setvalue=JSONFetchUtil.optDouble(jsonObject,field,0d);
		                break;
		            case 4:
		                  setvalue=JSONFetchUtil.optString(jsonObject,field,null);
		                break;
		            case 5:
		                CommonConstant.reportError("对象"+target.getClass().getName()+"中的字段"+field+"不能使用,当前的类型是:"+f.getType().getName()+
		                        ",支持的类型,double,int ,boolean,long,string你所添加的字段应该是jsonobject没有的");
		                return;
		        }
		
		        // Errors while setting, such as a type that does not fit, are only logged by
		        // writeFieldValue.
		        writeFieldValue(target,f,field,setvalue);
	
             }
             else if(errCode.second==502){

                    // With a null parent nothing is written, so the target keeps its current
                    // value.
                    Object setvalue=null;

                    //解析父类,如果父类存在,就是extend ,否则就不需要

                     if(parent!=null){

                         Field parentField=findField(parent,field);

                         if(parentField==null){
                                ILove.logError("JSONParseKeybroadUtil",target.getClass().getName()+"cannot extend  from "+
                                        parent.getClass().getName()+",because parentfield "+field+" not exist!");
                                 return;
                         }

                         // Copies the parent's current value. Primitive values come back boxed. A
                         // null, from an unset String or an unreadable field, becomes a zero value
                         // for the number and boolean kinds and stays null for a String.
                         setvalue=readField(parent,parentField,field);


                         if(setvalue==null){

                             switch (fieldKind(parentField)){
                                 case 0:
                                     setvalue=0;
                                     break;
                                 case 1:
                                     setvalue=false;
                                     break;
                                 case 2:
                                     setvalue=0;
                                     break;
                                 case 3:
                                     setvalue=0.0d;
                                     break;
                             }
                             
                         }

                         // Looks the field up again on target. If the target lacks it, the copy is
                         // logged and skipped.
                         writeField(target,field,setvalue);

                     }
             }


        }

	
		// 根据字段类型确定case值
		private static int fieldKind(Field f){
			    // Comparison is by exact Class, so Integer, Float and any other non-listed type
			    // keep 5, which callers treat as unsupported.
			    int flag=5;
			    if(f.getType()== int.class){
			        flag=0;
			    }
			
			    else if(f.getType()== boolean.class){
			        flag=1;
			    }
			    else if(f.getType()== double.class){
			        flag=3;
			    }
			    else if(f.getType()== long.class){
			        flag=2;
			    }
			    else if(f.getType()== double.class){
			        flag=2;
			    }
			    else if(f.getType()== String.class){
			        flag=4;
			    }
			
			    return flag;
			
		}
			
			

        /**
         * Returns null when f is null or access fails, logging the cause at debug level. The
         * target itself must not be null, because its class name is used in the log.
         */
        public static Object readField(Object target, Field f, String field) {

            Object value=null;




            if(f!=null){
                try {
                    value= f.get(target);
                } catch (IllegalAccessException ex) {
                    ILove.logDebug("JSONParseKeybroadUtil","get "+target.getClass().getName()
                            +" key:"+field
                            +"的值失败 "+ex.toString());
                }
            }
            else {
                ILove.logDebug("JSONParseKeybroadUtil","get "+target.getClass().getName()
                        +" key:"+field
                        +"的值失败 当前对象没有定义此字段!");
            }

            return value;
        }

        public static void writeField(Object target,String field,Object value){

            Field f =findField(target,field);
	
	 	  writeFieldValue(target,f,field,value);

        }
		
		/**
		 * A value whose type does not fit, such as null into a primitive field, raises
		 * IllegalArgumentException and is only logged. A missing field is also only logged.
		 */
		public static void writeFieldValue(Object target,Field f,String field,Object value){
			
			 if(f==null){
	                ILove.logWarn("JSONParseKeybroadUtil","set "+target.getClass().getName()
	                        +" key:"+field+"的值"+value+"错误,此Java对象没有定义此字段!"
	                );
	            }
	            else {
	                try {
	                    f.set(target,value);
	                } catch (IllegalAccessException e) {
	                    ILove.logDebug("JSONParseKeybroadUtil"," setValue "+
	                            "IllegalAccessException set "+target.getClass().getName()
	                            +" key:"+field+"的值"+value+"错误,"+e.toString()
	                    );
	                } catch (IllegalArgumentException e){
	                    ILove.logWarn("JSONParseKeybroadUtil"," setValue "+
	                            "IllegalArgumentException set "+target.getClass().getName()
	                            +" key:"+field+"的值"+value+"错误,"+e.toString()+",类型错误"
	                    );
	                }
	            }
			
		}
		
		
		
		   /**
		    * getField sees only public fields, including inherited public ones. Any other field
		    * falls through to the declared-field search.
		    */
		   public static Field findField(Object target, String fieldName) {

			/*   1.先从定义的 字段开始找
			     2.再尝试从定义的父类开始找
			    * */

               Field f = null;
               try {
                   f = target.getClass().getField(fieldName);
               } catch (NoSuchFieldException ex) {
                   f= findDeclaredField(target, fieldName);
               }
			
			   return f;
			   
		   }

        /**
         * Walks from the runtime class up to, but not including, Object and returns the first
         * match. A same-named field in a subclass therefore hides one higher in the hierarchy.
         */
        public static Field findDeclaredField(Object target, String fieldName) {

            Class clz = target.getClass();

            while (true) {
                //到了 Object 类就退出
                if(clz==null||clz==Object.class){
                    break;
                }

                try {
                    Field f = clz.getDeclaredField(fieldName);
                    // Makes private fields reachable for the later get and set. Nothing is cached,
                    // so each call repeats the search and this step.
                    f.setAccessible(true);

                    if (IxdaToConfig.DEBUG) {
                        ILove.logWarn("JSONParseKeybroadUtil", "find private field succ " + fieldName + ",suggest set field public In order to improve efficiency");
                    }
                    return f;
                } catch (NoSuchFieldException ex) {
                    clz = clz.getSuperclass();
                }
            }
            String className=target.getClass().getSimpleName();
            // When the target is a JSONObject or JSONArray, the failure is reported as an error
            // whose message asks whether the wrong type was passed. Other classes only get a
            // warning.
            if(className.equals(JSONObject.class.getSimpleName())||
                    className.equals(JSONArray.class.getSimpleName())
            ){
                CommonConstant.reportError("find private field fail  "+fieldName+" at "+className+".class 是不是传错类型了?");
            }
            else {
                ILove.logWarn("JSONParseKeybroadUtil", "find private field fail  " + fieldName + " at " + className + ".class");
            }

            return null;

        }


    }

}
