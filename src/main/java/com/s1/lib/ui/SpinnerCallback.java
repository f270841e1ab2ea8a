/*
 * Base callback whose onSelectItem(int index) does nothing unless overridden.
 */
package com.s1.lib.ui;

class SpinnerCallback {
    public void onSelectItem(int index) {
    }
}
