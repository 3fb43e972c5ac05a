package com.renviza.fhfy.view.tab.listener;

/** One tab of CommonTabLayout: its title. */
public interface CustomTabEntity {
    String getTabTitle();
}
