/*
 * Reports whether a key target should draw a shadow. The key info's shadow flag is checked first;
 * otherwise an IShadowHolder target defers to its ShadowHelper's enabled state, and a null helper
 * or any other target type means no shadow.
 */
package com.ixdato.safekeyboard.kit;

import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;
import com.ixdato.safekeyboard.view.IShadowHolder;
import com.ixdato.safekeyboard.view.ShadowHelper;

public class ShadowUtil {

    /**
     * @param target
     * @return
     */

    public static boolean hasShadow(ITarget target){
        if(target.getKeyInfo() != null && target.getKeyInfo().hasShadow())
            return true;
        if(target instanceof IShadowHolder){
            ShadowHelper shadowHelper = target.getShadowHelper();
            if(shadowHelper == null)
                return false;
            return shadowHelper.isEnabled();
        }
        return false;
    }

}
