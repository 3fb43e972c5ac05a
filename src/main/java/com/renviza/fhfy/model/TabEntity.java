package com.renviza.fhfy.model;

import com.renviza.fhfy.view.tab.listener.CustomTabEntity;

/** A tab with a title; CommonTabLayout shows no icons. */
public class TabEntity implements CustomTabEntity {
    private final String title;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
