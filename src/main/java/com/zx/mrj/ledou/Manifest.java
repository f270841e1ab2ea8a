/*
 * Holds one permission name string inside a nested permission class.
 */
package com.zx.mrj.ledou;

public final class Manifest {
    public static final class permission {
        public static final String permission="com.alipay.mobile.command.trigger.permission";
    }
}
