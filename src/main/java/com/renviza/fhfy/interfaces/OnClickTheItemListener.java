/*
 * Callback reporting the position of the clicked item.
 */
package com.renviza.fhfy.interfaces;

public interface OnClickTheItemListener {
    void OnClickTheItem(int position);
}
