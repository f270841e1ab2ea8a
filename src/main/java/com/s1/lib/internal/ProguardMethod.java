package com.s1.lib.internal;

/**
 * Marks a type whose methods are called by name, so they keep their names.
 */
public interface ProguardMethod {
}
