/*
 * Nests the indexbanner entry list inside a Config object, one level down.
 */
package com.lormevio.data;

import java.util.List;

public class HomeEntryModel {
    public Config config;

    public static class Config {
        public List<GjjHomeEntryItemData> indexbanner;
    }
}
