/*
 * Keeps a name-keyed table of a plugin's public methods so they can be checked and called by name
 * through reflection. registerMethods fills the table, hasRegister checks a name against exact
 * parameter types, and invoke calls the stored method on the plugin it came from. getInstance
 * hands out one shared, lazily created table.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.plugin.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class CustomMadeMethod {

    private Map<String, MethodBean> mCustom;
    private String tag = CustomMadeMethod.class.getSimpleName();
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CustomMadeMethod instance = null;
    private static byte[] instanceLock = new byte[0];

    public CustomMadeMethod() {
        mCustom = new HashMap<String, MethodBean>();
    }
    
    public static CustomMadeMethod getInstance() {
    	if (instance == null) {
    		synchronized (instanceLock) {
				if (instance == null) {
					instance = new CustomMadeMethod();
				}
			}
    	}
		return instance;
    }

    public class MethodBean {

        public Object instance;
        public Method method;

    }

    /**
     * True only when the name is registered and its parameter types match params_class in count,
     * order and class name; a zero-parameter method matches an empty list.
     */
    public boolean hasRegister(String methodName, Class<?>... params_class) {
        boolean flag = false;
        if (mCustom.containsKey(methodName)) {
            MethodBean mb = mCustom.get(methodName);

            // 方法
            Method m = mb.method;
            // 方法参数
            Class<?>[] clazzs = m.getParameterTypes();
            if (clazzs.length == params_class.length) {

                if (clazzs.length == 0) {
                    flag = true;
                } else {
                    for (int i = 0; i < clazzs.length; ++i) {
                        if (!clazzs[i].getName().equals(params_class[i].getName())) {
                            break;
                        }
                        // Reaching the last index means no earlier pair broke the loop, so every
                        // type matched.
                        if (i == clazzs.length - 1) {
                            flag = true;
                        }
                    }
                }

            }
        }
        return flag;
    }
    

    public void registerMethods(Plugin plugin) {
        Class<?> clazz = plugin.getClass();
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method m : methods) {
                // Equality with Modifier.PUBLIC keeps methods whose only modifier is public;
                // public static or final methods are skipped.
                if (Modifier.PUBLIC == m.getModifiers()) {

                    MethodBean mb = new MethodBean();
                    mb.instance = plugin;
                    mb.method = m;
                    // Keyed by name alone, so of several overloads only the last one seen is kept.
                    mCustom.put(m.getName(), mb);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when the name is unknown, when the method returns nothing, or when reflection
     * throws.
     */
    public Object invoke(String methodName, Object... params) {
        Object res = null;

        if (mCustom.containsKey(methodName)) {
            MethodBean mb = mCustom.get(methodName);

            // 方法
            Method m = mb.method;

            try {
                Log.i(tag, "invoke " + methodName + "  paramsLength:" + params.length);
                res = m.invoke(mb.instance, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

}
