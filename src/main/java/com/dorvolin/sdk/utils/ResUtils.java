/*
 * Looks up resource ids by name at runtime in the host app's package, so SDK layouts, views,
 * animations, colors, drawables and strings are found without compiled R references.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResUtils {

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, and callers
     * receive that 0 unchanged.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    /**
     * The looked-up id goes straight to Context.getString, so an unknown name reaches it as id 0.
     */
    public static String getString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }
}
