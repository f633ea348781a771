/*
 * Plain holder for one service entry, read through public fields.
 */
package com.lormevio.data;

public class AroundServiceData {
    public String target  ;       //达到的页面链接类型
    public String allServiceImg;  //图片链接
    public String title;          //文字描述
}
