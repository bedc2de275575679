/*
 * Resolves Android resource IDs by name at runtime. It tries the package com.ixdato.safekeyboard
 * first, then com.ixdato.appsafekbsdk, then the calling app's own package taken from the Context.
 * Styleable arrays and attribute indexes are read by reflection from the generated R$styleable
 * class. Layout, string, integer, drawable, style and view IDs go through Resources.getIdentifier
 * instead. No state is kept between calls, so every lookup repeats the search, and misses come
 * back as null for arrays and 0 for IDs, with reflection errors printed rather than thrown.
 */
package com.ixdato.safekeyboard.kit;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtilX {

    /**
     * Only the first R$styleable class that loads is searched. If that class lacks the field, the
     * later packages are not tried and the method returns null. Any failure is caught and printed
     * and also yields null, including a field whose value is not an int[].
     */
    public static int[] getStyleableArray(Context context, String name) {
        try {
            Class<?> R_styleable;
            try {
                R_styleable = Class.forName("com.ixdato.safekeyboard.R$styleable");
            } catch (ClassNotFoundException e) {
                try {
                    R_styleable = Class.forName("com.ixdato.appsafekbsdk.R$styleable");
                } catch (ClassNotFoundException e2) {
                    // Reached only when neither fixed package has an R$styleable class; if this
                    // one is absent too, the ClassNotFoundException falls to the outer catch.
                    R_styleable = Class.forName(context.getPackageName()+".R$styleable");
                }
            }
            for (Field f : R_styleable.getFields()){
                if(f.getName().equals(name)){
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }


    /**
     * Styleable attribute indexes are stored as fields named <name>_<attr_name>, so name "Foo" and
     * attr "bar" search for Foo_bar. If the first pass finds nothing or throws, a second pass
     * looks through R's nested classes for one whose simple name is styleable and searches it the
     * same way. 0 is returned when both passes miss.
     */
    public static int getStyleableId(Context context, String name, String attr_name) {
        String searchFieldName = name + "_" + attr_name;
        try {
            Class<?> R_styleable;
            try {
                R_styleable = Class.forName("com.ixdato.safekeyboard.R$styleable");
            } catch (ClassNotFoundException e) {
                try {
                    R_styleable = Class.forName("com.ixdato.appsafekbsdk.R$styleable");
                } catch (ClassNotFoundException e2) {
                    R_styleable = Class.forName(context.getPackageName()+".R$styleable");
                }
            }
            for (Field f : R_styleable.getFields()){
                if(f.getName().equals(searchFieldName)){
                    return (int) f.get(null);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Fall back to searching the nested styleable class of R
        name = "styleable";
        try {
            Class<?> R;
            try {
                R = Class.forName("com.ixdato.safekeyboard.R");
            } catch (ClassNotFoundException e) {
                try {
                    R = Class.forName("com.ixdato.appsafekbsdk.R");
                } catch (ClassNotFoundException e2) {
                    R = Class.forName(context.getPackageName()+".R");
                }
            }
            for (Class<?> clazz : R.getClasses()){
                String simpleName = clazz.getSimpleName();
                if(simpleName.equals(name)){
                    for (Field f : clazz.getFields()){
                        if(f.getName().equals(searchFieldName)){
                            return (int) f.get(null);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }


    /**
     * getIdentifier returns 0 when nothing matches, so each 0 moves the search on to the next
     * package. The first non-zero ID wins, and 0 comes back only if all three packages miss. The
     * five methods below repeat this order for other resource types.
     */
    public static int getLayoutId(Context context, String layout_name) {
        int rst = context.getResources().getIdentifier(layout_name, "layout", "com.ixdato.safekeyboard");
        if (rst == 0) {
            rst = context.getResources().getIdentifier(layout_name, "layout", "com.ixdato.appsafekbsdk");
            if (rst == 0)
                rst = context.getResources().getIdentifier(layout_name, "layout", context.getPackageName());
        }
        return rst;
    }

    public static int getStringId(Context context, String string_name) {
        int rst = context.getResources().getIdentifier(string_name, "string", "com.ixdato.safekeyboard");
        if (rst == 0) {
            rst = context.getResources().getIdentifier(string_name, "string", "com.ixdato.appsafekbsdk");
            if (rst == 0)
                rst = context.getResources().getIdentifier(string_name, "string", context.getPackageName());
        }
        return rst;
    }

    public static int getIntegerId(Context context, String integer_name) {
        int rst = context.getResources().getIdentifier(integer_name, "integer", "com.ixdato.safekeyboard");
        if (rst == 0) {
            rst = context.getResources().getIdentifier(integer_name, "integer", "com.ixdato.appsafekbsdk");
            if (rst == 0)
                rst = context.getResources().getIdentifier(integer_name, "integer", context.getPackageName());
        }
        return rst;
    }

    public static int getDrawableId(Context context, String drawable_name) {
        int rst = context.getResources().getIdentifier(drawable_name, "drawable", "com.ixdato.safekeyboard");
        if (rst == 0) {
            rst = context.getResources().getIdentifier(drawable_name, "drawable", "com.ixdato.appsafekbsdk");
            if (rst == 0)
                rst = context.getResources().getIdentifier(drawable_name, "drawable", context.getPackageName());
        }
        return rst;
    }

    public static int getStyleId(Context context, String style_name) {
        int rst = context.getResources().getIdentifier(style_name, "style", "com.ixdato.safekeyboard");
        if (rst == 0) {
            rst = context.getResources().getIdentifier(style_name, "style", "com.ixdato.appsafekbsdk");
            if (rst == 0)
                rst = context.getResources().getIdentifier(style_name, "style", context.getPackageName());
        }
        return rst;
    }

    public static int getViewId(Context context, String view_name) {
        int rst = context.getResources().getIdentifier(view_name, "id", "com.ixdato.safekeyboard");
        if (rst == 0) {
            rst = context.getResources().getIdentifier(view_name, "id", "com.ixdato.appsafekbsdk");
            if (rst == 0)
                rst = context.getResources().getIdentifier(view_name, "id", context.getPackageName());
        }
        return rst;
    }

}
