/*
 * Nests the advertiseindex entry list one level down, inside config.
 */
package com.lormevio.data;

import java.util.List;

public class HomeBannerModel {
    public HomeBannerConfig config;

    public static class HomeBannerConfig {
        public List<GjjHomeEntryItemData> advertiseindex;
    }
}
