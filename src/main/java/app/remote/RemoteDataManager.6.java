package app.remote;

import android.net.Uri;
import android.text.TextUtils;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UserListResult;
import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.PostTreeNode;
import com.jalvidor.base.common.entity.PhotoFileEn;
import com.jalvidor.base.common.entity.OptionalCoursesEntity;
import com.jalvidor.base.common.entity.ApiError;
import com.jalvidor.base.common.entity.GlobalSearchRequest;
import com.jalvidor.base.common.entity.AnswerSearchResult;
import com.jalvidor.base.common.entity.QuestionSearchResult;
import com.jalvidor.base.ui.course.entity.CourseExerciseEn;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.StringListResponse;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.FileUploadResult;
import com.jalvidor.base.ui.entity.CourseNoteListEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.teacher.EvaluateAuditInfo;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ApiConfig;
import http.ApiCallback;
import http.RetrofitFactory;
import model.ApiResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RemoteDataManager extends BusinessManager {

    /**
     * One Retrofit instance is built from ApiConfig.baseUrl. It creates the API and is also used
     * to decode error bodies in loadTrainingClassDetail.
     */
    private Retrofit retrofit = RetrofitFactory.create(ApiConfig.baseUrl);

    private ElnApi api = retrofit.create(ElnApi.class);

    /**
     * This holds the last unread notice counts. Only refreshUnreadNotice writes it.
     */
    private UnreadCountEn cache = null;

    // 按作者查询回答列表
    public void loadAnswersByAuthor(final String authorId, final long lastItemId) {
        Map<String, String> params = new HashMap<>();
        params.put("page_count", Long.toString(20L));
        params.put("author_id", authorId);
        // The cursor is sent only when it is positive. Zero or a negative value asks for the first
        // page. The page size is always 20.
        if (lastItemId > 0L) {
            params.put("last_item_id", Long.toString(lastItemId));
        }
        api.listAnswersByAuthor(params).enqueue(new ApiCallback<List<LGAnswerEn>>() {
            @Override
            public void onSuccess(Call<List<LGAnswerEn>> call, Response<List<LGAnswerEn>> response, int httpCode) {
                List<LGAnswerEn> entityList = response.body();
                // The observer gets {authorId, lastItemId, list}, so it can match the response to
                // the request that was paging.
                notifyObserver(true, "qa/answer/listByAuthorId",
                        new Object[] {authorId, lastItemId, entityList} );
            }

            @Override
            public void onFailure(Call<List<LGAnswerEn>> call, Throwable t, Response<List<LGAnswerEn>> response, int httpCode) {
                notifyObserver(false, "qa/answer/listByAuthorId",
                        new Object[] {authorId, lastItemId, NULL_2} );
            }
        });
    }

    // 培训班详情
    public void loadTrainingClassDetail(final String classId) {
        api.getTrainingClassDetail(classId).enqueue(new ApiCallback<TrainingCourseEn>() {
            @Override
            public void onSuccess(Call<TrainingCourseEn> call, Response<TrainingCourseEn> response, int httpCode) {
                TrainingCourseEn course = response.body();
                notifyObserver(true, "training_class/detail", new Object[] {course, Boolean.FALSE, classId});
            }

            @Override
            public void onFailure(Call<TrainingCourseEn> call, Throwable t, Response<TrainingCourseEn> response, int httpCode) {
                // 错误体中的错误码是否为 400
                boolean isBadRequest;
                if (response != null) {
                    try {
                        // The error body is decoded with the same Retrofit instance's converter
                        // into ApiError. Only an errorCode of exactly 400 sets the flag. A missing
                        // response, as on a network failure, or an IOException while converting
                        // both count as not 400.
                        if (((ApiError) retrofit.responseBodyConverter(ApiError.class,
                                ApiError.class.getAnnotations()).convert(response.errorBody())).errorCode == 400) {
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
                // Observers receive {course, isBadRequest, classId} in that order on both paths.
                // The flag lets them tell a 400 error apart from other failures.
                notifyObserver(false, "training_class/detail", new Object[] {NULL_2, isBadRequest, classId});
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
                // On success the observer gets the ApiResult body itself. On failure it gets the
                // ApiResponse wrapper.
                notifyObserver(true, "my-homework/{homework_staff_task_id}/setBoutique", result.data);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t, Response<ApiResult> response, int httpCode) {
                notifyObserver(false, "my-homework/{homework_staff_task_id}/setBoutique", result);
            }
        });
    }

    // 按分类查询全部学习安排
    public void loadClassificationStudies(long classificationId) {
        final ApiResponse result = new ApiResponse<CourseArrangement>();
        Map<String, Long> params = new HashMap<>();
        params.put("classification_id", classificationId);
        api.searchAllStudyByClassification(params).enqueue(new ApiCallback<CourseArrangement>() {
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

    // 全局搜索回答，每页 20 条
    public void searchGlobalAnswers(int page, String keyword, String extraKeyword) {
        final ApiResponse result = new ApiResponse<AnswerSearchResult>();
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
        if (!TextUtils.isEmpty(extraKeyword)) {
            keywords.add(extraKeyword);
        }
        // The first argument is an offset, page * 20, and the second is the page size. For
        // example, page 2 asks for items 40 to 59. If both keywords are empty, the keyword list is
        // sent empty.
        GlobalSearchRequest request = new GlobalSearchRequest(page * 20, 20, keywords);
        api.searchGlobalAnswers(request).enqueue(new ApiCallback<AnswerSearchResult>() {
            @Override
            public void onSuccess(Call<AnswerSearchResult> call, Response<AnswerSearchResult> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "qa/search/global-answer", result);
            }

            @Override
            public void onFailure(Call<AnswerSearchResult> call, Throwable t, Response<AnswerSearchResult> response, int httpCode) {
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
        // A lastId of 0 becomes null, so Retrofit leaves the query parameter out and the first
        // page is loaded. Any other value is sent as the cursor.
        final Long timestamp = lastId != 0L ? Long.valueOf(lastId) : null;
        api.listQuestionsByAuthor(timestamp, 20, authorId).enqueue(new ApiCallback<List<LGLastestSujectEn>>() {
            @Override
            public void onSuccess(Call<List<LGLastestSujectEn>> call, Response<List<LGLastestSujectEn>> response, int httpCode) {
                List<LGLastestSujectEn> entityList = response.body();
                notifyObserver(true, "question/listByAuthorId",
                        new Object[] {authorId, lastId, entityList} );
            }

            @Override
            public void onFailure(Call<List<LGLastestSujectEn>> call, Throwable t, Response<List<LGLastestSujectEn>> response, int httpCode) {
                notifyObserver(false, "question/listByAuthorId",
                        new Object[] {authorId, lastId, NULL_2} );
            }
        });
    }

    // 培训班学员列表
    public void loadTrainingClassStudents(String classId, int pageIndex) {
        // pageIndex is passed through unchanged, with a fixed page size of 20.
        api.listTrainingClassStudents(classId, pageIndex, 20).enqueue(new ApiCallback<List<StudentEn>>() {
            @Override
            public void onSuccess(Call<List<StudentEn>> call, Response<List<StudentEn>> response, int httpCode) {
                List<StudentEn> list = response.body();
                notifyObserver(true, "training_class/list_student", list);
            }

            @Override
            public void onFailure(Call<List<StudentEn>> call, Throwable t, Response<List<StudentEn>> response, int httpCode) {
                notifyObserver(false, "training_class/list_student", NULL_2);
            }
        });
    }

    // 我的笔记列表
    public void loadMyNotes(String userId, int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The page size is fixed at 20 and sent as a string, like the other values in the map.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        final ApiResponse result = new ApiResponse<CourseNoteListEn>();
        api.listMyNotes(params).enqueue(new ApiCallback<CourseNoteListEn>() {
            @Override
            public void onSuccess(Call<CourseNoteListEn> call, Response<CourseNoteListEn> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "course/course-note/my-notes-list", result);
            }

            @Override
            public void onFailure(Call<CourseNoteListEn> call, Throwable t, Response<CourseNoteListEn> response, int httpCode) {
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
        // Unlike loadQuestionsByAuthor, lastId is passed through as is, including 0.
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
                        new Object[] {userId, lastId, NULL_2} );
            }
        });
    }

    // 培训班照片列表
    public void loadTrainClassPhotos(long trainClassId) {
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
        Map<String, String> params = new HashMap<>();
        // course_id comes from signinfo. The courseId argument is not sent to the server and is
        // only echoed to the observer together with requestCode.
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
        // The source is always reported as "android".
        params.put("source", "android");
        params.put("plan_task_id", taskId);
        api.signOfflineTask(params).enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int httpCode) {
                SignInResult result = response.body();
                // The observer gets {result, requestCode, courseId}, so the caller can match the
                // sign-in to its request.
                notifyObserver(true, "offline-task-sign/sign", new Object[] {result,
                        requestCode, courseId});
            }

            @Override
            public void onFailure(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int httpCode) {
                notifyObserver(true, "offline-task-sign/sign", new Object[] {NULL_2,
                        requestCode, courseId});
            }

        });
    }

    // 最热可选课程
    public void loadHottestOptionalCourses(final int pageIndex, final int pageSize,
                                           final List<Long> ids, boolean contains_child) {
        // pageIndex, pageSize, the classification ids and contains_child are all passed through
        // unchanged in the request body.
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
                        NULL_2 );
            }
        });
    }

    // 最新可选课程
    public void loadNewestOptionalCourses(final int pageIndex, final int pageSize,
                                          final List<Long> ids, boolean contains_child) {
        // This builds the same request shape as the hottest list. Only the endpoint differs.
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
                        NULL_2 );
            }
        });
    }

    /**
     * This returns the last successfully fetched counts, or null. It makes no network call.
     */
    public UnreadCountEn getUnreadNotice() {
        return cache;
    }

    // 全局搜索问题，每页 20 条
    public void searchGlobalQuestions(int page, String keyword, String extraKeyword) {
        final ApiResponse result = new ApiResponse<QuestionSearchResult>();
        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
        if (!TextUtils.isEmpty(extraKeyword)) {
            keywords.add(extraKeyword);
        }
        // Same paging as the answer search: offset page * 20 and size 20, so page 0 starts at item
        // 0.
        GlobalSearchRequest request = new GlobalSearchRequest(page * 20, 20, keywords);
        api.searchGlobalQuestions(request).enqueue(new ApiCallback<QuestionSearchResult>() {
            @Override
            public void onSuccess(Call<QuestionSearchResult> call, Response<QuestionSearchResult> response, int httpCode) {
                result.data = response.body();
                notifyObserver(true, "qa/search/global-question", result);
            }

            @Override
            public void onFailure(Call<QuestionSearchResult> call, Throwable t, Response<QuestionSearchResult> response, int httpCode) {
                notifyObserver(false, "qa/search/global-question", result);
            }
        });
    }

    public boolean hasUnreadNotice() {
        // This returns false while no successful refresh has happened yet. Otherwise it is true
        // when either the like count or the comment count is above zero.
        return cache != null && (cache.un_read_like_notice_count > 0 ||
                cache.un_read_comment_notice_count > 0);
    }

    // 获取测验成绩排名
    public void loadQuizRank(String plan, String solution, String exam, String quizId) {
        // The ids are put into extras so observers can match the rank to the request. quizId is
        // sent to the server but not put into extras.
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
        final ApiResponse result = new ApiResponse<CourseExerciseEn>();
        // All four ids are echoed in extras so the observer can tell which node this result
        // belongs to.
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
        final ApiResponse result = new ApiResponse<Void>();
        api.publishTopic(requestBody).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int httpCode) {
                notifyObserver(true, "topic/publish-topic", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int httpCode) {
                String body = "";
                if (response != null && response.errorBody() != null) {
                    ResponseBody rawBody = response.errorBody();

                    okio.BufferedSource source = rawBody.source();

                    try {
                        source.b(Long.MAX_VALUE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The body is read from a clone of the buffered source. The original buffer is
                    // left unconsumed, so the error body can still be read elsewhere.
                    okio.Buffer buff = source.buffer();
                    try {
                        body = buff.clone().readString(Charset.forName("UTF-8"));

                        // For logging only, runs of literal backslashes followed by "n" and then
                        // "t" are turned into a real newline and tab. This makes escaped server
                        // text readable in the log. The body value that is parsed is not changed.
                        FLog.d("DXCallback", "noHttpOK() " + body.replaceAll("[\\\\]+n[\\\\]+t","\n\t"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The body stays "" when there is no response or no error body. Only
                // JsonSyntaxException is caught here. When it is thrown, no observer is notified
                // of this failure.
                try {
                    StringListResponse responseStr = GsonUtil.fromJson(body, StringListResponse.class);
                    // On failure the observer gets the string list from the parsed error body, not
                    // the ApiResponse wrapper. On success it gets the wrapper.
                    notifyObserver(false, "topic/publish-topic", responseStr.getData());
                } catch (JsonSyntaxException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
    }

    public void loadReferenceUsers(final String keyword, int pageIndex) {
        final ApiResponse result = new ApiResponse<>();
        // The first argument is always true, and the page size is fixed at 20. On success the
        // observer receives only the users list in data.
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
        // A null URI fails at once, synchronously, with an empty result, and no request is made.
        if(uri == null) {
            notifyObserver(false, "my-homework/upload-file", result);
            return;
        }
        // The URI's path is read as a local file path, and the file is sent as an octet-stream
        // part named "file".
        File file = new File(uri.getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        api.uploadHomeworkFile(body).enqueue(new ApiCallback<FileUploadResult>() {
            @Override
            public void onSuccess(Call<FileUploadResult> call, Response<FileUploadResult> response,
                                  int httpCode) {
                // tag and boutiqueId are not sent to the server. They are attached to the result
                // only on success, so the observer can tell which upload finished.
                result.data = response.body();
                result.stringValue = tag;
                result.longValue = boutiqueId;
                notifyObserver(true, "my-homework/upload-file", result);
            }

            @Override
            public void onFailure(Call<FileUploadResult> call, Throwable t,
                                  Response<FileUploadResult> response, int httpCode) {
                // On a network failure the response is null, so data is null. Otherwise it carries
                // whatever body Retrofit produced.
                result.data = response != null ? response.body() : null;
                notifyObserver(false, "my-homework/upload-file", result);
            }
        });
    }

    public void loadQuizRecord(String plan, String solution, String exam, int pageIndex,
                               int pageSize) {
        final ApiResponse result = new ApiResponse<ExamResult>();
        // Like loadQuizRank, only plan, solution and exam are echoed back in extras.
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
        final ApiResponse result = new ApiResponse<List<PostTreeNode>>();
        Map<String, String> params = new HashMap<>();
        params.put("tenant_code", code);
        String keyword = "";
        try {
            // The keyword is URL-encoded before it goes into the map. If the charset is
            // unsupported, an empty keyword is sent.
            keyword = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key_word", keyword);
        params.put("index", Integer.toString(index));
        params.put("size", Integer.toString(size));

        api.getPostTree(params).enqueue(new ApiCallback<List<PostTreeNode>>() {
            @Override
            public void onSuccess(Call<List<PostTreeNode>> call, Response<List<PostTreeNode>> response, int httpCode) {
                List<PostTreeNode> list = response.body();
                // On success the observer gets the raw list. On failure it gets the ApiResponse
                // wrapper instead.
                notifyObserver(true, "tenant/get-post-tree", list);
            }

            @Override
            public void onFailure(Call<List<PostTreeNode>> call, Throwable t, Response<List<PostTreeNode>> response, int httpCode) {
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
                // The cache is replaced only on success, and it may be replaced with a null body.
                // A failed refresh keeps the previous value. Before the first success the cache is
                // null.
                cache = (UnreadCountEn) result.data ;
                notifyObserver(true, "topic-notice/has-un-read", result);
            }

            @Override
            public void onFailure(Call<UnreadCountEn> call, Throwable t,
                                  Response<UnreadCountEn> response, int httpCode) {
                notifyObserver(false, "topic-notice/has-un-read", result);
            }
        });
    }

}
