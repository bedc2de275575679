/*
 * Checks whether TalkBack is running by listing the enabled accessibility services that give
 * spoken feedback. Each service's settings activity name is matched against TalkBack's preferences
 * activity. Any exception while querying is swallowed, leaving the result false.
 */
package com.ixdato.safekeyboard.kit;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public class TalkBackTool {
    /**
     * 判定是否开启了TalkBack服务
     *
     * @param context
     * @return
     */
    public static boolean isTalkBackEnabled(Context context) {
        boolean isEnable = false;
        // Below API 14 no query is made and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                //step1.获取无障碍系统服务
                AccessibilityManager am
                        = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                //step2.查询已开启的无障碍服务
                List<AccessibilityServiceInfo> services
                        = am.getEnabledAccessibilityServiceList
                        (AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                //step3 判断是否开启了TalkBack服务.
                for (AccessibilityServiceInfo service : services) {
                    String id = service.getSettingsActivityName();
                    // Services without a settings activity give an empty or null name and are
                    // skipped. The loop continues after a match, which does not change the result.
                    if (!TextUtils.isEmpty(id) &&
                            id.equals("com.android.talkback.TalkBackPreferencesActivity")) {
                        isEnable = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return isEnable;
    }

}
