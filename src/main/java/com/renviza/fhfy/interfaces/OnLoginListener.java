/*
 * Three login callbacks: success, onBindRegister with an openId, and cancellation.
 */
package com.renviza.fhfy.interfaces;

public interface OnLoginListener {
    void onSuccess();

    void onBindRegister(String openId);

    void onCancel();
}
