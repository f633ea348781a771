/*
 * One tab: an id, a title and two int icon ids.
 */
package com.lormevio.data;

public class HomeTabModel {
    public int id;
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;
    public boolean visibility;

    public HomeTabModel(){}

    /**
     * visibility is not set here, so it stays false until assigned.
     */
    public HomeTabModel(int id, String title, int selectedIcon, int unSelectedIcon){
        this.id = id;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

}
