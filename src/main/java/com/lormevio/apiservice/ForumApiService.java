/*
 * Declares the Retrofit call that searches forum posts by keyword.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.retrofit.model.HttpResults;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The response wraps a List directly, so HttpResults carries the post previews with no model class
 * around them.
 */
public interface ForumApiService {

    /**
     * 按关键词获取论坛帖子预览
     */
    @FormUrlEncoded
    @POST("/community/queryPreviewContents.go")
    Observable<HttpResults<List<ForumSearchedPostInfo>>> getPostPreviews(@Field("keyword") String keyword);

}
