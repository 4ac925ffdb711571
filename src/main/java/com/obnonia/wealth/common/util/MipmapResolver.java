/*
 * Looks up a mipmap resource ID by name in the app's own package, returning 0 for a null or empty
 * name, and, per getIdentifier, when no such resource exists.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;

/**
 * <p>
 * mipmap 读取工具
 * </p>
 */
public class MipmapResolver {

    /**
     * 读取内部应用资源mipmap
     *
     * @param context
     * @param mipmapName
     * @return
     */
    public static int getMipmapId(Context context, String mipmapName) {
        int mipmapId = 0;
        if (mipmapName != null && !mipmapName.isEmpty()) {
            mipmapId = context.getResources().getIdentifier(mipmapName, "mipmap", context.getPackageName());
        }
        return mipmapId;
    }
}
