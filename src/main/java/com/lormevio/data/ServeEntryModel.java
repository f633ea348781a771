/*
 * Holds only the quickentry list of GjjHomeEntryItemData entries.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 发现页的banner实体
 */
public class ServeEntryModel {
    public List<GjjHomeEntryItemData> quickentry;
}
