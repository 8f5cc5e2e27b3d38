package remote;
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
import com.jalvidor.base.common.entity.SearchCondition;
import com.jalvidor.base.common.entity.SearchResult;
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
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.RawText;
import com.jalvidor.base.ui.entity.WebLink;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.PlanLearnerIds;
import com.jalvidor.base.ui.teacher.PublishFailResult;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import com.jalvidor.lib.core.BusinessManager;
import app.helper.PrefStore;
import model.ApiResponse;
import network.ApiCallback;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccountManager extends BusinessManager {
    /**
     * Kept as a field, not only used to build api, because publishComment needs its
     * responseBodyConverter to parse error bodies.
     */
    private Retrofit retrofit = network.RetrofitFactory.create(config.ServerConfig.baseUrl);
    private ApiService api = retrofit.create(ApiService.class);

    /*获取老带新师承关系数据*/
    public void getApprenticeship(String userId, String tenantId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // tenantId is sent under the "apprenticeship" key, not a tenant key. The request goes
        // through addApprenticeship.
        params.put("apprenticeship", tenantId);
        // Success passes the body itself, not an ApiResponse wrapper. Failure passes NULL.
        api.addApprenticeship(params).enqueue(new ApiCallback<ApprenticeShipEn>() {
            @Override
            public void onSuccess(Call<ApprenticeShipEn> call, Response<ApprenticeShipEn> response, int code) {
                ApprenticeShipEn result = response.body();
                notifyObserver(true, "teaching/apprenticeship", result);
            }

            @Override
            public void onFail(Call<ApprenticeShipEn> call, Throwable t, Response<ApprenticeShipEn> response, int code) {
                notifyObserver(false, "teaching/apprenticeship", NULL);
            }
        });
    }

    public void getTopicGroupsByCategory(long categoryId, long start, long rows) {
        ApiResponse<List<TopicGroupDetail>> result = new ApiResponse<>();
        // The requested row count rides along as tag, so the observer knows the page size asked
        // for, even on failure.
        result.tag = rows;
        Call<List<TopicGroupDetail>> call = api.listSimpleTopicGroupsByCategory(categoryId, start, rows);
        call.enqueue(new ApiCallback<List<TopicGroupDetail>>() {

            @Override
            public void onSuccess(Call<List<TopicGroupDetail>> call, Response<List<TopicGroupDetail>> response, int code) {
                // Failure sends the same wrapper, so its data stays null while tag still holds the
                // row count.
                result.data = response.body();
                notifyObserver(true, "topic-group/get-simple-topic-group-by-category-page", result);
            }

            @Override
            public void onFail(Call<List<TopicGroupDetail>> call, Throwable t, Response<List<TopicGroupDetail>> response, int code) {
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
        // Same keyword rule as the other searches: only non-empty patterns go in, pattern before
        // compositePattern.
        if (!TextUtils.isEmpty(pattern))
            keywords.add(pattern);
        if (!TextUtils.isEmpty(compositePattern))
            keywords.add(compositePattern);
        SearchCondition condition = new SearchCondition(keywords,filters);
        Call<WordSegmentEn> call = api.searchParticiple(condition);
        call.enqueue(new ApiCallback<WordSegmentEn>() {
            @Override
            public void onSuccess(Call<WordSegmentEn> call, Response<WordSegmentEn> response, int code) {
                // Failure notifies with the same wrapper, leaving data null.
                result.data = response.body();
                notifyObserver(true, "es_common/comprehensive/search-participle", result);
            }

            @Override
            public void onFail(Call<WordSegmentEn> call, Throwable t, Response<WordSegmentEn> response, int code) {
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
                // Only the body is passed on, not the wrapper, so result exists just to hold it.
                // The event key is the literal path text with {nodeId} unreplaced.
                notifyObserver(true, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", result.data);
            }

            @Override
            public void onFail(Call<WebLink> call, Throwable t, Response<WebLink> response, int code) {
                notifyObserver(false, "plan/course/chapter/node/courseware/{nodeId}/getKtyToken", NULL);
            }
        });
    }



    /*获取最新的可选课程数据*/
    public void getNewestOptionalCourses(int page) {
        // The page size is fixed at 20. Observers get only the optionalCourses list, not the
        // wrapper entity.
        api.listNewestOptionalCourses(page, 20).enqueue(new ApiCallback<OptionalCoursesEntity>() {
            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int code) {
                List<CommonCourseEn> result = response.body().optionalCourses;
                notifyObserver(true, "optional-course/newest", result);
            }

            @Override
            public void onFail(Call<OptionalCoursesEntity> call, Throwable t, Response<OptionalCoursesEntity> response, int code) {
                notifyObserver(false, "optional-course/newest", NULL);
            }
        });
    }

    public void getInspectionRecordById(int id) {
        Call<InspectionRecord> call = api.getInspectionRecordById(id);
        call.enqueue(new ApiCallback<InspectionRecord>() {
            @Override
            public void onSuccess(Call<InspectionRecord> call, Response<InspectionRecord> response, int code) {
                // The event key keeps the {id} placeholder literally. Listeners must match this
                // exact string, not the filled-in path.
                notifyObserver(true, "live/inspection/records/get-by-id/{id}", response.body());
            }

            @Override
            public void onFail(Call<InspectionRecord> call, Throwable t, Response<InspectionRecord> response, int code) {
                notifyObserver(false, "live/inspection/records/get-by-id/{id}", NULL);
            }
        });
    }

    /*发布研修任务*/
    public void publishTeaching(PlanLearnerIds learnerIds) {
        // On success the observer gets a PublishFailResult body, which carries the items that
        // failed to publish.
        api.publishTeaching(learnerIds).enqueue(new ApiCallback<PublishFailResult>() {
            @Override
            public void onSuccess(Call<PublishFailResult> call, Response<PublishFailResult> response, int code) {
                PublishFailResult result = response.body();
                notifyObserver(true, "teaching/publish", result);
            }

            @Override
            public void onFail(Call<PublishFailResult> call, Throwable t, Response<PublishFailResult> response, int code) {
                notifyObserver(false, "teaching/publish", NULL);
            }
        });
    }

    public void checkEvaluateFinished(TaskAssessResult learnerId) {
        ApiResponse<IsEvaluate> result = new ApiResponse<>();
        // Both outcomes send the same wrapper. On failure its data is still unset.
        api.checkEvaluateFinished(learnerId).enqueue(new ApiCallback<IsEvaluate>() {
            @Override
            public void onSuccess(Call<IsEvaluate> call, Response<IsEvaluate> response, int code) {
                result.data = response.body();
                notifyObserver(true, "teaching/evaluate/isFinish", result);
            }

            @Override
            public void onFail(Call<IsEvaluate> call, Throwable t, Response<IsEvaluate> response, int code) {
                notifyObserver(false, "teaching/evaluate/isFinish", result);
            }
        });
    }

    /**
     * index and size are passed straight into the SearchCondition together with loginName. Only
     * the non-empty patterns become keywords.
     */
    public void searchWithCallbackKey(int index, int size, String pattern, String compositePattern, List<String> filters, String eventCode, String callbackKey, String loginName) {
        ApiResponse<SearchResult> result = new ApiResponse<>();
        // Several searches can share one eventCode, which the caller chooses. callbackKey travels
        // back on the result so each listener can recognise its own reply.
        result.callbackKey = callbackKey;
        List<String> keywords = new ArrayList<>();
        // Empty or null patterns are skipped, so the keyword list holds zero, one or two entries
        // in the order pattern, compositePattern. If both are empty, an empty list is sent.
        if (!TextUtils.isEmpty(pattern))
            keywords.add(pattern);
        if (!TextUtils.isEmpty(compositePattern))
            keywords.add(compositePattern);
        SearchCondition condition = new SearchCondition(index, size, keywords, filters, loginName);
        Call<SearchResult> call = api.comprehensiveSearch(condition);
        call.enqueue(new ApiCallback<SearchResult>() {
            @Override
            public void onSuccess(Call<SearchResult> call, Response<SearchResult> response, int code) {
                // On failure the observer still gets callbackKey but no data.
                result.data = response.body();
                notifyObserver(true, eventCode, result);
            }

            @Override
            public void onFail(Call<SearchResult> call, Throwable t, Response<SearchResult> response, int code) {
                notifyObserver(false, eventCode, result);
            }
        });
    }


    /**
     * 获取知识点分类
     */
    public void getKnowledgeClasses() {
        ApiResponse<KnowledgeClassEntity> result = new ApiResponse<>();
        // This uses a plain Retrofit Callback, so onResponse runs for any HTTP status, including
        // error codes, and reports true. onFailure covers only transport or conversion errors.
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
                // Success sends the body directly. The event key spelling "Respone" must match the
                // listeners exactly.
                GoldLimitRule rule = response.body();
                notifyObserver(true, "topic/getRewardRulesRespone", rule);
            }

            @Override
            public void onFail(Call<GoldLimitRule> call, Throwable t, Response<GoldLimitRule> response, int code) {
                notifyObserver(false, "topic/getRewardRulesRespone", NULL);
            }
        });
    }

    public void getInspectionRecordsByType(String type) {
        Call<InspectionList> call = api.getInspectionRecordsByType(type);
        call.enqueue(new ApiCallback<InspectionList>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.InspectionList> call, Response<com.jalvidor.base.common.entity.InspectionList> response, int code) {
                // The body is passed directly. On failure NULL is sent instead of a wrapper.
                notifyObserver(true, "live/inspection/records/{type}", response.body());
            }

            @Override
            public void onFail(Call<com.jalvidor.base.common.entity.InspectionList> call, Throwable t, Response<com.jalvidor.base.common.entity.InspectionList> response, int code) {
                notifyObserver(false, "live/inspection/records/{type}", NULL);
            }
        });
    }

    public void publishComment(CommentEn comment) {
        ApiResponse<IdEntity> result = new ApiResponse<>();
        // The topic id rides along as tag so the observer can refresh the right topic's comments.
        result.tag = comment.getTopicId();
        api.publishComment(comment).enqueue(new ApiCallback<IdEntity>() {
            @Override
            public void onSuccess(Call<IdEntity> call, Response<IdEntity> response, int code) {
                result.data = response.body();
                notifyObserver(true, "topic-comment/publish-comment", result);
            }

            @Override
            public void onFail(Call<IdEntity> call, Throwable t, Response<IdEntity> response, int code) {
                // On a transport failure there is no Response, so response or its errorBody can be
                // null. Either case falls through to the plain NULL notification.
                if(response!=null&&response.errorBody()!=null) {
                    BlogCommentResponse blogRes = null;
                    try {
                       // The error body is run through this Retrofit instance's converter so the
                       // observer gets the server's BlogCommentResponse rather than nothing. If
                       // conversion throws IOException, blogRes stays null and the failure is
                       // still reported, just with a null payload.
                       blogRes =  (BlogCommentResponse)retrofit.responseBodyConverter(BlogCommentResponse.class,BlogCommentResponse.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "topic-comment/publish-comment",blogRes);
                }else {
                    notifyObserver(false, "topic-comment/publish-comment", NULL);
                }
            }
        });
    }

    /*单课主体搜索*/
    public void searchSingleTopic(int index, String pattern, String compositePattern) {
        ApiResponse<TopicListResponse> result = new ApiResponse<>();
        List<String> keywords = new ArrayList<>();
        // Same keyword rule: null or empty patterns are left out.
        if (!TextUtils.isEmpty(pattern))
            keywords.add(pattern);
        if (!TextUtils.isEmpty(compositePattern))
            keywords.add(compositePattern);
        // The page size is fixed at 20 here. Only the start index comes from the caller.
        SearchCondition condition = new SearchCondition(index, 20, keywords);
        Call<TopicListResponse> call = api.searchSingleTopic(condition);
        call.enqueue(new ApiCallback<TopicListResponse>() {
            @Override
            public void onSuccess(Call<TopicListResponse> call, Response<TopicListResponse> response, int code) {
                // Failure returns the wrapper with data unset.
                result.data = response.body();
                notifyObserver(true, "es_single_search_single_topic", result);
            }

            @Override
            public void onFail(Call<TopicListResponse> call, Throwable t, Response<TopicListResponse> response, int code) {
                notifyObserver(false, "es_single_search_single_topic", result);
            }
        });
    }

    public void getKnowledgeCodes(String rawText) {
        retrofit2.Call<RawText> call = api.getKnowledgeCodes(new ResultCodeEntity(rawText));
        call.enqueue(new ApiCallback<RawText>() {
            @Override
            public void onSuccess(Call<RawText> call, Response<RawText> response, int code) {
                RawText result = response.body();
                // The request text is put back on the reply so the observer can match a result to
                // the text it sent. The failure path builds a fresh RawText with the same text for
                // the same reason.
                result.rawText = rawText;
                notifyObserver(true, "knowledge/codes", result);
            }

            @Override
            public void onFail(Call<RawText> call, Throwable t, Response<RawText> response, int code) {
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
                // The whole Response object is passed on both success and failure, so listeners
                // can read status and headers themselves. On a transport failure it may be null.
                notifyObserver(true, "polyv/enterLive", response);
            }

            @Override
            public void onFail(Call<Object> call, Throwable t, Response<Object> response, int code) {
                notifyObserver(false, "polyv/enterLive", response);
            }
        });
    }

    public void getRoomUser2(String roomId, UserSummary user) {
        // This sends removeLiveUser but reports under the same event key as getRoomUserInfo.
        // Observers of that key receive both outcomes and cannot tell which call produced them
        // from the key alone.
        api.removeLiveUser(roomId, user).enqueue(new ApiCallback<UserSummary>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.UserSummary> call, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }

            @Override
            public void onFail(Call<com.jalvidor.base.common.entity.UserSummary> call, Throwable t, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL);
            }
        });
    }

    public void deleteTopicComment(long topicId, long commentId) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // topicId and commentId are echoed in tag and subTag so the observer knows which comment
        // changed, on success or failure.
        result.tag = topicId;
        result.subTag = commentId;
        Map<String, Object> param = new HashMap<>();
        param.put("topicCommentId", commentId);
        // The same changeTopicCommentStatus endpoint serves delete and shield. Only this status
        // string selects the action.
        param.put("status", "deleted");
        api.changeTopicCommentStatus(param).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_DELETE", result);

            }

            @Override
            public void onFail(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_DELETE", result);
            }
        });
    }

    public void getEvaluateTemplate(String learnerId, String businessType) {
        api.getEvaluationTemplate(learnerId, businessType).enqueue(new ApiCallback<CourseEvaluateTemplateEn>() {
            @Override
            public void onSuccess(Call<CourseEvaluateTemplateEn> call, Response<CourseEvaluateTemplateEn> response, int code) {
                // The template body is sent directly. Failure sends NULL rather than an empty
                // template.
                CourseEvaluateTemplateEn result = response.body();
                notifyObserver(true, "evaluation/get-template", result);
            }

            @Override
            public void onFail(Call<CourseEvaluateTemplateEn> call, Throwable t, Response<CourseEvaluateTemplateEn> response, int code) {
                notifyObserver(false, "evaluation/get-template", NULL);
            }
        });
    }

    public void loadLiveList(int start, int rows) {
        final ApiResponse<List<LiveRoom>> result = new ApiResponse<>();
        // index and size go back in extras so the list screen can tell a first page from a later
        // one when the result arrives.
        result.extras.putInt("index", start);
        result.extras.putInt("size", rows);
        api.listLiveRooms(start, rows).enqueue(new ApiCallback<List<LiveRoom>>() {
            public void onSuccess(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response, int code) {
                List<LiveRoom> rooms = response.body();
                result.data = rooms;
                notifyObserver(true, "live", result);
                // The observer is notified before the stored maximum is updated, so listeners
                // reading max_live_id during notifyObserver still see the previous value. The
                // try/catch keeps a storage failure here from escaping after listeners were
                // already told of success.
                try {
                    List<LiveRoom> liveList = rooms;
                    if(liveList!=null){
                        // remember the highest live id seen so far
                        long maxId = PrefStore.getInstance().getTenantLong("max_live_id", 0L);
                        long curmax = maxId;
                        for(LiveRoom live:liveList){
                            if(live.getId()>curmax){
                                curmax = live.getId();
                            }
                        }
                        // The preference is written only when a higher id was found, so ordinary
                        // refreshes cause no write.
                        if(curmax>maxId){
                            PrefStore.getInstance().putTenantLong("max_live_id",curmax);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<List<LiveRoom>> call, Throwable t, Response<List<LiveRoom>> response, int code) {
                notifyObserver(false, "live", result);
            }
        });
    }

    public void getInspectionCurrentTime() {
        api.getLiveInspectionTime().enqueue(new ApiCallback<TimedData>() {
            @Override
            public void onSuccess(Call<TimedData> call, Response<TimedData> response, int code) {
                // The body is passed directly to listeners.
                TimedData timed = response.body();
                notifyObserver(true, "live/inspection/current-time", timed);
            }

            @Override
            public void onFail(Call<TimedData> call, Throwable t, Response<TimedData> response, int code) {
                notifyObserver(false, "live/inspection/current-time", NULL);
            }
        });
    }

    public void getRoomUserInfo(String roomId, UserSummary user) {
        // This sends setLiveEstimator. The result is reported under the getUser event key shared
        // with getRoomUser2.
        api.setLiveEstimator(roomId, user).enqueue(new ApiCallback<UserSummary>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.UserSummary> call, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }

            @Override
            public void onFail(Call<com.jalvidor.base.common.entity.UserSummary> call, Throwable t, Response<com.jalvidor.base.common.entity.UserSummary> response, int code) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL);
            }
        });
    }

    public void shieldTopicComment(long topicId, long commentId) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // The comment ids go back as tag and subTag. Only the status value "shielded" differs from
        // deleteTopicComment.
        result.tag = topicId;
        result.subTag = commentId;
        Map<String, Object> param = new HashMap<>();
        param.put("topicCommentId", commentId);
        param.put("status", "shielded");
        api.changeTopicCommentStatus(param).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "ACT_POST_TOPIC_COMMENT_SHIELD", result);
            }

            @Override
            public void onFail(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "ACT_POST_TOPIC_COMMENT_SHIELD", result);
            }
        });
    }

    public void getScoreTemplate(int businessId) {
        api.getInspectionScoreTemplate(businessId).enqueue(new ApiCallback<EvaluationScores>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.EvaluationScores> call, Response<com.jalvidor.base.common.entity.EvaluationScores> response, int code) {
                // The event key keeps the {businessId} placeholder literally.
                notifyObserver(true, "live/inspection/score-template/{businessId}", response.body());
            }

            @Override
            public void onFail(Call<com.jalvidor.base.common.entity.EvaluationScores> call, Throwable t, Response<com.jalvidor.base.common.entity.EvaluationScores> response, int code) {
                notifyObserver(false, "live/inspection/score-template/{businessId}", NULL);
            }
        });
    }

    public void getLiveBanners() {
        final ApiResponse<List<LiveBanner>> result = new ApiResponse<>();
        api.getLiveBanners().enqueue(new ApiCallback<List<LiveBanner>>() {

            @Override
            public void onSuccess(Call<List<LiveBanner>> call, Response<List<LiveBanner>> response, int code) {
                // Failure sends the same wrapper with data unset, so listeners must handle null
                // data.
                result.data = response.body();
                notifyObserver(true, "live/banner", result);
            }

            @Override
            public void onFail(Call<List<LiveBanner>> call, Throwable t, Response<List<LiveBanner>> response, int code) {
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
                // Only the body is sent, not the ApiResponse wrapper.
                notifyObserver(true, "skill_matrix/get_personal_info", result.data);
            }

            @Override
            public void onFail(Call<DimensionGroup> call, Throwable t, Response<DimensionGroup> response, int code) {
                notifyObserver(false, "skill_matrix/get_personal_info", NULL);
            }
        });
    }

    public void getKnowledgeDetail(int id) {
        final ApiResponse<KnowledgeDetail> result = new ApiResponse<>();
        api.getKnowledgeDetail(id).enqueue(new ApiCallback<KnowledgeDetail>() {

            @Override
            public void onSuccess(Call<com.jalvidor.base.common.entity.KnowledgeDetail> call, Response<com.jalvidor.base.common.entity.KnowledgeDetail> response, int i) {
                // The wrapper is sent on both outcomes. On failure data stays null.
                result.data = response.body();
                notifyObserver(true, "knowledge/detail/{id}", result);
            }

            @Override
            public void onFail(Call<com.jalvidor.base.common.entity.KnowledgeDetail> call, Throwable t, Response<com.jalvidor.base.common.entity.KnowledgeDetail> response, int i) {
                notifyObserver(false, "knowledge/detail/{id}", result);
            }
        });
    }

    public void deleteTopic(long topicId) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // The topic id is echoed as tag so listeners can drop that topic locally after the call
        // returns.
        result.tag = topicId;
        Map<String, Object> param = new HashMap<>();
        param.put("topicId", topicId);
        // Deletion is a status change through changeTopicStatus, not a separate delete endpoint.
        param.put("status", "deleted");
        api.changeTopicStatus(param).enqueue(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int i) {
                notifyObserver(true, "ACT_POST_TOPIC_DELETE", result);

            }

            @Override
            public void onFail(Call<Void> call, Throwable t, Response<Void> response, int i) {
                notifyObserver(false, "ACT_POST_TOPIC_DELETE", result);
            }
        });
    }
}
