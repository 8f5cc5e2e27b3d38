/*
 * Dispatches moment-related responses by action string to one overridable callback per action;
 * every default callback does nothing, so subclasses override only what they need. onResponse
 * matches the action against fixed strings, casts the payload to the type that callback expects,
 * and passes null or default values when a checked payload has another type. Several actions carry
 * Object[] payloads whose length and element order must match what each branch reads. Lists are
 * accepted only as ArrayList instances. deliveryByManager reports {2}.
 */
package app.remote;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.MomentListEntity;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentUnreadInfo;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.lib.core.BusinessObserver;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

public class MomentResponseObserver implements BusinessObserver {
    @Override
    public void onResponse(boolean success, String action, Object obj) {
        // A null or empty action returns at once. An action matching no branch also ends with no
        // callback.
        if((action == null) || (action.length() == 0)) return;

        if("microblog/notices/hasUnRead".equals(action)) {
            MomentUnreadInfo info = null;
            // A payload of another type, including null, leaves info null. The callback is still
            // invoked, so failed responses reach the subclass too.
            if (obj instanceof MomentUnreadInfo) {
                info = (MomentUnreadInfo)obj;
            }
            onUnreadNoticeLoaded(success, info);
        }else if("microblog/notices/newAll".equals(action)) {
            MomentNoticeSummary summary = null;
            if(obj instanceof  MomentNoticeSummary) {
                summary = (MomentNoticeSummary)obj;
            }
            onNewNoticesLoaded(success, summary);
        }else if("ACT_GET_FOCUS_DEPARTMENTS".equals(action)) {
            List<Department> list = null;
            // The test is for ArrayList, not List, so a payload of any other List type arrives as
            // null. Element types are not checked at runtime.
            if(obj instanceof ArrayList) {
                list = (List<Department>)obj;
            }
            onFocusDepartmentsLoaded(success, list);
        }else if("microblog/follow/department".equals(action)) {
            // This branch checks nothing. The payload must be an Object[] with a Department at
            // index 0 and a non-null Integer at index 1. The Integer is unboxed into an int
            // parameter, and any other shape throws out of onResponse.
            Object[] objs = (Object[])obj;
            onDepartmentFollowed(success, (Department)objs[0], (Integer)objs[1]);
        }else if("microblog/list".equals(action)) {
            List<MomentEn> list = null;
            if(obj instanceof ArrayList) {
                list = (List<MomentEn>)obj;
            }
            onBlogsLoaded(success, list);
        }else if("microblog/like/list/newest".equals(action)) {
            // The newest and the paged like branches share the same payload shape and differ only
            // in the callback they call.
            List<MomentZanInfo> list = null;
            if(obj instanceof ArrayList) {
                list = (List<MomentZanInfo>)obj;
            }
            onNewestLikesLoaded(success, list);
        }else if("microblog/like/list".equals(action)) {
            List<MomentZanInfo> list = null;
            if(obj instanceof ArrayList) {
                list = (List<MomentZanInfo>)obj;
            }
            onLikesLoaded(success, list);
        }else if("microblog/get".equals(action)) {
            MomentEn blog = null;
            // The get, like/delete and like/add branches all expect a single MomentEn and pass
            // null otherwise.
            if(obj instanceof MomentEn) {
                blog = (MomentEn)obj;
            }
            onBlogLoaded(success, blog);
        }else if("microblog/like/delete".equals(action)) {
            MomentEn blog = null;
            if(obj instanceof MomentEn) {
                blog = (MomentEn)obj;
            }
            onLikeDeleted(success, blog);
        }else if("microblog/like/add".equals(action)) {
            MomentEn blog = null;
            if(obj instanceof MomentEn) {
                blog = (MomentEn)obj;
            }
            onLikeAdded(success, blog);
        }else if("microblog/delete".equals(action)) {
            // The payload must be a Long; it is unboxed into a long parameter, so a null payload
            // throws here instead of reaching the callback.
            onBlogDeleted(success, (Long)obj);
        }else if("microblog/inform".equals(action)) {
            // Only the success flag is forwarded; any payload is ignored.
            onBlogReported(success);
        }else if("microblog/comment/add".equals(action)) {
            MomentEn blog = null;
            BlogCommentResponse com_res = null;
            // At most one of blog and com_res is set, depending on which type the payload has.
            // Both stay null when it matches neither.
            if(obj instanceof MomentEn) {
                blog = (MomentEn)obj;
            }else if(obj instanceof BlogCommentResponse){
                com_res = (BlogCommentResponse)obj;
            }
            onCommentAdded(success,blog,com_res);
        }else if("microblog/notices/like/list/newest".equals(action)) {
            ArrayList<MomentNotice> list = null;
            // The four notice-list branches below follow this same pattern, each with its own
            // callback.
            if(obj instanceof ArrayList) {
                list = (ArrayList<MomentNotice>)obj;
            }
            onNewestLikeNoticesLoaded(success, list);
        }else if("microblog/notices/like/list".equals(action)) {
            ArrayList<MomentNotice> list = null;
            if(obj instanceof ArrayList) {
                list = (ArrayList<MomentNotice>)obj;
            }
            onLikeNoticesLoaded(success, list);
        }else if("microblog/notices/at/list/newest".equals(action)) {
            ArrayList<MomentNotice> list = null;
            if(obj instanceof ArrayList) {
                list = (ArrayList<MomentNotice>)obj;
            }
            onNewestAtNoticesLoaded(success, list);
        }else if("microblog/notices/at/list".equals(action)) {
            ArrayList<MomentNotice> list = null;
            if(obj instanceof ArrayList) {
                list = (ArrayList<MomentNotice>)obj;
            }
            onAtNoticesLoaded(success, list);
        }else if("microblog/notices/comment/list/newest".equals(action)) {
            ArrayList<MomentNotice> list = null;
            if(obj instanceof ArrayList) {
                list = (ArrayList<MomentNotice>)obj;
            }
            onNewestCommentNoticesLoaded(success, list);
        }else if("microblog/notices/comment/list".equals(action)) {
            ArrayList<MomentNotice> list = null;
            if(obj instanceof ArrayList) {
                list = (ArrayList<MomentNotice>)obj;
            }
            onCommentNoticesLoaded(success, list);
        }else if("microblog/post".equals(action)) {
            MomentEn blog = null;
            BlogCommentResponse com_res = null;
            // Expects an Object[] of exactly two elements: [MomentEn, BlogCommentResponse]. Each
            // element is checked separately, so either one may arrive as null while the other is
            // set.
            if(obj instanceof Object[]){
                Object[] objs = (Object[])obj;
                if(objs.length == 2){
                    Object o1 = objs[0];
                    Object o2 = objs[1];
                    if(o1 instanceof MomentEn){
                        blog = (MomentEn)o1;
                    }
                    if(o2 instanceof BlogCommentResponse){
                        com_res = (BlogCommentResponse)o2;
                    }
                }
            }

            onBlogPosted(success,blog,com_res);
        }else if("microblog/getBlogHomePageInfo".equals(action)) {
            // userId defaults to "" rather than null when the payload shape does not match.
            // objs[0] is cast without a check, so a null element yields a null userId.
            String userId = "";
            MomentOwnerEn momentOwnerEn = null;
            if(obj instanceof Object[]) {
                Object[] objs = (Object[])obj;
                if(objs.length  == 2) {
                    userId = (String)objs[0];
                    if(objs[1] instanceof  MomentOwnerEn) {
                        momentOwnerEn = (MomentOwnerEn)objs[1];
                    }
                }

            }
            onHomePageInfoLoaded(success, userId, momentOwnerEn);
        }else if("microblog/listMoreBlogsByAuthor".equals(action)) {
            String userId = "";
            // Expects [String userId, Long lastItemId, ArrayList of blogs]. last_item_id defaults
            // to 0, and a null Long at index 1 throws when unboxed.
            long last_item_id = 0;
            ArrayList<MomentEn> blogs = null;
            if(obj instanceof Object[]) {
                Object[] objs = (Object[])obj;
                if(objs.length  == 3) {
                    userId = (String)objs[0];
                    last_item_id = (Long)objs[1];
                    if(objs[2] instanceof ArrayList) {
                        blogs = (ArrayList<MomentEn>)objs[2];
                    }
                }
            }
            onBlogsByAuthorLoaded(success, userId, last_item_id, blogs);
        }else if("community/list".equals(action)) {
            // Expects [Long lastItemId, ArrayList]. The id defaults to 0 when the array has any
            // length other than 2.
            long last_item_id = 0;
            ArrayList<CollectedItem> collectedItems = null;
            if(obj instanceof Object[]) {
                Object[] objs = (Object[])obj;
                if(objs.length  == 2) {
                    last_item_id = (Long)objs[0];
                    if(objs[1] instanceof ArrayList) {
                        collectedItems = (ArrayList<CollectedItem>)objs[1];
                    }
                }
            }
            onCommunityLoaded(success, last_item_id, collectedItems);
        }else if("microblog/comment/deleteByCommentUser".equals(action)) {
            MomentComment comment = null;
            MomentEn blog = null;
            if(obj instanceof Object[]) {
                Object[] objs = (Object[])obj;
                if(objs.length  == 2) {
                    // The element order here is comment first, then blog, which is the reverse of
                    // the onCommentDeleted argument names' order in the upload branches'
                    // counterpart [MomentEn, BlogCommentResponse].
                    if(objs[0] instanceof MomentComment){
                        comment = (MomentComment) objs[0];
                    }
                    if(objs[1] instanceof MomentEn){
                        blog = (MomentEn) objs[1];
                    }
                }
            }
            onCommentDeleted(success, comment, blog);
        }else if("microblog/comment/list/newest".equals(action)) {
            // The newest and the paged comment branches share the [Long lastOrder, ArrayList]
            // shape and the 0 default.
            long lastOrder = 0;
            ArrayList<MomentComment> coms = null;
            if(obj instanceof Object[]) {
                Object[] objs = (Object[])obj;
                if(objs.length  == 2) {
                    lastOrder = (Long)objs[0];
                    if(objs[1] instanceof ArrayList) {
                        coms = (ArrayList<MomentComment>)objs[1];
                    }
                }
            }
            onNewestCommentsLoaded(success, lastOrder, coms);
        }else if("microblog/comment/list".equals(action)) {
            long lastOrder = 0;
            ArrayList<MomentComment> coms = null;
            if(obj instanceof Object[]) {
                Object[] objs = (Object[])obj;
                if(objs.length  == 2) {
                    lastOrder = (Long)objs[0];
                    if(objs[1] instanceof ArrayList) {
                        coms = (ArrayList<MomentComment>)objs[1];
                    }
                }
            }
            onCommentsLoaded(success, lastOrder, coms);
        } else if ("microblog/uploadImage".equals(action)) {
            // These three casts are unchecked: null passes through, and a non-ApiResponse payload
            // throws ClassCastException. The generic element types are never verified.
            onImageUploaded(success, (ApiResponse<List<UploadPhoto>>) obj);
        } else if ("microblog/uploadVideoFile".equals(action)) {
            onVideoUploaded(success, (ApiResponse<List<UploadPhoto>>) obj);
        } else if ("microblog/search".equals(action)) {
            onSearchResult(success, (ApiResponse<MomentListEntity>) obj);
        }
    }

    /**
     * 获取我收到的赞消息
     * @param success
     * @param list
     */
    public void onLikeNoticesLoaded(boolean success, ArrayList<MomentNotice> list) {

    }

    /**
     * 获取所有新消息汇总
     * @param success
     * @param notice
     */
    public void onNewNoticesLoaded(boolean success, MomentNoticeSummary notice) {

    }

    /**
     * 是否有未读消息
     * @param success
     * @param info
     */
    public void onUnreadNoticeLoaded(boolean success, MomentUnreadInfo info) {

    }

    /**
     * 点赞返回
     * @param success
     * @param blog
     */
    public void onLikeAdded(boolean success, MomentEn blog) {

    }

    /**
     * 删除blog
     * @param success
     * @param blog_id
     */
    public void onBlogDeleted(boolean success, long blog_id) {

    }

    /**
     * 删除评论
     * @param success
     * @param comment
     * @param blog
     */
    public void onCommentDeleted(boolean success, MomentComment comment, MomentEn blog) {

    }

    /**
     * 删除赞
     * @param success
     * @param blog
     */
    public void onLikeDeleted(boolean success, MomentEn blog) {

    }

    @Override
    public int[] deliveryByManager() {
        // Returns a new {2} array on each call, so a caller changing it cannot affect later
        // results.
        return new int[]{2};
    }

    /**
     * 关注部门回调
     * @param success
     * @param department
     * @param type
     */
    public void onDepartmentFollowed(boolean success, Department department, int type){

    }

    /**
     * 获取在社区上发布的帖子
     * @param success
     * @param last_item_id
     * @param collectedItems
     */
    public void onCommunityLoaded(boolean success, long last_item_id, ArrayList<CollectedItem> collectedItems) {

    }

    /**
     * 获取关注的部门
     * @param success
     * @param departments
     */
    public void onFocusDepartmentsLoaded(boolean success, List<Department> departments) {

    }

    /**
     * 个人主页
     * @param success
     * @param userId
     * @param momentOwnerEn
     */
    public void onHomePageInfoLoaded(boolean success, String userId, MomentOwnerEn momentOwnerEn) {

    }

    /**
     * 获取某人微像
     * @param success
     * @param userId
     * @param last_item_id
     * @param blogs
     */
    public void onBlogsByAuthorLoaded(boolean success, String userId, long last_item_id, ArrayList<MomentEn> blogs) {

    }

    /**
     * 获取单条微像
     * @param success
     * @param blog
     */
    public void onBlogLoaded(boolean success, MomentEn blog) {

    }

    /**
     * 获取评论列表
     * @param success
     * @param last_item
     * @param list
     */
    public void onCommentsLoaded(boolean success, long last_item, ArrayList<MomentComment> list) {

    }

    /**
     * 获取最新评论
     * @param success
     * @param last_item
     * @param list
     */
    public void onNewestCommentsLoaded(boolean success, long last_item, ArrayList<MomentComment> list) {

    }

    /**
     * 获取最新点过赞信息
     * @param success
     * @param list
     */
    public void onNewestLikesLoaded(boolean success, List<MomentZanInfo> list) {

    }

    /**
     * 获取点赞列表
     * @param success
     * @param list
     */
    public void onLikesLoaded(boolean success, List<MomentZanInfo> list) {

    }

    /**
     * 获取微像列表
     * @param success
     * @param list
     */
    public void onBlogsLoaded(boolean success, List<MomentEn> list) {

    }

    /**
     * 微像搜索结果
     *
     * @param success
     * @param response
     */
    public void onSearchResult(boolean success, ApiResponse<MomentListEntity> response) {

    }

    /**
     * 图片上传
     *
     * @param success
     * @param response
     */
    public void onImageUploaded(boolean success, ApiResponse<List<UploadPhoto>> response) {

    }

    /**
     * Receives the "microblog/uploadVideoFile" payload after the unchecked cast in onResponse. The
     * default does nothing.
     */
    public void onVideoUploaded(boolean success, ApiResponse<List<UploadPhoto>> response) {
    }

    /**
     * 发布微像
     *
     * @param success
     * @param momentEn
     * @param comm_res
     */
    public void onBlogPosted(boolean success, MomentEn momentEn, BlogCommentResponse comm_res) {

    }

    /**
     * 添加评论
     *
     * @param success
     * @param momentEn
     * @param comm_res
     */
    public void onCommentAdded(boolean success, MomentEn momentEn, BlogCommentResponse comm_res) {

    }

    /**
     * 投诉Blog
     * @param success
     */
    public void onBlogReported(boolean success) {

    }

    /**
     * Receives the ArrayList from "microblog/notices/at/list/newest", or null when the payload had
     * another type.
     */
    public void onNewestAtNoticesLoaded(boolean success, ArrayList<MomentNotice> list) {

    }

    /**
     * Receives the paged "microblog/notices/at/list" result, or null.
     */
    public void onAtNoticesLoaded(boolean success, ArrayList<MomentNotice> list) {

    }

    /**
     * Receives the "microblog/notices/comment/list/newest" result, or null.
     */
    public void onNewestCommentNoticesLoaded(boolean success, ArrayList<MomentNotice> list) {

    }

    /**
     * Receives the paged "microblog/notices/comment/list" result, or null.
     */
    public void onCommentNoticesLoaded(boolean success, ArrayList<MomentNotice> list) {

    }

    /**
     * Receives the "microblog/notices/like/list/newest" result, or null.
     */
    public void onNewestLikeNoticesLoaded(boolean success, ArrayList<MomentNotice> list) {

    }

}
