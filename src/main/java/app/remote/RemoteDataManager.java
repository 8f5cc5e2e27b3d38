/*
 * Turns screen-level requests into asynchronous calls on a Retrofit-generated ElnApi client and
 * reports each outcome through notifyObserver with a success flag, a string key and a payload.
 * Most methods put the arguments into a query map, a body object or path values, enqueue the call,
 * and in the two callbacks either fill an ApiResponse wrapper or pass the body straight on.
 * Listeners match on the key string, and several keys are shared by more than one method. The
 * payload shape depends on the method and often on the outcome: a wrapper with the arguments
 * echoed in arg1, arg2, value or extras, a bare body, an Object[] with fixed slots, null, or the
 * nullValue marker. The retrofit field also decodes error bodies for the few failures that read
 * them, and the cache field keeps the latest unread-notice counts so they can be read later
 * without a request.
 */
package app.remote;

import com.jalvidor.base.ui.entity.KnowledgeListRequest;

import remote.AccountManager;
import com.jalvidor.base.common.entity.ProblemAndAnswerEntity;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.MenuNodeEn;
import com.jalvidor.base.common.entity.SearchResultEn;

import com.jalvidor.base.common.entity.SearchCondition;
import android.net.Uri;
import com.jalvidor.base.common.entity.CategoryListEn;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.MapInfo;
import com.jalvidor.base.common.entity.RankListEn;
import com.jalvidor.base.common.entity.ResourceListResult;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.RouteManageInfo;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.ExpertListEn;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.LabelEn;
import com.jalvidor.base.ui.entity.LearningPlanInfo;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.PageLabelInfo;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;

import app.helper.PrefStore;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;
import config.ApiConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import com.jalvidor.base.common.entity.QuestionReceiversEn;
import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.PhotoListEn;
import com.jalvidor.base.common.entity.RankConfig;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.common.entity.BaseEntity;
import com.jalvidor.base.ui.activity.CourseMemoryDetailActivity;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.StaffRankPage;
import com.jalvidor.base.ui.entity.AssessmentRecord;
import com.jalvidor.base.ui.entity.StaffTaskEn;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.base.ui.entity.ExamRequest;
import com.jalvidor.base.ui.entity.ResultResponse;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.lib.log.FLog;
import java.io.IOException;
import android.text.TextUtils;
import com.jalvidor.base.common.entity.ExamResultList;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.LecturerListResponse;
import com.jalvidor.base.common.entity.PresenceEn;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupLord;
import com.jalvidor.base.common.entity.ReviewListResult;
import com.jalvidor.base.common.entity.TreeItemEn;
import com.jalvidor.base.common.entity.RecordEn;
import com.jalvidor.base.common.entity.LevelEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.MentorshipExistsInfo;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.common.entity.CourseContent;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.LoginResponseEn;
import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.common.entity.UserSummary2;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.CommentPageEn;
import com.jalvidor.base.common.entity.SchemaEn;
import com.jalvidor.base.common.entity.ClassificationRankEntity;
import com.jalvidor.base.ui.activity.CoursePracticeWebActivity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.FaceCollectResult;
import com.jalvidor.base.ui.entity.FinishLearnMonth;
import com.jalvidor.base.ui.entity.SubmitExerciseRequest;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.GsonUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.EnrollmentPage;
import com.jalvidor.base.common.entity.GenseeLiveRoom;
import com.jalvidor.base.common.entity.StudyStatEn;
import com.jalvidor.base.ui.course.entity.CourseDynamicEn;
import com.jalvidor.base.ui.entity.ReviewSubmitEntity;
import com.jalvidor.base.ui.entity.ReviewSubmitResult;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.EnrollDetail;
import com.jalvidor.base.ui.entity.HomeworkSubmitEntity;
import com.jalvidor.base.ui.entity.TrainingCourse;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.lib.util.DateUtil;
import retrofit2.Converter;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UserListResult;
import com.jalvidor.base.common.entity.PhotoFileEn;
import com.jalvidor.base.common.entity.OptionalCoursesEntity;
import com.jalvidor.base.ui.course.entity.CourseExerciseEn;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.StringListResponse;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.FileUploadResult;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.teacher.EvaluateAuditInfo;
import com.google.gson.JsonSyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.QuestionAnswer;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.ExpertStatistics;
import com.jalvidor.base.common.entity.UserProfile2;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.ui.entity.AssessEn;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.ClassificationQuery;
import com.jalvidor.base.ui.entity.HelpCenterItemEn;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.PasswordRulesConfig;
import com.jalvidor.base.ui.entity.QuizSecurityInfo;
import com.jalvidor.base.ui.entity.CheatSuccessResult;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.teacher.StaffTaskAssessResult;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.IdResult;
import com.jalvidor.base.common.entity.UserSummary;
import com.jalvidor.base.common.entity.RegisterEn;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.SaleKnowledge;
import com.jalvidor.base.common.entity.TabConfig;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.ViewHistoryEn;
import com.jalvidor.base.ui.entity.PlanItem;
import com.jalvidor.base.ui.entity.ShowCompleteList;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.HomeworkReviewList;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import java.util.Arrays;
import app.helper.Md5Util;
import app.helper.SerializationUtil;

/**
 * Manager 3. It extends AccountManager, whose requests screens reach through manager 3 as well.
 */
public class RemoteDataManager extends AccountManager {

    /**
     * Retrofit instance built for ApiConfig.baseUrl. Besides creating api, several failure
     * handlers call its responseBodyConverter to decode an error body into ExceptionEntity,
     * ResultResponse, BlogCommentResponse or ListResultEn, so those decoders use this instance's
     * converter setup and no other.
     */
    private Retrofit retrofit;

    /**
     * Proxy for the ElnApi interface. Every Call enqueued in this class is obtained from it, so
     * changing the endpoints or their parameter order means changing ElnApi and the call sites
     * here together.
     */
    private ElnApi api;
    {
        // Instance initializer: it runs before the constructor body, so retrofit and api are ready
        // before any method can run, and each RemoteDataManager builds its own Retrofit and ElnApi
        // pair.
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl);
        api = retrofit.create(ElnApi.class);
    }

    /**
     * The constructor body is empty; all client setup happens in the instance initializer above.
     */
    public RemoteDataManager(AppRuntime2 appRuntime) {

    }

    /**
     * Last unread-notice counts stored by a successful refreshUnreadNotice. It stays null until
     * then, a failed refresh leaves the old value in place, and getUnreadNotice and
     * hasUnreadNotice read it without starting a request.
     */
    private UnreadCountEn cache = null;

    public void loadEvaluationTemplates() {
        // Success sends the bare CategoryListEn body, which may be null, under
        // evaluation-template/list; failure sends nullValue, so the payload is never an
        // ApiResponse for this key.
        api.getEvaluationTemplates().enqueue(new ApiCallback<CategoryListEn>() {
            @Override
            public void onSuccess(Call<CategoryListEn> call, Response<CategoryListEn> response, int statusCode) {
                CategoryListEn data = response.body();
                notifyObserver(true, "evaluation-template/list", data);
            }

            @Override
            public void onFailure(Call<CategoryListEn> call, Throwable t, Response<CategoryListEn> response, int statusCode) {
                notifyObserver(false, "evaluation-template/list", nullValue);
            }
        });
    }

    public void loadLive(long liveId) {
        // The live id is echoed in extras under itemId so a listener can tell which live room the
        // result belongs to when several requests overlap.
        final ApiResponse<LiveCourseEn> result = new ApiResponse();

        result.extras.putLong("itemId", liveId);

        api.getLive(liveId).enqueue(new ApiCallback<LiveCourseEn>() {
            @Override
            public void onSuccess(Call<LiveCourseEn> call, Response<LiveCourseEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "live/{id}", result);
            }

            @Override
            public void onFailure(Call<LiveCourseEn> call, Throwable t, Response<LiveCourseEn> response, int statusCode) {
                // Only the failure path records the callback's status code in result.code, so a
                // listener can tell an HTTP rejection from other failures; on success code is left
                // untouched.
                result.code = statusCode;
                notifyObserver(false, "live/{id}", result);
            }
        });

    }

    public void loadSnsConfig() {
        final ApiResponse<ConfigList> result = new ApiResponse();
        api.getSnsUiConfig().enqueue(new ApiCallback<ConfigList>() {
            @Override
            public void onSuccess(Call<ConfigList> call, Response<ConfigList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "sns/config/ui", result);
            }

            @Override
            public void onFailure(Call<ConfigList> call, Throwable t, Response<ConfigList> response, int statusCode) {
                // Failure sends nullValue while success sends the ApiResponse wrapper, so a
                // listener for sns/config/ui must check the flag before casting the payload.
                notifyObserver(false, "sns/config/ui", nullValue);
            }
        });

    }

    public void loadKnowledgeList(int planId, String solutionId, String courseId, String keyword, String sortType, int pageSize) {
        final ApiResponse<ResourceListResult> result = new ApiResponse();
        // arg1 and arg2 echo planId and pageSize back to the listener, which is how a paged
        // knowledge list can tell which plan the result is for.
        result.arg1 = planId;
        result.arg2 = pageSize;
        KnowledgeListRequest request = new KnowledgeListRequest(planId, solutionId, 20, courseId, keyword, sortType);
        // Uses Retrofit's plain Callback instead of ApiCallback. Retrofit passes any received HTTP
        // response, error statuses included, to onResponse, so those are reported with true; only
        // failures with no response, such as a lost connection, reach onFailure.
        api.listKnowledge(request).enqueue(new Callback<ResourceListResult>() {
            @Override
            public void onResponse(Call<ResourceListResult> call, Response<ResourceListResult> response) {
                // For a non-2xx status Retrofit leaves body() null, so in that case result.data is
                // null even though the flag is true.
                result.data = response.body();
                notifyObserver(true, "knowledge/list", result);
            }

            @Override
            public void onFailure(Call<ResourceListResult> call, Throwable t) {
                notifyObserver(false, "knowledge/list", result);
            }
        });
    }

    public void toggleTopicLike(final TopicEn topic) {

        // Guards against overlapping toggles: while a request for this topic is in flight, further
        // calls return with no request and no event. Both callbacks clear the flag, so the guard
        // never outlives the request.
        if (topic.isRequesting()) {
            return;
        }

        topic.setIsRequesting(true);
        // like is the state being asked for, the inverse of the current flag. Example: a liked
        // topic with 5 likes gives like = false and like_status 0, and after success the topic
        // shows unliked with 4 likes.
        final boolean like = !topic.isLikeFlag();
        final ApiResponse<Boolean> result = new ApiResponse();
        result.arg1 = topic.getTopicId();
        // result carries the topic id in arg1 and the requested state in data, so the listener can
        // update the matching row on both outcomes.
        result.data = like;

        Map<String, Integer> args = new HashMap();
        args.put("topic_id", (int) topic.getTopicId());
        if (like) {
            args.put("like_status", 1);
        } else {
            args.put("like_status", 0);
        }

        api.setTopicLikeStatus(args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                topic.setIsRequesting(false);
                // The topic object is changed only after the server accepts the request; on
                // failure the like flag and the count stay as they were, so nothing needs rolling
                // back.
                topic.setLikeFlag(like);
                topic.setLikeCount(topic.getLikeCount() + (like ? 1 : -1));
                notifyObserver(true, "topic/set-topic-like-status", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                topic.setIsRequesting(false);
                notifyObserver(false, "topic/set-topic-like-status", result);
            }
        });
    }

    public void loadExamDetail(String plan, String solution, String exam, int roundId) {
        // plan, solution and exam are echoed in extras for the listener; roundId is sent with the
        // request but is not echoed.
        ApiResponse<ExamDetailEn> result = new ApiResponse();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);

        api.getExamDetail(plan, solution, exam, roundId).enqueue(new ApiCallback<ExamDetailEn>() {
            @Override
            public void onSuccess(Call<ExamDetailEn> call, Response<ExamDetailEn> response, int statusCode) {
                ExamDetailEn data = response.body();
                result.data = data;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", result);
            }

            @Override
            public void onFailure(Call<ExamDetailEn> call, Throwable t, Response<ExamDetailEn> response, int statusCode) {
                // On failure the same wrapper goes out with data still null and no status code
                // set, so only the flag and the extras are usable.
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", result);
            }
        });
    }

    public void loadLiveHistory(int index, int size) {
        // index and size are echoed in extras so a paged history list can place the result in the
        // right page.
        ApiResponse<List<LiveRoom>> result = new ApiResponse();
        result.extras.putInt("index", index);
        result.extras.putInt("size", size);

        api.listLiveHistory(index, size).enqueue(new ApiCallback<List<LiveRoom>>() {
            @Override
            public void onSuccess(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response, int statusCode) {
                List<LiveRoom> data = response.body();
                result.data = data;
                notifyObserver(true, "live/history", result);
            }

            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable t, Response<List<LiveRoom>> response, int statusCode) {
                notifyObserver(false, "live/history", result);
            }
        });


    }


    public void loadSolutionDetail(String planId, String solutionId) {
        ApiResponse<SolutionDetailEn> result = new ApiResponse();
        // Both ids are echoed in extras as strings under planId and solutionId.
        result.extras.putString("planId", planId);
        result.extras.putString("solutionId", solutionId);

        api.getSolutionDetail(planId, solutionId).enqueue(new ApiCallback<SolutionDetailEn>() {
            @Override
            public void onSuccess(Call<SolutionDetailEn> call, Response<SolutionDetailEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}", result);
            }

            @Override
            public void onFailure(Call<SolutionDetailEn> call, Throwable t, Response<SolutionDetailEn> response, int statusCode) {
                // Failure also stores the status code in result.code, letting the listener react
                // to a specific HTTP status for this solution.
                result.code = statusCode;
                notifyObserver(false, "plan/{planID}/solution/{solutionID}", result);
            }
        });
    }

    public void loadStudyRouteSetting() {
        // Success and failure send the same wrapper; only the flag and whether data holds a
        // MapInfo differ.
        final ApiResponse<MapInfo> result = new ApiResponse();
        api.getStudyRouteSetting().enqueue(new ApiCallback<MapInfo>() {
            @Override
            public void onSuccess(Call<MapInfo> call, Response<MapInfo> response, int statusCode) {
                MapInfo data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/setting", result);
            }

            @Override
            public void onFailure(Call<MapInfo> call, Throwable t, Response<MapInfo> response, int statusCode) {
                notifyObserver(false, "study-route/setting", result);
            }
        });
    }

    public void reportTopic(long topicId) {
        final ApiResponse<Void> result = new ApiResponse();
        // arg1 carries the topic id; data stays null on both outcomes because the response type is
        // Void.
        result.arg1 = topicId;

        // Reporting here and shielding in shieldTopic use the same changeTopicStatus endpoint and
        // differ only in the status string, but each reports under its own ACT_POST_TOPIC_ key.
        Map<String, Object> args = new HashMap();
        args.put("topicId", topicId);
        args.put("status", "reported");

        api.changeTopicStatus(args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_REPORT", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_REPORT", result);
            }
        });
    }

    public void loadExpertLabels() {
        final ApiResponse<List<LabelEn>> result = new ApiResponse();
        api.listExpertLabels().enqueue(new ApiCallback<List<LabelEn>>() {
            @Override
            public void onSuccess(Call<List<LabelEn>> call, Response<List<LabelEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "experts/list_label", result);
            }

            @Override
            public void onFailure(Call<List<LabelEn>> call, Throwable t, Response<List<LabelEn>> response, int statusCode) {
                // Failure sends nullValue, while success sends the wrapper with the label list in
                // data.
                notifyObserver(false, "experts/list_label", nullValue);
            }
        });

    }

    public void loadLiveIndex(int index, int size) {
        final ApiResponse<List<LiveRoom>> result = new ApiResponse();
        result.extras.putInt("index", index);
        result.extras.putInt("size", size);

        api.listLivesIndexed(index, size).enqueue(new ApiCallback<List<LiveRoom>>() {
            @Override
            public void onSuccess(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response, int statusCode) {
                List<LiveRoom> data = response.body();
                // Success sends the bare list and failure nullValue, so listeners on lives/index
                // never receive an ApiResponse.
                notifyObserver(true, "lives/index", data);
            }

            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable t, Response<List<LiveRoom>> response, int statusCode) {
                notifyObserver(false, "lives/index", nullValue);
            }
        });

    }

    public void loadPolyvStudentUrl(String url) {
        // The url argument is passed to getPolyvStudentUrl unchanged; nothing is echoed back, so
        // only one request at a time can be matched to its result.
        api.getPolyvStudentUrl(url).enqueue(new ApiCallback<PolyvStudentUrl>() {

            @Override
            public void onSuccess(Call<PolyvStudentUrl> call, Response<PolyvStudentUrl> response, int statusCode) {
                PolyvStudentUrl data = response.body();
                notifyObserver(true, "polyv/studentUrl", data);
            }

            @Override
            public void onFailure(Call<PolyvStudentUrl> call, Throwable t, Response<PolyvStudentUrl> response, int statusCode) {
                // On failure the payload is the body of whatever response arrived, or null when
                // there is no response at all, as on a network error; it is not nullValue.
                PolyvStudentUrl result = response != null ? response.body() : null;
                notifyObserver(false, "polyv/studentUrl", result);
            }
        });
    }

    public void loadStudyRouteList() {
        final ApiResponse<RouteManageInfo> result = new ApiResponse();
        // Success and failure both send this wrapper; data holds the RouteManageInfo only on
        // success.
        api.listStudyRoutes().enqueue(new ApiCallback<RouteManageInfo>() {
            @Override
            public void onSuccess(Call<RouteManageInfo> call, Response<RouteManageInfo> response, int statusCode) {
                RouteManageInfo data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/list", result);
            }

            @Override
            public void onFailure(Call<RouteManageInfo> call, Throwable t, Response<RouteManageInfo> response, int statusCode) {
                notifyObserver(false, "study-route/list", result);
            }
        });
    }


    public void shieldTopic(long topicId) {
        final ApiResponse<Void> result = new ApiResponse();
        // arg1 carries the topic id, the same layout reportTopic uses, so one handler can serve
        // both keys.
        result.arg1 = topicId;

        Map<String, Object> args = new HashMap();
        args.put("topicId", topicId);
        // Sends the shielded status through the endpoint reportTopic also uses.
        args.put("status", "shielded");

        api.changeTopicStatus(args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_SHIELD", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_SHIELD", result);
            }
        });
    }

    public void loadExperts(String key, List<Long> labels, int index, int size) {
        final ApiResponse<ExpertListEn> result = new ApiResponse();

        // The name filter, label ids, page index and size are packed into one PageLabelInfo body
        // rather than sent as separate query values.
        PageLabelInfo args = new PageLabelInfo();
        args.setuName(key);
        args.setLabels(labels);
        args.setIndex(index);
        args.setSize(size);

        // arg1 echoes the page index on success; failure sends nullValue instead of this wrapper,
        // so the page number is lost on that path.
        result.arg1 = index;
        api.listExperts(args).enqueue(new ApiCallback<ExpertListEn>() {
            @Override
            public void onSuccess(Call<ExpertListEn> call, Response<ExpertListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "experts/list", result);
            }

            @Override
            public void onFailure(Call<ExpertListEn> call, Throwable t, Response<ExpertListEn> response, int statusCode) {
                notifyObserver(false, "experts/list", nullValue);
            }
        });
    }


    public void loadLiveUrl(long id, Long resourceId) {
        final ApiResponse<CourseInfo> result = new ApiResponse<>();

        // Only id is echoed in extras; resourceId is a boxed Long and is passed to getLiveUrl as
        // given, null included.
        result.extras.putLong("id", id);

        api.getLiveUrl(id, resourceId).enqueue(new ApiCallback<CourseInfo>() {
            @Override
            public void onSuccess(Call<CourseInfo> call, Response<CourseInfo> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "live/{id}/url", result);
            }

            @Override
            public void onFailure(Call<CourseInfo> call, Throwable t, Response<CourseInfo> response, int statusCode) {
                notifyObserver(false, "live/{id}/url", result);
            }
        });
    }


    public void loadStudyArrangeTree() {

        final ApiResponse<CourseClassification> result = new ApiResponse<>();

        // Loads the classification tree through getOptionalCourseTree but reports under
        // studyArrange/classification/tree-by-user; getCourseClassificationTree uses a different
        // endpoint and key.
        api.getOptionalCourseTree().enqueue(new ApiCallback<CourseClassification>() {
            @Override
            public void onSuccess(Call<CourseClassification> call, Response<CourseClassification> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/classification/tree-by-user", result);
            }

            @Override
            public void onFailure(Call<CourseClassification> call, Throwable t, Response<CourseClassification> response, int statusCode) {
                notifyObserver(false, "studyArrange/classification/tree-by-user", result);
            }
        });
    }

    public void loadStudyPhaseDetail(long phaseId) {

        final ApiResponse<RankListEn> result = new ApiResponse<>();
        // phaseId is sent but not echoed, so the listener cannot tell overlapping phase requests
        // apart from the wrapper alone.
        api.getStudyRoutePhaseDetail(phaseId).enqueue(new ApiCallback<RankListEn>() {
            @Override
            public void onSuccess(Call<RankListEn> call, Response<RankListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "study-route/phase/detail/{id}", result);
            }

            @Override
            public void onFailure(Call<RankListEn> call, Throwable t, Response<RankListEn> response, int statusCode) {
                notifyObserver(false, "study-route/phase/detail/{id}", result);
            }
        });
    }


    public void setTopicStick(final long topicId, final boolean like) {
        final ApiResponse result = new ApiResponse();
        result.arg1 = topicId;
        // data holds the requested stick state and arg1 the topic id; the same state is reused on
        // failure as the doneToast extra.
        result.data = like;

        Map<String, Object> args = new HashMap();
        args.put("topicId", topicId);
        // stickStatus is 1 to stick the topic and 0 to unstick it.
        if (like) {
            args.put("stickStatus", 1);
        } else {
            args.put("stickStatus", 0);
        }

        api.changeTopicStick(args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "topic/change-topic-stick", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Only the failure path adds doneToast, set to the requested state, so a listener
                // sees that extra only when the request failed.
                result.extras.putBoolean("doneToast", like);
                notifyObserver(false, "topic/change-topic-stick", result);
            }
        });
    }

    public void uploadFaceRecognition(HashMap<String, String> args) {
        final ApiResponse<Void> result = new ApiResponse();
        // The call is created first; the plan, course and solution ids are then read from the same
        // args map so the success handler can build the counter keys.
        Call<Void> call = api.uploadFaceRecognition(args);
        final String planId = args.get("planId");
        final String courseId = args.get("courseId");
        final String solutionId = args.get("solutionId");
        // The current user's profile is fetched once here, before the request; its user_id leads
        // both preference keys.
        final UserInfo2 instance = UserInfo2.getInstance(BaseApplication.getContext());
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                result.data = response.body();
                // Both counters share one key pattern, ending in _successTimes or _failTimes.
                // Example: user 12, course 3, plan 4, solution 5 gives
                // 12_courseId_3_planId_4_solution_id_5_successTimes. Any code that reads or
                // increments these counters must build exactly the same string.
                PrefStore.getInstance().putInt(instance.user_id + "_courseId_" + courseId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", 0).commit();//请求成功重置次数
                PrefStore.getInstance().putInt(instance.user_id + "_courseId_" + courseId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", 0).commit();//请求成功重置次数
                notifyObserver(true, "face_recognition/upload", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Failure leaves both counters unchanged and sends the wrapper with data null.
                notifyObserver(false, "face_recognition/upload", result);
            }
        });

    }

    public void loadMagazineVolList(long magazineId, int index, int size) {
        api.listMagazineVolumes(magazineId, index, size).enqueue(new ApiCallback<MagazineEn>() {
            @Override
            public void onSuccess(Call<MagazineEn> call, Response<MagazineEn> response, int statusCode) {
                MagazineEn data = response.body();
                // Payload layout is {magazineId, index, body}. Failure keeps the same slots with
                // nullValue as the body, so listeners can always read slots 0 and 1.
                notifyObserver(true, "magazine/vol/list", new Object[]{magazineId, index, data});
            }

            @Override
            public void onFailure(Call<MagazineEn> call, Throwable t, Response<MagazineEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/list", new Object[]{magazineId, index, nullValue});
            }
        });
    }

    public void loadSuperPlanDetail(long planId) {
        final ApiResponse<LearningPlanInfo> result = new ApiResponse();
        api.getSuperPlanDetail(planId).enqueue(new ApiCallback<LearningPlanInfo>() {
            @Override
            public void onSuccess(Call<LearningPlanInfo> call, Response<LearningPlanInfo> response, int statusCode) {
                result.data = response.body();
                // Success sends the bare LearningPlanInfo, while failure sends the ApiResponse
                // wrapper with data null, so for this key the payload type depends on the flag.
                notifyObserver(true, "super-plan/detail/{id}", result.data);
            }

            @Override
            public void onFailure(Call<LearningPlanInfo> call, Throwable t, Response<LearningPlanInfo> response, int statusCode) {
                notifyObserver(false, "super-plan/detail/{id}", result);
            }
        });
    }

    public void loadStudyRouteDetail(long routId) {
        final ApiResponse<RouteEn> result = new ApiResponse();
        api.getStudyRouteDetail(routId).enqueue(new ApiCallback<RouteEn>() {
            @Override
            public void onSuccess(Call<RouteEn> call, Response<RouteEn> response, int statusCode) {
                result.data = response.body();
                // Success and failure both send the wrapper; the route id is not echoed.
                notifyObserver(true, "study-route/detail/{id}", result);
            }

            @Override
            public void onFailure(Call<RouteEn> call, Throwable t, Response<RouteEn> response, int statusCode) {
                notifyObserver(false, "study-route/detail/{id}", result);
            }
        });
    }

    public void signIn(SignInfoEn signInfoEn, String planId, String actionBtn, String actionTitle) {
        // Every field comes from signInfoEn except plan_id. The district is sent under the key
        // county, and source is always android.
        Map<String, String> args = new HashMap();
        args.put("signing_id", signInfoEn.getSignId());
        args.put("plan_id", planId);
        args.put("course_id", signInfoEn.getCourseId());
        args.put("class_end_time", signInfoEn.getEndTime());
        args.put("province", signInfoEn.getProvince());
        args.put("city", signInfoEn.getCity());
        args.put("county", signInfoEn.getDistrict());
        args.put("address", signInfoEn.getAddress());
        args.put("longitude", signInfoEn.getLongitude());
        args.put("latitude", signInfoEn.getLatitude());
        args.put("source", "android");

        api.signTrainingClass(args).enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int statusCode) {
                SignInResult result = response.body();
                // Array order is result, button action, then title. Both callbacks report true,
                // and a failure shows up as the nullValue entry.
                notifyObserver(true, "training_class/sign", new Object[]{result, actionBtn, actionTitle});
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int statusCode) {
                notifyObserver(true, "training_class/sign", new Object[]{nullValue, actionBtn, actionTitle});

            }
        });
    }

    public void setCourseFavor(final boolean favor, long planId, long solutionId, long itemId) {
        final ApiResponse<Void> result = new ApiResponse();
        // The three ids and the requested state are echoed in extras; the extra is named favour
        // while the body key is is_favor.
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", itemId);
        result.extras.putBoolean("favour", favor);

        // The body has a single is_favor entry; the ids travel as path arguments of
        // updateCourseFavor.
        Map<String, Boolean> args = new HashMap();
        args.put("is_favor", favor);
        api.updateCourseFavor(planId, solutionId, itemId, args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/favor", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/favor", result);
            }
        });
    }

    public void loadMagazineVolDetail(long volId, long magazineId) {
        api.getMagazineVolumeDetail(volId, magazineId).enqueue(new ApiCallback<MagazineReadEn>() {
            @Override
            public void onSuccess(Call<MagazineReadEn> call, Response<MagazineReadEn> response, int statusCode) {
                MagazineReadEn data = response.body();
                // Payload layout is {volId, magazineId, body}; failure keeps the layout with
                // nullValue in slot 2.
                notifyObserver(true, "magazine/vol/detail", new Object[]{volId, magazineId, data});
            }

            @Override
            public void onFailure(Call<MagazineReadEn> call, Throwable t, Response<MagazineReadEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/detail", new Object[]{volId, magazineId, nullValue});
            }
        });
    }

    public void loadStaffTasks(int assessment_type) {
        // The assessment type is sent with a fixed second argument of 10; the int the callbacks
        // receive is named requestId here but fills the same position other callbacks call
        // statusCode.
        api.listStaffTaskAssess(assessment_type, 10L).enqueue(new ApiCallback<List<StaffTaskEn>>() {
            @Override
            public void onSuccess(Call<List<StaffTaskEn>> call, Response<List<StaffTaskEn>> response, int requestId) {
                List<StaffTaskEn> staffs = response.body();
                notifyObserver(true, "plan/task/assess/staff/get-staff-task-list", staffs);
            }

            @Override
            public void onFailure(Call<List<StaffTaskEn>> call, Throwable t, Response<List<StaffTaskEn>> response, int requestId) {
                // On failure observers get nullValue, not the empty list or the partial response, so
                // they must handle that value instead of a List.
                notifyObserver(false, "plan/task/assess/staff/get-staff-task-list", nullValue);
            }
        });
    }

    public void likeCourse(boolean liked, long plan_id, long course_id) {
        // The ids and the requested like state are echoed in extras; the body carries only
        // is_like.
        ApiResponse<Object> data = new ApiResponse<>();
        data.extras.putLong("planId", plan_id);
        data.extras.putLong("courseId", course_id);
        data.extras.putBoolean("like", liked);
        Map<String, Boolean> map = new HashMap<>();
        map.put("is_like", liked);
        api.likeCourse(plan_id, course_id, map).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                notifyObserver(true, "plan/{planID}/course/{courseID}/like", data);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "plan/{planID}/course/{courseID}/like", data);
            }
        });
    }

    public void updateTrainClassPhoto(PhotoListEn photos) {
        ApiResponse<Object> data = new ApiResponse<>();
        // The PhotoListEn goes as the request body; data stays null on both paths because the
        // response type is Void.
        api.updateTrainClassPhoto(photos).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                data.data = response.body();
                notifyObserver(true, "training_class/updateTrainClassPhoto", data);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "training_class/updateTrainClassPhoto", data);
            }
        });


    }


    public void loadFieldInfo(String fields) {
        ApiResponse<Object> data = new ApiResponse<>();
        // fields is passed to getTenantFieldInfo unchanged, and the CustomFieldForm arrives in
        // data on success.
        api.getTenantFieldInfo(fields).enqueue(new ApiCallback<CustomFieldForm>() {
            @Override
            public void onSuccess(Call<CustomFieldForm> call, Response<CustomFieldForm> response, int requestId) {
                CustomFieldForm form = response.body();
                data.data = form;
                notifyObserver(true, "tenant/get-field-info", data);
            }

            @Override
            public void onFailure(Call<CustomFieldForm> call, Throwable t, Response<CustomFieldForm> response, int requestId) {
                notifyObserver(false, "tenant/get-field-info", data);
            }
        });
    }

    public void addMagazineFavor(long magazine_id) {
        api.addMagazineFavor(magazine_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // Both outcomes carry just the magazine id, so the listener updates that item from
                // the flag alone; cancelMagazineFavor follows the same layout.
                notifyObserver(true, "magazine/favor/add", magazine_id);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "magazine/favor/add", magazine_id);
            }
        });
    }

    /**
     * data is filled but never sent. Observers get the raw list on success and nullValue on failure.
     */
    public void loadAssessStaffList(String plan_id, String task_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        api.listPlanTaskAssessStaff(plan_id, task_id).enqueue(new ApiCallback<List<AssessmentRecord>>() {
            @Override
            public void onSuccess(Call<List<AssessmentRecord>> call, Response<List<AssessmentRecord>> response, int requestId) {
                data.data = response.body();
                List<AssessmentRecord> assessments = response.body();
                notifyObserver(true, "plan/task/assess/staff/list", assessments);
            }

            @Override
            public void onFailure(Call<List<AssessmentRecord>> call, Throwable t, Response<List<AssessmentRecord>> response, int requestId) {
                notifyObserver(false, "plan/task/assess/staff/list", nullValue);
            }
        });
    }

    public void loadRankPlan(String deptCode, int index, int size) {
        ApiResponse<Object> data = new ApiResponse<>();
        // deptCode, index and size go straight to the plan ranking endpoint; none are echoed, so a
        // listener paging through results has to track the page itself.
        api.getStudyRoutePlanRank(deptCode, index, size).enqueue(new ApiCallback<StaffRankPage>() {
            @Override
            public void onSuccess(Call<StaffRankPage> call, Response<StaffRankPage> response, int requestId) {
                data.data = response.body();
                notifyObserver(true, "study-route/h5/rank/plan", data);
            }

            @Override
            public void onFailure(Call<StaffRankPage> call, Throwable t, Response<StaffRankPage> response, int requestId) {
                notifyObserver(false, "study-route/h5/rank/plan", data);
            }
        });
    }

    public void removeApprenticeship(String tutor_id, String apprentice_id) {
        // The tutor id is sent under user_id and the apprentice id under create_by.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", tutor_id);
        map.put("create_by", apprentice_id);

        api.removeApprenticeship(map).enqueue(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(Call<BaseEntity> call, Response<BaseEntity> response, int requestId) {
                BaseEntity entity = response.body();
                // Success sends the bare BaseEntity body, which may be null.
                notifyObserver(true, "teaching/apprenticeship/remove", entity);
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t, Response<BaseEntity> response, int requestId) {
                // Failure sends nullValue instead of any BaseEntity parsed from the error response.
                notifyObserver(false, "teaching/apprenticeship/remove", nullValue);
            }
        });
    }

    public void addQuestionFollow(long question_id) {
        api.followQuestion(question_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // Both outcomes carry only the question id.
                notifyObserver(true, "question/follow/add", question_id);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "question/follow/add", question_id);
            }
        });
    }

    public void cancelMagazineFavor(long magazine_id) {
        api.cancelMagazineFavor(magazine_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // Mirrors addMagazineFavor: the magazine id is the whole payload on both outcomes.
                notifyObserver(true, "magazine/favor/cancel", magazine_id);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "magazine/favor/cancel", magazine_id);
            }
        });
    }

    public void loadTaskDetail(String task_id) {
        api.getMyTaskDetail(task_id).enqueue(new ApiCallback<TaskDetailEn>() {
            @Override
            public void onSuccess(Call<TaskDetailEn> call, Response<TaskDetailEn> response, int requestId) {
                TaskDetailEn taskDetail = response.body();
                // Success payload is {task_id, detail, false}. Failure keeps the layout with an
                // ExceptionEntity in slot 1 and the 400 check in slot 2.
                notifyObserver(true, "myTask/detail", new Object[]{task_id, taskDetail, false});
            }

            @Override
            public void onFailure(Call<TaskDetailEn> call, Throwable t, Response<TaskDetailEn> response, int requestId) {
                // isTip compares 400 with the callback's int argument, not with any errorCode
                // decoded from the body.
                boolean isTip = 400 == requestId;
                // Starts as an empty ExceptionEntity, and that is what slot 1 carries when there
                // is no response or conversion throws IOException.
                ExceptionEntity exception = new ExceptionEntity();
                if (response != null) {
                    try {
                        exception = (ExceptionEntity) retrofit.responseBodyConverter(ExceptionEntity.class, ExceptionEntity.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "myTask/detail", new Object[]{task_id, exception, isTip});
            }
        });
    }

    public void loadRankRoute(String deptCode, int index, int size) {
        ApiResponse<Object> data = new ApiResponse<>();
        // Route ranking counterpart of loadRankPlan: same arguments and page type, different
        // endpoint and key.
        api.getStudyRouteRank(deptCode, index, size).enqueue(new ApiCallback<StaffRankPage>() {
            @Override
            public void onSuccess(Call<StaffRankPage> call, Response<StaffRankPage> response, int requestId) {
                data.data = response.body();
                notifyObserver(true, "study-route/h5/rank/route", data);
            }

            @Override
            public void onFailure(Call<StaffRankPage> call, Throwable t, Response<StaffRankPage> response, int requestId) {
                notifyObserver(false, "study-route/h5/rank/route", data);
            }
        });
    }

    public void markChapterNodeRead(long plan_id, long solution_id, long course_id, long chapter_id) {
        // All four ids are echoed in extras so the listener can locate the chapter node that was
        // marked.
        ApiResponse<Object> data = new ApiResponse<>();
        data.extras.putLong("planId", plan_id);
        data.extras.putLong("solutionId", solution_id);
        data.extras.putLong("courseId", course_id);
        data.extras.putLong("nodeId", chapter_id);
        Map<String, Boolean> map = new HashMap<>(1);
        // The body only sets has_read true; the ids are path arguments.
        map.put("has_read", true);
        api.updateChapterNode(plan_id, solution_id, course_id, chapter_id, map).enqueue(new ApiCallback<ChapterReadEn>() {
            @Override
            public void onSuccess(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int requestId) {
                ChapterReadEn read = response.body();
                if (read != null) {
                    // Logs through FLog.wtf only when the node reports pass_state 2 with zero
                    // coin, exp and rank. The payload is delivered unchanged either way.
                    if (read.pass_state == 2 && read.coin == 0 && read.exp == 0 && read.rank == 0) {
                        FLog.wtf("BrowserHomeActivity", "DX-1728你到底从哪里来，为什么会为0 [planId:" + plan_id + " courseId:" + course_id);
                    }
                }
                data.data = read;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}", data);
            }

            @Override
            public void onFailure(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int requestId) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}", data);
            }
        });
    }


    public void addPreventCheat(String plan_id, String solutionId, String exam_id, String deviceId) {
        ApiResponse<Object> data = new ApiResponse<>();
        // plan, solution and exam are echoed in extras under the same names the other quiz methods
        // use, so one listener layout fits them all.
        data.extras.putString("plan", plan_id);
        data.extras.putString("solution", solutionId);
        data.extras.putString("exam", exam_id);
        Map<String, String> map = new HashMap<>(1);
        // deviceId is the only body field.
        map.put("deviceId", deviceId);

        api.addPreventCheat(plan_id, solutionId, exam_id, map).enqueue(new ApiCallback<ExamRequest>(false) {
            @Override
            public void onSuccess(Call<ExamRequest> call, Response<ExamRequest> response, int requestId) {
                ExamRequest examRequest = response.body();
                data.data = examRequest;
                notifyObserver(true, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat", data);
            }

            @Override
            public void onFailure(Call<ExamRequest> call, Throwable t, Response<ExamRequest> response, int requestId) {
                // Failure builds a separate wrapper. The extras are written after the error body
                // is converted, inside the same try, so if conversion throws IOException the
                // listener gets a wrapper with no plan, solution or exam extras and no data.
                ApiResponse<Object> failData = new ApiResponse<>();
                try {
                    ResultResponse resultResponse = null;
                    if (response != null) {
                        // With no response, as on a network failure, resultResponse stays null but
                        // the extras are still filled.
                        resultResponse = (ResultResponse) retrofit.responseBodyConverter(ResultResponse.class, ResultResponse.class.getAnnotations()).convert(response.errorBody());
                    }
                    failData.extras.putString("plan", plan_id);
                    failData.extras.putString("solution", solutionId);
                    failData.extras.putString("exam", exam_id);
                    failData.data = resultResponse;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat", failData);
            }
        });
    }


    public void loadMagazineList() {
        api.listMagazines().enqueue(new ApiCallback<List<MagazineEn>>() {
            @Override
            public void onSuccess(Call<List<MagazineEn>> call, Response<List<MagazineEn>> response, int requestId) {
                List<MagazineEn> magazines = response.body();
                // Success sends the bare list and failure nullValue.
                notifyObserver(true, "magazine/list", magazines);
            }

            @Override
            public void onFailure(Call<List<MagazineEn>> call, Throwable t, Response<List<MagazineEn>> response, int requestId) {
                notifyObserver(false, "magazine/list", nullValue);
            }
        });

    }


    public void loadMyTaskRank(String deptId, String taskId, int index, int size) {
        // All four query values are strings; index and size are converted with String.valueOf.
        HashMap<String, String> map = new HashMap<>();
        map.put("dept_id", deptId);
        map.put("task_id", taskId);
        map.put("index", String.valueOf(index));
        map.put("size", String.valueOf(size));

        api.getMyTaskRank(map).enqueue(new ApiCallback<RankSection>() {
            @Override
            public void onSuccess(Call<RankSection> call, Response<RankSection> response, int requestId) {
                RankSection rankSection = response.body();
                notifyObserver(true, "training/rank/my-task-rank", rankSection);
            }

            @Override
            public void onFailure(Call<RankSection> call, Throwable t, Response<RankSection> response, int requestId) {
                notifyObserver(false, "training/rank/my-task-rank", nullValue);
            }
        });
    }

    public void addQuestionInvitee(QuestionReceiversEn questionReceiversEn) {
        api.addQuestionInvitee(questionReceiversEn).enqueue(new ApiCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int requestId) {
                Map<String, Integer> responseMap = response.body();
                // Passes the cnt entry of the response map as the payload. Failure sends 0 rather
                // than nullValue, so a listener can treat the payload as an int on both paths.
                int cnt = responseMap.get("cnt");
                notifyObserver(true, "question/addInvitee", cnt);
            }

            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response, int requestId) {
                notifyObserver(false, "question/addInvitee", 0);
            }
        });
    }

    public void arrangeCourse(long plan_id, long course_id, boolean toArrange) {
        Map<String, Boolean> map = new HashMap<>(1);
        // is_arranged carries the requested state.
        map.put("is_arranged", toArrange);
        api.updateCoursePlan(plan_id, course_id, map).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // Payload {plan_id, course_id} is the same on both outcomes, so only the flag says
                // whether the arrangement changed.
                notifyObserver(true, "plan/{planID}/course/{courseID}", new Object[]{plan_id, course_id});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "plan/{planID}/course/{courseID}", new Object[]{plan_id, course_id});
            }
        });
    }

    public void addRewardLog(long userId, long tenantId, long appId, int taskType, String features, int index) {
        api.addRewardLog(userId, tenantId, appId, taskType, features).enqueue(new ApiCallback<GoldLimitRule>() {
            @Override
            public void onSuccess(Call<GoldLimitRule> call, Response<GoldLimitRule> response, int requestId) {
                GoldLimitRule rule = response.body();
                // Stamps the returned rule with features and index, so the listener can tell which
                // feature and list position the request was made for.
                rule.type = features;
                rule.pos = index;
                notifyObserver(true, "addReward/addRewardLog", rule);
            }

            @Override
            public void onFailure(Call<GoldLimitRule> call, Throwable t, Response<GoldLimitRule> response, int requestId) {
                // Failure sends nullValue; a rule object reaches listeners only on success.
                notifyObserver(false, "addReward/addRewardLog", nullValue);
            }
        });
    }

    public void loadStudyRouteConfig() {
        // The wrapper is named response here and the callbacks' Response parameter res, to keep
        // the two apart.
        ApiResponse<Object> response = new ApiResponse<>();
        api.getStudyRouteConfig().enqueue(new ApiCallback<MapConfig>() {
            @Override
            public void onSuccess(Call<MapConfig> call, Response<MapConfig> res, int requestId) {
                response.data = res.body();
                notifyObserver(true, "study-route-config", response);
            }

            @Override
            public void onFailure(Call<MapConfig> call, Throwable t, Response<MapConfig> res, int requestId) {
                notifyObserver(false, "study-route-config", response);
            }
        });
    }

    public void loadRankConfigInfo() {
        api.getRankConfigInfo().enqueue(new ApiCallback<RankConfig>() {
            @Override
            public void onSuccess(Call<RankConfig> call, Response<RankConfig> response, int requestId) {
                RankConfig rankConfig = response.body();
                // Success sends the bare RankConfig, failure nullValue.
                notifyObserver(true, "training/rank/rank-config-info", rankConfig);
            }

            @Override
            public void onFailure(Call<RankConfig> call, Throwable t, Response<RankConfig> response, int requestId) {
                notifyObserver(false, "training/rank/rank-config-info", nullValue);
            }
        });
    }

    public void addTeachingEvaluate(TaskAssessResult assessment) {
        ApiResponse<Object> data = new ApiResponse<>();
        // The TaskAssessResult is the request body; data stays null because the response type is
        // Void.
        api.addTeachingEvaluate(assessment).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                data.data = response.body();
                notifyObserver(true, "teaching/evaluate/add", data);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "teaching/evaluate/add", data);
            }
        });
    }

    public void completeCourse(long plan_id, long solutionId, long course_id, Plan plan) {
        ApiResponse<Object> data = new ApiResponse<>();
        // The ids are echoed in extras; the CourseCompleteEn becomes data on success.
        data.extras.putLong("planId", plan_id);
        data.extras.putLong("solutionId", solutionId);
        data.extras.putLong("courseId", course_id);
        Map<String, Plan> map = new HashMap<>(1);
        // The Plan object is sent under completed_in_plan as the only body entry.
        map.put("completed_in_plan", plan);
        api.completeCourse(plan_id, solutionId, course_id, map).enqueue(new ApiCallback<CourseCompleteEn>() {
            @Override
            public void onSuccess(Call<CourseCompleteEn> call, Response<CourseCompleteEn> response, int requestId) {
                CourseCompleteEn read = response.body();
                data.data = read;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/complete", data);
            }

            @Override
            public void onFailure(Call<CourseCompleteEn> call, Throwable t, Response<CourseCompleteEn> response, int requestId) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/complete", data);
            }
        });
    }

    /**
     * Success wraps the body in ApiResponse, but failure sends nullValue. Listeners must check the
     * flag before casting.
     */
    public void loadStudyCertificate(Long startTime, Long endTime) {
        ApiResponse<Object> data = new ApiResponse<>();
        // startTime and endTime are boxed Longs and are passed through unchanged, null included.
        api.getStudyCertificateTemp(startTime, endTime).enqueue(new ApiCallback<CertificateResponse>() {
            @Override
            public void onSuccess(Call<CertificateResponse> call, Response<CertificateResponse> response, int requestId) {
                CertificateResponse certificate = response.body();
                data.data = certificate;
                notifyObserver(true, "study-certificate/temp", data);
            }

            @Override
            public void onFailure(Call<CertificateResponse> call, Throwable t, Response<CertificateResponse> response, int requestId) {
                notifyObserver(false, "study-certificate/temp", nullValue);
            }
        });
    }

    public void agreeMemberClub() {
        ApiResponse<Object> data = new ApiResponse<>();
        // Success and failure both send the wrapper; data holds the FlagEn only on success.
        api.getMemberAgree().enqueue(new ApiCallback<FlagEn>() {
            @Override
            public void onSuccess(Call<FlagEn> call, Response<FlagEn> response, int requestId) {
                data.data = response.body();
                notifyObserver(true, "memberclub/agree", data);
            }

            @Override
            public void onFailure(Call<FlagEn> call, Throwable t, Response<FlagEn> response, int requestId) {
                notifyObserver(false, "memberclub/agree", data);
            }
        });
    }

    /**
     * data gets tutor_id but is never sent. Observers get the bare TutorUserEn, or nullValue on
     * failure.
     */
    public void loadTutorUser(String tutor_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.extras.putString("tutor_id", tutor_id);
        api.getTutorUser(tutor_id).enqueue(new ApiCallback<TutorUserEn>() {
            @Override
            public void onSuccess(Call<TutorUserEn> call, Response<TutorUserEn> response, int requestId) {
                TutorUserEn tutorUserEn = response.body();
                notifyObserver(true, "teaching/apprenticeship/{tutor_id}", tutorUserEn);
            }

            @Override
            public void onFailure(Call<TutorUserEn> call, Throwable t, Response<TutorUserEn> response, int requestId) {
                notifyObserver(false, "teaching/apprenticeship/{tutor_id}", nullValue);
            }
        });
    }

    public void optimizeExercise(String plan_id, String solutionId, String exam_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.extras.putString("plan", plan_id);
        data.extras.putString("solution", solutionId);
        data.extras.putString("exam", exam_id);
        // Both outcomes carry the same extras and no data; the flag alone says whether the
        // exercise was marked.
        api.markQuizExerciseOptimum(plan_id, solutionId, exam_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum", data);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum", data);
            }
        });
    }

    public void putCourseMemory(long plan_id, long course_id) {
        Map<String, Boolean> map = new HashMap<>(1);
        // Sends is_read true to the course schema endpoint.
        map.put("is_read", true);
        api.updateCourseSchema(plan_id, course_id, map).enqueue(new ApiCallback<ChapterReadEn>() {
            @Override
            public void onSuccess(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int requestId) {
                ChapterReadEn read = response.body();
                if (read != null) {
                    // Unlike markChapterNodeRead, this zero-reward check does not look at
                    // pass_state; it only logs and never changes the payload.
                    if (read.coin == 0 && read.exp == 0 && read.rank == 0) {
                        FLog.wtf(CourseMemoryDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [courseId:" + course_id);
                    }
                }
                // The payload array is read, plan_id, course_id. read may be null on success, and
                // failure puts nullValue in the first slot.
                notifyObserver(true, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{read, plan_id, course_id});
            }

            @Override
            public void onFailure(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int requestId) {
                notifyObserver(false, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{nullValue, plan_id, course_id});
            }
        });
    }

    /**
     * 判断是否为讲师
     */
    public void checkLecturerPresence(long id) {
        // Success passes the bare PresenceEn, which may be null; failure sends nullValue.
        api.checkLecturerPresence(id).enqueue(new ApiCallback<PresenceEn>() {

            @Override
            public void onFailure(Call<PresenceEn> call, Throwable t, Response<PresenceEn> response, int statusCode) {
                notifyObserver(false, "lecturer/web/checkLecturerIsPresence", nullValue);
            }

            @Override
            public void onSuccess(Call<PresenceEn> call, Response<PresenceEn> response, int statusCode) {
                PresenceEn result = response.body();
                notifyObserver(true, "lecturer/web/checkLecturerIsPresence", result);
            }
        });
    }

    /**
     * 获取会员俱乐部数据
     */
    public void getMemberClubCons() {
        // Raw ApiResponse; data holds the RecordEn on success and stays null on failure.
        final ApiResponse result = new ApiResponse();
        api.getMemberCons().enqueue(new ApiCallback<RecordEn>() {
            @Override
            public void onFailure(Call<RecordEn> call, Throwable t, Response<RecordEn> response, int statusCode) {
                notifyObserver(false, "memberclub/cons", result);
            }

            @Override
            public void onSuccess(Call<RecordEn> call, Response<RecordEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "memberclub/cons", result);
            }
        });
    }

    /**
     * 获取我参与的教学任务
     */
    public void getLearnerTaskList(int page, int pageSize) {
        // Success sends the bare list and failure nullValue; page and pageSize are not echoed.
        api.listTeachingLearnerTasks(page, pageSize).enqueue(new ApiCallback<List<TeachingTaskEn>>() {
            @Override
            public void onFailure(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int statusCode) {
                notifyObserver(false, "teaching/learner/task/list", nullValue);
            }

            @Override
            public void onSuccess(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int statusCode) {
                List<TeachingTaskEn> data = response.body();
                notifyObserver(true, "teaching/learner/task/list", data);
            }
        });
    }

    public void getStudyCertificate(int planId) {
        // Asks for page 1 with size 1, filtered by plan_id; all three values are strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("size", "1");
        params.put("plan_id", String.valueOf(planId));

        final ApiResponse result = new ApiResponse();
        api.getStudyCertificateByCondition(params)
                .enqueue(new ApiCallback<ItemListResult>() {

                    @Override
                    public void onFailure(Call<ItemListResult> call, Throwable t
                            , Response<ItemListResult> response, int statusCode) {
                        notifyObserver(false, "study-certificate/getByCondition", result);
                    }

                    @Override
                    public void onSuccess(Call<ItemListResult> call, Response<ItemListResult> response, int statusCode) {
                        ItemListResult itemListResult = response.body();
                        result.data = itemListResult;
                        notifyObserver(true, "study-certificate/getByCondition", result);
                    }
                });
    }

    /**
     * 确认任务已失效
     */
    public void confirmInvalidSolution(final long planId, final long solutionId, final String taskType, final long taskId) {
        // Payload {planId, taskType, taskId} is the same on both outcomes; solutionId is sent but
        // not echoed. confirmSolutionInvalid reports under this same key with a two-element
        // {planId, solutionId}, so listeners tell them apart by array length.
        api.invalidateTaskConfirm(planId, solutionId, taskType, taskId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm",
                        new Object[]{planId, taskType, taskId});
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm",
                        new Object[]{planId, taskType, taskId});
            }
        });
    }

    public void getClassificationTreeByPid(int parentId, final int index, final String pName) {
        final ApiResponse result = new ApiResponse();
        // index and pName are echoed in extras; parentId is sent but not echoed.
        result.extras.putInt("index", index);
        result.extras.putString("pName", pName);
        api.listClassificationRankByPid(parentId).enqueue(new ApiCallback<List<TreeItemEn>>() {
            @Override
            public void onFailure(Call<List<TreeItemEn>> call, Throwable t, Response<List<TreeItemEn>> response, int statusCode) {
                // Failure stores the status code in result.code.
                result.code = statusCode;
                notifyObserver(false, "classification/get_cft_tree_by_pid", result);
            }

            @Override
            public void onSuccess(Call<List<TreeItemEn>> call, Response<List<TreeItemEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "classification/get_cft_tree_by_pid", result);
            }
        });
    }

    // 获取会员信息
    public void getMemberInfo() {
        // Raw ApiResponse; data holds the LevelEn on success.
        final ApiResponse result = new ApiResponse();
        api.getMemberInfo().enqueue(new ApiCallback<LevelEn>() {
            @Override
            public void onFailure(Call<LevelEn> call, Throwable t, Response<LevelEn> response, int statusCode) {
                notifyObserver(false, "memberclub/member-info", result);
            }

            @Override
            public void onSuccess(Call<LevelEn> call, Response<LevelEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "memberclub/member-info", result);
            }
        });
    }

    /**
     * 获取我推进的教学任务
     */
    public void getTutorTaskList(int page, int pageSize) {
        // Same layout as getLearnerTaskList with its own endpoint and key.
        api.listTutorTeachingTasks(page, pageSize).enqueue(new ApiCallback<List<TeachingTaskEn>>() {
            @Override
            public void onFailure(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int statusCode) {
                notifyObserver(false, "teaching/tutor/task/list", nullValue);
            }

            @Override
            public void onSuccess(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int statusCode) {
                List<TeachingTaskEn> data = response.body();
                notifyObserver(true, "teaching/tutor/task/list", data);
            }
        });
    }

    /**
     * 检查师徒关系
     */
    public void checkApprenticeship(ApprenticeshipInfo info) {

        // Success sends the bare MentorshipExistsInfo, failure nullValue.
        api.checkApprenticeship(info).enqueue(new ApiCallback<MentorshipExistsInfo>() {
            @Override
            public void onFailure(Call<MentorshipExistsInfo> call, Throwable t, Response<MentorshipExistsInfo> response, int statusCode) {
                notifyObserver(false, "teaching/apprenticeship/check", nullValue);
            }

            @Override
            public void onSuccess(Call<MentorshipExistsInfo> call, Response<MentorshipExistsInfo> response, int statusCode) {
                MentorshipExistsInfo result = response.body();
                notifyObserver(true, "teaching/apprenticeship/check", result);
            }
        });
    }

    /**
     * 确认培训已失效
     */
    public void confirmPlanInvalid(final long planId) {
        api.confirmPlanInvalid(planId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // The payload is a one-element array holding planId on both outcomes.
                notifyObserver(false, "plan/{planID}/invalid/confirm", new Object[] {planId});
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/invalid/confirm", new Object[] {planId});
            }
        });
    }

    /**
     * 获取分类树
     */
    public void getClassificationTree(int classId) {
        final ApiResponse result = new ApiResponse();
        // The response type is Object, so data holds whatever the converter produces for the JSON,
        // with no typed entity.
        api.getClassificationTree(classId).enqueue(new ApiCallback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int statusCode) {
                notifyObserver(false, "classification/get_cft_tree", result);
            }

            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "classification/get_cft_tree", result);
            }
        });
    }

    /**
     * 获取我的考试列表
     */
    public void getMyQuizs(final int type, final int total, String keyword) {
        // The page size argument is fixed at 20; type, total and keyword are passed through
        // unchanged.
        api.listMyExams(type, 20, total, keyword).enqueue(new ApiCallback<List<MyExamEn>>() {
            @Override
            public void onFailure(Call<List<MyExamEn>> call, Throwable t, Response<List<MyExamEn>> response, int statusCode) {
                // Failure sends only {type, total}; success adds the list as a third slot, so
                // check the flag or the array length before reading slot 2.
                notifyObserver(false, "quizs/my", new Object[] {type, total});
            }

            @Override
            public void onSuccess(Call<List<MyExamEn>> call, Response<List<MyExamEn>> response, int statusCode) {
                List<MyExamEn> result = response.body();
                // A null body is replaced with nullValue, so the third array element is never
                // null.
                notifyObserver(true, "quizs/my"
                        , new Object[] {type, total, result == null ? nullValue : result});
            }
        });
    }

    /**
     * 请求关联讲师列表
     */
    public void getLecturerAll(long lecturerId, long courseId) {
        final ApiResponse result = new ApiResponse();
        api.listLecturers(lecturerId, courseId).enqueue(new ApiCallback<LecturerListResponse>() {
            @Override
            public void onFailure(Call<LecturerListResponse> call, Throwable t, Response<LecturerListResponse> response, int statusCode) {
                // Failure sends nullValue rather than the result wrapper.
                notifyObserver(false, "lecturer/web/getLecturerAll", nullValue);
            }

            @Override
            public void onSuccess(Call<LecturerListResponse> call, Response<LecturerListResponse> response, int statusCode) {
                // Success sends the bare body taken from result.data, not the wrapper.
                result.data = response.body();
                notifyObserver(true, "lecturer/web/getLecturerAll", result.data);
            }
        });
    }

    /**
     * 清除用户常用分类
     */
    public void clearCommonClassification() {
        api.clearCommonClassification().enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Both outcomes send nullValue, so only the flag carries information.
                notifyObserver(false, "classification/clear-common", nullValue);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "classification/clear-common", nullValue);
            }
        });
    }

    /**
     * 确认方案已失效
     */
    public void confirmSolutionInvalid(final long planId, final long solutionId) {
        // Shares its key with confirmInvalidSolution; the two-element array is what marks a
        // solution confirmation.
        api.confirmPlanSolutionInvalid(planId, solutionId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm",
                        new Object[]{planId, solutionId});
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm",
                        new Object[]{planId, solutionId});
            }
        });
    }

    /**
     * 获取常用分类
     */
    public void getCommonClassificationRank() {
        final ApiResponse result = new ApiResponse();
        // Success and failure both send the wrapper; data holds the list only on success.
        api.listCommonClassificationRank().enqueue(new ApiCallback<List<TreeItemEn>>() {
            @Override
            public void onFailure(Call<List<TreeItemEn>> call, Throwable t, Response<List<TreeItemEn>> response, int statusCode) {
                notifyObserver(false, "classification/common-classification-rank", result);
            }

            @Override
            public void onSuccess(Call<List<TreeItemEn>> call, Response<List<TreeItemEn>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "classification/common-classification-rank", result);
            }
        });
    }

    /**
     * 获取收藏列表
     */
    public void getFavorList(final int page, final int pagesize) {
        api.listMyFavorites(page, pagesize).enqueue(new ApiCallback<List<MyCollectionEn>>() {
            @Override
            public void onFailure(Call<List<MyCollectionEn>> call, Throwable t, Response<List<MyCollectionEn>> response, int statusCode) {
                // Failure sends only {page}; success adds the list as slot 1.
                notifyObserver(false, "my/favor/list", new Object[] {page});
            }

            @Override
            public void onSuccess(Call<List<MyCollectionEn>> call, Response<List<MyCollectionEn>> response, int statusCode) {
                List<MyCollectionEn> result = response.body();
                // As in the exam list, the page number comes first and a null body becomes
                // nullValue.
                notifyObserver(true, "my/favor/list"
                        , new Object[] {page, result == null ? nullValue : result});
            }
        });
    }

    /**
     * 获取话题评论
     */
    public void getTopicComments(long topicId, long topTopicId, String platformId) {
        final ApiResponse result = new ApiResponse();
        // arg1, arg2 and value echo the topic id, top topic id and platform id for the listener.
        result.arg1 = topicId;
        result.arg2 = topTopicId;
        result.value = platformId;
        // The page limit is 20 when platformId is null or empty and 10 otherwise;
        // TextUtils.isEmpty treats null as empty.
        int limit = TextUtils.isEmpty(platformId) ? 20 : 10;
        api.listTopicCommentsByPage(topicId, topTopicId, limit, platformId).enqueue(new ApiCallback<List<TopicComment>>() {
            @Override
            public void onFailure(Call<List<TopicComment>> call, Throwable t, Response<List<TopicComment>> response, int statusCode) {
                notifyObserver(false, "topic-comment/get-comment-by-page-ex", result);
            }

            @Override
            public void onSuccess(Call<List<TopicComment>> call, Response<List<TopicComment>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-comment/get-comment-by-page-ex", result);
            }
        });
    }

    /**
     * 回复评论
     */
    public void replyEvaluation(final long evaluationId, String content) {
        final ApiResponse result = new ApiResponse();
        result.arg1 = evaluationId;
        // Raw map; evaluation_id is sent as a string built by concatenation.
        Map params = new HashMap<>();
        params.put("evaluation_id", evaluationId + "");
        params.put("content", content);
        api.replyEvaluation(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

                // With an error body, it is decoded as BlogCommentResponse so the listener can
                // show the server's message; if decoding throws IOException the payload is null
                // rather than nullValue. With no error body the payload is nullValue.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse data = null;
                    try {
                        data = (BlogCommentResponse) retrofit.responseBodyConverter(
                                BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "evaluation/reply", data);
                } else {
                    notifyObserver(false, "evaluation/reply", nullValue);
                }
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                // Success sends the wrapper with arg1 set and no data.
                notifyObserver(true, "evaluation/reply", result);
            }
        });
    }

    /**
     * 保存课程章节结点播放时间
     */
    public void updateChapterNodeTime(final long planId, final long solutionId, final long courseId
            , long id, int time, int stupob, Integer pass_time) {

        // stupob goes to stu_time, and pass_time may be null because it is a boxed Integer; id and
        // time are path arguments, not body fields.
        Map<String, Integer> params = new HashMap<String, Integer>(1);
        params.put("stu_time", stupob);
        params.put("pass_time", pass_time);

        api.updateChapterNodeTime(planId, solutionId, courseId, id, time, params)
                .enqueue(new ApiCallback<Void>() {

                    @Override
                    public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                        // This key begins with a slash, unlike most keys here, so listeners must
                        // match it exactly. Both outcomes send nullValue.
                        notifyObserver(false, "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}"
                                , nullValue);
                    }

                    @Override
                    public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                        notifyObserver(true, "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}"
                                , nullValue);
                    }
                });
    }

    // 课程考评
    public void getCourseAssessment(long planId, long solutionId, long courseId) {
        final ApiResponse result = new ApiResponse();
        // The three ids are echoed in extras as longs.
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        api.getCourseAssessment(planId, solutionId, courseId)
                .enqueue(new ApiCallback<CourseChallengeEn>() {

            @Override
            public void onFailure(Call<CourseChallengeEn> call, Throwable t, Response<CourseChallengeEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment", result);
            }

            @Override
            public void onSuccess(Call<CourseChallengeEn> call, Response<CourseChallengeEn> response, int statusCode) {
                CourseChallengeEn data = response.body();
                result.data = data;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment", result);
            }
        });
    }

    public void getMyWorkList(long pageIndex) {
        final ApiResponse result = new ApiResponse();
        // pageIndex is sent as a string and the page size is fixed at 20.
        Map params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "20");

        api.listMyHomework(params).enqueue(new ApiCallback<ExamResultList>() {
            @Override
            public void onFailure(Call<ExamResultList> call, Throwable t, Response<ExamResultList> response, int statusCode) {
                // Failure sends result.data, which is still null because nothing set it, so the
                // payload is null, not nullValue.
                notifyObserver(false, "my-homework/mywork/list", result.data);
            }

            @Override
            public void onSuccess(Call<ExamResultList> call, Response<ExamResultList> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/mywork/list", result.data);
            }
        });
    }

    /**
     * 获取话题组分类
     */
    public void getTopicGroupCategory(final long topicId, long topGroupId) {
        final ApiResponse result = new ApiResponse();
        // arg1 echoes topicId; topGroupId is sent but not echoed.
        result.arg1 = topicId;
        api.listTopicGroupCategories(topicId, topGroupId).enqueue(new ApiCallback<List<TopicGroupLord>>() {
            @Override
            public void onFailure(Call<List<TopicGroupLord>> call, Throwable t, Response<List<TopicGroupLord>> response, int statusCode) {
                notifyObserver(false, "topic-group/get-topic-group-category", result);
            }

            @Override
            public void onSuccess(Call<List<TopicGroupLord>> call, Response<List<TopicGroupLord>> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-group/get-topic-group-category", result);
            }
        });
    }

    /**
     * 切换评论点赞
     */
    public void toggleEvaluationZan(CourseEvaluateEn en) {
        // Same in-flight guard as toggleTopicLike: while a request for this evaluation is pending,
        // further taps do nothing, and both callbacks clear the flag.
        if (en.isRequesting())
            return;

        en.setIsRequesting(true);
        // status is the requested state as a string: 1 when is_my_zan is anything but "1", null
        // included, and 0 when it is "1".
        String status = "1".equals(en.getIs_my_zan()) ? "0" : "1";

        final ApiResponse result = new ApiResponse();
        result.arg1 = en.getId();
        result.value = status;

        Map<String, Object> params = new HashMap<>();
        params.put("evaluation_id", (int) en.getId());
        if ("1".equals(status)) {
            params.put("like_status", 1);
        }else{
            params.put("like_status", 0);
        }

        // The same requested state as an int, which is what likeEvaluation receives.
        int zanStatus = "1".equals(status) ? 1 : 0;
        final String zanStatuString = status;
        api.likeEvaluation(en.getId(), zanStatus).enqueue(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {

                en.setIsRequesting(false);
                en.setIs_my_zan(zanStatuString);
                // A missing count becomes "1" whatever the direction; otherwise the count moves by
                // one. Example: count "7" with status "0" gives "6".
                if (en.getZan_num() == null) {
                    en.setZan_num("1");
                } else {
                    int nums = Integer.parseInt(en.getZan_num());
                    int n = nums + ("1".equals(zanStatuString) ? 1 : -1);
                    en.setZan_num(n + "");
                }

                notifyObserver(true, "evaluation/zan", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // Failure only clears the in-flight flag; is_my_zan and the count are untouched.
                en.setIsRequesting(false);
                notifyObserver(false, "evaluation/zan", result);
            }
        });

    }

    // 申请注销
    public void applyLogout() {
        // Sends an empty map as the body; both outcomes pass null, not nullValue, as the payload.
        api.applyUserLogout(new HashMap<>()).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "user/logout/apply", null);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "user/logout/apply", null);
            }
        });
    }

    /**
     * 获取课程章节
     */
    public void getCourseChapter(long planId, long solutionId, long courseId
            , final boolean isAni, String askType) {
        final ApiResponse result = new ApiResponse();
        // isAni is echoed as refreshCatalog and askType under its own name; neither is sent to the
        // server.
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        result.extras.putBoolean("refreshCatalog", isAni);
        result.extras.putString("askType", askType);
        api.getCourseChapter(planId, solutionId, courseId)
                .enqueue(new ApiCallback<CourseTrainAndChapterEn>() {

                    @Override
                    public void onFailure(Call<CourseTrainAndChapterEn> call, Throwable t, Response<CourseTrainAndChapterEn> response, int statusCode) {
                        // Failure records the status code in extras under statusCode, not in
                        // result.code as loadLive does, so listeners must read it from there.
                        result.extras.putInt("statusCode", statusCode);
                        notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", result);
                    }

                    @Override
                    public void onSuccess(Call<CourseTrainAndChapterEn> call, Response<CourseTrainAndChapterEn> response, int statusCode) {
                        CourseTrainAndChapterEn data = response.body();
                        result.data = data;
                        notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter", result);
                    }
                });
    }

    //批阅列表
    public void getReviewList(long pageIndex){
        final ApiResponse result = new ApiResponse();
        Map params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "20");

        // pageIndex is a string and the page size is fixed at 20; as in getMyWorkList, failure
        // sends null.
        api.listHomeworkReviews(params).enqueue(new ApiCallback<ReviewListResult>() {
            @Override
            public void onFailure(Call<ReviewListResult> call, Throwable t, Response<ReviewListResult> response, int statusCode) {
                notifyObserver(false, "my-homework/review/list", result.data);
            }

            @Override
            public void onSuccess(Call<ReviewListResult> call, Response<ReviewListResult> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/list", result.data);
            }
        });

    }

    /**
     * 获取话题组详情
     */
    public void getTopicGroup(long topGourpId) {
        final ApiResponse result = new ApiResponse();
        // Success and failure both send the wrapper; data holds the TopicGroup only on success.
        api.getTopicGroup(topGourpId).enqueue(new ApiCallback<TopicGroup>() {
            @Override
            public void onFailure(Call<TopicGroup> call, Throwable t, Response<TopicGroup> response, int statusCode) {
                notifyObserver(false, "topic-group/get-topic-group", result);
            }

            @Override
            public void onSuccess(Call<TopicGroup> call, Response<TopicGroup> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "topic-group/get-topic-group", result);
            }
        });
    }

    //提交课程场景
    public void postCourseScene(long planId, long solutionId, long courseId, CourseContent courseContent) {
        // The fully qualified app.runtime.ApiResponse is the same class imported at the top.
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        // Only the content text of courseContent is echoed; the whole object is the request body.
        response.extras.putString("content", courseContent.content);
        Call<UserStudyStats> call = api.submitCourseScene(planId, solutionId, courseId, courseContent);
        call.enqueue(new faceapi.ApiCallback<UserStudyStats>() {
            // The failure callback is empty, so when the request fails no event is sent under
            // ACT_POST_COURSE_SCENE.
            @Override
            public void onFailure(Call<UserStudyStats> call, Throwable t, Response<UserStudyStats> response2, int code) {

            }

            @Override
            public void onSuccess(Call<UserStudyStats> call, Response<UserStudyStats> response2, int code) {
                // The zero-reward check requires pass_state 2, as in markChapterNodeRead; it only
                // logs and the stats are delivered unchanged.
                UserStudyStats userStudyStats = response2.body();
                //判断奖励是否为0
                if (userStudyStats != null && userStudyStats.pass_state == 2
                        && userStudyStats.coin == 0 && userStudyStats.exp == 0 && userStudyStats.rank == 0) {
                    FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0");
                }
                response.data = userStudyStats;
                notifyObserver(true, "ACT_POST_COURSE_SCENE", response);
            }
        });
    }

    //取消退出登录
    public void cancelLogout() {
        // Sends an empty map and passes null as the payload on both outcomes, like applyLogout.
        Call<Void> call = api.logoutCancel(new HashMap<>());
        call.enqueue(new faceapi.ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "user/logout/cancel", null);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "user/logout/cancel", null);
            }
        });
    }

    //获取评论回复
    public void getEvaluationReplies(final int index, final int size, String evaluationId) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // index and size are echoed in arg1 and arg2 so the reply-list listener can tell which
        // page a result belongs to. On failure the same object is sent with data left unset.
        response.arg1 = index;
        response.arg2 = size;
        Map<String, Integer> params = new HashMap<>();
        params.put("index", index);
        params.put("size", size);
        // evaluationId is parsed with Integer.parseInt, so it must be a decimal string within int
        // range.
        params.put("evaluation_id", Integer.parseInt(evaluationId));
        Call<CommentPageEn> call = api.listEvaluationReplies(params);
        call.enqueue(new faceapi.ApiCallback<CommentPageEn>() {
            @Override
            public void onFailure(Call<CommentPageEn> call, Throwable t, Response<CommentPageEn> response2, int code) {
                notifyObserver(false, "evaluation/reply-list", response);
            }

            @Override
            public void onSuccess(Call<CommentPageEn> call, Response<CommentPageEn> response2, int code) {
                CommentPageEn commentPageEn = response2.body();
                response.data = commentPageEn;
                notifyObserver(true, "evaluation/reply-list", response);
            }
        });
    }

    //获取自己排序信息
    public void getTopRankWithMe(String deptId, String rankType) {
        // Both values go as strings under dept_id and rankType.
        Map<String, String> params = new HashMap<>();
        params.put("dept_id", deptId);
        params.put("rankType", rankType);
        Call<RankEn> call = api.getTopRankWithMe(params);
        call.enqueue(new faceapi.ApiCallback<RankEn>() {
            @Override
            public void onFailure(Call<RankEn> call, Throwable t, Response<RankEn> response2, int code) {
                // The rank lookups send nullValue on failure and the raw body, possibly null, on
                // success.
                notifyObserver(false, "training/rank/top-rank-with-me", BusinessManager.nullValue);
            }

            @Override
            public void onSuccess(Call<RankEn> call, Response<RankEn> response2, int code) {
                RankEn rankEn = response2.body();
                notifyObserver(true, "training/rank/top-rank-with-me", rankEn);
            }
        });
    }

    //获取简略版讨论话题
    public void getSimpleTopicGroups(long classificationId, int pageNo) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // arg1 echoes the classification id; pageNo is sent but not echoed.
        response.arg1 = classificationId;
        Call<List<TopicGroupBrief>> call = api.listSimpleTopicGroups(classificationId, pageNo);
        call.enqueue(new faceapi.ApiCallback<List<TopicGroupBrief>>() {
            @Override
            public void onFailure(Call<List<TopicGroupBrief>> call, Throwable t, Response<List<TopicGroupBrief>> response2, int code) {
                notifyObserver(false, "topic-group/get-simple-topic-group-by-page", response);
            }

            @Override
            public void onSuccess(Call<List<TopicGroupBrief>> call, Response<List<TopicGroupBrief>> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "topic-group/get-simple-topic-group-by-page", response);
            }
        });
    }

    //提交报名信息
    public void submitEnrollData(SubmitExerciseRequest submitExerciseRequest) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        Call<CancelEnrollResultEn> call = api.submitEnroll(submitExerciseRequest);
        call.enqueue(new faceapi.ApiCallback<CancelEnrollResultEn>() {
            @Override
            public void onFailure(Call<CancelEnrollResultEn> call, Throwable t, Response<CancelEnrollResultEn> response2, int code) {
                // Failure sends response.data, still null, so the payload is null rather than
                // nullValue.
                notifyObserver(false, "enroll-data/submit", response.data);
            }

            @Override
            public void onSuccess(Call<CancelEnrollResultEn> call, Response<CancelEnrollResultEn> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "enroll-data/submit", response.data);
            }
        });
    }

    //回答答案
    public void getQaAnswers(final long questionId, final int pageNo) {
        // The page size is fixed at 20.
        Call<List<LGAnswerEn>> call = api.listQaAnswers(questionId, pageNo, 20);
        call.enqueue(new faceapi.ApiCallback<List<LGAnswerEn>>() {
            @Override
            public void onFailure(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response2, int code) {
                notifyObserver(false, "qa/answer/list", new Object[]{questionId, pageNo, nullValue});
            }

            @Override
            public void onSuccess(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response2, int code) {
                List<LGAnswerEn> LGAnswerEn = response2.body();
                // A null list body becomes nullValue, the same marker the failure event uses. The
                // question id and page number are echoed first so pages can be placed.
                notifyObserver(true, "qa/answer/list", new Object[]{questionId, pageNo, LGAnswerEn == null ? nullValue : LGAnswerEn});
            }
        });


    }

    //课程详细信息
    public void getCourseInfo(long planId, long solutionId, long courseId) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        Call<CourseInfoEn> call = api.getCourseInfo(planId, solutionId, courseId);
        call.enqueue(new faceapi.ApiCallback<CourseInfoEn>() {
            @Override
            public void onFailure(Call<CourseInfoEn> call, Throwable t, Response<CourseInfoEn> response2, int code) {
                // Failure stores the status code in extras under statusCode, the same place
                // getCourseChapter uses.
                response.extras.putInt("statusCode", code);
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}", response);
            }

            @Override
            public void onSuccess(Call<CourseInfoEn> call, Response<CourseInfoEn> response2, int code) {
                CourseInfoEn courseInfoEn = response2.body();
                response.data = courseInfoEn;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}", response);
            }
        });
    }

    //获取置顶任务列表
    public void getTopTasks(int total) {
        Call<List<TaskEn>> call = api.listTopTasks(total, 20);
        call.enqueue(new faceapi.ApiCallback<List<TaskEn>>() {

            @Override
            public void onSuccess(Call<List<TaskEn>> call, Response<List<TaskEn>> response2, int code) {
                List<TaskEn> task = response2.body();
                notifyObserver(true, "myTask/list-top", task);
            }

            @Override
            public void onFailure(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response2, int code) {
                // The top tasks are requested with a fixed size of 20 after the given total.
                // Failure reports nullValue; success passes the body as is.
                notifyObserver(false, "myTask/list-top", BusinessManager.nullValue);
            }
        });
    }

    //获取话题详细信息
    public void getTopicInfo(long topicId) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // arg1 echoes the topic id; data holds the TopicEn only on success.
        response.arg1 = topicId;
        Call<TopicEn> call = api.getTopicInfo(topicId);
        call.enqueue(new faceapi.ApiCallback<TopicEn>() {


            @Override
            public void onFailure(Call<TopicEn> call, Throwable t, Response<TopicEn> response2, int code) {
                notifyObserver(false, "topic/get-topic-info", response);
            }

            @Override
            public void onSuccess(Call<TopicEn> call, Response<TopicEn> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "topic/get-topic-info", response);
            }
        });
    }

    //课程评论获取
    public void getCourseEvaluations(final String id, final String type, final String index, final String count, final int qualityType) {
        // Every value is a string; qualityType is turned into one by concatenation.
        Map params = new HashMap<String, String>();
        params.put("biz_id", id);
        params.put("type_code", type);
        params.put("index", index);
        params.put("size", count);
        params.put("quality_type", "" + qualityType);
        Call<List<CourseEvaluateEn>> call = api.listEvaluations(params);
        call.enqueue(new faceapi.ApiCallback<List<CourseEvaluateEn>>() {

            @Override
            public void onSuccess(Call<List<CourseEvaluateEn>> call, Response<List<CourseEvaluateEn>> response2, int code) {
                List<CourseEvaluateEn> list = response2.body();
                // Routes to evaluation/listlow only when qualityType is 2 and both index and count
                // are exactly "1". Any other mix, such as qualityType 2 with count "10", goes to
                // evaluation/list.
                if ((qualityType == 2) && "1".equals(index) && "1".equals(count)) {//仅仅查询一条差评的情况
                    notifyObserver(true, "evaluation/listlow", list);
                } else {
                    notifyObserver(true, "evaluation/list", list);
                }
            }

            @Override
            public void onFailure(Call<List<CourseEvaluateEn>> call, Throwable t, Response<List<CourseEvaluateEn>> response2, int code) {
                // Failure always uses evaluation/list, even for the single-item query, so a
                // listener on evaluation/listlow never receives a failure event.
                notifyObserver(false, "evaluation/list", BusinessManager.nullValue);
            }
        });
    }

    public void getNewQuestions() {
        Call<QaMessage> call = api.listNewQuestions();
        call.enqueue(new faceapi.ApiCallback<QaMessage>() {

            @Override
            public void onSuccess(Call<QaMessage> call, Response<QaMessage> response2, int code) {
                QaMessage qaMessage = response2.body();
                // The body is passed through as is, so a null body reaches observers as null, not
                // nullValue.
                notifyObserver(true, "question/newAll", qaMessage);
            }

            @Override
            public void onFailure(Call<QaMessage> call, Throwable t, Response<QaMessage> response2, int code) {
                notifyObserver(false, "question/newAll", nullValue);
            }
        });
    }

    //下载课程
    public void downloadCourse(long planId, long solutionId, long courseId) {
        String url = ApiConfig.baseUrl;
        String.format("plan/{planID}/solution/{solutionID}/course/{courseID}/download", planId, solutionId, courseId);
        // The three ids are echoed in extras for the listener.
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        Call<ResponseBody> call = api.downloadCourse(planId, solutionId, courseId);
        call = api.downloadCourse(planId, solutionId, courseId);
        call.enqueue(new faceapi.ApiCallback<ResponseBody>() {

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response2, int code) {
                // The whole response body is read into a String for data; if reading throws
                // IOException, data becomes the empty string and the event still reports true.
                ResponseBody responseBody = response2.body();
                String result;
                try {
                    result = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "";
                }
                response.data = result;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/download", response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response2, int code) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/download", response);
            }
        });
    }

    //任务自己排序信息
    public void getMyTaskRankWithMe(String taskID) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskID);
        // task_id is the only query value; success sends the bare RankEn, which may be null.
        Call<RankEn> call = api.getMyTaskRankWithMe(params);
        call.enqueue(new faceapi.ApiCallback<RankEn>() {
            @Override
            public void onFailure(Call<RankEn> call, Throwable t, Response<RankEn> response2, int code) {
                notifyObserver(false, "training/rank/my-task-rank-with-me", BusinessManager.nullValue);
            }

            @Override
            public void onSuccess(Call<RankEn> call, Response<RankEn> response2, int code) {
                RankEn rankEn = response2.body();
                notifyObserver(true, "training/rank/my-task-rank-with-me", rankEn);
            }
        });
    }

    //获取话题的点赞用户
    public void getTopicLikeUsers(long topic_id, int pageNo) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // arg1 and arg2 echo the topic id and page number; the page size is fixed at 20.
        response.arg1 = topic_id;
        response.arg2 = pageNo;
        Call<List<UserSummary2>> call = api.listTopicLikeUsers(topic_id, pageNo, 20);
        call.enqueue(new faceapi.ApiCallback<List<UserSummary2>>() {
            @Override
            public void onFailure(Call<List<UserSummary2>> call, Throwable t, Response<List<UserSummary2>> response2, int code) {
                notifyObserver(false, "topic/get-like-user", response);
            }

            @Override
            public void onSuccess(Call<List<UserSummary2>> call, Response<List<UserSummary2>> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "topic/get-like-user", response);
            }
        });
    }

    //添加评论
    public void addEvaluation(final EvaluateEn evaluateEn) {
        Call<UserScore2> call = api.addEvaluation(evaluateEn);
        call.enqueue(new faceapi.ApiCallback<UserScore2>() {

            @Override
            public void onSuccess(Call<UserScore2> call, Response<UserScore2> response2, int code) {
                UserScore2 userScore = response2.body();
                // Success payload {score, biz_id, type_code} echoes fields of the submitted
                // EvaluateEn.
                notifyObserver(true, "evaluation/add", new Object[]{userScore, evaluateEn.biz_id, evaluateEn.type_code});
            }

            @Override
            public void onFailure(Call<UserScore2> call, Throwable t, Response<UserScore2> response2, int code) {
                // reason stays null unless the error body is JSON with errorCode 10, in which case
                // its data field is parsed as a String array. A missing key or malformed JSON
                // throws JSONException, which is caught and leaves reason null.
                String[] reason = null;
                try {
                    if (response2 != null) {
                        String errorBody = response2.errorBody().string();
                        JSONObject errorJSON = new JSONObject(errorBody);
                        int errorCode = errorJSON.getInt("errorCode");
                        if (errorCode == 10) {//错误码为10时data为字符串数组
                            String data = errorJSON.getString("data");
                            reason = GsonUtil.fromJson(data, String[].class);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "evaluation/add", new Object[]{reason, evaluateEn.biz_id, evaluateEn.type_code});
            }
        });
    }

    //课程+问答名称搜索
    public void searchCourseQa(int planID, String content) {
        // The content is wrapped in # marks and URL-encoded as UTF-8 before sending. Example: java
        // becomes %23java%23, and a space becomes +.
        String encodedQuery = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the empty fallback is not
            // reached in practice.
            encodedQuery = URLEncoder.encode("#" + content + "#", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page size is fixed at 20.
        Call<List<LGProblemEn>> call = api.searchQaCourses(encodedQuery, planID, 20);
        call.enqueue(new faceapi.ApiCallback<List<LGProblemEn>>() {

            @Override
            public void onSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response2, int code) {
                List<LGProblemEn> LGProblemEn = response2.body();
                // A null body is replaced with nullValue, so observers can tell "no result" apart by
                // identity, both here and on failure. The plan id and raw content are echoed so
                // results can be matched to the search that produced them.
                notifyObserver(true, "qa/search/course", new Object[]{planID, content, LGProblemEn == null ? nullValue : LGProblemEn});
            }

            @Override
            public void onFailure(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response2, int code) {
                notifyObserver(false, "qa/search/course", new Object[]{planID, content, nullValue});
            }
        });
    }

    public void getViewHistory(final int pageNo) {
        // The page size is fixed at 20.
        Call<List<CourseHistoryEn>> call = api.listViewHistory(pageNo, 20);
        call.enqueue(new faceapi.ApiCallback<List<CourseHistoryEn>>() {

            @Override
            public void onSuccess(Call<List<CourseHistoryEn>> call, Response<List<CourseHistoryEn>> response2, int code) {
                List<CourseHistoryEn> study_historyEns = response2.body();
                // On success, a null list becomes nullValue. The failure event carries only a
                // one-element array holding pageNo, so listeners must check the array length
                // before reading a second element.
                notifyObserver(true, "viewhistory/list", new Object[]{pageNo, study_historyEns == null ? nullValue : study_historyEns});
            }

            @Override
            public void onFailure(Call<List<CourseHistoryEn>> call, Throwable t, Response<List<CourseHistoryEn>> response2, int code) {
                notifyObserver(false, "viewhistory/list", new Object[]{pageNo});
            }
        });
    }

    //获取分类导航列表
    public void getNavigationList() {
        // Success and failure both send the wrapper; data holds the list only on success.
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        Call<List<NavigationEntry>> call = api.listClassificationNavigation();
        call.enqueue(new faceapi.ApiCallback<List<NavigationEntry>>() {
            @Override
            public void onFailure(Call<List<NavigationEntry>> call, Throwable t, Response<List<NavigationEntry>> response2, int code) {
                notifyObserver(false, "classification/navigation_list", response);
            }

            @Override
            public void onSuccess(Call<List<NavigationEntry>> call, Response<List<NavigationEntry>> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "classification/navigation_list", response);
            }
        });
    }

    //获取话题列表
    public void getTopicInfoByPage(long classificationId, long pageNo) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // arg1 and arg2 echo the classification id and page number; the page size is fixed at 20.
        response.arg1 = classificationId;
        response.arg2 = pageNo;
        Call<List<TopicEn>> call = api.getTopicInfoByPage(classificationId, pageNo, 20);
        call.enqueue(new faceapi.ApiCallback<List<TopicEn>>() {
            @Override
            public void onFailure(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response2, int code) {
                notifyObserver(false, "topic/get-topic-info-by-page", response);
            }


            @Override
            public void onSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "topic/get-topic-info-by-page", response);
            }
        });
    }

    //提交人脸注册信息
    public void submitFaceCollectStandard(FaceCollectResult data) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // The FaceCollectResult is the body; data stays null because the response type is Void.
        Call<Void> call = api.submitFaceCollectStandard(data);
        call.enqueue(new faceapi.ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response2, int code) {
                notifyObserver(false, "face_collect/standard", response);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "face_collect/standard", response);
            }
        });
    }

    //获取搜索提示
    public void getTopSearchWords() {
        Call<List<String>> call = api.listQaSearchTopWords();
        call.enqueue(new faceapi.ApiCallback<List<String>>() {

            @Override
            public void onSuccess(Call<List<String>> call, Response<List<String>> response2, int code) {
                List<String> strings = response2.body();
                // A null body is passed through as null. Only the failure event uses nullValue.
                notifyObserver(true, "qa/search/top", strings);
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t, Response<List<String>> response2, int code) {
                notifyObserver(false, "qa/search/top", nullValue);
            }
        });
    }

    //已学习的课程
    public void getLearnedCourses(final int pageNo) {
        // The page size is fixed at 20.
        Call<List<FinishLearnMonth>> call = api.listLearnedCourses(pageNo, 20);
        call.enqueue(new faceapi.ApiCallback<List<FinishLearnMonth>>() {

            @Override
            public void onSuccess(Call<List<FinishLearnMonth>> call, Response<List<FinishLearnMonth>> response2, int code) {
                List<FinishLearnMonth> finishLearnMonths = response2.body();
                // Unlike the other paged lists, a null body is passed through as null here, not
                // nullValue. The failure event carries only the page number.
                notifyObserver(true, "plan/course/learned", new Object[]{pageNo, finishLearnMonths});
            }

            @Override
            public void onFailure(Call<List<FinishLearnMonth>> call, Throwable t, Response<List<FinishLearnMonth>> response2, int code) {
                notifyObserver(false, "plan/course/learned", new Object[]{pageNo});
            }
        });
    }

    //获取新版分类导航列表
    public void getNewNavigationList() {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        Call<ClassificationRankEntity> call = api.getNavigationList();
        call.enqueue(new faceapi.ApiCallback<ClassificationRankEntity>() {
            @Override
            public void onFailure(Call<ClassificationRankEntity> call, Throwable t, Response<ClassificationRankEntity> response2, int code) {
                // Failure sends nullValue rather than the wrapper object, matching how success sends
                // the bare body and not the ApiResponse.
                notifyObserver(false, "classification/new_navigation_list", nullValue);
            }

            @Override
            public void onSuccess(Call<ClassificationRankEntity> call, Response<ClassificationRankEntity> response2, int code) {
                response.data = response2.body();
                // Success sends the bare ClassificationRankEntity, even though it is first stored
                // in the wrapper.
                notifyObserver(true, "classification/new_navigation_list", response.data);
            }
        });
    }

    public void getTopicInfoByScreen(long classificationId, long pageNo, String time) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // arg1, arg2 and value echo the classification id, page number and time filter; the page
        // size is fixed at 20.
        response.arg1 = classificationId;
        response.arg2 = pageNo;
        response.value = time;
        Call<List<TopicEn>> call = api.listTopicsByScreen(classificationId, pageNo, 20, time);
        call.enqueue(new faceapi.ApiCallback<List<TopicEn>>() {
            @Override
            public void onFailure(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response2, int code) {
                notifyObserver(false, "topic/get_topic_info_by_screen", response);
            }


            @Override
            public void onSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "topic/get_topic_info_by_screen", response);
            }
        });
    }

    //实时监督Token获取
    public void getSupervisionToken(final int mode) {
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // Sends one fixed belong value in a raw map; mode is not sent.
        Map params = new HashMap<String, String>();
        params.put("belong", "fujian");
        Call<LoginResponseEn> call = api.getSupervisionToken(params);
        call.enqueue(new faceapi.ApiCallback<LoginResponseEn>() {
            @Override
            public void onFailure(Call<LoginResponseEn> call, Throwable t, Response<LoginResponseEn> response2, int code) {
                // Failure passes null rather than nullValue.
                notifyObserver(false, "human-society/supervision/token", null);
            }

            @Override
            public void onSuccess(Call<LoginResponseEn> call, Response<LoginResponseEn> response2, int code) {
                // Stamps the requested mode onto the returned LoginResponseEn so the listener
                // knows which mode the token is for; the body is the payload, not the wrapper.
                response.data = response2.body();
                ((LoginResponseEn) response.data).type = mode;
                notifyObserver(true, "human-society/supervision/token", response.data);
            }
        });
    }


    //提交问题悬赏信息
    public void submitBounty(long questionID, long answerID) {
        // Both ids are sent as strings built by concatenation.
        Map map = new HashMap<String, String>();
        map.put("id", questionID + "");
        map.put("answer_id", answerID + "");
        Call<SignInResult> call = api.submitQuestionBounty(map);
        final app.runtime.ApiResponse response = new app.runtime.ApiResponse();
        // The question and answer ids are echoed in arg1 and arg2 so the listener can find the
        // answer that was rewarded.
        response.arg1 = questionID;
        response.arg2 = answerID;
        call.enqueue(new faceapi.ApiCallback<SignInResult>() {
            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response2, int code) {
                // The failure path also reports true with data left null, so a listener tells the
                // outcomes apart by data, not by the flag.
                notifyObserver(true, "question/bounty", response);
            }

            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "question/bounty", response);
            }
        });
    }

    //获取课程学习契约
    public void getCourseSchema(long planId, long courseId) {
        Call<SchemaEn> call = api.getCourseSchema(planId, courseId);
        call.enqueue(new faceapi.ApiCallback<SchemaEn>() {
            @Override
            public void onFailure(Call<SchemaEn> call, Throwable t, Response<SchemaEn> response2, int code) {
                // The failure event keeps the success layout — result first, then planId and
                // courseId — with nullValue in the result position.
                notifyObserver(false, "plan/{planID}/course/{courseID}/schema", new Object[]{nullValue, planId, courseId});
            }

            @Override
            public void onSuccess(Call<SchemaEn> call, Response<SchemaEn> response2, int code) {
                SchemaEn schemaEn = response2.body();
                // Success payload {schema, planId, courseId}; the schema may be null.
                notifyObserver(true, "plan/{planID}/course/{courseID}/schema", new Object[]{schemaEn, planId, courseId});
            }
        });
    }

    /**
     * 获取"新员工培训信息"
     */
    public void getNewStaffIndex() {
        // Success and failure both send the wrapper; data holds the TaskEn only on success.
        final ApiResponse<TaskEn> response = new ApiResponse<>();

        api.getNewStaffIndex().enqueue(new ApiCallback<TaskEn>() {
            @Override
            public void onSuccess(Call<TaskEn> call, Response<TaskEn> res, int id) {
                response.data = res.body();
                notifyObserver(true, "new-staff/index", response);
            }

            @Override
            public void onFailure(Call<TaskEn> call, Throwable throwable, Response<TaskEn> errorResponse, int id) {
                notifyObserver(false, "new-staff/index", response);
            }
        });
    }

    public void getNewestTopicComments() {
        final ApiResponse<List<CommentNoticeEn>> response = new ApiResponse<>();

        // The limit argument is fixed at 20; getNewestTopicLikes has the same shape.
        api.listNewestTopicNoticeComments(20).enqueue(new ApiCallback<List<CommentNoticeEn>>() {
            @Override
            public void onSuccess(Call<List<CommentNoticeEn>> call, Response<List<CommentNoticeEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "topic-notice/comment/list/newest", response);
            }

            @Override
            public void onFailure(Call<List<CommentNoticeEn>> call, Throwable throwable, Response<List<CommentNoticeEn>> errorResponse, int id) {
                notifyObserver(false, "topic-notice/comment/list/newest", response);
            }
        });
    }

    public void getNewestTopicLikes() {
        final ApiResponse<List<CommentNoticeEn>> response = new ApiResponse<>();

        // Same shape as getNewestTopicComments with the likes endpoint and key.
        api.listNewestTopicNoticeLikes(20).enqueue(new ApiCallback<List<CommentNoticeEn>>() {
            @Override
            public void onSuccess(Call<List<CommentNoticeEn>> call, Response<List<CommentNoticeEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "topic-notice/like/list/newest", response);
            }

            @Override
            public void onFailure(Call<List<CommentNoticeEn>> call, Throwable throwable, Response<List<CommentNoticeEn>> errorResponse, int id) {
                notifyObserver(false, "topic-notice/like/list/newest", response);
            }
        });
    }

    public void getTopicLikeList(long topicID) {
        final ApiResponse<List<CommentNoticeEn>> response = new ApiResponse<>();
        // arg1 echoes the topic id so the listener can match the list to a topic; the limit is
        // fixed at 20.
        response.arg1 = topicID;

        api.listTopicNoticeLikes(topicID, 20).enqueue(new ApiCallback<List<CommentNoticeEn>>() {
            @Override
            public void onSuccess(Call<List<CommentNoticeEn>> call, Response<List<CommentNoticeEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "topic-notice/like/list", response);
            }

            @Override
            public void onFailure(Call<List<CommentNoticeEn>> call, Throwable throwable, Response<List<CommentNoticeEn>> errorResponse, int id) {
                notifyObserver(false, "topic-notice/like/list", response);
            }
        });
    }

    public void getTopicCommentList(long topicID) {
        final ApiResponse<List<CommentNoticeEn>> response = new ApiResponse<>();
        // arg1 echoes the topic id; same shape as getTopicLikeList.
        response.arg1 = topicID;

        api.listTopicNoticeComments(topicID, 20).enqueue(new ApiCallback<List<CommentNoticeEn>>() {
            @Override
            public void onSuccess(Call<List<CommentNoticeEn>> call, Response<List<CommentNoticeEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "topic-notice/comment/list", response);
            }

            @Override
            public void onFailure(Call<List<CommentNoticeEn>> call, Throwable throwable, Response<List<CommentNoticeEn>> errorResponse, int id) {
                notifyObserver(false, "topic-notice/comment/list", response);
            }
        });
    }

    /**
     * 加载"新员工培训信息"的列表
     */
    public void loadMoreNewStaff(int page, int pageSize) {
        final ApiResponse<List<TaskEn>> response = new ApiResponse<>();

        // page and pageSize are echoed in extras as index and size.
        response.extras.putInt("index", page);
        response.extras.putInt("size", pageSize);

        api.listNewStaffTasks(page, pageSize).enqueue(new ApiCallback<List<TaskEn>>() {
            @Override
            public void onSuccess(Call<List<TaskEn>> call, Response<List<TaskEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "new-staff/more", response);
            }

            @Override
            public void onFailure(Call<List<TaskEn>> call, Throwable throwable, Response<List<TaskEn>> errorResponse, int id) {
                notifyObserver(false, "new-staff/more", response);
            }
        });
    }

    public void getCertificateByCourse(int courseID) {
        Map<String, String> params = new HashMap<>();
        // course_id is sent as a string; data holds the ItemListResult only on success.
        params.put("course_id", String.valueOf(courseID));

        final ApiResponse<ItemListResult> response = new ApiResponse<>();

        api.getCertificateByCourseCondition(params).enqueue(new ApiCallback<ItemListResult>() {
            @Override
            public void onSuccess(Call<ItemListResult> call, Response<ItemListResult> res, int id) {
                response.data = res.body();
                notifyObserver(true, "study-certificate/getByCourseCondition", response);
            }

            @Override
            public void onFailure(Call<ItemListResult> call, Throwable throwable, Response<ItemListResult> errorResponse, int id) {
                notifyObserver(false, "study-certificate/getByCourseCondition", response);
            }
        });
    }

    public void getCourseClassificationTree() {
        final ApiResponse<CourseClassification> response = new ApiResponse<>();

        // Uses getOptionalCourseClassificationTree and its own key, separate from
        // loadStudyArrangeTree.
        api.getOptionalCourseClassificationTree().enqueue(new ApiCallback<CourseClassification>() {
            @Override
            public void onSuccess(Call<CourseClassification> call, Response<CourseClassification> res, int id) {
                response.data = res.body();
                notifyObserver(true, "optional-course/classification/tree-by-user", response);
            }

            @Override
            public void onFailure(Call<CourseClassification> call, Throwable throwable, Response<CourseClassification> errorResponse, int id) {
                notifyObserver(false, "optional-course/classification/tree-by-user", response);
            }
        });
    }

    public void getCourseScenes(long planID, long solutionID, long courseID, int page) {
        final ApiResponse<List<CourseDynamicEn>> response = new ApiResponse<>();
        // The ids are echoed in extras; page is sent but not echoed, and the page size is fixed at
        // 20.
        response.extras.putLong("planId", planID);
        response.extras.putLong("solutionId", solutionID);
        response.extras.putLong("courseId", courseID);

        api.listCourseScenes(planID, solutionID, courseID, page, 20).enqueue(new ApiCallback<List<CourseDynamicEn>>() {
            @Override
            public void onSuccess(Call<List<CourseDynamicEn>> call, Response<List<CourseDynamicEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/scene", response);
            }

            @Override
            public void onFailure(Call<List<CourseDynamicEn>> call, Throwable throwable, Response<List<CourseDynamicEn>> errorResponse, int id) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/scene", response);
            }
        });
    }

    public void getTopicInfoByUser(long uid, int tabIndex) {
        final ApiResponse<List<TopicEn>> response = new ApiResponse<>();
        // arg1 echoes tabIndex, which is the second argument of getTopicInfoByUser; uid is not
        // echoed, and the last argument is fixed at 20.
        response.arg1 = tabIndex;

        api.getTopicInfoByUser(uid, tabIndex, 20).enqueue(new ApiCallback<List<TopicEn>>() {
            @Override
            public void onSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "topic/get-topic-info-by-user", response);
            }

            @Override
            public void onFailure(Call<List<TopicEn>> call, Throwable throwable, Response<List<TopicEn>> errorResponse, int id) {
                notifyObserver(false, "topic/get-topic-info-by-user", response);
            }
        });
    }

    public void getPeriodPlanList(int page, int pageSize) {
        final ApiResponse<List<TaskEn>> response = new ApiResponse<>();

        // Success and failure both send the wrapper; data holds the list only on success.
        api.listPeriodPlans(page, pageSize).enqueue(new ApiCallback<List<TaskEn>>() {
            @Override
            public void onSuccess(Call<List<TaskEn>> call, Response<List<TaskEn>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "period-plan/list", response);
            }

            @Override
            public void onFailure(Call<List<TaskEn>> call, Throwable throwable, Response<List<TaskEn>> errorResponse, int id) {
                notifyObserver(false, "period-plan/list", response);
            }
        });
    }

    public void loadPractice(long planID, long solutionID, long courseID) {
        final ApiResponse<StudyStatEn> response = new ApiResponse<>();
        // The ids are echoed in extras for the success event.
        response.extras.putLong("planId", planID);
        response.extras.putLong("solutionId", solutionID);
        response.extras.putLong("courseId", courseID);

        api.getCoursePractice(planID, solutionID, courseID).enqueue(new ApiCallback<StudyStatEn>() {
            @Override
            public void onSuccess(Call<StudyStatEn> call, Response<StudyStatEn> res, int id) {
                response.data = res.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/practice", response);
            }

            // The failure callback is empty, so only success sends an event under this key.
            @Override
            public void onFailure(Call<StudyStatEn> call, Throwable throwable, Response<StudyStatEn> errorResponse, int id) {
            }
        });
    }

    public void setBestAnswer(long questionID, long id) {
        Map<String, String> params = new HashMap<>();
        // Both ids are sent as strings.
        params.put("id", "" + questionID);
        params.put("answer_id", "" + id);

        Call<SignInResult> call = api.setBestQuestion(params);

        final ApiResponse<SignInResult> response = new ApiResponse<>();
        // arg1 and arg2 echo the question and answer ids.
        response.arg1 = questionID;
        response.arg2 = id;

        call.enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> res, int id) {
                response.data = res.body();
                notifyObserver(true, "question/set_best", response);
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable throwable, Response<SignInResult> errorResponse, int id) {
                // Like submitBounty, failure also reports true with data null; the listener checks
                // data.
                notifyObserver(true, "question/set_best", response);
            }
        });
    }

    public void searchAllStudy(String keyword) {
        final ApiResponse<CourseArrangement> response = new ApiResponse<>();

        // extras keep the keyword exactly as passed, while the request sends it trimmed.
        response.extras.putString("keyword", keyword);

        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword.trim());

        api.searchAllStudyArrange(params).enqueue(new ApiCallback<CourseArrangement>() {
            @Override
            public void onSuccess(Call<CourseArrangement> call, Response<CourseArrangement> res, int id) {
                response.data = res.body();
                notifyObserver(true, "studyArrange/search-all-study", response);
            }

            @Override
            public void onFailure(Call<CourseArrangement> call, Throwable throwable, Response<CourseArrangement> errorResponse, int id) {
                notifyObserver(false, "studyArrange/search-all-study", response);
            }
        });
    }

    public void searchAll(String keyword, String type, final boolean needShowFristTab) {
        final ApiResponse<List<CourseClassification>> response = new ApiResponse<>();

        String kw = keyword;
        try {
            // The keyword is URL-encoded as UTF-8 and then trimmed before sending; the extras keep
            // the original text, and needShowFristTab is echoed under the key needShowFirstTab.
            kw = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        response.extras.putString("keyword", keyword);
        response.extras.putString("type", type);
        response.extras.putBoolean("needShowFirstTab", needShowFristTab);

        Map<String, String> params = new HashMap<>();
        params.put("keyword", kw.trim());
        params.put("type", type);

        api.listAllStudyArrange(params).enqueue(new ApiCallback<List<CourseClassification>>() {
            @Override
            public void onSuccess(Call<List<CourseClassification>> call, Response<List<CourseClassification>> res, int id) {
                response.data = res.body();
                notifyObserver(true, "studyArrange/search-all", response);
            }

            @Override
            public void onFailure(Call<List<CourseClassification>> call, Throwable throwable, Response<List<CourseClassification>> errorResponse, int id) {
                notifyObserver(false, "studyArrange/search-all", response);
            }
        });
    }

    public void reportQuestion(final long questionID) {
        api.reportQuestion(questionID).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int id) {
                // Both outcomes carry only the question id.
                notifyObserver(true, "question/report", questionID);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable, Response<Void> errorResponse, int id) {
                notifyObserver(false, "question/report", questionID);
            }
        });
    }

    public void appendQuestion(final long questionID, final String content) {
        Map<String, String> params = new HashMap<>();
        // question_id is sent as a decimal string.
        params.put("question_id", Long.toString(questionID));
        params.put("content", content);

        api.appendQuestion(params).enqueue(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int id) {
                // On success the added item is built locally from the sent content and
                // DateUtil.getCurrentTime(); nothing from the response is used.
                LGQuestionAddEn addEn = new LGQuestionAddEn();
                addEn.setContent(content);
                addEn.setCreate_time(DateUtil.getCurrentTime());
                // Payload layout is {questionID, added item, error}. nullValue fills the unused
                // slot, so observers always receive three elements.
                notifyObserver(true, "question/appendQuestion", new Object[]{questionID, addEn, nullValue});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable, Response<Void> errorResponse, int id) {
                if (errorResponse != null && errorResponse.errorBody() != null) {
                    // Parse the server's error body so observers can show its message
                    Converter<ResponseBody, BlogCommentResponse> errorConverter = retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations());
                    BlogCommentResponse error = null;
                    try {
                        // If conversion throws, error stays null and the observer still gets a
                        // failure notification, with null in the third slot instead of nullValue.
                        error = errorConverter.convert(errorResponse.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "question/appendQuestion", new Object[]{questionID, nullValue, error});
                } else {
                    // Both the item slot and the error slot are nullValue when there is no error
                    // body to read.
                    notifyObserver(false, "question/appendQuestion", new Object[]{questionID, nullValue, nullValue});
                }
            }
        });
    }

    public void getQuestionList(final long paperId, final boolean refresh) {
        // The page size argument is fixed at 20.
        api.listQuestions(paperId, 20).enqueue(new ApiCallback<List<LGProblemEn>>() {
            @Override
            public void onSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int id) {
                List<LGProblemEn> lgProblemEns = response.body();
                // Payload layout is {paperId, refresh, list}. On failure the list slot is
                // nullValue.
                notifyObserver(true, "question/list", new Object[]{paperId, refresh, lgProblemEns});
            }

            @Override
            public void onFailure(Call<List<LGProblemEn>> call, Throwable throwable, Response<List<LGProblemEn>> errorResponse, int id) {
                notifyObserver(false, "question/list", new Object[]{paperId, refresh, nullValue});
            }
        });
    }

    public void createLiveInspection(InspectionEn model) {
        api.createLiveInspection(model).enqueue(new ApiCallback<GenseeLiveRoom>() {
            @Override
            public void onSuccess(Call<GenseeLiveRoom> call, Response<GenseeLiveRoom> response, int id) {
                GenseeLiveRoom model = response.body();
                // Success sends the room body directly, not an ApiResponse wrapper. Failure sends
                // nullValue.
                notifyObserver(true, "live/inspection/create", response.body());
            }

            @Override
            public void onFailure(Call<GenseeLiveRoom> call, Throwable throwable, Response<GenseeLiveRoom> errorResponse, int id) {
                notifyObserver(false, "live/inspection/create", nullValue);
            }
        });
    }

    public void getOfflineTaskInfo(long taskCode) {
        final ApiResponse<TrainingCourse> response = new ApiResponse<>();

        api.getOfflineTaskInfo(taskCode).enqueue(new ApiCallback<TrainingCourse>() {
            @Override
            public void onSuccess(Call<TrainingCourse> call, Response<TrainingCourse> res, int id) {
                response.data = res.body();
                // Success sends the bare TrainingCourse; failure sends the wrapper with data null.
                notifyObserver(true, "offline-task/get-info", response.data);
            }

            @Override
            public void onFailure(Call<TrainingCourse> call, Throwable throwable, Response<TrainingCourse> errorResponse, int id) {
                notifyObserver(false, "offline-task/get-info", response);
            }
        });
    }

    public void submitHomeworkReview(long staffTaskId, ReviewSubmitEntity model) {
        final ApiResponse<ReviewSubmitResult> response = new ApiResponse<>();

        api.submitHomeworkReview(staffTaskId, model).enqueue(new ApiCallback<ReviewSubmitResult>() {
            @Override
            public void onSuccess(Call<ReviewSubmitResult> call, Response<ReviewSubmitResult> res, int id) {
                response.data = res.body();
                // Success sends the bare ReviewSubmitResult; failure sends the wrapper with data
                // null.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/review/submit", response.data);
            }

            @Override
            public void onFailure(Call<ReviewSubmitResult> call, Throwable throwable, Response<ReviewSubmitResult> errorResponse, int id) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/review/submit", response);
            }
        });
    }

    public void submitHomework(long evaluationID, HomeworkSubmitEntity model) {
        final ApiResponse<ApiResult> response = new ApiResponse<>();

        api.submitHomework(evaluationID, model).enqueue(new ApiCallback<ApiResult>() {
            @Override
            public void onSuccess(Call<ApiResult> call, Response<ApiResult> res, int id) {
                response.data = res.body();
                // Success sends the bare ApiResult; failure sends the wrapper.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/submit", response.data);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable throwable, Response<ApiResult> errorResponse, int id) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/submit", response);
            }
        });
    }

    public void cancelBoutique(long staffTaskId) {
        final ApiResponse<ApiResult> response = new ApiResponse<>();

        api.cancelHomeworkBoutique(staffTaskId).enqueue(new ApiCallback<ApiResult>() {

            @Override
            public void onSuccess(Call<ApiResult> call, Response<ApiResult> res, int id) {
                response.data = res.body();
                // Success sends the bare ApiResult and failure the wrapper, as setHomeworkBoutique
                // does.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/cancelBoutique", response.data);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable throwable, Response<ApiResult> errorResponse, int id) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/cancelBoutique", response);
            }
        });
    }

    public void addTemporaryStaffAssess(AssessTaskDetail model) {
        final ApiResponse<Void> response = new ApiResponse<>();

        // The AssessTaskDetail is the body; data stays null because the response type is Void.
        api.saveTemporaryStaffTaskAssess(model).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> res, int id) {
                response.data = res.body();
                notifyObserver(true, "plan/task/assess/staff/temporary/add", response);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable, Response<Void> errorResponse, int id) {
                notifyObserver(false, "plan/task/assess/staff/temporary/add", response);
            }
        });
    }

    /**
     * 申请报名培训班
     */
    public void getTrainingClassApply(String trainId) {

        api.getTrainingClassApply(trainId).enqueue(new ApiCallback<ActionResult>() {
            @Override
            public void onSuccess(Call<ActionResult> call, Response<ActionResult> response, int id) {
                ActionResult res = response.body();
                // Payload layout is {result, trainId}. On failure the first slot is nullValue.
                notifyObserver(true, "training_class/apply", new Object[]{res, trainId});
            }

            @Override
            public void onFailure(Call<ActionResult> call, Throwable throwable, Response<ActionResult> errorResponse, int id) {
                notifyObserver(false, "training_class/apply", new Object[]{nullValue, trainId});
            }
        });
    }

    /**
     * 取消报名
     */
    public void cancelTrainingApply(final String trainingClassId) {
        // The failure callback is empty; only success sends an event, carrying the class id.
        api.cancelTrainingApply(trainingClassId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int id) {
                notifyObserver(true, "training_class/cancel_apply", trainingClassId);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable, Response<Void> errorResponse, int id) {

            }
        });
    }

    public void cancelEnroll(String enrollId) {
        final ApiResponse<CancelEnrollResultEn> response = new ApiResponse<>();

        api.cancelEnroll(enrollId).enqueue(new ApiCallback<CancelEnrollResultEn>() {

            @Override
            public void onSuccess(Call<CancelEnrollResultEn> call, Response<CancelEnrollResultEn> resp, int id) {
                response.data = resp.body();
                // Success sends the bare CancelEnrollResultEn; failure sends response.data, which
                // is still null.
                notifyObserver(true, "enroll-data/cancelEnroll", response.data);
            }

            @Override
            public void onFailure(Call<CancelEnrollResultEn> call, Throwable throwable, Response<CancelEnrollResultEn> errorResponse, int id) {
                notifyObserver(false, "enroll-data/cancelEnroll", response.data);
            }
        });
    }

    public void getEnrollDetail(String enrollId) {
        final ApiResponse<EnrollDetail> response = new ApiResponse<>();

        api.getEnrollDetail(enrollId).enqueue(new ApiCallback<EnrollDetail>() {
            @Override
            public void onSuccess(Call<EnrollDetail> call, Response<EnrollDetail> res, int id) {
                response.data = res.body();
                // Success sends the bare EnrollDetail; failure sends null.
                notifyObserver(true, "enroll-data/detail", response.data);
            }

            @Override
            public void onFailure(Call<EnrollDetail> call, Throwable throwable, Response<EnrollDetail> errorResponse, int id) {
                notifyObserver(false, "enroll-data/detail", response.data);
            }
        });
    }

    public void getEnrolledList(long trainingClassId, long courseId) {
        final ApiResponse<EnrollmentPage> response = new ApiResponse<>();

        api.listEnrolled(trainingClassId, courseId).enqueue(new ApiCallback<EnrollmentPage>() {
            @Override
            public void onSuccess(Call<EnrollmentPage> call, Response<EnrollmentPage> res, int id) {
                response.data = res.body();
                // Success sends the bare EnrollmentPage; failure sends null.
                notifyObserver(true, "enroll-data/enrolled-list", response.data);
            }

            @Override
            public void onFailure(Call<EnrollmentPage> call, Throwable throwable, Response<EnrollmentPage> errorResponse, int id) {
                notifyObserver(false, "enroll-data/enrolled-list", response.data);
            }
        });
    }

    public void getWaitEnrollList(long trainingClassId, long courseId) {
        final ApiResponse<EnrollmentPage> response = new ApiResponse<>();
        // Same shape as getEnrolledList with the waiting-list endpoint and key.
        api.listWaitEnroll(trainingClassId, courseId).enqueue(new ApiCallback<EnrollmentPage>() {
            @Override
            public void onSuccess(Call<EnrollmentPage> call, Response<EnrollmentPage> res, int id) {
                response.data = res.body();
                notifyObserver(true, "enroll-data/wait-enroll-list", response.data);
            }

            @Override
            public void onFailure(Call<EnrollmentPage> call, Throwable throwable, Response<EnrollmentPage> errorResponse, int id) {
                notifyObserver(false, "enroll-data/wait-enroll-list", response.data);
            }
        });
    }

    // 按作者查询回答列表
    public void loadAnswersByAuthor(final String authorId, final long lastItemId) {
        Map<String, String> params = new HashMap<>();
        // page_count is always 20. last_item_id is added only for a positive lastItemId, so 0 or a
        // negative value sends no cursor.
        params.put("page_count", Long.toString(20L));
        params.put("author_id", authorId);
        if (lastItemId > 0L) {
            params.put("last_item_id", Long.toString(lastItemId));
        }
        api.listAnswersByAuthor(params).enqueue(new ApiCallback<List<LGAnswerEn>>() {
            @Override
            public void onSuccess(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response, int httpCode) {
                List<LGAnswerEn> entityList = response.body();
                // Payload {authorId, lastItemId, list}; failure keeps the layout with nullValue as
                // slot 2.
                notifyObserver(true, "qa/answer/listByAuthorId",
                        new Object[] {authorId, lastItemId, entityList} );
            }

            @Override
            public void onFailure(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response, int httpCode) {
                notifyObserver(false, "qa/answer/listByAuthorId",
                        new Object[] {authorId, lastItemId, nullValue} );
            }
        });
    }

    // 培训班详情
    public void loadTrainingClassDetail(final String classId) {
        api.getTrainingCourseDetail(classId).enqueue(new ApiCallback<TrainingCourseEn>() {
            @Override
            public void onSuccess(Call<TrainingCourseEn> call, Response<TrainingCourseEn> response, int httpCode) {
                TrainingCourseEn course = response.body();
                // Success payload {course, FALSE, classId}; slot 1 is always false on success and
                // holds the 400 check on failure.
                notifyObserver(true, "training_class/detail", new Object[] {course, Boolean.FALSE, classId});
            }

            @Override
            public void onFailure(Call<TrainingCourseEn> call, Throwable t, Response<TrainingCourseEn> response, int httpCode) {
                // 错误体中的错误码是否为 400
                boolean isBadRequest;
                if (response != null) {
                    try {
                        // The error body is decoded with the same Retrofit instance's converter
                        // into ExceptionEntity. Only an errorCode of exactly 400 sets the flag. A missing
                        // response, as on a network failure, or an IOException while converting
                        // both count as not 400.
                        if (((ExceptionEntity) retrofit.responseBodyConverter(ExceptionEntity.class,
                                ExceptionEntity.class.getAnnotations()).convert(response.errorBody())).errorCode == 400) {
                            isBadRequest = true;
                        } else {
                            isBadRequest = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        isBadRequest = false;
                    }
                } else {
                    isBadRequest = false;
                }
                notifyObserver(false, "training_class/detail", new Object[] {nullValue, isBadRequest, classId});
            }
        });
    }

    // 设置作业为精品
    public void setHomeworkBoutique(long homeworkTaskId) {
        final ApiResponse result = new ApiResponse<ApiResult>();
        api.setHomeworkBoutique(homeworkTaskId).enqueue(new ApiCallback<ApiResult>() {
            @Override
            public void onSuccess(Call<ApiResult> call, Response<ApiResult> response, int httpCode) {
                result.data = response.body();
                // Success sends the bare ApiResult; failure sends the wrapper with data null.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/setBoutique", result.data);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t, Response<ApiResult> response, int httpCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/setBoutique", result);
            }
        });
    }

    // 全局搜索回答，每页 20 条
    public void searchGlobalAnswers(int page, String keyword, String extraKeyword) {
        final ApiResponse result = new ApiResponse<ProblemAndAnswerEntity>();
        // Null or empty keywords are skipped, so the list holds zero, one or two terms.
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
        if (!TextUtils.isEmpty(extraKeyword)) {
            keywords.add(extraKeyword);
        }
        // page is multiplied by 20 before it is passed, with 20 as the size. Example: page 0 gives
        // 0 and page 2 gives 40.
        SearchCondition request = new SearchCondition(page * 20, 20, keywords);
        api.searchGlobalAnswers(request).enqueue(new ApiCallback<ProblemAndAnswerEntity>() {
            @Override
            public void onSuccess(Call<ProblemAndAnswerEntity> call, Response<ProblemAndAnswerEntity> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "qa/search/global-answer", result);
            }

            @Override
            public void onFailure(Call<ProblemAndAnswerEntity> call, Throwable t, Response<ProblemAndAnswerEntity> response, int httpCode) {
                notifyObserver(false, "qa/search/global-answer", result);
            }
        });
    }

    /**
     * 按作者查询问题
     *
     * @param lastId  上次加载的最后一条的id，为 0 时不传
     */
    public void loadQuestionsByAuthor(final String authorId, final long lastId) {
        // A negative lastId is still sent.
        final Long timestamp = lastId != 0L ? Long.valueOf(lastId) : null;
        api.listQuestionsByAuthor(timestamp, 20, authorId).enqueue(new ApiCallback<List<LGLastestSujectEn>>() {
            @Override
            public void onSuccess(Call<List<LGLastestSujectEn>> call, Response<List<LGLastestSujectEn>> response, int httpCode) {
                List<LGLastestSujectEn> entityList = response.body();
                // The payload echoes lastId as passed, not the possibly null timestamp.
                notifyObserver(true, "question/listByAuthorId",
                        new Object[] {authorId, lastId, entityList} );
            }

            @Override
            public void onFailure(Call<List<LGLastestSujectEn>> call, Throwable t, Response<List<LGLastestSujectEn>> response, int httpCode) {
                notifyObserver(false, "question/listByAuthorId",
                        new Object[] {authorId, lastId, nullValue} );
            }
        });
    }

    // 培训班学员列表
    public void loadTrainingClassStudents(String classId, int pageIndex) {
        // The page size is fixed at 20; success sends the bare list and failure nullValue.
        api.listTrainingClassStudents(classId, pageIndex, 20).enqueue(new ApiCallback<List<StudentEn>>() {
            @Override
            public void onSuccess(Call<List<StudentEn>> call, Response<List<StudentEn>> response, int httpCode) {
                List<StudentEn> list = response.body();
                notifyObserver(true, "training_class/list_student", list);
            }

            @Override
            public void onFailure(Call<List<StudentEn>> call, Throwable t, Response<List<StudentEn>> response, int httpCode) {
                notifyObserver(false, "training_class/list_student", nullValue);
            }
        });
    }

    // 我的笔记列表
    public void loadMyNotes(String userId, int pageIndex) {
        Map<String, String> params = new HashMap<>();
        // All values are strings, and the page size is fixed at 20.
        params.put("userId", userId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        final ApiResponse result = new ApiResponse<CourseNoteList>();
        api.listMyCourseNotes(params).enqueue(new ApiCallback<CourseNoteList>() {
            @Override
            public void onSuccess(Call<CourseNoteList> call, Response<CourseNoteList> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/my-notes-list", result);
            }

            @Override
            public void onFailure(Call<CourseNoteList> call, Throwable t, Response<CourseNoteList> response, int httpCode) {
                notifyObserver(false, "course/course-note/my-notes-list", result);
            }
        });
    }

    /**
     * 查询当前用户关注的问题
     *
     * @param lastId  上次加载的最后一条的id
     */
    public void loadFollowedQuestions(final String userId, final long lastId) {
        // Unlike loadQuestionsByAuthor, lastId is sent as is, 0 included; the page size is fixed
        // at 20.
        api.listFollowedQuestions(lastId, 20, userId).enqueue(new ApiCallback<List<LGQuestionFollowEn>>() {
            @Override
            public void onSuccess(Call<List<LGQuestionFollowEn>> call, Response<List<LGQuestionFollowEn>> response, int httpCode) {
                List<LGQuestionFollowEn> entityList = response.body();
                notifyObserver(true, "question/listFollow",
                        new Object[] {userId, lastId, entityList} );
            }

            @Override
            public void onFailure(Call<List<LGQuestionFollowEn>> call, Throwable t, Response<List<LGQuestionFollowEn>> response, int httpCode) {
                notifyObserver(false, "question/listFollow",
                        new Object[] {userId, lastId, nullValue} );
            }
        });
    }

    // 培训班照片列表
    public void loadTrainClassPhotos(long trainClassId) {
        // Success and failure both send the wrapper; data holds the photo list only on success.
        final ApiResponse result = new ApiResponse<List<PhotoFileEn>>();
        api.listTrainClassPhotos(trainClassId).enqueue(new ApiCallback<List<PhotoFileEn>>() {
            @Override
            public void onSuccess(Call<List<PhotoFileEn>> call, Response<List<PhotoFileEn>> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "training_class/trainClassPhotoList",
                        result );
            }

            @Override
            public void onFailure(Call<List<PhotoFileEn>> call, Throwable t, Response<List<PhotoFileEn>> response, int httpCode) {
                notifyObserver(false, "training_class/trainClassPhotoList",
                        result );
            }
        });
    }

    /**
     * 课程签到
     */
    public void signIn(SignInfoEn signinfo, String planId, final String requestCode,
                       final String courseId, final String taskId) {
        // Same location fields as the other signIn, plus plan_task_id from taskId, sent to the
        // offline-task endpoint. The course_id sent comes from signinfo, while the courseId
        // argument is only echoed in slot 2.
        Map<String, String> params = new HashMap<>();
        params.put("signing_id", signinfo.getSignId());
        params.put("plan_id", planId);
        params.put("course_id", signinfo.getCourseId());
        params.put("class_end_time", signinfo.getEndTime());
        params.put("province", signinfo.getProvince());
        params.put("city", signinfo.getCity());
        params.put("county", signinfo.getDistrict());
        params.put("address", signinfo.getAddress());
        params.put("longitude", signinfo.getLongitude());
        params.put("latitude", signinfo.getLatitude());
        params.put("source", "android");
        params.put("plan_task_id", taskId);
        api.signOfflineTask(params).enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int httpCode) {
                SignInResult result = response.body();
                notifyObserver(true, "offline-task-sign/sign", new Object[] {result,
                        requestCode, courseId});
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int httpCode) {
                // Failure also reports true, with nullValue in slot 0, keeping the three-slot
                // layout.
                notifyObserver(true, "offline-task-sign/sign", new Object[] {nullValue,
                        requestCode, courseId});
            }

        });
    }

    // 最热可选课程
    public void loadHottestOptionalCourses(final int pageIndex, final int pageSize,
                                           final List<Long> ids, boolean contains_child) {
        // Paging and classification ids go into one ClassificationPageRequest; success sends only
        // the optionalCourses list from the body.
        ClassificationPageRequest request = new ClassificationPageRequest(pageIndex,
                pageSize, ids, contains_child);

        api.searchHottestOptionalCourses(request).enqueue(new ApiCallback<OptionalCoursesEntity>() {
            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int httpCode) {
                List<CommonCourseEn> crslist = response.body().optionalCourses;
                notifyObserver(true, "optional-course/search-hottest-by-classification-ids",
                        crslist );
            }

            @Override
            public void onFailure(Call<OptionalCoursesEntity> call, Throwable t, Response<OptionalCoursesEntity> response, int httpCode) {
                notifyObserver(false, "optional-course/search-hottest-by-classification-ids",
                        nullValue );
            }
        });
    }

    // 最新可选课程
    public void loadNewestOptionalCourses(final int pageIndex, final int pageSize,
                                          final List<Long> ids, boolean contains_child) {
        // Same request shape as loadHottestOptionalCourses, with the newest endpoint and key.
        ClassificationPageRequest request = new ClassificationPageRequest(pageIndex,
                pageSize, ids, contains_child);

        api.searchNewestOptionalCourses(request).enqueue(new ApiCallback<OptionalCoursesEntity>() {
            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int httpCode) {
                List<CommonCourseEn> crslist = response.body().optionalCourses;
                notifyObserver(true, "optional-course/search-newest-by-classification-ids",
                        crslist );
            }

            @Override
            public void onFailure(Call<OptionalCoursesEntity> call, Throwable t, Response<OptionalCoursesEntity> response, int httpCode) {
                notifyObserver(false, "optional-course/search-newest-by-classification-ids",
                        nullValue );
            }
        });
    }

    /**
     * Returns the cached counts without a request; null before the first successful
     * refreshUnreadNotice or when that response had no body.
     */
    public UnreadCountEn getUnreadNotice() {
        return cache;
    }

    // 全局搜索问题，每页 20 条
    public void searchGlobalQuestions(int page, String keyword, String extraKeyword) {
        // Same keyword and paging rules as searchGlobalAnswers: empty keywords are dropped and
        // page is multiplied by 20.
        final ApiResponse result = new ApiResponse<ProblemPagedResult>();
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
        if (!TextUtils.isEmpty(extraKeyword)) {
            keywords.add(extraKeyword);
        }
        SearchCondition request = new SearchCondition(page * 20, 20, keywords);
        api.searchGlobalQuestions(request).enqueue(new ApiCallback<ProblemPagedResult>() {
            @Override
            public void onSuccess(Call<ProblemPagedResult> call, Response<ProblemPagedResult> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "qa/search/global-question", result);
            }

            @Override
            public void onFailure(Call<ProblemPagedResult> call, Throwable t, Response<ProblemPagedResult> response, int httpCode) {
                notifyObserver(false, "qa/search/global-question", result);
            }
        });
    }

    /**
     * True when cached counts exist and either the like or the comment count is positive. Example:
     * likes 0 and comments 2 give true; a null cache gives false.
     */
    public boolean hasUnreadNotice() {
        return cache != null && (cache.un_read_like_notice_count > 0 ||
                cache.un_read_comment_notice_count > 0);
    }

    // 获取测验成绩排名
    public void loadQuizRank(String plan, String solution, String exam, String quizId) {
        // plan, solution and exam are echoed in extras; quizId is sent but not echoed.
        final ApiResponse result = new ApiResponse<ExamRankResult>();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);
        api.getQuizRank(plan, solution, exam, quizId).enqueue(new ApiCallback<ExamRankResult>() {
            @Override
            public void onSuccess(Call<ExamRankResult> call, Response<ExamRankResult> response, int httpCode) {
                ExamRankResult rank = response.body();
                result.data = rank;

                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", result );
            }

            @Override
            public void onFailure(Call<ExamRankResult> call, Throwable t, Response<ExamRankResult> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", result );
            }
        });
    }


    // 课程节点详情
    public void loadCourseNode(long planId, final long solutionId, final long courseId, long nodeId) {
        // All four ids are echoed in extras so the listener can find the node.
        final ApiResponse result = new ApiResponse<CourseExerciseEn>();
        result.extras.putLong("planId", planId);
        result.extras.putLong("courseId", courseId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("nodeId", nodeId);
        api.getCourseNode(planId, solutionId, courseId, nodeId).enqueue(new ApiCallback<CourseExerciseEn>() {
            @Override
            public void onSuccess(Call<CourseExerciseEn> call, Response<CourseExerciseEn> response, int httpCode) {
                CourseExerciseEn entity = response.body();
                result.data = entity;
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}", result);
            }

            @Override
            public void onFailure(Call<CourseExerciseEn> call, Throwable t, Response<CourseExerciseEn> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}", result);
            }

        });
    }

    // 点评
    public void loadTeachingEvaluateDetail(TaskAssessResult data) {
        // The TaskAssessResult is the request body; data holds the EvaluateAuditInfo only on
        // success.
        final ApiResponse result = new ApiResponse<EvaluateAuditInfo>();
        api.getTeachEvaluateDetail(data).enqueue(new ApiCallback<EvaluateAuditInfo>() {
            @Override
            public void onSuccess(Call<EvaluateAuditInfo> call, Response<EvaluateAuditInfo> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "teaching/evaluate/detail", result);
            }

            @Override
            public void onFailure(Call<EvaluateAuditInfo> call, Throwable t, Response<EvaluateAuditInfo> response, int httpCode) {
                notifyObserver(false, "teaching/evaluate/detail", result);
            }
        });
    }

    public void publishTopic(TopicPost requestBody) {
        // Success sends the wrapper with no data.
        final ApiResponse result = new ApiResponse<Void>();
        api.publishTopic(requestBody).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true, "topic/publish-topic", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                // body stays the empty string when there is no error body.
                String body = "";
                if (response != null && response.errorBody() != null) {
                    ResponseBody rawBody = response.errorBody();

                    // Reads the raw error body through its Okio source: request(Long.MAX_VALUE)
                    // buffers the whole body, and reading a clone of the buffer leaves the
                    // source's own buffer untouched.
                    okio.BufferedSource source = rawBody.source();

                    try {
                        source.request(Long.MAX_VALUE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    okio.Buffer buff = source.buffer();
                    try {
                        body = buff.clone().readString(Charset.forName("UTF-8"));

                        // The log call turns escaped sequences into real ones: one or more
                        // backslashes, n, one or more backslashes, t becomes a newline and a tab.
                        // Example: the four characters backslash n backslash t print as a line
                        // break and a tab.
                        FLog.d("DXCallback", "noHttpOK() " + body.replaceAll("[\\\\]+n[\\\\]+t","\n\t"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The error text is parsed as StringListResponse and only its data list is
                    // sent. If the text is not valid JSON, JsonSyntaxException is caught and no
                    // failure event is sent at all.
                    StringListResponse responseStr = GsonUtil.fromJson(body, StringListResponse.class);
                    notifyObserver(false, "topic/publish-topic", responseStr != null ? responseStr.getData() : null);
                } catch (JsonSyntaxException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
    }

    public void loadReferenceUsers(final String keyword, int pageIndex) {
        final ApiResponse result = new ApiResponse<>();
        // The first argument is a fixed true and the page size is 20; success keeps only the users
        // list from the body.
        api.listUserReferences(true, keyword, pageIndex, 20).enqueue(new ApiCallback<UserListResult>() {
            @Override
            public void onSuccess(Call<UserListResult> call, Response<UserListResult> response,
                                  int httpCode) {
                result.data = response.body().users;
                notifyObserver(true, "user/reference/list", result);
            }

            @Override
            public void onFailure(Call<UserListResult> call, Throwable t,
                                  Response<UserListResult> response, int httpCode) {
                notifyObserver(false, "user/reference/list", result);
            }
        });
    }

    // 上传作业文件
    public void uploadHomeworkFile(Uri uri, final String tag, final long boutiqueId) {

        final ApiResponse result = new ApiResponse<FileUploadResult>();
        // A null uri fails at once: the failure event is sent synchronously and no request is
        // made.
        if(uri == null) {
            notifyObserver(false, "my-homework/upload-file", result);
            return;
        }
        // The file is opened from the uri's path component.
        File file = new File(uri.getPath());
        // Sent as a multipart part named file, with the file's own name and the generic
        // application/octet-stream type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        api.uploadHomeworkFile(body).enqueue(new ApiCallback<FileUploadResult>() {
            @Override
            public void onSuccess(Call<FileUploadResult> call, Response<FileUploadResult> response,
                                  int httpCode) {
                result.data = response.body();
                // tag and boutiqueId are attached only on success, so the failure wrapper lacks
                // them.
                result.value = tag;
                result.arg1 = boutiqueId;
                notifyObserver(true, "my-homework/upload-file", result);
            }

            @Override
            public void onFailure(Call<FileUploadResult> call, Throwable t,
                                  Response<FileUploadResult> response, int httpCode) {
                // Failure data is the body of any response that arrived, otherwise null.
                result.data = response != null ? response.body() : null;
                notifyObserver(false, "my-homework/upload-file", result);
            }
        });
    }

    public void loadQuizRecord(String plan, String solution, String exam, int pageIndex,
                               int pageSize) {
        // plan, solution and exam are echoed in extras; pageIndex and pageSize are sent but not
        // echoed.
        final ApiResponse result = new ApiResponse<ExamResult>();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);
        api.listQuizRecords(plan, solution, exam, pageIndex, pageSize).enqueue(new ApiCallback<ExamResult>() {
            @Override
            public void onSuccess(Call<ExamResult> call, Response<ExamResult> response, int httpCode) {
                ExamResult rank = response.body();
                result.data = rank;

                notifyObserver(true, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record", result );
            }

            @Override
            public void onFailure(Call<ExamResult> call, Throwable t, Response<ExamResult> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record", result );
            }
        });
    }

    public void loadTenantPostTree(String code, String word, int index, int size) {
        final ApiResponse result = new ApiResponse<List<MenuNodeEn>>();
        Map<String, String> params = new HashMap<>();
        params.put("tenant_code", code);
        // The search word is URL-encoded as UTF-8 before it goes into key_word; the empty fallback
        // is not reached, since UTF-8 is always available.
        String keyword = "";
        try {
            keyword = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key_word", keyword);
        params.put("index", Integer.toString(index));
        params.put("size", Integer.toString(size));

        api.getPostTree(params).enqueue(new ApiCallback<List<MenuNodeEn>>() {
            @Override
            public void onSuccess(Call<List<MenuNodeEn>> call, Response<List<MenuNodeEn>> response, int httpCode) {
                List<MenuNodeEn> list = response.body();
                // Success sends the bare list, while failure sends the empty wrapper, not
                // nullValue.
                notifyObserver(true, "tenant/get-post-tree", list);
            }

            @Override
            public void onFailure(Call<List<MenuNodeEn>> call, Throwable t, Response<List<MenuNodeEn>> response, int httpCode) {
                notifyObserver(false, "tenant/get-post-tree", result);
            }
        });
    }

    public void refreshUnreadNotice() {
        final ApiResponse result = new ApiResponse<UnreadCountEn>();
        api.getTopicNoticeUnread().enqueue(new ApiCallback<UnreadCountEn>() {
            @Override
            public void onSuccess(Call<UnreadCountEn> call, Response<UnreadCountEn> response,
                                  int httpCode) {
                result.data = response.body();
                // cache is updated before the observer is notified, so a listener calling
                // getUnreadNotice or hasUnreadNotice already sees the new counts; a null body sets
                // cache to null.
                cache = (UnreadCountEn) result.data ;
                notifyObserver(true, "topic-notice/has-un-read", result);
            }

            @Override
            public void onFailure(Call<UnreadCountEn> call, Throwable t,
                                  Response<UnreadCountEn> response, int httpCode) {
                // Failure leaves cache unchanged.
                notifyObserver(false, "topic-notice/has-un-read", result);
            }
        });
    }

    public void loadCourseNotes(String userId,long courseId) {
        // Requests page 1 with size 1 for this course and user; all values are strings.
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", userId);
        params.put("pageIndex", "1");
        params.put("pageSize", "1");
        Call<CourseNoteList> call = api.listCourseNotes(params);
        final ApiResponse<CourseNoteList> result = new ApiResponse<>();

        call.enqueue(new ApiCallback<CourseNoteList>() {
            @Override
            public void onSuccess(Call<CourseNoteList> call, Response<CourseNoteList> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "course/course-note/list", result);
            }

            @Override
            public void onFailure(Call<CourseNoteList> call, Throwable t, Response<CourseNoteList> response, int httpCode) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }

    public void addCourseNote(String userId,int teacherId, long courseId, String note,String videoTime, String plan_id) {
        // All values are strings; videoTime is sent as videoProgress and plan_id as planId.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("teacherId", String.valueOf(teacherId));
        params.put("courseId", String.valueOf(courseId));
        params.put("note", note);
        params.put("videoProgress", videoTime);
        params.put("planId", plan_id);

        final ApiResponse<Object> result = new ApiResponse<>();
        // The response type is Object, so data is whatever the converter yields.
        api.addCourseNote(params).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "course/course-note/add", result);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int httpCode) {
                notifyObserver(false, "course/course-note/add", result);
            }
        });
    }

    public void uploadQuestionPhotos(Set<Uri> photos,int type){
        // type travels in extras, and data starts as an empty list rather than null.
        ApiResponse<List<UploadPhoto>> result = new ApiResponse<>();
        result.extras.putInt("type",type);
        result.data = new ArrayList<>();
        // Copies the set into an array in the set's iteration order, so uploadPhotos gets both the
        // set and an indexable array, starting at index 0 under key question/upload.
        Uri[] uriArray = new Uri[photos.size()];
        int i=0;
        for (Uri uri:photos){
            uriArray[i]=uri;
            i++;
        }
        uploadPhotos(photos,uriArray,0,result, "question/upload");
    }

    public void addAnswer(long question_id, String question_author_id, String content, List<UploadPhoto> photos) {
        // The answer body carries the content, both question identifiers and the photo list as
        // attachments.
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.content=content;
        questionAnswer.question_id = question_id;
        questionAnswer.question_author_id = question_author_id;
        questionAnswer.attachments = photos;
        api.addQaAnswer(questionAnswer).enqueue(new ApiCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int httpCode) {
                // The returned id decides the outcome: a positive id builds a local LGAnswerEn and
                // reports success, while 0 or less reports failure with nullValue even though the
                // call itself succeeded.
                long id = response.body().get("id");
                if (id > 0) {
                    LGAnswerEn en = new LGAnswerEn();
                    en.setPid(id);
                    en.setQuestion_id(question_id);

                    // Author fields come from the stored current-user profile, not from the
                    // response.
                    UserInfo2 userEn = UserInfo2.getInstance(BaseApplication.getInstance());
                    en.setDepartment(userEn.getDeptName());
                    en.setPostAuthorName(userEn.getPersonName());
                    en.setPostAuthorID(userEn.user_id);
                    en.setPostMessage(content);
                    en.setPostAttachments(photos);
                    en.setHeaderUrl(userEn.getHeaderUrl());
                    notifyObserver(true, "qa/answer/add", en);
                } else {
                    notifyObserver(false, "qa/answer/add", nullValue);
                }
            }

            @Override
            public void onFailure(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response,
                          int httpCode) {
                // Stays null when the error body cannot be parsed; nullValue is then sent in its
                // place, so observers never get a null payload here.
                ListResultEn en = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        en = (ListResultEn) retrofit.responseBodyConverter(ListResultEn.class,
                                ListResultEn.class.getAnnotations()).convert(response.errorBody());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "qa/answer/add", en == null ? nullValue : en);
                } else {
                    notifyObserver(false, "qa/answer/add", nullValue);
                }
            }
        });
    }

    public void addComment(QaComment comment) {
        Call<Map<String, Long>> call = api.addQaComment(comment);
        call.enqueue(new ApiCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int httpCode) {
                long id = response.body().get("id");
                // Writes the returned id into the caller's comment object, so the same instance
                // the caller holds is updated before the event.
                comment.setId(id);
                notifyObserver(true, "qa/comment/add", new Object[] {comment, nullValue});
            }

            @Override
            public void onFailure(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response, int httpCode) {
                BlogCommentResponse blogCommentResponse = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        blogCommentResponse = (BlogCommentResponse) retrofit
                                .responseBodyConverter(BlogCommentResponse.class,
                                        BlogCommentResponse.class.getAnnotations()).convert(
                                        response.errorBody());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With an error body, slot 1 holds the decoded BlogCommentResponse, or null if
                    // decoding threw; without one, it holds nullValue.
                    notifyObserver(false, "qa/comment/add", new Object[] {comment, blogCommentResponse});
                } else {
                    notifyObserver(false, "qa/comment/add", new Object[] {comment, nullValue});
                }
            }
        });
    }

    /**
     * The argument order is swapped for the API call: answerId goes first and question_id second.
     * The answer's comment count is not sent to the server and is only passed back so the observer
     * can take those comments off the question's count.
     */
    public void deleteAnswer(long question_id, long answerId, int commentCount) {
        Call<Void> call = api.deleteQaAnswer(answerId, question_id);
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true, "qa/answer/delete", new Object[] {question_id, answerId, commentCount});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "qa/answer/delete", new Object[] {question_id, answerId, commentCount});
            }
        });

    }

    public void markExamArranged(final String planID, final String examID) {
        // Always sends is_arranged true; unlike arrangeCourse there is no argument to clear it.
        HashMap<String, Boolean> params = new HashMap<>(1);
        params.put("is_arranged", true);

        Call<Void> call = api.updatePlanExam(planID, examID, params);
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                // Payload {planID, examID} is the same on both outcomes.
                notifyObserver(true, "plan/{planID}/exam/{examID}", new Object[] {planID, examID});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/exam/{examID}", new Object[] {planID, examID});
            }
        });
    }

    public void signInByQrcode(String planId, SignInfoEn en) {
        // The location fields come from en, with the district under county; checkTime is added
        // only when non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", planId);
        params.put("province", en.getProvince());
        params.put("city", en.getCity());
        params.put("county", en.getDistrict());
        params.put("address", en.getAddress());
        params.put("longitude", en.getLongitude());
        params.put("latitude", en.getLatitude());
        params.put("source", "android");
        if (!TextUtils.isEmpty(en.getCheckTime())) {
            params.put("checkTime", en.getCheckTime());
        }
        Call<SignInResult> call = api.signTrainingClassQrcode(params);
        final ApiResponse<SignInResult> result = new ApiResponse<>();
        // value echoes planId so the listener can match the sign-in to its plan.
        result.value=planId;
        call.enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "training_class/qrcode-sign", result);
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int httpCode) {
                // a failed request is reported as success too, without a body
            	notifyObserver(true, "training_class/qrcode-sign", result);
            }
        });
    }

    public void signOfflineTaskByQrcode(String planId, SignInfoEn en, String offline_task_id) {
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", planId);
        params.put("province", en.getProvince());
        params.put("city", en.getCity());
        params.put("county", en.getDistrict());
        params.put("address", en.getAddress());
        params.put("longitude", en.getLongitude());
        params.put("latitude", en.getLatitude());
        params.put("source", "android");
        if (!TextUtils.isEmpty(en.getCheckTime())) {
            params.put("checkTime", en.getCheckTime());
        }
        // Same body as signInByQrcode plus plan_task_id from offline_task_id, sent to the
        // offline-task endpoint.
        params.put("plan_task_id", offline_task_id);
        Call<SignInResult> call = api.signOfflineTaskQrcode(params);
        final ApiResponse<SignInResult> result = new ApiResponse<>();
        result.value=planId;
        call.enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int httpCode) {
                // a failed request is reported as success too, without a body
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }
        });
    }

    public void loadStudyArrangeMore(int page_number, int page_size, String type, String sort_by, List<Long> tags, boolean tag_inclusive) {
        // The query object is kept and echoed as slot 0, so the listener can match the result to
        // its page and filters.
        final ClassificationQuery q = new ClassificationQuery(page_number, page_size, type, sort_by, tags, tag_inclusive);
        Call<List<HomeTaskEn>> call = api.listStudyArrangeMore(q);
        call.enqueue(new ApiCallback<List<HomeTaskEn>>() {
            @Override
            public void onSuccess(Call<List<HomeTaskEn>> call, Response<List<HomeTaskEn>> response, int httpCode) {
                List<HomeTaskEn> entities = response.body();
                notifyObserver(true, "studyArrange/more/list", new Object[] {q, entities});
            }

            @Override
            public void onFailure(Call<List<HomeTaskEn>> call, Throwable t, Response<List<HomeTaskEn>> response, int httpCode) {
                notifyObserver(false, "studyArrange/more/list", new Object[] {q, nullValue});
            }
        });
    }

    public void loadPreventCheatRecord(String planId, String solution_id, String quiz_id) {
        final ApiResponse<QuizSecurityInfo> result = new ApiResponse<>();
        // plan, solution and exam are echoed in extras under the shared quiz names.
        result.extras.putString("plan", planId);
        result.extras.putString("solution", solution_id);
        result.extras.putString("exam", quiz_id);
        Call<QuizSecurityInfo> call = api.getPreventCheatRecord(planId, solution_id, quiz_id);
        call.enqueue(new ApiCallback<QuizSecurityInfo>() {
            @Override
            public void onSuccess(Call<QuizSecurityInfo> call, Response<QuizSecurityInfo> response, int httpCode) {
                QuizSecurityInfo quizSecurityInfo = response.body();
                result.data = quizSecurityInfo;
                notifyObserver(true, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }

            @Override
            public void onFailure(Call<QuizSecurityInfo> call, Throwable t, Response<QuizSecurityInfo> response, int httpCode) {
                notifyObserver(false, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }
        });
    }

    public void loadOptionalCourses() {
        // A cached list stored under the tenant key guess_like is delivered first, synchronously,
        // before the network call, and a parse error there is swallowed. One call can therefore
        // produce two success events, cached then fresh.
        String string = PrefStore.getInstance().getTenantString("guess_like", null);
        if (string != null) {
            try {
                List<CommonCourseEn> cs = GsonUtil.fromJson2List(string, CommonCourseEn.class);
                notifyObserver(true, "optional-course/recommendation", cs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This method only reads guess_like; it does not write the fresh list back.
        Call<OptionalCoursesEntity> call = api.getRecommendedOptionalCourses();
        call.enqueue(new ApiCallback<OptionalCoursesEntity>(false) {
            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int httpCode) {
                OptionalCoursesEntity baseEntityBaseEn = response.body();
                // Success sends only the optionalCourses list from the body.
                List<CommonCourseEn> cs = baseEntityBaseEn.optionalCourses;
                notifyObserver(true, "optional-course/recommendation", cs);
            }

            @Override
            public void onFailure(Call<OptionalCoursesEntity> call, Throwable t, Response<OptionalCoursesEntity> response, int httpCode) {
                notifyObserver(false, "optional-course/recommendation", nullValue);
            }
        });
    }

    public void addTeachingEvaluateTemp(StaffTaskAssessResult result) {
        final ApiResponse<Void> apiResponse = new ApiResponse<>();
        // The StaffTaskAssessResult is the body; data stays null because the response type is
        // Void.
        Call<Void> call = api.addTeachTempEvaluate(result);

        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                apiResponse.data = response.body();
                notifyObserver(true, "teaching/evaluate/temp/add", apiResponse);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "teaching/evaluate/temp/add", apiResponse);
            }
        });
    }

    public void loadQuestionTags() {
        api.listQuestionTags().enqueue(new ApiCallback<List<QuestionTagGroup>>() {
            @Override
            public void onSuccess(Call<List<QuestionTagGroup>> call, Response<List<QuestionTagGroup>> response, int httpCode) {
                // Success sends the bare list and failure nullValue.
                List<QuestionTagGroup> groups = response.body();
                notifyObserver(true, "question/tags", groups);
            }

            @Override
            public void onFailure(Call<List<QuestionTagGroup>> call, Throwable t, Response<List<QuestionTagGroup>> response, int httpCode) {
                notifyObserver(false, "question/tags", nullValue);
            }
        });
    }

    public void loadTenantInfo(String tenantId) {
        final ApiResponse<PostConfigEn> result = new ApiResponse<>();
        // tenantId is sent but not echoed; data holds the PostConfigEn only on success.
        Call<PostConfigEn> call = api.getTenantInfo(tenantId);
        call.enqueue(new ApiCallback<PostConfigEn>() {
            @Override
            public void onSuccess(Call<PostConfigEn> call, Response<PostConfigEn> response,
                          int httpCode) {
                PostConfigEn postConfigEn = response.body();
                result.data = postConfigEn;
                notifyObserver(true, "tenant/get-tenant-info", result);
            }

            @Override
            public void onFailure(Call<PostConfigEn> call, Throwable t,
                          Response<PostConfigEn> response, int httpCode) {
                notifyObserver(false, "tenant/get-tenant-info", result);
            }
        });
    }

    public void loadPasswordRules() {
        final ApiResponse<PasswordRulesConfig> result = new ApiResponse<>();
        // Success and failure both send the wrapper; data holds the rules only on success.
        Call<PasswordRulesConfig> call = api.getPasswordRulesConfig();
        call.enqueue(new ApiCallback<PasswordRulesConfig>() {
            @Override
            public void onSuccess(Call<PasswordRulesConfig> call, Response<PasswordRulesConfig> response,
                          int httpCode) {
                result.data = response.body();
                notifyObserver(true, "strength-pwd-rules-config", result);
            }

            @Override
            public void onFailure(Call<PasswordRulesConfig> call, Throwable t,
                          Response<PasswordRulesConfig> response, int httpCode) {
                notifyObserver(false, "strength-pwd-rules-config", result);

            }
        });

    }

    public void loadFaceEn() {
        final ApiResponse<FaceEnConfig> result = new ApiResponse<>();
        // The key is getFaceEn, not an endpoint path like most keys here.
        Call<FaceEnConfig> configCall = api.getFaceRecognitionStandard();
        configCall.enqueue(new ApiCallback<FaceEnConfig>() {
            @Override
            public void onSuccess(Call<FaceEnConfig> call, Response<FaceEnConfig> response,
                          int httpCode) {
                result.data = response.body();
                notifyObserver(true, "getFaceEn", result);
            }

            @Override
            public void onFailure(Call<FaceEnConfig> call, Throwable t,
                          Response<FaceEnConfig> response, int httpCode) {
                notifyObserver(false, "getFaceEn", result);
            }
        });
    }

    public void giveUpTrainingClass(String plan_id) {
        api.giveUpTrainingClass(plan_id).enqueue(new ApiCallback<Void>(){

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true, "training_class/give_up", plan_id);
            }

            // The failure callback is empty; only success sends an event, carrying plan_id.
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {

            }
        });
    }

    public void loadPreventCheatCount(String plan, String solution, String exam, int reqCount) {
        final ApiResponse<CheatSuccessResult> result = new ApiResponse<>();
        result.extras.putString("plan", plan);
        result.extras.putString("solution", solution);
        result.extras.putString("exam", exam);
        // reqCount is echoed in extras but not sent with the request, alongside the usual plan,
        // solution and exam extras.
        result.extras.putInt("reqCount", reqCount);
        Call<CheatSuccessResult> call = api.getPreventCheat(plan, solution, exam);
        call.enqueue(new ApiCallback<CheatSuccessResult>() {
            @Override
            public void onSuccess(Call<CheatSuccessResult> call, Response<CheatSuccessResult> response, int httpCode) {
                CheatSuccessResult cheatSuccessResult = response.body();
                result.data = cheatSuccessResult;
                notifyObserver(true, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat", result);
            }

            @Override
            public void onFailure(Call<CheatSuccessResult> call, Throwable t, Response<CheatSuccessResult> response, int httpCode) {
                notifyObserver(false, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat", result);
            }
        });
    }

    public void loadQuestionUserNbr() {
        final ApiResponse<ExpertStatistics> result = new ApiResponse<>();
        api.getQuestionUserNbr().enqueue(new ApiCallback<ExpertStatistics>() {
            @Override
            public void onSuccess(Call<ExpertStatistics> call, Response<ExpertStatistics> response,
                          int httpCode) {
                result.data = response.body();
                notifyObserver(true, "question/user-nbr", result);
            }

            @Override
            public void onFailure(Call<ExpertStatistics> call, Throwable t, Response<ExpertStatistics> response,
                          int httpCode) {
                // Failure sends nullValue rather than the ApiResponse sent on success, so observers
                // must handle both payload types.
                notifyObserver(false, "question/user-nbr", nullValue);
            }
        });
    }

    public void loadTopicGroupStatistics(long groupId) {
        final ApiResponse<UserProfile2> userProfile2ApiResponse = new ApiResponse<>();
        // arg1 echoes the group id.
        userProfile2ApiResponse.arg1 = groupId;
        api.getHomePageStatistics(groupId).enqueue(new ApiCallback<UserProfile2>() {
            @Override
            public void onSuccess(Call<UserProfile2> call, Response<UserProfile2> response, int httpCode) {
                userProfile2ApiResponse.data = response.body();
                notifyObserver(true, "topic-group/get-home-page-statistics-info", userProfile2ApiResponse);
            }

            @Override
            public void onFailure(Call<UserProfile2> call, Throwable t, Response<UserProfile2> response, int httpCode) {
                notifyObserver(false, "topic-group/get-home-page-statistics-info", userProfile2ApiResponse);
            }
        });
    }

    public void loadManagedTopicGroups(long userId,int limit) {
        final ApiResponse<List<TopicGroupBrief>> request = new ApiResponse<>();
        // arg1 echoes limit, which is the second argument of getManagedTopicGroupList, followed by
        // a fixed 20.
        request.arg1=limit;
        api.getManagedTopicGroupList(userId,limit,20).enqueue(new ApiCallback<List<TopicGroupBrief>>() {
            @Override
            public void onSuccess(Call<List<TopicGroupBrief>> call, Response<List<TopicGroupBrief>> response, int httpCode) {
                request.data=response.body();
                notifyObserver(true, "topic-group/get-managed-topic-group-list", request);
            }

            @Override
            public void onFailure(Call<List<TopicGroupBrief>> call, Throwable t, Response<List<TopicGroupBrief>> response, int httpCode) {
                notifyObserver(false, "topic-group/get-managed-topic-group-list", request);
            }
        });
    }


    public void loadAssessStaffDetail(String id) {
        final ApiResponse<AssessEn> result = new ApiResponse<>();
        api.getStaffAssessDetail(id).enqueue(new ApiCallback<AssessEn>() {
            @Override
            public void onSuccess(Call<AssessEn> call, Response<AssessEn> response, int httpCode) {
                result.data = response.body();
                // Success sends the bare AssessEn; failure sends nullValue.
                notifyObserver(true, "plan/task/assess/staff/detail/{business_id}", result.data);
            }

            @Override
            public void onFailure(Call<AssessEn> call, Throwable t, Response<AssessEn> response, int httpCode) {
                notifyObserver(false, "plan/task/assess/staff/detail/{business_id}", nullValue);
            }
        });

    }

    public void submitStaffAssessment(HashMap<String, Object> params) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // Shares the plan/task/assess/staff key with submitStaffAssess, though it uses
        // updateStaffTaskAssess.
        api.updateStaffTaskAssess(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "plan/task/assess/staff", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                // Failure sends nullValue, while success sends the ApiResponse.
                notifyObserver(false, "plan/task/assess/staff", nullValue);
            }
        });
    }

    public void loadSuperPlanList(int pageIndex,int pageSize) {
        final ApiResponse<List<StudyPlanItem>> result = new ApiResponse<>();
        // arg1 echoes the page index; data holds the list only on success.
        result.arg1=pageIndex;
        Call<List<StudyPlanItem>> call = api.listSuperPlans(pageIndex,pageSize);

        call.enqueue(new ApiCallback<List<StudyPlanItem>>() {
            @Override
            public void onSuccess(Call<List<StudyPlanItem>> call, Response<List<StudyPlanItem>> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "super-plan/list", result);

            }

            @Override
            public void onFailure(Call<List<StudyPlanItem>> call, Throwable t, Response<List<StudyPlanItem>> response, int httpCode) {
                notifyObserver(false, "super-plan/list", result);

            }
        });
    }


    public void loadHelperConfig() {
        final ApiResponse<HelpCenterConfig> result = new ApiResponse<>();
        api.getHelperConfig().enqueue(new ApiCallback<HelpCenterConfig>() {
            @Override
            public void onSuccess(Call<HelpCenterConfig> call, Response<HelpCenterConfig> response, int httpCode) {
                result.data = response.body();
                // Success sends the bare HelpCenterConfig; failure sends nullValue.
                notifyObserver(true, "helper/config/get", result.data);
            }

            @Override
            public void onFailure(Call<HelpCenterConfig> call, Throwable t, Response<HelpCenterConfig> response, int httpCode) {
                notifyObserver(false, "helper/config/get", nullValue);

            }
        });

    }


    public void loadHelperCons(String id) {
        final ApiResponse<HelpCenterItemEn> result = new ApiResponse<>();

        api.getHelperCons(id).enqueue(new ApiCallback<HelpCenterItemEn>() {
            @Override
            public void onSuccess(Call<HelpCenterItemEn> call, Response<HelpCenterItemEn> response, int httpCode) {
                result.data = response.body();
                // Success sends the bare HelpCenterItemEn; failure sends nullValue.
                notifyObserver(true, "helper/cons/get", result.data);
            }

            @Override
            public void onFailure(Call<HelpCenterItemEn> call, Throwable t, Response<HelpCenterItemEn> response, int httpCode) {
                notifyObserver(false, "helper/cons/get", nullValue);

            }
        });
    }

    public void getGlobalSearchType() {
        // Success and failure both send the wrapper; data holds the TabConfig only on success.
        final ApiResponse result = new ApiResponse<TabConfig>();
        api.getGlobalSearchType().enqueue(new ApiCallback<TabConfig>() {
            @Override
            public void onFailure(Call<TabConfig> call, Throwable t, Response<TabConfig> response, int flag) {
                notifyObserver(false, "global-search/type", result);
            }

            @Override
            public void onSuccess(Call<TabConfig> call, Response<TabConfig> response, int flag) {
                TabConfig mTabConfig = response.body();
                result.data = mTabConfig;
                notifyObserver(true, "global-search/type", result);
            }
        });
    }

    /**
     * 获取作业记录详情
     *
     * @param homeworkStaffTaskId
     */
    public void getHomeworkInfo(final long homeworkStaffTaskId) {
        final ApiResponse result = new ApiResponse<HomeworkDetail>();
        api.getHomeworkInfo(homeworkStaffTaskId).enqueue(new ApiCallback<HomeworkDetail>() {
            @Override
            public void onFailure(Call<HomeworkDetail> call, Throwable t, Response<HomeworkDetail> response, int errorcode) {
                // Failure sends result.data, which is still null.
                notifyObserver(false, "my-homework/{homework_staff_task_id}/info", result.data);
            }

            @Override
            public void onSuccess(Call<HomeworkDetail> call, Response<HomeworkDetail> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "my-homework/{homework_staff_task_id}/info", result.data);

            }
        });
    }


    public void getQuestionInvitees(final long questionId, final long lastMemberId) {
        // The map is Long-valued; last_item_id is added only for a positive lastMemberId, and
        // page_count is always 20.
        Map<String, Long> map = new HashMap<>();
        map.put("question_id", questionId);
        map.put("page_count", 20L);
        if (lastMemberId > 0) {
            map.put("last_item_id", lastMemberId);
        }

        api.listQuestionInvitees(map).enqueue(new ApiCallback<LGInviteeEn>() {
            @Override
            public void onFailure(Call<LGInviteeEn> call, Throwable t, Response<LGInviteeEn> response, int errorcode) {
                // Failure delivers nullValue rather than a wrapper. Observers of this key receive
                // either an LGInviteeEn or nullValue.
                notifyObserver(false, "question/listInvitees", nullValue);
            }

            @Override
            public void onSuccess(Call<LGInviteeEn> call, Response<LGInviteeEn> response, int flag) {
                LGInviteeEn data = response.body();
                notifyObserver(true, "question/listInvitees", data);
            }
        });
    }

    public void getStudyArrangeList(boolean isCompleted, int pageIndex, int pageSize) {
        // The call returns the raw ResponseBody so the same text can be both parsed and cached.
        api.listIndexStudyArrange(pageIndex, pageSize)
                .enqueue(new ApiCallback<ResponseBody>(isCompleted) {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t
                            , Response<ResponseBody> response, int errorcode) {
                        notifyObserver(false, "studyArrange/index/list", nullValue);
                    }

                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response,
                                          int flag) {
                        ResponseBody body = response.body();
                        String bodyStr = "";
                        ArrayList<HomeTaskEn> homeTaskEns = new ArrayList<HomeTaskEn>();
                        try {
                            // If reading throws IOException, the empty list built above is
                            // delivered and an empty string is cached.
                            bodyStr = body.string();
                            homeTaskEns = new ArrayList<HomeTaskEn>(GsonUtil.fromJson2List(bodyStr, HomeTaskEn.class));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        notifyObserver(true, "studyArrange/index/list", homeTaskEns);
                        // The raw JSON is stored under study_arrange only after the event is sent.
                        PrefStore.getInstance().putString("study_arrange", bodyStr).apply();
                    }
                });
    }


    /**
     * 考察打分记录
     *
     * @param score
     */
    public void submitInspectionScore(EvaluationScore score) {
        api.submitLiveInspectionScore(score).enqueue(new ApiCallback<IdResult>() {
            @Override
            public void onFailure(Call<IdResult> call, Throwable t, Response<IdResult> response, int errorcode) {
                notifyObserver(false, "live/inspection/submitScore", nullValue);
            }

            @Override
            public void onSuccess(Call<IdResult> call, Response<IdResult> response, int flag) {

                // Success sends the bare IdResult body; failure sends nullValue.
                notifyObserver(true, "live/inspection/submitScore", response.body());
            }
        });
    }

    public void registerTenantUser(String tenant_code, String user_name, String account_name,
                                   String mobile, String verify_code, String password,
                                   String confirm_password, String register_comment, CustomFieldForm field_info, int postId) {
        RegisterEn en = new RegisterEn();
        en.setTenant_code(tenant_code);
        en.setUser_name(user_name);
        en.setAccount_name(account_name);
        en.setMobile(mobile);
        en.setVerify_code(verify_code);
        // Both password fields go through Md5Util.md5String, so the body carries its output rather
        // than the typed text.
        en.setPassword(Md5Util.md5String(password));
        en.setConfirm_password(Md5Util.md5String(confirm_password));
        en.setField_info(field_info);
        // read_privacy is always the same fixed list of four strings.
        en.setRead_privacy(Arrays.asList(new String[]{"duoxue", "e", "teacher", "mall"}));
        if (postId != 0)  //0代表null
            en.setPost_id(String.valueOf(postId));
        if (!TextUtils.isEmpty(register_comment))
            en.setRegister_comment(register_comment);
        // A country code is set only when SerializationUtil.isFeatureEnabled() returns true.
        if (SerializationUtil.isFeatureEnabled())
            en.setCountry_code("65");

        final ApiResponse result = new ApiResponse<ReviewSettingEn>();
        api.registerTenantUser(en).enqueue(new ApiCallback<ReviewSettingEn>() {
            @Override
            public void onFailure(Call<ReviewSettingEn> call, Throwable t, Response<ReviewSettingEn> response, int flag) {
                notifyObserver(false, "tenant/user-register",
                        result);
            }

            @Override
            public void onSuccess(Call<ReviewSettingEn> call, Response<ReviewSettingEn> response, int flag) {
                ReviewSettingEn is_review_setting = response.body();
                result.data = is_review_setting;
                notifyObserver(true, "tenant/user-register",
                        result);
            }
        });

    }


    public void updateCourseNote(String userId, long teacherId, long courseId, String note, long noteId) {
        // The body mixes types: teacherId and courseId as strings, id as a long and isDeleted as
        // the int 1; userId doubles as updateBy.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("userId", userId);
        body.put("teacherId", String.valueOf(teacherId));
        body.put("courseId", String.valueOf(courseId));
        body.put("note", note);
        body.put("id", noteId);
        body.put("updateBy", userId);
        body.put("isDeleted", 1);

        final ApiResponse<Object> result = new ApiResponse<Object>();
        api.updateCourseNote(body).enqueue(new ApiCallback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int errorcode) {
                notifyObserver(false, "course/course-note/update", result);
            }

            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/update", result);
            }
        });
    }

    /**
     * 获取自己已经批阅的作业
     *
     * @param homeworkId
     * @param pageIndex
     */
    public void getAlreadyReviewList(long homeworkId, long pageIndex) {
        final ApiResponse<HomeworkReviewList> result = new ApiResponse<>();
        // pageIndex is a string and the page size is fixed at 20; failure sends null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + 20);
        api.listAlreadyReviewHomework(homeworkId, params).enqueue(new ApiCallback<HomeworkReviewList>() {
            @Override
            public void onFailure(Call<HomeworkReviewList> call, Throwable t, Response<HomeworkReviewList> response, int errorcode) {
                notifyObserver(false, "my-homework/review/{homework_id}/alreadyReview/list", result.data);

            }

            @Override
            public void onSuccess(Call<HomeworkReviewList> call, Response<HomeworkReviewList> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/{homework_id}/alreadyReview/list", result.data);
            }
        });
    }

    public void getLoginTagConfigs() {
        // Success sends the bare TagRange and failure nullValue.
        api.getLoginTagConfigs().enqueue(new ApiCallback<TagRange>() {
            @Override
            public void onFailure(Call<TagRange> call, Throwable t, Response<TagRange> response, int flag) {
                notifyObserver(false, "question/login/tag-configs", nullValue);
            }

            @Override
            public void onSuccess(Call<TagRange> call, Response<TagRange> response, int flag) {
                TagRange data = response.body();
                notifyObserver(true, "question/login/tag-configs", data);
            }
        });
    }

    public void getStudyArrangeOptimizedList(int page, int size, boolean finished) {
        api.listIndexOptimizeStudyArrange(page, size, finished).enqueue(new ApiCallback<List<PlanItem>>() {
            @Override
            public void onFailure(Call<List<PlanItem>> call, Throwable t,
                                  Response<List<PlanItem>> response, int errorcode) {
                notifyObserver(false, "studyArrange/index-optimize/list", nullValue);
            }

            @Override
            public void onSuccess(Call<List<PlanItem>> call, Response<List<PlanItem>> response, int flag) {
                // Copies the body into a fresh ArrayList and wraps it with finished in a
                // ShowCompleteList, so the listener knows which list the page belongs to.
                ArrayList<PlanItem> data = new ArrayList<>();
                data.addAll(response.body());
                ShowCompleteList showCompleteList = new ShowCompleteList(finished, data);
                notifyObserver(true, "studyArrange/index-optimize/list", showCompleteList);
            }
        });
    }


    public void submitStaffAssess(HashMap<String, Object> params) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // Shares the plan/task/assess/staff key with submitStaffAssessment but posts through
        // submitStaffTaskAssess and sends the wrapper, not nullValue, on failure.
        api.submitStaffTaskAssess(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                notifyObserver(false, "plan/task/assess/staff", result);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "plan/task/assess/staff", result);
            }
        });
    }

    public void getStaffAssess(String planId, String taskId, String staffId) {
        final ApiResponse<AssessTaskDetail> result = new ApiResponse<>();
        // The three ids are sent but not echoed; data holds the AssessTaskDetail only on success.
        api.getStaffTaskAssess(planId, taskId, staffId).enqueue(new ApiCallback<AssessTaskDetail>() {
            @Override
            public void onFailure(Call<AssessTaskDetail> call, Throwable t, Response<AssessTaskDetail> response, int errorcode) {
                notifyObserver(false, "plan/task/assess/staff/get", result);
            }

            @Override
            public void onSuccess(Call<AssessTaskDetail> call, Response<AssessTaskDetail> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/get", result);
            }
        });
    }

    /**
     * 删除 浏览 历史
     *
     * @param list
     */
    public void deleteViewHistory(ArrayList<CourseHistoryEn> list) {
        // A null or empty list returns at once, with no request and no event.
        if (list == null || list.size() == 0) return;
        ViewHistoryEn en = new ViewHistoryEn();
        // Copies each history item into one ViewHistoryEn body.
        for (int i = 0; i < list.size(); i++) {
            en.add(list.get(i));
        }
        api.deleteViewHistory(en).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                notifyObserver(false, "viewhistory/delete", nullValue);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                // Both outcomes deliver nullValue, so only the boolean distinguishes them.
                notifyObserver(true, "viewhistory/delete", nullValue);
            }
        });
    }


    /**
     * 获取可以给谁批阅~
     *
     * @param homeworkId
     * @param pageIndex
     */
    public void getWaitReviewList(long homeworkId, long pageIndex) {

        final ApiResponse<HomeworkReviewList> result = new ApiResponse<>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + 20);

        // pageIndex is a string and the page size is fixed at 20; failure sends null.
        api.listWaitReviewHomework(homeworkId, params).enqueue(new ApiCallback<HomeworkReviewList>() {

            @Override
            public void onFailure(Call<HomeworkReviewList> call, Throwable t, Response<HomeworkReviewList> response, int errorcode) {
                notifyObserver(false, "my-homework/review/{homework_id}/waitReview/list", result.data);
            }

            @Override
            public void onSuccess(Call<HomeworkReviewList> call, Response<HomeworkReviewList> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "my-homework/review/{homework_id}/waitReview/list", result.data);
            }
        });
    }

    public void getTopRankList(String deptId, String rankType, int index, int size) {
        // All four values are strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("dept_id", deptId);
        params.put("rankType", rankType);
        params.put("index", String.valueOf(index));
        params.put("size", String.valueOf(size));
        api.getTopRank(params).enqueue(new ApiCallback<RankSection>() {
            @Override
            public void onFailure(Call<RankSection> call, Throwable t, Response<RankSection> response,
                                  int errorcode) {
                notifyObserver(false, "training/rank/top-rank", nullValue);
            }

            @Override
            public void onSuccess(Call<RankSection> call, Response<RankSection> response, int flag) {
                RankSection data = response.body();
                // isMainpage is set only for the exact combination of empty deptId, empty rankType
                // and size 3; for example, deptId "" with size 10 leaves it unset.
                if ("".equals(deptId) && "".equals(rankType) && size == 3) {  //主页专用,也用到了topRank
                    data.isMainpage = true;
                }
                notifyObserver(true, "training/rank/top-rank", data);
            }
        });
    }


    public void getRoomUser(String url, UserSummary param) {
        // Sends url as the room argument of listRoomUsers.
        api.listRoomUsers(url).enqueue(new ApiCallback<List<UserSummary>>() {
            @Override
            public void onFailure(Call<List<UserSummary>> call, Throwable t, Response<List<UserSummary>> response, int errorcode) {
                // getRoomUser, getRoomUserById and getRoomUsersByKey all notify the room's user
                // list under this same key.
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", nullValue);
            }

            @Override
            public void onSuccess(Call<List<UserSummary>> call, Response<List<UserSummary>> response, int flag) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }
        });
    }

    public void saveStaffAssess(AssessTaskDetail body) {
        final ApiResponse<Void> result = new ApiResponse<>();
        // The AssessTaskDetail is the body; data stays null because the response type is Void.
        api.saveStaffTaskAssess(body).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                notifyObserver(false, "plan/task/assess/staff/save", result);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "plan/task/assess/staff/save", result);
            }
        });
    }


    public void getTeachTaskDetail(String listType, String user_id, String plan_id, String tutor_id) {

        // listType is a path argument, and the three ids are query values.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("plan_id", plan_id);
        params.put("tutor_id", tutor_id);
        api.getTeachTaskDetail(listType, params).enqueue(new ApiCallback<TeachTaskDetailEn>() {
            @Override
            public void onFailure(Call<TeachTaskDetailEn> call, Throwable t, Response<TeachTaskDetailEn> response, int errorcode) {
                // errCode stays 0 when there is no error body or decoding throws IOException.
                int errCode = 0;
                try {
                    if (response != null && response.errorBody() != null) {
                        ExceptionEntity resMsg = (ExceptionEntity) retrofit.responseBodyConverter(ExceptionEntity.class, ExceptionEntity.class.getAnnotations()).convert(response.errorBody());
                        errCode = resMsg.errorCode;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This key always delivers a two-element Object[]: slot 0 is the body (nullValue on
                // failure) and slot 1 is the error code (0 on success). Observers index into it,
                // so the shape must match on both paths.
                notifyObserver(false, "teaching/task/{listType}/detail", new Object[]{nullValue, errCode});
            }

            @Override
            public void onSuccess(Call<TeachTaskDetailEn> call, Response<TeachTaskDetailEn> response, int flag) {
                TeachTaskDetailEn results = response.body();
                notifyObserver(true, "teaching/task/{listType}/detail", new Object[]{results, 0});
            }
        });
    }


    public void deleteQuestion(long questionId) {
        api.deleteQuestion(questionId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                // Both outcomes carry only the question id.
                notifyObserver(false, "question/delete", questionId);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                notifyObserver(true, "question/delete", questionId);
            }
        });
    }


    public void getHotClassificationRank() {
        final ApiResponse<List<TreeItemEn>> result = new ApiResponse<>();
        // Success and failure both send the wrapper; data holds the list only on success.
        api.listHotClassificationRank().enqueue(new ApiCallback<List<TreeItemEn>>() {
            @Override
            public void onFailure(Call<List<TreeItemEn>> call, Throwable t, Response<List<TreeItemEn>> response, int errorcode) {
                notifyObserver(false, "classification/hot-classification-rank", result);
            }

            @Override
            public void onSuccess(Call<List<TreeItemEn>> call, Response<List<TreeItemEn>> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "classification/hot-classification-rank", result);
            }
        });
    }

    public void getOptionalCourseClassList(int index, int size) {
        final ApiResponse<CourseClassification> result = new ApiResponse<>();
        // index and size are echoed in extras.
        result.extras.putInt("index", index);
        result.extras.putInt("size", size);
        api.getOptionalCourseClassifications(index, size).enqueue(new ApiCallback<CourseClassification>() {
            @Override
            public void onFailure(Call<CourseClassification> call, Throwable t, Response<CourseClassification> response, int errorcode) {
                notifyObserver(false, "optional-course/classification/list", result);
            }

            @Override
            public void onSuccess(Call<CourseClassification> call, Response<CourseClassification> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "optional-course/classification/list", result);
            }
        });
    }

    public void getRoomUserById(int id) {
        // The numeric id is turned into a string for the same listRoomUsers call.
        api.listRoomUsers(String.valueOf(id)).enqueue(new ApiCallback<List<UserSummary>>() {
            @Override
            public void onFailure(Call<List<UserSummary>> call, Throwable t, Response<List<UserSummary>> response, int errorcode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", nullValue);
            }

            @Override
            public void onSuccess(Call<List<UserSummary>> call, Response<List<UserSummary>> response, int flag) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }
        });
    }


    public void getTeachingContentList(long page, int size) {
        Map<String, String> params = new HashMap<>();
        // page and size are strings built by concatenation.
        params.put("page",page+"");
        params.put("size", size+"");
        api.getTeachContent(params).enqueue(new ApiCallback<TeachContentEn>() {
            @Override
            public void onFailure(Call<TeachContentEn> call, Throwable t, Response<TeachContentEn> response, int errorcode) {
                notifyObserver(false, "teaching/content/list", nullValue);
            }

            @Override
            public void onSuccess(Call<TeachContentEn> call, Response<TeachContentEn> response, int flag) {
                TeachContentEn result = response.body();
                notifyObserver(true, "teaching/content/list", result);
            }
        });
    }

    public void getMemberclubKnowledge() {
        final ApiResponse<SaleKnowledge> result = new ApiResponse<SaleKnowledge>();
        // Success and failure both send the wrapper; data holds the SaleKnowledge only on success.
        api.getMemberKnowledge().enqueue(new ApiCallback<SaleKnowledge>() {
            @Override
            public void onFailure(Call<SaleKnowledge> call, Throwable t,
                                  Response<SaleKnowledge> response, int errorcode) {
                notifyObserver(false, "memberclub/knowledge", result);
            }

            @Override
            public void onSuccess(Call<SaleKnowledge> call, Response<SaleKnowledge> response, int flag) {
                SaleKnowledge mBean = response.body();
                result.data = mBean;
                notifyObserver(true, "memberclub/knowledge", result);
            }
        });
    }


    /**
     * @param pageIndex- 页码
     * @param keyword1   关键字
     * @param keyword2   关键字2
     * @param tagIds     检索标签的筛选项。
     * @param key        在Filter 中收到回调结果的处理key
     * @param tag        附加在回调结果上的标记
     */
    public void searchCourses(final int pageIndex, String keyword1, String keyword2,
                              List<String> tagIds, final String key, final String tag) {
        final ApiResponse<SearchResultEn> result = new ApiResponse<>();
        // value carries the caller's tag, and the event key is the caller's key rather than a
        // fixed one, so several screens can share this search.
        result.value = tag;

        List<String> term = new ArrayList<String>();
        if (!TextUtils.isEmpty(keyword1))
            term.add(keyword1);
        if (!TextUtils.isEmpty(keyword2))
            term.add(keyword2);
        // Unlike the global QA searches, pageIndex is passed as is, not multiplied by 20, and
        // tagIds is passed along.
        SearchCondition searchInfo = new SearchCondition(pageIndex, 20, term, tagIds);
        api.searchEsCommon(searchInfo).enqueue(new ApiCallback<SearchResultEn>() {
            @Override
            public void onSuccess(Call<SearchResultEn> call, Response<SearchResultEn> response, int flag) {
                result.data = response.body();

                notifyObserver(true, key, result);

            }

            @Override
            public void onFailure(Call<SearchResultEn> call, Throwable t, Response<SearchResultEn> response, int errorcode) {
                notifyObserver(false, key, result);
            }
        });

    }

    public void getHotKeywords() {
        final ApiResponse<List<IdNameEn>> result = new ApiResponse<>();
        // Success and failure both send the wrapper; data holds the keyword list only on success.
        api.listHotKeywords().enqueue(new ApiCallback<List<IdNameEn>>() {
            @Override
            public void onFailure(Call<List<IdNameEn>> call, Throwable t, Response<List<IdNameEn>> response, int errorcode) {
                notifyObserver(false, "studyArrange/list-hot-keyword", result);
            }

            @Override
            public void onSuccess(Call<List<IdNameEn>> call, Response<List<IdNameEn>> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/list-hot-keyword", result);
            }
        });
    }

    public void getOptionalCourseList(int userId) {
        // The page size is fixed at 20; success sends only the optionalCourses list.
        api.listOptionalCourses(userId, 20).enqueue(new ApiCallback<OptionalCoursesEntity>() {
            @Override
            public void onFailure(Call<OptionalCoursesEntity> call, Throwable t,
                                  Response<OptionalCoursesEntity> response, int errorcode) {
                notifyObserver(false, "optional-course/list", nullValue);
            }

            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int flag) {
                OptionalCoursesEntity result = response.body();
                List<CommonCourseEn> data = result.optionalCourses;
                notifyObserver(true, "optional-course/list", data);
            }
        });
    }


    public void getRoomUsersByKey(String key) {
        // Uses the same listRoomUsers call and key as getRoomUser and getRoomUserById, with key as
        // the room argument.
        api.listRoomUsers(key).enqueue(new ApiCallback<List<UserSummary>>() {
            @Override
            public void onFailure(Call<List<UserSummary>> call, Throwable t, Response<List<UserSummary>> response, int errorcode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", nullValue);
            }

            @Override
            public void onSuccess(Call<List<UserSummary>> call, Response<List<UserSummary>> response, int flag) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }
        });
    }

}
