/*
 * Declares the backend's endpoints for Retrofit, resolved against RestClient's base URL. Most are
 * form-encoded POSTs whose values are sent under the keys named in each @Field annotation, and
 * several share one script, with a query flag in the path choosing the operation. Responses are
 * parsed by Gson into lists of models, a single model, or a raw ResponseBody.
 */
package com.dorvivik.rest;

import com.dorvivik.datamodels.Categories;
import com.dorvivik.datamodels.News;
import com.dorvivik.javaclasses.Config;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/*
*
* For Calling Rest WEBAPI(Retrofit)
*
* */

public interface RestInterface {


    @FormUrlEncoded
    @POST("insertGCM_ID.php?FLAG=GCM")
    Call<List<RegistrationModel>> insertGCM_ID(
            @Field("MOBILE_NO") String MOBILE_NO,
            @Field("GCM_ID") String GCMID
    );

    @FormUrlEncoded
    @POST("insertGCM_ID.php?FLAG=Verify")
    Call<List<RegistrationModel>> insertMobile(
            @Field("MOBILE_NO") String MOBILE_NO
    );

    /**
     * The Java parameter Description is sent under the form field name Feedback.
     */
    @FormUrlEncoded
    @POST("FeedbackApp.php?Flag=Save")
    Call<ResponseBody> insertFeedback(
            @Field("AppUserId") String AppUserId,
            @Field("Subject") String Subject,
            @Field("Feedback") String Description
    );


    @FormUrlEncoded
    @POST("NewsOperations.php?Flag=ShowRecords")
    Call<List<News>> getNews(
            @Field("fromPosition") int fromPosition
    );

    @FormUrlEncoded
    @POST("NewsOperations.php?Flag=ShowSingleNews")
    Call<List<News>> getSingleNews(
            @Field("NewsId") String NewsId
    );

    @FormUrlEncoded
    @POST("getVideos.php")
    Call<List<News>> getVideos(
            @Field("NewsId") String NewsId
    );

    @GET("getCategories.php")
    Call<List<Categories>> getCategories();

    /**
     * Unlike getSingleNews, this expects one News object rather than a JSON array.
     */
    @FormUrlEncoded
    @POST("NewsOperations.php?Flag=getTypeNews")
    Call<News> getTypNews(
            @Field("NewsId") String NewsId
    );

    /**
     * Returns the raw body, which the caller must read and close.
     */
    @FormUrlEncoded
    @POST("checkNewsId.php")
    Call<ResponseBody> checkNewsId(
            @Field("NewsId") int NewsId
    );

    @GET("AppConfig.php")
    Call<List<Config>> getConfig();

}
