package app.remote;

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
import com.jalvidor.base.common.entity.UnreadCountEn;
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
import com.jalvidor.lib.core.BusinessManager;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ApiConfig;
import model.ApiResponse;
import network.ApiCallback;
import network.RetrofitFactory;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

// Sends remote requests for the teaching, homework, classification, topic and membership
// features and passes each result to the observers.
public class RemoteDataManager extends BusinessManager {

    /**
     * Every request uses this single Retrofit instance. replyEvaluation also uses it to convert
     * error bodies.
     */
    private Retrofit retrofit = RetrofitFactory.create(ApiConfig.BASE_URL);
    private ApiService api = retrofit.create(ApiService.class);
    private UnreadCountEn unreadCount = null;

    /**
     * 判断是否为讲师
     */
    public void checkLecturerPresence(long id) {
        api.checkLecturerPresence(id).enqueue(new ApiCallback<PresenceEn>() {

            @Override
            public void onFailure(Call<PresenceEn> call, Throwable t, Response<PresenceEn> response, int statusCode) {
                notifyObserver(false, "lecturer/web/checkLecturerIsPresence", NULL_RESULT);
            }

            @Override
            public void onSuccess(Call<PresenceEn> call, Response<PresenceEn> response, int statusCode) {
                // The body may be null on success and is passed through unchanged.
                PresenceEn result = response.body();
                notifyObserver(true, "lecturer/web/checkLecturerIsPresence", result);
            }
        });
    }

    /**
     * 获取会员俱乐部数据
     */
    public void getMemberClubCons() {
        // Observers of this call always receive an ApiResponse, with data set only on success.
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
        api.listTeachingLearnerTasks(page, pageSize).enqueue(new ApiCallback<List<TeachingTaskEn>>() {
            @Override
            public void onFailure(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int statusCode) {
                notifyObserver(false, "teaching/learner/task/list", NULL_RESULT);
            }

            @Override
            public void onSuccess(Call<List<TeachingTaskEn>> call, Response<List<TeachingTaskEn>> response, int statusCode) {
                // The list goes to observers unwrapped and may be null.
                List<TeachingTaskEn> data = response.body();
                notifyObserver(true, "teaching/learner/task/list", data);
            }
        });
    }

    /**
     * This requests at most one certificate for the plan: the first page, with a page size of 1.
     */
    public void getStudyCertificate(int planId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("size", "1");
        params.put("plan_id", String.valueOf(planId));

        // The same result object is sent on failure, with data left unset.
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
        api.invalidateTaskConfirm(planId, solutionId, taskType, taskId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // The payload holds the plan id, task type and task id. The solution id is left
                // out.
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

    /**
     * The index and parent name travel in the result extras, so the observer knows which tree
     * level this response fills.
     */
    public void getClassificationTreeByPid(int parentId, final int index, final String pName) {
        final ApiResponse result = new ApiResponse();
        result.extras.putInt("index", index);
        result.extras.putString("pName", pName);
        api.listClassificationRankByPid(parentId).enqueue(new ApiCallback<List<TreeItemEn>>() {
            @Override
            public void onFailure(Call<List<TreeItemEn>> call, Throwable t, Response<List<TreeItemEn>> response, int statusCode) {
                // Only the failure path records the HTTP status, so observers can tell error kinds
                // apart for this tree request.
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
        api.listTutorTeachingTasks(page, pageSize).enqueue(new ApiCallback<List<TeachingTaskEn>>() {
            @Override
            public void onFailure(Call<List<TeachingTaskEn>> call, Throwable t, Response<List<TeachingTaskEn>> response, int statusCode) {
                notifyObserver(false, "teaching/tutor/task/list", NULL_RESULT);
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

        api.checkApprenticeship(info).enqueue(new ApiCallback<MentorshipExistsInfo>() {
            @Override
            public void onFailure(Call<MentorshipExistsInfo> call, Throwable t, Response<MentorshipExistsInfo> response, int statusCode) {
                notifyObserver(false, "teaching/apprenticeship/check", NULL_RESULT);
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
                // Observers receive the plan id so they know which plan was confirmed.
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
        // The page size is fixed at 20. total is passed as the paging offset and echoed back with
        // type, so the observer can place the page.
        api.listMyExams(type, 20, total, keyword).enqueue(new ApiCallback<List<MyExamEn>>() {
            @Override
            public void onFailure(Call<List<MyExamEn>> call, Throwable t, Response<List<MyExamEn>> response, int statusCode) {
                // On failure the array has two elements, while on success it has three.
                notifyObserver(false, "quizs/my", new Object[] {type, total});
            }

            @Override
            public void onSuccess(Call<List<MyExamEn>> call, Response<List<MyExamEn>> response, int statusCode) {
                List<MyExamEn> result = response.body();
                // A null body is replaced with NULL_RESULT, so the third array element is never
                // null.
                notifyObserver(true, "quizs/my"
                        , new Object[] {type, total, result == null ? NULL_RESULT : result});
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
                // Failure sends NULL_RESULT rather than the result wrapper.
                notifyObserver(false, "lecturer/web/getLecturerAll", NULL_RESULT);
            }

            @Override
            public void onSuccess(Call<LecturerListResponse> call, Response<LecturerListResponse> response, int statusCode) {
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
                notifyObserver(false, "classification/clear-common", NULL_RESULT);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "classification/clear-common", NULL_RESULT);
            }
        });
    }

    /**
     * 确认方案已失效
     */
    public void confirmSolutionInvalid(final long planId, final long solutionId) {
        api.confirmPlanSolutionInvalid(planId, solutionId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // This payload holds only the plan and solution ids, which observers must tell
                // apart from the two-id and three-id payloads sent under the same key.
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
                // On failure only the page number is returned, so observers can tell which page
                // failed.
                notifyObserver(false, "my/favor/list", new Object[] {page});
            }

            @Override
            public void onSuccess(Call<List<MyCollectionEn>> call, Response<List<MyCollectionEn>> response, int statusCode) {
                List<MyCollectionEn> result = response.body();
                // As in the exam list, the page number comes first and a null body becomes
                // NULL_RESULT.
                notifyObserver(true, "my/favor/list"
                        , new Object[] {page, result == null ? NULL_RESULT : result});
            }
        });
    }

    /**
     * 获取话题评论
     */
    public void getTopicComments(long topicId, long topTopicId, String platformId) {
        // The request keys are stored on the result, so observers can match a reply to its topic
        // even when several requests are outstanding.
        final ApiResponse result = new ApiResponse();
        result.id = topicId;
        result.relatedId = topTopicId;
        result.value = platformId;
        // The page size depends on the platform id: 20 when it is null or empty, 10 otherwise.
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
        result.id = evaluationId;
        Map params = new HashMap<>();
        params.put("evaluation_id", evaluationId + "");
        params.put("content", content);
        api.replyEvaluation(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {

                // A rejected reply may carry a structured error in its body. It is converted with
                // the same Retrofit converters as normal bodies so observers can read the server's
                // message.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse data = null;
                    try {
                        // If conversion fails, data stays null and observers still receive a
                        // failure, just without the parsed error.
                        data = (BlogCommentResponse) retrofit.responseBodyConverter(
                                BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "evaluation/reply", data);
                } else {
                    // This path covers no HTTP response or no error body, such as a network
                    // failure.
                    notifyObserver(false, "evaluation/reply", NULL_RESULT);
                }
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "evaluation/reply", result);
            }
        });
    }

    /**
     * 保存课程章节结点播放时间
     */
    public void updateChapterNodeTime(final long planId, final long solutionId, final long courseId
            , long id, int time, int stupob, Integer pass_time) {

        // This map holds two entries, so the initial capacity of 1 is only a hint and the map
        // simply grows. pass_time may be null and is put as is.
        Map<String, Integer> params = new HashMap<String, Integer>(1);
        params.put("stu_time", stupob);
        params.put("pass_time", pass_time);

        // The time argument is sent separately from the "stu_time" value in the map. Both go in
        // one call.
        api.updateChapterNodeTime(planId, solutionId, courseId, id, time, params)
                .enqueue(new ApiCallback<Void>() {

                    @Override
                    public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                        notifyObserver(false, "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}"
                                , NULL_RESULT);
                    }

                    @Override
                    public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                        notifyObserver(true, "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}"
                                , NULL_RESULT);
                    }
                });
    }

    // 课程考评
    public void getCourseAssessment(long planId, long solutionId, long courseId) {
        // The ids are echoed in the extras for the same reason: to match the reply to its course.
        final ApiResponse result = new ApiResponse();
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

    /**
     * The page size is fixed at 20, and both values are sent as strings.
     */
    public void getMyWorkList(long pageIndex) {
        final ApiResponse result = new ApiResponse();
        Map params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "20");

        api.listMyHomework(params).enqueue(new ApiCallback<ExamResultList>() {
            @Override
            public void onFailure(Call<ExamResultList> call, Throwable t, Response<ExamResultList> response, int statusCode) {
                // On failure result.data has not been assigned, so observers receive null here.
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
        // The topic id is set before the call, so it is present on both success and failure.
        final ApiResponse result = new ApiResponse();
        result.id = topicId;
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
        // This guard drops a second tap while a like request for the same evaluation is still in
        // flight, so the count below changes at most once per round trip.
        if (en.isRequesting())
            return;

        // The flag is cleared in both callbacks, so every path that starts a request also ends it.
        en.setIsRequesting(true);
        // The new state is the opposite of the current one: "1" becomes "0", and anything else,
        // including null, becomes "1".
        String status = "1".equals(en.getIs_my_zan()) ? "0" : "1";

        final ApiResponse result = new ApiResponse();
        result.id = en.getId();
        result.value = status;

        Map<String, Object> params = new HashMap<>();
        params.put("evaluation_id", (int) en.getId());
        if ("1".equals(status)) {
            params.put("like_status", 1);
        }else{
            params.put("like_status", 0);
        }

        int zanStatus = "1".equals(status) ? 1 : 0;
        // This is captured for the callback so it records the state that was sent, not whatever
        // the item holds when the reply arrives.
        final String zanStatuString = status;
        api.likeEvaluation(en.getId(), zanStatus).enqueue(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {

                // The local like state and count change only after the server accepts the change,
                // so a failed request leaves the item as it was.
                en.setIsRequesting(false);
                en.setIs_my_zan(zanStatuString);
                // A missing count is treated as zero likes, so the first successful like sets it
                // to "1".
                if (en.getZan_num() == null) {
                    en.setZan_num("1");
                } else {
                    // This assumes the count is a decimal string. For example, "7" becomes "8" on
                    // a like and "6" on an unlike.
                    int nums = Integer.parseInt(en.getZan_num());
                    int n = nums + ("1".equals(zanStatuString) ? 1 : -1);
                    en.setZan_num(n + "");
                }

                notifyObserver(true, "evaluation/zan", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                en.setIsRequesting(false);
                notifyObserver(false, "evaluation/zan", result);
            }
        });

    }

    // 申请注销
    public void applyLogout() {
        // An empty form map is sent, and observers get a null payload on both outcomes.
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
        // The plan, solution and course ids are echoed in the extras so each reply can be matched
        // to the course it was requested for.
        final ApiResponse result = new ApiResponse();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        // isAni is passed back as "refreshCatalog" so the observer can decide whether to redraw
        // the catalog.
        result.extras.putBoolean("refreshCatalog", isAni);
        result.extras.putString("askType", askType);
        api.getCourseChapter(planId, solutionId, courseId)
                .enqueue(new ApiCallback<CourseTrainAndChapterEn>() {

                    @Override
                    public void onFailure(Call<CourseTrainAndChapterEn> call, Throwable t, Response<CourseTrainAndChapterEn> response, int statusCode) {
                        // The status code goes in the extras so observers can react to specific
                        // HTTP failures when loading chapters.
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

        api.listHomeworkReviews(params).enqueue(new ApiCallback<ReviewListResult>() {
            @Override
            public void onFailure(Call<ReviewListResult> call, Throwable t, Response<ReviewListResult> response, int statusCode) {
                // As with the homework list, failure delivers the data field before it is ever
                // set, which is null.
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
}
