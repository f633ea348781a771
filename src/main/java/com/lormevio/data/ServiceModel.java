/*
 * Serializable tree node: contents holds child ServiceModel objects, so a whole tree of any depth
 * serializes together.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

public class ServiceModel implements Serializable {
	public String param;
	public String androidParam;
	public String androidLink;
	public String title;
	public String icon;
	public String image;
	public int linkType;
	public List<ServiceModel> contents;
	public int needLogin;
	public String identity;
	public String statId;
}
