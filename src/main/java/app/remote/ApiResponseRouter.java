/*
 * Routes each network reply, identified by its act string, to a typed callback, so that a subclass
 * overrides only the hooks it needs. onResponse first runs the search-tab interceptor. It then
 * walks one long if/else-if chain that compares act with literal endpoint templates and upper-case
 * names. Only the first equal branch runs: it unpacks the untyped response and calls one or two
 * hooks, and an act that matches nothing produces no callback and no error. Payloads arrive as a
 * typed ApiResponse, a bare entity or list, a boxed number, a long[] or a positional Object[]
 * whose slot layout is fixed per act. Most branches guard with instanceof and fall back to null,
 * 0, false or an empty string, but several cast directly and throw on an unexpected type. Every
 * hook has an empty body, so the class keeps no state and a hook that is not overridden does
 * nothing.
 */
package app.remote;

import com.jalvidor.base.common.entity.ItemPageEn;

import com.jalvidor.base.common.entity.CategoryListEn;

import com.jalvidor.base.common.entity.MenuNodeEn;
import com.jalvidor.base.common.entity.CertificateResponse;
import com.jalvidor.base.common.entity.ClassificationRankEntity;
import com.jalvidor.base.common.entity.CommentNoticeEn;
import com.jalvidor.base.common.entity.CommentPageEn;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.CourseArrangement;
import com.jalvidor.base.common.entity.CourseClassification;
import com.jalvidor.base.common.entity.CustomFieldForm;
import com.jalvidor.base.common.entity.EnrollmentPage;
import com.jalvidor.base.common.entity.EvaluationScores;
import com.jalvidor.base.common.entity.ExamResultList;
import com.jalvidor.base.common.entity.ExpertListEn;
import com.jalvidor.base.common.entity.ExpertStatistics;
import com.jalvidor.base.common.entity.FaceEnConfig;
import com.jalvidor.base.common.entity.FlagEn;
import com.jalvidor.base.common.entity.GenseeLiveRoom;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.HomeworkListResult;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.IdResult;
import com.jalvidor.base.common.entity.InspectionList;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.common.entity.KnowledgeClassEntity;
import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.common.entity.LecturerListResponse;
import com.jalvidor.base.common.entity.LevelEn;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.LoginResponseEn;
import com.jalvidor.base.common.entity.MapInfo;
import com.jalvidor.base.common.entity.MenuBadgeInfo;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.NavigationEntry;
import com.jalvidor.base.common.entity.PhotoFileEn;
import com.jalvidor.base.common.entity.PostConfigEn;
import com.jalvidor.base.common.entity.PresenceEn;
import com.jalvidor.base.common.entity.ProblemAndAnswerEntity;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.common.entity.QuestionTagBaseInfo;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.RankConfig;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.RankListEn;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.RecordEn;
import com.jalvidor.base.common.entity.ResourceListResult;
import com.jalvidor.base.common.entity.ReviewListResult;
import com.jalvidor.base.common.entity.ReviewSettingEn;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.RouteManageInfo;
import com.jalvidor.base.common.entity.SaleKnowledge;
import com.jalvidor.base.common.entity.SchemaEn;
import com.jalvidor.base.common.entity.SearchHitsEn;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.StudyStatEn;
import com.jalvidor.base.common.entity.TabConfig;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.TimedData;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupBrief;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicGroupLord;
import com.jalvidor.base.common.entity.TopicListResponse;
import com.jalvidor.base.common.entity.TreeItemEn;
import com.jalvidor.base.common.entity.UnreadCountEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UrlResponse;
import com.jalvidor.base.common.entity.UserProfile2;
import com.jalvidor.base.common.entity.UserRankEntry;
import com.jalvidor.base.common.entity.UserScore2;
import com.jalvidor.base.common.entity.UserStudyStats;
import com.jalvidor.base.common.entity.UserSummary;
import com.jalvidor.base.common.entity.UserSummary2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSettings;
import com.jalvidor.base.common.entity.WordSegmentEn;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseDynamicEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseExerciseEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.ApiResult;
import com.jalvidor.base.ui.entity.AssessEn;
import com.jalvidor.base.ui.entity.AssessmentRecord;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.BoutiqueCountEn;
import com.jalvidor.base.ui.entity.CancelEnrollResultEn;
import com.jalvidor.base.ui.entity.CheatSuccessResult;
import com.jalvidor.base.ui.entity.ClassificationQuery;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.CourseLabelItem;
import com.jalvidor.base.ui.entity.CourseNoteList;
import com.jalvidor.base.ui.entity.DimensionGroup;
import com.jalvidor.base.ui.entity.EnrollDetail;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.base.ui.entity.ExamRequest;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.FileUploadResult;
import com.jalvidor.base.ui.entity.FinishLearnMonth;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.HelpCenterItemEn;
import com.jalvidor.base.ui.entity.HelpCenterItemEn2;
import com.jalvidor.base.ui.entity.HomeworkDetail;
import com.jalvidor.base.ui.entity.HomeworkReviewList;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.entity.LabelEn;
import com.jalvidor.base.ui.entity.LearningPlanInfo;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.base.ui.entity.LiveCourseEn;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.LogoutStatus;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MapConfig;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.PasswordRulesConfig;
import com.jalvidor.base.ui.entity.PolyvStudentUrl;
import com.jalvidor.base.ui.entity.QuizSecurityInfo;
import com.jalvidor.base.ui.entity.RawText;
import com.jalvidor.base.ui.entity.ResultResponse;
import com.jalvidor.base.ui.entity.ReviewSubmitResult;
import com.jalvidor.base.ui.entity.ShowCompleteList;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StaffRankPage;
import com.jalvidor.base.ui.entity.StaffTaskEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.StudyPlanItem;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourse;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.UploadTokenResult;
import com.jalvidor.base.ui.entity.WebLink;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.lg.entity.QaNotification;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.AssessTaskDetail;
import com.jalvidor.base.ui.teacher.EvaluateAuditInfo;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.MentorshipExistsInfo;
import com.jalvidor.base.ui.teacher.PublishFailResult;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.lib.core.BusinessObserver;
import com.google.gson.JsonObject;

import app.runtime.ApiResponse;
import com.jalvidor.base.common.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求响应转发<br>
 * 1. 将请求所得的数据按ACT进行转发 <br>
 * 2. 将特别的ACT转发<br>
 * 需继承于ApiResponseRouter，进行通知处理
 */

public class ApiResponseRouter implements BusinessObserver {

    //先拦截控制的ACT
    private void interceptByEsCommonSearch(boolean success, String act, Object response) {
        // Runs for every act before the routing chain, so startsWith needs a non-null act; a null
        // act throws NullPointerException here before any hook is reached. Every act beginning
        // with this prefix, for example "es_common_search_user", reaches respEsTabCounts first and
        // then its own hook further down the chain. Acts such as "es_single_search_user" or
        // "es_common/comprehensive/search-participle" do not match the prefix and skip this step.
        // The cast checks only the ApiResponse class: a null response passes, and any other type
        // throws ClassCastException before routing.
        if (act.startsWith("es_common_search_")) {
            //统计CPS里的各Tab的可见性
            respEsTabCounts(success, (ApiResponse<SearchHitsEn>) response);
        }
    }

    /**
     * Single entry point for replies. The interceptor runs first and the chain after it, in that
     * order, so a prefixed search act triggers two callbacks. Each comparison calls equals on the
     * literal, which by itself would tolerate a null act, but the interceptor has already
     * dereferenced it. Only the first equal branch executes, so moving a branch can change which
     * hook a shared act reaches.
     */
    @Override
    public void onResponse(boolean success, String act, Object response) {
        interceptByEsCommonSearch(success, act, response);
        // Home study list: the payload is expected to be a bare ArrayList. Any other type,
        // including null, reaches respHomeStudyPlan as a null list together with the unchanged
        // success flag, so the hook must check both.
        if ("studyArrange/index/list".equals(act)) {
            ArrayList<HomeTaskEn> homeTaskEns = null;
            if (response instanceof ArrayList) {
                homeTaskEns = (ArrayList<HomeTaskEn>) response;
            }
            respHomeStudyPlan(success, homeTaskEns);
        } else if ("studyArrange/more/list".equals(act)) {
            ClassificationQuery classificationQuery = null;
            ArrayList<HomeTaskEn> homeTaskEns = null;
            // The more-list payload is a two-slot Object[]: [0] the ClassificationQuery that
            // produced the request and [1] the task list. Each slot is tested on its own, so a
            // wrong type in one slot nulls only that argument, while an array of any other length,
            // or a non-array, nulls both.
            if (response instanceof Object[] && ((Object[]) response).length == 2) {
                Object[] objs = (Object[]) response;
                if (objs[0] instanceof ClassificationQuery) {
                    classificationQuery = (ClassificationQuery) objs[0];
                }
                if (objs[1] instanceof ArrayList) {
                    homeTaskEns = (ArrayList<HomeTaskEn>) objs[1];
                }
            }
            respStudyPlan(success, homeTaskEns, classificationQuery);
        } else if ("mine/approval/hasMenu".equals(act)) {
            MenuBadgeInfo menuBadgeInfo = null;
            if (response instanceof MenuBadgeInfo) {
                menuBadgeInfo = (MenuBadgeInfo) response;
            }
            respUnReadApproval(success, menuBadgeInfo);
        } else if ("myTask/getUnFinishedTaskCount".equals(act)) {
            // The response must be a non-null Integer. The cast checks the class, and the value is
            // then unboxed into the hook's int parameter, so null throws NullPointerException and
            // a Long or any other type throws ClassCastException.
            respUnReadTaskCount(success, (Integer) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}".equals(act)) {
            // Typed ApiResponse branches like this one cast without inspecting the body. Because
            // generics are erased, only the ApiResponse class is checked at this point; a body of
            // the wrong element type passes here and fails later, inside the overriding hook, when
            // it is read.
            respGetCourseDetail(success, (ApiResponse<CourseInfoEn>) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter".equals(act)) {
            respGetCourseChapters(success, (ApiResponse<CourseTrainAndChapterEn>) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment".equals(act)) {
            respGetCourseChallenge(success, (ApiResponse<CourseChallengeEn>) response);
        } else if ("course/course-note/list".equals(act)) {
            respGetStudyNotesList(success, (ApiResponse<CourseNoteList>) response);
        } else if ("myTask/getUnFinishedTaskCount".equals(act)) {
            respUnReadTaskCount(success, (Integer) response);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}".equals(act)) {
            respGetExamDetailInfo(success, (ApiResponse<ExamDetailEn>) response);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum".equals(act)) {
            // The best-score reply is forwarded as a raw ApiResponse, so the hook gets the wrapper
            // with no declared body type.
            respPostBestScore(success, (ApiResponse) response);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank".equals(act)) {
            respGetExamRank(success, (ApiResponse<ExamRankResult>) response);
        } else if ("plan/{planID}/exam/{examID}".equals(act)) {
            // Both ids default to empty strings, and the hook receives those when the payload is
            // not a two-slot Object[]. When it is, both slots are cast straight to String with no
            // instanceof check, so a non-String slot throws ClassCastException and a null slot
            // reaches the hook as null, not as the default.
            String planID = "";
            String courseID = "";
            if (response instanceof Object[] && ((Object[]) response).length == 2) {
                planID = (String) ((Object[]) response)[0];
                courseID = (String) ((Object[]) response)[1];
            }
            respAddExamArrangement(success, planID, courseID);
        } else if ("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm".equals(act)
                || "plan/{planID}/solution/{solutionID}/invalid/confirm".equals(act)
                || "plan/{planID}/invalid/confirm".equals(act)) {
            //过期确认不做转发
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit".equals(act)) {
            // Quitting a quiz hands the raw ApiResponse to respGiveUpExam without a typed body,
            // like the best-score reply above.
            respGiveUpExam(success, (ApiResponse) response);
        } else if ("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record".equals(act)) {
            respGetExamRecord(success, (ApiResponse<ExamResult>) response);
        } else if ("plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat".equals(act)) {
            // Cheat-prevention settings arrive typed as QuizSecurityInfo; the cast checks only the
            // wrapper class.
            respGetPreventCheat(success, (ApiResponse<QuizSecurityInfo>) response);
        } else if ("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat".equals(act)) {
            // The success flag chooses which hook runs and which body type it declares:
            // ExamRequest on success, ResultResponse on failure. Both casts target the same erased
            // ApiResponse class, so the object is identical either way and only the receiving hook
            // differs.
            if(success){
                respGetAddPreventCheat(success, (ApiResponse<ExamRequest>) response);
            }else{
                respGetAddPreventCheatFail(success, (ApiResponse<ResultResponse>) response);
            }
        } else if ("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat".equals(act)) {
            // The follow-up status check for cheat prevention is typed CheatSuccessResult and
            // forwarded without a body check.
            respGetPreventCheatIsSuccess(success, (ApiResponse<CheatSuccessResult>) response);
        } else if ("optional-course/recommendation".equals(act)) {
            // Guess-you-like courses: an ArrayList passes through unchanged, anything else becomes
            // null.
            ArrayList<CommonCourseEn> commonCourseEns = null;
            if (response instanceof ArrayList) {
                commonCourseEns = (ArrayList<CommonCourseEn>) response;
            }
            respGetGuessLikeCourse(success, commonCourseEns);
        } else if ("optional-course/list".equals(act)) {
            ArrayList<CommonCourseEn> commonCourseEns = null;
            if (response instanceof ArrayList) {
                commonCourseEns = (ArrayList<CommonCourseEn>) response;
            }
            // Both hooks receive the same list instance, respGetOptionalCourse first and
            // respGetRecommendCourseAllList second. A change one override makes to the list, such
            // as sorting or removing entries, is seen by the other.
            respGetOptionalCourse(success, commonCourseEns);
            respGetRecommendCourseAllList(success, commonCourseEns);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/complete".equals(act)) {
            // Completion replies are forwarded typed as CourseCompleteEn, chapter-node reads as
            // ChapterReadEn.
            respPutCourseComplete(success, (ApiResponse<CourseCompleteEn>) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}".equals(act)) {
            respPutChapterNodeRead(success, (ApiResponse<ChapterReadEn>) response);
        } else if ("plan/{planID}/course/{courseID}".equals(act)) {
            // Unlike most branches, nothing is called when the payload is not an Object[]. A
            // two-slot array supplies member id and course id, which must be boxed Long, because
            // (long) on an Object checks for Long and then unboxes. For example {42L, 7L} gives
            // memberId 42 and course_id 7, while {42, 7} with Integers throws ClassCastException.
            // An array of another length calls the hook with both ids 0.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                long memberId = 0;
                long course_id = 0;
                if (objs.length == 2) {
                    memberId = (long) objs[0];
                    course_id = (long) objs[1];
                }
                respPutPutCourseArrange(success, memberId, course_id);
            }
        } else if ("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}".equals(act)) {
            // Only success is forwarded; whatever payload accompanies the read-time report is
            // dropped before the hook.
            respPutReadTime(success);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}".equals(act)) {
            //获取练习题
            respGetPlanNode(success, (ApiResponse<CourseExerciseEn>) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/scene".equals(act)) {
            //获取动态信息
            respGetCourseScene(success, (ApiResponse<List<CourseDynamicEn>>) response);
        } else if ("ACT_POST_COURSE_SCENE".equals(act)) {
            //添加动态
            respPostCourseScene(success, (ApiResponse<UserStudyStats>) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/practice".equals(act)) {
            //练习响应
            respGetCoursePractice(success, (ApiResponse<StudyStatEn>) response);
        } else if ("plan/{planID}/course/{courseID}/schema".equals(act)) {
            // Schema reply layout is [0] SchemaEn, [1] key Long, [2] course id Long. Only slot [0]
            // is type-checked; the two id slots are cast and unboxed directly and throw on Integer
            // or null. A non-array payload skips the hook entirely, and an array of another length
            // calls it with a null schema and two zeros.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                SchemaEn schemaEn = null;
                long key = 0;
                long course_id = 0;
                if (objs.length == 3) {
                    if (objs[0] instanceof SchemaEn) {
                        schemaEn = (SchemaEn) objs[0];
                    }
                    key = (long) objs[1];
                    course_id = (long) objs[2];
                }
                respGetCourseMemoryScheme(success, schemaEn, key, course_id);
            }
        } else if ("ACT_PUT_COURSE_MEMORY_SCHEMA".equals(act)) {
            // Same three-slot layout and defaults as the schema read, with a ChapterReadEn in slot
            // [0] instead of a SchemaEn; the act is an upper-case name rather than a path
            // template.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                ChapterReadEn chapterReadEn = null;
                long key = 0;
                long course_id = 0;
                if (objs.length == 3) {
                    if (objs[0] instanceof ChapterReadEn) {
                        chapterReadEn = (ChapterReadEn) objs[0];
                    }
                    key = (long) objs[1];
                    course_id = (long) objs[2];
                }
                respPutCourseMemoryScheme(success, chapterReadEn, key, course_id);
            }
        } else if ("myTask/list-top".equals(act)) {
            //获取个人中心任务信息
            ArrayList<TaskEn> taskEns = null;
            // Top task list: ArrayList or null, with the original success flag.
            if (response instanceof ArrayList) {
                taskEns = (ArrayList<TaskEn>) response;
            }
            respGetMyTaskList(success, taskEns);
        } else if ("myTask/detail".equals(act)) {
            // Task detail keeps the body untyped: slot [1] of a three-slot array is passed on as
            // Object, so the override must check its type itself. Slot [0] must be a String task
            // id and slot [2] a non-null Boolean; both are cast without checks. With another
            // payload shape the hook gets a null body, an empty id and false.
            Object responseObject = null;
            String taskID = "";
            boolean isExam = false;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (objs.length == 3) {
                    taskID = (String) objs[0];
                    responseObject = objs[1];
                    isExam = (boolean) objs[2];
                }
            }
            respGetTaskDetail(success, responseObject, taskID, isExam);
        } else if ("teaching/tutor/task/list".equals(act)) {
            // Tutor and learner task lists share the element type TeachingTaskEn and differ only
            // in the hook they reach.
            ArrayList<TeachingTaskEn> teachingTaskEns = null;
            if (response instanceof ArrayList) {
                teachingTaskEns = (ArrayList<TeachingTaskEn>) response;
            }
            respGetTeachingTutorTaskList(success, teachingTaskEns);
        } else if ("teaching/learner/task/list".equals(act)) {
            ArrayList<TeachingTaskEn> teachingTaskEns = null;
            if (response instanceof ArrayList) {
                teachingTaskEns = (ArrayList<TeachingTaskEn>) response;
            }
            respGetTeachingLearnerTaskList(success, teachingTaskEns);
        } else if ("teaching/apprenticeship".equals(act)) {
            // The branches from here to the publish reply each take one bare entity and pass null
            // when the payload has another class. A failure that carries an error object of a
            // different class therefore also arrives as null, so the override relies on the
            // success flag.
            ApprenticeShipEn apprenticeShipEn = null;
            if (response instanceof ApprenticeShipEn) {
                apprenticeShipEn = (ApprenticeShipEn) response;
            }
            respPostTeachingApprenticeship(success, apprenticeShipEn);
        } else if ("teaching/apprenticeship/{tutor_id}".equals(act)) {
            TutorUserEn tutorUserEn = null;
            if (response instanceof TutorUserEn) {
                tutorUserEn = (TutorUserEn) response;
            }
            respGetTeachingApprenticeship(success, tutorUserEn);
        } else if ("teaching/content/list".equals(act)) {
            TeachContentEn teachContentEn = null;
            if (response instanceof TeachContentEn) {
                teachContentEn = (TeachContentEn) response;
            }
            respPostTeachContentList(success, teachContentEn);
        } else if ("teaching/publish".equals(act)) {
            PublishFailResult publishFailResult = null;
            if (response instanceof PublishFailResult) {
                publishFailResult = (PublishFailResult) response;
            }
            respPostTeachingPublish(success, publishFailResult);
        } else if ("teaching/task/{listType}/detail".equals(act)) {
            // Slot [1] is cast to Integer and unboxed into position, so it must be a non-null
            // Integer whenever the array has two slots. A mismatched slot [0] only nulls the
            // detail, and any other payload gives a null detail with position 0.
            int position = 0;
            TeachTaskDetailEn teachTaskDetailEn = null;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (2 == objs.length) {
                    if (objs[0] instanceof TeachTaskDetailEn) {
                        teachTaskDetailEn = (TeachTaskDetailEn) objs[0];
                    }
                    position = (Integer) objs[1];
                }
            }
            respPostTeachingTaskDetail(success, teachTaskDetailEn, position);
        } else if ("my/favor/list".equals(act)) {
            // No length check precedes reading slot [0], so the array needs at least one slot and
            // slot [0] must hold a non-null Integer. Slot [1] is read only when success is true
            // and is cast to ArrayList without instanceof, so on success the array needs two slots
            // and slot [1] must be an ArrayList or null. A non-array payload gives type 0 and a
            // null list.
            int type = 0;
            ArrayList<MyCollectionEn> favorites = null;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                type = (int) objs[0];
                if (success) {
                    favorites = (ArrayList<MyCollectionEn>) objs[1];
                }
            }
            respGetMyFavorList(success, type, favorites);
        } else if ("plan/{planID}/course/{courseID}/like".equals(act)) {
            // Like and favourite replies forward the raw ApiResponse with no body type.
            respLikeCourse(success, (ApiResponse) response);
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/favor".equals(act)) {
            respFavorCourse(success, (ApiResponse) response);
        } else if ("quizs/my".equals(act)) {
            // Type and page index are read from slots [0] and [1] before the length check, so the
            // array must have at least two non-null Integer slots. The exam list is taken only
            // from a three-slot array whose last slot is an ArrayList. For example {1, 2} calls
            // the hook with type 1, page 2 and a null list. A non-array payload skips the hook.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                int type = (int) objs[0];
                int page_index = (int) objs[1];
                ArrayList<MyExamEn> exams = null;
                if (objs.length == 3) {
                    if (objs[2] instanceof ArrayList) {
                        exams = (ArrayList<MyExamEn>) objs[2];
                    }
                }
                respGetMyExamList(success, type, page_index, exams);
            }
        } else if ("plan/course/learned".equals(act)) {
            // The page index in slot [0] is read for every array and must be a non-null Integer.
            // Slot [1] is cast to ArrayList without a type check, so in a two-slot array it must
            // be an ArrayList or null. A non-array payload skips the hook.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                int page_index = (int) objs[0];
                ArrayList<FinishLearnMonth> courseListByMonths = null;
                if (objs.length == 2) {
                    courseListByMonths = (ArrayList<FinishLearnMonth>) objs[1];
                }
                respGetCourseLearnedList(success, page_index, courseListByMonths);
            }
        } else if ("viewhistory/list".equals(act)) {
            // Same page-plus-list layout as the learned list, but slot [1] is guarded by
            // instanceof, so a wrong type yields a null list rather than an exception.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                int pageIndex = (int) objs[0];
                ArrayList<CourseHistoryEn> courseHistoryEns = null;
                if (objs.length == 2) {
                    if (objs[1] instanceof ArrayList) {
                        courseHistoryEns = (ArrayList<CourseHistoryEn>) objs[1];
                    }
                }
                respGetCourseHistoryList(success, pageIndex, courseHistoryEns);
            }
        } else if ("plan/{planID}/solution/{solutionID}/course/{courseID}/download".equals(act)) {
            // The download reply carries a String body inside the ApiResponse.
            respGetCourseDownload(success, (ApiResponse<String>) response);
        } else if ("optional-course/search-hottest-by-classification-ids".equals(act)) {
            // These label search branches test instanceof List rather than ArrayList and cast to
            // List, so any List implementation passes through unchanged.
            List<CommonCourseEn> commonCourseEns = null;
            if (response instanceof List) {
                commonCourseEns = (List<CommonCourseEn>) response;
            }
            respSearchCourseByLabelHottest(success, commonCourseEns);
        } else if ("optional-course/search-newest-by-classification-ids".equals(act)) {
            List<CommonCourseEn> commonCourseEns = null;
            if (response instanceof List) {
                commonCourseEns = (List<CommonCourseEn>) response;
            }
            respSearchCourseByLabelNewest(success, commonCourseEns);
        } else if ("viewhistory/delete".equals(act)) {
            // Deleting history forwards only the success flag; the payload is dropped.
            respDeleteCourseHistory(success);
        } else if ("optional-course/list".equals(act)) {
            List<CommonCourseEn> commonCourseEns = null;
            if (response instanceof List) {
                commonCourseEns = (List<CommonCourseEn>) response;
            }
            respGetRecommendCourseAllList(success, commonCourseEns);
        } else if ("optional-course/newest".equals(act)) {
            // Newest recommended courses: any List or null.
            List<CommonCourseEn> commonCourseEns = null;
            if (response instanceof List) {
                commonCourseEns = (List<CommonCourseEn>) response;
            }
            respGetRecommendCourseNewestList(success, commonCourseEns);
        } else if ("question/delete".equals(act)) {
            // The question id must arrive as a boxed Long. An Integer does not match instanceof
            // Long, so for example Integer 5 leaves questionId at 0 and the hook sees 0 rather
            // than 5; the report branch below behaves the same way.
            long questionId = 0;
            if (response instanceof Long) {
                questionId = (Long) response;
            }
            respDeleteQuestion(success, questionId);
        } else if ("question/report".equals(act)) {
            long questionId = 0;
            if (response instanceof Long) {
                questionId = (Long) response;
            }
            respReportQuestion(success, questionId);
        } else if ("qa/answer/like/delete".equals(act)) {
            long userAnswerId = 0;
            long userId = 0;
            // Like removal sends a long[]: element [0] is the answer id and [1] the user id, so
            // {3, 8} gives answer 3 and user 8. The array needs at least two elements or indexing
            // throws ArrayIndexOutOfBoundsException. A boxed Long[] does not match long[] and
            // yields two zeros.
            if (response instanceof long[]) {
                long[] ids = (long[]) response;
                userAnswerId = ids[0];
                userId = ids[1];
            }
            respAnswerLikeDelete(success, userAnswerId, userId);
        } else if ("qa/answer/like/add".equals(act)) {
            long userAnswerId = 0;
            long userId = 0;
            // Same long[] layout as like removal: [0] answer id and [1] user id, at least two
            // elements.
            if (response instanceof long[]) {
                long[] ids = (long[]) response;
                userAnswerId = ids[0];
                userId = ids[1];
            }
            respAnswerLikeAdd(success, userAnswerId, userId);
        } else if ("qa/search/top".equals(act)) {
            // Top search strings: ArrayList or null.
            ArrayList<String> list = null;
            if (response instanceof ArrayList) {
                list = (ArrayList<String>) response;
            }
            respQaSearchTop(success, list);
        } else if ("live/inspection/submitScore".equals(act)) {
            // The live inspection branches from here each accept one bare entity of their own
            // class and map any other payload, including error bodies, to null.
            IdResult idResult = null;
            if (response instanceof IdResult) {
                idResult = (IdResult) response;
            }
            respPostSubmitScore(success, idResult);
        } else if ("live/inspection/records/{type}".equals(act)) {
            InspectionList inspectionList = null;
            if (response instanceof InspectionList) {
                inspectionList = (InspectionList) response;
            }
            respInspectionRecords(success, inspectionList);
        } else if ("live/inspection/records/get-by-id/{id}".equals(act)) {
            InspectionRecord inspectionRecord = null;
            if (response instanceof InspectionRecord) {
                inspectionRecord = (InspectionRecord) response;
            }
            respInspectionRecordById(success, inspectionRecord);
        } else if ("live/inspection/create".equals(act)) {
            GenseeLiveRoom genseeLiveRoom = null;
            if (response instanceof GenseeLiveRoom) {
                genseeLiveRoom = (GenseeLiveRoom) response;
            }
            respPostLiveInspection(success, genseeLiveRoom);
        } else if ("live/inspection/score-template/{businessId}".equals(act)) {
            EvaluationScores evaluationScores = null;
            if (response instanceof EvaluationScores) {
                evaluationScores = (EvaluationScores) response;
            }
            respEvaluationTemplateById(success, evaluationScores);
        } else if ("evaluation-template/list".equals(act)) {
            CategoryListEn categoryListEn = null;
            if (response instanceof CategoryListEn) {
                categoryListEn = (CategoryListEn) response;
            }
            respEvaluationTemplateList(success, categoryListEn);
        } else if ("live/inspection/room/{roomId}/getUser".equals(act)) {
            // The guard tests List but the cast targets ArrayList, so the payload must actually be
            // an ArrayList; another List implementation throws ClassCastException here instead of
            // becoming null.
            List<UserSummary> userSummaries = null;
            if (response instanceof List) {
                userSummaries = (ArrayList<UserSummary>) response;
            }
            respInspectionOnlineUser(success, userSummaries);
        } else if ("live/inspection/room/{roomId}/addUser".equals(act)) {
            UserSummary userSummary = null;
            if (response instanceof UserSummary) {
                userSummary = (UserSummary) response;
            }
            respInspectionAddUser(success, userSummary);
        } else if ("live/inspection/room/{roomId}/removeUser".equals(act)) {
            UserSummary userSummary = null;
            if (response instanceof UserSummary) {
                userSummary = (UserSummary) response;
            }
            respInspectionRemoveUser(success, userSummary);
        } else if ("live/inspection/room/{roomId}/setEstimator".equals(act)) {
            UserSummary userSummary = null;
            if (response instanceof UserSummary) {
                userSummary = (UserSummary) response;
            }
            respInspectionSetEstimator(success, userSummary);
        } else if ("question/addInvitee".equals(act)) {
            // The invitee reply must be a non-null Integer: (int) on an Object casts to Integer
            // and unboxes, throwing NullPointerException on null and ClassCastException on a Long.
            int id = (int) response;
            respAddInvite(success, id);
        } else if ("question/appendQuestion".equals(act)) {
            LGQuestionAddEn lgQuestionAddEn = null;
            long questionId = 0;
            BlogCommentResponse blogCommentResponse = null;
            // The append payload has no length check: slot [0] is the question id as a Long read
            // directly, slot [1] an LGQuestionAddEn and slot [2] a BlogCommentResponse, the last
            // two each guarded. The array therefore needs three slots, otherwise indexing throws
            // before the hook.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                questionId = (long) objs[0];
                if (objs[1] instanceof LGQuestionAddEn) {
                    lgQuestionAddEn = (LGQuestionAddEn) objs[1];
                }
                if (objs[2] instanceof BlogCommentResponse) {
                    blogCommentResponse = (BlogCommentResponse) objs[2];
                }
            }
            respQuestionAppend(success, questionId, lgQuestionAddEn, blogCommentResponse);
        } else if ("question/listInvitees".equals(act)) {
            LGInviteeEn lgInviteeEn = null;
            if (response instanceof LGInviteeEn) {
                lgInviteeEn = (LGInviteeEn) response;
            }
            respGetQuestionInvite(success, lgInviteeEn);
        } else if ("qa/answer/add".equals(act)) {
            // The success flag passed in is ignored here and the payload type decides it. An
            // LGAnswerEn means success with that answer, a ListResultEn means failure with that
            // result forwarded, and anything else, including null, means failure with both
            // arguments null.
            if (response instanceof LGAnswerEn) {
                respAddAnswer(true, (LGAnswerEn) response, null);
            } else if (response instanceof ListResultEn) {
                respAddAnswer(false, null, (ListResultEn) response);
            } else {
                respAddAnswer(false, null, null);
            }
        } else if ("evaluation/list".equals(act)) {
            ArrayList<CourseEvaluateEn> courseEvaluateEns = null;
            // Tests List but casts to ArrayList, so the evaluation list must be an ArrayList or
            // the cast throws.
            if (response instanceof List) {
                courseEvaluateEns = (ArrayList<CourseEvaluateEn>) response;
            }
            respPostEvaluate(success, courseEvaluateEns);
        } else if ("evaluation/listlow".equals(act)) {
            // Only whether the low-score list has entries is forwarded. needEdit is true for a
            // list with at least one entry and false for an empty list, null or any non-List, and
            // the original success flag goes alongside. The same List-then-ArrayList cast applies
            // as above.
            ArrayList<CourseEvaluateEn> courseEvaluateEns = null;
            if (response instanceof List) {
                courseEvaluateEns = (ArrayList<CourseEvaluateEn>) response;
            }
            if (courseEvaluateEns != null && courseEvaluateEns.size() > 0) {
                respPostEvaluateLow(success, true);
            } else {
                respPostEvaluateLow(success, false);
            }
        } else if ("question/list".equals(act)) {
            // Question list layout is [0] item id Long, [1] load-more Boolean, [2] an ArrayList of
            // problems. Only slot [2] is type-checked and there is no length check, so the array
            // must have three slots and the first two must be non-null of those classes.
            Object[] objects = null;
            long itemID = 0;
            List<LGProblemEn> lgProblemEns = null;
            boolean isLoadMore = false;
            if (response instanceof Object[]) {
                objects = (Object[]) response;
                itemID = (long) objects[0];
                isLoadMore = (boolean) objects[1];
                if (objects[2] instanceof ArrayList) {
                    lgProblemEns = (ArrayList<LGProblemEn>) objects[2];
                }
            }
            respQuestionList(success, itemID, isLoadMore, lgProblemEns);
        } else if ("qa/search/course".equals(act)) {
            // Course QA search uses [0] course id as an Integer, not a Long, [1] the search key
            // String and [2] an ArrayList. Three slots are required, and slots [0] and [1] are
            // cast unchecked.
            Object[] objects = null;
            ArrayList<LGProblemEn> lgProblemEns = null;
            int coure_id = 0;
            String searchKey = null;
            if (response instanceof Object[]) {
                objects = (Object[]) response;
                coure_id = (int) objects[0];
                searchKey = (String) objects[1];
                if (objects[2] instanceof ArrayList) {
                    lgProblemEns = (ArrayList<LGProblemEn>) objects[2];
                }
            }
            respQaSearchCourse(success, coure_id, searchKey, lgProblemEns);
        } else if ("evaluation/get-template".equals(act)) {
            // Evaluation template: one bare entity or null.
            CourseEvaluateTemplateEn courseEvaluateTemplateEn = null;
            if (response instanceof CourseEvaluateTemplateEn) {
                courseEvaluateTemplateEn = (CourseEvaluateTemplateEn) response;
            }
            respEvaluateTemplate(success, courseEvaluateTemplateEn);
        } else if ("evaluation/add".equals(act)) {
            UserScore2 score2 = null;
            String[] multi_checked = null;
            String type_code = "";
            long biz_id = 0;
            if (response instanceof Object[]) {
                Object[] objects = (Object[]) response;
                if (objects.length == 3) {
                    // Slot [0] holds either a UserScore2 or a String[] of checked options, never
                    // both. The one that does not match stays null. Slots [1] (Long biz id) and
                    // [2] (String type code) are always read when the length is 3.
                    if (objects[0] instanceof UserScore2) {
                        score2 = (UserScore2) objects[0];
                    }
                    if (objects[0] instanceof String[]) {
                        multi_checked = (String[]) objects[0];
                    }
                    biz_id = (long) objects[1];
                    type_code = (String)objects[2];
                }
            }

            // When the array is not three slots long the hook receives score2 and multi_checked
            // both null, biz id 0 and an empty type code; with three slots and slot [0] of neither
            // type, both are null as well.
            respPostEvaluateAdd(success, score2, multi_checked, biz_id,type_code);
        } else if ("training_class/list_student".equals(act)) {
            // Training class students: any List or null.
            List<StudentEn> studentEns = null;
            if (response instanceof List) {
                studentEns = (List<StudentEn>) response;
            }
            respGetTrainStudent(success, studentEns);
        } else if ("magazine/list".equals(act)) {
            // Magazine list: ArrayList or null.
            ArrayList<MagazineEn> magazineEns = null;
            if (response instanceof ArrayList) {
                magazineEns = (ArrayList<MagazineEn>) response;
            }
            respGetMagazineList(success, magazineEns);
        } else if ("magazine/vol/list".equals(act)) {
            Object[] objects = null;
            int page_index = 0;
            long origin_type_id = 0;
            MagazineEn magazineEn = null;
            // The length-3 check sits in the outer condition: [0] origin type id Long, [1] page
            // index Integer, [2] MagazineEn. Slots [0] and [1] are cast and unboxed unchecked; any
            // other shape gives zeros and a null magazine.
            if (response instanceof Object[] && ((Object[]) response).length == 3) {
                objects = (Object[]) response;
                origin_type_id = (long) objects[0];
                page_index = (int) objects[1];
                if (objects[2] instanceof MagazineEn) {
                    magazineEn = (MagazineEn) objects[2];
                }
            }
            respGetMagazineAll(success, origin_type_id, page_index, magazineEn);
        } else if ("magazine/vol/detail".equals(act)) {
            Object[] objects = null;
            long id = 0;
            long origin_type_id = 0;
            MagazineReadEn magazineReadEn = null;
            // The detail layout differs from the volume list: [0] is the volume id Long and [1]
            // the origin type id Long, followed by [2] a MagazineReadEn.
            if (response instanceof Object[] && ((Object[]) response).length == 3) {
                objects = (Object[]) response;
                id = (long) objects[0];
                origin_type_id = (long) objects[1];
                if (objects[2] instanceof MagazineReadEn) {
                    magazineReadEn = (MagazineReadEn) objects[2];
                }
            }
            respGetMagazineDetail(success, id, origin_type_id, magazineReadEn);
        } else if ("magazine/favor/add".equals(act)) {
            // Favourite add and cancel pass a Long that is unboxed into the hook's long parameter,
            // so a null payload throws NullPointerException and an Integer throws
            // ClassCastException.
            respGetMagazineFavorAdd(success, (Long) response);
        } else if ("magazine/favor/cancel".equals(act)) {
            respGetMagazineFavorCancel(success, (Long) response);
        } else if ("training_class/detail".equals(act)) {
            Object[] object = null;
            TrainingCourseEn trainingCourseEn = null;
            boolean needStudent = false;
            String teacher_names = null;
            // Training detail: [0] TrainingCourseEn, guarded, [1] a Boolean for whether students
            // are needed and [2] the teacher names String; the last two are cast unchecked when
            // the array has three slots.
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (3 == object.length) {
                    if (object[0] instanceof TrainingCourseEn) {
                        trainingCourseEn = (TrainingCourseEn) object[0];
                    }
                    needStudent = (boolean) object[1];
                    teacher_names = (String) object[2];
                }
            }
            respGetTrainDetail(success, trainingCourseEn, needStudent, teacher_names);
        } else if ("qa/answer/listByAuthorId".equals(act)) {
            Object[] object = null;
            String userId = "";
            long page_index = 0;
            ArrayList<LGAnswerEn> lgAnswerEns = null;
            // Personal QA lists use [0] user id String, [1] page index Long and [2] an ArrayList.
            // The page index here is a Long, unlike the Integer page index of the answer list for
            // one question further down, so the publisher must box accordingly.
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (3 == object.length) {
                    userId = (String) object[0];
                    page_index = (long) object[1];
                    if (object[2] instanceof ArrayList) {
                        lgAnswerEns = (ArrayList<LGAnswerEn>) object[2];
                    }
                }
            }
            respGetPersonalQaAnswer(success, userId, page_index, lgAnswerEns);
        } else if ("question/listFollow".equals(act)) {
            // Followed questions use the same three-slot layout, with LGQuestionFollowEn elements.
            Object[] object = null;
            String userId = "";
            long page_index = 0;
            ArrayList<LGQuestionFollowEn> lgQuestionFollowEns = null;
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (3 == object.length) {
                    userId = (String) object[0];
                    page_index = (long) object[1];
                    if (object[2] instanceof ArrayList) {
                        lgQuestionFollowEns = (ArrayList<LGQuestionFollowEn>) object[2];
                    }
                }
            }
            respGetPersonalQaFollow(success, userId, page_index, lgQuestionFollowEns);
        } else if ("question/listByAuthorId".equals(act)) {
            // Asked questions use the same three-slot layout, with LGLastestSujectEn elements.
            Object[] object = null;
            String userId = "";
            long page_index = 0;
            ArrayList<LGLastestSujectEn> lgQuestionFollowEns = null;
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (3 == object.length) {
                    userId = (String) object[0];
                    page_index = (long) object[1];
                    if (object[2] instanceof ArrayList) {
                        lgQuestionFollowEns = (ArrayList<LGLastestSujectEn>) object[2];
                    }
                }
            }
            respGetPersonalQaAsk(success, userId, page_index, lgQuestionFollowEns);
        } else if ("training_class/give_up".equals(act)) {
            // The give-up reply carries the class id as a String; any other payload gives null.
            String id = null;
            if (response instanceof String) {
                id = (String) response;
            }
            respGetGiveUpTrain(success, id);
        } else if ("training_class/apply".equals(act)) {
            Object[] object = null;
            ActionResult actionResult = null;
            String id = null;
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (2 == object.length) {
                    // The ternaries keep each slot's default when the type does not match, so this
                    // branch never throws on a two-slot array. A wrong type in slot [0] gives a
                    // null result and in slot [1] leaves the id null.
                    actionResult = object[0] instanceof ActionResult ? (ActionResult) object[0] : null;
                    id = object[1] instanceof String ? (String) object[1] : id;
                }
            }
            respGetTrainApply(success, actionResult, id);
        } else if ("training_class/cancel_apply".equals(act)) {
            String classID = null;
            if (response instanceof String) {
                classID = (String) response;
            }
            respGetTrainCancelApply(success, classID);
        } else if ("training_class/sign".equals(act)) {
            // Sign-in layout: [0] SignInResult, [1] class id String, [2] solution id String, each
            // left null on a type mismatch. The offline-task sign branch further down uses the
            // identical layout.
            Object[] object = null;
            SignInResult actionResult = null;
            String classID = null;
            String soluTionID = null;
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (3 == object.length) {
                    actionResult = object[0] instanceof SignInResult ? (SignInResult) object[0] : null;
                    classID = object[1] instanceof String ? (String) object[1] : classID;
                    soluTionID = object[2] instanceof String ? (String) object[2] : soluTionID;
                }
            }
            respPostTrainSign(success, actionResult, classID, soluTionID);
        } else if ("qa/search/question".equals(act)) {
            // Question search results: ArrayList or null.
            ArrayList<LGProblemEn> lgProblemEns = null;
            if (response instanceof ArrayList) {
                lgProblemEns = (ArrayList<LGProblemEn>) response;
            }
            respGetSearchQuestion(success, lgProblemEns);
        } else if ("qa/search/answer".equals(act)) {
            ArrayList<ProblemAndAnswerEn> problemAndAnswerEns = null;
            if (response instanceof ArrayList) {
                problemAndAnswerEns = (ArrayList<ProblemAndAnswerEn>) response;
            }
            respGetSearchAnswer(success, problemAndAnswerEns);
        } else if ("question/get".equals(act)) {
            // Slot [1] is either the loaded LGProblemEn or a Boolean; hasAnswer is set only in the
            // Boolean case and stays false when the problem arrives. For example {9L,
            // Boolean.TRUE} gives id 9, a null problem and true. Slot [0] must be a Long, and the
            // array needs two slots.
            LGProblemEn lgProblemEn = null;
            long questionId = 0;
            boolean hasAnswer = false;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                questionId = (long) objs[0];
                if (objs[1] instanceof LGProblemEn) {
                    lgProblemEn = (LGProblemEn) objs[1];
                } else if (objs[1] instanceof Boolean) {
                    hasAnswer = (boolean) objs[1];
                }

            }
            respGetQaDetail(success, questionId, lgProblemEn, hasAnswer);
        } else if ("qa/answer/list".equals(act)) {
            // Answer list: [0] question id Long, [1] page index Integer, [2] ArrayList. Three
            // slots are required and only the list is type-checked.
            ArrayList<LGAnswerEn> lgAnswerEns = null;
            long questionId = 0;
            int page_Index = 0;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                questionId = (long) objs[0];
                page_Index = (int) objs[1];
                if (objs[2] instanceof ArrayList) {
                    lgAnswerEns = (ArrayList<LGAnswerEn>) objs[2];
                }
            }
            respGetQaAnswerList(success, questionId, page_Index, lgAnswerEns);
        } else if ("personalSpace/message/list".equals(act)) {
            List<QaNotification> qaNotifications = null;
            int type = 0;
            long page = 0;
            // Message list requires length 3, with [0] type as an Integer and [1] page as a Long,
            // both cast unchecked, and [2] guarded as any List.
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (objs.length == 3) {
                    type = (int) objs[0];
                    page = (long) objs[1];
                    if (objs[2] instanceof List) {
                        qaNotifications = (List<QaNotification>) objs[2];
                    }
                }
            }
            respGetQaMessageList(success, type, page, qaNotifications);
        } else if ("question/add".equals(act)) {
            // Question add reads two slots without a length check: [0] StringListResult and [1]
            // LGProblemEn, each guarded, so a shorter array throws ArrayIndexOutOfBoundsException.
            StringListResult stringListResult = null;
            LGProblemEn lgProblemEn = null;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (objs[0] instanceof StringListResult) {
                    stringListResult = (StringListResult) objs[0];
                }

                if (objs[1] instanceof LGProblemEn) {
                    lgProblemEn = (LGProblemEn) objs[1];
                }

            }
            respAddQuestion(success, stringListResult, lgProblemEn);
        } else if ("qa/comment/add".equals(act)) {
            // Comment add takes a two-slot array of QaComment and BlogCommentResponse; each is
            // null on its own when mismatched.
            QaComment qaComment = null;
            BlogCommentResponse blogCommentResponse = null;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (objs.length == 2) {
                    if (objs[0] instanceof QaComment) {
                        qaComment = (QaComment) objs[0];
                    }
                    if (objs[1] instanceof BlogCommentResponse) {
                        blogCommentResponse = (BlogCommentResponse) objs[1];
                    }
                }
            }
            respPostQaCommentAdd(success, qaComment, blogCommentResponse);
        } else if ("qa/comment/list".equals(act)) {
            // [0] answer id Long, cast unchecked, and [1] any List of comments, guarded.
            List<LGCommentEn> commentEns = null;
            long answerId = 0;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (objs.length == 2) {
                    answerId = (long) objs[0];
                    if (objs[1] instanceof List) {
                        commentEns = (List<LGCommentEn>) objs[1];
                    }
                }
            }
            respGetQaCommentList(success, answerId, commentEns);
        } else if ("qa/answer/delete".equals(act)) {
            long questionId = 0;
            long answerId = 0;
            int commentCount = 0;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                // Layout is [0] question id Long, [1] answer id Long and [2] the answer's comment
                // count Integer. The last slot is unboxed to int.
                if (objs.length == 3) {
                    questionId = (long) objs[0];
                    answerId = (long) objs[1];
                    commentCount = (int) objs[2];
                }
            }
            // Any other payload shape leaves all three values at 0, including the comment count.
            respGetQaAnswerDelete(success, questionId, answerId, commentCount);
        } else if ("qa/comment/delete".equals(act)) {
            long questionId = 0;
            long answerId = 0;
            long commentId = 0;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                // All three slots must be boxed Long: question id, answer id, then comment id.
                if (objs.length == 3) {
                    questionId = (long) objs[0];
                    answerId = (long) objs[1];
                    commentId = (long) objs[2];
                }
            }
            // A payload that is not a three-slot array gives the hook three zero ids.
            respGetQaCommentDelete(success, questionId, answerId, commentId);
        } else if ("qa/comment/listByAuthorId".equals(act)) {
            // Comments by author: [0] user id String, [1] page index Long, [2] ArrayList, the same
            // layout as the personal QA lists.
            ArrayList<LGCommentEn2> lgCommentEns = null;
            String userId = "";
            long page_index = 0;
            if (response instanceof Object[]) {
                Object[] objs = (Object[]) response;
                if (3 == objs.length) {
                    userId = (String) objs[0];
                    page_index = (long) objs[1];
                    if (objs[2] instanceof ArrayList) {
                        lgCommentEns = (ArrayList<LGCommentEn2>) objs[2];
                    }
                }
            }
            respGetQaMessageCommentList(success, userId, page_index, lgCommentEns);
        } else if ("live/banner".equals(act)) {
            // From here most branches forward the ApiResponse unchanged with an unchecked generic
            // cast, so a non-ApiResponse payload throws ClassCastException and a null payload
            // reaches the hook as null.
            respGetLiveBanner(success, (ApiResponse<List<LiveBanner>>) response);
        } else if ("live".equals(act)) {
            respGetLive(success, (ApiResponse<List<LiveRoom>>) response);
        } else if ("live/{id}".equals(act)) {
            respGetLiveDetail(success, (ApiResponse<LiveCourseEn>) response);
        } else if ("new-staff/index".equals(act)) {
            respGetNewStaff(success, (ApiResponse<TaskEn>) response);
        } else if ("new-staff/more".equals(act)) {
            respGetNewStaffMore(success, (ApiResponse<List<TaskEn>>) response);
        } else if ("live/history".equals(act)) {
            respGetLiveHistory(success, (ApiResponse<List<LiveRoom>>) response);
        } else if ("lives".equals(act)) {
            respGetLiveList(success, (ApiResponse<List<LiveRoom>>) response);
        } else if ("studyArrange/classification/list".equals(act)) {
            // Study-arrange and optional-course classification lists share CourseClassification
            // and differ only in the hook.
            respGetCourseClassificationList(success, (ApiResponse<CourseClassification>) response);
        } else if ("optional-course/classification/list".equals(act)) {
            respGetRecommendClassificationList(success, (ApiResponse<CourseClassification>) response);
        } else if ("plan/{planID}/solution/{solutionID}".equals(act)) {
            respGetSolutionDetail(success, (ApiResponse<SolutionDetailEn>) response);
        } else if ("studyArrange/search".equals(act)) {
            // Paged search results arrive as ItemPageEn, while the search-all variant carries a
            // List of CourseClassification and the all-study variant a CourseArrangement.
            respSearchCourse(success, (ApiResponse<ItemPageEn>) response);
        } else if ("studyArrange/search-all".equals(act)) {
            respSearchCourseAll(success, (ApiResponse<List<CourseClassification>>) response);
        } else if ("studyArrange/search-all-study".equals(act)) {
            respSearchCourseAllStudy(success, (ApiResponse<CourseArrangement>) response);
        } else if ("studyArrange/list-hot-keyword".equals(act)) {
            respGetHotKeyword(success, (ApiResponse<List<IdNameEn>>) response);
        } else if ("live/{id}/url".equals(act)) {
            respGetLiveRoom(success, (ApiResponse<CourseInfo>) response);
        } else if ("live/{id}/record".equals(act)) {
            respGetLiveRoom(success, (ApiResponse<CourseInfo>) response);
        } else if ("classification/navigation_list".equals(act)) {
            respGetHomeNavigation(success, (ApiResponse<List<NavigationEntry>>) response);
        } else if ("classification/list_names".equals(act)) {
            // The list-names and tree replies are typed ApiResponse<Object>, so the override must
            // cast the body itself.
            respGetClassificationList(success, (ApiResponse<Object>) response);
        } else if ("classification/get_cft_tree".equals(act)) {
            respGetClassificationTree(success, (ApiResponse<Object>) response);
        } else if ("studyArrange/search-by-classification".equals(act)) {
            respSearchCourseByClassification(success, (ApiResponse<ItemPageEn>) response);
        } else if ("studyArrange/search-by-classification-all".equals(act)) {
            respSearchCourseByClassificationAll(success, (ApiResponse<CourseClassification>) response);
        } else if ("studyArrange/search-by-classification-all-study".equals(act)) {
            respSearchCourseByClassificationAllStudy(success, (ApiResponse<CourseArrangement>) response);
        } else if ("classification/common-classification-rank".equals(act)) {
            // Common and hot classification ranks both carry a List of TreeItemEn.
            respGetCommonClassificationRank(success, (ApiResponse<List<TreeItemEn>>) response);
        } else if ("classification/hot-classification-rank".equals(act)) {
            respGetHotClassificationRank(success, (ApiResponse<List<TreeItemEn>>) response);
        } else if ("classification/clear-common".equals(act)) {
            // The clear-common payload is discarded and null is passed in its place, so the
            // override has only the success flag to act on.
            respPostClearCommonRank(success, null);
        } else if ("studyArrange/classification/tree-by-user".equals(act)) {
            respGetStudyArrangeTreeByUser(success, (ApiResponse<CourseClassification>) response);
        } else if ("optional-course/classification/tree-by-user".equals(act)) {
            respGetOptionalCourseTreeByUser(success, (ApiResponse<CourseClassification>) response);
        } else if ("classification/get_cft_tree_by_pid".equals(act)) {
            respGetClassificationById(success, (ApiResponse<List<TreeItemEn>>) response);
        } else if ("question/upload".equals(act)) {
            // Question and scene photo uploads both carry a List of UploadPhoto but reach separate
            // hooks.
            respPostQuestionUploadPhoto(success, (ApiResponse<List<UploadPhoto>>) response);
        } else if ("scene/upload_image".equals(act)) {
            respPostSceneUploadPhoto(success, (ApiResponse<List<UploadPhoto>>) response);
        } else if ("user/reference/list".equals(act)) {
            respSearchReferenceList(success, (ApiResponse<List<Staff>>) response);
        } else if ("topic-group/get-simple-topic-group-by-page".equals(act)) {
            // Topic group and topic replies below are typed per act and are not checked beyond the
            // ApiResponse class.
            respGetTopicGroupList(success, (ApiResponse<List<TopicGroupBrief>>) response);
        } else if ("topic-group/user-first-topic-group".equals(act)) {
            respGetFirstTopicGroup(success, (ApiResponse<TopicGroupBrief>) response);
        } else if ("topic-group/get-topic-group".equals(act)) {
            respGetTopicGroupDetail(success, (ApiResponse<TopicGroup>) response);
        } else if ("topic/get-topic-info-by-page".equals(act)) {
            respGetTopicList(success, (ApiResponse<List<TopicEn>>) response);
        } else if ("topic/get_topic_info_by_screen".equals(act)) {
            respGetTopicListSearch(success, (ApiResponse<List<TopicEn>>) response);
        } else if ("topic/get-like-user".equals(act)) {
            respGetTopicLikeList(success, (ApiResponse<List<UserSummary2>>) response);
        } else if ("topic-comment/get-comment-by-page-ex".equals(act)) {
            respGetTopicCommentList(success, (ApiResponse<List<TopicComment>>) response);
        } else if ("evaluation/reply-list".equals(act)) {
            respGetCourseCommentList(success, (ApiResponse<CommentPageEn>) response);
        } else if ("evaluation/reply".equals(act)) {
            // A BlogCommentResponse payload goes to the third argument with a null ApiResponse;
            // any other payload is cast to raw ApiResponse for the second argument with a null
            // third. Exactly one is non-null unless the payload itself is null, in which case both
            // are.
            if (response instanceof BlogCommentResponse) {
                respGetCourseCommentReply(success, null, (BlogCommentResponse) response);
            } else {
                respGetCourseCommentReply(success, (ApiResponse) response, null);
            }
        } else if ("topic/set-topic-like-status".equals(act)) {
            respPostTopicLike(success, (ApiResponse<Boolean>) response);
        } else if ("evaluation/zan".equals(act)) {
            respPostCourseLike(success, (ApiResponse<Boolean>) response);
        } else if ("topic-comment/publish-comment".equals(act)) {
            // Same split as the course comment reply, with the ApiResponse typed as IdEntity.
            if (response instanceof BlogCommentResponse) {
                respPostTopicComment(success, null, (BlogCommentResponse) response);
            } else {
                respPostTopicComment(success, (ApiResponse<IdEntity>) response, null);
            }
        } else if ("topic-notice/has-un-read".equals(act)) {
            respGetUnreadTopicNotice(success, (ApiResponse<UnreadCountEn>) response);
        } else if ("ACT_POST_TOPIC_COMMENT_DELETE".equals(act)) {
            // Delete, shield and report acts use upper-case names rather than path templates and
            // carry an ApiResponse with a Void body.
            respPostTopicCommentDelete(success, (ApiResponse<Void>) response);
        } else if ("ACT_POST_TOPIC_COMMENT_SHIELD".equals(act)) {
            respPostTopicCommentShield(success, (ApiResponse<Void>) response);
        } else if ("topic/publish-topic".equals(act)) {
            // Topic publish passes the payload uncast, so the override decides its type.
            respPostTopic(success, response);
        } else if ("training_class/qrcode-sign".equals(act)) {
            respPostQrcodeTrainingClassSign(success, (ApiResponse<SignInResult>) response);
        } else if ("topic-notice/comment/list/newest".equals(act)) {
            respGetTopicMessageCommentNewestList(success, (ApiResponse<List<CommentNoticeEn>>) response);
        } else if ("topic-notice/comment/list".equals(act)) {
            respGetTopicMessageCommentList(success, (ApiResponse<List<CommentNoticeEn>>) response);
        } else if ("topic-notice/like/list/newest".equals(act)) {
            respGetTopicMessageLikeNewestList(success, (ApiResponse<List<CommentNoticeEn>>) response);
        } else if ("topic-notice/like/list".equals(act)) {
            respGetTopicMessageLikeList(success, (ApiResponse<List<CommentNoticeEn>>) response);
        } else if ("topic/get-topic-info".equals(act)) {
            respGetTopicInfo(success, (ApiResponse<TopicEn>) response);
        } else if ("ACT_POST_TOPIC_DELETE".equals(act)) {
            respPostTopicDelete(success, (ApiResponse<Void>) response);
        } else if ("ACT_POST_TOPIC_REPORT".equals(act)) {
            respPostTopicReport(success, (ApiResponse<Void>) response);
        } else if ("ACT_POST_TOPIC_SHIELD".equals(act)) {
            respPostTopicShield(success, (ApiResponse<Void>) response);
        } else if ("topic/change-topic-stick".equals(act)) {
            respPostTopicTop(success, (ApiResponse<Boolean>) response);
        } else if ("topic-group/get-managed-topic-group-list".equals(act)) {
            respGetUserTopicGroupList(success, (ApiResponse<List<TopicGroupBrief>>) response);
        } else if ("topic/get-topic-info-by-user".equals(act)) {
            respGetOwnerTopicList(success, (ApiResponse<List<TopicEn>>) response);
        } else if ("topic-group/get-home-page-statistics-info".equals(act)) {
            respGetUserStatisticInfo(success, (ApiResponse<UserProfile2>) response);
        } else if ("topic/get-share-topic-info-by-user".equals(act)) {
            respGetUserTopicList(success, (ApiResponse<List<TopicEn>>) response);
        } else if ("question/follow/add".equals(act)) {
            // Follow and unfollow carry the question id as a Long unboxed into long; a null
            // payload throws NullPointerException.
            respFollowQA(success, (Long) response);
        } else if ("question/follow/delete".equals(act)) {
            respUnfollowQA(success, (Long) response);
        } else if ("tenant/user-register".equals(act)) {
            // Tenant registration, tenant info and field info each carry their own body type:
            // ReviewSettingEn, PostConfigEn and CustomFieldForm.
            respUserRegister(success, (ApiResponse<ReviewSettingEn>) response);
        } else if ("tenant/get-tenant-info".equals(act)) {
            respTenantInfo(success, (ApiResponse<PostConfigEn>) response);
        } else if ("tenant/get-field-info".equals(act)) {
            respFieldInfo(success, (ApiResponse<CustomFieldForm>) response);
        } else if ("study-route/detail/{id}".equals(act)) {
            // Study route and phase details are typed RouteEn and RankListEn.
            respLearningMapRouteList(success, (ApiResponse<RouteEn>) response);
        } else if ("study-route/phase/detail/{id}".equals(act)) {
            respLearningMapPhaseDetail(success, (ApiResponse<RankListEn>) response);
        } else if ("knowledge/class".equals(act)) {
            respGetKnowledgeClassType(success, (ApiResponse<KnowledgeClassEntity>) response);
        } else if ("knowledge/list".equals(act)) {
            respKnowledgeList(success, (ApiResponse<ResourceListResult>) response);
        } else if ("knowledge/detail/{id}".equals(act)) {
            respKnowledgeDetail(success, (ApiResponse<KnowledgeDetail>) response);
        } else if ("watermark/get".equals(act)) {
            // The general watermark and the per-type watermark use different body types,
            // WaterMarkSettings and WaterMarkConfig.
            respGetWaterMark(success, (ApiResponse<WaterMarkSettings>) response);
        } else if ("watermark/getByType".equals(act)) {
            respGetWaterMarkByType(success, (ApiResponse<WaterMarkConfig>) response);
        } else if ("teaching/evaluate/detail".equals(act)) {
            respGetTutorAudit(success, (ApiResponse<EvaluateAuditInfo>) response);
        } else if ("teaching/evaluate/add".equals(act)) {
            respPostAddTutorAudit(success, (ApiResponse<Void>) response);
        } else if ("teaching/evaluate/isFinish".equals(act)) {
            respPostTutorAuditIsFinish(success, (ApiResponse<IsEvaluate>) response);
        } else if ("teaching/evaluate/temp/add".equals(act)) {
            respPostSaveAddTutorAudit(success, (ApiResponse<Void>) response);
        } else if ("study-certificate/getByCondition".equals(act)) {
            // Both certificate queries return ItemListResult and differ only in the hook.
            respPostCert(success, (ApiResponse<ItemListResult>) response);
        } else if ("study-certificate/getByCourseCondition".equals(act)) {
            respPostLiveCert(success, (ApiResponse<ItemListResult>) response);
        } else if ("live/inspection/current-time".equals(act)) {
            // Server time arrives as a bare TimedData entity or null.
            TimedData fetchResult = null;
            if (response instanceof TimedData) {
                fetchResult = (TimedData) response;
            }
            respGetServerTimeStamp(success, fetchResult);
        } else if ("study-route/list".equals(act)) {
            respLearningMapInfo(success, (ApiResponse<RouteManageInfo>) response);
        } else if ("study-route/setting".equals(act)) {
            respLearningMapImg(success, (ApiResponse<MapInfo>) response);
        } else if ("teaching/apprenticeship/check".equals(act)) {
            // Mentorship check: a bare MentorshipExistsInfo or null.
            MentorshipExistsInfo mentorshipExistsInfo = null;
            if (response instanceof MentorshipExistsInfo) {
                mentorshipExistsInfo = (MentorshipExistsInfo) response;
            }
            //检查老师徒弟关系返回消息
            respPostCheckTeachRelationShip(success, mentorshipExistsInfo);
        } else if ("teaching/apprenticeship/remove".equals(act)) {
            // The unbind reply is typed only as the shared BaseEntity.
            BaseEntity baseEntity = null;
            if (response instanceof BaseEntity) {
                baseEntity = (BaseEntity) response;
            }
            respPostUnBindTeachRelationShip(success, baseEntity);
        } else if ("training_class/trainClassPhotoList".equals(act)) {
            //获取班期照片列表
            respGetTrainingClassPhotoList(success, (ApiResponse<List<PhotoFileEn>>) response);
        } else if ("training_class/updateTrainClassPhoto".equals(act)) {
            //修改班期相册
            respPostTrainingClassPhoto(success, (ApiResponse<Void>) response);
        } else if ("tenant/get-post-tree".equals(act)) {
            // Post tree nodes: ArrayList or null.
            ArrayList<MenuNodeEn> postTreeNodes = null;
            if (response instanceof ArrayList) {
                postTreeNodes = (ArrayList<MenuNodeEn>) response;
            }
            respGetPostTree(success, postTreeNodes);
        } else if ("addReward/addRewardLog".equals(act)) {
            // The reward log and reward rule replies share the GoldLimitRule type but reach
            // different hooks.
            GoldLimitRule goldLimitRule = null;
            if (response instanceof GoldLimitRule) {
                goldLimitRule = (GoldLimitRule) response;
            }
            respGetAddReward(success, goldLimitRule);
        } else if ("topic/getRewardRulesRespone".equals(act)) {
            GoldLimitRule goldLimitRule = null;
            if (response instanceof GoldLimitRule) {
                goldLimitRule = (GoldLimitRule) response;
            }
            respGetRewardRule(success, goldLimitRule);
        } else if ("memberclub/cons".equals(act)) {
            // Member club records, agreement flag and level info forward typed ApiResponse
            // objects.
            respMemberClubCons(success, (ApiResponse<RecordEn>) response);
        } else if ("memberclub/agree".equals(act)) {
            respMemberClubAgree(success, (ApiResponse<FlagEn>) response);
        } else if ("memberclub/member-info".equals(act)) {
            respMemberClubInfo(success, (ApiResponse<LevelEn>) response);
        } else if ("lecturer/web/checkLecturerIsPresence".equals(act)) {
            // Lecturer presence: a bare PresenceEn or null.
            PresenceEn presenceEn = null;
            if (response instanceof PresenceEn) {
                presenceEn = (PresenceEn) response;
            }
            respGetCheckLecturerIsPresence(success, presenceEn);
        } else if ("es_common_search_knowledge".equals(act)) {
            // Each es_common_search_ act below has already reached respEsTabCounts through the
            // interceptor before its own hook here; the es_single_search_ acts have not.
            respEsKnowledgeList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_single_search_knowledge".equals(act)) {
            respEsSingleKnowledgeList(success, (ApiResponse<SearchResultEn>) response);
        } else if ("es_common_search_user".equals(act)) {
            respEsUserList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_single_search_user".equals(act)) {
            respEsSingleUserList(success, (ApiResponse<SearchResultEn>) response);
        } else if ("es_common_search_question".equals(act)) {
            respEsQuestionList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_common_search_answer".equals(act)) {
            respEsAnswerList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_common_search_study_arrange".equals(act)) {
            respStudyArrangeList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_common_search_topic".equals(act)) {
            respEsTopicSearchList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_single_search_single_topic".equals(act)) {
            // Single topic search is typed TopicListResponse rather than SearchResultEn like the
            // other single searches.
            respEsSingleTopicList(success, (ApiResponse<TopicListResponse>) response);
        } else if ("qa/search/global-question".equals(act)) {
            // The global question and answer searches use qa paths, not es_ acts, so the
            // interceptor does not run for them.
            respEsSingleQuestionList(success, (ApiResponse<ProblemPagedResult>) response);
        } else if ("qa/search/global-answer".equals(act)) {
            respEsSingleAnswerList(success, (ApiResponse<ProblemAndAnswerEntity>) response);
        } else if ("es_common_search_microblog".equals(act)) {
            respEsMicroBlogSearchList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("es_common_search_elective".equals(act)) {
            respElectiveList(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("global-search/type".equals(act)) {
            respCpsTab(success, (ApiResponse<TabConfig>) response);
        } else if ("es_common_search_count".equals(act)) {
            // This act also starts with es_common_search_, so the same object has already been
            // passed to respEsTabCounts under the SearchHitsEn type and arrives here under
            // JsonObject. Only one of those can match the actual body, so an override that reads
            // it in either hook must check its class.
            respTabCounts(success, (ApiResponse<JsonObject>) response);
        } else if ("es_common_search_multiple".equals(act)) {
            respESMultiple(success, (ApiResponse<SearchHitsEn>) response);
        } else if ("topic-group/get-topic-group-category".equals(act)) {
            // Topic group categories and the category page forward typed lists unchanged.
            resqGetTopicGroup(success, (ApiResponse<List<TopicGroupLord>>) response);
        } else if ("topic-group/get-simple-topic-group-by-category-page".equals(act)) {
            resqGetTopicGroupCateList(success, (ApiResponse<List<TopicGroupDetail>>) response);
        } else if ("memberclub/knowledge".equals(act)) {
            respGetSaleKnowledge(success, (ApiResponse<SaleKnowledge>) response);
        } else if ("question/newAll".equals(act)) {
            // QA notices: a bare QaMessage or null.
            QaMessage qaMessage = null;
            if (response instanceof QaMessage) {
                qaMessage = (QaMessage) response;
            }
            respQaNoticeNew(success, qaMessage);
        } else if ("face_recognition/standard".equals(act)) {
            // Face standard upload and face get share FaceEnConfig, while compare carries an
            // untyped body.
            respUserFaceAdd(success, (ApiResponse<FaceEnConfig>) response);
        } else if ("getFaceEn".equals(act)) {
            respUserFaceGet(success, (ApiResponse<FaceEnConfig>) response);
        } else if ("user_face/required/info/compare".equals(act)) {
            respUserFaceCompare(success, (ApiResponse<Object>) response);
        } else if ("es_common/comprehensive/search-participle".equals(act)) {
            respEsSearchListParticiple(success, (ApiResponse<WordSegmentEn>) response);
        } else if ("question/tags".equals(act)) {
            // Tag groups and recommended tags: any List or null.
            List<QuestionTagGroup> questionTagGroups = null;
            if (response instanceof List) {
                questionTagGroups = (List<QuestionTagGroup>) response;
            }
            respGetGetAllQuestionTags(success, questionTagGroups);
        } else if ("qa/search/questions/tags/actions/select-recommend-tag".equals(act)) {
            List<QuestionTagBaseInfo> questionTags = null;
            if (response instanceof List) {
                questionTags = (List<QuestionTagBaseInfo>) response;
            }
            respPostSearchRecommendTagByQuestion(success, questionTags);
        } else if ("question/login/tag-configs".equals(act)) {
            // Tag configuration: a TagRange or null.
            TagRange tagRange = null;
            if (response instanceof TagRange) {
                tagRange = (TagRange) response;
            }
            respGetQuestionTagConfig(success, tagRange);
        } else if ("qa/search/questions/actions/select-match-pass-half".equals(act)) {
            // Both question searches by match and by tag return ProblemPagedResult; a mismatched
            // payload gives null.
            ProblemPagedResult problemPagedResult = null;
            if (response instanceof ProblemPagedResult) {
                problemPagedResult = (ProblemPagedResult) response;
            }
            respPostSearchQuestionMatchHalf(success, problemPagedResult);
        } else if ("qa/search/questions/actions/select-by-tag-name".equals(act)) {
            ProblemPagedResult problemPagedResult = null;
            if (response instanceof ProblemPagedResult) {
                problemPagedResult = (ProblemPagedResult) response;
            }
            respPostSearchQuestionByTag(success, problemPagedResult);
        } else if ("knowledge/codes".equals(act)) {
            // Knowledge codes arrive as RawText or null.
            RawText rawText = null;
            if (response instanceof RawText) {
                rawText = (RawText) response;
            }
            respGetKnowledgeCode(success, rawText);
        } else if ("sns/config/ui".equals(act)) {
            ApiResponse<ConfigList> configList = null;
            // The UI config branches keep the ApiResponse wrapper but check its class first, so a
            // non-ApiResponse payload gives null instead of throwing.
            if (response instanceof ApiResponse) {
                configList = (ApiResponse<ConfigList>) response;
            }
            respGetSnsConfigUi(success, configList);
        } else if ("es_common/comprehensive/search-participle".equals(act)) {
            respEsSearchListParticiple(success, (ApiResponse<WordSegmentEn>) response);
        } else if ("lecturer/web/getLecturerAll".equals(act)) {
            // Lecturer list: a bare LecturerListResponse or null.
            LecturerListResponse lecturerListResponse = null;
            if (response instanceof LecturerListResponse) {
                lecturerListResponse = (LecturerListResponse) response;
            }
            respGetTopLecturer(success, lecturerListResponse);
        } else if ("index/config/ui".equals(act)) {
            ApiResponse<ConfigList> configList = null;
            if (response instanceof ApiResponse) {
                configList = (ApiResponse<ConfigList>) response;
            }
            respGetHomeConfigUi(success, configList);
        } else if ("credit/week/top-rank".equals(act)) {
            // The ranking branches from here pass the payload when it has the expected type and
            // null otherwise, so the override sees null for a missing payload and for a failure
            // body of another class alike.
            if (response instanceof List) {
                respGetStudyRankingList(success, (List<UserRankEntry>) response);
            } else {
                respGetStudyRankingList(success, null);
            }
        }else if ("credit/week/current-user-rank".equals(act)) {
            if (response instanceof UserRankEntry) {
                respGetMyStudyRanking(success, (UserRankEntry) response);
            } else {
                respGetMyStudyRanking(success, null);
            }
        }else if ("training/rank/top-rank".equals(act)) {
            // Top ranking and task ranking carry a RankSection, while their with-me variants carry
            // a RankEn.
            if (response instanceof RankSection) {
                respGetRankTopRanking(success, (RankSection) response);
            } else {
                respGetRankTopRanking(success, null);
            }
        }else if ("training/rank/top-rank-with-me".equals(act)) {
            if (response instanceof RankEn) {
                respGetMyRankTopRanking(success, (RankEn) response);
            } else {
                respGetMyRankTopRanking(success, null);
            }
        }else if ("training/rank/my-task-rank".equals(act)) {
            if (response instanceof RankSection) {
                respGetTaskRanking(success, (RankSection) response);
            } else {
                respGetTaskRanking(success, null);
            }
        }else if ("training/rank/my-task-rank-with-me".equals(act)) {
            if (response instanceof RankEn) {
                respGetTaskRankingMine(success, (RankEn) response);
            } else {
                respGetTaskRankingMine(success, null);
            }
        }else if ("training/rank/rank-config-info".equals(act)) {
            // Ranking config: RankConfig or null.
            if (response instanceof RankConfig) {
                respGetTaskRankingConfig(success, (RankConfig) response);
            } else {
                respGetTaskRankingConfig(success, null);
            }
        }else if("classification/new_navigation_list".equals(act)){
            // New navigation: ClassificationRankEntity or null.
            if (response instanceof ClassificationRankEntity) {
                respGetNewNavigation(success, (ClassificationRankEntity) response);
            } else {
                respGetNewNavigation(success, null);
            }
        }else if("studyArrange/index-optimize/list".equals(act)){
            //首页学习任务
            if (response instanceof ShowCompleteList) {
                // Optimised home study list: a ShowCompleteList or null, unlike the
                // ArrayList-based home list at the top of the chain.
                respHomeStudyPlanNew(success, (ShowCompleteList) response);
            } else {
                respHomeStudyPlanNew(success, null);
            }
        }else if("study-route/h5/rank/route".equals(act)){
            //获取路径排行
            respMapRankRoute(success, (ApiResponse<StaffRankPage>) response);
        }else if("study-route/h5/rank/plan".equals(act)){
            //获取阶段排行
            respMapStepRankRoute(success, (ApiResponse<StaffRankPage>) response);
        }else if("study-route-config".equals(act)){
            //获取配置
            respMapRankConfig(success, (ApiResponse<MapConfig>) response);
        }else if("strength-pwd-rules-config".equals(act)){
            //获取密码规则
            respPswRulesConfig(success, (ApiResponse<PasswordRulesConfig>) response);
        }else if("period-plan/list".equals(act)){
            //获取阶段性学习路径
            respGetPeriodPlan(success, (ApiResponse<List<TaskEn>>) response);
        } else if ("lives/index".equals(act)){
            //直播首页
            ArrayList<LiveRoom> liveRooms = null;
            // Live home checks List but casts to ArrayList, so the list must be an ArrayList or
            // the cast throws.
            if (response instanceof List) {
                liveRooms = (ArrayList<LiveRoom>) response;
            }
            respGetLiveHome(success, liveRooms);
        } else if ("study-certificate/temp".equals(act)){
            //证书模板
            ApiResponse<CertificateResponse> certificateResponse = null;
            // The certificate template keeps the ApiResponse wrapper, guarded so a non-ApiResponse
            // gives null.
            if (response instanceof ApiResponse) {
                certificateResponse = (ApiResponse<CertificateResponse>) response;
            }
            respGetCertTemp(success, certificateResponse);
        } else if ("face_recognition/upload".equals(act)){
            //人脸识别上传
            respFaceRecognitionUpload(success, (ApiResponse<Void>) response);
        } else if("user/logout".equals(act)){
            //用户注销状态
            ApiResponse<LogoutStatus> logoutStatus = null;
            // Logout status: a guarded ApiResponse or null; the apply and cancel replies below
            // forward only success.
            if (response instanceof ApiResponse) {
                logoutStatus = (ApiResponse<LogoutStatus>) response;
            }
            respGetUserLogout(success, logoutStatus);
        }else if("user/logout/apply".equals(act)){
            //用户提交注销申请
            respPutUserLogoutApply(success);
        }else if("user/logout/cancel".equals(act)){
            //用户取消注销申请
            respPutUserLogoutCancel(success);
        }else if ("plan/task/assess/staff/get".equals(act)){
            //获取是否绑定人员
            respGetPlanTaskAccess(success, (ApiResponse<AssessTaskDetail>) response);
        }else if ("plan/task/assess/staff".equals(act)){
            //绑定人员
            respPostTaskAccessStaff(success);
            // Binding staff calls two hooks in order: respPostTaskAccessStaff with the flag alone,
            // then respTaskAccessStaffPut with the payload if it is an ApiResponse and null
            // otherwise.
            respTaskAccessStaffPut(success, response instanceof ApiResponse ? (ApiResponse<Void>) response : null);
        }else if ("plan/task/assess/staff/get-staff-task-list".equals(act)){
            //被考核人列表
            ArrayList<StaffTaskEn> staffTaskEns = null;
            // Assessed staff list: ArrayList or null.
            if (response instanceof ArrayList) {
                staffTaskEns = (ArrayList<StaffTaskEn>) response;
            }
            respGetTaskAccessStaffList(success, staffTaskEns);
        }else if ("plan/task/assess/staff/save".equals(act)){
            //评分保存
            respPostTaskAccessStaffSave(success, (ApiResponse<Void>) response);
        }else if ("plan/task/assess/staff/list".equals(act)){
            //评分人列表
            ArrayList<AssessmentRecord> assessmentRecords = null;
            // Scorer list: ArrayList or null.
            if (response instanceof ArrayList) {
                assessmentRecords = (ArrayList<AssessmentRecord>) response;
            }
            respGetTaskAccessStaffPerson(success, assessmentRecords);
        }else if ("plan/task/assess/staff".equals(act)){
            //更新评分人
            respTaskAccessStaffPut(success, (ApiResponse<Void>) response);
        }else if ("plan/task/assess/staff/detail/{business_id}".equals(act)){
            //获取详情
            AssessEn assessEn = null;
            // Assessment detail: AssessEn or null.
            if (response instanceof AssessEn) {
                assessEn = (AssessEn) response;
            }
            respAccessStaffDetail(success, assessEn);
        }else if ("plan/course/chapter/node/courseware/{nodeId}/getKtyToken".equals(act)){
            //获取课件访问地址
            WebLink webLink = null;
            // Courseware link: WebLink or null.
            if (response instanceof WebLink) {
                webLink = (WebLink) response;
            }
            respGetKetongyunUrl(success, webLink);
        }else if ("face_collect/wcs/upload-token".equals(act)){
            //获取文件上传token
            UploadTokenResult uploadTokenResult = null;
            // Upload token: UploadTokenResult or null.
            if (response instanceof UploadTokenResult) {
                uploadTokenResult = (UploadTokenResult) response;
            }
            respGetWcsToken(success, uploadTokenResult);
        }else if ("plan/task/assess/staff/temporary/add".equals(act)){
            //地图路径保存
            respPostMapTaskAccessStaffSave(success, (ApiResponse<Void>) response);
        }else if ("human-society/supervision/configuration".equals(act)){
            // The supervision configuration and token replies are bare entities, UrlResponse and
            // LoginResponseEn, each null on a mismatch.
            UrlResponse urlResponse = null;
            if (response instanceof UrlResponse) {
                urlResponse = (UrlResponse) response;
            }
            respPostFjrstConfig(success, urlResponse);
        }else if ("human-society/supervision/token".equals(act)){
            LoginResponseEn loginResponseEn = null;
            if (response instanceof LoginResponseEn) {
                loginResponseEn = (LoginResponseEn) response;
            }
            respPostFjrstToken(success, loginResponseEn);
        }else if("skill_matrix/get_personal_info".equals(act)){
            //个人画像获取
            DimensionGroup dimensionGroup = null;
            // Personal skill matrix: DimensionGroup or null.
            if (response instanceof DimensionGroup) {
                dimensionGroup = (DimensionGroup) response;
            }
            respGetSkillMatrixPersionInfo(success, dimensionGroup);
        }else if("helper/config/get".equals(act)){
            //获取帮助中心配置
            HelpCenterConfig helpCenterConfig = null;
            // Help centre config, list and detail follow the guarded pattern with
            // HelpCenterConfig, an ArrayList of HelpCenterItemEn2 and HelpCenterItemEn.
            if (response instanceof HelpCenterConfig) {
                helpCenterConfig = (HelpCenterConfig) response;
            }
            respGetHelpCenterConfig(success, helpCenterConfig);
        }else if("helper/cons/list".equals(act)){
            //帮助中心列表
            ArrayList<HelpCenterItemEn2> helpCenterItems = null;
            if (response instanceof ArrayList) {
                helpCenterItems = (ArrayList<HelpCenterItemEn2>) response;
            }
            respGetHelpCenterList(success, helpCenterItems);
        }else if("helper/cons/get".equals(act)){
            //帮助中心详情
            HelpCenterItemEn helpCenterItemEn = null;
            if (response instanceof HelpCenterItemEn) {
                helpCenterItemEn = (HelpCenterItemEn) response;
            }
            respGetHelpCenterItemDetail(success, helpCenterItemEn);
        }else if("enroll-data/wait-enroll-list".equals(act)){
            //待报名列表
            EnrollmentPage enrollmentPage = null;
            // The waiting and enrolled lists share EnrollmentPage and differ only in the hook.
            if (response instanceof EnrollmentPage) {
                enrollmentPage = (EnrollmentPage) response;
            }
            respGetWaitEnrollList(success, enrollmentPage);
        }else if("enroll-data/enrolled-list".equals(act)){
            //已报名列表
            EnrollmentPage enrollmentPage = null;
            if (response instanceof EnrollmentPage) {
                enrollmentPage = (EnrollmentPage) response;
            }
            respGetEnroledlList(success, enrollmentPage);
        }else if("enroll-data/detail".equals(act)){
            //已报名详情
            EnrollDetail enrollDetail = null;
            // Enrolment detail: EnrollDetail or null.
            if (response instanceof EnrollDetail) {
                enrollDetail = (EnrollDetail) response;
            }
            respGetEnroledlItemDetail(success, enrollDetail);
        }else if("enroll-data/submit".equals(act)){
            //报名信息提交
            CancelEnrollResultEn cancelEnrollResultEn = null;
            // Submitting and cancelling an enrolment both return CancelEnrollResultEn.
            if (response instanceof CancelEnrollResultEn) {
                cancelEnrollResultEn = (CancelEnrollResultEn) response;
            }
            respPostEnrollItemSubmit(success, cancelEnrollResultEn);
        }else if("enroll-data/cancelEnroll".equals(act)){
            //取消报名
            CancelEnrollResultEn cancelEnrollResultEn = null;
            if (response instanceof CancelEnrollResultEn) {
                cancelEnrollResultEn = (CancelEnrollResultEn) response;
            }
            respGetEnrollItemCancel(success, cancelEnrollResultEn);
        }else if("my-homework/mywork/list".equals(act)){
            //大作业列表
            ExamResultList examResultList = null;
            // Homework list: ExamResultList or null.
            if (response instanceof ExamResultList) {
                examResultList = (ExamResultList) response;
            }
            respPostMyHomeWorkList(success, examResultList);
        }else if("my-homework/{homework_staff_task_id}/info".equals(act)){
            //大作业详情
            HomeworkDetail homeworkDetail = null;
            // Homework detail: HomeworkDetail or null.
            if (response instanceof HomeworkDetail) {
                homeworkDetail = (HomeworkDetail) response;
            }
            respGetHomeWorkItemDetail(success, homeworkDetail);
        }else if("my-homework/upload-file".equals(act)){
            //大作业文件上传
            ApiResponse<FileUploadResult> fileUploadResult = null;
            // The file upload keeps the ApiResponse wrapper with a guarded cast.
            if (response instanceof ApiResponse) {
                fileUploadResult = (ApiResponse<FileUploadResult>) response;
            }
            respPostHomeWorkFile(success, fileUploadResult);
        }else if("my-homework/{homework_staff_task_id}/submit".equals(act)){
            //大作业提交保存
            ApiResult apiResult = null;
            // Submit, set-boutique and cancel-boutique all return ApiResult and reach separate
            // hooks.
            if (response instanceof ApiResult) {
                apiResult = (ApiResult) response;
            }
            respPostMyHomeWork(success, apiResult);
        }else if("my-homework/review/list".equals(act)){
            //评阅任务列表
            ReviewListResult reviewListResult = null;
            // Review task list: ReviewListResult or null.
            if (response instanceof ReviewListResult) {
                reviewListResult = (ReviewListResult) response;
            }
            respPostMyHomeWorkReViewList(success, reviewListResult);
        }else if("my-homework/review/{homework_id}/waitReview/list".equals(act)){
            //待评阅列表
            HomeworkReviewList homeworkReviewList = null;
            // The pending and finished review lists share HomeworkReviewList.
            if (response instanceof HomeworkReviewList) {
                homeworkReviewList = (HomeworkReviewList) response;
            }
            respPostHomeWorkReviewWaitList(success, homeworkReviewList);
        }else if("my-homework/review/{homework_id}/alreadyReview/list".equals(act)){
            //已评阅列表
            HomeworkReviewList homeworkReviewList = null;
            if (response instanceof HomeworkReviewList) {
                homeworkReviewList = (HomeworkReviewList) response;
            }
            respPostHomeWorkReviewDoneList(success, homeworkReviewList);
        }else if("my-homework/mywork/{homeowork_publish_id}/boutiqueCount".equals(act)){
            //优秀作业统计
            BoutiqueCountEn boutiqueCountEn = null;
            // Boutique count: BoutiqueCountEn or null.
            if (response instanceof BoutiqueCountEn) {
                boutiqueCountEn = (BoutiqueCountEn) response;
            }
            respPostHomeWorkBoutiqueCount(success, boutiqueCountEn);
        }else if("my-homework/{homework_staff_task_id}/review/submit".equals(act)){
            //作业点评提交
            ReviewSubmitResult reviewSubmitResult = null;
            // Review submit: ReviewSubmitResult or null.
            if (response instanceof ReviewSubmitResult) {
                reviewSubmitResult = (ReviewSubmitResult) response;
            }
            respPostHomeWorkReviewSubmit(success, reviewSubmitResult);
        }else if("my-homework/{homework_staff_task_id}/setBoutique".equals(act)){
            //作业设置精华
            ApiResult apiResult = null;
            if (response instanceof ApiResult) {
                apiResult = (ApiResult) response;
            }
            respPostMyHomeWorkSetBoutique(success, apiResult);
        }else if("my-homework/{homework_staff_task_id}/cancelBoutique".equals(act)){
            //取消精华
            ApiResult apiResult = null;
            if (response instanceof ApiResult) {
                apiResult = (ApiResult) response;
            }
            respPostMyHomeWorkCancelBoutique(success, apiResult);
        }else if("my-homework/mywork/{homeowork_publish_id}/boutiqueList".equals(act)){
            //优秀作业列表
            HomeworkListResult homeworkListResult = null;
            // Elite homework list: HomeworkListResult or null.
            if (response instanceof HomeworkListResult) {
                homeworkListResult = (HomeworkListResult) response;
            }
            respPostHomeWorkEliteList(success, homeworkListResult);
        }else if("super-plan/list".equals(act)){
            //改进计划列表
            respGetSuperPlanList(success, (ApiResponse<List<StudyPlanItem>>) response);
        }else if("super-plan/detail/{id}".equals(act)){
            //改进计划 详情
            LearningPlanInfo learningPlanInfo = null;
            // Plan detail: LearningPlanInfo or null.
            if (response instanceof LearningPlanInfo) {
                learningPlanInfo = (LearningPlanInfo) response;
            }
            respGetSuperPlanDetail(success, learningPlanInfo);
        }else if("offline-task/get-info".equals(act)){
            //线下班任务详情
            TrainingCourse trainingCourse = null;
            // Offline task detail: TrainingCourse or null.
            if (response instanceof TrainingCourse) {
                trainingCourse = (TrainingCourse) response;
            }
            respGetOfflineTaskDetail(success, trainingCourse);
        }else if("offline-task-sign/sign".equals(act)){
            //线下班签到
            Object[] object = null;
            // Offline sign mirrors the training class sign branch: three slots of SignInResult,
            // class id and solution id, each left null on a type mismatch.
            SignInResult actionResult = null;
            String classID = null;
            String soluTionID = null;
            if (response instanceof Object[]) {
                object = (Object[]) response;
                if (3 == object.length) {
                    actionResult = object[0] instanceof SignInResult ? (SignInResult) object[0] : null;
                    classID = object[1] instanceof String ? (String) object[1] : classID;
                    soluTionID = object[2] instanceof String ? (String) object[2] : soluTionID;
                }
            }
            respPostOfflineSign(success, actionResult, classID, soluTionID);
        }else if("offline-task-sign/qrcode-sign".equals(act)){
            //线下班扫码签到
            respPostQrcodeOfflineSign(success, (ApiResponse<SignInResult>) response);
        }else if("question/set_best".equals(act)){
            //采纳回答
            respQuestionAnswerSetBest(success, (ApiResponse<SignInResult>) response);
        }else if("question/bounty".equals(act)){
            //答案悬赏
            respQuestionAnswerBounty(success, (ApiResponse<SignInResult>) response);
        }else if("question/user-nbr".equals(act)){
            //用户牛点
            if (response == null) {
                // Casting null succeeds, so a null payload reaches the hook as null on either
                // path; a non-null payload must be an ApiResponse.
                respGetUserNBR(success, null);
            } else {
                respGetUserNBR(success, (ApiResponse<ExpertStatistics>) response);
            }
        }else if("experts/list".equals(act)){
            //专家列表
            respPostExpertList(success, (ApiResponse<ExpertListEn>) response);
        }else if("experts/list_label".equals(act)){
            //专家标签列表
            respPostExpertLabelList(success, (ApiResponse<List<LabelEn>>) response);
        }else if("course/course-note/update".equals(act)){
            //编辑笔记
            respPostEditNote(success, (ApiResponse<Object>) response);
        }else if("course/course-note/add".equals(act)){
            //添加笔记
            respPostAddNote(success, (ApiResponse<Object>) response);
        }else if("course/course-note/update".equals(act)){
            //更新笔记
            respPostEditNote(success, (ApiResponse<Object>) response);
        }else if("course/course-note/my-notes-list".equals(act)){
            //我的学习笔记
            respPostMyStudyNotesList(success, (ApiResponse<CourseNoteList>) response);
        }else if("polyv/studentUrl".equals(act)){
            //保利威视
            respGetStudentUrl(success, (PolyvStudentUrl) response);
        }
    }


    /**
     * Each call allocates a fresh single-element array, so a caller that modifies the result does
     * not change what later calls return.
     */
    @Override
    public int[] deliveryByManager() {
        return new int[]{3};  //如需特殊Manager，自行添加
    }

    /**
     * Every hook from here on has an empty body, so overriding is optional, a subclass that skips
     * one ignores that reply, and an override gains nothing by calling super.
     */
    public void respGetPlanNode(boolean success, ApiResponse<CourseExerciseEn> response) {
    }

    /**
     * Receives the three-slot schema reply; key and course_id are 0 and schemaEn is null when the
     * array had another length.
     */
    public void respGetCourseMemoryScheme(boolean success, SchemaEn schemaEn, long key, long course_id) {
    }


    /**
     * Receives the memory schema update with the same defaults as the schema read.
     */
    public void respPutCourseMemoryScheme(boolean success, ChapterReadEn chapterReadEn, long key, long course_id) {
    }

    public void respPutReadTime(boolean success) {

    }

    /**
     * Called only when the payload was an Object[]; both ids are 0 unless it had exactly two
     * slots.
     */
    public void respPutPutCourseArrange(boolean success, long memberId, long course_id) {

    }

    public void respPutChapterNodeRead(boolean success, ApiResponse<ChapterReadEn> response) {

    }

    public void respPutCourseComplete(boolean success, ApiResponse<CourseCompleteEn> response) {

    }

    /**
     * Gets the same list instance as respGetRecommendCourseAllList for the optional-course/list
     * act and is called before it.
     */
    public void respGetOptionalCourse(boolean success, ArrayList<CommonCourseEn> newCommonCourseEns) {

    }

    /**
     * Null when the recommendation payload was not an ArrayList.
     */
    public void respGetGuessLikeCourse(boolean success, ArrayList<CommonCourseEn> newCommonCourseEns) {

    }

    //获取练习题的回调
    public void respGetCoursePractice(boolean success, ApiResponse<StudyStatEn> response) {

    }

    public void respGetCourseChapters(boolean success, ApiResponse<CourseTrainAndChapterEn> response) {

    }

    public void respGetCourseDetail(boolean success, ApiResponse<CourseInfoEn> response) {

    }

    public void respGetStudyNotesList(boolean success, ApiResponse<CourseNoteList> response) {

    }

    public void respGetCourseChallenge(boolean success, ApiResponse<CourseChallengeEn> response) {

    }

    /**
     * Receives the ArrayList from studyArrange/index/list, or null for any other payload.
     */
    public void respHomeStudyPlan(boolean success, ArrayList<HomeTaskEn> response) {

    }

    /**
     * Either argument may be null independently; both are null unless the payload was a two-slot
     * array.
     */
    public void respStudyPlan(boolean success, ArrayList<HomeTaskEn> response, ClassificationQuery classificationQuery) {
    }

    /**
     * Receives the unboxed Integer from myTask/getUnFinishedTaskCount; the router cannot deliver a
     * missing count, because unboxing null throws first.
     */
    public void respUnReadTaskCount(boolean success, int response) {

    }

    //获取动态信息
    public void respGetCourseScene(boolean success, ApiResponse<List<CourseDynamicEn>> response) {

    }

    public void respPostCourseScene(boolean success, ApiResponse<UserStudyStats> response) {

    }

    public void respFavorCourse(boolean success, ApiResponse response) {

    }

    public void respLikeCourse(boolean success, ApiResponse response) {

    }

    /**
     * Null when the approval badge payload was not a MenuBadgeInfo.
     */
    public void respUnReadApproval(boolean success, MenuBadgeInfo menuBadgeInfo) {

    }

    public void respGetExamDetailInfo(boolean success, ApiResponse<ExamDetailEn> response) {

    }

    public void respPostBestScore(boolean success, ApiResponse response) {
    }

    public void respGetExamRank(boolean success, ApiResponse<ExamRankResult> response) {

    }

    /**
     * The router fills quiz_id from slot [0] and group_id from slot [1] of a two-slot payload, and
     * passes empty strings otherwise.
     */
    public void respAddExamArrangement(boolean success, String quiz_id, String group_id) {

    }

    public void respGetExamRecord(boolean success, ApiResponse<ExamResult> response) {

    }

    public void respGiveUpExam(boolean success, ApiResponse response) {

    }

    public void respGetPreventCheat(boolean success, ApiResponse<QuizSecurityInfo> response) {

    }

    public void respGetPreventCheatIsSuccess(boolean success, ApiResponse<CheatSuccessResult> response) {

    }

    /**
     * Called only when the add-cheat reply succeeded; the failure path goes to
     * respGetAddPreventCheatFail.
     */
    public void respGetAddPreventCheat(boolean success, ApiResponse<ExamRequest> response) {

    }

    /**
     * Called only with success false.
     */
    public void respGetAddPreventCheatFail(boolean success, ApiResponse<ResultResponse> response) {

    }

    /**
     * type and page_index are always set when this runs; exams is null unless a third ArrayList
     * slot was present.
     */
    public void respGetMyExamList(boolean success, int type, int page_index, ArrayList<MyExamEn> exams) {

    }

    /**
     * courseListByMonths is null unless the payload had exactly two slots.
     */
    public void respGetCourseLearnedList(boolean success, int page_index, ArrayList<FinishLearnMonth> courseListByMonths) {

    }

    /**
     * page_index is always set when this runs; the list is null on a mismatched second slot.
     */
    public void respGetCourseHistoryList(boolean success, int page_index, ArrayList<CourseHistoryEn> courseHistoryEns) {

    }

    /**
     * favorites is always null on failure, even if the response carried a list.
     */
    public void respGetMyFavorList(boolean success, int type, ArrayList<MyCollectionEn> favorites) {

    }

    public void respGetMyTaskList(boolean success, ArrayList<TaskEn> response) {
    }


    /**
     * response is untyped and null unless the payload had three slots; isExam defaults to false.
     */
    public void respGetTaskDetail(boolean success, Object response, String taskID, boolean isExam) {

    }

    public void respGetTeachingTutorTaskList(boolean success, ArrayList<TeachingTaskEn> response) {
    }

    public void respGetTeachingLearnerTaskList(boolean success, ArrayList<TeachingTaskEn> response) {

    }

    public void respPostTeachingApprenticeship(boolean success, ApprenticeShipEn response) {
    }

    public void respGetTeachingApprenticeship(boolean success, TutorUserEn response) {

    }

    public void respPostTeachContentList(boolean success, TeachContentEn response) {
    }

    public void respPostTeachingPublish(boolean success, PublishFailResult response) {
    }

    /**
     * position defaults to 0 when the payload was not a two-slot array.
     */
    public void respPostTeachingTaskDetail(boolean success, TeachTaskDetailEn response, int position) {
    }

    public void respGetMagazineList(boolean success, ArrayList<MagazineEn> response) {
    }

    /**
     * origin_type_id and page_index are 0 unless the payload had exactly three slots.
     */
    public void respGetMagazineAll(boolean success, long origin_type_id, int page_index, MagazineEn response) {
    }

    /**
     * id and origin_type_id are 0 unless the payload had exactly three slots.
     */
    public void respGetMagazineDetail(boolean success, long id, long origin_type_id, MagazineReadEn magazineReadEn) {
    }

    /**
     * Gets the unboxed magazine id from the favourite add reply.
     */
    public void respGetMagazineFavorAdd(boolean success, long response) {

    }

    public void respGetMagazineFavorCancel(boolean success, long response) {

    }

    /**
     * needStudent is false and teacher_names null unless the payload had three slots.
     */
    public void respGetTrainDetail(boolean success, TrainingCourseEn trainingCourseEn, boolean needStudent, String teacher_names) {

    }

    /**
     * userId defaults to an empty string and page_index to 0 on a mismatched payload.
     */
    public void respGetPersonalQaAnswer(boolean success, String userId, long page_index, ArrayList<LGAnswerEn> lgAnswerEns) {
    }

    public void respGetPersonalQaFollow(boolean success, String userId, long page_index, ArrayList<LGQuestionFollowEn> lgQuestionFollowEns) {

    }

    public void respGetPersonalQaAsk(boolean success, String userId, long page_index, ArrayList<LGLastestSujectEn> lgLastestSujectEns) {

    }

    public void respGetGiveUpTrain(boolean success, String classId) {

    }

    /**
     * actionResult and classID are each null when their slots held another type.
     */
    public void respGetTrainApply(boolean success, ActionResult actionResult, String classID) {

    }

    public void respGetTrainCancelApply(boolean success, String classId) {

    }

    /**
     * Shares its layout with respPostOfflineSign; each argument is null when its slot mismatched.
     */
    public void respPostTrainSign(boolean success, SignInResult actionResult, String classID, String soluTionID) {

    }

    public void respGetSearchQuestion(boolean success, ArrayList<LGProblemEn> problemEns) {

    }


    public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> problemAndAnswerEns) {

    }


    /**
     * needGet is true only when slot [1] was a true Boolean, and then lgProblemEn is null, since
     * the router fills one or the other from that slot.
     */
    public void respGetQaDetail(boolean success, long id, LGProblemEn lgProblemEn, boolean needGet) {

    }

    /**
     * page_Index comes from an Integer slot, id from a Long slot.
     */
    public void respGetQaAnswerList(boolean success, long id, int page_Index, ArrayList<LGAnswerEn> lgAnswerEns) {

    }

    /**
     * type is an int and page a long, matching the payload's Integer and Long slots.
     */
    public void respGetQaMessageList(boolean success, int type, long page, List<QaNotification> qaNotifications) {

    }

    /**
     * Either argument may be null when its slot held another type.
     */
    public void respAddQuestion(boolean success, StringListResult stringListResult, LGProblemEn problem) {

    }

    public void respPostQaCommentAdd(boolean success, QaComment qaComment, BlogCommentResponse blogCommentResponse) {
    }

    public void respGetQaCommentList(boolean success, long answerId, List<LGCommentEn> commentEns) {

    }

    /**
     * commentCount is the Integer from slot [2], 0 on a mismatched payload.
     */
    public void respGetQaAnswerDelete(boolean success, long questionId, long answerId, int commentCount) {
    }

    public void respGetQaCommentDelete(boolean success, long questionId, long answerId, long commentId) {
    }

    public void respGetQaMessageCommentList(boolean success, String userId, long page_index, ArrayList<LGCommentEn2> responses) {

    }

    public void respGetLiveHistory(boolean success, ApiResponse<List<LiveRoom>> response) {

    }

    public void respGetLive(boolean success, ApiResponse<List<LiveRoom>> response) {

    }

    public void respGetLiveList(boolean success, ApiResponse<List<LiveRoom>> response) {

    }

    public void respGetLiveBanner(boolean success, ApiResponse<List<LiveBanner>> response) {

    }

    public void respGetLiveDetail(boolean success, ApiResponse<LiveCourseEn> response) {

    }

    public void respGetLiveRoom(boolean success, ApiResponse<CourseInfo> response) {
    }

    public void respGetLiveRecord(boolean success, ApiResponse<CourseInfo> response) {

    }

    public void respGetNewStaff(boolean success, ApiResponse<TaskEn> response) {

    }

    public void respGetNewStaffMore(boolean success, ApiResponse<List<TaskEn>> response) {

    }

    public void respGetCourseClassificationList(boolean success, ApiResponse<CourseClassification> response) {

    }

    public void respGetRecommendClassificationList(boolean success, ApiResponse<CourseClassification> response) {

    }

    public void respGetStudyArrangeTreeByUser(boolean success, ApiResponse<CourseClassification> response) {

    }

    public void respGetOptionalCourseTreeByUser(boolean success, ApiResponse<CourseClassification> response) {

    }

    public void respGetClassificationById(boolean success, ApiResponse<List<TreeItemEn>> response) {

    }

    public void respGetSolutionDetail(boolean success, ApiResponse<SolutionDetailEn> response) {

    }


    public void respSearchCourse(boolean success, ApiResponse<ItemPageEn> response) {

    }

    public void respSearchCourseAll(boolean success, ApiResponse<List<CourseClassification>> response) {

    }

    public void respSearchCourseAllStudy(boolean success, ApiResponse<CourseArrangement> response) {

    }


    public void respGetHotKeyword(boolean success, ApiResponse<List<IdNameEn>> response) {

    }

    public void respGetHomeNavigation(boolean success, ApiResponse<List<NavigationEntry>> response) {

    }

    public void respGetClassificationList(boolean success, ApiResponse<Object> response) {

    }

    public void respGetClassificationTree(boolean success, ApiResponse<Object> response) {

    }

    public void respSearchCourseByClassification(boolean success, ApiResponse<ItemPageEn> response) {

    }

    public void respSearchCourseByClassificationAll(boolean success, ApiResponse<CourseClassification> response) {

    }

    public void respSearchCourseByClassificationAllStudy(boolean success, ApiResponse<CourseArrangement> response) {

    }

    public void respGetCommonClassificationRank(boolean success, ApiResponse<List<TreeItemEn>> response) {

    }

    public void respGetHotClassificationRank(boolean success, ApiResponse<List<TreeItemEn>> response) {

    }

    /**
     * Always receives a null response from the router.
     */
    public void respPostClearCommonRank(boolean success, ApiResponse<Void> response) {

    }

    public void respPostQuestionUploadPhoto(boolean success, ApiResponse<List<UploadPhoto>> response) {

    }

    public void respPostSceneUploadPhoto(boolean success, ApiResponse<List<UploadPhoto>> response) {

    }

    public void respSearchReferenceList(boolean success, ApiResponse<List<Staff>> response) {

    }

    public void respGetTopicGroupList(boolean success, ApiResponse<List<TopicGroupBrief>> response) {

    }

    public void respGetFirstTopicGroup(boolean success, ApiResponse<TopicGroupBrief> response) {

    }

    public void respGetTopicGroupDetail(boolean success, ApiResponse<TopicGroup> response) {

    }

    public void respGetTopicList(boolean success, ApiResponse<List<TopicEn>> response) {

    }

    public void respGetTopicListSearch(boolean success, ApiResponse<List<TopicEn>> response) {

    }

    public void respGetTopicLikeList(boolean success, ApiResponse<List<UserSummary2>> response) {

    }

    public void respGetTopicCommentList(boolean success, ApiResponse<List<TopicComment>> response) {

    }

    public void respGetCourseCommentList(boolean success, ApiResponse<CommentPageEn> response) {

    }

    /**
     * Exactly one of response and blogsAddResponse is non-null unless the payload itself was null.
     */
    public void respGetCourseCommentReply(boolean success, ApiResponse<Void> response, BlogCommentResponse blogsAddResponse) {

    }

    public void respPostCourseLike(boolean success, ApiResponse<Boolean> response) {

    }

    public void respPostTopicLike(boolean success, ApiResponse<Boolean> response) {

    }

    /**
     * Same exclusive pair as respGetCourseCommentReply.
     */
    public void respPostTopicComment(boolean success, ApiResponse<IdEntity> response, BlogCommentResponse blogsAddResponse) {

    }

    public void respGetUnreadTopicNotice(boolean success, ApiResponse<UnreadCountEn> response) {

    }

    public void respPostTopicCommentDelete(boolean success, ApiResponse<Void> response) {

    }

    public void respPostTopicCommentShield(boolean success, ApiResponse<Void> response) {

    }

    /**
     * data is the uncast payload of topic/publish-topic.
     */
    public void respPostTopic(boolean success, Object data) {

    }

    public void respPostQrcodeTrainingClassSign(boolean success, ApiResponse<SignInResult> response) {

    }

    public void respGetTopicMessageCommentNewestList(boolean success, ApiResponse<List<CommentNoticeEn>> response) {

    }

    public void respGetTopicMessageCommentList(boolean success, ApiResponse<List<CommentNoticeEn>> response) {

    }

    public void respGetTopicMessageLikeNewestList(boolean success, ApiResponse<List<CommentNoticeEn>> response) {

    }

    public void respGetTopicMessageLikeList(boolean success, ApiResponse<List<CommentNoticeEn>> response) {

    }

    public void respGetTopicInfo(boolean success, ApiResponse<TopicEn> response) {

    }


    public void respPostTopicDelete(boolean success, ApiResponse<Void> response) {

    }

    public void respPostTopicReport(boolean success, ApiResponse<Void> response) {

    }

    public void respPostTopicShield(boolean success, ApiResponse<Void> response) {

    }

    public void respPostTopicTop(boolean success, ApiResponse<Boolean> response) {

    }

    public void respGetUserTopicGroupList(boolean success, ApiResponse<List<TopicGroupBrief>> response) {

    }

    public void respGetOwnerTopicList(boolean success, ApiResponse<List<TopicEn>> response) {

    }

    public void respGetUserStatisticInfo(boolean success, ApiResponse<UserProfile2> response) {

    }

    public void respGetUserTopicList(boolean success, ApiResponse<List<TopicEn>> response) {

    }

    /**
     * id is the unboxed Long from question/follow/add.
     */
    public void respFollowQA(boolean success, long id) {

    }

    public void respUnfollowQA(boolean success, long id) {

    }

    public void respExpireConfirm(boolean success, ApiResponse response) {

    }

    public void respPlanExpireConfirm(boolean success, ApiResponse response) {

    }

    public void respUserRegister(boolean success, ApiResponse<ReviewSettingEn> response) {

    }

    public void reqGetRoomStatistics(boolean success, Boolean response) {

    }

    public void respPostSubmitScore(boolean success, IdResult response) {
    }

    public void respPostLiveInspection(boolean success, GenseeLiveRoom response) {
    }

    public void respInspectionRecords(boolean success, InspectionList response) {

    }

    public void respInspectionRecordById(boolean success, InspectionRecord response) {

    }

    public void respEvaluationTemplateById(boolean success, EvaluationScores response) {

    }

    public void respEvaluationTemplateList(boolean success, CategoryListEn response) {

    }

    /**
     * responses is null unless the payload was an ArrayList.
     */
    public void respInspectionOnlineUser(boolean success, List<UserSummary> responses) {

    }

    public void respInspectionAddUser(boolean success, UserSummary response) {

    }

    public void respInspectionRemoveUser(boolean success, UserSummary response) {

    }

    public void respInspectionSetEstimator(boolean success, UserSummary response) {

    }

    /**
     * Receives the unboxed Integer from question/addInvitee.
     */
    public void respAddInvite(boolean success, int id) {

    }

    /**
     * id is the Long from slot [0]; the other two are null when their slots mismatched.
     */
    public void respQuestionAppend(boolean success, long id, LGQuestionAddEn lgQuestionAddEn, BlogCommentResponse item) {

    }

    public void respGetQuestionInvite(boolean success, LGInviteeEn response) {

    }

    /**
     * success here reflects the payload type, not the caller's flag.
     */
    public void respAddAnswer(boolean success, LGAnswerEn response, ListResultEn listResultEn) {

    }

    public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> responses) {
    }

    /**
     * Only one of response and need_invite is non-null, depending on what slot [0] held.
     * bizId carries the evaluated item's biz id from slot [1].
     */
    public void respPostEvaluateAdd(boolean success, UserScore2 response, String[] need_invite, long bizId , String typeCode) {
    }

    /**
     * needEdit reports only whether the low-score list had entries; the list itself is not passed
     * on.
     */
    public void respPostEvaluateLow(boolean success, boolean needEdit) {
    }

    /**
     * isLoadMore comes from the Boolean in slot [1].
     */
    public void respQuestionList(boolean success, long itemID, boolean isLoadMore, List<LGProblemEn> responses) {
    }

    /**
     * course_id comes from an Integer slot and searchKey may be null.
     */
    public void respQaSearchCourse(boolean success, int course_id, String searchKey, ArrayList<LGProblemEn> response) {

    }

    public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn response) {
    }

    public void respGetTrainStudent(boolean success, List<StudentEn> response) {
    }

    /**
     * answer_id and id are elements [0] and [1] of the long[] payload, both 0 when the payload was
     * not a long[].
     */
    public void respAnswerLikeDelete(boolean success, long answer_id, long id) {
    }

    public void respAnswerLikeAdd(boolean success, long answer_id, long id) {

    }

    public void respQaSearchTop(boolean success, ArrayList<String> response) {
    }

    public void respGetSnsConfigUi(boolean success, ApiResponse<ConfigList> response) {
    }

    /**
     * questionId is 0 unless the payload was a boxed Long.
     */
    public void respReportQuestion(boolean success, long questionId) {
    }

    /**
     * questionId is 0 unless the payload was a boxed Long.
     */
    public void respDeleteQuestion(boolean success, long questionId) {
    }

    public void respSearchCourseByLabelHottest(boolean success, List<CommonCourseEn> courseEns) {
    }

    public void respSearchCourseByLabelNewest(boolean success, List<CommonCourseEn> courseEns) {
    }

    public void respDeleteCourseHistory(boolean success) {
    }

    /**
     * Shares its list instance with respGetOptionalCourse for optional-course/list and runs after
     * it.
     */
    public void respGetRecommendCourseAllList(boolean success, List<CommonCourseEn> courseEns) {
    }

    public void respGetRecommendCourseNewestList(boolean success, List<CommonCourseEn> courseEns) {
    }

    public void respGetCourseDownload(boolean success, ApiResponse<String> courseEns) {
    }

    public void respGetCourseLabelList(boolean success, ArrayList<CourseLabelItem> courseLabelItems) {
    }

    public void respLearningMapPhaseDetail(boolean success, ApiResponse<RankListEn> response) {
    }

    public void respGetKnowledgeClassType(boolean success, ApiResponse<KnowledgeClassEntity> response) {

    }

    public void respKnowledgeList(boolean success, ApiResponse<ResourceListResult> response) {

    }

    public void respKnowledgeDetail(boolean success, ApiResponse<KnowledgeDetail> response) {

    }

    public void respGetWaterMark(boolean success, ApiResponse<WaterMarkSettings> response) {

    }

    public void respGetWaterMarkByType(boolean success, ApiResponse<WaterMarkConfig> response) {

    }

    public void respGetTutorAudit(boolean success, ApiResponse<EvaluateAuditInfo> response) {

    }

    public void respPostAddTutorAudit(boolean success, ApiResponse<Void> response) {

    }

    public void respPostTutorAuditIsFinish(boolean success, ApiResponse<IsEvaluate> response) {

    }

    public void respPostSaveAddTutorAudit(boolean success, ApiResponse<Void> response) {

    }


    public void respPostCert(boolean success, ApiResponse<ItemListResult> response) {

    }

    public void respPostLiveCert(boolean success, ApiResponse<ItemListResult> response) {

    }

    public void respGetServerTimeStamp(boolean success, TimedData response) {

    }

    public void respLearningMapRouteList(boolean success, ApiResponse<RouteEn> response) {

    }

    public void respFieldInfo(boolean success, ApiResponse<CustomFieldForm> response) {

    }

    public void respTenantInfo(boolean success, ApiResponse<PostConfigEn> response) {

    }

    public void respLearningMapImg(boolean success, ApiResponse<MapInfo> response) {

    }

    public void respLearningMapInfo(boolean success, ApiResponse<RouteManageInfo> response) {

    }


    public void respPostCheckTeachRelationShip(boolean success, MentorshipExistsInfo response) {

    }

    public void respPostUnBindTeachRelationShip(boolean success, BaseEntity response) {

    }

    public void respGetTrainingClassPhotoList(boolean success, ApiResponse<List<PhotoFileEn>> response) {

    }

    public void respPostTrainingClassPhoto(boolean success, ApiResponse<Void> response) {

    }

    public void respEsKnowledgeList(boolean success, ApiResponse<SearchHitsEn> response) {

    }

    public void respEsSingleKnowledgeList(boolean success, ApiResponse<SearchResultEn> response) {

    }

    public void respEsUserList(boolean success, ApiResponse<SearchHitsEn> response) {

    }

    public void respEsSingleUserList(boolean success, ApiResponse<SearchResultEn> response) {

    }

    public void respEsQuestionList(boolean success, ApiResponse<SearchHitsEn> response) {

    }

    public void respEsAnswerList(boolean success, ApiResponse<SearchHitsEn> response) {

    }

    public void respStudyArrangeList(boolean success, ApiResponse<SearchHitsEn> response) {

    }

    public void respEsTopicSearchList(boolean success, ApiResponse<SearchHitsEn> response) {

    }

    public void respEsSingleTopicList(boolean success, ApiResponse<TopicListResponse> response) {
    }

    public void respEsSingleQuestionList(boolean success, ApiResponse<ProblemPagedResult> response) {
    }

    public void respEsSingleAnswerList(boolean success, ApiResponse<ProblemAndAnswerEntity> response) {
    }

    public void respEsMicroBlogSearchList(boolean success, ApiResponse<SearchHitsEn> response) {
    }

    public void respElectiveList(boolean success, ApiResponse<SearchHitsEn> response) {
    }

    public void respCpsTab(boolean success, ApiResponse<TabConfig> response) {
    }

    /**
     * Called for every act that starts with es_common_search_, before that act's own hook,
     * including es_common_search_count, whose body type differs.
     */
    public void respEsTabCounts(boolean success, ApiResponse<SearchHitsEn> response) {
    }

    /**
     * Runs after respEsTabCounts for the same reply object.
     */
    public void respTabCounts(boolean success, ApiResponse<JsonObject> response) {
    }

    public void respESMultiple(boolean success, ApiResponse<SearchHitsEn> response) {
    }

    public void resqGetTopicGroup(boolean success, ApiResponse<List<TopicGroupLord>> response) {
    }

    public void resqGetTopicGroupCateList(boolean success, ApiResponse<List<TopicGroupDetail>> response) {
    }

    public void respGetPostTree(boolean success, ArrayList<MenuNodeEn> response) {
    }

    public void respGetAddReward(boolean success, GoldLimitRule response) {
    }

    public void respGetRewardRule(boolean success, GoldLimitRule response) {
    }

    public void respGetHomeConfigUi(boolean success, ApiResponse<ConfigList> configList) {
    }

    public void respMemberClubCons(boolean success, ApiResponse<RecordEn> recordEnApiResponse) {
    }

    public void respMemberClubAgree(boolean success, ApiResponse<FlagEn> flagEnApiResponse) {
    }

    public void respMemberClubInfo(boolean success, ApiResponse<LevelEn> levelEnApiResponse) {
    }

    public void respGetCheckLecturerIsPresence(boolean success, PresenceEn presenceEn) {
    }

    public void respGetTopLecturer(boolean success, LecturerListResponse recordEnApiResponse) {
    }

    public void respGetSaleKnowledge(boolean success, ApiResponse<SaleKnowledge> saleKnowledge) {
    }


    public void respQaNoticeNew(boolean success, QaMessage qaMessage) {
    }


    public void respUserFaceCompare(boolean success, ApiResponse<Object> response) {
    }

    public void respEsSearchListParticiple(boolean success, ApiResponse<WordSegmentEn> response) {
    }

    public void respGetGetAllQuestionTags(boolean success, List<QuestionTagGroup> response) {
    }

    public void respPostSearchRecommendTagByQuestion(boolean success, List<QuestionTagBaseInfo> response) {
    }

    public void respGetQuestionTagConfig(boolean success, TagRange response) {
    }

    public void respPostSearchQuestionByTag(boolean success, ProblemPagedResult response) {
    }

    public void respPostSearchQuestionMatchHalf(boolean success, ProblemPagedResult response) {
    }

    public void respGetKnowledgeCode(boolean success, RawText response) {
    }

    public void respUserFaceGet(boolean success, ApiResponse<FaceEnConfig> response) {
    }

    public void respUserFaceAdd(boolean success, ApiResponse<FaceEnConfig> response) {
    }

    public void respGetUserNBR(boolean success, ApiResponse<ExpertStatistics> response) {
    }

    public void respPostExpertList(boolean success, ApiResponse<ExpertListEn> response) {
    }

    public void respPostExpertLabelList(boolean success, ApiResponse<List<LabelEn>> response) {
    }

    /**
     * Null when the payload was not a List.
     */
    public void respGetStudyRankingList(boolean success, List<UserRankEntry> userRankEntry) {
    }

    public void respGetMyStudyRanking(boolean success, UserRankEntry userRankEntry) {
    }

    /**
     * Null when the payload was not a RankSection.
     */
    public void respGetRankTopRanking(boolean success, RankSection rankSection) {
    }

    public void respGetMyRankTopRanking(boolean success, RankEn rankEn) {
    }

    public void respGetTaskRanking(boolean success, RankSection rankSection) {
    }

    public void respGetTaskRankingMine(boolean success, RankEn rankEn) {
    }

    public void respGetTaskRankingConfig(boolean success, RankConfig rankConfig) {
    }

    public void respGetNewNavigation(boolean success, ClassificationRankEntity classificationRankEntity) {
    }

    public void respHomeStudyPlanNew(boolean success, ShowCompleteList showCompleteList) {
    }

    public void respMapStepRankRoute(boolean success, ApiResponse<StaffRankPage> response) {
    }

    public void respMapRankConfig(boolean success, ApiResponse<MapConfig> response) {
    }

    public void respMapRankRoute(boolean success, ApiResponse<StaffRankPage> response) {
    }

    public void respPswRulesConfig(boolean success, ApiResponse<PasswordRulesConfig> response) {
    }

    public void respGetPeriodPlan(boolean success, ApiResponse<List<TaskEn>> data) {
    }

    /**
     * Null when the payload was not a List; a List that is not an ArrayList throws in the router
     * before this runs.
     */
    public void respGetLiveHome(boolean success, ArrayList<LiveRoom> data) {
    }

    public void respGetCertTemp(boolean success, ApiResponse<CertificateResponse> data) {
    }

    public void respFaceRecognitionUpload(boolean success, ApiResponse<Void> response) {
    }

    public void respGetUserLogout(boolean success, ApiResponse<LogoutStatus> data) {

    }

    public void respPutUserLogoutApply(boolean success) {
    }

    public void respPutUserLogoutCancel(boolean success) {
    }

    public void respGetPlanTaskAccess(boolean success, ApiResponse<AssessTaskDetail> data) {
    }

    /**
     * Runs before respTaskAccessStaffPut for the same binding reply.
     */
    public void respPostTaskAccessStaff(boolean success) {
    }

    public void respGetTaskAccessStaffList(boolean success, ArrayList<StaffTaskEn> data) {
    }

    public void respPostTaskAccessStaffSave(boolean success, ApiResponse<Void> data) {
    }

    public void respGetTaskAccessStaffPerson(boolean success, ArrayList<AssessmentRecord> data) {
    }

    /**
     * For the binding reply, data is null when the payload was not an ApiResponse.
     */
    public void respTaskAccessStaffPut(boolean success, ApiResponse<Void> data) {
    }

    public void respAccessStaffDetail(boolean success, AssessEn data) {
    }

    public void respGetKetongyunUrl(boolean success, WebLink data) {
    }

    public void respGetWcsToken(boolean success, UploadTokenResult data) {
    }

    public void respPostMapTaskAccessStaffSave(boolean success, ApiResponse<Void> data) {
    }

    public void respPostFjrstConfig(boolean success, UrlResponse data) {
    }

    public void respPostFjrstToken(boolean success, LoginResponseEn data) {
    }

    public void respGetSkillMatrixPersionInfo(boolean success, DimensionGroup data) {
    }

    public void respGetHelpCenterConfig(boolean success, HelpCenterConfig data) {
    }

    public void respGetHelpCenterList(boolean success, ArrayList<HelpCenterItemEn2> data) {
    }

    public void respGetHelpCenterItemDetail(boolean success, HelpCenterItemEn data) {
    }

    public void respGetWaitEnrollList(boolean success, EnrollmentPage data) {
    }

    public void respGetEnroledlList(boolean success, EnrollmentPage data) {
    }

    public void respGetEnroledlItemDetail(boolean success, EnrollDetail data) {
    }

    public void respPostEnrollItemSubmit(boolean success, CancelEnrollResultEn data) {
    }

    public void respGetEnrollItemCancel(boolean success, CancelEnrollResultEn data) {
    }

    public void respPostMyHomeWorkList(boolean success, ExamResultList data) {
    }

    public void respGetHomeWorkItemDetail(boolean success, HomeworkDetail data) {
    }

    public void respPostHomeWorkFile(boolean success, ApiResponse<FileUploadResult> data) {
    }

    public void respPostMyHomeWork(boolean success, ApiResult data) {
    }

    public void respPostMyHomeWorkReViewList(boolean success, ReviewListResult data) {
    }

    public void respPostHomeWorkReviewDoneList(boolean success, HomeworkReviewList data) {
    }

    public void respPostHomeWorkReviewWaitList(boolean success, HomeworkReviewList data) {
    }

    public void respPostMyHomeWorkSetBoutique(boolean success, ApiResult data) {
    }

    public void respPostMyHomeWorkCancelBoutique(boolean success, ApiResult data) {
    }

    public void respPostHomeWorkEliteList(boolean success, HomeworkListResult data) {
    }

    public void respPostHomeWorkBoutiqueCount(boolean success, BoutiqueCountEn data) {
    }

    public void respPostHomeWorkReviewSubmit(boolean success, ReviewSubmitResult data) {
    }

    public void respGetSuperPlanList(boolean success, ApiResponse<List<StudyPlanItem>> data) {
    }

    public void respGetSuperPlanDetail(boolean success, LearningPlanInfo data) {
    }

    public void respGetOfflineTaskDetail(boolean success, TrainingCourse data) {
    }

    /**
     * Mirrors respPostTrainSign and is fed by offline-task-sign/sign.
     */
    public void respPostOfflineSign(boolean success, SignInResult data, String classID, String soluTionID) {
    }

    public void respPostQrcodeOfflineSign(boolean success, ApiResponse<SignInResult> data) {
    }

    public void respQuestionAnswerSetBest(boolean success, ApiResponse<SignInResult> data) {
    }

    public void respQuestionAnswerBounty(boolean success, ApiResponse<SignInResult> data) {
    }

    /**
     * The router casts this payload directly, so it runs only with a PolyvStudentUrl or null.
     */
    public void respGetStudentUrl(boolean success, PolyvStudentUrl polyvStudentUrl) {
    }

    public void respPostMyStudyNotesList(boolean success, ApiResponse<CourseNoteList> data) {
    }

    public void respPostEditNote(boolean success, ApiResponse<Object> data) {
    }

    public void respPostAddNote(boolean success, ApiResponse<Object> data) {
    }
}
