package app.remote;
import com.jalvidor.base.common.entity.CourseContent;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.LoginResponseEn;
import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.common.entity.UserSummary2;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.CommentPageEn;
import com.jalvidor.base.common.entity.SchemaEn;
import com.jalvidor.base.common.entity.ClassificationRankEntity;
import com.jalvidor.base.ui.activity.CoursePracticeWebActivity;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.FaceCollectResult;
import com.jalvidor.base.ui.entity.FinishLearnMonth;
import com.jalvidor.base.ui.entity.SubmitExerciseRequest;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import config.ApiConfig;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

// Remote data manager: posts and loads course scenes, evaluations, topics, rankings,
// Q&A answers and navigation lists, and hands each result to the observers.
public class RemoteDataManager extends BusinessManager {
    /**
     * One Retrofit client and API proxy are created per manager instance, both bound to
     * ApiConfig.baseUrl at construction time.
     */
    private Retrofit retrofit = http.RetrofitFactory.getRetrofit(ApiConfig.baseUrl);
    private ElnApi api = retrofit.create(ElnApi.class);

    /**
     * This field is never read or written by the methods in this class.
     */
    private UnreadCountEn cache = null;

    //提交课程场景
    public void postCourseScene(long planId, long solutionId, long courseId, CourseContent courseContent) {
        final model.ApiResponse response = new model.ApiResponse();
        response.params.putLong("planId", planId);
        response.params.putLong("solutionId", solutionId);
        response.params.putLong("courseId", courseId);
        // courseContent must not be null; its content field is read before the request is built.
        response.params.putString("content", courseContent.content);
        Call<UserStudyStats> call = api.submitCourseScene(planId, solutionId, courseId, courseContent);
        call.enqueue(new http.ApiCallback<UserStudyStats>() {
            @Override
            public void onFailure(Call<UserStudyStats> call, Throwable t, Response<UserStudyStats> response2, int code) {

            }

            @Override
            public void onSuccess(Call<UserStudyStats> call, Response<UserStudyStats> response2, int code) {
                UserStudyStats userStudyStats = response2.body();
                //判断奖励是否为0
                if (userStudyStats != null && userStudyStats.pass_state == 2
                        && userStudyStats.coin == 0 && userStudyStats.exp == 0 && userStudyStats.rank == 0) {
                    FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0");
                }
                // Observers receive the echoed planId, solutionId, courseId and content in params
                // together with the stats. Failures send no event at all, so callers waiting on
                // ACT_POST_COURSE_SCENE get nothing on error.
                response.data = userStudyStats;
                notifyObserver(true, "ACT_POST_COURSE_SCENE", response);
            }
        });
    }

    //取消退出登录
    public void cancelLogout() {
        Call<Void> call = api.logoutCancel(new HashMap<>());
        call.enqueue(new http.ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                // Both outcomes carry null data; only the success flag tells them apart.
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
        final model.ApiResponse response = new model.ApiResponse();
        // index and size are echoed in param1 and param2 so the reply-list listener can tell which
        // page a result belongs to. On failure the same object is sent with data left unset.
        response.param1 = index;
        response.param2 = size;
        Map<String, Integer> params = new HashMap<>();
        params.put("index", index);
        params.put("size", size);
        // evaluationId must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException here, before any request is queued, for null, empty or non-numeric
        // ids, or for values beyond the int range.
        params.put("evaluation_id", Integer.parseInt(evaluationId));
        Call<CommentPageEn> call = api.listEvaluationReplies(params);
        call.enqueue(new http.ApiCallback<CommentPageEn>() {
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
        Map<String, String> params = new HashMap<>();
        params.put("dept_id", deptId);
        params.put("rankType", rankType);
        Call<RankEn> call = api.getTopRankWithMe(params);
        call.enqueue(new http.ApiCallback<RankEn>() {
            @Override
            public void onFailure(Call<RankEn> call, Throwable t, Response<RankEn> response2, int code) {
                // The rank lookups send NULL_2 on failure and the raw body, possibly null, on
                // success.
                notifyObserver(false, "training/rank/top-rank-with-me", BusinessManager.NULL_2);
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
        final model.ApiResponse response = new model.ApiResponse();
        // The classification id is echoed so listeners can discard results for a category no
        // longer shown.
        response.param1 = classificationId;
        Call<List<TopicGroupBrief>> call = api.listSimpleTopicGroups(classificationId, pageNo);
        call.enqueue(new http.ApiCallback<List<TopicGroupBrief>>() {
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
        final model.ApiResponse response = new model.ApiResponse();
        Call<CancelEnrollResultEn> call = api.submitEnrollData(submitExerciseRequest);
        call.enqueue(new http.ApiCallback<CancelEnrollResultEn>() {
            @Override
            public void onFailure(Call<CancelEnrollResultEn> call, Throwable t, Response<CancelEnrollResultEn> response2, int code) {
                // response.data is never assigned before a failure, so the failure event always
                // carries null.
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
        // Answers are fetched 20 per page; pageNo selects the page.
        Call<List<LGAnswerEn>> call = api.listQaAnswers(questionId, pageNo, 20);
        call.enqueue(new http.ApiCallback<List<LGAnswerEn>>() {
            @Override
            public void onFailure(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response2, int code) {
                notifyObserver(false, "qa/answer/list", new Object[]{questionId, pageNo, NULL_2});
            }

            @Override
            public void onSuccess(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response2, int code) {
                List<LGAnswerEn> LGAnswerEn = response2.body();
                // A null list body becomes NULL_2, the same marker the failure event uses. The
                // question id and page number are echoed first so pages can be placed.
                notifyObserver(true, "qa/answer/list", new Object[]{questionId, pageNo, LGAnswerEn == null ? NULL_2 : LGAnswerEn});
            }
        });


    }

    //课程详细信息
    public void getCourseInfo(long planId, long solutionId, long courseId) {
        final model.ApiResponse response = new model.ApiResponse();
        // The ids are echoed so the listener can tell which course the info belongs to.
        response.params.putLong("planId", planId);
        response.params.putLong("solutionId", solutionId);
        response.params.putLong("courseId", courseId);
        Call<CourseInfoEn> call = api.getCourseInfo(planId, solutionId, courseId);
        call.enqueue(new http.ApiCallback<CourseInfoEn>() {
            @Override
            public void onFailure(Call<CourseInfoEn> call, Throwable t, Response<CourseInfoEn> response2, int code) {
                // The HTTP status code is added to params only on failure, so listeners can react
                // to specific codes. On success the key is absent.
                response.params.putInt("statusCode", code);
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
        call.enqueue(new http.ApiCallback<List<TaskEn>>() {

            @Override
            public void onSuccess(Call<List<TaskEn>> call, Response<List<TaskEn>> response2, int code) {
                List<TaskEn> task = response2.body();
                notifyObserver(true, "myTask/list-top", task);
            }

            @Override
            public void onFailure(Call<List<TaskEn>> call, Throwable t, Response<List<TaskEn>> response2, int code) {
                // The top tasks are requested with a fixed size of 20 after the given total.
                // Failure reports NULL_2; success passes the body as is.
                notifyObserver(false, "myTask/list-top", BusinessManager.NULL_2);
            }
        });
    }

    //获取话题详细信息
    public void getTopicInfo(long topicId) {
        final model.ApiResponse response = new model.ApiResponse();
        // The topic id is echoed so the result can be matched to the topic that was requested.
        response.param1 = topicId;
        Call<TopicEn> call = api.getTopicInfo(topicId);
        call.enqueue(new http.ApiCallback<TopicEn>() {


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
        Map params = new HashMap<String, String>();
        params.put("biz_id", id);
        params.put("type_code", type);
        params.put("index", index);
        params.put("size", count);
        params.put("quality_type", "" + qualityType);
        Call<List<CourseEvaluateEn>> call = api.searchEvaluations(params);
        call.enqueue(new http.ApiCallback<List<CourseEvaluateEn>>() {

            @Override
            public void onSuccess(Call<List<CourseEvaluateEn>> call, Response<List<CourseEvaluateEn>> response2, int code) {
                List<CourseEvaluateEn> list = response2.body();
                // The "evaluation/listlow" key is used only when exactly one low-quality review
                // (quality type 2) is asked for from index "1" with size "1". Every other
                // combination, and every failure, goes to "evaluation/list", so observers of the
                // single low review never see a failure event.
                if ((qualityType == 2) && "1".equals(index) && "1".equals(count)) {//仅仅查询一条差评的情况
                    notifyObserver(true, "evaluation/listlow", list);
                } else {
                    notifyObserver(true, "evaluation/list", list);
                }
            }

            @Override
            public void onFailure(Call<List<CourseEvaluateEn>> call, Throwable t, Response<List<CourseEvaluateEn>> response2, int code) {
                notifyObserver(false, "evaluation/list", BusinessManager.NULL_2);
            }
        });
    }

    public void getNewQuestions() {
        Call<QaMessage> call = api.listNewQuestions();
        call.enqueue(new http.ApiCallback<QaMessage>() {

            @Override
            public void onSuccess(Call<QaMessage> call, Response<QaMessage> response2, int code) {
                QaMessage qaMessage = response2.body();
                // The body is passed through as is, so a null body reaches observers as null, not
                // NULL_2.
                notifyObserver(true, "question/newAll", qaMessage);
            }

            @Override
            public void onFailure(Call<QaMessage> call, Throwable t, Response<QaMessage> response2, int code) {
                notifyObserver(false, "question/newAll", NULL_2);
            }
        });
    }

    //下载课程
    public void downloadCourse(long planId, long solutionId, long courseId) {
        String url = ApiConfig.baseUrl;
        String.format("plan/{planID}/solution/{solutionID}/course/{courseID}/download", planId, solutionId, courseId);
        final model.ApiResponse response = new model.ApiResponse();
        // The three ids are echoed in params for both outcomes, so listeners can match the
        // download to a course.
        response.params.putLong("planId", planId);
        response.params.putLong("solutionId", solutionId);
        response.params.putLong("courseId", courseId);
        Call<ResponseBody> call = api.downloadCourse(planId, solutionId, courseId);
        call = api.downloadCourse(planId, solutionId, courseId);
        call.enqueue(new http.ApiCallback<ResponseBody>() {

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response2, int code) {
                // If the body is null, the string() call below throws NullPointerException, which
                // the IOException handler does not catch.
                ResponseBody responseBody = response2.body();
                String result;
                try {
                    // The whole body is read into memory as a string. An IOException yields an
                    // empty string, and observers still get a success event.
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
        Call<RankEn> call = api.getMyTaskRankWithMe(params);
        call.enqueue(new http.ApiCallback<RankEn>() {
            @Override
            public void onFailure(Call<RankEn> call, Throwable t, Response<RankEn> response2, int code) {
                notifyObserver(false, "training/rank/my-task-rank-with-me", BusinessManager.NULL_2);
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
        final model.ApiResponse response = new model.ApiResponse();
        // The topic id and page are echoed. Like users are fetched 20 per page.
        response.param1 = topic_id;
        response.param2 = pageNo;
        Call<List<UserSummary2>> call = api.getTopicLikeUsers(topic_id, pageNo, 20);
        call.enqueue(new http.ApiCallback<List<UserSummary2>>() {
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
        call.enqueue(new http.ApiCallback<UserScore2>() {

            @Override
            public void onSuccess(Call<UserScore2> call, Response<UserScore2> response2, int code) {
                UserScore2 userScore = response2.body();
                // The success event carries the score from the body plus the evaluation's biz_id
                // and type_code, in the same order as the failure event.
                notifyObserver(true, "evaluation/add", new Object[]{userScore, evaluateEn.biz_id, evaluateEn.type_code});
            }

            @Override
            public void onFailure(Call<UserScore2> call, Throwable t, Response<UserScore2> response2, int code) {
                // The failure event always carries three elements: the reasons, the biz_id and the
                // type_code of the submitted evaluation, so listeners can match it to the item
                // they sent.
                String[] reason = null;
                try {
                    // errorBody() is read only when a Response exists. Transport failures arrive
                    // with a null response, and reason then stays null.
                    if (response2 != null) {
                        String errorBody = response2.errorBody().string();
                        JSONObject errorJSON = new JSONObject(errorBody);
                        int errorCode = errorJSON.getInt("errorCode");
                        // Only error code 10 carries a JSON string array in "data". For any other
                        // code, a missing body or a parse error, reason stays null and observers
                        // still get the failure event, with a null first element.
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
        String str = "";
        try {
            // The query is wrapped in '#' on both sides and then URL-encoded. For example, "java"
            // is sent as "%23java%23". If encoding throws, an empty string is sent instead of the
            // query.
            str = URLEncoder.encode("#" + content + "#", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Call<List<LGProblemEn>> call = api.searchQaCourses(str, planID, 20);
        call.enqueue(new http.ApiCallback<List<LGProblemEn>>() {

            @Override
            public void onSuccess(Call<List<LGProblemEn>> call, Response<List<LGProblemEn>> response2, int code) {
                List<LGProblemEn> LGProblemEn = response2.body();
                // A null body is replaced with NULL_2, so observers can tell "no result" apart by
                // identity, both here and on failure. The plan id and raw content are echoed so
                // results can be matched to the search that produced them.
                notifyObserver(true, "qa/search/course", new Object[]{planID, content, LGProblemEn == null ? NULL_2 : LGProblemEn});
            }

            @Override
            public void onFailure(Call<List<LGProblemEn>> call, Throwable t, Response<List<LGProblemEn>> response2, int code) {
                notifyObserver(false, "qa/search/course", new Object[]{planID, content, NULL_2});
            }
        });
    }

    public void getViewHistory(final int pageNo) {
        Call<List<CourseHistoryEn>> call = api.listViewHistory(pageNo, 20);
        call.enqueue(new http.ApiCallback<List<CourseHistoryEn>>() {

            @Override
            public void onSuccess(Call<List<CourseHistoryEn>> call, Response<List<CourseHistoryEn>> response2, int code) {
                List<CourseHistoryEn> study_historyEns = response2.body();
                // On success, a null list becomes NULL_2. The failure event carries only a
                // one-element array holding pageNo, so listeners must check the array length
                // before reading a second element.
                notifyObserver(true, "viewhistory/list", new Object[]{pageNo, study_historyEns == null ? NULL_2 : study_historyEns});
            }

            @Override
            public void onFailure(Call<List<CourseHistoryEn>> call, Throwable t, Response<List<CourseHistoryEn>> response2, int code) {
                notifyObserver(false, "viewhistory/list", new Object[]{pageNo});
            }
        });
    }

    //获取分类导航列表
    public void getNavigationList() {
        final model.ApiResponse response = new model.ApiResponse();
        Call<List<NavigationEntry>> call = api.getNavigationList();
        call.enqueue(new http.ApiCallback<List<NavigationEntry>>() {
            @Override
            public void onFailure(Call<List<NavigationEntry>> call, Throwable t, Response<List<NavigationEntry>> response2, int code) {
                notifyObserver(false, "classification/navigation_list", response);
            }

            @Override
            public void onSuccess(Call<List<NavigationEntry>> call, Response<List<NavigationEntry>> response2, int code) {
                // The navigation list is wrapped in an ApiResponse on both outcomes; on failure
                // data stays unset.
                response.data = response2.body();
                notifyObserver(true, "classification/navigation_list", response);
            }
        });
    }

    //获取话题列表
    public void getTopicInfoByPage(long classificationId, long pageNo) {
        final model.ApiResponse response = new model.ApiResponse();
        // The classification id and page are echoed so a late page can be ignored. Topics are
        // fetched 20 per page.
        response.param1 = classificationId;
        response.param2 = pageNo;
        Call<List<TopicEn>> call = api.getTopicInfoByPage(classificationId, pageNo, 20);
        call.enqueue(new http.ApiCallback<List<TopicEn>>() {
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
        final model.ApiResponse response = new model.ApiResponse();
        Call<Void> call = api.submitFaceCollectStandard(data);
        call.enqueue(new http.ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response2, int code) {
                notifyObserver(false, "face_collect/standard", response);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response2, int code) {
                // The body type is Void, so data is always null on success and only the flag
                // carries meaning.
                response.data = response2.body();
                notifyObserver(true, "face_collect/standard", response);
            }
        });
    }

    //获取搜索提示
    public void getTopSearchWords() {
        Call<List<String>> call = api.listQaSearchTopWords();
        call.enqueue(new http.ApiCallback<List<String>>() {

            @Override
            public void onSuccess(Call<List<String>> call, Response<List<String>> response2, int code) {
                List<String> strings = response2.body();
                // A null body is passed through as null. Only the failure event uses NULL_2.
                notifyObserver(true, "qa/search/top", strings);
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t, Response<List<String>> response2, int code) {
                notifyObserver(false, "qa/search/top", NULL_2);
            }
        });
    }

    //已学习的课程
    public void getLearnedCourses(final int pageNo) {
        Call<List<FinishLearnMonth>> call = api.listLearnedCourses(pageNo, 20);
        call.enqueue(new http.ApiCallback<List<FinishLearnMonth>>() {

            @Override
            public void onSuccess(Call<List<FinishLearnMonth>> call, Response<List<FinishLearnMonth>> response2, int code) {
                List<FinishLearnMonth> finishLearnMonths = response2.body();
                // Unlike the other paged lists, a null body is passed through as null here, not
                // NULL_2. The failure event carries only the page number.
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
        final model.ApiResponse response = new model.ApiResponse();
        Call<ClassificationRankEntity> call = api.getNewNavigationList();
        call.enqueue(new http.ApiCallback<ClassificationRankEntity>() {
            @Override
            public void onFailure(Call<ClassificationRankEntity> call, Throwable t, Response<ClassificationRankEntity> response2, int code) {
                // Failure sends NULL_2 rather than the wrapper object, matching how success sends
                // the bare body and not the ApiResponse.
                notifyObserver(false, "classification/new_navigation_list", NULL_2);
            }

            @Override
            public void onSuccess(Call<ClassificationRankEntity> call, Response<ClassificationRankEntity> response2, int code) {
                response.data = response2.body();
                notifyObserver(true, "classification/new_navigation_list", response.data);
            }
        });
    }

    public void getTopicInfoByScreen(long classificationId, long pageNo, String time) {
        final model.ApiResponse response = new model.ApiResponse();
        // The classification, page and time filter are all echoed so listeners can drop results
        // for an old filter. Topics are fetched 20 per page.
        response.param1 = classificationId;
        response.param2 = pageNo;
        response.param3 = time;
        Call<List<TopicEn>> call = api.getTopicInfoByScreen(classificationId, pageNo, 20, time);
        call.enqueue(new http.ApiCallback<List<TopicEn>>() {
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
        final model.ApiResponse response = new model.ApiResponse();
        Map params = new HashMap<String, String>();
        // This fixed "belong" value is the only parameter sent with the token request.
        params.put("belong", "fujian");
        Call<LoginResponseEn> call = api.getSupervisionToken(params);
        call.enqueue(new http.ApiCallback<LoginResponseEn>() {
            @Override
            public void onFailure(Call<LoginResponseEn> call, Throwable t, Response<LoginResponseEn> response2, int code) {
                notifyObserver(false, "human-society/supervision/token", null);
            }

            @Override
            public void onSuccess(Call<LoginResponseEn> call, Response<LoginResponseEn> response2, int code) {
                // The token response is tagged with the caller's mode before it is sent. If the
                // body is null, the cast succeeds but the field write throws NullPointerException.
                // Failure sends null data.
                response.data = response2.body();
                ((LoginResponseEn) response.data).type = mode;
                notifyObserver(true, "human-society/supervision/token", response.data);
            }
        });
    }


    //提交问题悬赏信息
    public void submitBounty(long questionID, long answerID) {
        Map map = new HashMap<String, String>();
        map.put("id", questionID + "");
        map.put("answer_id", answerID + "");
        Call<SignInResult> call = api.submitQuestionBounty(map);
        final model.ApiResponse response = new model.ApiResponse();
        // The question and answer ids are echoed in param1 and param2 so the listener can find the
        // answer that was rewarded.
        response.param1 = questionID;
        response.param2 = answerID;
        call.enqueue(new http.ApiCallback<SignInResult>() {
            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response2, int code) {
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
        call.enqueue(new http.ApiCallback<SchemaEn>() {
            @Override
            public void onFailure(Call<SchemaEn> call, Throwable t, Response<SchemaEn> response2, int code) {
                // The failure event keeps the success layout — result first, then planId and
                // courseId — with NULL_2 in the result position.
                notifyObserver(false, "plan/{planID}/course/{courseID}/schema", new Object[]{NULL_2, planId, courseId});
            }

            @Override
            public void onSuccess(Call<SchemaEn> call, Response<SchemaEn> response2, int code) {
                SchemaEn schemaEn = response2.body();
                notifyObserver(true, "plan/{planID}/course/{courseID}/schema", new Object[]{schemaEn, planId, courseId});
            }
        });
    }

}
