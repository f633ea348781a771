/*
 * Holds only the shootadvertise list of GjjHomeEntryItemData entries.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 首页弹框广告实体
 */
public class HomeAdModel {
    public List<GjjHomeEntryItemData> shootadvertise;
}
