package com.privebex.android.payment.yeepay;

/**
 * Set-up before each card order. The card payment needs none of its own: the card data goes to the
 * billing server through ApiClient with the order.
 */
final class YeepayContext {
	static void init() {
	}
}
