/*
 * Holds only the entrys list of GjjServiceCenterData items.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 更多服务实体
 */
public class MoreServiceModel {
    public List<GjjServiceCenterData> entrys;
}
