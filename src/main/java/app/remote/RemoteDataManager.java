package app.remote;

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
import com.jalvidor.base.ui.entity.KnowledgeSearchRequest;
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
import network.ApiCallback;
import network.RetrofitFactory;
import common.ApiResponse;
import common.AppRuntime2;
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

public class RemoteDataManager extends BusinessManager {

    private Retrofit retrofit;

    private ServiceApi api;
    {
        // The instance initializer runs before the constructor body, so every manager builds its
        // own Retrofit and service against ApiConfig.baseUrl.
        retrofit = RetrofitFactory.build(ApiConfig.baseUrl);
        api = retrofit.create(ServiceApi.class);
    }

    public RemoteDataManager(AppRuntime2 appRuntime) {

    }

    private UnreadCountEn cache = null;

    // Uploads the photos one after another, recursing with the next index until all are done
    private void uploadPhotos(final Set<Uri> uriSet, final Uri[] uris, final int index, final ApiResponse<List<UploadPhoto>> result, final String act) {

        if (uriSet == null) {
            notifyObserver(false, act, result);
            return;
        }

        // Once every index has been tried, the batch counts as a success only if every photo
        // produced an entry.
        if (uris.length <= index) {
            // A failed upload still moves on to the next index, so it shows up here as a short
            // list. For example, with 3 photos of which one fails, 2 != 3 and the observer gets
            // false along with the 2 photos that did upload.
            if (result.data.size() == uriSet.size()) {
                notifyObserver(true, act, result);
            } else {
                notifyObserver(false, act, result);
            }

            return;
        }

        Uri uri = uris[index];
        File file = new File(uri.getPath());
        // Uploads a scaled copy instead of the original file. The random UUID prefix keeps copies
        // of files with the same name from overwriting each other in the image cache directory.
        final File tmp = ImageUtil.scaleFileForUploadImage(file, ApiConfig.CacheDirs.imageDir + UUIDCoderUtil.getUUID() + file.getName());
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), tmp);
        // The server reads the part from the "file" field, and the original file name is sent with
        // it rather than the name of the scaled copy.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<UploadPhoto> call = null;
        // The act string picks the endpoint and is also the action name passed back to the
        // observer.
        if ("question/upload".equals(act)) {
            call = api.uploadQuestionPhoto(body);
        } else if ("scene/upload_image".equals(act)) {
            call = api.uploadScenePhoto(body);
        }

        call.enqueue(new ApiCallback<UploadPhoto>() {
            @Override
            public void onSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                UploadPhoto uploadPhoto = response.body();
                result.data.add(uploadPhoto);
                // The scaled copy is deleted in both callbacks before moving on, so temporary
                // files do not build up over a long batch.
                tmp.delete();
                // Recursing from inside the callback is what keeps the uploads strictly one after
                // another.
                uploadPhotos(uriSet, uris, index + 1, result, act);
            }

            @Override
            public void onError(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                tmp.delete();
                uploadPhotos(uriSet, uris, index + 1, result, act);
            }
        });
    }

    public void loadEvaluationTemplates() {
        api.getEvaluationTemplates().enqueue(new ApiCallback<CategoryListEn>() {
            @Override
            public void onSuccess(Call<CategoryListEn> call, Response<CategoryListEn> response, int statusCode) {
                CategoryListEn data = response.body();
                notifyObserver(true, "evaluation-template/list", data);
            }

            @Override
            public void onError(Call<CategoryListEn> call, Throwable t, Response<CategoryListEn> response, int statusCode) {
                notifyObserver(false, "evaluation-template/list", NULL_2);
            }
        });
    }

    public void loadLive(long liveId) {
        final ApiResponse<LiveCourseEn> result = new ApiResponse();

        // itemId lets the observer tell which live this response belongs to when several are
        // loading.
        result.extras.putLong("itemId", liveId);

        api.getLive(liveId).enqueue(new ApiCallback<LiveCourseEn>() {
            @Override
            public void onSuccess(Call<LiveCourseEn> call, Response<LiveCourseEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "live/{id}", result);
            }

            @Override
            public void onError(Call<LiveCourseEn> call, Throwable t, Response<LiveCourseEn> response, int statusCode) {
                // The HTTP status code is passed on only in the failure case, so observers can
                // react to specific codes.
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
            public void onError(Call<ConfigList> call, Throwable t, Response<ConfigList> response, int statusCode) {
                notifyObserver(false, "sns/config/ui", NULL_2);
            }
        });

    }

    public void loadKnowledgeList(int planId, String solutionId, String courseId, String keyword, String sortType, int pageSize) {
        final ApiResponse<ResourceListResult> result = new ApiResponse();
        // arg1 and arg2 echo the plan and page size back to the observer. The request itself is
        // built with a fixed page size of 20.
        result.arg1 = planId;
        result.arg2 = pageSize;
        KnowledgeSearchRequest request = new KnowledgeSearchRequest(planId, solutionId, 20, courseId, keyword, sortType);
        // This uses a plain Retrofit Callback, so onResponse runs for any HTTP response, error
        // statuses included, and only a transport failure reaches onFailure.
        api.listKnowledge(request).enqueue(new Callback<ResourceListResult>() {
            @Override
            public void onResponse(Call<ResourceListResult> call, Response<ResourceListResult> response) {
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

        // Ignores repeat taps while a like request for this topic is still in flight. Both
        // callbacks clear the flag, so a failed request does not leave the topic locked.
        if (topic.isRequesting()) {
            return;
        }

        topic.setIsRequesting(true);
        // The target state is worked out before the request is sent. The topic's local flag and
        // count change only after the server accepts the request, so a failure leaves them as they
        // were.
        final boolean like = !topic.isLikeFlag();
        final ApiResponse<Boolean> result = new ApiResponse();
        // The observer matches the result to its topic by arg1 and reads the requested like state
        // from data.
        result.arg1 = topic.getTopicId();
        result.data = like;

        Map<String, Integer> args = new HashMap();
        // The map holds Integer values, so the topic id is narrowed to int for the request body.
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
                topic.setLikeFlag(like);
                // Keeps the shown count in step without reloading: 5 becomes 6 after a like and 6
                // becomes 5 after an unlike.
                topic.setLikeCount(topic.getLikeCount() + (like ? 1 : -1));
                notifyObserver(true, "topic/set-topic-like-status", result);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                topic.setIsRequesting(false);
                notifyObserver(false, "topic/set-topic-like-status", result);
            }
        });
    }

    public void loadExamDetail(String plan, String solution, String exam, int roundId) {
        ApiResponse<ExamDetailEn> result = new ApiResponse();
        // The plan, solution and exam ids are returned in extras so the observer can match the
        // response to the screen that asked for it.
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
            public void onError(Call<ExamDetailEn> call, Throwable t, Response<ExamDetailEn> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/quiz/{quizID}", result);
            }
        });
    }

    public void loadLiveHistory(int index, int size) {
        ApiResponse<List<LiveRoom>> result = new ApiResponse();
        // index and size are echoed back so the observer knows which page arrived.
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
            public void onError(Call<List<LiveRoom>> call, Throwable t, Response<List<LiveRoom>> response, int statusCode) {
                notifyObserver(false, "live/history", result);
            }
        });


    }


    public void loadSolutionDetail(String planId, String solutionId) {
        ApiResponse<SolutionDetailEn> result = new ApiResponse();
        result.extras.putString("planId", planId);
        result.extras.putString("solutionId", solutionId);

        api.getSolutionDetail(planId, solutionId).enqueue(new ApiCallback<SolutionDetailEn>() {
            @Override
            public void onSuccess(Call<SolutionDetailEn> call, Response<SolutionDetailEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "plan/{planID}/solution/{solutionID}", result);
            }

            @Override
            public void onError(Call<SolutionDetailEn> call, Throwable t, Response<SolutionDetailEn> response, int statusCode) {
                // As with the live request, the status code is attached only on failure.
                result.code = statusCode;
                notifyObserver(false, "plan/{planID}/solution/{solutionID}", result);
            }
        });
    }

    public void loadStudyRouteSetting() {
        final ApiResponse<MapInfo> result = new ApiResponse();
        api.getStudyRouteSetting().enqueue(new ApiCallback<MapInfo>() {
            @Override
            public void onSuccess(Call<MapInfo> call, Response<MapInfo> response, int statusCode) {
                MapInfo data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/setting", result);
            }

            @Override
            public void onError(Call<MapInfo> call, Throwable t, Response<MapInfo> response, int statusCode) {
                notifyObserver(false, "study-route/setting", result);
            }
        });
    }

    /**
     * Reporting and shielding use the same endpoint and differ only in the status string and the
     * action name sent to observers.
     */
    public void reportTopic(long topicId) {
        final ApiResponse<Void> result = new ApiResponse();
        result.arg1 = topicId;

        Map<String, Object> args = new HashMap();
        args.put("topicId", topicId);
        // The server tells a report from a shield by this value.
        args.put("status", "reported");

        api.changeTopicStatus(args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_REPORT", result);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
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
            public void onError(Call<List<LabelEn>> call, Throwable t, Response<List<LabelEn>> response, int statusCode) {
                notifyObserver(false, "experts/list_label", NULL_2);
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
                // Observers get the bare list here, not the wrapper, so the extras set above do
                // not reach them.
                notifyObserver(true, "lives/index", data);
            }

            @Override
            public void onError(Call<List<LiveRoom>> call, Throwable t, Response<List<LiveRoom>> response, int statusCode) {
                notifyObserver(false, "lives/index", NULL_2);
            }
        });

    }

    public void loadPolyvStudentUrl(String url) {
        api.getPolyvStudentUrl(url).enqueue(new ApiCallback<PolyvStudentUrl>() {

            @Override
            public void onSuccess(Call<PolyvStudentUrl> call, Response<PolyvStudentUrl> response, int statusCode) {
                PolyvStudentUrl data = response.body();
                notifyObserver(true, "polyv/studentUrl", data);
            }

            @Override
            public void onError(Call<PolyvStudentUrl> call, Throwable t, Response<PolyvStudentUrl> response, int statusCode) {
                PolyvStudentUrl result = response.body();
                notifyObserver(false, "polyv/studentUrl", result);
            }
        });
    }

    public void loadStudyRouteList() {
        final ApiResponse<RouteManageInfo> result = new ApiResponse();
        api.listStudyRoutes().enqueue(new ApiCallback<RouteManageInfo>() {
            @Override
            public void onSuccess(Call<RouteManageInfo> call, Response<RouteManageInfo> response, int statusCode) {
                RouteManageInfo data = response.body();
                result.data = data;
                notifyObserver(true, "study-route/list", result);
            }

            @Override
            public void onError(Call<RouteManageInfo> call, Throwable t, Response<RouteManageInfo> response, int statusCode) {
                notifyObserver(false, "study-route/list", result);
            }
        });
    }


    public void shieldTopic(long topicId) {
        final ApiResponse<Void> result = new ApiResponse();
        result.arg1 = topicId;

        Map<String, Object> args = new HashMap();
        args.put("topicId", topicId);
        // Same endpoint as reportTopic, but with the shield status.
        args.put("status", "shielded");

        api.changeTopicStatus(args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "ACT_POST_TOPIC_SHIELD", result);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "ACT_POST_TOPIC_SHIELD", result);
            }
        });
    }

    public void loadExperts(String key, List<Long> labels, int index, int size) {
        final ApiResponse<ExpertListEn> result = new ApiResponse();

        PageLabelInfo args = new PageLabelInfo();
        args.setuName(key);
        args.setLabels(labels);
        args.setIndex(index);
        args.setSize(size);

        // The page index goes back in arg1 so the observer can tell a first page from a later one.
        result.arg1 = index;
        api.listExperts(args).enqueue(new ApiCallback<ExpertListEn>() {
            @Override
            public void onSuccess(Call<ExpertListEn> call, Response<ExpertListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "experts/list", result);
            }

            @Override
            public void onError(Call<ExpertListEn> call, Throwable t, Response<ExpertListEn> response, int statusCode) {
                notifyObserver(false, "experts/list", NULL_2);
            }
        });
    }


    public void loadLiveUrl(long id, Long resourceId) {
        final ApiResponse<CourseInfo> result = new ApiResponse<>();

        result.extras.putLong("id", id);

        api.getLiveUrl(id, resourceId).enqueue(new ApiCallback<CourseInfo>() {
            @Override
            public void onSuccess(Call<CourseInfo> call, Response<CourseInfo> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "live/{id}/url", result);
            }

            @Override
            public void onError(Call<CourseInfo> call, Throwable t, Response<CourseInfo> response, int statusCode) {
                notifyObserver(false, "live/{id}/url", result);
            }
        });
    }


    public void loadStudyArrangeTree() {

        final ApiResponse<CourseClassification> result = new ApiResponse<>();

        api.getOptionalCourseTree().enqueue(new ApiCallback<CourseClassification>() {
            @Override
            public void onSuccess(Call<CourseClassification> call, Response<CourseClassification> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "studyArrange/classification/tree-by-user", result);
            }

            @Override
            public void onError(Call<CourseClassification> call, Throwable t, Response<CourseClassification> response, int statusCode) {
                notifyObserver(false, "studyArrange/classification/tree-by-user", result);
            }
        });
    }

    public void loadStudyPhaseDetail(long phaseId) {

        final ApiResponse<RankListEn> result = new ApiResponse<>();
        api.getStudyRoutePhaseDetail(phaseId).enqueue(new ApiCallback<RankListEn>() {
            @Override
            public void onSuccess(Call<RankListEn> call, Response<RankListEn> response, int statusCode) {
                result.data = response.body();
                notifyObserver(true, "study-route/phase/detail/{id}", result);
            }

            @Override
            public void onError(Call<RankListEn> call, Throwable t, Response<RankListEn> response, int statusCode) {
                notifyObserver(false, "study-route/phase/detail/{id}", result);
            }
        });
    }


    public void setTopicStick(final long topicId, final boolean like) {
        // A raw ApiResponse is used because data holds the requested Boolean stick state.
        final ApiResponse result = new ApiResponse();
        result.arg1 = topicId;
        result.data = like;

        Map<String, Object> args = new HashMap();
        args.put("topicId", topicId);
        if (like) {
            // The server expects 1 to stick the topic and 0 to unstick it.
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
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                // On failure, doneToast carries the stick state that was requested, so the
                // observer can word its message.
                result.extras.putBoolean("doneToast", like);
                notifyObserver(false, "topic/change-topic-stick", result);
            }
        });
    }

    public void uploadFaceRecognition(HashMap<String, String> args) {
        final ApiResponse<Void> result = new ApiResponse();
        Call<Void> call = api.uploadFaceRecognition(args);
        // The ids are read before the request is enqueued because the callback uses them to build
        // preference keys.
        final String planId = args.get("planId");
        final String courseId = args.get("courseId");
        final String solutionId = args.get("solutionId");
        final UserInfo2 instance = UserInfo2.getInstance(BaseApplication.getContext());
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                result.data = response.body();
                // After a successful upload, both counters for this user, course, plan and
                // solution go back to 0. A key looks like
                // "<user>_courseId_<c>_planId_<p>_solution_id_<s>_successTimes". commit() writes
                // it at once, before observers are notified.
                PrefStore.getInstance().putInt(instance.user_id + "_courseId_" + courseId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", 0).commit();//请求成功重置次数
                PrefStore.getInstance().putInt(instance.user_id + "_courseId_" + courseId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", 0).commit();//请求成功重置次数
                notifyObserver(true, "face_recognition/upload", result);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "face_recognition/upload", result);
            }
        });

    }

    public void loadMagazineVolList(long magazineId, int index, int size) {
        api.getMagazineVolumes(magazineId, index, size).enqueue(new ApiCallback<MagazineEn>() {
            @Override
            public void onSuccess(Call<MagazineEn> call, Response<MagazineEn> response, int statusCode) {
                MagazineEn data = response.body();
                // Observers read this array by position: magazine id, page index, then data. The
                // same order is kept on failure.
                notifyObserver(true, "magazine/vol/list", new Object[]{magazineId, index, data});
            }

            @Override
            public void onError(Call<MagazineEn> call, Throwable t, Response<MagazineEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/list", new Object[]{magazineId, index, NULL_2});
            }
        });
    }

    public void loadSuperPlanDetail(long planId) {
        final ApiResponse<LearningPlanInfo> result = new ApiResponse();
        api.getSuperPlanDetail(planId).enqueue(new ApiCallback<LearningPlanInfo>() {
            @Override
            public void onSuccess(Call<LearningPlanInfo> call, Response<LearningPlanInfo> response, int statusCode) {
                result.data = response.body();
                // On success observers get the plan itself; on failure they get the wrapper.
                notifyObserver(true, "super-plan/detail/{id}", result.data);
            }

            @Override
            public void onError(Call<LearningPlanInfo> call, Throwable t, Response<LearningPlanInfo> response, int statusCode) {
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
                notifyObserver(true, "study-route/detail/{id}", result);
            }

            @Override
            public void onError(Call<RouteEn> call, Throwable t, Response<RouteEn> response, int statusCode) {
                notifyObserver(false, "study-route/detail/{id}", result);
            }
        });
    }

    public void signIn(SignInfoEn signInfoEn, String planId, String actionBtn, String actionTitle) {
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
        // Marks where the sign-in came from. County is filled from the district field.
        args.put("source", "android");

        api.signTrainingClass(args).enqueue(new ApiCallback<SignInResult>() {
            @Override
            public void onSuccess(Call<SignInResult> call, Response<SignInResult> response, int statusCode) {
                SignInResult result = response.body();
                // Array order is result, button action, then title. Both callbacks report true,
                // and a failure shows up as the NULL_2 entry.
                notifyObserver(true, "training_class/sign", new Object[]{result, actionBtn, actionTitle});
            }

            @Override
            public void onError(Call<SignInResult> call, Throwable t, Response<SignInResult> response, int statusCode) {
                notifyObserver(true, "training_class/sign", new Object[]{NULL_2, actionBtn, actionTitle});

            }
        });
    }

    public void setCourseFavor(final boolean b, long planId, long solutionId, long itemId) {
        final ApiResponse<Void> result = new ApiResponse();
        // The ids and the requested favourite state go back in extras so the observer can update
        // the matching course.
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", itemId);
        result.extras.putBoolean("favour", b);

        Map<String, Boolean> args = new HashMap();
        // The body carries only the new favourite state. The course is identified through the path
        // arguments.
        args.put("is_favor", b);
        api.updateCourseFavor(planId, solutionId, itemId, args).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "plan/{planID}/solution/{solutionID}/course/{courseID}/favor", result);
            }

            @Override
            public void onError(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "plan/{planID}/solution/{solutionID}/course/{courseID}/favor", result);
            }
        });
    }

    public void loadMagazineVolDetail(long volId, long magazineId) {
        api.getMagazineVolumeDetail(volId, magazineId).enqueue(new ApiCallback<MagazineReadEn>() {
            @Override
            public void onSuccess(Call<MagazineReadEn> call, Response<MagazineReadEn> response, int statusCode) {
                MagazineReadEn data = response.body();
                // Observers read this array by position: volume id, magazine id, then data.
                notifyObserver(true, "magazine/vol/detail", new Object[]{volId, magazineId, data});
            }

            @Override
            public void onError(Call<MagazineReadEn> call, Throwable t, Response<MagazineReadEn> response, int statusCode) {
                notifyObserver(false, "magazine/vol/detail", new Object[]{volId, magazineId, NULL_2});
            }
        });
    }

}
