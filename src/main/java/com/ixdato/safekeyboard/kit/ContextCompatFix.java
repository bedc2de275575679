/*
 * Loads a drawable resource on any API level. From Lollipop on it uses Context.getDrawable, which
 * applies the context's theme; before that it uses Resources.getDrawable(int).
 */
package com.ixdato.safekeyboard.kit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ContextCompatFix {
    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        }
        return context.getResources().getDrawable(id);
    }
}
