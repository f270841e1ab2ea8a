/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: a payment method as the billing server lists it.
 */
package com.privebex.lib.bean;

import com.privebex.lib.internal.BaseModel;

public class PaymentMethod extends BaseModel {
}
