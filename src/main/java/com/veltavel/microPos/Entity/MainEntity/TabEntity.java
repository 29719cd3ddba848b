/*
 * Holds one bottom navigation tab's three values, set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package com.veltavel.microPos.Entity.MainEntity;

/**
 * 底部导航的一个标签: the fragment it opens, its selector icon and its label.
 */
public class TabEntity {

    /**
     * A class, not an instance: no fragment exists until one is made from it.
     */
    private Class<?> fragment;
    private int icon;
    private String bottomContent;

    public TabEntity(Class<?> fragment, int icon, String bottomContent) {
        this.fragment = fragment;
        this.icon = icon;
        this.bottomContent = bottomContent;
    }

    public Class<?> getFragment() {
        return fragment;
    }

    public int getIcon() {
        return icon;
    }

    public String getBottomContent() {
        return bottomContent;
    }
}
