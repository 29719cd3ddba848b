package com.veltavel.microPos.Entity.StoreEntity;

/**
 * One tab of IconTabPageIndicator: its title, icon and text colour.
 */
public class IconTabEntity {

    /**
     * These fields are only read here. They start as null and 0.
     */
    private String title;
    private int iconId;
    private int textColor;

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTextColor() {
        return textColor;
    }
}
