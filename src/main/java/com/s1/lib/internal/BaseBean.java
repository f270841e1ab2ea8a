package com.s1.lib.internal;

/**
 * Base of the beans Gson fills from server answers.
 */
public class BaseBean implements java.io.Serializable {
}
