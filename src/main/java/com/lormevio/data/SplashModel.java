/*
 * One splash entry: an image, a title, and a button's name, color and url.
 */
package com.lormevio.data;

public class SplashModel {
    public String image;
    public String title;
    public String buttonName;
    public String buttonColor;
    public String buttonUrl;
}
