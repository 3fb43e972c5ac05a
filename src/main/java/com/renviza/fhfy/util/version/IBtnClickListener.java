/*
 * Callback for a button click. The untyped payload's meaning is set by whoever fires it.
 */
package com.renviza.fhfy.util.version;

public interface IBtnClickListener {
    void onBtnClicked(Object obj);
}
