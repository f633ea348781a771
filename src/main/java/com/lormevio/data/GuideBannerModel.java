/*
 * Holds a single list of GjjHomeEntryItemData under discoverlist.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 发现页banner实体
 */
public class GuideBannerModel {
    public List<GjjHomeEntryItemData> discoverlist;
}
