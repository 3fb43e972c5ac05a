package com.renviza.fhfy.view.tab.listener;

/** One tab of CommonTabLayout: its title and icon resource ids (0 = none). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
