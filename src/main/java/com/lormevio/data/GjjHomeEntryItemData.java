/*
 * Describes a home entry or ad item as a tree, where childArray holds more items of the same
 * class. Being Serializable, a whole item tree can be put into an Intent or a Bundle.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

/**
 * 首页入口/广告项，childArray 为同类子项
 */
public class GjjHomeEntryItemData implements Serializable {
    public int type;          //0 链接，1 原生页面，2 openUrl
    public int logincheck;    //1 需要登录
    public String title;
    public String target;
    public String android_param;
    /**
     * Its elements are this same class, so the whole tree serializes along with the parent item.
     */
    public List<GjjHomeEntryItemData> childArray;

    public int getType() {
        return type;
    }

    public int getLogincheck() {
        return logincheck;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getAndroid_param() {
        return android_param;
    }
}
