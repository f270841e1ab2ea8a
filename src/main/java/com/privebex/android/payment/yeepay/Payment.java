package com.privebex.android.payment.yeepay;

import com.privebex.lib.internal.BaseModel;

/**
 * The billing server's answer to payments/create: the order made for the card payment and whether
 * it was paid.
 */
public class Payment extends BaseModel {
	public String id;
	public boolean paid;
}
