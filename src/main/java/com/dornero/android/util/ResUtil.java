package com.dornero.android.util;

import com.s1.lib.internal.SkynetCache;

/**
 * Looks up an Android resource id by name.
 */
public class ResUtil {

    /**
     * Returns 0 when the package has no resource of that type and name.
     */
    public static int getIdentifier(String pkg, String type, String name) {
        return SkynetCache.get().getApplicationContext().getResources().getIdentifier(name, type, pkg);
    }
}
