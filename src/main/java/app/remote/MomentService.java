/*
 * Retrofit declarations for the moment endpoints, each method mapping to one relative path.
 * Parameters travel as query strings, a request body, or multipart parts. Paged lists take a
 * last_item_id cursor plus page_count, while the "newest" variants drop the cursor. Most paths
 * equal the action strings MomentResponseObserver dispatches on, yet several return types differ
 * from the payload types that observer expects. For example, getBlog returns MicroBlogEn where the
 * observer expects MomentEn, and uploadImage returns one UploadPhoto where the observer receives
 * ApiResponse<List<UploadPhoto>>.
 */
package app.remote;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.FollowListEn;
import com.jalvidor.base.common.entity.BlogReference;
import com.jalvidor.base.common.entity.MomentListEntity;
import com.jalvidor.base.common.entity.MicroBlogEn;
import com.jalvidor.base.common.entity.DepartmentList;
import com.jalvidor.base.common.entity.SearchCondition;
import com.jalvidor.base.ui.entity.CommentRequest;
import com.jalvidor.base.ui.moment.entity.MomentBlogRef;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentUnreadInfo;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 微像相关接口
 */
public interface MomentService {
    /**
     * Continues an author's list after last_item_id, returning up to page_count entries for the
     * given user_id.
     */
    @GET("microblog/listMoreBlogsByAuthor")//主页获取更多blog
    Call<List<MomentEn>> listBlogsByAuthor(@Query("last_item_id")long last_item_id, @Query("page_count")int page_count,
                                       @Query("user_id")String user_id);

    /**
     * Takes no cursor; page_count limits how many entries the home-page info includes.
     */
    @GET("microblog/getBlogHomePageInfo")
    Call<MomentOwnerEn> getHomePageInfo(@Query("page_count") int page_count, @Query("user_id") String user_id);

    /**
     * With encoded=true, Retrofit appends the map's names and values as given without URL-encoding
     * them, so callers must encode any reserved characters themselves.
     */
    @GET("microblog/list")
    Call<List<MomentEn>> listBlogs(@QueryMap(encoded=true) Map<String, String> param);

    /**
     * The search condition travels as the request body instead of as query parameters.
     */
    @POST("microblog/search")
    Call<MomentListEntity> searchBlogs(@Body SearchCondition body);

//----------------------------------------发微像相关------------------------------
    @POST("microblog/post")//发布blog
    Call<BlogReference> postBlog(@Body MomentRequestEn momentRequestEn);

    /**
     * Deletion is a GET with the id as a query parameter. The Void result discards the response
     * body.
     */
    @GET("microblog/delete")//删除blog
    Call<Void> deleteBlog(@Query("blog_id") long blog_id);

//------------------------------------点赞相关----------------------------------------
    @POST("microblog/like/add")
    Call<Void> postLike(@Body MomentBlogRef refObj);

    /**
     * Needs the blog author's id as well as the blog id.
     */
    @GET("microblog/like/delete")
    Call<Void> deleteLike(@Query("blog_id")long blog_id, @Query("blog_author_id")String author_id);

    /**
     * Cursor paging: last_item_id marks where the previous page ended.
     */
    @GET("microblog/like/list")
    Call<List<MomentZanInfo>> listLikes(@Query("blog_id")long blog_id, @Query("last_item_id")long last_item_id, @Query("page_count")int page_count);

    /**
     * Same data as listLikes, but the first page only, with no cursor.
     */
    @GET("microblog/like/list/newest")
    Call<List<MomentZanInfo>> listNewestLikes(@Query("blog_id")long blog_id, @Query("page_count")int page_count);

//----------------------------------评论相关-------------------------------------
    @POST("microblog/comment/add")
    Call<Void> addComment(@Body CommentRequest request);

    /**
     * Cursor-paged comments for one blog.
     */
    @GET("microblog/comment/list")
    Call<List<MomentComment>> listComments(@Query("blog_id") long blog_id, @Query("last_item_id") long last_item_id, @Query("page_count")int page_count);

    /**
     * First page of comments for one blog, with no cursor.
     */
    @GET("microblog/comment/list/newest")
    Call<List<MomentComment>> listNewestComments(@Query("blog_id") long blog_id, @Query("page_count")int page_count);

    /**
     * Identifies the comment by blog id, blog author id and comment id together.
     */
    @GET("microblog/comment/deleteByCommentUser")
    Call<Void> deleteComment(@Query("blog_id") long blog_id, @Query("blog_author_id") String blog_author_id,
                             @Query("comment_id") long comment_id);

//------------------------------------关注部门相关--------------------------------
    @GET("microblog/follow/department")
    Call<DepartmentList> getFollowDepartments();

    /**
     * Same path as getFollowDepartments but with PUT, sending the follow list as the body.
     */
    @PUT("microblog/follow/department")
    Call<Void> updateFollowDepartments(@Body FollowListEn body);

//------------------------------------ 收到的 赞 接口----------------------------------
    @GET("microblog/notices/like/list")
    Call<List<MomentNotice>> listLikeNotices(
            @Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /**
     * is_change is sent as a "true" or "false" query value. This same parameter pair also appears
     * on the comment and @ newest variants.
     */
    @GET("microblog/notices/like/list/newest")
    Call<List<MomentNotice>> listNewestLikeNotices(
            @Query("page_count") int page_count, @Query("is_change") boolean is_change);

//------------------------------------收到的 评论 接口----------------------------------
    @GET("microblog/notices/comment/list")
    Call<List<MomentNotice>> listCommentNotices(
            @Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /**
     * First page of comment notices, with the same is_change flag.
     */
    @GET("microblog/notices/comment/list/newest")
    Call<List<MomentNotice>> listNewestCommentNotices(
            @Query("page_count") int page_count, @Query("is_change") boolean is_change);

    //-----------------------------------收到的 AT 微像----------------------------------------
    @GET("microblog/notices/at/list")
    Call<List<MomentNotice>> listAtNotices(@Query("last_item_id") long last_item_id,
                                               @Query("page_count")int page_count
    );

    /**
     * First page of @ notices, with the same is_change flag.
     */
    @GET("microblog/notices/at/list/newest")
    Call<List<MomentNotice>> listNewestAtNotices(@Query("page_count") int page_count,
                                                     @Query("is_change") boolean is_change);

    //----------------------------------收到的新的通知--------------------------------------
    @GET("microblog/notices/newAll")
    Call<MomentNoticeSummary> getAllNotices(); //获取所有消息汇总

    /**
     * Takes no parameters; returns only the unread summary.
     */
    @GET("microblog/notices/hasUnRead")
    Call<MomentUnreadInfo> hasUnreadNotices(); //是否有未读计数

    /**
     * Returns MicroBlogEn, not the MomentEn used by listBlogs.
     */
    @GET("microblog/get")
    Call<MicroBlogEn> getBlog(@Query("blog_id") long blog_id); //根据blog_id获取微像

    /**
     * Returns the raw ResponseBody with no conversion. The caller must parse it and close it.
     */
    @GET("community/list")
    Call<ResponseBody> listCommunity(@QueryMap(encoded = true) Map<String, String> param); //获取在社区发布的帖子

    /**
     * Reporting is a GET carrying only the blog id.
     */
    @GET("microblog/inform")
    Call<Void> reportBlog(@Query("blog_id") long blog_id); //投诉Blog

//----------------------------------------上传相关---------------------------------

    /**
     * 上传微像图片
     */
    @Multipart
    @POST("microblog/uploadImage")
    Call<UploadPhoto> uploadImage(@Part MultipartBody.Part name);


    @Multipart
    @POST("microblog/uploadVideoFile")
    Call<UploadPhoto> uploadVideo(@Part MultipartBody.Part name);
}
