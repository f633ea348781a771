/*
 * Holds only a list of AroundServiceData entries, in the field aroundervice.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 服务详情页实体
 */
public class DetailServeModel {
    public List<AroundServiceData> aroundervice;
}
