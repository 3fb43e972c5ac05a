/*
 * Callback telling an implementer to refresh, passing an integer flag.
 */
package com.renviza.fhfy.interfaces;

public interface IRefreshFragment {
    void OnRefreshListener(int flag);
}
