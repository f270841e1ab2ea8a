package com.s1.lib.plugin.interfaces;

/**
 * What every plugin found by name answers: a public method called by its name. Null arrays stand
 * for a method without parameters.
 */
public interface PluginInterface {
    Object invoke(String method, Class<?>[] argTypes, Object[] args);
}
