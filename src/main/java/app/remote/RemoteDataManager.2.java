package app.remote;

import com.jalvidor.base.common.entity.QuestionReceiversEn;
import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.PhotoListEn;
import com.jalvidor.base.common.entity.RankConfig;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.ExceptionEntity;
import net.ApiCallback;
import config.ApiConfig;
import model.ApiResponse;
import model.BaseEntity;
import net.RetrofitFactory;
import com.jalvidor.base.ui.activity.CourseMemoryDetailActivity;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.entity.MagazineEn;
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
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Bridges Retrofit calls to observers. Every method enqueues one request and reports its outcome
 * through notifyObserver under a fixed key string, with true on success and false on failure.
 * Listeners match on that exact string, so a key can't be renamed on one side only.
 */
public class RemoteDataManager extends BusinessManager {

    /**
     * The Retrofit instance is kept as a field, not just used to build the api. The failure
     * handlers in loadTaskDetail and addPreventCheat reuse its converters to parse error bodies.
     */
    private Retrofit retrofit = RetrofitFactory.create(ApiConfig.BASE_URL);
    private ApiService api = retrofit.create(ApiService.class);

    public void loadStaffTasks(int assessment_type) {
        // The second argument is always 10 here. Callers choose only the assessment type.
        api.listStaffTaskAssess(assessment_type, 10L).enqueue(new ApiCallback<List<StaffTaskEn>>() {
            @Override
            public void onSuccess(Call<List<StaffTaskEn>> call, Response<List<StaffTaskEn>> response, int requestId) {
                List<StaffTaskEn> staffs = response.body();
                notifyObserver(true, "plan/task/assess/staff/get-staff-task-list", staffs);
            }

            @Override
            public void onFailure(Call<List<StaffTaskEn>> call, Throwable t, Response<List<StaffTaskEn>> response, int requestId) {
                // On failure observers get NULL_2, not the empty list or the partial response, so
                // they must handle that value instead of a List.
                notifyObserver(false, "plan/task/assess/staff/get-staff-task-list", NULL_2);
            }
        });
    }

    /**
     * Observers get the same ApiResponse on success and on failure. Its params carry planId,
     * courseId and like, so a listener can tell which course the result belongs to.
     */
    public void likeCourse(boolean liked, long plan_id, long course_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.params.putLong("planId", plan_id);
        data.params.putLong("courseId", course_id);
        data.params.putBoolean("like", liked);
        // The request body holds only is_like. The ids travel as path arguments.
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

    /**
     * A Void call has no body, so data.data stays null in practice. Observers should treat this
     * event as a success or failure signal only.
     */
    public void updateTrainClassPhoto(PhotoListEn json) {
        ApiResponse<Object> data = new ApiResponse<>();
        api.updateTrainClassPhoto(json).enqueue(new ApiCallback<Void>() {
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


    /**
     * On failure the same ApiResponse is sent with data.data unset, so observers see null data
     * rather than a stale form.
     */
    public void loadFieldInfo(String fields) {
        ApiResponse<Object> data = new ApiResponse<>();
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

    /**
     * Both outcomes report the magazine id, so a listener can find the item to update even when
     * the request fails.
     */
    public void addMagazineFavor(long magazine_id) {
        api.addMagazineFavor(magazine_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                notifyObserver(true, "magazine/favor/add", magazine_id);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "magazine/favor/add", magazine_id);
            }
        });
    }

    /**
     * data is filled but never sent. Observers get the raw list on success and NULL_2 on failure.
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
                notifyObserver(false, "plan/task/assess/staff/list", NULL_2);
            }
        });
    }

    /**
     * Shares its payload shape with loadRankRoute but uses a different key. A page listener must
     * subscribe to the key for the ranking it shows.
     */
    public void loadRankPlan(String deptCode, int index, int size) {
        ApiResponse<Object> data = new ApiResponse<>();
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

    /**
     * The map keys are easy to swap. user_id gets tutor_id and create_by gets apprentice_id, and
     * the server reads these exact names.
     */
    public void removeApprenticeship(String tutor_id, String apprentice_id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", tutor_id);
        map.put("create_by", apprentice_id);

        api.removeApprenticeship(map).enqueue(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(Call<BaseEntity> call, Response<BaseEntity> response, int requestId) {
                BaseEntity entity = response.body();
                notifyObserver(true, "teaching/apprenticeship/remove", entity);
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t, Response<BaseEntity> response, int requestId) {
                // Failure sends NULL_2 instead of any BaseEntity parsed from the error response.
                notifyObserver(false, "teaching/apprenticeship/remove", NULL_2);
            }
        });
    }

    public void addQuestionFollow(long question_id) {
        api.followQuestion(question_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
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
                notifyObserver(true, "magazine/favor/cancel", magazine_id);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "magazine/favor/cancel", magazine_id);
            }
        });
    }

    /**
     * Observers always receive a three-element array of task_id, then the body or an
     * ExceptionEntity, then a boolean. The middle element's type depends on the success flag.
     */
    public void loadTaskDetail(String task_id) {
        api.getMyTaskDetail(task_id).enqueue(new ApiCallback<TaskDetailEn>() {
            @Override
            public void onSuccess(Call<TaskDetailEn> call, Response<TaskDetailEn> response, int requestId) {
                TaskDetailEn taskDetail = response.body();
                notifyObserver(true, "myTask/detail", new Object[]{task_id, taskDetail, false});
            }

            @Override
            public void onFailure(Call<TaskDetailEn> call, Throwable t, Response<TaskDetailEn> response, int requestId) {
                // isTip compares requestId, not an HTTP status, with 400. It holds only if
                // ApiCallback puts a status-like code in requestId.
                boolean isTip = 400 == requestId;
                // This starts as an empty ExceptionEntity, so observers never get null here. When
                // there is no response, or parsing throws, they get an entity with no fields set.
                ExceptionEntity exception = new ExceptionEntity();
                if (response != null) {
                    try {
                        // Uses the shared Retrofit converter so error bodies are parsed the same
                        // way as normal bodies.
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

    /**
     * params records all four ids because the response doesn't echo them. Listeners need them to
     * find the chapter node to update.
     */
    public void markChapterNodeRead(long plan_id, long solution_id, long course_id, long chapter_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.params.putLong("planId", plan_id);
        data.params.putLong("solutionId", solution_id);
        data.params.putLong("courseId", course_id);
        data.params.putLong("nodeId", chapter_id);
        // Capacity 1 fits the one has_read entry.
        Map<String, Boolean> map = new HashMap<>(1);
        map.put("has_read", true);
        api.updateChapterNode(plan_id, solution_id, course_id, chapter_id, map).enqueue(new ApiCallback<ChapterReadEn>() {
            @Override
            public void onSuccess(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int requestId) {
                ChapterReadEn read = response.body();
                if (read != null) {
                    // This is only a diagnostic log. It fires when pass_state is 2 and coin, exp
                    // and rank are all 0, and the result is still delivered unchanged.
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
        data.params.putString("plan", plan_id);
        data.params.putString("solution", solutionId);
        data.params.putString("exam", exam_id);
        Map<String, String> map = new HashMap<>(1);
        map.put("deviceId", deviceId);

        // ApiCallback is built with false here, unlike the other calls. Whatever that flag
        // controls differs for this request.
        api.addPreventCheat(plan_id, solutionId, exam_id, map).enqueue(new ApiCallback<ExamRequest>(false) {
            @Override
            public void onSuccess(Call<ExamRequest> call, Response<ExamRequest> response, int requestId) {
                ExamRequest examRequest = response.body();
                data.data = examRequest;
                notifyObserver(true, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat", data);
            }

            @Override
            public void onFailure(Call<ExamRequest> call, Throwable t, Response<ExamRequest> response, int requestId) {
                // failData is a new object because params must be repeated on the failure path. If
                // converting the error body throws, params stay empty and data stays null.
                ApiResponse<Object> failData = new ApiResponse<>();
                try {
                    ResultResponse resultResponse = null;
                    if (response != null) {
                        // When response is null, for example on a network error, resultResponse
                        // stays null but params are still filled.
                        resultResponse = (ResultResponse) retrofit.responseBodyConverter(ResultResponse.class, ResultResponse.class.getAnnotations()).convert(response.errorBody());
                    }
                    failData.params.putString("plan", plan_id);
                    failData.params.putString("solution", solutionId);
                    failData.params.putString("exam", exam_id);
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
                notifyObserver(true, "magazine/list", magazines);
            }

            @Override
            public void onFailure(Call<List<MagazineEn>> call, Throwable t, Response<List<MagazineEn>> response, int requestId) {
                notifyObserver(false, "magazine/list", NULL_2);
            }
        });

    }


    public void loadMyTaskRank(String deptId, String taskId, int index, int size) {
        // index and size are sent as strings because the map is typed String to String. For
        // example, index 1 and size 20 become "1" and "20".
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
                notifyObserver(false, "training/rank/my-task-rank", NULL_2);
            }
        });
    }

    public void addQuestionInvitee(QuestionReceiversEn questionReceiversEn) {
        // The body must hold a "cnt" entry. If the body or the key is missing, unboxing into int
        // throws inside onSuccess.
        api.addQuestionInvitee(questionReceiversEn).enqueue(new ApiCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response, int requestId) {
                Map<String, Integer> responseMap = response.body();
                int cnt = responseMap.get("cnt");
                notifyObserver(true, "question/addInvitee", cnt);
            }

            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable t, Response<Map<String, Integer>> response, int requestId) {
                // On failure observers get 0 and no error detail, so a zero count can't be told
                // apart from a failure by the payload alone.
                notifyObserver(false, "question/addInvitee", 0);
            }
        });
    }

    /**
     * The toggle rides in the body as is_arranged. Both outcomes report {plan_id, course_id} as a
     * two-element array.
     */
    public void arrangeCourse(long plan_id, long course_id, boolean toArrange) {
        Map<String, Boolean> map = new HashMap<>(1);
        map.put("is_arranged", toArrange);
        api.updateCoursePlan(plan_id, course_id, map).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestId) {
                notifyObserver(true, "plan/{planID}/course/{courseID}", new Object[]{plan_id, course_id});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "plan/{planID}/course/{courseID}", new Object[]{plan_id, course_id});
            }
        });
    }

    /**
     * features and index are not read from the response. They are copied onto the returned rule so
     * listeners can match it to the item that asked, for example pos 3 for the fourth element.
     */
    public void addRewardLog(long userId, long tenantId, long appId, int taskType, String features, int index) {
        api.addRewardLog(userId, tenantId, appId, taskType, features).enqueue(new ApiCallback<GoldLimitRule>() {
            @Override
            public void onSuccess(Call<GoldLimitRule> call, Response<GoldLimitRule> response, int requestId) {
                // A null body throws when the fields are assigned below.
                GoldLimitRule rule = response.body();
                rule.type = features;
                rule.pos = index;
                notifyObserver(true, "addReward/addRewardLog", rule);
            }

            @Override
            public void onFailure(Call<GoldLimitRule> call, Throwable t, Response<GoldLimitRule> response, int requestId) {
                notifyObserver(false, "addReward/addRewardLog", NULL_2);
            }
        });
    }

    /**
     * The local is named response but holds the payload. The Retrofit response is named res in
     * both callbacks.
     */
    public void loadStudyRouteConfig() {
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
                notifyObserver(true, "training/rank/rank-config-info", rankConfig);
            }

            @Override
            public void onFailure(Call<RankConfig> call, Throwable t, Response<RankConfig> response, int requestId) {
                notifyObserver(false, "training/rank/rank-config-info", NULL_2);
            }
        });
    }

    /**
     * Void response, so data.data is always null on success. Only the success flag matters.
     */
    public void addTeachingEvaluate(TaskAssessResult map) {
        ApiResponse<Object> data = new ApiResponse<>();
        api.addTeachingEvaluate(map).enqueue(new ApiCallback<Void>() {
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

    /**
     * The plan object goes in the body under completed_in_plan. The ids go in params for
     * listeners.
     */
    public void completeCourse(long plan_id, long solutionId, long course_id, Plan plan) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.params.putLong("planId", plan_id);
        data.params.putLong("solutionId", solutionId);
        data.params.putLong("courseId", course_id);
        Map<String, Plan> map = new HashMap<>(1);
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
     * Success wraps the body in ApiResponse, but failure sends NULL_2. Listeners must check the
     * flag before casting.
     */
    public void loadStudyCertificate(Long startTime, Long endTime) {
        ApiResponse<Object> data = new ApiResponse<>();
        api.getStudyCertificateTemp(startTime, endTime).enqueue(new ApiCallback<CertificateResponse>() {
            @Override
            public void onSuccess(Call<CertificateResponse> call, Response<CertificateResponse> response, int requestId) {
                CertificateResponse certificate = response.body();
                data.data = certificate;
                notifyObserver(true, "study-certificate/temp", data);
            }

            @Override
            public void onFailure(Call<CertificateResponse> call, Throwable t, Response<CertificateResponse> response, int requestId) {
                notifyObserver(false, "study-certificate/temp", NULL_2);
            }
        });
    }

    /**
     * Despite the name agree, this calls getMemberAgree. The FlagEn body is passed on as
     * data.data.
     */
    public void agreeMemberClub() {
        ApiResponse<Object> data = new ApiResponse<>();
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
     * data gets tutor_id but is never sent. Observers get the bare TutorUserEn, or NULL_2 on
     * failure.
     */
    public void loadTutorUser(String tutor_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.params.putString("tutor_id", tutor_id);
        api.getTutorUser(tutor_id).enqueue(new ApiCallback<TutorUserEn>() {
            @Override
            public void onSuccess(Call<TutorUserEn> call, Response<TutorUserEn> response, int requestId) {
                TutorUserEn tutorUserEn = response.body();
                notifyObserver(true, "teaching/apprenticeship/{tutor_id}", tutorUserEn);
            }

            @Override
            public void onFailure(Call<TutorUserEn> call, Throwable t, Response<TutorUserEn> response, int requestId) {
                notifyObserver(false, "teaching/apprenticeship/{tutor_id}", NULL_2);
            }
        });
    }

    /**
     * The same params-only ApiResponse goes out on both outcomes. It exists only to tell listeners
     * which quiz was affected.
     */
    public void optimizeExercise(String plan_id, String solutionId, String exam_id) {
        ApiResponse<Object> data = new ApiResponse<>();
        data.params.putString("plan", plan_id);
        data.params.putString("solution", solutionId);
        data.params.putString("exam", exam_id);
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

    /**
     * Unlike markChapterNodeRead, the zero check here ignores pass_state.
     */
    public void putCourseMemory(long plan_id, long course_id) {
        Map<String, Boolean> map = new HashMap<>(1);
        map.put("is_read", true);
        api.updateCourseSchema(plan_id, course_id, map).enqueue(new ApiCallback<ChapterReadEn>() {
            @Override
            public void onSuccess(Call<ChapterReadEn> call, Response<ChapterReadEn> response, int requestId) {
                ChapterReadEn read = response.body();
                if (read != null) {
                    if (read.coin == 0 && read.exp == 0 && read.rank == 0) {
                        FLog.wtf(CourseMemoryDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [courseId:" + course_id);
                    }
                }
                // The payload array is read, plan_id, course_id. read may be null on success, and
                // failure puts NULL_2 in the first slot.
                notifyObserver(true, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{read, plan_id, course_id});
            }

            @Override
            public void onFailure(Call<ChapterReadEn> call, Throwable t, Response<ChapterReadEn> response, int requestId) {
                notifyObserver(false, "ACT_PUT_COURSE_MEMORY_SCHEMA", new Object[]{NULL_2, plan_id, course_id});
            }
        });
    }

}
