/*
 * Callback for a confirm button press, carrying an untyped object.
 */
package com.renviza.fhfy.interfaces;

public interface ISureBtnClickListener {
    void onSureBtnClicked(Object obj);
}
