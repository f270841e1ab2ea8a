/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: base of the beans the billing server's answers are read into.
 */
package com.privebex.lib.internal;

public class BaseModel {
}
