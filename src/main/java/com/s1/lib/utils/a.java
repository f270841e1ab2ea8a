package com.s1.lib.utils;

import com.s1.lib.internal.SkynetCache;

/**
 * a.a(name): the value stored under that name in the SDK's configuration (skynet/config.properties),
 * "" when there is none. It decodes nothing.
 */
public class a {
    public static String a(String name) {
        return SkynetCache.get().getConfig(name);
    }
}
