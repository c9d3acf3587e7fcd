/*
 * Pairs a menu title with an int icon; the fields are public, so the accessors are optional and
 * direct writes bypass them.
 */
package com.norvalia.BeansLib;

public class drawer_listview_item {
    public int icon;
    public String title;

    public void setDrawerMenuTitle(String title)
    {
        this.title=title;
    }
    public String getDrawerMenuTitle() { return title; }

    public void setDrawerMenuIcon(int icon)
    {
        this.icon=icon;
    }

    public int getDrawerMenuIcon(){return icon;}
}
