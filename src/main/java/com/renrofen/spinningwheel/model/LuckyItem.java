/*
 * Plain mutable holder that pairs a text with two int values, icon and color.
 */
package com.renrofen.spinningwheel.model;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
