package app.remote;
import android.text.TextUtils;
import com.jalvidor.base.common.entity.ClassificationRankItem;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CourseSearchResult;
import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.ErrorEn;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.IdResult;
import com.jalvidor.base.common.entity.InspectionRoomUser;
import com.jalvidor.base.common.entity.OptionalCoursesEntity;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.RegisterEn;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.SaleKnowledge;
import com.jalvidor.base.common.entity.SearchInfo;
import com.jalvidor.base.common.entity.TabConfig;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.ViewHistoryEn;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.PlanItem;
import com.jalvidor.base.ui.entity.ShowCompleteList;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.HomeworkReviewList;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.GsonUtil;
import config.ApiConfig;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.ApiResponse;
import network.ApiCallback;
import network.RetrofitFactory;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import util.PasswordEncoder;
import app.helper.PrefStore;
import util.RegionUtil;

/**
 * Issues the app's remote requests. Each method enqueues an asynchronous call and reports the
 * outcome through notifyObserver, using a fixed key per endpoint (searchCourses is the exception).
 * The payload type differs per method, so observers must know which shape each key carries.
 */
public class RemoteDataManager extends BusinessManager {

    /**
     * The Retrofit instance is kept as a field, not only the ElnApi proxy, because
     * getTeachTaskDetail needs its responseBodyConverter to decode error bodies.
     */
    private Retrofit retrofit = RetrofitFactory.create(ApiConfig.baseUrl);
    private ElnApi api = retrofit.create(ElnApi.class);


    public void getGlobalSearchType() {
        final ApiResponse result = new ApiResponse<TabConfig>();
        api.getGlobalSearchType().enqueue(new ApiCallback<TabConfig>() {
            @Override
            public void onFailure(Call<TabConfig> call, Throwable t, Response<TabConfig> response, int flag) {
                // Success and failure both deliver the same ApiResponse. On failure its data is
                // still null.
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
                // Failure sends result.data, which is still unset at this point. Success sends the
                // HomeworkDetail itself, not the ApiResponse wrapper.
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
        Map<String, Long> map = new HashMap<>();
        map.put("question_id", questionId);
        map.put("page_count", 20L);
        // The first page is requested by passing lastMemberId <= 0, which omits last_item_id.
        // Later pages pass the id of the last invitee already shown. The page size is fixed at 20.
        if (lastMemberId > 0) {
            map.put("last_item_id", lastMemberId);
        }

        api.listInvitees(map).enqueue(new ApiCallback<LGInviteeEn>() {
            @Override
            public void onFailure(Call<LGInviteeEn> call, Throwable t, Response<LGInviteeEn> response, int errorcode) {
                // Failure delivers NULL_2 rather than a wrapper. Observers of this key receive
                // either an LGInviteeEn or NULL_2.
                notifyObserver(false, "question/listInvitees", NULL_2);
            }

            @Override
            public void onSuccess(Call<LGInviteeEn> call, Response<LGInviteeEn> response, int flag) {
                LGInviteeEn data = response.body();
                notifyObserver(true, "question/listInvitees", data);
            }
        });
    }

    public void getStudyArrangeList(boolean isCompleted, int pageIndex, int pageSize) {
        api.getStudyArrangeList(pageIndex, pageSize)
                .enqueue(new ApiCallback<ResponseBody>(isCompleted) {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t
                            , Response<ResponseBody> response, int errorcode) {
                        notifyObserver(false, "studyArrange/index/list", NULL_2);
                    }

                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response,
                                          int flag) {
                        ResponseBody body = response.body();
                        String bodyStr = "";
                        ArrayList<HomeTaskEn> homeTaskEns = new ArrayList<HomeTaskEn>();
                        try {
                            // If reading the body throws, bodyStr stays "" and homeTaskEns stays
                            // an empty list. The observer is still notified with true in that
                            // case.
                            bodyStr = body.string();
                            homeTaskEns = GsonUtil.fromJson2List(bodyStr, HomeTaskEn.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This payload is a bare ArrayList of HomeTaskEn, not an ApiResponse.
                        // Observers of this key must cast accordingly.
                        notifyObserver(true, "studyArrange/index/list", homeTaskEns);
                        // The raw JSON is cached after observers are notified. When the read above
                        // failed, the cache is overwritten with "".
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
        api.submitInspectionScore(score).enqueue(new ApiCallback<IdResult>() {
            @Override
            public void onFailure(Call<IdResult> call, Throwable t, Response<IdResult> response, int errorcode) {
                notifyObserver(false, "live/inspection/submitScore", NULL_2);
            }

            @Override
            public void onSuccess(Call<IdResult> call, Response<IdResult> response, int flag) {

                // Success delivers the IdResult body directly, not wrapped.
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
        // Both password fields are encoded before they leave the device. The server therefore
        // compares encoded values, and both must go through the same encoder.
        en.setPassword(PasswordEncoder.encode(password));
        en.setConfirm_password(PasswordEncoder.encode(confirm_password));
        en.setField_info(field_info);
        // Every registration sends this same fixed list of privacy items, regardless of input.
        en.setRead_privacy(Arrays.asList(new String[]{"duoxue", "e", "teacher", "mall"}));
        // The caller passes 0 for "no post", so post_id is left unset rather than sent as "0".
        if (postId != 0)  //0代表null
            en.setPost_id(String.valueOf(postId));
        // An empty or null comment is omitted instead of being sent as an empty string.
        if (!TextUtils.isEmpty(register_comment))
            en.setRegister_comment(register_comment);
        // The country code is set only for overseas builds. Otherwise the field is left unset.
        if (RegionUtil.isOverseas())
            en.setCountry_code("65");

        final ApiResponse result = new ApiResponse<ReviewSettingEn>();
        api.registerTenantUser(en).enqueue(new ApiCallback<ReviewSettingEn>() {
            @Override
            public void onFailure(Call<ReviewSettingEn> call, Throwable t, Response<ReviewSettingEn> response, int flag) {
                // Registration observers always get the ApiResponse. Its data holds the
                // ReviewSettingEn only on success.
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


    public void updateCourseNote(String userId, String teacherId, String courseId, String note, String noteId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("userId", userId);
        // String.valueOf on a String argument keeps a null id as the text "null" instead of a null
        // map value.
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
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "" + pageIndex);
        // The page size is fixed at 20, and the index is sent as a string query value.
        params.put("pageSize", "" + 20);
        api.getAlreadyReviewList(homeworkId, params).enqueue(new ApiCallback<HomeworkReviewList>() {
            @Override
            public void onFailure(Call<HomeworkReviewList> call, Throwable t, Response<HomeworkReviewList> response, int errorcode) {
                // As with the wait-review list, the payload is result.data, not the ApiResponse.
                // The page size is fixed at 20.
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
        api.getLoginTagConfigs().enqueue(new ApiCallback<TagRange>() {
            @Override
            public void onFailure(Call<TagRange> call, Throwable t, Response<TagRange> response, int flag) {
                notifyObserver(false, "question/login/tag-configs", NULL_2);
            }

            @Override
            public void onSuccess(Call<TagRange> call, Response<TagRange> response, int flag) {
                TagRange data = response.body();
                notifyObserver(true, "question/login/tag-configs", data);
            }
        });
    }

    public void getStudyArrangeOptimizedList(int page, int size, boolean finished) {
        api.getStudyArrangeOptimizedList(page, size, finished).enqueue(new ApiCallback<List<PlanItem>>() {
            @Override
            public void onFailure(Call<List<PlanItem>> call, Throwable t,
                                  Response<List<PlanItem>> response, int errorcode) {
                notifyObserver(false, "studyArrange/index-optimize/list", NULL_2);
            }

            @Override
            public void onSuccess(Call<List<PlanItem>> call, Response<List<PlanItem>> response, int flag) {
                ArrayList<PlanItem> data = new ArrayList<>();
                data.addAll(response.body());
                // The finished flag travels with the list so that one observer key can serve both
                // the completed and the uncompleted lists.
                ShowCompleteList showCompleteList = new ShowCompleteList(finished, data);
                notifyObserver(true, "studyArrange/index-optimize/list", showCompleteList);
            }
        });
    }


    public void submitStaffAssess(HashMap<String, Object> params) {
        final ApiResponse<Void> result = new ApiResponse<>();
        api.submitStaffAssess(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                // The result is a Void body, so success carries no data. Observers should rely
                // only on the boolean.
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
        api.getStaffAssess(planId, taskId, staffId).enqueue(new ApiCallback<AssessTaskDetail>() {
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
        // A null or empty list returns early. No request is made and no observer is notified, so
        // callers must not wait for a callback in that case.
        if (list == null || list.size() == 0) return;
        ViewHistoryEn en = new ViewHistoryEn();
        for (int i = 0; i < list.size(); i++) {
            en.add(list.get(i));
        }
        api.deleteViewHistory(en).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                notifyObserver(false, "viewhistory/delete", NULL_2);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                // Both outcomes deliver NULL_2, so only the boolean distinguishes them.
                notifyObserver(true, "viewhistory/delete", NULL_2);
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

        api.getWaitReviewList(homeworkId, params).enqueue(new ApiCallback<HomeworkReviewList>() {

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
        HashMap<String, String> params = new HashMap<>();
        params.put("dept_id", deptId);
        params.put("rankType", rankType);
        params.put("index", String.valueOf(index));
        params.put("size", String.valueOf(size));
        api.getTopRank(params).enqueue(new ApiCallback<RankSection>() {
            @Override
            public void onFailure(Call<RankSection> call, Throwable t, Response<RankSection> response,
                                  int errorcode) {
                notifyObserver(false, "training/rank/top-rank", NULL_2);
            }

            @Override
            public void onSuccess(Call<RankSection> call, Response<RankSection> response, int flag) {
                RankSection data = response.body();
                // The home page also calls top-rank. It is recognised here only by the combination
                // of an empty dept id, an empty rank type and a size of exactly 3. Changing any of
                // those on the home page side stops isMainpage from being set, so observers can no
                // longer tell which screen the result belongs to.
                if ("".equals(deptId) && "".equals(rankType) && size == 3) {  //主页专用,也用到了topRank
                    data.isMainpage = true;
                }
                notifyObserver(true, "training/rank/top-rank", data);
            }
        });
    }


    public void getRoomUser(String url, InspectionRoomUser param) {
        api.getRoomUser(url,param).enqueue(new ApiCallback<InspectionRoomUser>() {
            @Override
            public void onFailure(Call<InspectionRoomUser> call, Throwable t, Response<InspectionRoomUser> response, int errorcode) {
                // getRoomUser, getRoomUserById and getRoomUsersByKey all notify under this same
                // key. Their success payloads differ: a single InspectionRoomUser, a Void body, or
                // a list. Observers must check the type before use.
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }

            @Override
            public void onSuccess(Call<InspectionRoomUser> call, Response<InspectionRoomUser> response, int flag) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }
        });
    }

    public void saveStaffAssess(AssessTaskDetail body) {
        final ApiResponse<Void> result = new ApiResponse<>();
        api.saveStaffAssess(body).enqueue(new ApiCallback<Void>() {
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

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("plan_id", plan_id);
        params.put("tutor_id", tutor_id);
        api.getTeachTaskDetail(listType, params).enqueue(new ApiCallback<TeachTaskDetailEn>() {
            @Override
            public void onFailure(Call<TeachTaskDetailEn> call, Throwable t, Response<TeachTaskDetailEn> response, int errorcode) {
                int errCode = 0;
                try {
                    if (response != null && response.errorBody() != null) {
                        // On failure, the error body is run through the same Retrofit converter
                        // used for normal bodies so that the server's errorCode can be read.
                        // errCode stays 0 when there is no response, no error body, or the
                        // conversion throws IOException.
                        ErrorEn resMsg = (ErrorEn) retrofit.responseBodyConverter(ErrorEn.class, ErrorEn.class.getAnnotations()).convert(response.errorBody());
                        errCode = resMsg.errorCode;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This key always delivers a two-element Object[]: slot 0 is the body (NULL_2 on
                // failure) and slot 1 is the error code (0 on success). Observers index into it,
                // so the shape must match on both paths.
                notifyObserver(false, "teaching/task/{listType}/detail", new Object[]{NULL_2, errCode});
            }

            @Override
            public void onSuccess(Call<TeachTaskDetailEn> call, Response<TeachTaskDetailEn> response, int flag) {
                TeachTaskDetailEn results = response.body();
                // Success uses the same array shape with code 0, so slot 1 is non-zero only on
                // failures that carried a readable error body.
                notifyObserver(true, "teaching/task/{listType}/detail", new Object[]{results, 0});
            }
        });
    }


    public void deleteQuestion(long questionId) {
        api.deleteQuestion(questionId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                // Both outcomes deliver the question id, so observers can update the right item
                // even when the delete fails.
                notifyObserver(false, "question/delete", questionId);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                notifyObserver(true, "question/delete", questionId);
            }
        });
    }


    public void getHotClassificationRank() {
        final ApiResponse<List<ClassificationRankItem>> result = new ApiResponse<>();
        api.getHotClassificationRank().enqueue(new ApiCallback<List<ClassificationRankItem>>() {
            @Override
            public void onFailure(Call<List<ClassificationRankItem>> call, Throwable t, Response<List<ClassificationRankItem>> response, int errorcode) {
                notifyObserver(false, "classification/hot-classification-rank", result);
            }

            @Override
            public void onSuccess(Call<List<ClassificationRankItem>> call, Response<List<ClassificationRankItem>> response, int flag) {
                result.data = response.body();
                notifyObserver(true, "classification/hot-classification-rank", result);
            }
        });
    }

    /**
     * Fetches one page of optional-course classifications. The requested index and size are echoed
     * through extras.
     */
    public void getOptionalCourseClassList(int index, int size) {
        final ApiResponse<CourseClassification> result = new ApiResponse<>();
        // Index and size are put into extras before the call. Observers therefore get the
        // requested page back on both success and failure.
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
        api.getRoomUserById(id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int errorcode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }

            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int flag) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }
        });
    }


    public void getTeachingContentList(long page, int size) {
        Map<String, String> params = new HashMap<>();
        // Page and size are sent as string query values.
        params.put("page",page+"");
        params.put("size", size+"");
        api.getTeachingContentList(params).enqueue(new ApiCallback<TeachContentEn>() {
            @Override
            public void onFailure(Call<TeachContentEn> call, Throwable t, Response<TeachContentEn> response, int errorcode) {
                notifyObserver(false, "teaching/content/list", NULL_2);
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
        api.getMemberclubKnowledge().enqueue(new ApiCallback<SaleKnowledge>() {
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
        final ApiResponse<CourseSearchResult> result = new ApiResponse<>();
        // The tag is attached so that callers sharing one key can match results to their own
        // request.
        result.tag = tag;

        List<String> term = new ArrayList<String>();
        // Empty keywords are dropped. With both empty, the term list is empty and the search
        // relies on tagIds alone. The page size is fixed at 20.
        if (!TextUtils.isEmpty(keyword1))
            term.add(keyword1);
        if (!TextUtils.isEmpty(keyword2))
            term.add(keyword2);
        SearchInfo searchInfo = new SearchInfo(pageIndex, 20, term, tagIds);
        api.searchCourses(searchInfo).enqueue(new ApiCallback<CourseSearchResult>() {
            @Override
            public void onSuccess(Call<CourseSearchResult> call, Response<CourseSearchResult> response, int flag) {
                result.data = response.body();

                // The observer key is chosen by the caller, unlike the other methods, which use
                // fixed endpoint keys.
                notifyObserver(true, key, result);

            }

            @Override
            public void onFailure(Call<CourseSearchResult> call, Throwable t, Response<CourseSearchResult> response, int errorcode) {
                notifyObserver(false, key, result);
            }
        });

    }

    public void getHotKeywords() {
        final ApiResponse<List<IdNameEn>> result = new ApiResponse<>();
        api.getHotKeywords().enqueue(new ApiCallback<List<IdNameEn>>() {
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
        api.getOptionalCourses(userId, 20).enqueue(new ApiCallback<OptionalCoursesEntity>() {
            @Override
            public void onFailure(Call<OptionalCoursesEntity> call, Throwable t,
                                  Response<OptionalCoursesEntity> response, int errorcode) {
                notifyObserver(false, "optional-course/list", NULL_2);
            }

            @Override
            public void onSuccess(Call<OptionalCoursesEntity> call, Response<OptionalCoursesEntity> response, int flag) {
                OptionalCoursesEntity result = response.body();
                // Only the optionalCourses list is delivered. The wrapping entity is not passed
                // on.
                List<CommonCourseEn> data = result.optionalCourses;
                notifyObserver(true, "optional-course/list", data);
            }
        });
    }


    public void getRoomUsersByKey(String key) {
        api.getRoomUsers(key).enqueue(new ApiCallback<List<InspectionRoomUser>>() {
            @Override
            public void onFailure(Call<List<InspectionRoomUser>> call, Throwable t, Response<List<InspectionRoomUser>> response, int errorcode) {
                notifyObserver(false, "live/inspection/room/{roomId}/getUser", NULL_2);
            }

            @Override
            public void onSuccess(Call<List<InspectionRoomUser>> call, Response<List<InspectionRoomUser>> response, int flag) {
                notifyObserver(true, "live/inspection/room/{roomId}/getUser", response.body());
            }
        });
    }
}
