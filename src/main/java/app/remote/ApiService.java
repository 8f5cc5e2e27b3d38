/*
 * Declares the Retrofit HTTP endpoints the app calls on its backend. They cover account and
 * security settings, sign-in and daily tasks, credit, gold and level records, messages and
 * announcements, a product exchange mall, birthday blessings, departments and staff, speech
 * muting, uploads, and certification and gesture passwords. Each method only describes a request;
 * a Retrofit instance builds the implementation, and every method returns an unexecuted Call that
 * the caller runs with execute or enqueue. Relative paths resolve against that instance's base
 * URL, except getVersionInfo, whose URL is passed on each call. Paged lists use either a
 * last_item_id cursor with page_count, or an index or page with a size.
 */
package app.remote;

import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.ui.entity.CreditRewardConfig;
import com.jalvidor.base.ui.entity.DailyStatus;

import com.jalvidor.base.ui.contacts.DepartmentTopResult;
import com.jalvidor.base.common.entity.AnnouncementType;
import com.jalvidor.base.common.entity.BadgeInfo;
import com.jalvidor.base.common.entity.BindEmailInfo;
import com.jalvidor.base.common.entity.CheckInCalendar;
import com.jalvidor.base.common.entity.CommentSign;
import com.jalvidor.base.common.entity.CustomizeEn;
import com.jalvidor.base.common.entity.DepartmentListEn;
import com.jalvidor.base.common.entity.DepartmentResult;
import com.jalvidor.base.common.entity.ExchangeResultEntity;
import com.jalvidor.base.common.entity.ExternalAppList;
import com.jalvidor.base.common.entity.FlagEntity;
import com.jalvidor.base.common.entity.GestureState;
import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.HomeListEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.LoginRequestEn;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.ModuleListEn;
import com.jalvidor.base.common.entity.OrgStructureEn;
import com.jalvidor.base.common.entity.PasswordChange;
import com.jalvidor.base.common.entity.ReadFlagEn;
import com.jalvidor.base.common.entity.SensitiveEn;
import com.jalvidor.base.common.entity.ShareBlogEn;
import com.jalvidor.base.common.entity.UnreadMessagesEntity;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.ActivityInfo2;
import com.jalvidor.base.ui.entity.BlessingRequest;
import com.jalvidor.base.ui.entity.BlessingStaff;
import com.jalvidor.base.ui.entity.CreditCount;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.DateInfo;
import com.jalvidor.base.ui.entity.ExamItem;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeRecord;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.ForceAnnouncement;
import com.jalvidor.base.ui.entity.GoldItem;
import com.jalvidor.base.ui.entity.GoldRecordSummary;
import com.jalvidor.base.ui.entity.HomePageDetailEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.MemberDiscount;
import com.jalvidor.base.ui.entity.NoticeEntity;
import com.jalvidor.base.ui.entity.ProductItem;
import com.jalvidor.base.ui.entity.StaffInfo;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.ui.entity.TodayInfo;
import com.jalvidor.base.ui.entity.TypedContent;
import com.jalvidor.base.ui.entity.UnreadCount;
import com.jalvidor.base.ui.entity.UserLevel;
import com.jalvidor.base.ui.entity.UserLevelInfo;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;

import com.jalvidor.base.common.entity.BaseEntity;

import app.db.LegacyRecordEntity;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 服务端接口协议
 */
public interface ApiService {

    /**
     * A Void response type means any body is thrown away, so callers of this and the other Void
     * endpoints learn the outcome only from the HTTP status or the failure callback.
     */
    @GET("account/sendValidateCode")
    public Call<Void> sendValidateCode(@Query("mobile_phone") String mobile, @Query("country_code") String code);


    @POST("account/changePass")
    public Call<Void> changePassword(@Body PasswordChange passwordChange);


    /**
     * Shares the bindMobilePhone endpoint with bindMobilePhoneWithName; this variant sends no
     * user_name and reads the reply as SensitiveEn instead of discarding it.
     */
    @GET("account/bindMobilePhone")
    public Call<SensitiveEn> bindMobilePhoneResult(@Query("mobile_phone") String mobile, @Query("validate_code") String validate_code, @Query("country_code") String country_code);

    /**
     * user_name is marked encoded = true, so Retrofit inserts it into the query string unescaped;
     * callers must URL-encode it first, or characters such as &, spaces or non-ASCII text break
     * the query.
     */
    @GET("account/bindMobilePhone")
    public Call<Void> bindMobilePhoneWithName(@Query("mobile_phone") String mobile,
                                              @Query("validate_code") String validate_code,
                                              @Query(value = "user_name", encoded = true) String userName,
                                              @Query("country_code") String code);

    @GET("account/unbindMobilePhone")
    public Call<Void> unbindMobilePhone(@Query("mobile_phone") String mobile, @Query("country_code") String code);

    @GET("account/getBindEmailResult")
    public Call<BindEmailInfo> getBindEmailResult();

    @GET("account/bindEmail")
    public Call<SensitiveEn> bindEmail(@Query("email") String email, @Query("code") String code);

    @GET("account/unbindEmail")
    public Call<Void> unbindEmail(@Query("email") String email);

    /**
     * PUT and GET share the idcard-number path: the PUT sends the IdCardEn as the request body,
     * serialized by the Retrofit instance's converter, and the GET reads the same type back.
     */
    @PUT("account/idcard-number")
    public Call<Void> updateIdCardNumber(@Body IdCardEn id);

    @GET("account/idcard-number")
    public Call<IdCardEn> getIdCardNumber();

    /**
     * 查看敏感信息（手机邮箱）
     */
    @GET("account/view-sensitive")
    public Call<SensitiveEn> viewSensitiveInfo(@Query("type") String type);

    @GET("account/signin")
    public Call<TaskRewardInfo> signIn();

    @GET("account/isTodaySignin")
    public Call<FlagEntity> isTodaySignedIn();

    @GET("account/getSigninList")
    public Call<CheckInCalendar> getSigninList(@Query("month") String month);

    @GET("mall/getMerchandiseLevelVo")
    public Call<List<MemberDiscount>> listLevelProducts(@Query("id") int id);

    @GET("everydayTask/listTasks")
    public Call<List<TaskRewardInfo>> listDailyTasks();

    /**
     * param is also sent unescaped because of encoded = true, so the caller must pass an already
     * URL-encoded value.
     */
    @GET("everydayTask/takeWelfare")
    public Call<Void> takeDailyWelfare(@Query(value = "param", encoded = true) String param);

    @GET("account/getHomePageInfo")
    public Call<UserProfile> getHomePageInfo(@Query("user_id") String userId);

    @GET("account/getHomePageDetailInfo")
    public Call<HomePageDetailEn> getHomePageDetail(@Query("user_id") String userId);

    @GET("wel/getCreditCount")
    public Call<CreditCount> getCreditCount();

    /**
     * Cursor paging: pass the id of the last item already shown and how many to fetch. These three
     * endpoints take int ids, while listFeedbacks, listLevelDescriptions and listGoldRecords take
     * long ones.
     */
    @GET("wel/getExpList")
    public Call<List<ExamItem>> listExperienceRecords(@Query("last_item_id") int last_item_id, @Query("page_count") int page_count);

    @GET("wel/getCreditList")
    public Call<List<CreditItem>> listCreditHistory(@Query("last_item_id") int last_item_id, @Query("page_count") int page_count);

    @GET("mall/listExchangedHistory")
    public Call<List<ExchangeRecord>> listExchangedHistory(@Query("last_item_id") int last_item_id, @Query("page_count") int page_count);

    @GET("userfeedback/listFeedBackByCreateBy")
    public Call<List<FeedbackEn>> listFeedbacks(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    @GET("wel/listLevelDescription")
    public Call<List<UserLevel>> listLevelDescriptions(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    @GET("wel/listCreditRules")
    public Call<CreditRuleData> listCreditRules();

    @GET("wel/listStimulateRules")
    public Call<CreditRewardConfig> listStimulateRules();

    @GET("account/getLoginInfo")
    public Call<UserInfo2> getLoginInfo();

    @GET("account/getBaseData")
    public Call<UserLevelInfo> getBaseData();

    @POST("account/addSignature")
    public Call<MessageEn> addSignature(@Body ShareBlogEn shareBlogEn);

    @Multipart
    @POST("account/uploadPhoto")
    public Call<UploadPhoto> uploadPhoto(@Part MultipartBody.Part file);

    @GET("wel/getGoldList")
    public Call<List<GoldItem>> listGoldRecords(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    @GET("wel/getGoldGainCost")
    public Call<GoldRecordSummary> getGoldGainCost();

    /**
     * Messages page by index and size rather than by a last_item_id cursor.
     */
    @GET("message")
    Call<List<HomeMessageEn>> listMessages(@Query("index") int index, @Query("size") int size);

    /**
     * Marks every message read with a ReadFlagEn body, the same type markMessageRead sends for
     * selected ids.
     */
    @PUT("message/read-all")
    public Call<Void> markAllMessagesRead(@Body ReadFlagEn mark);

    /**
     * ids fills the {ids} path segment; DELETE and the PUT below target the same path, one
     * removing the messages and the other updating their read flag.
     */
    @DELETE("message/{ids}")
    public Call<Void> deleteMessage(@Path("ids") String ids);

    @PUT("message/{ids}")
    public Call<Void> markMessageRead(@Path("ids") String ids, @Body ReadFlagEn flagEn);

    @GET("message/badge")
    Call<BadgeInfo> getMessageBadge();

    /**
     * Profile fields are changed through GET requests carrying the new value as a query parameter;
     * the ints are sent as given and their meaning is set by the server.
     */
    @GET("account/changeSex")
    public Call<Void> changeSex(@Query("sex") int sex);

    @GET("account/changeMaritalStatus")
    public Call<Void> changeMaritalStatus(@Query("marital_status") int marital_status);

    /**
     * The same advertisement/get endpoint is also declared as getAdvertisement, which returns the
     * raw ResponseBody instead of a parsed list; that caller must close the body itself.
     */
    @GET("advertisement/get")
    public Call<List<HomeBannerEn>> getHomeAdvertisements(@Query("type") int type);

    @GET("advertisement/v2/get-home-page")
    public Call<HomeListEn> getHomePageAdvertisement(@Query("tenantCode") String tenantCode);

    @GET("message/get-latest-user-message")
    public Call<List<HomeMessageEn>> getLatestUserMessage();

    @GET("department/listTopDepartment")
    public Call<DepartmentTopResult> listTopDepartments();

    /*首页自定义模块接口*/
    @GET("customizeddisplay/get")
    public Call<CustomizeEn> getCustomizeDisplay(@Query("keys") String keys);


    @GET("birthday/getBlessCountBefore")
    public Call<List<DateInfo>> getBlessCountBeforeBirthday();

    /**
     * Birthday lists use a page number here, while listBirthdayBlessPersons uses a long
     * last_item_id cursor plus a birthday string.
     */
    @GET("birthday/getBirthListToday")
    public Call<List<BlessingStaff>> listBirthdayToday(@Query("page") int page, @Query("page_count") int page_count);

    @GET("birthday/getBlessmePersons")
    public Call<List<StaffInfo>> listBirthdayBlessPersons(@Query("last_item_id") long last_item_id, @Query("birthday") String birthday, @Query("page_count") int page_count);

    @GET("birthday/getRewardRulesRespone")
    public Call<GoldLimitRule> getRewardRules();

    @GET("birthday/getBirthdayIndex")
    public Call<TodayInfo> getBirthdayIndex(@Query("page_count") int page_count);

    @POST("birthday/birthdayBless")
    public Call<Void> sendBirthdayBless(@Body BlessingRequest blessing);

    /**
     * Each map entry becomes a field of the serialized body, so keys are sent exactly as the
     * caller spells them.
     */
    @POST("comment/add")
    public Call<Void> addComment(@Body Map<String, String> params);

    @GET("lottery/getActivities")
    public Call<List<ActivityInfo2>> listLotteryActivities(@Query("user_id") String user_id);


    @POST("lottery/record/comment")
    public Call<Void> commentLotteryRecord(@Body CommentSign cs);

    @GET("mall/listExchangeableProducts")
    Call<List<ProductItem>> listExchangeableProducts(@Query("last_item_id") int last_item_id, @Query("page_count") int page_count);

    @GET("mall/getRadonMerchandiseVo")
    Call<List<ExchangeProductEn>> getRandomMerchandise(@Query("activity_id") String activity_id);

    @GET("mall/getProductDetail")
    Call<MallDetailEn> getProductDetail(@Query("product_id") String product_id);

    @GET("mall/writeDescription")
    Call<Void> writeMallDescription(@Query("record_id") String id, @Query("description") String desc);

    /**
     * The exchange is triggered by a GET with the product id and a quantity; the result is parsed
     * into ExchangeResultEntity.
     */
    @GET("mall/exchange")
    Call<ExchangeResultEntity> exchangeProduct(@Query("product_id") String product_id, @Query("exchange_num") int exchange_num);

    @GET("mall/getExchangeActiveVoList")
    Call<List<ExchangeInfoEn>> listExchangeActiveInfo();

    /**
     * 获取组织机构接口
     */
    @GET("staff/listStaffAndDepartment")
    public Call<OrgStructureEn> listStaffAndDepartment(@Query("department_id") String department_id);

    /**
     * 获取组织机构新接口
     */
    @GET("department/{idRootDepartment}/subdivision")
    Call<DepartmentListEn> listSubdivisions(@Path("idRootDepartment") long idRootDepartment, @Query("page_size") long page_size, @Query("withMe") long withMe);

    /**
     * 获取根节点下所有的部门
     */
    @GET("department")
    public Call<DepartmentResult> listDepartments(@Query("page_size") int page_size, @Query("last_item_id") int last_item_id, @Query(value = "keyword", encoded = true) String keyword, @Query("withMe") long withMe);

    /**
     * staff_name is sent unescaped (encoded = true), so names with spaces or non-ASCII characters
     * must be URL-encoded by the caller.
     */
    @GET("staff/listStaffByStaffName")
    public Call<List<ContactEn>> searchStaffByName(@Query(value = "staff_name", encoded = true) String username, @Query("page_count") int page_count);

    /**
     * 禁言
     */
    @GET("staff/speak/forbid")
    Call<Void> forbidSpeak(@Query("userId") String userId, @Query("dayCount") String dayCount);

    /**
     * 允许发言
     */
    @GET("staff/speak/free")
    Call<Void> allowFreeSpeak(@Query("userId") String userId);

    /**
     * 获取禁言状态
     */
    @GET("staff/speak/forbid/status")
    Call<UserForbidStatus> getSpeakForbidStatus(@Query("userId") String userId);

    /**
     * 是否是管理员
     */
    @GET("staff/speak/isAdministrator")
    Call<AdminEn> isSpeakAdministrator();

    /**
     * Announcements page by size and index; Retrofit writes each value under its own key, so the
     * order of the parameters does not matter to the server.
     */
    @GET("member_announcements")
    Call<List<NoticeEntity>> listMemberAnnouncements(@Query("size") int size, @Query("index") int index);

    @GET("member_announcements_unread")
    Call<UnreadCount> getUnreadMemberAnnouncement();

    @GET("get-announcement-type-lists")
    Call<List<AnnouncementType>> listAnnouncementTypes();

    @GET("external/app/list")
    public Call<ExternalAppList> listAppModules();

    @GET("external/module/list")
    public Call<ModuleListEn> listExternalModules();

    /**
     * Search criteria travel as a loosely typed map body, so the key names and value types are not
     * checked at compile time.
     */
    @POST("announcements-search")
    Call<List<NoticeEntity>> searchAnnouncements(@Body Map<String, Object> params);

    /**
     * version
     */
    @GET
    Call<VersionEn> getVersionInfo(@Url String url);

    /**
     * log locks
     */
    @GET("common/param/log-lock")
    Call<Map<String, Boolean>> getLogLockParams();

    /**
     * Forced announcements are fetched as a list; each is acknowledged through
     * markAnnouncementRead with its int id, which replies with a BaseEntity.
     */
    @GET("member_announcements_by_force")
    Call<List<ForceAnnouncement>> listForcedAnnouncements();

    @GET("member_announcements_mark_read")
    Call<BaseEntity> markAnnouncementRead(@Query("id") int id);

    /**
     * Unread announcements from the past week, paged by index and size and wrapped in
     * UnreadMessagesEntity instead of a bare list.
     */
    @GET("announcements/within-a-week-unread")
    public Call<UnreadMessagesEntity> listUnreadWeekAnnouncements(@Query("index") int index, @Query("size") int size);

    /**
     * 反馈
     */
    @POST("userfeedback/add")
    public Call<MessageEn> addFeedback(@Body TypedContent content);

    /**
     * A multipart upload whose device, tenant and date travel in the query string, while only the
     * log file itself is a form part.
     */
    @Multipart
    @POST("logging/upload")
    Call<Void> uploadLog(@Query("deviceId") String deviceId, @Query("tenantCode") String tenant, @Query("logDate") String logDate, @Part MultipartBody.Part file);

    /**
     * The body maps each key to a list of strings, serialized as one object.
     */
    @POST("account/userReadPrivacy")
    Call<Void> acceptPrivacy(@Body Map<String, List<String>> keyMap);

    @GET("announcement/hasNewMsg")
    Call<DailyStatus> hasNewAnnouncement();

    /**
     * Sends a list of LegacyRecordEntity rows as the request body.
     */
    @POST("statistics/loginStatistics/add")
    Call<Void> addLoginStatistics(@Body List<LegacyRecordEntity> records);

    /**
     * Password endpoints take untyped Map bodies. The set calls reply as Object, so the converter
     * gives back a generic structure with no fields to read, while the check calls parse
     * GestureSwitchEn.
     */
    @POST("certification/center/password")
    Call<Object> setPassword(@Body Map<String, Object> params);

    @POST("certification/center/check-password")
    Call<GestureSwitchEn> checkPassword(@Body Map<String, Object> params);

    /**
     * Unlike its neighbours, this call sends a typed LoginRequestEn body.
     */
    @POST("certification/center/switch-status")
    Call<GestureSwitchEn> switchCertificationStatus(@Body LoginRequestEn request);

    @POST("certification/center/gesture/password")
    Call<Object> setGesturePassword(@Body Map<String, Object> params);

    @POST("certification/center/gesture/check-password")
    Call<GestureSwitchEn> checkGesturePassword(@Body Map<String, Object> params);

    @POST("certification/center/gesture/check-change-gesture-password")
    Call<GestureSwitchEn> checkChangeGesturePassword(@Body Map<String, Object> params);

    /**
     * Turns the gesture lock on or off with a GestureState body; the reply is read as an untyped
     * Object.
     */
    @POST("certification/center/gesture/switch")
    Call<Object> switchGesture(@Body GestureState gestureSwitch);

    /**
     * 获取广告原始数据
     */
    @GET("advertisement/get")
    Call<ResponseBody> getAdvertisement(@Query("type")int type);

}
