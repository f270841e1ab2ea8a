package com.s1.lib.internal;

/**
 * Base of the entities Gson fills from server answers.
 */
public class BaseEntity implements java.io.Serializable {
}
