package app.remote;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.EnrollmentPage;
import com.jalvidor.base.common.entity.GenseeLiveRoom;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.StudyStatEn;
import com.jalvidor.base.ui.course.entity.CourseDynamicEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.ReviewSubmitEntity;
import com.jalvidor.base.ui.entity.ReviewSubmitResult;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.EnrollDetail;
import com.jalvidor.base.ui.entity.HomeworkSubmitEntity;
import com.jalvidor.base.ui.entity.TrainingCourse;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.teacher.TemporaryAssessEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.DateUtil;
import network.ApiCallback;
import network.RetrofitFactory;
import model.ApiResponse;
import config.ApiConfig;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Turns each remote call into an observer notification. The key passed to notifyObserver is the
 * endpoint path string, and the payload shape varies by method, so callers must match both the key
 * and the payload type that each method sends.
 */
public class RemoteDataManager extends BusinessManager {
    /**
     * A single Retrofit instance is kept as a field because both the API proxy below and the
     * error-body converter in appendQuestion come from it, so they share one base URL and one set
     * of converters.
     */
    private Retrofit retrofit = RetrofitFactory.create(ApiConfig.BASE_URL);
    /**
     * Depends on the retrofit field above, so the two field initializers must stay in this order.
     */
    private ElnApi api = retrofit.create(ElnApi.class);

    /**
     * 获取"新员工培训信息"
     */
    public void getNewStaffIndex() {
        // The wrapper is created before the call so the same instance reaches observers on success
        // and on failure. On failure its data field is never set.
        final ApiResponse<TaskEn> response = new ApiResponse<>();

        // The callback runs asynchronously, so this method returns before any observer is
        // notified.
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

        // The page size of 20 is fixed here, unlike loadMoreNewStaff, which takes the size from
        // the caller.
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
        // The topic ID travels back in the wrapper so observers can tell which topic a result
        // belongs to when several requests are in flight.
        response.id = topicID;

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
        response.id = topicID;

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

        // Page index and size are echoed in the bundle, so observers can tell a first page from a
        // later one without keeping their own state.
        response.bundle.putInt("index", page);
        response.bundle.putInt("size", pageSize);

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
        // The course ID is sent as a string under the key "course_id" in a form map, not as a path
        // or typed parameter.
        Map<String, String> params = new HashMap<>();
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
        // The three IDs are echoed back so observers can match the result to the course that was
        // requested. The page number is not echoed, so observers cannot tell pages apart from this
        // wrapper alone.
        response.bundle.putLong("planId", planID);
        response.bundle.putLong("solutionId", solutionID);
        response.bundle.putLong("courseId", courseID);

        api.listCourseScenes(planID, solutionID, courseID, page, 20).enqueue(new ApiCallback<List<CourseDynamicEn>>() {
            @Override
            public void onSuccess(Call<List<CourseDynamicEn>> call, Response<List<CourseDynamicEn>> res, int id) {
                response.data = res.body();
                // The notification key is the literal path template with its braces, not the
                // filled-in URL. Observers must register against exactly this string.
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
        // The wrapper id holds the tab index, not the user ID, so observers route the result to
        // the tab that asked for it.
        response.id = tabIndex;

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
        response.bundle.putLong("planId", planID);
        response.bundle.putLong("solutionId", solutionID);
        response.bundle.putLong("courseId", courseID);

        api.getCoursePractice(planID, solutionID, courseID).enqueue(new ApiCallback<StudyStatEn>() {
            @Override
            public void onSuccess(Call<StudyStatEn> call, Response<StudyStatEn> res, int id) {
                response.data = res.body();
                // This key is also the unexpanded path template. Only the success path notifies
                // here.
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/practice", response);
            }

            @Override
            public void onFailure(Call<StudyStatEn> call, Throwable throwable, Response<StudyStatEn> errorResponse, int id) {
            }
        });
    }

    public void setBestAnswer(long questionID, long id) {
        Map<String, String> params = new HashMap<>();
        // "id" carries the question and "answer_id" carries the chosen answer, which is the
        // method's second argument despite its generic name.
        params.put("id", "" + questionID);
        params.put("answer_id", "" + id);

        Call<SignInResult> call = api.setBestQuestion(params);

        final ApiResponse<SignInResult> response = new ApiResponse<>();
        response.id = questionID;
        // Both IDs are stored on the wrapper so observers can mark the right answer on the right
        // question.
        response.answerId = id;

        call.enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> res, int id) {
                response.data = res.body();
                notifyObserver(true, "question/set_best", response);
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable throwable, Response<SignInResult> errorResponse, int id) {
                // Failure sends true as well, so observers of this key cannot tell the two
                // outcomes apart by the flag alone.
                notifyObserver(true, "question/set_best", response);
            }
        });
    }

    public void searchAllStudy(String keyword) {
        final ApiResponse<CourseArrangement> response = new ApiResponse<>();

        // The bundle keeps the keyword exactly as the caller typed it. Only the request value
        // below is trimmed.
        response.bundle.putString("keyword", keyword);

        Map<String, String> params = new HashMap<>();
        // trim() throws NullPointerException if keyword is null, so callers must pass a non-null
        // keyword.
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
            // If encoding fails, kw keeps the raw keyword and the request still goes out with it.
            // URLEncoder.encode also throws NullPointerException on a null keyword.
            kw = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The bundle gets the raw keyword, not the encoded one, so observers see the same text the
        // user entered.
        response.bundle.putString("keyword", keyword);
        response.bundle.putString("type", type);
        // The bundle key is spelled "needShowFirstTab" even though the parameter name is spelled
        // differently. Observers must read the bundle key.
        response.bundle.putBoolean("needShowFirstTab", needShowFristTab);

        Map<String, String> params = new HashMap<>();
        // Trimming is applied to the already-encoded string. Encoding turns spaces into '+', so
        // this trim does not remove the user's leading or trailing spaces.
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
                // The payload is the bare question ID, a long, for both outcomes.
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
        params.put("question_id", Long.toString(questionID));
        params.put("content", content);

        api.appendQuestion(params).enqueue(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int id) {
                // The appended item is built on the client from the submitted content and the
                // current time, because the Void response carries no body to build it from.
                LGQuestionAddEn addEn = new LGQuestionAddEn();
                addEn.setContent(content);
                addEn.setCreate_time(DateUtil.getCurrentTime());
                // Payload layout is {questionID, added item, error}. NULL_VALUE fills the unused
                // slot, so observers always receive three elements.
                notifyObserver(true, "question/appendQuestion", new Object[]{questionID, addEn, NULL_VALUE});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable, Response<Void> errorResponse, int id) {
                // An error body exists only when the server answered, not on a network failure.
                // This check also guards against a null errorResponse.
                if (errorResponse != null && errorResponse.errorBody() != null) {
                    // Parse the server's error body so observers can show its message
                    Converter<ResponseBody, BlogCommentResponse> errorConverter = retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations());
                    BlogCommentResponse error = null;
                    try {
                        // If conversion throws, error stays null and the observer still gets a
                        // failure notification, with null in the third slot instead of NULL_VALUE.
                        error = errorConverter.convert(errorResponse.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "question/appendQuestion", new Object[]{questionID, NULL_VALUE, error});
                } else {
                    // Both the item slot and the error slot are NULL_VALUE when there is no error
                    // body to read.
                    notifyObserver(false, "question/appendQuestion", new Object[]{questionID, NULL_VALUE, NULL_VALUE});
                }
            }
        });
    }

    public void getQuestionList(final long paperId, final boolean refresh) {
        // The refresh flag is not sent to the server. It is only carried through to the observer
        // so the list knows whether to replace or append.
        api.listQuestions(paperId, 20).enqueue(new ApiCallback<List<LGProblemEn>>() {
            @Override
            public void onSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response, int id) {
                List<LGProblemEn> lgProblemEns = response.body();
                // Payload layout is {paperId, refresh, list}. On failure the list slot is
                // NULL_VALUE.
                notifyObserver(true, "question/list", new Object[]{paperId, refresh, lgProblemEns});
            }

            @Override
            public void onFailure(Call<List<LGProblemEn>> call, Throwable throwable, Response<List<LGProblemEn>> errorResponse, int id) {
                notifyObserver(false, "question/list", new Object[]{paperId, refresh, NULL_VALUE});
            }
        });
    }

    public void createLiveInspection(InspectionEn model) {
        api.createLiveInspection(model).enqueue(new ApiCallback<GenseeLiveRoom>() {
            @Override
            public void onSuccess(Call<GenseeLiveRoom> call, Response<GenseeLiveRoom> response, int id) {
                GenseeLiveRoom model = response.body();
                // Success sends the room body directly, not an ApiResponse wrapper. Failure sends
                // NULL_VALUE.
                notifyObserver(true, "live/inspection/create", response.body());
            }

            @Override
            public void onFailure(Call<GenseeLiveRoom> call, Throwable throwable, Response<GenseeLiveRoom> errorResponse, int id) {
                notifyObserver(false, "live/inspection/create", NULL_VALUE);
            }
        });
    }

    public void getOfflineTaskInfo(long taskCode) {
        final ApiResponse<TrainingCourse> response = new ApiResponse<>();

        api.getOfflineTaskInfo(taskCode).enqueue(new ApiCallback<TrainingCourse>() {
            @Override
            public void onSuccess(Call<TrainingCourse> call, Response<TrainingCourse> res, int id) {
                response.data = res.body();
                // Success sends the bare TrainingCourse, while failure sends the ApiResponse
                // wrapper. Observers must check the type before casting.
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
                // Success sends the bare result, while failure sends the wrapper, which has no
                // data set.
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
                // The key names homework_staff_task_id, but the path value sent is evaluationID.
                // The payload is the bare ApiResult on success and the wrapper on failure.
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
                // The payload type differs by outcome here too: the bare result on success, the
                // wrapper on failure.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/cancelBoutique", response.data);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable throwable, Response<ApiResult> errorResponse, int id) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/cancelBoutique", response);
            }
        });
    }

    public void addTemporaryStaffAssess(TemporaryAssessEn model) {
        final ApiResponse<Void> response = new ApiResponse<>();

        api.addTemporaryStaffAssess(model).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> res, int id) {
                // With Void, the body is always null, so the wrapper carries no data either way.
                // Only the flag matters.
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

        // trainId is captured by the inner class, which is allowed without final because it is
        // effectively final.
        api.getTrainingClassApply(trainId).enqueue(new ApiCallback<ActionResult>() {
            @Override
            public void onSuccess(Call<ActionResult> call, Response<ActionResult> response, int id) {
                ActionResult res = response.body();
                // Payload layout is {result, trainId}. On failure the first slot is NULL_VALUE.
                notifyObserver(true, "training_class/apply", new Object[]{res, trainId});
            }

            @Override
            public void onFailure(Call<ActionResult> call, Throwable throwable, Response<ActionResult> errorResponse, int id) {
                notifyObserver(false, "training_class/apply", new Object[]{NULL_VALUE, trainId});
            }
        });
    }

    /**
     * 取消报名
     */
    public void cancelTrainingApply(final String trainingClassId) {
        api.cancelTrainingApply(trainingClassId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int id) {
                // Only success notifies observers. Failure sends nothing.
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
                // Success sends the bare result.
                notifyObserver(true, "enroll-data/cancelEnroll", response.data);
            }

            @Override
            public void onFailure(Call<CancelEnrollResultEn> call, Throwable throwable, Response<CancelEnrollResultEn> errorResponse, int id) {
                // response.data is never assigned before a failure, so this always sends null as
                // the payload.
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
                notifyObserver(true, "enroll-data/detail", response.data);
            }

            @Override
            public void onFailure(Call<EnrollDetail> call, Throwable throwable, Response<EnrollDetail> errorResponse, int id) {
                // On failure the payload is always null, because data is only set in onSuccess.
                notifyObserver(false, "enroll-data/detail", response.data);
            }
        });
    }

    public void getEnrolledList(long trainingClassId, long courseId) {
        final ApiResponse<EnrollmentPage> response = new ApiResponse<>();

        api.listEnrolledData(trainingClassId, courseId).enqueue(new ApiCallback<EnrollmentPage>() {
            @Override
            public void onSuccess(Call<EnrollmentPage> call, Response<EnrollmentPage> res, int id) {
                response.data = res.body();
                notifyObserver(true, "enroll-data/enrolled-list", response.data);
            }

            @Override
            public void onFailure(Call<EnrollmentPage> call, Throwable throwable, Response<EnrollmentPage> errorResponse, int id) {
                // Same pattern as the other enroll-data calls: the bare page on success, null on
                // failure.
                notifyObserver(false, "enroll-data/enrolled-list", response.data);
            }
        });
    }

    public void getWaitEnrollList(long trainingClassId, long courseId) {
        final ApiResponse<EnrollmentPage> response = new ApiResponse<>();
        api.listWaitEnrollData(trainingClassId, courseId).enqueue(new ApiCallback<EnrollmentPage>() {
            @Override
            public void onSuccess(Call<EnrollmentPage> call, Response<EnrollmentPage> res, int id) {
                response.data = res.body();
                notifyObserver(true, "enroll-data/wait-enroll-list", response.data);
            }

            @Override
            public void onFailure(Call<EnrollmentPage> call, Throwable throwable, Response<EnrollmentPage> errorResponse, int id) {
                // The payload is null here for the same reason: data is only set in onSuccess.
                notifyObserver(false, "enroll-data/wait-enroll-list", response.data);
            }
        });
    }
}
