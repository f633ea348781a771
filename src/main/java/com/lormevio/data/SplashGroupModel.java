/*
 * Groups SplashModel entries under a title, a groups value and a locationKey.
 */
package com.lormevio.data;

import java.util.List;

public class SplashGroupModel {
    public String title;
    public String groups;
    public String locationKey;
    public List<SplashModel> contents;
}
