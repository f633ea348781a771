/*
 * Holds only the banner list of GjjHomeEntryItemData entries.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 发现页四个banner实体
 */
public class ServeBannerModel {
    public List<GjjHomeEntryItemData> banner;
}
