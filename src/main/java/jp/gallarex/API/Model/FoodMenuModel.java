/*
 * One meal menu from foodMenuList: a long date and the menu text.
 */
package jp.gallarex.API.Model;

public class FoodMenuModel {
    public long date;
    public String menu;
}
