/*
 * Copies keyboard settings from a JSONObject into key config objects one field at a time, with
 * most reads passed to DataParseUtil.UniversalUtil.parseField along with a parent config. The
 * methods are independent groups (default flags, height and hidden, touch images, appearance,
 * frame and content), and a caller runs the ones it needs for each config node. Nested shadow,
 * border and font objects are fetched with JSONFetchUtil.parseJSONObject. Its status code picks
 * between building a new info object, copying the parent's, or leaving the field as it is. Text
 * alignment and image position are read only for certain key types, so the key type must already
 * be set.
 */
package com.ixdato.safekeyboard.kit;

import android.util.Pair;

import com.ixdato.safekeyboard.constants.CommonConstant;
import com.ixdato.safekeyboard.fieldinfo.BorderInfo;
import com.ixdato.safekeyboard.fieldinfo.FontInfo;
import com.ixdato.safekeyboard.fieldinfo.ShadowInfo;
import com.ixdato.safekeyboard.jsonparse.DataParseUtil;
import com.ixdato.safekeyboard.jsonparse.JSONFetchUtil;
import com.ixdato.safekeyboard.jsonparse.keymodel.BaseKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.CommonFunKeyInfo;
import com.ixdato.safekeyboard.jsonparse.keymodel.JSONKeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.KeyConfig;
import com.ixdato.safekeyboard.jsonparse.keymodel.parent.DefaultKeyConfig;
import com.ixdato.safekeyboard.test.ILove;

import org.json.JSONObject;

public class InitUtil {
    /**
     * Reads the keyboard-wide flags, height and view background of the default config; every call
     * passes null as the parent argument.
     */
    public static void parseDefaultKeyConfig(DefaultKeyConfig defaultKeyConfig, JSONObject jsonObject) {
        DataParseUtil.UniversalUtil.parseField(defaultKeyConfig, null, jsonObject, "isEID");
        DataParseUtil.UniversalUtil.parseField(defaultKeyConfig, null, jsonObject, "isPreview");
        DataParseUtil.UniversalUtil.parseField(defaultKeyConfig, null, jsonObject, "isRandom");
        //	键盘信息
        DataParseUtil.UniversalUtil.parseField(defaultKeyConfig, null, jsonObject, "showKeyBoard");
        DataParseUtil.UniversalUtil.parseField(defaultKeyConfig, null, jsonObject, "keyBoardHigh");

        DataParseUtil.UniversalUtil.parseField(defaultKeyConfig, null, jsonObject, "viewBackground");
    }

    /**
     * 获取字段共享模块(高度和逻辑删除)
     */
    public static void parseHeightAndVisibility(BaseKeyConfig baseKeyConfig, BaseKeyConfig parentKeyConfig, JSONObject jsonObject) {
        //	高度
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "keyBoardHigh");
        // The keyboard height above and the key's own height here are separate fields, each read
        // against the same parentKeyConfig, followed by the hidden flag.
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "high");

        //	逻辑删除
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "hidden");
    }

    /**
     * 获取字段共享模块(触摸相关的Image字段)
     */
    public static void parseTouchImages(BaseKeyConfig baseKeyConfig, BaseKeyConfig parentKeyConfig, JSONObject jsonObject) {
        // Alignment is read only for KeyConfig instances, and straight from the JSON with no
        // parent argument, before any image field.
        if (baseKeyConfig instanceof KeyConfig) {
            KeyConfig keyConfig = (KeyConfig) baseKeyConfig;
            parseTextAndImageAlign(jsonObject, keyConfig);
        }
        //	触摸背景图
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "imag_b_touch");
        // The "_b" image and background fields sit beside their touch variants; the view helper
        // uses background_b and background_b_touch for a type-7 key inside a switching container.
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "imag_b");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "background_b_touch");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "background_b");

        //	触摸图
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "imag_touch");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "text_touch");

        // targetID goes through parseField with the parent, while targetID_Turn is read directly
        // and only for CommonFunKeyInfo, defaulting to 0 when absent.
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "targetID");
        if (baseKeyConfig instanceof CommonFunKeyInfo) {
            ((CommonFunKeyInfo) baseKeyConfig).setTargetID_Turn(JSONFetchUtil.optInt(jsonObject, "targetID_Turn", 0));
        }
    }

    /**
     * Depends on the type already held by keyConfig: type 0 reads textAlign and imgPosition, type
     * 3 and any type outside 0 to 3 (for example 7) read textAlign only, and types 1 and 2 read
     * neither. A value is stored only when its status is 501; any other status keeps the existing
     * value.
     */
    public static void parseTextAndImageAlign(JSONObject jsonObject, KeyConfig keyConfig) {
        if (keyConfig.getType() == 0) {
            Pair<String, Integer> pair1 = JSONFetchUtil.parseString(jsonObject, "textAlign");
            if (pair1.second == 501) {
                keyConfig.setTextAlign(pair1.first);
            }
            Pair<String, Integer> pair2 = JSONFetchUtil.parseString(jsonObject, "imgPosition");
            if (pair2.second == 501) {
                keyConfig.setImgPosition(pair2.first);
            }
        } else if (KeyTypeUtil.isOtherType(keyConfig.getType()) ||
                keyConfig.getType() == 3) {
            Pair<String, Integer> pair1 = JSONFetchUtil.parseString(jsonObject, "textAlign");
            if (pair1.second == 501) {
                keyConfig.setTextAlign(pair1.first);
            }
        }
    }

    /**
     * 获取字段共享模块(外观)
     */
    public static void parseAppearance(BaseKeyConfig baseKeyConfig, BaseKeyConfig parentKeyConfig, JSONObject jsonObject) {
        // The flat color, image, corner radius and spacing fields go through parseField first; the
        // nested shadow, border and font objects follow, each handled by the status from
        // parseJSONObject.
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "background");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "background_touch");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "imag");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "imag_touch");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "textColor");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "textColor_touch");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "cornerRadius");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "backgroundImag");

        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "spacing");

        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "backgroundImag_touch");

        //	阴影的解析
        Pair<JSONObject, Integer> pair1 = JSONFetchUtil.parseJSONObject(jsonObject, "shadow");
        // On 501 a fresh ShadowInfo is filled from the nested object, and the parent's shadow, or
        // null when there is no parent, is passed along for color, alpha and size. On 502 the
        // parent's ShadowInfo is taken, and on 500 the current shadow stays.
        if (pair1.second == 501) {
            ShadowInfo parentShadowInfo = null;
            if (parentKeyConfig != null) {
                parentShadowInfo = parentKeyConfig.getShadow();
            }
            ShadowInfo shadowInfo = new ShadowInfo();
            DataParseUtil.UniversalUtil.parseField(shadowInfo, parentShadowInfo, pair1.first, "color");
            DataParseUtil.UniversalUtil.parseField(shadowInfo, parentShadowInfo, pair1.first, "alpha");
            DataParseUtil.UniversalUtil.parseField(shadowInfo, parentShadowInfo, pair1.first, "size");

            // The offset is optional: without it x and y keep ShadowInfo's initial values, and a
            // present offset missing a coordinate gives 0, so {"offset":{"x":2}} sets x=2, y=0.
            JSONObject offsetJSONObject = JSONFetchUtil.optJSONObject(pair1.first, "offset");
            if (offsetJSONObject != null) {
                shadowInfo.setX(JSONFetchUtil.optInt(offsetJSONObject, "x", 0));
                shadowInfo.setY(JSONFetchUtil.optInt(offsetJSONObject, "y", 0));
            }
            baseKeyConfig.setShadow(shadowInfo);
        } else if (pair1.second == 500) {
            //	do nothing
        } else if (pair1.second == 502) {
            // Without a parent, status 502 leaves the shadow unchanged.
            if (parentKeyConfig != null) {
                baseKeyConfig.setShadow(parentKeyConfig.getShadow());
            }
        }

        Pair<JSONObject, Integer> pair2 = JSONFetchUtil.parseJSONObject(jsonObject, "border");
        // A border is built only from its own JSON object, with no per-field parent argument:
        // missing color gives null, alpha 1 and size 0, so {"color":"#000"} yields color "#000",
        // alpha 1.0, size 0.0.
        if (pair2.second == 501) {
            BorderInfo borderInfo = new BorderInfo();
            borderInfo.setColor(JSONFetchUtil.optString(pair2.first, "color", null));
            borderInfo.setAlpla(JSONFetchUtil.optDouble(pair2.first, "alpha", 1f));
            borderInfo.setSize(JSONFetchUtil.optDouble(pair2.first, "size", 0));
            baseKeyConfig.setBorderInfo(borderInfo);
        } else if (pair2.second == 500) {
            //	ignore,do nothing
        } else if (pair2.second == 502) {
            if (parentKeyConfig != null) {
                baseKeyConfig.setBorderInfo(parentKeyConfig.getBorderInfo());
            }
        }

        Pair<JSONObject, Integer> pair3 = JSONFetchUtil.parseJSONObject(jsonObject, "font");
        // Font name defaults to null and size to 0. Status 500 only logs a warning and leaves the
        // font unset. Status 502 takes the parent's font, or logs an error when there is no
        // parent.
        if (pair3.second == 501) {
            FontInfo fontInfo = new FontInfo();
            fontInfo.setName(JSONFetchUtil.optString(pair3.first, "name", null));
            fontInfo.setSize(JSONFetchUtil.optDouble(pair3.first, "size", 0));
            baseKeyConfig.setFont(fontInfo);
        } else if (pair3.second == 500) {
            String msg = "严重错误:" + baseKeyConfig + "没有设置字体-" + baseKeyConfig;
            ILove.logWarn("ixdato_WARING", msg);
        } else if (pair3.second == 502) {
            if (parentKeyConfig != null) {
                baseKeyConfig.setFont(parentKeyConfig.getFont());
            } else {
                CommonConstant.logError(" 严重错误!字体不存在也无法继承父类," +
                        "当前keyConfig:" +
                        baseKeyConfig.getClass().getName());
            }
        }
    }

    /**
     * Same fields as parseDefaultKeyConfig plus isBackground and isNumber. Here they fall back to
     * jsonKeyConfig's default config instead of null.
     */
    public static void parseRandomAndPreviewFlags(BaseKeyConfig baseKeyConfig, JSONKeyConfig jsonKeyConfig, JSONObject jsonObject) {
        // Reads isRandom, isPreview, isBackground, viewBackground, keyBoardHigh and isNumber. Each
        // one uses jsonKeyConfig's default config as the parent, so jsonKeyConfig must be
        // non-null.
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, jsonKeyConfig.getDefaultconfig(), jsonObject, "isRandom");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, jsonKeyConfig.getDefaultconfig(), jsonObject, "isPreview");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, jsonKeyConfig.getDefaultconfig(), jsonObject, "isBackground");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, jsonKeyConfig.getDefaultconfig(), jsonObject, "viewBackground");
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, jsonKeyConfig.getDefaultconfig(), jsonObject, "keyBoardHigh");

        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, jsonKeyConfig.getDefaultconfig(), jsonObject, "isNumber");
    }

    /**
     * Takes plain Objects, so any config type can be passed, including ones that are not
     * BaseKeyConfig.
     */
    public static void parseRandomFlag(Object baseKeyConfig, Object parentKeyConfig, JSONObject jsonObject) {
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "isRandom");
    }

    /**
     * 共享模块(获取键盘的type,text,frame)
     */
    public static void parseFrameAndContent(BaseKeyConfig baseKeyConfig, BaseKeyConfig parentKeyConfig,
                         JSONObject jsonObject, JSONObject parentJsonObject) {
        //	type
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, parentKeyConfig, jsonObject, "type");
        //	text
        DataParseUtil.UniversalUtil.parseField(baseKeyConfig, null, jsonObject, "text");

        // type is read against the parent while text is given null as the parent argument; content
        // and frame below apply only to KeyConfig instances.
        if (baseKeyConfig instanceof KeyConfig) {
            KeyConfig keyConfig = (KeyConfig) baseKeyConfig;

            // The "content" string is stored through setTarget0.
            keyConfig.setTarget0(JSONFetchUtil.optString(jsonObject, "content"));
            //	frame
            JSONObject frame = jsonObject.optJSONObject("frame");
            // A key without its own frame uses the frame of parentJsonObject; jsonObject itself
            // must be non-null because optJSONObject is called on it directly.
            if (frame == null && parentJsonObject != null) {
                frame = parentJsonObject.optJSONObject("frame");
            }
            if (frame != null) {
                // Array order is x, y, wide, high; missing coordinates default to 0 and missing
                // sizes to 10, so {"x":5,"wide":40} gives [5, 0, 40, 10].
                double[] doubles = new double[4];
                doubles[0] = JSONFetchUtil.optDouble(frame, "x", 0);
                doubles[1] = JSONFetchUtil.optDouble(frame, "y", 0);
                doubles[2] = JSONFetchUtil.optDouble(frame, "wide", 10);
                doubles[3] = JSONFetchUtil.optDouble(frame, "high", 10);
                keyConfig.setFrame(doubles);
            } else {
                // With no frame in either JSON the earlier frame is kept, and an error is logged
                // only for a key that has never had one.
                if (keyConfig.getFrame() == null) {
                    CommonConstant.logError("按键坐标未定义,json:" + jsonObject);
                }
            }
        }
    }
}
