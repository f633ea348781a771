/*
 * Groups two lists: community holds ForumListData and gonggao holds PolicyNewsData.
 */
package com.lormevio.data;

import java.util.List;

/**
 * The service tab's policy section: forum posts and notices.
 */
public class ServePolicyModel {
    public List<ForumListData> community;
    public List<PolicyNewsData> gonggao;
}
