/*
 * Declares the Retrofit service interface through which the app calls the learning backend, one
 * abstract method per HTTP endpoint. Each method pairs a verb annotation and a path with a Call
 * whose response body the configured converter turns into the declared entity type. Callers get an
 * implementation from Retrofit.create and then execute or enqueue each Call; a Call runs only
 * once, so a retry needs clone(). Ids and filters travel as @Path segments, @Query or @QueryMap
 * parameters, serialized @Body objects or maps, or multipart parts. Many endpoints share id chains
 * such as plan, solution, course and node, so ids read from one response feed the path of the next
 * request.
 */
package app.remote;

import com.jalvidor.base.common.entity.EvaluateEn;

import com.jalvidor.base.common.entity.CourseContent;

import com.jalvidor.base.ui.entity.SubmitExerciseRequest;

import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.RecordEn;
import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.common.entity.CommentPageEn;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.EnrollDetail;
import com.jalvidor.base.ui.entity.AssessEn;
import com.jalvidor.base.ui.lg.entity.QaNotification;

import com.jalvidor.base.ui.entity.DimensionGroup;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.RankListEn;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.InspectionEn;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.TimedData;
import com.jalvidor.base.common.entity.UserSummary;
import com.jalvidor.base.common.entity.QuestionAnswer;
import com.jalvidor.base.common.entity.UserListResult;
import com.jalvidor.base.common.entity.LecturerListResponse;
import com.jalvidor.base.common.entity.InspectionList;
import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.EvaluationScores;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.SaleKnowledge;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.base.common.entity.QuestionTagBaseInfo;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.HomeworkListResult;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.TopicGroupLord;
import com.jalvidor.base.common.entity.ExamResultList;
import com.jalvidor.base.common.entity.RankConfig;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.UserSummary2;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.ReviewListResult;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.CategoryListEn;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.CommentEn;
import com.jalvidor.base.common.entity.LevelEn;
import com.jalvidor.base.common.entity.MenuNodeEn;
import com.jalvidor.base.common.entity.PhotoFileEn;
import com.jalvidor.base.common.entity.QuestionReceiversEn;
import com.jalvidor.base.common.entity.RegisterEn;
import com.jalvidor.base.common.entity.PhotoListEn;
import com.jalvidor.base.common.entity.ViewHistoryEn;
import com.jalvidor.base.common.entity.ResultCodeEntity;
import com.jalvidor.base.common.entity.ClassificationRankEntity;
import com.jalvidor.base.common.entity.BlogPostEntity;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.KnowledgeClassEntity;
import com.jalvidor.base.common.entity.OptionalCoursesEntity;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.EnrollmentPage;
import com.jalvidor.base.common.entity.ExpertStatistics;
import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.ResourceListResult;
import com.jalvidor.base.common.entity.UserProfile2;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.common.entity.MapInfo;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.RouteManageInfo;
import com.jalvidor.base.common.entity.IdResult;
import com.jalvidor.base.common.entity.TopicListResponse;
import com.jalvidor.base.common.entity.SearchCondition;
import com.jalvidor.base.common.entity.StudyStatEn;
import com.jalvidor.base.common.entity.MenuBadgeInfo;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.common.entity.GenseeLiveRoom;
import com.jalvidor.base.common.entity.LoginResponseEn;
import com.jalvidor.base.common.entity.SchemaEn;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.ProblemAndAnswerEntity;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.TabConfig;
import com.jalvidor.base.common.entity.ExpertListEn;
import com.jalvidor.base.common.entity.FaceTokenEn;
import com.jalvidor.base.common.entity.TreeItemEn;
import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.PresenceEn;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.CourseExerciseEn;
import com.jalvidor.base.ui.course.entity.CourseDynamicEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.ui.entity.LogoutStatus;
import com.jalvidor.base.ui.entity.ClassificationQuery;
import com.jalvidor.base.ui.entity.HelpCenterItemEn;
import com.jalvidor.base.ui.entity.HelpCenterItemEn2;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.base.ui.entity.BoutiqueCountEn;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.AssessmentRecord;
import com.jalvidor.base.ui.entity.StaffTaskEn;
import com.jalvidor.base.ui.entity.ReviewSubmitEntity;
import com.jalvidor.base.ui.entity.UploadTokenResult;
import com.jalvidor.base.ui.entity.ReviewSubmitResult;
import com.jalvidor.base.ui.entity.HomeworkSubmitEntity;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.WebLink;
import com.jalvidor.base.ui.entity.RawText;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.base.ui.entity.LabelEn;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.StaffRankPage;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.FinishLearnMonth;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.LearningPlanInfo;
import com.jalvidor.base.ui.entity.TrainingCourse;
import com.jalvidor.base.ui.entity.CheatSuccessResult;
import com.jalvidor.base.ui.entity.ExamRequest;
import com.jalvidor.base.ui.entity.QuizSecurityInfo;
import com.jalvidor.base.ui.entity.FileUploadResult;
import com.jalvidor.base.ui.entity.PageLabelInfo;
import com.jalvidor.base.ui.entity.FaceCollectResult;
import com.jalvidor.base.ui.entity.HomeworkReviewList;
import com.jalvidor.base.ui.entity.PlanItem;
import com.jalvidor.base.ui.entity.KnowledgeListRequest;
import com.jalvidor.base.ui.entity.PasswordRulesConfig;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.ui.teacher.MentorshipExistsInfo;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.TaskAssessResult;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.ui.teacher.PublishFailResult;
import com.jalvidor.base.ui.teacher.PlanLearnerIds;
import com.jalvidor.base.ui.teacher.EvaluateAuditInfo;
import com.jalvidor.base.ui.teacher.StaffTaskAssessResult;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints of the learning platform backend.
 */
public interface ElnApi {

    /**
     * The filter goes out as a String-to-String map serialized as the request body, so every
     * value, numeric ids included, must be a String before the call. The result shares
     * ItemListResult with getStudyCertificateByCondition, so one parsing path can handle both
     * responses.
     */
    @POST("study-certificate/getByCourseCondition")
    Call<ItemListResult> getCertificateByCourseCondition(@Body Map<String, String> body);

    /**
     * This is the same body shape as the course-scoped certificate query but posts to a different
     * path. The caller chooses the endpoint and fills the map with whatever keys that endpoint
     * reads.
     */
    @POST("study-certificate/getByCondition")
    Call<ItemListResult> getStudyCertificateByCondition(@Body Map<String, String> body);

    @GET("study-certificate/temp")
    Call<CertificateResponse> getStudyCertificateTemp(@Query("plan_id") Long planId, @Query("live_id") Long liveId);
    /**
     * The GET returns the current LogoutStatus. The two PUTs below change that state and return no
     * body.
     */
    @GET("user/logout") Call<LogoutStatus> getUserLogout();
    /**
     * With Call<Void> the response body is thrown away, so success can only be read from the HTTP
     * status of the Response. The map body holds whatever String fields the apply step needs.
     */
    @PUT("user/logout/apply") Call<Void> applyUserLogout(@Body java.util.Map<String,String> body);
    /**
     * Sends a map body just as the apply call does, and likewise reports its outcome only through
     * the response status.
     */
    @PUT("user/logout/cancel") Call<Void> logoutCancel(@Body java.util.Map<String,String> body);
    /**
     * The index and size parameters are primitive ints, so they are always sent and can never be
     * left out. A first page of 20 favorites is sent as index=1&size=20 or index=0&size=20,
     * whichever base the backend counts from.
     */
    @GET("my/favor/list") Call<List<MyCollectionEn>> listMyFavorites(
            @Query("index") int index, @Query("size") int size);

    /**
     * The plan and task ids are Strings here, while other assessment calls use different key names
     * (planId, taskId). A null id is left out of the query instead of being sent empty.
     */
    @GET("plan/task/assess/staff/list")
    Call<List<AssessmentRecord>> listPlanTaskAssessStaff(
            @Query("plan_id") String planId,
            @Query("task_id") String taskId
    );
    /**
     * The extra type String narrows the live list. A null type is dropped from the query, while
     * index and size are always sent.
     */
    @GET("lives")
    Call<List<LiveRoom>> listLives(
            @Query("index") int index, @Query("size") int size, @Query("type") String type);
    /**
     * Pages past live sessions with the same index and size pair used by the current live
     * listings.
     */
    @GET("live/history")
    Call<List<LiveRoom>> listLiveHistory(
            @Query("index") int index, @Query("size") int size);
    /**
     * Returns CourseHistoryEn items, while deletion below takes a ViewHistoryEn. The caller must
     * build the delete body from data in the listed entries.
     */
    @GET("viewhistory/list")
    Call<List<CourseHistoryEn>> listViewHistory(
            @Query("index") int index, @Query("size") int size);
    /**
     * The body type is ViewHistoryEn, not a list, so which entries it removes depends only on that
     * entity's fields. There is no response body.
     */
    @POST("viewhistory/delete")
    Call<Void> deleteViewHistory(@Body ViewHistoryEn body);

    /**
     * Takes no parameters and returns plain strings that the caller can show directly as suggested
     * search terms.
     */
    @GET("qa/search/top") Call<List<String>> listQaSearchTopWords();
    /**
     * Posts a BlogPostEntity as the new question. The reply is a StringListResult, not an id, so
     * the caller reads whatever strings the backend returns.
     */
    @POST("question/add") Call<StringListResult> addQuestion(@Body BlogPostEntity body);
    @GET("memberclub/cons") Call<RecordEn> getMemberCons();
    @GET("memberclub/member-info") Call<LevelEn> getMemberInfo();
    @GET("memberclub/knowledge") Call<SaleKnowledge> getMemberKnowledge();
    @GET("memberclub/agree") Call<FlagEn> getMemberAgree();
    /**
     * The unfiltered settings object, WaterMarkSettings, differs from the per-type WaterMarkConfig
     * that the next method returns. The two responses are not interchangeable.
     */
    @GET("watermark/get") Call<WaterMarkSettings> getWatermark();
    @GET("watermark/getByType") Call<WaterMarkConfig> getWatermarkByType(@Query("type") String type);

    /**
     * Returns only an unread count in UnreadCountEn. The caller fetches the actual notices with
     * the list methods below.
     */
    @GET("topic-notice/has-un-read") Call<UnreadCountEn> getTopicNoticeUnread();
    /**
     * The newest-first variants take only page_count. The paged variants further down also send
     * last_item_id to continue from a given item.
     */
    @GET("topic-notice/like/list/newest") Call<List<CommentNoticeEn>> listNewestTopicNoticeLikes(@Query("page_count") int pageCount);
    @GET("topic-notice/comment/list/newest") Call<List<CommentNoticeEn>> listNewestTopicNoticeComments(@Query("page_count") int pageCount);

    /**
     * Sends last_item_id as a primitive long and page_count as an int, so both are always present.
     * To continue a listing, pass the id of the last notice received and the same page size, for
     * example last_item_id=812&page_count=20.
     */
    @GET("topic-notice/comment/list") Call<List<CommentNoticeEn>> listTopicNoticeComments(
            @Query("last_item_id") long last, @Query("page_count") int size);

    /**
     * Uses the same last_item_id and page_count pair as the comment notice list. Only the path
     * separates likes from comments, and both return CommentNoticeEn.
     */
    @GET("topic-notice/like/list") Call<List<CommentNoticeEn>> listTopicNoticeLikes(
            @Query("last_item_id") long last, @Query("page_count") int size);

    /**
     * Returns a MenuBadgeInfo that the caller can use to decide whether to show the approval menu
     * entry.
     */
    @GET("mine/approval/hasMenu")
    Call<MenuBadgeInfo> getApprovalMenuStatus();

    /**
     * This query key is camelCase (planTaskId), unlike the snake_case keys used by the sign-in
     * calls that follow. The key must match exactly.
     */
    @GET("offline-task/get-info") Call<TrainingCourse> getOfflineTaskInfo(@Query("planTaskId") long planTaskId);
    /**
     * Sign-in posts a String map. The QR-code variant below takes the same body type and returns
     * the same SignInResult, so one result handler covers both.
     */
    @POST("offline-task-sign/sign") Call<SignInResult> signOfflineTask(@Body java.util.Map<String,String> body);
    @POST("offline-task-sign/qrcode-sign") Call<SignInResult> signOfflineTaskQrcode(@Body java.util.Map<String,String> body);

    /**
     * Here index and size are longs, not ints. Retrofit turns both into decimal text, so the
     * request looks the same as the int-based lists.
     */
    @GET("plan/task/assess/staff/get-staff-task-list")
    Call<List<StaffTaskEn>> listStaffTaskAssess(@Query("index") long index, @Query("size") long size);
    /**
     * Names its query keys planId, taskId and staffUserId in camelCase. The same AssessTaskDetail
     * type it returns is what the save and temporary-save calls send back.
     */
    @GET("plan/task/assess/staff/get")
    Call<AssessTaskDetail> getStaffTaskAssess(@Query("planId") String planId, @Query("taskId") String taskId, @Query("staffUserId") String staffUserId);
    /**
     * Posts the complete AssessTaskDetail. The temporary variant below posts the same type to a
     * different path, so only the endpoint chosen sets the saved state.
     */
    @POST("plan/task/assess/staff/save")
    Call<Void> saveStaffTaskAssess(@Body AssessTaskDetail body);
    @POST("plan/task/assess/staff/temporary/add")
    Call<Void> saveTemporaryStaffTaskAssess(@Body AssessTaskDetail body);
    /**
     * This PUT and the POST below share the path plan/task/assess/staff and differ only by verb.
     * Their Map<String,Object> bodies allow mixed value types such as numbers, strings and nested
     * lists.
     */
    @PUT("plan/task/assess/staff")
    Call<Void> updateStaffTaskAssess(@Body java.util.Map<String,Object> body);
    @POST("plan/task/assess/staff")
    Call<Void> submitStaffTaskAssess(@Body java.util.Map<String,Object> body);
    /**
     * The business id is put into the path, and Retrofit URL-encodes it as a path segment. A null
     * value makes Retrofit throw an IllegalArgumentException, because path parameters cannot be
     * null.
     */
    @GET("plan/task/assess/staff/detail/{business_id}")
    Call<AssessEn> getStaffAssessDetail(@Path("business_id") String businessId);

    /**
     * Every homework list here posts a String map as its filter, not query parameters. Paging
     * values must therefore go into the map as Strings.
     */
    @POST("my-homework/review/list") Call<ReviewListResult> listHomeworkReviews(@Body Map<String,String> body);
    /**
     * Combines a homework id in the path with a map body. The already-reviewed list below uses the
     * same shape, so the two tabs differ only by path segment.
     */
    @POST("my-homework/review/{homework_id}/waitReview/list") Call<HomeworkReviewList> listWaitReviewHomework(@Path("homework_id") long homeworkId, @Body Map<String,String> body);
    @POST("my-homework/review/{homework_id}/alreadyReview/list") Call<HomeworkReviewList> listAlreadyReviewHomework(@Path("homework_id") long homeworkId, @Body Map<String,String> body);
    /**
     * The path id is a homework staff task id, not the homework id used by the review lists.
     * Mixing up the two ids addresses a different resource.
     */
    @POST("my-homework/{homework_staff_task_id}/review/submit") Call<ReviewSubmitResult> submitHomeworkReview(@Path("homework_staff_task_id") long id, @Body ReviewSubmitEntity body);
    @POST("my-homework/{homework_staff_task_id}/submit") Call<ApiResult> submitHomework(@Path("homework_staff_task_id") long id, @Body HomeworkSubmitEntity body);
    @POST("my-homework/{homework_staff_task_id}/info") Call<HomeworkDetail> getHomeworkInfo(@Path("homework_staff_task_id") long id);
    @POST("my-homework/mywork/list") Call<ExamResultList> listMyHomework(@Body Map<String,String> body);
    @POST("my-homework/mywork/{homeowork_publish_id}/boutiqueList") Call<HomeworkListResult> listHomeworkBoutiques(@Path("homeowork_publish_id") long id, @Body Map<String,String> body);
    @POST("my-homework/mywork/{homeowork_publish_id}/boutiqueCount") Call<BoutiqueCountEn> getHomeworkBoutiqueCount(@Path("homeowork_publish_id") long id);
    /**
     * This and the cancel call below take only the staff task id and return ApiResult. The caller
     * must read that result to learn whether the change was applied.
     */
    @POST("my-homework/{homework_staff_task_id}/setBoutique") Call<ApiResult> setHomeworkBoutique(@Path("homework_staff_task_id") long id);
    @POST("my-homework/{homework_staff_task_id}/cancelBoutique") Call<ApiResult> cancelHomeworkBoutique(@Path("homework_staff_task_id") long id);
    @Multipart
    @POST("my-homework/upload-file")
    Call<FileUploadResult> uploadHomeworkFile(@Part MultipartBody.Part file);

    @GET("magazine/list") Call<List<MagazineEn>> listMagazines();
    /**
     * Although named as a list, this returns a single MagazineEn for one magazine_id. It pages the
     * volumes with page and page_count instead of index and size.
     */
    @GET("magazine/vol/list") Call<MagazineEn> listMagazineVolumes(
            @Query("magazine_id") long magazineId,
            @Query("page") int page, @Query("page_count") int size);
    /**
     * Adding and cancelling a favorite both use GET with only volume_id. Their effect shows in the
     * HTTP status, since Call<Void> returns no body.
     */
    @GET("magazine/favor/add")
    Call<Void> addMagazineFavor(@Query("volume_id") long volumeId);
    @GET("magazine/favor/cancel")
    Call<Void> cancelMagazineFavor(@Query("volume_id") long volumeId);
    @GET("magazine/vol/detail") Call<MagazineReadEn> getMagazineVolumeDetail(
            @Query("magazine_id") long magazineId, @Query("volume_id") long volumeId);

    /**
     * The body is a String-to-Boolean map. The flag's key is whatever the endpoint reads, and its
     * value sets or clears the favorite for the course addressed by all three path ids.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    Call<Void> updateCourseFavor(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Body Map<String, Boolean> body);
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    Call<StudyStatEn> getCoursePractice(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);
    /**
     * All three long ids fill path segments, so a wrong solution id points at a different URL
     * rather than being ignored. The same triple is reused by most course calls that follow.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}")
    Call<CourseInfoEn> getCourseInfo(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId);
    /**
     * Leaves out the solution segment and addresses the schema by plan and course only. The PUT on
     * the same path below updates it with a Boolean map.
     */
    @GET("plan/{planID}/course/{courseID}/schema") Call<SchemaEn> getCourseSchema(@Path("planID") long planId, @Path("courseID") long courseId);
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/download") Call<ResponseBody> downloadCourse(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter") Call<CourseTrainAndChapterEn> getCourseChapter(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);
    /**
     * Shares its path with the schema GET but returns a ChapterReadEn, so the update's reply is
     * shaped like the chapter-node update's reply, not like SchemaEn.
     */
    @PUT("plan/{planID}/course/{courseID}/schema") Call<ChapterReadEn> updateCourseSchema(
            @Path("planID") long planId, @Path("courseID") long courseId, @Body Map<String,Boolean> body);
    /**
     * Likes and plan updates both PUT Boolean maps to paths under the same plan and course. Only
     * the trailing /like segment tells them apart.
     */
    @PUT("plan/{planID}/course/{courseID}/like")
    Call<Void> likeCourse(@Path("planID") long planId, @Path("courseID") long courseId, @Body Map<String,Boolean> body);
    @PUT("plan/{planID}/course/{courseID}")
    Call<Void> updateCoursePlan(@Path("planID") long planId, @Path("courseID") long courseId, @Body Map<String,Boolean> body);
    /**
     * Needs four ids in order: plan, solution, course, then chapter node. The Boolean map body
     * carries the node state to store, and the reply is the updated ChapterReadEn.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    Call<ChapterReadEn> updateChapterNode(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId,
            @Path("nodeID") long nodeId, @Body Map<String,Boolean> body);
    /**
     * The body maps String keys to Plan objects, so the converter serializes each Plan under its
     * key. The reply, CourseCompleteEn, reports the completion result.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    Call<CourseCompleteEn> completeCourse(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId,
            @Body Map<String, Plan> body);
    /**
     * This path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * segment of the base URL. The time in seconds goes into the path, and an Integer map is also
     * sent as the body.
     */
    @PUT("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    Call<Void> updateChapterNodeTime(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId,
            @Path("nodeID") long nodeId, @Path("time") int timesec, @Body java.util.Map<String,Integer> body);
    /**
     * Uses the same plan, solution and course triple as the course calls above. It returns the
     * CourseChallengeEn assessment for that course.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    Call<CourseChallengeEn> getCourseAssessment(@Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId);
    /**
     * Quiz-scoped calls take their ids as Strings, while course calls use longs. A numeric id must
     * be converted with String.valueOf before it is passed here.
     */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit") Call<Void> quitQuiz(
            @Path("planID") String planId,@Path("solutionID") String solutionId,@Path("quizID") String quizId);
    /**
     * The taskType String is placed between the solution id and the task id, so a value such as
     * quiz produces plan/1/solution/2/quiz/3/invalid/confirm.
     */
    @PUT("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm") Call<Void> invalidateTaskConfirm(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("taskType") String taskType, @Path("taskId") long taskId);
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum") Call<Void> markQuizExerciseOptimum(
            @Path("planID") String planId,@Path("solutionID") String solutionId,@Path("quizID") String quizId);
    /**
     * This call confirms at solution level and the one below at plan level. Both are PUTs with no
     * body and return nothing, so the HTTP status is the only result.
     */
    @PUT("plan/{planID}/solution/{solutionID}/invalid/confirm") Call<Void> confirmPlanSolutionInvalid(
            @Path("planID") long id, @Path("solutionID") long solutionId);
    @PUT("plan/{planID}/invalid/confirm") Call<Void> confirmPlanInvalid(
            @Path("planID") long planId);
    /**
     * Here the ids are Strings and the body is a Boolean map, like the course-level PUTs, but the
     * path addresses an exam under the plan.
     */
    @PUT("plan/{planID}/exam/{examID}") Call<Void> updatePlanExam(
            @Path("planID") String planId, @Path("examID") String examId, @Body Map<String,Boolean> body);

    /**
     * Only the courseware node id is needed. The returned WebLink carries whatever link or token
     * the backend issues for that node.
     */
    @GET("plan/course/chapter/node/courseware/{nodeId}/getKtyToken") Call<WebLink> getKtyToken(@Path("nodeId") String nodeId);

    @GET("plan/{planID}/solution/{solutionID}") Call<SolutionDetailEn> getSolutionDetail(
            @Path("planID") String planId,@Path("solutionID") String solutionId);
    /**
     * Looks up task detail by plan_id alone, as a query parameter. The list-top call below pages
     * with page and page_count.
     */
    @GET("myTask/detail") Call<TaskDetailEn> getMyTaskDetail(@Query("plan_id") String planId);
    @GET("myTask/list-top") Call<List<TaskEn>> listTopTasks(@Query("page") int page, @Query("page_count") int size);
    /**
     * All ids are Strings in the path, and exam_type is a required int query parameter. For
     * example, ids 1, 2, 3 and type 0 produce plan/1/solution/2/quiz/3?exam_type=0.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}") Call<ExamDetailEn> getExamDetail(
            @Path("planID") String planId,@Path("solutionID") String solutionId,@Path("quizID") String quizId, @Query("exam_type") int examType);
    /**
     * Attempt records are paged with index and size. The reply is a single ExamResult object, not
     * a List.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record") Call<ExamResult> listQuizRecords(
            @Path("planID") String planId,@Path("solutionID") String solutionId,@Path("quizID") String quizId,
            @Query("index") int index, @Query("size") int size);
    /**
     * The size here is a String, so a null size is left out of the query. With 10, the request is
     * plan/1/solution/2/quiz/3/rank?size=10.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank") Call<ExamRankResult> getQuizRank(
            @Path("planID") String planId,@Path("solutionID") String solutionId,@Path("quizID") String quizId, @Query("size") String size);
    /**
     * This path has no solution segment (plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat),
     * unlike the two calls below. Its placeholders use snake_case names.
     */
    @GET("plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat") Call<QuizSecurityInfo> getPreventCheatRecord(
            @Path("plan_id") String planId, @Path("solution_id") String solutionId, @Path("quiz_id") String quizId);
    @GET("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat") Call<CheatSuccessResult> getPreventCheat(
            @Path("plan_id") String planId, @Path("solution_id") String solutionId, @Path("quiz_id") String quizId);
    /**
     * Posts a String map for the given quiz and returns an ExamRequest. The GET above with the
     * same ids reads back a CheatSuccessResult.
     */
    @POST("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat") Call<ExamRequest> addPreventCheat(
            @Path("plan_id") String planId, @Path("solution_id") String solutionId, @Path("quiz_id") String quizId, @Body Map<String,String> body);
    @GET("plan/course/learned") Call<List<FinishLearnMonth>> listLearnedCourses(@Query("index") int index, @Query("size") int size);
    /**
     * Adds a fourth id, the node, to the course triple. The response is the CourseExerciseEn for
     * that node.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}") Call<CourseExerciseEn> getCourseNode(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Path("nodeID") long nodeId);
    /**
     * Posts CourseContent and gets UserStudyStats back, while the GET on the same path lists
     * CourseDynamicEn entries with index and size. The two verbs share one URL.
     */
    @POST("plan/{planID}/solution/{solutionID}/course/{courseID}/scene") Call<UserStudyStats> submitCourseScene(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Body CourseContent body);
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/scene") Call<List<CourseDynamicEn>> listCourseScenes(
            @Path("planID") long planId, @Path("solutionID") long solutionId, @Path("courseID") long courseId, @Query("index") int index, @Query("size") int size);
    /**
     * Sends one multipart part as the scene image. The UploadPhoto reply is the upload result the
     * caller reads after the image is sent.
     */
    @Multipart
    @POST("scene/upload_image")
    Call<UploadPhoto> uploadSceneImage(@Part MultipartBody.Part file);

    @GET("study-route/list") Call<RouteManageInfo> listStudyRoutes();
    @GET("study-route/detail/{id}") Call<RouteEn> getStudyRouteDetail(@Path("id") long id);
    @GET("study-route-config") Call<MapConfig> getStudyRouteConfig();
    @GET("study-route/setting") Call<MapInfo> getStudyRouteSetting();
    /**
     * The route rank and plan rank calls take the same String id with index and size, and both
     * return StaffRankPage. Only the final path segment picks route or plan.
     */
    @GET("study-route/h5/rank/route") Call<StaffRankPage> getStudyRouteRank(@Query("id") String id, @Query("index") int index, @Query("size") int size);
    @GET("study-route/h5/rank/plan") Call<StaffRankPage> getStudyRoutePlanRank(@Query("id") String id, @Query("index") int index, @Query("size") int size);
    /**
     * The phase detail is returned as a RankListEn, not a route type, so phase pages are read
     * through the rank list structure.
     */
    @GET("study-route/phase/detail/{id}") Call<RankListEn> getStudyRoutePhaseDetail(@Path("id") long id);

    /**
     * The social and index UI configs both return ConfigList, so one configuration reader can
     * handle either response.
     */
    @GET("sns/config/ui") Call<ConfigList> getSnsUiConfig();
    @GET("index/config/ui") Call<ConfigList> getIndexConfig();
    @GET("strength-pwd-rules-config") Call<PasswordRulesConfig> getPasswordRulesConfig();
    @GET("helper/config/get") Call<HelpCenterConfig> getHelperConfig();
    /**
     * Reads a single help item by String id, while the list call below posts a String map filter
     * and returns HelpCenterItemEn2, a separate type.
     */
    @GET("helper/cons/get") Call<HelpCenterItemEn> getHelperCons(@Query("id") String id);
    @POST("helper/cons/list") Call<List<HelpCenterItemEn2>> listHelperCons(@Body Map<String,String> body);
    @GET("knowledge/class") Call<KnowledgeClassEntity> getKnowledgeClass();
    /**
     * This knowledge id is an int path value, not a long. Values above Integer.MAX_VALUE cannot be
     * passed here.
     */
    @GET("knowledge/detail/{id}") Call<KnowledgeDetail> getKnowledgeDetail(@Path("id") int id);
    @POST("knowledge/list") Call<ResourceListResult> listKnowledge(@Body KnowledgeListRequest body);
    /**
     * Posts a ResultCodeEntity and receives RawText. The caller reads the codes from that wrapper,
     * not from a structured list.
     */
    @POST("knowledge/codes") Call<RawText> getKnowledgeCodes(@Body ResultCodeEntity body);

    /**
     * Uses the fully qualified ClassificationQuery, the same type already imported, as the JSON
     * body. The reply is a list of HomeTaskEn.
     */
    @POST("studyArrange/more/list")
    Call<List<HomeTaskEn>> listStudyArrangeMore(@Body com.jalvidor.base.ui.entity.ClassificationQuery params);
    /**
     * Returns the raw ResponseBody, so the caller parses it and must close it. The Java parameter
     * named page fills the index query key.
     */
    @GET("studyArrange/index/list") Call<ResponseBody> listIndexStudyArrange(@Query("index") int page, @Query("size") int size);
    /**
     * The has_show_complete boolean is always sent, as true or false, together with long index and
     * size values.
     */
    @GET("studyArrange/index-optimize/list") Call<List<PlanItem>> listIndexOptimizeStudyArrange(@Query("index") long index, @Query("size") long size, @Query("has_show_complete") boolean completed);
    @POST("studyArrange/search-all-study") Call<CourseArrangement> searchAllStudyArrange(@Body Map<String,String> body);
    /**
     * With encoded=true, map keys and values are added to the URL as they are, so the caller must
     * percent-encode them first. A null value in the map makes Retrofit throw an
     * IllegalArgumentException.
     */
    @GET("studyArrange/search-all") Call<List<CourseClassification>> listAllStudyArrange(@QueryMap(encoded = true) Map<String,String> body);
    /**
     * This posts a String-to-Long map body, while the search call above posts a String-to-String
     * map. The backend receives numbers or strings depending on the endpoint.
     */
    @POST("studyArrange/search-by-classification-all-study") Call<CourseArrangement> searchStudyByClassificationAll(@Body Map<String,Long> body);
    @GET("studyArrange/list-hot-keyword") Call<List<IdNameEn>> listHotKeywords();
    @GET("studyArrange/classification/list") Call<CourseClassification> listStudyArrangeClassifications(@Query("index") int index, @Query("size") int size);
    @GET("studyArrange/classification/tree-by-user") Call<CourseClassification> getOptionalCourseTree();
    /**
     * Declares Call<Object>, so the converter picks a generic structure for the tree. The caller
     * must cast or walk that structure to reach its nodes.
     */
    @GET("classification/get_cft_tree") Call<Object> getClassificationTree(@Query("tenantId") int tenantId);
    @GET("classification/get_cft_tree_by_pid") Call<List<TreeItemEn>> listClassificationRankByPid(@Query("pid") int pid);
    @GET("classification/navigation_list") Call<List<NavigationEntry>> listClassificationNavigation();
    @GET("classification/new_navigation_list") Call<ClassificationRankEntity> getNavigationList();
    @GET("classification/hot-classification-rank") Call<List<TreeItemEn>> listHotClassificationRank();
    @GET("classification/common-classification-rank") Call<List<TreeItemEn>> listCommonClassificationRank();
    @POST("classification/clear-common") Call<Void> clearCommonClassification();
    /**
     * The newest and hottest searches post the same ClassificationPageRequest. Only the path picks
     * the ordering, and both return OptionalCoursesEntity.
     */
    @POST("optional-course/search-newest-by-classification-ids") Call<OptionalCoursesEntity> searchNewestOptionalCourses(@Body ClassificationPageRequest body);
    @POST("optional-course/search-hottest-by-classification-ids") Call<OptionalCoursesEntity> searchHottestOptionalCourses(@Body ClassificationPageRequest body);
    @GET("optional-course/list") Call<OptionalCoursesEntity> listOptionalCourses(@Query("index") int index, @Query("size") int size);
    @GET("optional-course/newest") Call<OptionalCoursesEntity> listNewestOptionalCourses(@Query("index") int index, @Query("size") int size);
    @GET("optional-course/recommendation") Call<OptionalCoursesEntity> getRecommendedOptionalCourses();
    @GET("optional-course/classification/tree-by-user") Call<CourseClassification> getOptionalCourseClassificationTree();
    @GET("optional-course/classification/list") Call<CourseClassification> getOptionalCourseClassifications(@Query("index") int index, @Query("size") int size);

    /**
     * Posts a SearchCondition. The same condition type is reused by the question, answer and
     * general search endpoints further down.
     */
    @POST("topic/comprehensive/search") Call<TopicListResponse> searchComprehensiveTopics(@Body SearchCondition body);
    /**
     * Pages topics with page_index and page_size for one user. The share variant below takes
     * visitor_user_id instead of user_id.
     */
    @GET("topic/get-topic-info-by-user") Call<List<TopicEn>> getTopicInfoByUser(@Query("user_id") long userId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);
    @GET("topic/get-share-topic-info-by-user") Call<List<TopicEn>> listShareTopicsByUser(@Query("visitor_user_id") long visitorUserId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);
    @POST("topic/publish-topic") Call<Void> publishTopic(@Body TopicPost body);
    /**
     * Status and stick changes post Map<String,Object>. The like toggle below uses an Integer map,
     * so its values must be Integers.
     */
    @POST("topic/change-topic-status") Call<Void> changeTopicStatus(@Body Map<String,Object> body);
    @POST("topic/change-topic-stick") Call<Void> changeTopicStick(@Body Map<String,Object> body);
    @POST("topic/set-topic-like-status") Call<Void> setTopicLikeStatus(@Body Map<String,Integer> body);
    /**
     * Topic lists in a group page with last_item_id and page_size. The screen string adds a
     * filter, and a null screen is left out of the query.
     */
    @GET("topic/get_topic_info_by_screen") Call<List<TopicEn>> listTopicsByScreen(@Query("topic_group_id") long id,@Query("last_item_id") long lastId,
            @Query("page_size") int size,@Query("screen") String screen);
    @GET("topic/get-topic-info-by-page") Call<List<TopicEn>> getTopicInfoByPage(@Query("topic_group_id") long id,@Query("last_item_id") long lastId,
            @Query("page_size") int size);
    @GET("topic/get-topic-info") Call<TopicEn> getTopicInfo(@Query("topic_id") long id);
    @GET("topic/get-like-user") Call<List<UserSummary2>> listTopicLikeUsers(@Query("topic_id") long topicId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);
    @GET("topic/getRewardRulesRespone") Call<GoldLimitRule> getRewardRules();
    /**
     * Sends the reward as GET query parameters: a topic-level id, the giving and receiving user
     * ids, the gold amount and a type string. The reply is shaped like the reward rules object.
     */
    @GET("addReward/addRewardLog") Call<GoldLimitRule> addRewardLog(@Query("id") long id, @Query("user_id") long userId,
            @Query("to_user_id") long toUserId, @Query("reward_gold") int rewardGold, @Query("type") String type);
    @GET("topic-group/get-home-page-statistics-info") Call<UserProfile2> getHomePageStatistics(@Query("visitor_user_id") long id);
    @GET("topic-group/get-topic-group-category") Call<List<TopicGroupLord>> listTopicGroupCategories(@Query("index") long index, @Query("size") long size);
    /**
     * Mixes a long page_index with an int page_size. Both are always sent because both are
     * primitives.
     */
    @GET("topic-group/get-managed-topic-group-list") Call<List<TopicGroupBrief>> getManagedTopicGroupList(@Query("user_id") long userId,@Query("page_index") long pageIndex,@Query("page_size") int size);
    @GET("topic-group/get-topic-group") Call<TopicGroup> getTopicGroup(@Query("topic_group_id") long id);
    /**
     * The query keys appear in the order category_id, page_size, last_item_id. Retrofit sends them
     * by name, so their order in the URL does not affect matching.
     */
    @GET("topic-group/get-simple-topic-group-by-category-page") Call<List<TopicGroupDetail>> listSimpleTopicGroupsByCategory(@Query("category_id") long id,
            @Query("page_size") long size,@Query("last_item_id") long lastId);
    @GET("topic-group/get-simple-topic-group-by-page") Call<List<TopicGroupBrief>> listSimpleTopicGroups(@Query("last_item_id") long last, @Query("page_size") int size);

    /**
     * Deleting an answer needs both the answer id and its question id, and sends them as GET query
     * parameters.
     */
    @GET("qa/answer/delete") Call<Void> deleteQaAnswer(@Query("id") long answerId, @Query("question_id") long questionId);
    /**
     * Returns a String-to-Long map, not an entity. The new comment's id is read from a key in that
     * map.
     */
    @POST("qa/comment/add") Call<java.util.Map<String, Long>> addQaComment(@Body QaComment body);
    /**
     * Deleting a comment requires four ids: answer, comment, question and the replied-to user. All
     * are primitive longs and always sent.
     */
    @GET("qa/comment/delete") Call<Void> deleteQaComment(@Query("answer_id") long answerId, @Query("comment_id") long commentId,
            @Query("question_id") long questionId, @Query("reply_user_id") long replyUserId);
    @GET("qa/comment/list") Call<List<LGCommentEn>> listQaComments(@Query("answer_id") long answerId,
            @Query("last_item_id") long lastId, @Query("page_count") int size);

    /**
     * reply_path is a String that a null value leaves out. Passing a path narrows the page to
     * replies under it, alongside the topic id and last_item_id.
     */
    @GET("topic-comment/get-comment-by-page-ex")
    Call<List<TopicComment>> listTopicCommentsByPage(
            @Query("topic_id") long id,@Query("last_item_id") long lastId,
            @Query("page_size") int size,@Query("reply_path") String replyPath);
    /**
     * Returns an IdEntity, which holds the id of the published comment. The caller needs that id
     * to change the comment's status later.
     */
    @POST("topic-comment/publish-comment") Call<IdEntity> publishTopicComment(@Body CommentEn body);
    @POST("topic-comment/change-comment-status") Call<Void> changeTopicCommentStatus(@Body Map<String,Object> body);

    /**
     * Posts a RegisterEn and returns ReviewSettingEn, so what comes back after registration is a
     * review-setting object, not a login.
     */
    @POST("tenant/user-register") Call<ReviewSettingEn> registerTenantUser(@Body RegisterEn con);

    /**
     * Tenant field info and tenant info are both keyed by a tenant_code String query parameter, so
     * both need the same code.
     */
    @GET("tenant/get-field-info") Call<CustomFieldForm> getTenantFieldInfo(@Query("tenant_code") String tenantCode);

    @GET("tenant/get-tenant-info") Call<PostConfigEn> getTenantInfo(@Query("tenant_code") String tenantCode);

    /**
     * The encoded QueryMap passes its entries into the URL unchanged. Values must be pre-encoded
     * and must not be null.
     */
    @GET("tenant/get-post-tree") Call<List<MenuNodeEn>> getPostTree(@QueryMap(encoded = true) Map<String, String> queryParams);

    @GET("polyv/studentUrl") Call<PolyvStudentUrl> getPolyvStudentUrl(@Query("channelId") String channelId);
    /**
     * Returns Call<Object>, so the entry response has no fixed type and the caller reads whatever
     * structure the converter produces.
     */
    @GET("polyv/enterLive") Call<Object> enterPolyvLive(@Query("channelId") String channelId);
    @GET("live/banner") Call<List<LiveBanner>> getLiveBanners();
    @GET("live") Call<List<LiveRoom>> listLiveRooms(@Query("index") int index, @Query("size") int size);
    @GET("lives/index") Call<List<LiveRoom>> listLivesIndexed(@Query("index") int index, @Query("size") int size);
    @GET("live/{id}") Call<LiveCourseEn> getLive(@Path("id") long id);
    /**
     * The live id appears twice, once in the path and once as a nullable live_id query parameter
     * that is left out when null.
     */
    @GET("live/{id}/url") Call<CourseInfo> getLiveUrl(@Path("id") long id,@Query("live_id") Long liveId);
    @GET("evaluation-template/list")
    Call<CategoryListEn> getEvaluationTemplates();

    /**
     * Training class cancel, give-up and apply all use GET with plan_id as a String query
     * parameter.
     */
    @GET("training_class/cancel_apply") Call<Void> cancelTrainingApply(@Query("plan_id") String planId);
    @GET("training_class/detail") Call<TrainingCourseEn> getTrainingCourseDetail(@Query("id") String id);
    @POST("training_class/updateTrainClassPhoto") Call<Void> updateTrainClassPhoto(@Body PhotoListEn body);
    @GET("training_class/give_up") Call<Void> giveUpTrainingClass(@Query("plan_id") String planId);
    @GET("training_class/apply") Call<ActionResult> getTrainingClassApply(@Query("plan_id") String planId);
    /**
     * The photo list takes planId in camelCase as a long. Other training class calls use plan_id
     * as a String.
     */
    @GET("training_class/trainClassPhotoList") Call<List<PhotoFileEn>> listTrainClassPhotos(@Query("planId") long planId);
    @GET("training_class/list_student") Call<List<StudentEn>> listTrainingClassStudents(@Query("plan_id") String planId,@Query("index") int index,@Query("size") int size);
    /**
     * The sign-in and QR-code sign-in calls post String maps and return SignInResult, matching the
     * offline task sign-in calls above.
     */
    @POST("training_class/sign") Call<SignInResult> signTrainingClass(@Body java.util.Map<String,String> body);
    @POST("training_class/qrcode-sign") Call<SignInResult> signTrainingClassQrcode(@Body java.util.Map<String,String> body);

    @GET("new-staff/index") Call<TaskEn> getNewStaffIndex();
    @GET("new-staff/more") Call<List<TaskEn>> listNewStaffTasks(@Query("index") int index,@Query("size") int size);
    @GET("period-plan/list") Call<List<TaskEn>> listPeriodPlans(@Query("index") int index,@Query("size") int size);
    /**
     * type is a required int, while examination_type is a String that is left out when null.
     */
    @GET("quizs/my") Call<List<MyExamEn>> listMyExams(@Query("index") int index,@Query("size") int size,
            @Query("type") int type,@Query("examination_type") String examinationType);
    @GET("skill_matrix/get_personal_info") Call<DimensionGroup> getSkillMatrixPersonalInfo(@Query("id") String id);

    /**
     * Submitting an enrollment posts a SubmitExerciseRequest and returns a CancelEnrollResultEn,
     * the same type the cancel call returns.
     */
    @POST("enroll-data/submit") Call<CancelEnrollResultEn> submitEnroll(@Body SubmitExerciseRequest body);
    @GET("enroll-data/cancelEnroll") Call<CancelEnrollResultEn> cancelEnroll(@Query("enrollId") String enrollId);
    @GET("enroll-data/detail") Call<EnrollDetail> getEnrollDetail(@Query("enrollId") String enrollId);
    /**
     * Waiting and enrolled lists take long index and size and return EnrollmentPage objects, not
     * plain lists.
     */
    @GET("enroll-data/wait-enroll-list") Call<EnrollmentPage> listWaitEnroll(@Query("index") long index,@Query("size") long size);
    @GET("enroll-data/enrolled-list") Call<EnrollmentPage> listEnrolled(@Query("index") long index,@Query("size") long size);

    /**
     * All the question search calls here post the same SearchCondition type. Their reply types
     * differ: paged problems, problems with answers, or tag info.
     */
    @POST("qa/search/questions/actions/select-by-tag-name") Call<ProblemPagedResult> selectQuestionsByTagName(@Body SearchCondition body);
    @POST("qa/search/global-question") Call<ProblemPagedResult> searchGlobalQuestions(@Body SearchCondition body);
    @POST("qa/search/global-answer") Call<ProblemAndAnswerEntity> searchGlobalAnswers(@Body SearchCondition body);
    @POST("qa/search/questions/actions/select-match-pass-half") Call<ProblemPagedResult> selectMatchPassHalf(@Body SearchCondition body);
    @POST("qa/search/questions/tags/actions/select-recommend-tag") Call<List<QuestionTagBaseInfo>> selectRecommendTags(@Body SearchCondition body);
    /**
     * Answers are paged with index and cnt. Note that cnt, not size, is the page length key.
     */
    @GET("qa/answer/list")
    Call<List<LGAnswerEn>> listQaAnswers(
            @Query("question_id") long questionId, @Query("index") int index, @Query("cnt") int size);

    @GET("question/user-nbr")
    Call<ExpertStatistics> getQuestionUserNbr();

    @GET("question/login/tag-configs") Call<TagRange> getLoginTagConfigs();

    /**
     * Returns a String-to-Integer map, so the invite outcome is read by key, not from an entity.
     */
    @POST("question/addInvitee") Call<Map<String, Integer>> addQuestionInvitee(@Body QuestionReceiversEn body);

    /**
     * The Long-valued QueryMap is encoded=true and is rendered through each value's toString. A
     * null entry makes Retrofit throw an IllegalArgumentException.
     */
    @GET("question/listInvitees") Call<LGInviteeEn> listQuestionInvitees(@QueryMap(encoded = true) Map<String,Long> queryParams);

    /**
     * Combines the Long QueryMap with a separate is_change boolean. That boolean is always sent,
     * even when the map is empty.
     */
    @GET("personalSpace/message/list") Call<List<QaNotification>> listPersonalSpaceMessages(@QueryMap(encoded = true) Map<String,Long> queryParams,
                                                                                              @Query("is_change") boolean isChange);

    /**
     * user_id is a String here, unlike the long ids elsewhere. A null is left out, so the request
     * falls back to last_item_id and page_count alone.
     */
    @GET("question/listFollow") Call<List<LGQuestionFollowEn>> listFollowedQuestions(@Query("last_item_id") long last, @Query("page_count") int size,
                                                                                    @Query("user_id") String userId);

    /**
     * last_item_id is a boxed Long, so passing null leaves it out of the query, for example on a
     * first page request that sends only page_count and author_id.
     */
    @GET("question/listByAuthorId") Call<List<LGLastestSujectEn>> listQuestionsByAuthor(@Query("last_item_id") Long last, @Query("page_count") int size,
                                                                                       @Query("author_id") String authorId);

    /**
     * Following, unfollowing, deleting and reporting questions all use GET with one long id query
     * parameter and return no body.
     */
    @GET("question/follow/add") Call<Void> followQuestion(@Query("question_id") long id);

    @GET("question/follow/delete") Call<Void> deleteQuestionFollow(@Query("question_id") long id);

    @GET("question/delete") Call<Void> deleteQuestion(@Query("id") long id);

    @GET("question/report") Call<Void> reportQuestion(@Query("id") long id);

    @POST("question/appendQuestion") Call<Void> appendQuestion(@Body Map<String,String> body);

    /**
     * Posts a String map and returns the same SignInResult type used by sign-in and bounty
     * submission.
     */
    @POST("question/set_best") Call<SignInResult> setBestQuestion(@Body Map<String,String> body);

    /**
     * Sends one multipart image part whose name comes from the MultipartBody.Part, and returns an
     * UploadPhoto, as the scene upload does.
     */
    @Multipart
    @POST("question/upload")
    Call<UploadPhoto> uploadQuestionImage(@Part MultipartBody.Part file);

    @GET("qa/answer/like/add") Call<Void> likeAnswer(@Query("answer_id") long id);
    @GET("qa/answer/like/delete") Call<Void> cancelAnswerLike(@Query("answer_id") long id);

    /**
     * The author's answer list and the author comment list below both use an encoded String
     * QueryMap. Keys and values must be pre-encoded and non-null.
     */
    @GET("qa/answer/listByAuthorId") Call<List<LGAnswerEn>> listAnswersByAuthor(@QueryMap(encoded = true) Map<String,String> queryParams);

    /**
     * Returns a String-to-Long map. The new answer's id is read from a key, as with comment
     * creation.
     */
    @POST("qa/answer/add") Call<Map<String, Long>> addQaAnswer(@Body QuestionAnswer body);

    @GET("qa/comment/listByAuthorId") Call<List<LGCommentEn2>> listAnswersByAuthorComments(@QueryMap(encoded = true) Map<String,String> queryParams);

    /**
     * The keyword goes into the query key query, and Retrofit encodes it. Paging uses index and
     * cnt.
     */
    @GET("qa/search/course")
    Call<List<LGProblemEn>> searchQaCourses(@Query("query") String keyword, @Query("index") int index, @Query("cnt") int size);
    @POST("experts/list") Call<ExpertListEn> listExperts(@Body PageLabelInfo body);
    /**
     * Uses POST with no body to fetch the expert labels. The list call above posts a
     * PageLabelInfo.
     */
    @POST("experts/list_label") Call<List<LabelEn>> listExpertLabels();

    /**
     * The word-segmentation, common search and comprehensive search calls all post SearchCondition
     * but return three different result types.
     */
    @POST("es_common/comprehensive/search-participle") Call<WordSegmentEn> searchParticiple(@Body SearchCondition body);
    @POST("es_common/search") Call<SearchResultEn> searchEsCommon(@Body SearchCondition body);
    @POST("es_common/comprehensive/search") Call<SearchHitsEn> searchEsComprehensive(@Body SearchCondition body);
    @GET("global-search/type") Call<TabConfig> getGlobalSearchType();

    /**
     * The rank calls post String maps. Those marked with-me return RankEn, while the others return
     * RankSection.
     */
    @POST("training/rank/top-rank") Call<RankSection> getTopRank(@Body java.util.Map<String,String> body);
    @GET("training/rank/rank-config-info") Call<RankConfig> getRankConfigInfo();
    @POST("training/rank/my-task-rank") Call<RankSection> getMyTaskRank(@Body java.util.Map<String,String> body);
    @POST("training/rank/top-rank-with-me") Call<RankEn> getTopRankWithMe(@Body java.util.Map<String,String> body);
    @POST("training/rank/my-task-rank-with-me") Call<RankEn> getMyTaskRankWithMe(@Body java.util.Map<String,String> body);

    /**
     * Both the evaluation id and like_status are longs sent as query parameters on a GET.
     */
    @GET("evaluation/zan") Call<Void> likeEvaluation(@Query("evaluation_id") long evaluationId, @Query("like_status") long likeStatus);
    @POST("evaluation/list") Call<List<CourseEvaluateEn>> listEvaluations(@Body java.util.Map<String,String> body);
    @POST("evaluation/reply") Call<Void> replyEvaluation(@Body java.util.Map<String,String> body);
    /**
     * The reply list posts an Integer map, unlike the String maps used by evaluation listing and
     * replying. Its values must be Integers.
     */
    @POST("evaluation/reply-list") Call<CommentPageEn> listEvaluationReplies(@Body java.util.Map<String,Integer> body);
    /**
     * Posts an EvaluateEn and returns UserScore2, so creating an evaluation gives back a score
     * object.
     */
    @POST("evaluation/add") Call<UserScore2> addEvaluation(@Body EvaluateEn body);

    @GET("question/newAll") Call<QaMessage> listNewQuestions();

    /**
     * The plain question list pages with last_item_id and page_count as primitives, so both are
     * always sent.
     */
    @GET("question/list") Call<List<LGProblemEn>> listQuestions(
            @Query("last_item_id") long last, @Query("page_count") int size);
    @GET("question/get") Call<LGProblemEn> getQuestionById(@Query("id") long id);

    @POST("question/bounty") Call<SignInResult> submitQuestionBounty(@Body java.util.Map<String,String> body);

    @GET("question/tags") Call<List<QuestionTagGroup>> listQuestionTags();

    /**
     * Returns a String-to-Integer map, so the count is read by key.
     */
    @GET("myTask/getUnFinishedTaskCount") Call<java.util.Map<String,Integer>> getUnfinishedTaskCount();
    /**
     * name is marked encoded=true and is added to the URL as given. A name with spaces or
     * non-ASCII characters must be percent-encoded by the caller first.
     */
    @GET("user/reference/list") Call<UserListResult> listUserReferences(
            @Query(value = "recursion") boolean recursion, @Query(value = "name",encoded = true) String name,
            @Query(value = "index") int index,@Query("size") int size);

    /**
     * Posts a String map and returns a LoginResponseEn carrying the issued token.
     */
    @POST("human-society/supervision/token") Call<LoginResponseEn> getSupervisionToken(@Body java.util.Map<String,String> body);

    /**
     * Lecturer listing takes long index and size and returns a LecturerListResponse wrapper.
     */
    @GET("lecturer/web/getLecturerAll")
    Call<LecturerListResponse> listLecturers(@Query("index") long index, @Query("size") long size);

    /**
     * Checks one user by the camelCase userId query key as a long.
     */
    @GET("lecturer/web/checkLecturerIsPresence") Call<PresenceEn> checkLecturerPresence(@Query("userId") long id);

    @GET("super-plan/list")
    Call<List<StudyPlanItem>> listSuperPlans(@Query("index") long index, @Query("size") long size);

    /**
     * The plan detail id is a long path segment, while listing pages with long index and size.
     */
    @GET("super-plan/detail/{id}")
    Call<LearningPlanInfo> getSuperPlanDetail(@Path("id") long id);

    @GET("live/inspection/current-time")
    Call<TimedData> getLiveInspectionTime();

    /**
     * The records type is a String path segment. It must not be null, because Retrofit rejects
     * null path values.
     */
    @GET("live/inspection/records/{type}")
    Call<InspectionList> listLiveInspectionRecords(@Path("type") String type);

    /**
     * Both the record id and the business id below are int path values. Ids above
     * Integer.MAX_VALUE cannot be addressed.
     */
    @GET("live/inspection/records/get-by-id/{id}")
    Call<InspectionRecord> getInspectionRecordById(@Path("id") int id);

    @GET("live/inspection/score-template/{businessId}")
    Call<EvaluationScores> getInspectionScoreTemplate(@Path("businessId") int businessId);

    /**
     * Posts one EvaluationScore and returns an IdResult holding the id of the stored score.
     */
    @POST("live/inspection/submitScore")
    Call<IdResult> submitLiveInspectionScore(@Body EvaluationScore score);

    /**
     * Creating an inspection returns a GenseeLiveRoom. Its room id is the String used by the room
     * user calls below.
     */
    @POST("live/inspection/create") Call<GenseeLiveRoom> createLiveInspection(@Body InspectionEn body);

    /**
     * Adding, setting and removing users all post a UserSummary to a path holding the String
     * roomId, and each returns a UserSummary.
     */
    @POST("live/inspection/room/{roomId}/addUser") Call<UserSummary> addLiveUser(@Path("roomId") String roomId, @Body UserSummary user);

    @POST("live/inspection/room/{roomId}/setEstimator") Call<UserSummary> setLiveEstimator(@Path("roomId") String roomId, @Body UserSummary user);

    @POST("live/inspection/room/{roomId}/removeUser") Call<UserSummary> removeLiveUser(@Path("roomId") String roomId, @Body UserSummary user);

    /**
     * Lists room members for the same roomId used by the add and remove calls.
     */
    @GET("live/inspection/room/{roomId}/getUser") Call<List<UserSummary>> listRoomUsers(@Path("roomId") String roomId);

    /**
     * Leaving is keyed by an int courseId query parameter, not by the roomId.
     */
    @GET("live/inspection/sponsor/leaveRoom") Call<Void> leaveLiveRoom(@Query("courseId") int courseId);

    /**
     * Adding a note posts a String map, while updating posts a String-to-Object map. Both return
     * untyped Objects.
     */
    @POST("course/course-note/add") Call<Object> addCourseNote(@Body java.util.Map<String,String> body);

    @POST("course/course-note/update") Call<Object> updateCourseNote(@Body java.util.Map<String,Object> body);

    @POST("course/course-note/list") Call<CourseNoteList> listCourseNotes(@Body java.util.Map<String,String> body);
    @POST("course/course-note/my-notes-list") Call<CourseNoteList> listMyCourseNotes(@Body java.util.Map<String,String> body);

    /**
     * biz_id and type_code are String query parameters. A null one is left out of the query.
     */
    @GET("evaluation/get-template")
    Call<CourseEvaluateTemplateEn> getEvaluationTemplate(@Query("biz_id") String businessId,
                                                         @Query("type_code") String typeCode);

    /**
     * Learner and tutor task lists both page with page and page_size and return TeachingTaskEn
     * lists.
     */
    @GET("teaching/learner/task/list")
    Call<List<TeachingTaskEn>> listTeachingLearnerTasks(@Query("page") int page,
                                                        @Query("page_size") int pageSize);

    @GET("teaching/tutor/task/list")
    Call<List<TeachingTaskEn>> listTutorTeachingTasks(@Query("page") int page,
                                                      @Query("page_size") int pageSize);

    @POST("teaching/apprenticeship") Call<ApprenticeShipEn> addApprenticeship(@Body java.util.Map<String,String> body);

    @POST("teaching/apprenticeship/remove") Call<BaseEntity> removeApprenticeship(@Body java.util.Map<String,String> body);

    /**
     * Posts an ApprenticeshipInfo and returns MentorshipExistsInfo, which says whether the pairing
     * already exists.
     */
    @POST("teaching/apprenticeship/check") Call<MentorshipExistsInfo> checkApprenticeship(@Body ApprenticeshipInfo body);

    @GET("teaching/apprenticeship/{tutor_id}") Call<TutorUserEn> getTutorUser(@Path("tutor_id") String tutorId);

    @POST("teaching/evaluate/detail") Call<EvaluateAuditInfo> getTeachEvaluateDetail(@Body TaskAssessResult body);

    /**
     * The finished check and the final add both post TaskAssessResult. The temporary add below
     * posts a StaffTaskAssessResult instead.
     */
    @POST("teaching/evaluate/isFinish") Call<IsEvaluate> checkEvaluateFinished(@Body TaskAssessResult body);

    @POST("teaching/evaluate/temp/add") Call<Void> addTeachTempEvaluate(@Body StaffTaskAssessResult body);

    @POST("teaching/evaluate/add") Call<Void> addTeachingEvaluate(@Body TaskAssessResult body);

    /**
     * The listType String fills the path segment before detail, and the String map body carries
     * the task keys.
     */
    @POST("teaching/task/{listType}/detail") Call<TeachTaskDetailEn> getTeachTaskDetail(@Path("listType") String listType,
            @Body java.util.Map<String,String> body);

    @POST("teaching/content/list") Call<TeachContentEn> getTeachContent(@Body java.util.Map<String,String> body);

    /**
     * Posts the plan and learner ids together and returns a PublishFailResult describing what
     * failed to publish.
     */
    @POST("teaching/publish") Call<PublishFailResult> publishTeaching(@Body PlanLearnerIds body);
    
    
    /**
     * Returns the token used to upload collected face data.
     */
    @GET("face_collect/wcs/upload-token")
    Call<UploadTokenResult> getWcsUploadToken();
    
    /**
     * Submits the FaceCollectResult. There is no response body.
     */
    @POST("face_collect/standard")
    Call<Void> submitFaceCollectStandard(@Body FaceCollectResult request);
    
    
    /**
     * This GET and the POST below share the path face_recognition/standard. The POST sends a
     * FaceTokenEn and also returns FaceEnConfig.
     */
    @GET("face_recognition/standard")
    Call<FaceEnConfig> getFaceRecognitionStandard();
    
    @POST("face_recognition/standard")
    Call<FaceEnConfig> submitFaceRecognition(@Body FaceTokenEn tokenEn);
    
    /**
     * Sends the image data as a String map body and gets no response body, so only the HTTP status
     * shows whether the upload succeeded.
     */
    @POST("face_recognition/upload")
    Call<Void> uploadFaceRecognition(@Body java.util.Map<String,String> imageData);
    
}
