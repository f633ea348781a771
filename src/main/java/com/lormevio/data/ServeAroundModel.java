/*
 * Holds only the aroundservice list of GjjHomeEntryItemData entries.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 登录态的发现页的第一个模块数据
 */
public class ServeAroundModel {
    public List<GjjHomeEntryItemData> aroundservice;
}
