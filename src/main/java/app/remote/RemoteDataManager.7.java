package app.remote;

import android.net.Uri;
import android.text.TextUtils;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.QuestionAnswer;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.OptionalCoursesEntity;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.ExpertStatistics;
import com.jalvidor.base.common.entity.UserProfile2;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.AssessEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.ClassificationQuery;
import com.jalvidor.base.ui.entity.HelpCenterItemEn;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.ConfigList;
import com.jalvidor.base.ui.entity.QuizSecurityInfo;
import com.jalvidor.base.ui.entity.CheatSuccessResult;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.teacher.StaffTaskAssessResult;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.GsonUtil;
import network.ApiCallback;
import network.RetrofitFactory;
import model.ApiResponse;
import config.ApiConfig;
import app.helper.PrefStore;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Issues each server call asynchronously and reports its outcome through notifyObserver under a
 * string key; observers match on that key, so renaming one breaks the listeners without any
 * compile error.
 */
public class RemoteDataManager extends BusinessManager {

    /**
     * The field initializers run in declaration order, so retrofit has to be declared before api,
     * which is created from it.
     */
    private Retrofit retrofit = RetrofitFactory.getRetrofit(ApiConfig.BASE_URL);

    private ElnApi api = retrofit.create(ElnApi.class);

    /**
     * Requests page 1 with a page size of 1, so at most one note comes back; observers receive the
     * same ApiResponse on success or failure, with data still null when the request fails.
     */
    public void loadCourseNotes(String userId,long courseId) {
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
            public void onError(Call<CourseNoteList> call, Throwable t, Response<CourseNoteList> response, int httpCode) {
                notifyObserver(false, "course/course-note/list", result);
            }
        });
    }

    public void addCourseNote(String userId,int teacherId, long courseId, String note,String videoTime, String plan_id) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("teacherId", String.valueOf(teacherId));
        params.put("courseId", String.valueOf(courseId));
        params.put("note", note);
        params.put("videoProgress", videoTime);
        params.put("planId", plan_id);

        final ApiResponse<Object> result = new ApiResponse<>();
        api.addCourseNote(params).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "course/course-note/add", result);
            }

            @Override
            public void onError(Call<Object> call, Throwable t, Response<Object> response, int httpCode) {
                notifyObserver(false, "course/course-note/add", result);
            }
        });
    }

    /**
     * Copies the set into an array so that the upload can step through the photos by index,
     * starting at 0. An empty set produces a zero-length array. The array order follows the set's
     * iteration order, which HashSet does not define.
     */
    public void uploadQuestionPhotos(Set<Uri> photos,int type){
        ApiResponse<List<UploadPhoto>> result = new ApiResponse<>();
        // The type is stored in the bundle so that the observer can tell which caller started the
        // upload once results arrive.
        result.bundle.putInt("type",type);
        // Starts as an empty list so that the uploaded entries can be added to it as each photo
        // finishes.
        result.data = new ArrayList<>();
        Uri[] uriArray = new Uri[photos.size()];
        int i=0;
        for (Uri uri:photos){
            uriArray[i]=uri;
            i++;
        }
        uploadPhotos(photos,uriArray,0,result, "question/upload");
    }

    public void addAnswer(long question_id, String question_author_id, String content, List<UploadPhoto> photos) {
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.content=content;
        questionAnswer.question_id = question_id;
        questionAnswer.question_author_id = question_author_id;
        questionAnswer.attachments = photos;
        api.addQaAnswer(questionAnswer).enqueue(new ApiCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int httpCode) {
                // Unboxing throws a NullPointerException when the body or its "id" entry is
                // missing.
                long id = response.body().get("id");
                // Only a positive id counts as a created answer; zero or a negative value is
                // reported as a failure.
                if (id > 0) {
                    LGAnswerEn en = new LGAnswerEn();
                    en.setPid(id);
                    en.setQuestion_id(question_id);

                    UserInfo2 userEn = UserInfo2.getInstance(BaseApplication.getInstance());
                    en.setDepartment(userEn.getDeptName());
                    en.setPostAuthorName(userEn.getPersonName());
                    en.setPostAuthorID(userEn.user_id);
                    en.setPostMessage(content);
                    en.setPostAttachments(photos);
                    en.setHeaderUrl(userEn.getHeaderUrl());
                    notifyObserver(true, "qa/answer/add", en);
                } else {
                    notifyObserver(false, "qa/answer/add", NULL_2);
                }
            }

            @Override
            public void onError(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response,
                          int httpCode) {
                // Stays null when the error body cannot be parsed; NULL_2 is then sent in its
                // place, so observers never get a null payload here.
                ListResultEn en = null;
                if (response != null && response.errorBody() != null) {
                    try {
                        // Parses the error body with the same converter Retrofit uses for
                        // successful responses, so the server's error message can reach the
                        // observer.
                        en = (ListResultEn) retrofit.responseBodyConverter(ListResultEn.class,
                                ListResultEn.class.getAnnotations()).convert(response.errorBody());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "qa/answer/add", en == null ? NULL_2 : en);
                } else {
                    notifyObserver(false, "qa/answer/add", NULL_2);
                }
            }
        });
    }

    public void addComment(QaComment comment) {
        Call<Map<String, Long>> call = api.addQaComment(comment);
        call.enqueue(new ApiCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Call<Map<String, Long>> call, Response<Map<String, Long>> response, int httpCode) {
                // Unboxing throws a NullPointerException when the body or its "id" entry is
                // missing.
                long id = response.body().get("id");
                // The same comment object the caller passed in gets the server id and is then
                // handed back, so the caller can match the result to its own instance.
                comment.setId(id);
                notifyObserver(true, "qa/comment/add", comment, NULL_2);
            }

            @Override
            public void onError(Call<Map<String, Long>> call, Throwable t, Response<Map<String, Long>> response, int httpCode) {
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
                    // blogCommentResponse can still be null at this point, because the parse may
                    // have failed.
                    notifyObserver(false, "qa/comment/add", comment, blogCommentResponse);
                } else {
                    notifyObserver(false, "qa/comment/add", comment, NULL_2);
                }
            }
        });
    }

    /**
     * The argument order is swapped for the API call: answerId goes first and question_id second.
     * Position is not sent to the server and is only passed back so the observer can update the
     * right list row.
     */
    public void deleteAnswer(long question_id, long answerId, int position) {
        Call<Void> call = api.deleteQaAnswer(answerId, question_id);
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true, "qa/answer/delete", question_id, answerId, position);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "qa/answer/delete", question_id, answerId, position);
            }
        });

    }

    public void markExamArranged(final String planID, final String examID) {
        // The body carries only the is_arranged flag, set to true; this method never sets it back
        // to false.
        HashMap<String, Boolean> params = new HashMap<>(1);
        params.put("is_arranged", true);

        Call<Void> call = api.updatePlanExam(planID, examID, params);
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                // The key is the route template with its placeholders kept literally; the actual
                // ids are passed as separate arguments.
                notifyObserver(true, "plan/{planID}/exam/{examID}", planID, examID);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "plan/{planID}/exam/{examID}", planID, examID);
            }
        });
    }

    public void signInByQrcode(String planId, SignInfoEn en) {
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", planId);
        params.put("province", en.getProvince());
        params.put("city", en.getCity());
        params.put("county", en.getDistrict());
        params.put("address", en.getAddress());
        params.put("longitude", en.getLongitude());
        params.put("latitude", en.getLatitude());
        params.put("source", "android");
        // checkTime is sent only when it is non-empty, so the server never receives a blank value.
        if (!TextUtils.isEmpty(en.getCheckTime())) {
            params.put("checkTime", en.getCheckTime());
        }
        Call<SignInResult> call = api.signTrainingClassQrcode(params);
        final ApiResponse<SignInResult> result = new ApiResponse<>();
        // The plan id travels with the result so the observer knows which plan was signed.
        result.param=planId;
        call.enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "training_class/qrcode-sign", result);
            }

            @Override
            public void onError(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int httpCode) {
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
        // This is the only parameter that differs from signInByQrcode; everything else is the same
        // payload.
        params.put("plan_task_id", offline_task_id);
        Call<SignInResult> call = api.signOfflineTaskQrcode(params);
        final ApiResponse<SignInResult> result = new ApiResponse<>();
        result.param=planId;
        call.enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int httpCode) {
                result.data=response.body();
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }

            @Override
            public void onError(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int httpCode) {
                // a failed request is reported as success too, without a body
                notifyObserver(true, "offline-task-sign/qrcode-sign", result);
            }
        });
    }

    public void loadStudyArrangeMore(int page_number, int page_size, String type, String sort_by, List<Long> tags, boolean tag_inclusive) {
        // Declared final and passed back on both paths so observers can match a response to the
        // page and filters they asked for.
        final ClassificationQuery q = new ClassificationQuery(page_number, page_size, type, sort_by, tags, tag_inclusive);
        Call<List<HomeTaskEn>> call = api.listStudyArrangeMore(q);
        call.enqueue(new ApiCallback<List<HomeTaskEn>>() {
            @Override
            public void onSuccess(Call<List<HomeTaskEn>> call, Response<List<HomeTaskEn>> response, int httpCode) {
                List<HomeTaskEn> entities = response.body();
                notifyObserver(true, "studyArrange/more/list", q, entities);
            }

            @Override
            public void onError(Call<List<HomeTaskEn>> call, Throwable t, Response<List<HomeTaskEn>> response, int httpCode) {
                notifyObserver(false, "studyArrange/more/list", q, NULL_2);
            }
        });
    }

    public void loadPreventCheatRecord(String planId, String solution_id, String quiz_id) {
        final ApiResponse<QuizSecurityInfo> result = new ApiResponse<>();
        // The ids are echoed back in the bundle so the observer can match the result to the exam
        // that was queried.
        result.bundle.putString("plan", planId);
        result.bundle.putString("solution", solution_id);
        result.bundle.putString("exam", quiz_id);
        Call<QuizSecurityInfo> call = api.getPreventCheatRecord(planId, solution_id, quiz_id);
        call.enqueue(new ApiCallback<QuizSecurityInfo>() {
            @Override
            public void onSuccess(Call<QuizSecurityInfo> call, Response<QuizSecurityInfo> response, int httpCode) {
                QuizSecurityInfo quizSecurityInfo = response.body();
                result.data = quizSecurityInfo;
                notifyObserver(true, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }

            @Override
            public void onError(Call<QuizSecurityInfo> call, Throwable t, Response<QuizSecurityInfo> response, int httpCode) {
                notifyObserver(false, "plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat", result);
            }
        });
    }

    public void loadOptionalCourses() {
        // When there is a cached list, it is published right away and the network result is
        // published later under the same key, so observers can be notified twice. A malformed
        // cache is only logged, and the request still goes ahead.
        String string = PrefStore.getInstance().getTenantString("guess_like", null);
        if (string != null) {
            try {
                List<CommonCourseEn> cs = GsonUtil.fromJson2List(string, CommonCourseEn.class);
                notifyObserver(true, "optional-course/recommendation", cs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Call<OptionalCoursesEntity> call = api.getRecommendedOptionalCourses();
        // The false argument sets an ApiCallback option that the other calls leave at its default.
        call.enqueue(new ApiCallback<OptionalCoursesEntity>(false) {
            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int httpCode) {
                OptionalCoursesEntity baseEntityBaseEn = response.body();
                // Throws a NullPointerException when the response body is null.
                List<CommonCourseEn> cs = baseEntityBaseEn.optionalCourses;
                notifyObserver(true, "optional-course/recommendation", cs);
            }

            @Override
            public void onError(Call<OptionalCoursesEntity> call, Throwable t, Response<OptionalCoursesEntity> response, int httpCode) {
                // A network failure is still reported even if the cached list was already sent
                // successfully.
                notifyObserver(false, "optional-course/recommendation", NULL_2);
            }
        });
    }

    public void addTeachingEvaluateTemp(StaffTaskAssessResult result) {
        final ApiResponse<Void> apiResponse = new ApiResponse<>();
        Call<Void> call = api.addTeachTempEvaluate(result);

        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                apiResponse.data = response.body();
                notifyObserver(true, "teaching/evaluate/temp/add", apiResponse);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                notifyObserver(false, "teaching/evaluate/temp/add", apiResponse);
            }
        });
    }

    public void loadQuestionTags() {
        api.listQuestionTags().enqueue(new ApiCallback<List<QuestionTagGroup>>() {
            @Override
            public void onSuccess(Call<List<QuestionTagGroup>> call, Response<List<QuestionTagGroup>> response, int httpCode) {
                List<QuestionTagGroup> groups = response.body();
                notifyObserver(true, "question/tags", groups);
            }

            @Override
            public void onError(Call<List<QuestionTagGroup>> call, Throwable t, Response<List<QuestionTagGroup>> response, int httpCode) {
                notifyObserver(false, "question/tags", NULL_2);
            }
        });
    }

    public void loadTenantInfo(String tenantId) {
        final ApiResponse<PostConfigEn> result = new ApiResponse<>();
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
            public void onError(Call<PostConfigEn> call, Throwable t,
                          Response<PostConfigEn> response, int httpCode) {
                notifyObserver(false, "tenant/get-tenant-info", result);
            }
        });
    }

    public void loadPasswordRules() {
        final ApiResponse<ConfigList> result = new ApiResponse<>();
        Call<ConfigList> call = api.getPasswordRulesConfig();
        call.enqueue(new ApiCallback<ConfigList>() {
            @Override
            public void onSuccess(Call<ConfigList> call, Response<ConfigList> response,
                          int httpCode) {
                result.data = response.body();
                notifyObserver(true, "strength-pwd-rules-config", result);
            }

            @Override
            public void onError(Call<ConfigList> call, Throwable t,
                          Response<ConfigList> response, int httpCode) {
                notifyObserver(false, "strength-pwd-rules-config", result);

            }
        });

    }

    public void loadFaceEn() {
        final ApiResponse<FaceEnConfig> result = new ApiResponse<>();
        Call<FaceEnConfig> configCall = api.getFaceRecognitionStandard();
        configCall.enqueue(new ApiCallback<FaceEnConfig>() {
            @Override
            public void onSuccess(Call<FaceEnConfig> call, Response<FaceEnConfig> response,
                          int httpCode) {
                result.data = response.body();
                notifyObserver(true, "getFaceEn", result);
            }

            @Override
            public void onError(Call<FaceEnConfig> call, Throwable t,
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

            // Failures are ignored here, so observers hear about this call only when it succeeds.
            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {

            }
        });
    }

    public void loadPreventCheatCount(String plan, String solution, String exam, int reqCount) {
        final ApiResponse<CheatSuccessResult> result = new ApiResponse<>();
        result.bundle.putString("plan", plan);
        result.bundle.putString("solution", solution);
        result.bundle.putString("exam", exam);
        // reqCount is only echoed back in the bundle and is never sent to the server, so the
        // caller can track how many attempts it has made.
        result.bundle.putInt("reqCount", reqCount);
        Call<CheatSuccessResult> call = api.getPreventCheat(plan, solution, exam);
        call.enqueue(new ApiCallback<CheatSuccessResult>() {
            @Override
            public void onSuccess(Call<CheatSuccessResult> call, Response<CheatSuccessResult> response, int httpCode) {
                CheatSuccessResult cheatSuccessResult = response.body();
                result.data = cheatSuccessResult;
                notifyObserver(true, "plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat", result);
            }

            @Override
            public void onError(Call<CheatSuccessResult> call, Throwable t, Response<CheatSuccessResult> response, int httpCode) {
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
            public void onError(Call<ExpertStatistics> call, Throwable t, Response<ExpertStatistics> response,
                          int httpCode) {
                // Failure sends NULL_2 rather than the ApiResponse sent on success, so observers
                // must handle both payload types.
                notifyObserver(false, "question/user-nbr", NULL_2);
            }
        });
    }

    public void loadTopicGroupStatistics(long groupId) {
        final ApiResponse<UserProfile2> userProfile2ApiResponse = new ApiResponse<>();
        userProfile2ApiResponse.longParam = groupId;
        api.getHomePageStatistics(groupId).enqueue(new ApiCallback<UserProfile2>() {
            @Override
            public void onSuccess(Call<UserProfile2> call, Response<UserProfile2> response, int httpCode) {
                userProfile2ApiResponse.data = response.body();
                notifyObserver(true, "topic-group/get-home-page-statistics-info", userProfile2ApiResponse);
            }

            @Override
            public void onError(Call<UserProfile2> call, Throwable t, Response<UserProfile2> response, int httpCode) {
                notifyObserver(false, "topic-group/get-home-page-statistics-info", userProfile2ApiResponse);
            }
        });
    }

    public void loadManagedTopicGroups(long userId,int limit) {
        final ApiResponse<List<TopicGroupBrief>> request = new ApiResponse<>();
        // The limit is echoed back in longParam. The page size sent to the server is fixed at 20.
        request.longParam=limit;
        api.getManagedTopicGroupList(userId,limit,20).enqueue(new ApiCallback<List<TopicGroupBrief>>() {
            @Override
            public void onSuccess(Call<List<TopicGroupBrief>> call, Response<List<TopicGroupBrief>> response, int httpCode) {
                request.data=response.body();
                notifyObserver(true, "topic-group/get-managed-topic-group-list", request);
            }

            @Override
            public void onError(Call<List<TopicGroupBrief>> call, Throwable t, Response<List<TopicGroupBrief>> response, int httpCode) {
                notifyObserver(false, "topic-group/get-managed-topic-group-list", request);
            }
        });
    }


    public void loadAssessStaffDetail(String id) {
        final ApiResponse<AssessEn> result = new ApiResponse<>();
        api.getStaffTaskDetail(id).enqueue(new ApiCallback<AssessEn>() {
            @Override
            public void onSuccess(Call<AssessEn> call, Response<AssessEn> response, int httpCode) {
                result.data = response.body();
                // On success the observer receives the bare entity rather than the ApiResponse
                // wrapper.
                notifyObserver(true, "plan/task/assess/staff/detail/{business_id}", result.data);
            }

            @Override
            public void onError(Call<AssessEn> call, Throwable t, Response<AssessEn> response, int httpCode) {
                notifyObserver(false, "plan/task/assess/staff/detail/{business_id}", NULL_2);
            }
        });

    }

    public void submitStaffAssessment(HashMap<String, Object> params) {
        final ApiResponse<Void> result = new ApiResponse<>();
        api.updateStaffTaskAssess(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "plan/task/assess/staff", result);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                // Failure sends NULL_2, while success sends the ApiResponse.
                notifyObserver(false, "plan/task/assess/staff", NULL_2);
            }
        });
    }

    public void loadSuperPlanList(int pageIndex,int pageSize) {
        final ApiResponse<List<StudyPlanItem>> result = new ApiResponse<>();
        // The page index is echoed back so the observer can tell whether the results are the first
        // page or an appended one.
        result.longParam=pageIndex;
        Call<List<StudyPlanItem>> call = api.listSuperPlans(pageIndex,pageSize);

        call.enqueue(new ApiCallback<List<StudyPlanItem>>() {
            @Override
            public void onSuccess(Call<List<StudyPlanItem>> call, Response<List<StudyPlanItem>> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "super-plan/list", result);

            }

            @Override
            public void onError(Call<List<StudyPlanItem>> call, Throwable t, Response<List<StudyPlanItem>> response, int httpCode) {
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
                // On success the observer receives the bare entity rather than the wrapper.
                notifyObserver(true, "helper/config/get", result.data);
            }

            @Override
            public void onError(Call<HelpCenterConfig> call, Throwable t, Response<HelpCenterConfig> response, int httpCode) {
                notifyObserver(false, "helper/config/get", NULL_2);

            }
        });

    }


    public void loadHelperCons(String id) {
        final ApiResponse<HelpCenterItemEn> result = new ApiResponse<>();

        api.getHelperCons(id).enqueue(new ApiCallback<HelpCenterItemEn>() {
            @Override
            public void onSuccess(Call<HelpCenterItemEn> call, Response<HelpCenterItemEn> response, int httpCode) {
                result.data = response.body();
                // On success the observer receives the bare entity rather than the wrapper.
                notifyObserver(true, "helper/cons/get", result.data);
            }

            @Override
            public void onError(Call<HelpCenterItemEn> call, Throwable t, Response<HelpCenterItemEn> response, int httpCode) {
                notifyObserver(false, "helper/cons/get", NULL_2);

            }
        });
    }
}
