/*
 * Wraps the platform's remote API for the app's screens. Each public method builds request
 * parameters, enqueues an asynchronous call through one ApiConfig-based Retrofit instance, and
 * reports back only through notifyObserver. That call takes a success flag, an event key string
 * and a payload, so callers must listen for the key rather than use a return value. Payload shapes
 * vary: some methods wrap the body in an ApiResponse that also carries request context such as
 * page, ids or extras, some pass the raw body, and some pass Object arrays. The retrofit field is
 * also reused in failure handlers to decode error bodies. Image upload chains one request per
 * photo through the recursive uploadPhotos.
 */
package remote;

import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;
import java.io.File;
import app.remote.ElnApi;

import com.jalvidor.base.common.entity.SearchHitsEn;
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
import faceapi.ApiCallback;
import app.runtime.ApiResponse;
import faceapi.RetrofitFactory;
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
import com.jalvidor.base.common.entity.CourseArrangement;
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
import android.text.TextUtils;
import com.jalvidor.base.common.entity.CommentEn;
import com.jalvidor.base.common.entity.EvaluationScores;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.InspectionList;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.KnowledgeClassEntity;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.OptionalCoursesEntity;
import com.jalvidor.base.common.entity.ResultCodeEntity;
import com.jalvidor.base.common.entity.TimedData;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicListResponse;
import com.jalvidor.base.common.entity.UserSummary;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.DimensionGroup;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.base.ui.entity.RawText;
import com.jalvidor.base.ui.entity.WebLink;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.PlanLearnerIds;
import com.jalvidor.base.ui.teacher.PublishFailResult;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import app.helper.PrefStore;

/**
 *
 * 用户相关等业务处理
 */
public class AccountManager extends BusinessManager {
    /**
     * Built once per manager from ApiConfig.baseUrl and kept as a field because several failure
     * handlers reuse its responseBodyConverter. They decode error bodies into ExceptionEntity,
     * StringListResult or BlogCommentResponse with the same converter setup that parses successful
     * replies.
     */
    private Retrofit retrofit = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl);
    /**
     * Retrofit proxy over ElnApi. Each interface method returns a fresh Call that the methods
     * below enqueue, so every request runs asynchronously and the result reaches observers later,
     * from the callback.
     */
    private ElnApi api = retrofit.create(ElnApi.class);
    private UnreadCountEn cache = null;
    /**
     * 取消关注问题
     */
    public void deleteQuestionFollow(long questionId) {
        // Both outcomes carry only the question id as payload, so an observer can find the
        // affected question whichever way the request ends.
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
        // Only answerId goes to the server. questionId is carried into the payload array, in the
        // order questionId then answerId, so observers can locate the answer inside its question.
        api.likeAnswer(answerId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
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
        // Same two-slot long array and ordering as addAnswerLike, but under the delete key, so one
        // observer can handle both with the same unpacking.
        api.cancelAnswerLike(answerId).enqueue(new ApiCallback<Void>() {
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
        // The false argument to ApiCallback is the same one used by getApprovalMenu; it is passed
        // through unchanged.
        api.getUnfinishedTaskCount().enqueue(new ApiCallback<Map<String, Integer>>(false) {
            @Override
            public void onSuccess(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int code) {
                Map<String, Integer> map = response.body();
                // The count is read from the un_finish_count entry of the returned map and
                // auto-unboxed to an int before notifying.
                int count = map.get("un_finish_count");
                notifyObserver(true, "myTask/getUnFinishedTaskCount", count);
            }

            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable error, Response<Map<String, Integer>> response, int code) {
                // Failure reports the number 0 rather than nullValue, so observers of this key
                // always receive an Integer payload.
                notifyObserver(false, "myTask/getUnFinishedTaskCount", 0);
            }
        });
    }
    /**
     * 获取首页UI配置
     */
    public void getIndexConfig() {
        // The wrapper is sent only on success. Failure sends nullValue instead.
        final ApiResponse<ConfigList> result = new ApiResponse<ConfigList>();
        api.getIndexConfig().enqueue(new ApiCallback<ConfigList>() {
            @Override
            public void onSuccess(Call<ConfigList> call, Response<ConfigList> response, int code) {
                // An empty body leaves result.data null, yet the outcome is still reported as
                // success with the wrapper.
                result.data =  response.body();
                notifyObserver(true, "index/config/ui", result);
            }
            @Override
            public void onFailure(Call<ConfigList> call, Throwable error, Response<ConfigList> response, int code) {
                notifyObserver(false, "index/config/ui", nullValue);
            }
        });
    }
    /**
     * 获取问题
     */
    public void getQuestion(final long questionId) {
        // Success and failure both send a two-slot array that starts with questionId. Only the
        // second slot differs in type, so observers must check the success flag before casting it.
        api.getQuestionById(questionId).enqueue(new ApiCallback<LGProblemEn>() {
            @Override
            public void onSuccess(Call<LGProblemEn> call, Response<LGProblemEn> response, int code) {
                LGProblemEn data = response.body();
                // A null body is replaced by nullValue, so observers get the same two-slot array
                // shape either way.
                notifyObserver(true, "question/get", new Object[] {questionId, data == null? nullValue : data});
            }
            @Override
            public void onFailure(Call<LGProblemEn> call, Throwable error, Response<LGProblemEn> response, int code) {
                // The flag starts false and is set only when the HTTP status is 400 and a response
                // exists. Example: status 400 with an error body whose errorCode is 400 gives
                // true, while status 400 with errorCode 500, or status 404, leaves it false.
                Boolean is404 = false;
                if (code == 400 && response != null) {
                    try {
                        // The converter comes from the same retrofit instance used for requests,
                        // so the error body is parsed with the same configuration as normal
                        // replies.
                        Converter<ResponseBody, ExceptionEntity> converter = retrofit.responseBodyConverter(
                                ExceptionEntity.class,
                                ExceptionEntity.class.getAnnotations()
                        );
                        ExceptionEntity en = converter.convert(response.errorBody());
                        // If decoding throws IOException, the catch below leaves the flag at
                        // false.
                        is404 = (en.errorCode == 400);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Failure payload is questionId plus a Boolean, unlike success, where the second
                // slot holds the problem or nullValue.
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
        // Page size is fixed at 10, and lastItemId goes to the server unchanged, including 0. This
        // differs from listCommentsByAuthor, which drops a non-positive cursor.
        api.listQaComments(targetId, lastItemId, 10).enqueue(new ApiCallback<List<LGCommentEn>>(){
            @Override
            public void onSuccess(Call<List<LGCommentEn>> call, Response<List<LGCommentEn>> response, int code) {
                List<LGCommentEn> list = response.body();
                notifyObserver(true, "qa/comment/list", new Object[]{targetId, list});
            }
            @Override
            public void onFailure(Call<List<LGCommentEn>> call, Throwable error, Response<List<LGCommentEn>> response, int code) {
                notifyObserver(false, "qa/comment/list", new Object[]{targetId, nullValue});
            }
        });
    }
    /**
     *  根据作者Id获取该作者的评论
     * @param lastItemId
     */
    public void listCommentsByAuthor(final String  AuthorId, final long lastItemId) {
        // All query values are strings, so the page size of 20 is converted with String.valueOf.
        Map<String, String> options = new HashMap<>();
        options.put("page_count", String.valueOf(20));
        options.put("author_id", AuthorId);
        // A lastItemId of 0 or less omits last_item_id entirely, so the first page is the request
        // without a cursor and later pages pass the last seen id.
        if(lastItemId > 0) {
            options.put("last_item_id", String.valueOf(lastItemId));
        }
        api.listAnswersByAuthorComments(options).enqueue(new ApiCallback<List<LGCommentEn2>>(){
            @Override
            public void onSuccess(Call<List<LGCommentEn2>> call, Response<List<LGCommentEn2>> response, int code) {
                List<LGCommentEn2> list = response.body();
                // The payload echoes AuthorId and lastItemId, so an observer can tell a first page
                // (lastItemId 0) from an appended one and ignore replies for another author.
                notifyObserver(true, "qa/comment/listByAuthorId", new Object[]{AuthorId, lastItemId, list});
            }
            @Override
            public void onFailure(Call<List<LGCommentEn2>> call, Throwable error, Response<List<LGCommentEn2>> response, int code) {
                notifyObserver(false, "qa/comment/listByAuthorId", new Object[]{AuthorId, lastItemId, nullValue});
            }
        });
    }
    /**
     *  根据标签名获取问题列表
     * @param page
     * @param tag
     */
    public void selectByTagName(final int page,final String tag){
        // The first two SearchCondition arguments are page * 20 and 20. Page 0 gives 0 and 20, and
        // page 3 gives 60 and 20. The single tag is wrapped in a one-element list.
        SearchCondition cd = new SearchCondition(page * 20, 20, Arrays.asList(tag));
        api.selectQuestionsByTagName(cd).enqueue(new ApiCallback<ProblemPagedResult>(){
            @Override
            public void onSuccess(Call<ProblemPagedResult> call, Response<ProblemPagedResult> response, int code) {
                ProblemPagedResult list = response.body();
                notifyObserver(true, "qa/search/questions/actions/select-by-tag-name", list);
            }
            @Override
            public void onFailure(Call<ProblemPagedResult> call, Throwable error, Response<ProblemPagedResult> response, int code) {
                notifyObserver(false, "qa/search/questions/actions/select-by-tag-name", nullValue);
            }
        });
    }
    /**
     * 获取匹配的问题（前3条）
     * @param condition
     */
    public void selectMatchPassHalf(String condition) {
        // Fixed arguments 0 and 3 ask for just the first three matches of the condition text.
        SearchCondition cd = new SearchCondition(0, 3, Arrays.asList(condition));
        api.selectMatchPassHalf(cd).enqueue(new ApiCallback<ProblemPagedResult>() {
            @Override
            public void onSuccess(Call<ProblemPagedResult> call, Response<ProblemPagedResult> response, int code) {
                ProblemPagedResult list = response.body();
                notifyObserver(true, "qa/search/questions/actions/select-match-pass-half", list);
            }
            @Override
            public void onFailure(Call<ProblemPagedResult> call, Throwable error, Response<ProblemPagedResult> response, int code) {
                notifyObserver(false, "qa/search/questions/actions/select-match-pass-half", nullValue);
            }
        });
    }
    /**
     *
     * @param page
     * @param type
     */
    public void getLives(final int page, final String type) {
        // The extras record the page index and type, so observers of the shared lives key can tell
        // which list and page a reply belongs to.
        final ApiResponse<List<LiveRoom>> result = new ApiResponse<List<LiveRoom>>();
        result.extras.putInt("index", page);
        result.extras.putString("type", type);
        // Here page is passed as-is with a size of 20. It is not multiplied into an offset as in
        // selectByTagName.
        api.listLives(page, 20, type).enqueue(new ApiCallback<List<LiveRoom>>() {
            @Override
            public void onSuccess(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response, int code) {
                List<LiveRoom> list = result.data = response.body();
                // hasMore is set only when the list has at least 20 entries. A reply of 20 rooms
                // sets it, while 19 rooms or a null body leaves the wrapper's default.
                if (list != null && list.size() >= 20) {
                    result.hasMore = true;
                }
                notifyObserver(true, "lives", result);
            }
            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable error, Response<List<LiveRoom>> response, int code) {
                // Failure sends the same wrapper, so the extras still identify the request, but
                // data was never assigned.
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
        // arg1 carries the requested page back to observers alongside the data.
        final ApiResponse<List<TopicEn>> result = new ApiResponse<List<TopicEn>>();
        result.arg1 = page;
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
        // data starts as an empty list because uploadPhotos appends each uploaded photo to it and
        // later compares its size to the set.
        final ApiResponse<List<UploadPhoto>> result = new ApiResponse<List<UploadPhoto>>();
        result.data = new ArrayList<UploadPhoto>();
        // The set is copied into an array in its iteration order, so the recursive upload can
        // address each image by position.
        Uri[] array = new Uri[images.size()];
        int i = 0;
        for (Uri uri : images) {
            array[i] = uri;
            i++;
        }
        // Recursion starts at index 0. The scene/upload_image key both names the event and selects
        // uploadSceneImage inside uploadPhotos.
        uploadPhotos(images, array, 0, result, "scene/upload_image");
    }
    /**
     * 添加问题
     */
    public void addQuestion(String content, String[] receivers, List<Integer> tag_ids, final List<UploadPhoto> attachments, int gold) {
        // The request entity carries the text, receivers, tag ids, attachments and gold amount
        // exactly as given. The same attachments list is later placed on the local problem.
        BlogPostEntity en = new BlogPostEntity();
        en.content = content;
        en.receivers = receivers;
        en.attachments = attachments;
        en.tag_ids = tag_ids;
        en.gold =  gold;
        // On success, observers receive the server result in the first slot and the locally built
        // LGProblemEn in the second.
        api.addQuestion(en).enqueue(new ApiCallback<StringListResult>() {
            @Override
            public void onSuccess(Call<StringListResult> call, Response<StringListResult> response, int code) {
                StringListResult data = response.body();
                // A local LGProblemEn is built from the cached user and the submitted fields, so
                // the new question can appear without another fetch. Counters start at zero, and
                // only the id comes from the server. If there is no cached user, the second slot
                // is nullValue. user_id must parse as a long, otherwise parseLong throws here.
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
                    if (data != null) {
                        problem.id =  data.id;
                    }
                }
                // Each slot is substituted with nullValue when empty, so the array always has two
                // entries.
                notifyObserver(true, "question/add", new Object[] {
                        data == null? nullValue : data,
                        problem == null? nullValue : problem
                });
            }
            @Override
            public void onFailure(Call<StringListResult> call, Throwable error, Response<StringListResult> response, int code) {
                // On failure, the server's error body is decoded as a StringListResult so
                // observers can read its details. If there is no response or decoding throws, the
                // first slot falls back to nullValue. The second slot is always nullValue because no
                // local problem was built.
                StringListResult en = null;
                if (response != null) {
                    try {
                        Converter<ResponseBody, StringListResult> converter = retrofit.responseBodyConverter(
                                StringListResult.class,
                                StringListResult.class.getAnnotations()
                        );
                        // errorBody is converted even when it is null or empty. Any IOException is
                        // caught below, leaving en null.
                        en = converter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                notifyObserver(false, "question/add", new Object[] {
                        en == null? nullValue : en,
                        nullValue
                });
            }
        });
    }

    /**
     * 获取帮助咨询列表
     */
    public void getHelperConsList(final int idx) {
        // The index is sent unchanged as a string, with a fixed size of 20.
        Map<String, String> options = new HashMap<>();
        options.put("index", ""+idx);
        options.put("size", "20");
        api.listHelperCons(options).enqueue(new ApiCallback<List<HelpCenterItemEn2>>() {
            @Override
            public void onSuccess(Call<List<HelpCenterItemEn2>> call, Response<List<HelpCenterItemEn2>> response, int code) {
                 // The raw list goes to observers without a wrapper, so paging context is not
                 // echoed back.
                 List<HelpCenterItemEn2> data= response.body();
                notifyObserver(true, "helper/cons/list", data);
            }
            @Override
            public void onFailure(Call<List<HelpCenterItemEn2>> call, Throwable error, Response<List<HelpCenterItemEn2>> response, int code) {
                notifyObserver(false, "helper/cons/list", nullValue);
            }
        });
    }
    /**
     * 查询水印配置
     */
    public void getWatermark(){
        // The wrapper is created before the call so the same object reaches observers on both
        // paths.
        final ApiResponse<WaterMarkSettings> resultEn = new ApiResponse<WaterMarkSettings>();
        // This uses retrofit's plain Callback, not ApiCallback. onResponse runs for every HTTP
        // reply, including error statuses where body() is null, so such replies arrive as true
        // with null data. onFailure runs only when no reply was obtained.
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
    public void checkFaceStandard(FaceTokenEn faceToken){
        final ApiResponse<FaceEnConfig> apiResponse = new ApiResponse<FaceEnConfig>();
        // A null faceToken sends no request and no notification at all, so observers of this key
        // hear nothing for that call.
        if(faceToken != null) {
            api.submitFaceRecognition(faceToken).enqueue(new ApiCallback<FaceEnConfig>() {
                @Override
                public void onFailure(Call<FaceEnConfig> call, Throwable error, Response<FaceEnConfig> response, int code) {
                    notifyObserver(false, "face_recognition/standard", apiResponse);
                }

                @Override
                public void onSuccess(Call<FaceEnConfig> call, Response<FaceEnConfig> response, int code) {
                    // The wrapper is created outside the null check, but it is only sent from
                    // inside these callbacks.
                    apiResponse.data = response.body();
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
         api.getWcsUploadToken().enqueue(new ApiCallback<UploadTokenResult>() {
            @Override
            public void onSuccess(Call<UploadTokenResult> call, Response<UploadTokenResult> response, int code) {
                UploadTokenResult enn = response.body();
                result.data =  enn;
                // Only the body itself is sent, not the wrapper it was stored in. Failure sends
                // nullValue.
                notifyObserver(true, "face_collect/wcs/upload-token", result.data);
            }
            @Override
            public void onFailure(Call<UploadTokenResult> call, Throwable error, Response<UploadTokenResult> response, int code) {
                notifyObserver(false, "face_collect/wcs/upload-token", nullValue);
            }
        });
    }
    /**
     * 获取推荐标签
     * @param condition
     */
    public void recommendTags(String condition) {
        // Fixed arguments 0 and 10 request up to ten recommended tags for the condition text.
        SearchCondition cd = new SearchCondition(0, 10, Arrays.asList(condition));
        api.selectRecommendTags(cd).enqueue(new ApiCallback<List<QuestionTagBaseInfo>>() {
            @Override
            public void onSuccess(Call<List<QuestionTagBaseInfo>> call, Response<List<QuestionTagBaseInfo>> response, int code) {
                List<QuestionTagBaseInfo> data = response.body();
                notifyObserver(true, "qa/search/questions/tags/actions/select-recommend-tag", data);
            }

            @Override
            public void onFailure(Call<List<QuestionTagBaseInfo>> call, Throwable error, Response<List<QuestionTagBaseInfo>> response, int code) {
                notifyObserver(false, "qa/search/questions/tags/actions/select-recommend-tag", nullValue);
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
                // The badge info body is sent directly, and failure sends nullValue.
                notifyObserver(true, "mine/approval/hasMenu" ,data );
            }
            @Override
            public void onFailure(Call<MenuBadgeInfo> call, Throwable error, Response<MenuBadgeInfo> response, int code) {
                notifyObserver(false, "mine/approval/hasMenu", nullValue);
            }
        });
    }

    /**
     * 用户退出
     */
    public void logout(){
        // Both outcomes carry the same wrapper. On failure its data is still unset.
        final ApiResponse<LogoutStatus> result = new ApiResponse<LogoutStatus>();
        api.getUserLogout().enqueue(new ApiCallback<LogoutStatus>() {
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
        // Like getWatermark, this uses plain Callback, so HTTP error replies come back through
        // onResponse as true with a null body.
        api.getWatermarkByType(code).enqueue(new Callback<WaterMarkConfig>() {
            @Override
            public void onResponse(Call<WaterMarkConfig> call, Response<WaterMarkConfig> response) {
                resultEn.data = response.body();
                notifyObserver(true, "watermark/getByType", resultEn);
            }
            @Override
            public void onFailure(Call<WaterMarkConfig> call, Throwable t) {
                // Transport failure sends a plain null payload, not nullValue and not the wrapper
                // used on success, so observers of this key must accept null.
                notifyObserver(false, "watermark/getByType", null);
            }
        });
    }


    /**
     *  删除评论
     * @param questionId
     * @param answerId
     * @param commentId
     * @param userId
     */
    public void deleteComment(final long questionId, final long answerId,final long commentId,final long userId){
        // The server receives answer, comment, question and user ids in that order. The user id is
        // not passed on to observers.
        api.deleteQaComment(answerId,commentId,questionId,userId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "qa/comment/delete", new Object[]{questionId,answerId,commentId});
            }
            @Override
            public void onFailure(Call<Void> call, Throwable error, Response<Void> response, int code) {
                notifyObserver(false, "qa/comment/delete", new Object[]{questionId,answerId,commentId});
            }
        });
    }

    /**
     * 获取精品作品的个数
     */
    public void getBoutiqueCount(final long publishId){

        // The wrapper only holds the body. The notifications send result.data, not the wrapper.
        final ApiResponse<BoutiqueCountEn> result = new ApiResponse<BoutiqueCountEn>();
          api.getHomeworkBoutiqueCount(publishId).enqueue(new ApiCallback<BoutiqueCountEn>() {
            @Override
            public void onSuccess(Call<BoutiqueCountEn> call, Response<BoutiqueCountEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueCount", result.data);
            }
            @Override
            public void onFailure(Call<BoutiqueCountEn> call, Throwable error, Response<BoutiqueCountEn> response, int code) {
                // result.data is assigned only in onSuccess, so on this path it is still null and
                // the failure payload is null.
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
         // The page is sent as pageIndex in its given form with a pageSize of 20. The publish id
         // goes in as a separate argument.
         options.put("pageIndex", ""+page);

        options.put("pageSize", "20");
        api.listHomeworkBoutiques(publishId,options).enqueue(new ApiCallback<HomeworkListResult>() {
            @Override
            public void onSuccess(Call<HomeworkListResult> call, Response<HomeworkListResult> response, int code) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/{homeowork_publish_id}/boutiqueList", result.data);
            }
            @Override
            public void onFailure(Call<HomeworkListResult> call, Throwable error, Response<HomeworkListResult> response, int code) {
                // As in getBoutiqueCount, result.data is still null here, so failure sends null.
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
        // Values are Longs, so the int type is widened with Long.valueOf. status is always 1 and
        // page_count always 20.
        HashMap<String, Long> options = new HashMap<>();
        options.put("page_count", 20L);
        options.put("type", Long.valueOf(type));
                  options.put("status", 1L);
        // A lastItemId of 0 or less leaves out the cursor and fetches the first page.
        if(lastItemId > 0) {
            options.put("last_item_id", lastItemId);
        }
        // The all flag is passed as a separate argument rather than as a map entry.
        api.listPersonalSpaceMessages(options, all).enqueue(new ApiCallback<List<QaNotification>>() {
            @Override
            public void onSuccess(Call<List<QaNotification>> call, Response<List<QaNotification>> response, int code) {
                List<QaNotification> result = response.body();
                // The payload echoes type and lastItemId, so observers can route each reply to the
                // right tab and decide whether to replace or append.
                notifyObserver(true, "personalSpace/message/list", new Object[]{type, lastItemId, result});
            }
            @Override
            public void onFailure(Call<List<QaNotification>> call, Throwable error, Response<List<QaNotification>> response, int code) {
                notifyObserver(false, "personalSpace/message/list", new Object[]{type, lastItemId, nullValue});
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
        // The three ids are echoed through extras under the keys plan, solution and exam, in that
        // order. quizId is stored under exam.
        final ApiResponse<Void> result = new ApiResponse<Void>();
        result.extras.putString("plan", planId);
        result.extras.putString("solution", solutionId);
        result.extras.putString("exam",quizId);
        // The Void response means success carries no server data, only the echoed ids.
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
        // Every query value is a string, and the page size is fixed at 20.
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

    /*获取老带新师承关系数据*/
    public void getApprenticeship(String userId, String tenantId) {
        // userId is sent under user_id and tenantId under the apprenticeship key.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("apprenticeship", tenantId);
        // Success passes the body itself, not an ApiResponse wrapper. Failure passes nullValue.
        api.addApprenticeship(params).enqueue(new ApiCallback<ApprenticeShipEn>() {
            @Override
            public void onSuccess(Call<ApprenticeShipEn> call, Response<ApprenticeShipEn> response, int code) {
                ApprenticeShipEn result = response.body();
                notifyObserver(true, "teaching/apprenticeship", result);
            }

            @Override
            public void onFailure(Call<ApprenticeShipEn> call, Throwable t, Response<ApprenticeShipEn> response, int code) {
                notifyObserver(false, "teaching/apprenticeship", nullValue);
            }
        });
    }

    public void getTopicGroupsByCategory(long categoryId, long start, long rows) {
        ApiResponse<List<TopicGroupDetail>> result = new ApiResponse<>();
        // arg1 holds the requested rows count, not start, so observers can compare the returned
        // size with rows.
        result.arg1 = rows;
        Call<List<TopicGroupDetail>> call = api.listSimpleTopicGroupsByCategory(categoryId, start, rows);
        call.enqueue(new ApiCallback<List<TopicGroupDetail>>() {

            @Override
            public void onSuccess(Call<List<TopicGroupDetail>> call, Response<List<TopicGroupDetail>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "topic-group/get-simple-topic-group-by-category-page", result);
            }

            @Override
            public void onFailure(Call<List<TopicGroupDetail>> call, Throwable t, Response<List<TopicGroupDetail>> response, int code) {
                notifyObserver(false, "topic-group/get-simple-topic-group-by-category-page", result);
            }
        });
    }

    /**
     * 中文分词
     */
    public void searchParticiple(String pattern, String compositePattern, List<String> filters) {
        ApiResponse<WordSegmentEn> result = new ApiResponse<>();
        List<String> keywords = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and an empty string, so blank patterns are
        // skipped. Example: pattern java and compositePattern empty give a one-item keyword list.
        if (!TextUtils.isEmpty(pattern))
            keywords.add(pattern);
        if (!TextUtils.isEmpty(compositePattern))
            keywords.add(compositePattern);
        // This SearchCondition constructor takes keywords and filters with no paging values.
        SearchCondition condition = new SearchCondition(keywords,filters);
        Call<WordSegmentEn> call = api.searchParticiple(condition);
        call.enqueue(new ApiCallback<WordSegmentEn>() {
            @Override
            public void onSuccess(Call<WordSegmentEn> call, Response<WordSegmentEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, "es_common/comprehensive/search-participle", result);
            }

            @Override
            public void onFailure(Call<WordSegmentEn> call, Throwable t, Response<WordSegmentEn> response, int code) {
                notifyObserver(false, "es_common/comprehensive/search-participle", result);
            }
        });
    }


    /**
     * 获取知链的token
     */
    public void getKtyToken(String nodeId){
        ApiResponse<WebLink> result = new ApiResponse<>();
        Call<WebLink> call = api.getKtyToken(nodeId);
        call.enqueue(new ApiCallback<WebLink>() {
            @Override
            public void onSuccess(Call<WebLink> call, Response<WebLink> response, int code) {
                result.data = response.body();
                // Success passes the WebLink body directly, and failure passes nullValue.
                notifyObserver(true, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", result.data);
            }

            @Override
            public void onFailure(Call<WebLink> call, Throwable t, Response<WebLink> response, int code) {
                notifyObserver(false, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", nullValue);
            }
        });
    }



    /*获取最新的可选课程数据*/
    public void getNewestOptionalCourses(int page) {
        api.listNewestOptionalCourses(page, 20).enqueue(new ApiCallback<OptionalCoursesEntity>() {
            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int code) {
                // Only the optionalCourses list is forwarded. The rest of the
                // OptionalCoursesEntity body is dropped.
                List<CommonCourseEn> result = response.body().optionalCourses;
                notifyObserver(true, "optional-course/newest", result);
            }

            @Override
            public void onFailure(Call<OptionalCoursesEntity> call, Throwable t, Response<OptionalCoursesEntity> response, int code) {
                // Page size is fixed at 20 in the request above. Failure sends nullValue instead
                // of a list.
                notifyObserver(false, "optional-course/newest", nullValue);
            }
        });
    }

    public void getInspectionRecordById(int id) {
        Call<InspectionRecord> call = api.getInspectionRecordById(id);
        call.enqueue(new ApiCallback<InspectionRecord>() {
            @Override
            public void onSuccess(Call<InspectionRecord> call, Response<InspectionRecord> response, int code) {
                // The record body is sent directly, with no wrapper that echoes the requested id.
                notifyObserver(true, "live/inspection/records/get-by-id/{id}", response.body());
            }

            @Override
            public void onFailure(Call<InspectionRecord> call, Throwable t, Response<InspectionRecord> response, int code) {
                notifyObserver(false, "live/inspection/records/get-by-id/{id}", nullValue);
            }
        });
    }

    /*发布研修任务*/
    public void publishTeaching(PlanLearnerIds learnerIds) {
        api.publishTeaching(learnerIds).enqueue(new ApiCallback<PublishFailResult>() {
            @Override
            public void onSuccess(Call<PublishFailResult> call, Response<PublishFailResult> response, int code) {
                // The PublishFailResult body is sent as is. Failure sends nullValue.
                PublishFailResult result = response.body();
                notifyObserver(true, "teaching/publish", result);
            }

            @Override
            public void onFailure(Call<PublishFailResult> call, Throwable t, Response<PublishFailResult> response, int code) {
                notifyObserver(false, "teaching/publish", nullValue);
            }
        });
    }

    public void checkEvaluateFinished(TaskAssessResult assessment) {
        // Both outcomes send the wrapper. On failure its data stays unset.
        ApiResponse<IsEvaluate> result = new ApiResponse<>();
        api.checkEvaluateFinished(assessment).enqueue(new ApiCallback<IsEvaluate>() {
            @Override
            public void onSuccess(Call<IsEvaluate> call, Response<IsEvaluate> response, int code) {
                result.data = response.body();
                notifyObserver(true, "teaching/evaluate/isFinish", result);
            }

            @Override
            public void onFailure(Call<IsEvaluate> call, Throwable t, Response<IsEvaluate> response, int code) {
                notifyObserver(false, "teaching/evaluate/isFinish", result);
            }
        });
    }

    public void searchWithCallbackKey(int index, int size, String pattern, String compositePattern, List<String> filters, String eventCode, String callbackKey, String loginName) {
        ApiResponse<SearchHitsEn> result = new ApiResponse<>();
        // The caller's callbackKey rides back in result.value, and eventCode is used as the
        // notification key. Callers therefore choose the key and can tell apart overlapping
        // searches by value.
        result.value = callbackKey;
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(pattern))
            keywords.add(pattern);
        if (!TextUtils.isEmpty(compositePattern))
            keywords.add(compositePattern);
        // Unlike searchParticiple, this constructor also takes index, size and loginName along
        // with keywords and filters.
        SearchCondition condition = new SearchCondition(index, size, keywords, filters, loginName);
        Call<SearchHitsEn> call = api.searchEsComprehensive(condition);
        call.enqueue(new ApiCallback<SearchHitsEn>() {
            @Override
            public void onSuccess(Call<SearchHitsEn> call, Response<SearchHitsEn> response, int code) {
                result.data = response.body();
                notifyObserver(true, eventCode, result);
            }

            @Override
            public void onFailure(Call<SearchHitsEn> call, Throwable t, Response<SearchHitsEn> response, int code) {
                notifyObserver(false, eventCode, result);
            }
        });
    }


    /**
     * 获取知识点分类
     */
    public void getKnowledgeClasses() {
        ApiResponse<KnowledgeClassEntity> result = new ApiResponse<>();
        // Plain retrofit Callback again: HTTP error replies come through onResponse and are
        // reported as true with null data.
        api.getKnowledgeClass().enqueue(new Callback<KnowledgeClassEntity>() {
            @Override
            public void onResponse(Call<KnowledgeClassEntity> call, Response<KnowledgeClassEntity> response) {
                result.data = response.body();
                notifyObserver(true, "knowledge/class", result);
            }

            @Override
            public void onFailure(Call<KnowledgeClassEntity> call, Throwable t) {
                notifyObserver(false, "knowledge/class", result);
            }
        });
    }

    public void getRewardRules() {
        Call<GoldLimitRule> call = api.getRewardRules();
        call.enqueue(new ApiCallback<GoldLimitRule>() {
            @Override
            public void onSuccess(Call<GoldLimitRule> call, Response<GoldLimitRule> response, int code) {
                GoldLimitRule rule = response.body();
                // The event key is spelled exactly as shown, and observers must use the same
                // spelling.
                notifyObserver(true, "topic/getRewardRulesRespone", rule);
            }

            @Override
            public void onFailure(Call<GoldLimitRule> call, Throwable t, Response<GoldLimitRule> response, int code) {
                notifyObserver(false, "topic/getRewardRulesRespone", nullValue);
            }
        });
    }

    public void getInspectionRecordsByType(String type) {
        Call<InspectionList> call = api.listLiveInspectionRecords(type);
        call.enqueue(new ApiCallback<InspectionList>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.InspectionList> call, Response<com.jalvidor.base.common.entity.InspectionList> response, int code) {
                // The body is passed directly. On failure nullValue is sent instead of a wrapper.
                notifyObserver(true, "live/inspection/records/{type}", response.body());
            }

            @Override
            public void onFailure(Call<com.jalvidor.base.common.entity.InspectionList> call, Throwable t, Response<com.jalvidor.base.common.entity.InspectionList> response, int code) {
                notifyObserver(false, "live/inspection/records/{type}", nullValue);
            }
        });
    }

    public void publishComment(CommentEn comment) {
        ApiResponse<IdEntity> result = new ApiResponse<>();
        // arg1 keeps the topic id so observers can refresh the right topic's comments.
        result.arg1 = comment.getTopicId();
        api.publishTopicComment(comment).enqueue(new ApiCallback<IdEntity>() {
            @Override
            public void onSuccess(Call<IdEntity> call, Response<IdEntity> response, int code) {
                result.data = response.body();
                notifyObserver(true, "topic-comment/publish-comment", result);
            }

            @Override
            public void onFailure(Call<IdEntity> call, Throwable t, Response<IdEntity> response, int code) {
                // On a transport failure there is no Response, so response or its errorBody can be
                // null. Either case falls through to the plain nullValue notification.
                if(response!=null&&response.errorBody()!=null) {
                    BlogCommentResponse blogRes = null;
                    try {
                       // The error body is decoded into BlogCommentResponse. If that throws
                       // IOException, blogRes stays null and a plain null is sent below.
                       blogRes =  (BlogCommentResponse)retrofit.responseBodyConverter(BlogCommentResponse.class,BlogCommentResponse.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When an error body exists, the failure payload is the decoded
                    // BlogCommentResponse, or null, rather than nullValue.
                    notifyObserver(false, "topic-comment/publish-comment",blogRes);
                }else {
                    notifyObserver(false, "topic-comment/publish-comment", nullValue);
                }
            }
        });
    }

    /*单课主体搜索*/
    public void searchSingleTopic(int index, String pattern, String compositePattern) {
        ApiResponse<TopicListResponse> result = new ApiResponse<>();
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(pattern))
            keywords.add(pattern);
        if (!TextUtils.isEmpty(compositePattern))
            keywords.add(compositePattern);
        // The index is passed as-is with a fixed size of 20, along with the zero to two keywords
        // built above.
        SearchCondition condition = new SearchCondition(index, 20, keywords);
        Call<TopicListResponse> call = api.searchComprehensiveTopics(condition);
        call.enqueue(new ApiCallback<TopicListResponse>() {
            @Override
            public void onSuccess(Call<TopicListResponse> call, Response<TopicListResponse> response, int code) {
                result.data = response.body();
                notifyObserver(true, "es_single_search_single_topic", result);
            }

            @Override
            public void onFailure(Call<TopicListResponse> call, Throwable t, Response<TopicListResponse> response, int code) {
                notifyObserver(false, "es_single_search_single_topic", result);
            }
        });
    }

    public void getKnowledgeCodes(String rawText) {
        // The raw text is wrapped in a ResultCodeEntity as the request body.
        retrofit2.Call<RawText> call = api.getKnowledgeCodes(new ResultCodeEntity(rawText));
        call.enqueue(new ApiCallback<RawText>() {
            @Override
            public void onSuccess(Call<RawText> call, Response<RawText> response, int code) {
                RawText result = response.body();
                // The original input is copied onto the reply so observers can match codes to the
                // text they asked about.
                result.rawText = rawText;
                notifyObserver(true, "knowledge/codes", result);
            }

            @Override
            public void onFailure(Call<RawText> call, Throwable t, Response<RawText> response, int code) {
                // Failure builds an empty RawText that holds only the input text, so both outcomes
                // deliver a RawText.
                RawText result = new RawText();
                result.rawText = rawText;
                notifyObserver(false, "knowledge/codes", result);
            }
        });

    }

    public void enterPolyvLive(String roomId) {
        api.enterPolyvLive(roomId).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int code) {
                // The whole retrofit Response is the payload for both outcomes. On failure it can
                // be null when no reply arrived, as the check in publishComment shows.
                notifyObserver(true, "polyv/enterLive", response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int code) {
                notifyObserver(false, "polyv/enterLive", response);
            }
        });
    }

    public void removeRoomUser(String roomId, UserSummary user) {
        // This sends removeLiveUser but reports under the same event key as setRoomEstimator.
        // Observers of that key receive both outcomes and cannot tell which call produced them
        // from the key alone.
        api.removeLiveUser(roomId, user).enqueue(new ApiCallback<UserSummary>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.UserSummary> call, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }

            @Override
            public void onFailure(Call<com.jalvidor.base.common.entity.UserSummary> call, Throwable t, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", nullValue);
            }
        });
    }

    public void deleteTopicComment(long topicId, long commentId) {
        // arg1 and arg2 echo the topic and comment ids for observers of the delete key.
        final ApiResponse<Void> result = new ApiResponse<>();
        result.arg1 = topicId;
        result.arg2 = commentId;
        Map<String, Object> param = new HashMap<>();
        param.put("topicCommentId", commentId);
        // The same changeTopicCommentStatus endpoint serves shieldTopicComment. Only the status
        // string, deleted here, tells the server which change to make.
        param.put("status", "deleted");
        api.changeTopicCommentStatus(param).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_DELETE", result);

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_DELETE", result);
            }
        });
    }

    public void getEvaluateTemplate(String learnerId, String businessType) {
        api.getEvaluationTemplate(learnerId, businessType).enqueue(new ApiCallback<CourseEvaluateTemplateEn>() {
            @Override
            public void onSuccess(Call<CourseEvaluateTemplateEn> call, Response<CourseEvaluateTemplateEn> response, int code) {
                // The template body is sent directly. Failure sends nullValue rather than an empty
                // template.
                CourseEvaluateTemplateEn result = response.body();
                notifyObserver(true, "evaluation/get-template", result);
            }

            @Override
            public void onFailure(Call<CourseEvaluateTemplateEn> call, Throwable t, Response<CourseEvaluateTemplateEn> response, int code) {
                notifyObserver(false, "evaluation/get-template", nullValue);
            }
        });
    }

    public void loadLiveList(int start, int rows) {
        final ApiResponse<List<LiveRoom>> result = new ApiResponse<>();
        // The extras record start and rows, so observers of the shared live key know which slice
        // arrived.
        result.extras.putInt("index", start);
        result.extras.putInt("size", rows);
        api.listLiveRooms(start, rows).enqueue(new ApiCallback<List<LiveRoom>>() {
            public void onSuccess(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response, int code) {
                List<LiveRoom> rooms = response.body();
                result.data = rooms;
                // Observers are notified before the id bookkeeping below, so a failure there
                // cannot block delivery.
                notifyObserver(true, "live", result);
                try {
                    List<LiveRoom> liveList = rooms;
                    if(liveList!=null){
                        // remember the highest live id seen so far
                        long maxId = PrefStore.getInstance().getTenantLong("max_live_id", 0L);
                        long curmax = maxId;
                        // Scans for the largest room id. Example: stored 105 and ids 100, 110 and
                        // 107 give curmax 110.
                        for(LiveRoom live:liveList){
                            if(live.getId()>curmax){
                                curmax = live.getId();
                            }
                        }
                        // The value is written only when it grew, so the stored maximum never
                        // decreases. With stored 105 and ids up to 103, nothing is written.
                        if(curmax>maxId){
                            PrefStore.getInstance().putTenantLong("max_live_id",curmax);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable t, Response<List<LiveRoom>> response, int code) {
                notifyObserver(false, "live", result);
            }
        });
    }

    public void getInspectionCurrentTime() {
        api.getLiveInspectionTime().enqueue(new ApiCallback<TimedData>() {
            @Override
            public void onSuccess(Call<TimedData> call, Response<TimedData> response, int code) {
                TimedData timed = response.body();
                // The TimedData body is passed directly, and failure sends nullValue.
                notifyObserver(true, "live/inspection/current-time", timed);
            }

            @Override
            public void onFailure(Call<TimedData> call, Throwable t, Response<TimedData> response, int code) {
                notifyObserver(false, "live/inspection/current-time", nullValue);
            }
        });
    }

    public void setRoomEstimator(String roomId, UserSummary user) {
        // This sends setLiveEstimator. The result is reported under the getUser event key shared
        // with removeRoomUser.
        api.setLiveEstimator(roomId, user).enqueue(new ApiCallback<UserSummary>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.UserSummary> call, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }

            @Override
            public void onFailure(Call<com.jalvidor.base.common.entity.UserSummary> call, Throwable t, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", nullValue);
            }
        });
    }

    public void shieldTopicComment(long topicId, long commentId) {
        // arg1 and arg2 carry the topic and comment ids back to observers of the shield key.
        final ApiResponse<Void> result = new ApiResponse<>();
        result.arg1 = topicId;
        result.arg2 = commentId;
        Map<String, Object> param = new HashMap<>();
        param.put("topicCommentId", commentId);
        // Same endpoint as deleteTopicComment, but the status string is shielded.
        param.put("status", "shielded");
        api.changeTopicCommentStatus(param).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_SHIELD", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_SHIELD", result);
            }
        });
    }

    public void getScoreTemplate(int businessId) {
        api.getInspectionScoreTemplate(businessId).enqueue(new ApiCallback<EvaluationScores>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.EvaluationScores> call, Response<com.jalvidor.base.common.entity.EvaluationScores> response, int code) {
                // The score template body is sent directly, with no wrapper echoing businessId.
                notifyObserver(true, "live/inspection/score-template/{businessId}", response.body());
            }

            @Override
            public void onFailure(Call<com.jalvidor.base.common.entity.EvaluationScores> call, Throwable t, Response<com.jalvidor.base.common.entity.EvaluationScores> response, int code) {
                notifyObserver(false, "live/inspection/score-template/{businessId}", nullValue);
            }
        });
    }

    public void getLiveBanners() {
        // Both outcomes send the same wrapper. Only success fills data.
        final ApiResponse<List<LiveBanner>> result = new ApiResponse<>();
        api.getLiveBanners().enqueue(new ApiCallback<List<LiveBanner>>() {

            @Override
            public void onSuccess(Call<List<LiveBanner>> call, Response<List<LiveBanner>> response, int code) {
                result.data = response.body();
                notifyObserver(true, "live/banner", result);
            }

            @Override
            public void onFailure(Call<List<LiveBanner>> call, Throwable t, Response<List<LiveBanner>> response, int code) {
                notifyObserver(false, "live/banner", result);
            }
        });
    }

    public void getSkillMatrixPersonalInfo(String userId) {
        final ApiResponse<DimensionGroup> result = new ApiResponse<>();
        api.getSkillMatrixPersonalInfo(userId).enqueue(new ApiCallback<DimensionGroup>() {
            @Override
            public void onSuccess(Call<DimensionGroup> call, Response<DimensionGroup> response, int code) {
                result.data = response.body();
                // Only the DimensionGroup body is sent, not the wrapper. Failure sends nullValue.
                notifyObserver(true, "skill_matrix/get_personal_info", result.data);
            }

            @Override
            public void onFailure(Call<DimensionGroup> call, Throwable t, Response<DimensionGroup> response, int code) {
                notifyObserver(false, "skill_matrix/get_personal_info", nullValue);
            }
        });
    }

    public void getKnowledgeDetail(int id) {
        // Both outcomes send the wrapper. On failure data stays unset and the requested id is not
        // echoed.
        final ApiResponse<KnowledgeDetail> result = new ApiResponse<>();
        api.getKnowledgeDetail(id).enqueue(new ApiCallback<KnowledgeDetail>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.KnowledgeDetail> call, Response<com.jalvidor.base.common.entity.KnowledgeDetail> response, int i) {
                result.data = response.body();
                notifyObserver(true, "knowledge/detail/{id}", result);
            }

            @Override
            public void onFailure(Call<com.jalvidor.base.common.entity.KnowledgeDetail> call, Throwable t, Response<com.jalvidor.base.common.entity.KnowledgeDetail> response, int i) {
                notifyObserver(false, "knowledge/detail/{id}", result);
            }
        });
    }

    public void deleteTopic(long topicId) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // arg1 echoes the topic id. Unlike the comment variants, arg2 is left unset.
        result.arg1 = topicId;
        Map<String, Object> param = new HashMap<>();
        param.put("topicId", topicId);
        // This uses changeTopicStatus, keyed by topicId, with the status deleted.
        param.put("status", "deleted");
        api.changeTopicStatus(param).enqueue(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int i) {
                notifyObserver(true, "ACT_POST_TOPIC_DELETE", result);

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int i) {
                notifyObserver(false, "ACT_POST_TOPIC_DELETE", result);
            }
        });
    }


    // Uploads the photos one after another, recursing with the next index until all are done
    protected void uploadPhotos(final Set<Uri> uriSet, final Uri[] uris, final int index, final ApiResponse<List<UploadPhoto>> result, final String act) {

        // A null set ends at once with a failure that carries the wrapper as it stands.
        if (uriSet == null) {
            notifyObserver(false, act, result);
            return;
        }

        // This is the stop case, reached once index passes the last array slot. With three images
        // it runs on the call where index is 3.
        if (uris.length <= index) {
            // Success needs one entry per image. A failed upload skips the append, so one failure
            // out of three leaves a size of 2 against 3 and reports false.
            if (result.data.size() == uriSet.size()) {
                notifyObserver(true, act, result);
            } else {
                notifyObserver(false, act, result);
            }

            return;
        }

        Uri uri = uris[index];
        // The file is built from the Uri's path, so the Uri must point to a local file path.
        File file = new File(uri.getPath());
        // A scaled copy is written to the upload cache dir with a UUID-prefixed name, so two
        // images with the same file name do not overwrite each other. The copy is deleted in both
        // callbacks.
        final File tmp = ImageUtil.scaleFileForUploadImage(file, ApiConfig.CacheDirs.uploadCacheDir + UUIDCoderUtil.getUUID() + file.getName());
        // The scaled copy is sent as image/jpeg in the form field file, using the original file
        // name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), tmp);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<UploadPhoto> call = null;
        // act picks the endpoint: question/upload uses uploadQuestionImage and scene/upload_image
        // uses uploadSceneImage.
        if ("question/upload".equals(act)) {
            call = api.uploadQuestionImage(body);
        } else if ("scene/upload_image".equals(act)) {
            call = api.uploadSceneImage(body);
        }

        // The next upload starts only from inside this callback, so uploads run one at a time.
        // result.data follows the array order, with failed items left out.
        call.enqueue(new ApiCallback<UploadPhoto>() {
            @Override
            public void onSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                UploadPhoto uploadPhoto = response.body();
                // The body is appended even when it is null, so it still counts toward the size
                // check at the end.
                result.data.add(uploadPhoto);
                tmp.delete();
                uploadPhotos(uriSet, uris, index + 1, result, act);
            }

            @Override
            public void onFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                tmp.delete();
                // A failed upload moves on to the next index rather than stopping, so the
                // remaining photos are still tried.
                uploadPhotos(uriSet, uris, index + 1, result, act);
            }
        });
    }

    // 按分类查询全部学习安排
    public void loadClassificationStudies(long classificationId) {
        // A raw ApiResponse type is used here, so data takes the body without a generic check.
        final ApiResponse result = new ApiResponse<CourseArrangement>();
        // Values are Longs, so the classification id is sent as a number under classification_id.
        Map<String, Long> params = new HashMap<>();
        params.put("classification_id", classificationId);
        api.searchStudyByClassificationAll(params).enqueue(new ApiCallback<CourseArrangement>() {
            @Override
            public void onSuccess(Call<CourseArrangement> call, Response<CourseArrangement> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/search-by-classification-all-study", result);
            }

            @Override
            public void onFailure(Call<CourseArrangement> call, Throwable t, Response<CourseArrangement> response, int httpCode) {
                notifyObserver(false, "studyArrange/search-by-classification-all-study", result);
            }
        });
    }
}
