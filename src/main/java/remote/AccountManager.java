package remote;

import android.net.Uri;
import config.ApiConfig;
import com.jalvidor.base.common.entity.BlogPostEntity;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.FaceTokenEn;
import com.jalvidor.base.common.entity.MenuBadgeInfo;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.QuestionTagBaseInfo;
import com.jalvidor.base.common.entity.SearchCondition;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.common.entity.HomeworkListResult;
import net.ApiCallback;
import model.ApiResponse;
import net.RetrofitFactory;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.HelpCenterItemEn2;
import com.jalvidor.base.ui.entity.BoutiqueCountEn;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.LogoutStatus;
import com.jalvidor.base.ui.entity.UploadTokenResult;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.QaNotification;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 *
 * 用户相关等业务处理
 */
public class AccountManager extends BusinessManager {
    private Retrofit retrofit = RetrofitFactory.create(ApiConfig.BASE_URL);
    private ApiService api = retrofit.create(ApiService.class);
    private UnreadCountEn cache = null;
    /**
     * 取消关注问题
     */
    public void deleteQuestionFollow(long questionId) {
        // The question id is passed in both outcomes so observers can update the matching item.
        api.deleteQuestionFollow(questionId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "question/follow/delete", questionId);
            }
            @Override
            public void onFailure(Call<Void> call, Throwable error, Response<Void> response, int code) {
                notifyObserver(false, "question/follow/delete", questionId);
            }
        });
    }
    /**
     * 点赞回答
     */
    public void addAnswerLike(final long questionId, final long answerId) {
        api.addAnswerLike(answerId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                // The question id is sent alongside the answer id, even though only the answer id
                // goes to the server, so observers can find the answer within its question.
                notifyObserver(true, "qa/answer/like/add", new long[] {questionId, answerId});
            }
            @Override
            public void onFailure(Call<Void> call, Throwable error, Response<Void> response, int code) {
                notifyObserver(false, "qa/answer/like/add", new long[] {questionId, answerId});
            }
        });
    }
    /**
     * 取消赞回答
     */
    public void deleteAnswerLike(final long questionId,final long answerId) {
        // As with adding a like, the question id is only passed through to observers.
        api.deleteAnswerLike(answerId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "qa/answer/like/delete", new long[] {questionId, answerId});
            }
            @Override
            public void onFailure(Call<Void> call, Throwable error, Response<Void> response, int code) {
                notifyObserver(false, "qa/answer/like/delete", new long[] {questionId, answerId});
            }
        });
    }
    /**
     * 我的任务
     */
    public void getUnfinishedTaskCount(){
        api.getUnfinishedTaskCount().enqueue(new ApiCallback<Map<String, Integer>>(false) {
            @Override
            public void onSuccess(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int code) {
                Map<String, Integer> map = response.body();
                int count = map.get("un_finish_count");
                notifyObserver(true, "myTask/getUnFinishedTaskCount", count);
            }

            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable error, Response<Map<String, Integer>> response, int code) {
                // Failure reports a count of 0.
                notifyObserver(false, "myTask/getUnFinishedTaskCount", 0);
            }
        });
    }
    /**
     * 获取首页UI配置
     */
    public void getIndexConfig() {
        // The wrapper is sent only on success. Failure sends NULL_2 instead.
        final ApiResponse<ConfigList> result = new ApiResponse<ConfigList>();
        api.getIndexUiConfig().enqueue(new ApiCallback<ConfigList>() {
            @Override
            public void onSuccess(Call<ConfigList> call, Response<ConfigList> response, int code) {
                result.data =  response.body();
                notifyObserver(true, "index/config/ui", result);
            }
            @Override
            public void onFailure(Call<ConfigList> call, Throwable error, Response<ConfigList> response, int code) {
                notifyObserver(false, "index/config/ui", NULL_2);
            }
        });
    }
    /**
     * 获取问题
     */
    public void getQuestion(final long questionId) {
        api.getQuestion(questionId).enqueue(new ApiCallback<LGProblemEn>() {
            @Override
            public void onSuccess(Call<LGProblemEn> call, Response<LGProblemEn> response, int code) {
                LGProblemEn data = response.body();
                // A null body is replaced by NULL_2, so observers get the same two-slot array
                // shape either way.
                notifyObserver(true, "question/get", new Object[] {questionId, data == null? NULL_2 : data});
            }
            @Override
            public void onFailure(Call<LGProblemEn> call, Throwable error, Response<LGProblemEn> response, int code) {
                // Only an HTTP 400 with a response is inspected. The flag becomes true when the
                // decoded error body's errorCode is also 400. Any other status, or a body that
                // cannot be read, leaves it false. Observers receive the flag in the second slot
                // in place of the question.
                Boolean is404 = false;
                if (code == 400 && response != null) {
                    try {
                        // The error body is decoded with this manager's own Retrofit converter, so
                        // it uses the same JSON mapping as successful responses. An IOException
                        // from decoding is only printed, and the failure notification still goes
                        // out.
                        Converter<ResponseBody, ExceptionEntity> converter = retrofit.responseBodyConverter(
                                ExceptionEntity.class,
                                ExceptionEntity.class.getAnnotations()
                        );
                        ExceptionEntity en = converter.convert(response.errorBody());
                        is404 = (en.errorCode == 400);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "question/get", new Object[] {questionId, is404});
            }
        });
    }
    /**
     * 获取问题或回答的评论
     * @param targetId
     * @param lastItemId
     */
    public void listQuestionComments(final long targetId, final long lastItemId) {
        // The page size is fixed at 10 for comments after lastItemId. targetId is echoed so
        // observers can tell which question or answer the list belongs to.
        api.listComments(targetId, lastItemId, 10).enqueue(new ApiCallback<List<LGCommentEn>>(){
            @Override
            public void onSuccess(Call<List<LGCommentEn>> call, Response<List<LGCommentEn>> response, int code) {
                List<LGCommentEn> list = response.body();
                notifyObserver(true, "qa/comment/list", new Object[]{targetId, list});
            }
            @Override
            public void onFailure(Call<List<LGCommentEn>> call, Throwable error, Response<List<LGCommentEn>> response, int code) {
                notifyObserver(false, "qa/comment/list", new Object[]{targetId, NULL_2});
            }
        });
    }
    /**
     *  根据作者Id获取该作者的评论
     * @param lastItemId
     */
    public void listCommentsByAuthor(final String  AuthorId, final long lastItemId) {
        // last_item_id is added only when it is positive, so 0 or a negative value requests the
        // first page of 20. The author id and lastItemId are echoed back so observers can match
        // the response to its request.
        Map<String, String> options = new HashMap<>();
        options.put("page_count", String.valueOf(20));
        options.put("author_id", AuthorId);
        if(lastItemId > 0) {
            options.put("last_item_id", String.valueOf(lastItemId));
        }
        api.listCommentsByAuthor(options).enqueue(new ApiCallback<List<LGCommentEn2>>(){
            @Override
            public void onSuccess(Call<List<LGCommentEn2>> call, Response<List<LGCommentEn2>> response, int code) {
                List<LGCommentEn2> list = response.body();
                notifyObserver(true, "qa/comment/listByAuthorId", new Object[]{AuthorId, lastItemId, list});
            }
            @Override
            public void onFailure(Call<List<LGCommentEn2>> call, Throwable error, Response<List<LGCommentEn2>> response, int code) {
                notifyObserver(false, "qa/comment/listByAuthorId", new Object[]{AuthorId, lastItemId, NULL_2});
            }
        });
    }
    /**
     *  根据标签名获取问题列表
     * @param page
     * @param tag
     */
    public void selectByTagName(final int page,final String tag){
        // The page number is turned into an offset of 20 items per page. For example, page 2
        // becomes offset 40 and size 20, searching on the single tag.
        SearchCondition cd = new SearchCondition(page * 20, 20, Arrays.asList(tag));
        api.selectQuestionsByTagName(cd).enqueue(new ApiCallback<ProblemPagedResult>(){
            @Override
            public void onSuccess(Call<ProblemPagedResult> call, Response<ProblemPagedResult> response, int code) {
                ProblemPagedResult list = response.body();
                notifyObserver(true, "qa/search/questions/actions/select-by-tag-name", list);
            }
            @Override
            public void onFailure(Call<ProblemPagedResult> call, Throwable error, Response<ProblemPagedResult> response, int code) {
                notifyObserver(false, "qa/search/questions/actions/select-by-tag-name", NULL_2);
            }
        });
    }
    /**
     * 获取匹配的问题（前3条）
     * @param condition
     */
    public void selectMatchPassHalf(String condition) {
        // Offset 0 and size 3 ask only for the first three matches for the given condition.
        SearchCondition cd = new SearchCondition(0, 3, Arrays.asList(condition));
        api.selectMatchPassHalf(cd).enqueue(new ApiCallback<ProblemPagedResult>() {
            @Override
            public void onSuccess(Call<ProblemPagedResult> call, Response<ProblemPagedResult> response, int code) {
                ProblemPagedResult list = response.body();
                notifyObserver(true, "qa/search/questions/actions/select-match-pass-half", list);
            }
            @Override
            public void onFailure(Call<ProblemPagedResult> call, Throwable error, Response<ProblemPagedResult> response, int code) {
                notifyObserver(false, "qa/search/questions/actions/select-match-pass-half", NULL_2);
            }
        });
    }
    /**
     *
     * @param page
     * @param type
     */
    public void getLives(final int page, final String type) {
        final ApiResponse<List<LiveRoom>> result = new ApiResponse<List<LiveRoom>>();
        result.extras.putInt("index", page);
        result.extras.putString("type", type);
        api.listLives(page, 20, type).enqueue(new ApiCallback<List<LiveRoom>>() {
            @Override
            public void onSuccess(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response, int code) {
                List<LiveRoom> list = result.data = response.body();
                // hasMore is set only when a full page of 20 comes back. A shorter or null list
                // leaves it at its default value. The page index and type travel in extras so
                // observers can tell which request this result answers.
                if (list != null && list.size() >= 20) {
                    result.hasMore = true;
                }
                notifyObserver(true, "lives", result);
            }
            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable error, Response<List<LiveRoom>> response, int code) {
                notifyObserver(false, "lives", result);
            }
        });
    }
    /**
     * 获取用户分享的话题
     * @param userId
     * @param page
     */
    public void listShareTopicsByUser(long userId, int page) {
        final ApiResponse<List<TopicEn>> result = new ApiResponse<List<TopicEn>>();
        // The page number is stored on the result so observers can place this page, and it is sent
        // back on failure as well.
        result.page = page;
        api.listShareTopicsByUser(userId, page, 20).enqueue(new ApiCallback<List<TopicEn>>() {
            @Override
            public void onSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "topic/get-share-topic-info-by-user", result);
            }
            @Override
            public void onFailure(Call<List<TopicEn>> call, Throwable error, Response<List<TopicEn>> response, int code) {
                notifyObserver(false, "topic/get-share-topic-info-by-user", result);
            }
        });
    }
    /**
     * 上传图片
     */
    public void uploadImages(Set<Uri> images) {
        // The result list starts empty so that uploadPhotos can add each uploaded photo to it. The
        // set is copied into an array so uploads can go one at a time by index, starting at 0. The
        // array order is the set's iteration order.
        final ApiResponse<List<UploadPhoto>> result = new ApiResponse<List<UploadPhoto>>();
        result.data = new ArrayList<UploadPhoto>();
        Uri[] array = new Uri[images.size()];
        int i = 0;
        for (Uri uri : images) {
            array[i] = uri;
            i++;
        }
        uploadPhotos(images, array, 0, result, "scene/upload_image");
    }
    /**
     * 添加问题
     */
    public void addQuestion(String content, String[] receivers, List<Integer> tag_ids, final List<UploadPhoto> attachments, int gold) {
        BlogPostEntity en = new BlogPostEntity();
        en.content = content;
        en.receivers = receivers;
        en.attachments = attachments;
        en.tag_ids = tag_ids;
        en.gold =  gold;
        api.addQuestion(en).enqueue(new ApiCallback<StringListResult>() {
            @Override
            public void onSuccess(Call<StringListResult> call, Response<StringListResult> response, int code) {
                StringListResult data = response.body();
                // A local LGProblemEn is built from the cached user and the submitted fields, so
                // the new question can appear without another fetch. Counters start at zero, and
                // only the id comes from the server. If there is no cached user, the second slot
                // is NULL_2. user_id must parse as a long, otherwise parseLong throws here.
                UserInfo2 user = UserInfo2.getInstance(BaseApplication.getInstance());
                LGProblemEn problem = null;
                if (user != null) {
                    problem = new LGProblemEn();
                    problem.author_id = Long.parseLong(user.user_id);
                    problem.author_name =  user.person_name;
                    problem.author_header_url =  user.header_url;
                    problem.author_org =  user.dept_name;
                    problem.setContent(content);
                    problem.attachments =  attachments;
                    problem.view_cnt =  0;
                    problem.answer_cnt =  0;
                    problem.id =  data.id;
                }
                notifyObserver(true, "question/add", new Object[] {
                        data == null? NULL_2 : data,
                        problem == null? NULL_2 : problem
                });
            }
            @Override
            public void onFailure(Call<StringListResult> call, Throwable error, Response<StringListResult> response, int code) {
                // On failure, the server's error body is decoded as a StringListResult so
                // observers can read its details. If there is no response or decoding throws, the
                // first slot falls back to NULL_2. The second slot is always NULL_2 because no
                // local problem was built.
                StringListResult en = null;
                if (response != null) {
                    try {
                        Converter<ResponseBody, StringListResult> converter = retrofit.responseBodyConverter(
                                StringListResult.class,
                                StringListResult.class.getAnnotations()
                        );
                        en = converter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                notifyObserver(false, "question/add", new Object[] {
                        en == null? NULL_2 : en,
                        NULL_2
                });
            }
        });
    }

    /**
     * 获取帮助咨询列表
     */
    public void getHelperConsList(final int idx) {
        Map<String, String> options = new HashMap<>();
        // index is sent as given and the page size is fixed at 20.
        options.put("index", ""+idx);
        options.put("size", "20");
        api.listHelperCons(options).enqueue(new ApiCallback<List<HelpCenterItemEn2>>() {
            @Override
            public void onSuccess(Call<List<HelpCenterItemEn2>> call, Response<List<HelpCenterItemEn2>> response, int code) {
                 List<HelpCenterItemEn2> data= response.body();
                notifyObserver(true, "helper/cons/list", data);
            }
            @Override
            public void onFailure(Call<List<HelpCenterItemEn2>> call, Throwable error, Response<List<HelpCenterItemEn2>> response, int code) {
                notifyObserver(false, "helper/cons/list", NULL_2);
            }
        });
    }
    /**
     * 查询水印配置
     */
    public void getWatermark(){
        final ApiResponse<WaterMarkSettings> resultEn = new ApiResponse<WaterMarkSettings>();
        // This uses a plain Retrofit Callback instead of ApiCallback. Any HTTP response, including
        // an error status, reaches onResponse and is reported as success, with data set to
        // whatever the body is.
        api.getWatermark().enqueue(new Callback<WaterMarkSettings>() {
            @Override
            public void onResponse(Call<WaterMarkSettings> call, Response<WaterMarkSettings> response) {
                resultEn.data = response.body();
                notifyObserver(true, "watermark/get", resultEn);
            }

            @Override
            public void onFailure(Call<WaterMarkSettings> call, Throwable t) {
                notifyObserver(false, "watermark/get", resultEn);
            }
        });
    }
    /**
     * 人脸识别标准校验
     */
    public void checkFaceStandard(FaceTokenEn enn){
        final ApiResponse<FaceEnConfig> apiResponse = new ApiResponse<FaceEnConfig>();
        // A null token sends no request and no notification, so observers waiting on this key hear
        // nothing.
        if(enn != null) {
            api.checkFaceStandard(enn).enqueue(new ApiCallback<FaceEnConfig>() {
                @Override
                public void onFailure(Call<FaceEnConfig> call, Throwable error, Response<FaceEnConfig> response, int code) {
                    notifyObserver(false, "face_recognition/standard", apiResponse);
                }

                @Override
                public void onSuccess(Call<FaceEnConfig> call, Response<FaceEnConfig> response, int code) {
                    FaceEnConfig enn = response.body();
                    apiResponse.data = enn;
                    notifyObserver(true, "face_recognition/standard", apiResponse);
                }
            });
        }
    }

    /**
     * 获取人脸采集上传token
     */
    public void getUploadToken(){
        final ApiResponse<UploadTokenResult> result = new ApiResponse<UploadTokenResult>();
         api.getFaceUploadToken().enqueue(new ApiCallback<UploadTokenResult>() {
            @Override
            public void onSuccess(Call<UploadTokenResult> call, Response<UploadTokenResult> response, int code) {
                UploadTokenResult enn = response.body();
                result.data =  enn;
                // Observers receive the token entity itself, not the ApiResponse wrapper.
                notifyObserver(true, "face_collect/wcs/upload-token", result.data);
            }
            @Override
            public void onFailure(Call<UploadTokenResult> call, Throwable error, Response<UploadTokenResult> response, int code) {
                notifyObserver(false, "face_collect/wcs/upload-token", NULL_2);
            }
        });
    }
    /**
     * 获取推荐标签
     * @param condition
     */
    public void recommendTags(String condition) {
        // Offset 0 and size 10 return at most ten recommended tags.
        SearchCondition cd = new SearchCondition(0, 10, Arrays.asList(condition));
        api.selectRecommendTags(cd).enqueue(new ApiCallback<List<QuestionTagBaseInfo>>() {
            @Override
            public void onSuccess(Call<List<QuestionTagBaseInfo>> call, Response<List<QuestionTagBaseInfo>> response, int code) {
                List<QuestionTagBaseInfo> data = response.body();
                notifyObserver(true, "qa/search/questions/tags/actions/select-recommend-tag", data);
            }

            @Override
            public void onFailure(Call<List<QuestionTagBaseInfo>> call, Throwable error, Response<List<QuestionTagBaseInfo>> response, int code) {
                notifyObserver(false, "qa/search/questions/tags/actions/select-recommend-tag", NULL_2);
            }
        });
    }

    /**
     * 查询是否有审批菜单
     */
    public void getApprovalMenu(){
        api.getApprovalMenuStatus().enqueue(new ApiCallback<MenuBadgeInfo>(false) {
            @Override
            public void onSuccess(Call<MenuBadgeInfo> call, Response<MenuBadgeInfo> response, int code) {
                MenuBadgeInfo data = response.body();
                notifyObserver(true, "mine/approval/hasMenu" ,data );
            }
            @Override
            public void onFailure(Call<MenuBadgeInfo> call, Throwable error, Response<MenuBadgeInfo> response, int code) {
                notifyObserver(false, "mine/approval/hasMenu", NULL_2);
            }
        });
    }

    /**
     * 用户退出
     */
    public void logout(){
        // The same wrapper is sent on both outcomes, with data null on failure.
        final ApiResponse<LogoutStatus> result = new ApiResponse<LogoutStatus>();
        api.logout().enqueue(new ApiCallback<LogoutStatus>() {
            @Override
            public void onSuccess(Call<LogoutStatus> call, Response<LogoutStatus> response, int code) {
                LogoutStatus enn = response.body();
                result.data = enn;
                notifyObserver(true, "user/logout", result);
            }
            @Override
            public void onFailure(Call<LogoutStatus> call, Throwable error, Response<LogoutStatus> response, int code) {
                notifyObserver(false, "user/logout", result);
            }
        });
    }
    /**
     * 获取水印
     */
    public void getWatermarkByType(String code){
        final ApiResponse<WaterMarkConfig> resultEn = new ApiResponse<WaterMarkConfig>();
        // As with getWatermark, every HTTP response is reported as success. On a network failure,
        // observers get null rather than resultEn.
        api.getWatermarkByType(code).enqueue(new Callback<WaterMarkConfig>() {
            @Override
            public void onResponse(Call<WaterMarkConfig> call, Response<WaterMarkConfig> response) {
                resultEn.data = response.body();
                notifyObserver(true, "watermark/getByType", resultEn);
            }
            @Override
            public void onFailure(Call<WaterMarkConfig> call, Throwable t) {
                notifyObserver(false, "watermark/getByType", null);
            }
        });
    }


    /**
     *  删除评论
     * @param commentId
     * @param questionId
     * @param answerId
     * @param userId
     */
    public void deleteComment(final long commentId, final long questionId,final long answerId,final long userId){
        // The server receives question, answer, comment and user ids in that order. The user id is
        // not passed on to observers.
        api.deleteQaComment(questionId,answerId,commentId,userId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "qa/comment/delete", new Object[]{commentId,questionId,answerId});
            }
            @Override
            public void onFailure(Call<Void> call, Throwable error, Response<Void> response, int code) {
                notifyObserver(false, "qa/comment/delete", new Object[]{commentId,questionId,answerId});
            }
        });
    }

    /**
     * 获取精品作品的个数
     */
    public void getBoutiqueCount(final long publishId){

        final ApiResponse<BoutiqueCountEn> result = new ApiResponse<BoutiqueCountEn>();
          api.getBoutiqueCount(publishId).enqueue(new ApiCallback<BoutiqueCountEn>() {
            @Override
            public void onSuccess(Call<BoutiqueCountEn> call, Response<BoutiqueCountEn> response, int code) {
                result.data = response.body();
                // Observers receive the entity, not the wrapper. On failure, result.data is still
                // null at that point.
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }
            @Override
            public void onFailure(Call<BoutiqueCountEn> call, Throwable error, Response<BoutiqueCountEn> response, int code) {
                notifyObserver(false, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }
        });
    }
    /**
     * 获取精品作品列表
     * @param publishId
     * @param page
     */
    public void listBoutiqueWorks(final long publishId, long page) {
        final ApiResponse<HomeworkListResult> result = new ApiResponse<HomeworkListResult>();
        Map<String, String> options = new HashMap<>();
         // The page index is sent as given with a fixed page size of 20. On failure, observers get
         // the still-null result.data.
         options.put("pageIndex", ""+page);

        options.put("pageSize", "20");
        api.listBoutiqueWorks(publishId,options).enqueue(new ApiCallback<HomeworkListResult>() {
            @Override
            public void onSuccess(Call<HomeworkListResult> call, Response<HomeworkListResult> response, int code) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }
            @Override
            public void onFailure(Call<HomeworkListResult> call, Throwable error, Response<HomeworkListResult> response, int code) {
                notifyObserver(false, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }
        });
    }

    /**
     * 获取个人消息列表
     * @param type 消息类型
     * @param lastItemId 最后一条消息的ID，大于0时才传
     */
    public void listPersonalMessages(int type, long lastItemId,boolean all){
        HashMap<String, Long> options = new HashMap<>();
        options.put("page_count", 20L);
        options.put("type", Long.valueOf(type));
                  options.put("status", 1L);
        // Paging works by the last seen id, and ids of 0 or less request the first page. status is
        // always sent as 1. type and lastItemId are echoed in the notification.
        if(lastItemId > 0) {
            options.put("last_item_id", lastItemId);
        }
        api.listPersonalMessages(options, all).enqueue(new ApiCallback<List<QaNotification>>() {
            @Override
            public void onSuccess(Call<List<QaNotification>> call, Response<List<QaNotification>> response, int code) {
                List<QaNotification> result = response.body();
                notifyObserver(true, "personalSpace/message/list", new Object[]{type, lastItemId, result});
            }
            @Override
            public void onFailure(Call<List<QaNotification>> call, Throwable error, Response<List<QaNotification>> response, int code) {
                notifyObserver(false, "personalSpace/message/list", new Object[]{type, lastItemId, NULL_2});
            }
        });
    }

    /**
     * 退出测试
     * @param planId
     * @param solutionId
     * @param quizId
     */
    public void quitQuiz(String planId,String solutionId,String quizId){
        final ApiResponse<Void> result = new ApiResponse<Void>();
        // The ids are put into extras so observers can tell which plan, solution and quiz this
        // quit result refers to.
        result.extras.putString("plan", planId);
        result.extras.putString("solution", solutionId);
        result.extras.putString("exam",quizId);
        api.quitQuiz(planId,solutionId,quizId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                 notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit", result);
            }
            @Override
            public void onFailure(Call<Void> call, Throwable error, Response<Void> response, int code) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit", result);
            }
        });
    }
    /**
     * 查询课程笔记
     * @param userId
     * @param couserId
     * @param page
     */
    public void listCourseNotes(String userId, long couserId, int page){
        final ApiResponse<CourseNoteList> result = new ApiResponse<CourseNoteList>();
        Map<String, String> options = new HashMap<>();
        // The course id, user id and page are sent as strings, with a fixed page size of 20. The
        // same result object is sent on both success and failure, with data null on failure.
        options.put("courseId", String.valueOf(couserId));
        options.put("userId", userId);
        options.put("pageIndex",String.valueOf(page));
        options.put("pageSize", String.valueOf(20));
        api.listCourseNotes(options).enqueue(new ApiCallback<CourseNoteList>() {
            @Override
            public void onSuccess(Call<CourseNoteList> call, Response<CourseNoteList> response, int code) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/list", result);
            }
            @Override
            public void onFailure(Call<CourseNoteList> call, Throwable error, Response<CourseNoteList> response, int code) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }
}
