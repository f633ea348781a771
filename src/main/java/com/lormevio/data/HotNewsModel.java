/*
 * Holds only a list of PolicyNewsData items, in the field data.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 首页热点新闻实体
 */
public class HotNewsModel {
    public List<PolicyNewsData> data;
}
