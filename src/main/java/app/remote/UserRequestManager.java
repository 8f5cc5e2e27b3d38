/*
 * Wraps the account, message, credit, department, birthday, mall, announcement, statistics and
 * upload endpoints of a Retrofit ApiService behind one manager that callers use by invoking a
 * method and then waiting for an observer notification. Most public methods build the request,
 * enqueue it asynchronously, and in the callback call notifyObserver with a success flag, a fixed
 * string key and a payload. That payload is often the raw body, an ApiResponse wrapper, or an
 * Object array that echoes request arguments so listeners can match a reply to its request.
 * Several callbacks write shared state before notifying: the public feature-switch fields, the
 * UserInfo2 bean, PrefStore entries and the badge count. The retrofit instance built in the
 * constructor is reused by some failure handlers to parse error bodies, and a self-reposting
 * Runnable reloads the module list on the UI handler between startRefresh and stopRefresh.
 */
package app.remote;

import com.jalvidor.base.common.entity.ShareBlogEn;

import android.content.Context;
import android.telephony.TelephonyManager;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.contacts.DepartmentTopResult;

import com.jalvidor.base.common.entity.FlagEntity;
import android.text.TextUtils;

import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;
import com.jalvidor.base.common.entity.BaseEntity;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.AnnouncementType;
import com.jalvidor.base.common.entity.BadgeInfo;
import com.jalvidor.base.common.entity.BindEmailInfo;
import com.jalvidor.base.common.entity.CheckInCalendar;
import com.jalvidor.base.common.entity.CommentSign;
import com.jalvidor.base.common.entity.CustomizeEn;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentListEn;
import com.jalvidor.base.common.entity.DepartmentResult;
import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.common.entity.ExchangeResultEntity;
import com.jalvidor.base.common.entity.ExternalAppList;
import com.jalvidor.base.common.entity.GestureState;
import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.HomeListEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.LoginRequestEn;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.ModuleListEn;
import com.jalvidor.base.common.entity.OrgStructureEn;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.base.common.entity.PasswordChange;
import com.jalvidor.base.common.entity.ReadFlagEn;
import com.jalvidor.base.common.entity.SensitiveEn;
import com.jalvidor.base.common.entity.UnreadMessagesEntity;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserScore;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.entity.ActivityInfo2;
import com.jalvidor.base.ui.entity.BlessingRequest;
import com.jalvidor.base.ui.entity.BlessingStaff;
import com.jalvidor.base.ui.entity.CreditCount;
import com.jalvidor.base.ui.entity.CreditItem;
import com.jalvidor.base.ui.entity.CreditRewardConfig;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.DateInfo;
import com.jalvidor.base.ui.entity.ExamItem;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeRecord;
import com.jalvidor.base.ui.entity.ExternalApp;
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
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.nd.cloudatlas.CloudAtlas;

import config.ApiConfig;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.db.LegacyRecordEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.helper.Md5Util;
import app.helper.PrefStore;
import app.helper.SerializationUtil;
import app.helper.UpdateUploadData;

/**
 * Extends BusinessManager, which supplies notifyObserver and nullValue. Every public method here
 * returns void, so callers only learn a result by listening for the string key each method
 * notifies under. Some keys are shared between methods with different payload shapes, so a
 * listener must check the payload type or length.
 */
public class UserRequestManager extends BusinessManager {

    private Retrofit retrofit;
    /**
     * Created once from retrofit in the constructor. Every request method in the class goes
     * through this one service proxy, and nothing reassigns it afterwards.
     */
    private ApiService apiService;

    /**
     * ApiConfig.baseUrl is read only here, when the Retrofit instance is built. If that value
     * changes later, this manager keeps sending to the old base until a new manager is
     * constructed.
     */
    public UserRequestManager(AppRuntime2 mruntime) {
        // retrofit is kept as a field, not just used once to create apiService, because several
        // onFailure handlers use its responseBodyConverter to parse error bodies.
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl);
        apiService = retrofit.create(ApiService.class);
    }

    //开通小组
    public boolean openColleagueCircle = true;
    /**
     * Together with openColleagueCircle above, these public switches hold the defaults shown until
     * fetchLoginInfo succeeds. Each success overwrites all of them from the login reply, and a
     * failed fetch leaves the previous values in place. Other code reads them directly, so they
     * can change between two reads once a login reply arrives.
     */
    public boolean openTopicGroup = true;
    public boolean openDepartmentReport = false;
    public boolean openBenZhiNeng = false;
    public boolean openStudyMap = false;
    public boolean openKnowledge = false;
    public boolean exchangeSwitch = false;
    public boolean openLecturer = false;
    public boolean bindMobilePhoneSwitch = false;
    public boolean openTeaching = false;  //开通开发教学
    public boolean tutor = false; //是否导师
    public boolean openClub = false;
    public boolean newHomePageSwitch = false;

    //user
    public void fetchLoginInfo() {
        // This fetches the login info, then refreshes the user bean, the feature switches and the
        // stored user id. On success the payload is the UserInfo2; onFailure sends nullValue.
        apiService.getLoginInfo().enqueue(new ApiCallback<UserInfo2>() {
            @Override
            public void onSuccess(Call<UserInfo2> call, Response<UserInfo2> response, int requestCode) {
                UserInfo2 newInfo = response.body();
                // The bean is persisted through updateUserBean before the switch fields are
                // copied, so anything that reads UserInfo2 during this callback already sees the
                // new login data.
                UserInfo2.updateUserBean(newInfo);
                openColleagueCircle = newInfo.is_open_colleague_circle();
                openTopicGroup = newInfo.is_open_topic_group();
                openDepartmentReport = newInfo.is_open_department_report();
                openBenZhiNeng = newInfo.is_open_bu_ben_zhi_neng();
                openStudyMap = newInfo.is_open_study_map();
                openKnowledge = newInfo.is_open_knowledge();
                exchangeSwitch = newInfo.is_exchange_switch();
                openLecturer = newInfo.is_open_lecturer();
                bindMobilePhoneSwitch = newInfo.is_bind_mobile_phone_switch();
                openTeaching = newInfo.is_open_teaching();
                tutor = newInfo.is_tutor();
                openClub = newInfo.isIs_open_club();
                newHomePageSwitch = newInfo.isIs_new_home_page_switch();

                // The user id is stored and offline mode is switched off only once login info
                // arrives. onFailure switches offline mode back on.
                PrefStore.getInstance().setUserId(newInfo.user_id);
                PrefStore.getInstance().putBoolean("key_offLineMode", false).commit();
                // Observers are notified only after the user id and the offline flag are stored,
                // so a listener that reads PrefStore when this event fires already sees the new
                // values.
                notifyObserver(true, "account/getLoginInfo", newInfo);
                // The write is guarded by contains on key_new_home_page and by the switch being
                // on. With the switch off nothing is stored, and once the guard finds the key,
                // later logins skip the write.
                if (!PrefStore.getInstance().contains("key_new_home_page") && newHomePageSwitch) {
                    PrefStore.getInstance().putTenantLong("key_new_home_page", System.currentTimeMillis()).commit()  ;
                }
                CloudAtlas.onProfileSignIn(newInfo.user_id);
            }

            @Override
            public void onFailure(Call<UserInfo2> call, Throwable t, Response<UserInfo2> response, int requestCode) {
                // Offline mode is set without looking at t or response, so every call into this
                // handler has the same effect whatever caused it. The feature switches are not
                // reset here.
                PrefStore.getInstance().putBoolean("key_offLineMode", true).commit();
                notifyObserver(false, "account/getLoginInfo", nullValue);
            }
        });
    }

    /**
     * The second argument is "65" when SerializationUtil.isFeatureEnabled() is true and null
     * otherwise. switchCertificationStatus, bindMobilePhone, getPhoneBind and unbindMobilePhone
     * make the same choice. tag is echoed unchanged in both outcomes so the caller can tell which
     * send finished.
     */
    public void sendValidateCode(String contact, String tag) {
        apiService.sendValidateCode(contact, SerializationUtil.isFeatureEnabled() ? "65" : null).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "account/sendValidateCode", tag);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "account/sendValidateCode", tag);
            }
        });
    }

    public void uploadLogFile(File file) {
        // the upload period is taken from the log file name
        String fileName = file.getName();
        // Order matters here: ".pkg" is stripped before the remaining dots are removed, otherwise
        // the extension would lose its dot and be left behind as "pkg". For a name like
        // CF365A.B_C.pkg the steps give A.B_C.pkg, then A.B_C, then AB_C, then AB C, and finally
        // AB C:00:00.
        String periodString = fileName.replace("CF365", "");
        periodString = periodString.replace(".pkg", "");
        periodString = periodString.replace(".", "");
        periodString = periodString.replace("_", " ");
        periodString = periodString + ":00:00";
        TelephonyManager manager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id from DeviceUtil.getIMEI is sent with the upload alongside the fixed CF365
        // string and the derived period.
        String deviceId = DeviceUtil.getIMEI(BaseApplication.getInstance());
        // result is never filled in either callback, so observers of logging/upload receive an
        // empty ApiResponse and must rely on the success flag alone.
        final ApiResponse<Void> result = new ApiResponse<>();
        // The file is streamed as application/octet-stream in a multipart part named file. The
        // part keeps the file's own name as its filename.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        apiService.uploadLog(deviceId, "CF365", periodString, body).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                FLog.d("LogUpload", "onResponse() done and delete log=" + file.getName());
                // The log is deleted only after a successful upload, so a failed upload leaves the
                // file on disk. The boolean returned by delete is not checked.
                file.delete();
                notifyObserver(true, "logging/upload", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                FLog.d("LogUpload", "upload failed. fileName=" + file.getName());
                notifyObserver(false, "logging/upload", result);
            }
        });
    }

    public void listExternalApps() {
        apiService.listAppModules().enqueue(new ApiCallback<ExternalAppList>() {
            @Override
            public void onSuccess(Call<ExternalAppList> call, Response<ExternalAppList> response, int requestCode) {
                // Only the apps list is forwarded, not the ExternalAppList wrapper. A failure
                // sends nullValue instead of a list.
                List<ExternalApp> data = response.body().apps;
                notifyObserver(true, "external/app/list", data);
            }

            @Override
            public void onFailure(Call<ExternalAppList> call, Throwable t, Response<ExternalAppList> response, int requestCode) {
                notifyObserver(false, "external/app/list", nullValue);
            }
        });
    }

    public void listExternalModules() {
        // moduleRefresh calls this method on every tick, so observers of external/module/list get
        // one notification per refresh interval while the refresh loop runs.
        final ApiResponse<List<com.jalvidor.base.ui.entity.Module>> result = new ApiResponse<>();
        apiService.listExternalModules().enqueue(new ApiCallback<ModuleListEn>() {
            @Override
            public void onSuccess(Call<ModuleListEn> call, Response<ModuleListEn> response, int requestCode) {
                // moduleVos becomes result.data. On the onFailure path, result.data stays
                // null.
                List<com.jalvidor.base.ui.entity.Module> modules = response.body().moduleVos;
                result.data = modules;
                notifyObserver(true, "external/module/list", result);
            }

            @Override
            public void onFailure(Call<ModuleListEn> call, Throwable t, Response<ModuleListEn> response, int requestCode) {
                notifyObserver(false, "external/module/list", result);
            }
        });
    }

    /**
     * oldPwd is sent under the gesture_password key together with tenant code, login type and
     * login name in a map body. The reply body is ignored and result stays empty in both outcomes,
     * so only the flag tells them apart.
     */
    public void setPassword(String oldPwd, String tenantCode, String loginType, String loginName) {
        final ApiResponse<Object> result = new ApiResponse<>();
        Map<String, Object> body = new HashMap<>();
        body.put("gesture_password", oldPwd);
        body.put("tenant_code", tenantCode);
        body.put("login_type", loginType);
        body.put("login_name", loginName);

        apiService.setPassword(body).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int requestCode) {
                notifyObserver(true, "certification/center/password", result);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int requestCode) {
                notifyObserver(false, "certification/center/password", result);
            }
        });

    }

    /**
     * The password is sent as check_password in a map body with tenant, login type and login name.
     * On success the GestureSwitchEn reply is wrapped in result. On failure result.data stays null
     * and no error body is parsed, unlike checkChangeGesturePassword.
     */
    public void checkPasswordWithLogin(String pwd, String tenantCode, String loginType, String loginName) {
        final ApiResponse<GestureSwitchEn> result = new ApiResponse<>();
        Map<String, Object> body = new HashMap<>();
        body.put("check_password", pwd);
        body.put("tenant_code", tenantCode);
        body.put("login_type", loginType);
        body.put("login_name", loginName);
        apiService.checkPassword(body).enqueue(new ApiCallback<GestureSwitchEn>() {
            @Override
            public void onSuccess(Call<GestureSwitchEn> call, Response<GestureSwitchEn> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/check-password", result);
            }

            @Override
            public void onFailure(Call<GestureSwitchEn> call, Throwable t, Response<GestureSwitchEn> response, int requestCode) {
                notifyObserver(false, "certification/center/check-password", result);
            }
        });
    }

    public void checkGesturePassword(String password) {
        final ApiResponse<GestureSwitchEn> result = new ApiResponse<>();
        Map<String, Object> params = new HashMap<>();
        // Only check_password is sent. The reply's GestureSwitchEn goes to observers inside an
        // ApiResponse, and onFailure sends it empty.
        params.put("check_password", password);
        apiService.checkGesturePassword(params).enqueue(new ApiCallback<GestureSwitchEn>() {
            @Override
            public void onSuccess(Call<GestureSwitchEn> call, Response<GestureSwitchEn> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/gesture/check-password", result);
            }

            @Override
            public void onFailure(Call<GestureSwitchEn> call, Throwable t, Response<GestureSwitchEn> response, int requestCode) {
                notifyObserver(false, "certification/center/gesture/check-password", result);
            }
        });
    }

    /**
     * The check is sent with the old and new gesture values. On the onFailure path, observers get
     * an ApiResponse holding the parsed ExceptionEntity, or one holding null.
     */
    public void checkChangeGesturePassword(String oldPwd, String newPwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("check_password", oldPwd);
        params.put("time_stamp", newPwd);

        // Two wrappers are kept because the two outcomes carry different types. result holds the
        // GestureSwitchEn reply for success, and errorRet holds the parsed ExceptionEntity for
        // failure.
        final ApiResponse<ExceptionEntity> errorRet = new ApiResponse<>();
        final ApiResponse<GestureSwitchEn> result = new ApiResponse<>();
        apiService.checkChangeGesturePassword(params).enqueue(new ApiCallback<GestureSwitchEn>() {
            @Override
            public void onSuccess(Call<GestureSwitchEn> call, Response<GestureSwitchEn> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/gesture/check-change-gesture-password", result);
            }

            @Override
            public void onFailure(Call<GestureSwitchEn> call, Throwable t, Response<GestureSwitchEn> response, int requestCode) {
                try {
                    if (response != null) {

                        // The converter comes from the same retrofit instance that decodes normal
                        // bodies, so the error body is read with the same converter setup. An
                        // IOException while parsing is printed and errorRet.data stays null, but
                        // observers are still notified afterwards.
                        Converter<ResponseBody, ExceptionEntity> exceptionEntityConverter = retrofit.responseBodyConverter(ExceptionEntity.class, ExceptionEntity.class.getAnnotations());


                        ExceptionEntity entity = exceptionEntityConverter.convert(response.errorBody());
                        errorRet.data = entity;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "certification/center/gesture/check-change-gesture-password", errorRet);
            }
        });
    }

    /**
     * Only gesture_password is sent. result is never filled, so both outcomes notify with an empty
     * ApiResponse and only the flag differs.
     */
    public void setGesturePassword(String gesturePassword) {
        ApiResponse<Object> result = new ApiResponse<>();
        Map<String, Object> params = new HashMap<>();
        params.put("gesture_password", gesturePassword);
        apiService.setGesturePassword(params).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int requestCode) {
                notifyObserver(true, "certification/center/gesture/password", result);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int requestCode) {
                notifyObserver(false, "certification/center/gesture/password", result);
            }
        });
    }

    /**
     * type and open are packed into a GestureState body. The reply is decoded as a plain Object
     * and passed on untyped in result.data, so listeners must cast it themselves.
     */
    public void switchGesture(int type, boolean open) {
        final ApiResponse<Object> result = new ApiResponse<>();
        GestureState requestBody = new GestureState(type, open);
        apiService.switchGesture(requestBody).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/gesture/switch", result);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int requestCode) {
                notifyObserver(false, "certification/center/gesture/switch", result);
            }
        });
    }


    /**
     * LoginRequestEn is built from isOpen, pwd, tenantCode and the feature-dependent login type.
     * isOpen is an int and is passed through as given, with no range check here.
     */
    public void switchCertificationStatus(int isOpen, String pwd, String tenantCode) {
        LoginRequestEn body;
        final ApiResponse<GestureSwitchEn> result = new ApiResponse<>();
        String loginType = SerializationUtil.isFeatureEnabled() ? "65" : null;
        body = new LoginRequestEn(isOpen, pwd, tenantCode, loginType);
        apiService.switchCertificationStatus(body).enqueue(new ApiCallback<GestureSwitchEn>() {
            @Override
            public void onSuccess(Call<GestureSwitchEn> call, Response<GestureSwitchEn> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "certification/center/switch-status", result);
            }

            @Override
            public void onFailure(Call<GestureSwitchEn> call, Throwable t, Response<GestureSwitchEn> response, int requestCode) {
                notifyObserver(false, "certification/center/switch-status", result);
            }
        });

    }

    //notice
    public void markMessagesRead(List<HomeMessageEn> data) {
        // ids is built as a comma-led list and the first comma is removed afterwards. For items 4
        // and 7 the loop gives ,4,7 and the trim step gives 4,7. With null or empty data ids stays
        // the empty string and the request is still sent.
        String ids = "";
        if (data != null) {
            for (HomeMessageEn item : data) {
                ids += "," + item.item_id;
            }
        }

        // replaceFirst takes a regular expression, but a comma has no special meaning there, so
        // exactly the first literal comma is removed and the rest are kept as separators.
        ids = ids.replaceFirst(",", "").trim();
        apiService.markMessageRead(ids, new ReadFlagEn(true)).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                // The original list, not the ids string, goes to observers in both outcomes. Only
                // success calls refreshMessageBadge, so the badge is re-read from the server after
                // the server has accepted the change.
                notifyObserver(true, "ACT_PUT_MESSAGE_READ", data);
                refreshMessageBadge();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "ACT_PUT_MESSAGE_READ", data);
            }
        });
    }

    /** Interval of the module refresh that startRefresh runs. */
    private static final long MODULE_REFRESH_INTERVAL = 60 * 1000L;

    /**
     * The Runnable reposts itself at the end of every run, so one post keeps the loop going until
     * removeCallbacks cancels the pending instance. The next tick is scheduled right after the
     * request is enqueued, not after its reply, so a slow reply can still be in flight when the
     * next request starts.
     */
    private final Runnable moduleRefresh = new Runnable() {
        @Override
        public void run() {
            listExternalModules();
            ThreadPool.getUIHandler().postDelayed(this, MODULE_REFRESH_INTERVAL);
        }
    };

    /** Reloads the module list every minute until stopRefresh. */
    public void startRefresh() {
        // Pending posts are removed first so that calling startRefresh twice does not leave two
        // loops running. The first reload happens one interval after this call, not immediately.
        ThreadPool.getUIHandler().removeCallbacks(moduleRefresh);
        ThreadPool.getUIHandler().postDelayed(moduleRefresh, MODULE_REFRESH_INTERVAL);
    }

    public void stopRefresh() {
        // Only the pending post is cancelled. A request already enqueued by the last tick still
        // completes and notifies its observers.
        ThreadPool.getUIHandler().removeCallbacks(moduleRefresh);
    }

    /**
     * markMessagesRead and removeMessages call this after a successful request, so the badge
     * follows every change they make.
     */
    public void refreshMessageBadge() {
        apiService.getMessageBadge().enqueue(new ApiCallback<BadgeInfo>() {
            @Override
            public void onSuccess(Call<BadgeInfo> call, Response<BadgeInfo> response, int requestCode) {
                // The count is pushed to BadgeManager first and then to observers. onFailure
                // reports a count of 0.
                BadgeInfo result = response.body();
                ((BadgeManager) BaseApplication.getInstance().getAppRuntime().getManager(13)).postBadgeCount(result.badge);
                notifyObserver(true, "message/badge", result.badge);
            }

            @Override
            public void onFailure(Call<BadgeInfo> call, Throwable t, Response<BadgeInfo> response, int requestCode) {
                notifyObserver(false, "message/badge", 0);
            }
        });
    }

    public void removeMessages(List<HomeMessageEn> data) {
        String ids = "";
        if (data != null) {
            for (HomeMessageEn item : data) {
                ids += "," + item.item_id;
            }
        }

        // ids is built the same way as in markMessagesRead, so items 4 and 7 become 4,7, and an
        // empty or null list sends the empty string.
        ids = ids.replaceFirst(",", "").trim();
        apiService.deleteMessage(ids).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                // The observer key is the literal string with braces, not the ids filled in.
                // Listeners match it exactly and read the affected items from the list payload.
                notifyObserver(true, "message/{ids}", data);
                refreshMessageBadge();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "message/{ids}", data);
            }
        });
    }

    /**
     * page and size are passed through unchanged. The bare list body is the payload, and a failure
     * sends nullValue.
     */
    public void listMessages(int page, int size) {
        apiService.listMessages(page, size).enqueue(new ApiCallback<List<HomeMessageEn>>() {
            @Override
            public void onSuccess(Call<List<HomeMessageEn>> call, Response<List<HomeMessageEn>> response, int requestCode) {
                List<HomeMessageEn> list = response.body();
                notifyObserver(true, "message", list);
            }

            @Override
            public void onFailure(Call<List<HomeMessageEn>> call, Throwable t, Response<List<HomeMessageEn>> response, int requestCode) {
                notifyObserver(false, "message", nullValue);
            }
        });
    }

    /**
     * The bare list body goes to observers on success, and a failure sends nullValue.
     */
    public void getLatestUserMessages() {
        apiService.getLatestUserMessage().enqueue(new ApiCallback<List<HomeMessageEn>>() {
            @Override
            public void onSuccess(Call<List<HomeMessageEn>> call, Response<List<HomeMessageEn>> response, int requestCode) {
                List<HomeMessageEn> list = response.body();
                notifyObserver(true, "message/get-latest-user-message", list);
            }

            @Override
            public void onFailure(Call<List<HomeMessageEn>> call, Throwable t, Response<List<HomeMessageEn>> response, int requestCode) {
                notifyObserver(false, "message/get-latest-user-message", nullValue);
            }
        });
    }

    public void markAllMessagesRead() {
        ReadFlagEn data = new ReadFlagEn(true);
        // This uses a plain Retrofit Callback, so onResponse runs for any HTTP reply, error
        // statuses included. Observers then get true for read-all and a badge of 0 without the
        // status being checked. The zero badge goes only to observers, not to BadgeManager as
        // refreshMessageBadge does.
        apiService.markAllMessagesRead(data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                notifyObserver(true, "message/read-all", nullValue);
                notifyObserver(true, "message/badge", 0);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                notifyObserver(false, "message/read-all", nullValue);
            }
        });
    }


    //credit
    public void getCreditCount() {
        final ApiResponse<CreditCount> result = new ApiResponse<>();
        // With a plain Retrofit Callback an error status still reaches onResponse, where
        // response.body() is null. Observers can therefore get true with result.data null, and
        // onFailure runs only when no response arrived or the body could not be converted.
        apiService.getCreditCount().enqueue(new Callback<CreditCount>() {
            @Override
            public void onResponse(Call<CreditCount> call, Response<CreditCount> response) {
                result.data = response.body();
                notifyObserver(true, "wel/getCreditCount", result);
            }

            @Override
            public void onFailure(Call<CreditCount> call, Throwable t) {
                notifyObserver(false, "wel/getCreditCount", result);
            }
        });
    }

    public void getCreditList(int startTime, int size) {
        final ApiResponse<List<CreditItem>> result = new ApiResponse<>();
        // startTime is copied into the wrapper before the request so observers can tell which page
        // a reply belongs to, whichever callback runs.
        result.startTime = startTime;
        apiService.listCreditHistory(startTime, size).enqueue(new Callback<List<CreditItem>>() {
            @Override
            public void onResponse(Call<List<CreditItem>> call, Response<List<CreditItem>> response) {
                result.data = response.body();
                notifyObserver(true, "wel/getCreditList", result);
            }

            @Override
            public void onFailure(Call<List<CreditItem>> call, Throwable t) {
                notifyObserver(false, "wel/getCreditList", result);
            }
        });
    }

    public void listCreditRules() {
        final ApiResponse<CreditRuleData> result = new ApiResponse<>();
        // Plain Callback again, so an error status is reported as true with a null result.data.
        // Only a transport or conversion failure reaches onFailure.
        apiService.listCreditRules().enqueue(new Callback<CreditRuleData>() {
            @Override
            public void onResponse(Call<CreditRuleData> call, Response<CreditRuleData> response) {
                result.data = response.body();
                notifyObserver(true, "wel/listCreditRules", result);
            }

            @Override
            public void onFailure(Call<CreditRuleData> call, Throwable t) {
                notifyObserver(false, "wel/listCreditRules", result);
            }
        });
    }

    public void listStimulateRules() {
        // The CreditRewardConfig body is forwarded raw on success, and failure sends nullValue.
        apiService.listStimulateRules().enqueue(new ApiCallback<CreditRewardConfig>() {
            @Override
            public void onSuccess(Call<CreditRewardConfig> call, Response<CreditRewardConfig> response, int requestCode) {
                CreditRewardConfig rule = response.body();
                notifyObserver(true, "wel/listStimulateRules", rule);
            }

            @Override
            public void onFailure(Call<CreditRewardConfig> call, Throwable t, Response<CreditRewardConfig> response, int requestCode) {
                notifyObserver(false, "wel/listStimulateRules", nullValue);
            }
        });
    }

    public void listEverydayTasks() {
        // The task list is forwarded raw, and failure sends nullValue. takeWelfare takes a list of
        // the same TaskRewardInfo type.
        apiService.listDailyTasks().enqueue(new ApiCallback<List<TaskRewardInfo>>() {
            @Override
            public void onSuccess(Call<List<TaskRewardInfo>> call, Response<List<TaskRewardInfo>> response, int requestCode) {
                List<TaskRewardInfo> data = response.body();
                notifyObserver(true, "everydayTask/listTasks", data);
            }

            @Override
            public void onFailure(Call<List<TaskRewardInfo>> call, Throwable t, Response<List<TaskRewardInfo>> response, int requestCode) {
                notifyObserver(false, "everydayTask/listTasks", nullValue);
            }
        });
    }

    public void takeWelfare(List<TaskRewardInfo> list) {
        final ApiResponse<List<TaskRewardInfo>> result = new ApiResponse<>();
        // Each task's param is appended with a trailing comma and the last character is cut off.
        // Params a and b give a,b, and then a,b. An empty list skips the loop and sends the empty
        // string. list must not be null, since size() is called on it first.
        StringBuffer codes = new StringBuffer();
        String param = "";
        if (list.size() > 0) {
            for (TaskRewardInfo e : list) {
                codes.append(e.param + ",");
            }
            param = codes.substring(0, codes.length() - 1);
        }
        // result.data is set before the request, so observers get the submitted list in both
        // outcomes.
        result.data = list;
        apiService.takeDailyWelfare(param).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "everydayTask/takeWelfare", result);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "everydayTask/takeWelfare", result);
            }
        });
    }

    //department
    public void listTopDepartments() {
        // Only department_vo_list is forwarded, not the DepartmentTopResult wrapper. The failure
        // handler makes no call, so observers hear nothing when this request fails.
        apiService.listTopDepartments().enqueue(new ApiCallback<DepartmentTopResult>() {
            @Override
            public void onSuccess(Call<DepartmentTopResult> call, Response<DepartmentTopResult> response, int requestCode) {
                DepartmentTopResult content = response.body();
                List<DepartmentEn> data = content.department_vo_list;
                notifyObserver(true, "department/listTopDepartment", data);
            }

            @Override
            public void onFailure(Call<DepartmentTopResult> call, Throwable t, Response<DepartmentTopResult> response, int requestCode) {

            }
        });
    }

    public void addComment(final String announcementId, String comment) {
        // The body is a string map holding announcement_id and content. announcementId is echoed
        // in both outcomes so the listener knows which announcement the comment was for.
        Map<String, String> params = new HashMap<>();
        params.put("announcement_id", announcementId);
        params.put("content", comment);
        apiService.addComment(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "comment/add", announcementId);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "comment/add", announcementId);
            }
        });

    }

    public void listAnnouncementTypes() {
        final ApiResponse<List<AnnouncementType>> result = new ApiResponse<>();
        apiService.listAnnouncementTypes().enqueue(new ApiCallback<List<AnnouncementType>>() {
            @Override
            public void onSuccess(Call<List<AnnouncementType>> call, Response<List<AnnouncementType>> response, int requestCode) {
                // The list goes to observers wrapped in an ApiResponse. On the onFailure path,
                // result.data stays null.
                result.data = response.body();
                notifyObserver(true, "get-announcement-type-lists", result);
            }

            @Override
            public void onFailure(Call<List<AnnouncementType>> call, Throwable t, Response<List<AnnouncementType>> response, int requestCode) {
                notifyObserver(false, "get-announcement-type-lists", result);
            }
        });
    }

    //feedback
    public void addUserFeedback(String type, String content) {
        // type and content travel in a TypedContent body. On success the reply body is not used: a
        // fresh MessageEn carrying only type is sent to observers instead.
        apiService.addFeedback(new TypedContent(type, content)).enqueue(new ApiCallback<MessageEn>() {
            public void onSuccess(Call<MessageEn> call, Response<MessageEn> response, int requestCode) {
                MessageEn result = new MessageEn();
                result.type = type;
                notifyObserver(true, "userfeedback/add", result);

            }

            public void onFailure(Call<MessageEn> call, Throwable t, Response<MessageEn> response, int requestCode) {
                // When a response exists, its error body is parsed into MessageEn with the
                // retrofit converter. With no response, or if parsing throws IOException,
                // observers get null.
                MessageEn en = null;
                if (response != null) {
                    try {
                        Converter<ResponseBody, MessageEn> exceptionEntityConverter = retrofit.responseBodyConverter(MessageEn.class, MessageEn.class.getAnnotations());
                        en = exceptionEntityConverter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "userfeedback/add", en);
            }
        });
    }

    //department
    public void getSubdivisions(int id, int level) {
        // The subdivisions of id are requested with the fixed values 32767 and 0.
        // getSubdivisionsByMode differs only in passing 1 as the last argument and notifies under
        // the same key.
        apiService.listSubdivisions(id, 32767L, 0L).enqueue(new ApiCallback<DepartmentListEn>() {
            @Override
            public void onSuccess(Call<DepartmentListEn> call, Response<DepartmentListEn> response, int requestCode) {
                DepartmentListEn content = response.body();
                List<ParentedEntity> davalue = content.departments;
                if (davalue != null) {
                    // Each department is marked against MomentManager, fetched from the runtime
                    // with the number 2. state becomes 2 when containsDepartment(id) is true and 0
                    // otherwise, and stateUI is set to -1 on every item. A null departments list
                    // skips the marking and is still sent.
                    MomentManager manager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                    for (Department department : davalue) {
                        department.state = manager.containsDepartment(department.id) ? 2 : 0;
                        department.stateUI = -1;
                    }
                }

                // The payload array echoes id and level before the list. The failure array has
                // only two elements, so observers must check its length before reading a third.
                notifyObserver(true, "department/{idRootDepartment}/subdivision", new Object[]{id, level, davalue});
            }

            @Override
            public void onFailure(Call<DepartmentListEn> call, Throwable t, Response<DepartmentListEn> response, int requestCode) {
                notifyObserver(false, "department/{idRootDepartment}/subdivision", new Object[]{id, level});

            }
        });
    }

    //department
    public void getSubdivisionsByMode(int id, int level) {
        // Same flow as getSubdivisions apart from the last request argument, 1. Both methods share
        // one observer key and payload shape, so a listener cannot tell from the payload which
        // variant answered.
        apiService.listSubdivisions(id, 32767L, 1L).enqueue(new ApiCallback<DepartmentListEn>() {
            @Override
            public void onSuccess(Call<DepartmentListEn> call, Response<DepartmentListEn> response, int requestCode) {
                DepartmentListEn result = response.body();
                List<ParentedEntity> davalue = result.departments;
                if (davalue != null) {
                    MomentManager manager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                    for (Department department : davalue) {
                        department.state = manager.containsDepartment(department.id) ? 2 : 0;
                        department.stateUI = -1;
                    }
                }
                notifyObserver(true, "department/{idRootDepartment}/subdivision", new Object[]{id, level, davalue});
            }

            @Override
            public void onFailure(Call<DepartmentListEn> call, Throwable t, Response<DepartmentListEn> response, int requestCode) {
                notifyObserver(false, "department/{idRootDepartment}/subdivision", new Object[]{id, level});
            }
        });
    }

    //department
    public void listDepartments(String departmentName) {
        // departmentName is sent with the fixed values 32767 and 0. The last argument, 0, is what
        // separates this from listDepartmentsByFlag, which sends 1 and otherwise behaves the same.
        apiService.listDepartments(32767, 0, departmentName, 0L).enqueue(new ApiCallback<DepartmentResult>() {

            @Override
            public void onSuccess(Call<DepartmentResult> call, Response<DepartmentResult> response, int requestCode) {
                DepartmentResult result = response.body();
                List<Department> departments = result.departments;
                if (departments != null) {
                    MomentManager manager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                    for (Department department : departments) {
                        department.state = manager.containsDepartment(department.id) ? 2 : 0;
                        department.stateUI = -1;
                    }
                }
                // Success sends the pair departmentName and departments. Failure sends a
                // one-element array holding only departmentName, so listeners must check the
                // length.
                notifyObserver(true, "department", new Object[]{departmentName, departments});
            }

            @Override
            public void onFailure(Call<DepartmentResult> call, Throwable t, Response<DepartmentResult> response, int requestCode) {
                notifyObserver(false, "department", new Object[]{departmentName});
            }
        });
    }

    //department
    public void listDepartmentsByFlag(String departmentName) {
        // Identical to listDepartments apart from the last argument, 1. The states are marked the
        // same way and the same department key is used, so both variants reach the same listeners.
        apiService.listDepartments(32767, 0, departmentName, 1L).enqueue(new ApiCallback<DepartmentResult>() {

            @Override
            public void onSuccess(Call<DepartmentResult> call, Response<DepartmentResult> response, int requestCode) {
                DepartmentResult result = response.body();
                List<Department> departments = result.departments;
                if (departments != null) {
                    MomentManager manager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                    for (Department department : departments) {
                        department.state = manager.containsDepartment(department.id) ? 2 : 0;
                        department.stateUI = -1;
                    }
                }
                notifyObserver(true, "department", new Object[]{departmentName, departments});
            }

            @Override
            public void onFailure(Call<DepartmentResult> call, Throwable t, Response<DepartmentResult> response, int requestCode) {
                notifyObserver(false, "department", new Object[]{departmentName});
            }
        });
    }

    //department
    public void listStaffAndDepartment(String name, String elementId) {
        // elementId is put in result.extras before the request so it comes back to observers in
        // both outcomes. It is not sent to the server; only name is.
        final ApiResponse<OrgStructureEn> result = new ApiResponse<>();
        result.extras.putString("elementId", elementId);
        apiService.listStaffAndDepartment(name).enqueue(new ApiCallback<OrgStructureEn>() {
            @Override
            public void onSuccess(Call<OrgStructureEn> call, Response<OrgStructureEn> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "staff/listStaffAndDepartment", result);
            }

            @Override
            public void onFailure(Call<OrgStructureEn> call, Throwable t, Response<OrgStructureEn> response, int requestCode) {
                notifyObserver(false, "staff/listStaffAndDepartment", result);

            }
        });
    }

    //advertisement
    public void getAdvertisements(final int type) {
        // type is stored in result.startTime, reusing that field to echo the requested type to
        // observers on both paths.
        final ApiResponse<List<HomeBannerEn>> result = new ApiResponse<>();
        result.startTime = type;
        apiService.getHomeAdvertisements(type).enqueue(new ApiCallback<List<HomeBannerEn>>() {
            @Override
            public void onSuccess(Call<List<HomeBannerEn>> call, Response<List<HomeBannerEn>> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "advertisement/get_forobs", result);
            }

            @Override
            public void onFailure(Call<List<HomeBannerEn>> call, Throwable t, Response<List<HomeBannerEn>> response, int requestCode) {
                notifyObserver(false, "advertisement/get_forobs", result);
            }
        });
    }

    public void getHomePageAdvertisement() {
        // The fixed string CF365 is passed as the request argument. A failure sends a literal null
        // rather than nullValue, so listeners of this key see null, not the shared nullValue.
        apiService.getHomePageAdvertisement("CF365").enqueue(new ApiCallback<HomeListEn>() {
            @Override
            public void onSuccess(Call<HomeListEn> call, Response<HomeListEn> response, int requestCode) {
                HomeListEn module_en = response.body();
                notifyObserver(true, "advertisement/v2/get-home-page", module_en);
            }

            @Override
            public void onFailure(Call<HomeListEn> call, Throwable t, Response<HomeListEn> response, int requestCode) {
                notifyObserver(false, "advertisement/v2/get-home-page", null);
            }
        });
    }

    //customizeddisplay
    public void getCustomizedDisplay() {
        // The fields to fetch are requested as one comma-separated string. The failure handler is
        // empty, so observers hear nothing on failure.
        apiService.getCustomizeDisplay("post,position").enqueue(new ApiCallback<CustomizeEn>() {

            @Override
            public void onSuccess(Call<CustomizeEn> call, Response<CustomizeEn> response, int requestCode) {
                CustomizeEn result = response.body();
                notifyObserver(true, "customizeddisplay/get", result);
            }

            @Override
            public void onFailure(Call<CustomizeEn> call, Throwable t, Response<CustomizeEn> response, int requestCode) {

            }
        });
    }

    //staff/speak
    public void forbidSpeak(final String userId, final String managerId) {
        apiService.forbidSpeak(userId, managerId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                // Success echoes managerId, while onFailure sends nullValue.
                notifyObserver(true, "staff/speak/forbid", managerId);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "staff/speak/forbid", nullValue);
            }
        });
    }

    public void freeSpeaking(final String userId) {
        // Both outcomes send nullValue and userId is not echoed, so only the success flag tells
        // them apart.
        apiService.allowFreeSpeak(userId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "staff/speak/free", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "staff/speak/free", nullValue);
            }
        });
    }

    public void fetchBaseData() {
        // The reply is merged into the shared UserInfo2 instance field by field rather than
        // replacing it. Fields it does not set, such as those written by fetchLoginInfo, keep
        // their values.
        apiService.getBaseData().enqueue(new ApiCallback<UserLevelInfo>() {
            @Override
            public void onSuccess(Call<UserLevelInfo> call, Response<UserLevelInfo> response, int requestCode) {
                UserLevelInfo info = response.body();
                UserInfo2 userinfo = UserInfo2.getInstance(BaseApplication.getInstance());
                userinfo.credit = info.getCredit();
                userinfo.max_credit = info.getMax_credit();
                userinfo.credit_status = info.isCredit_status();

                userinfo.setExp(info.getExp());
                userinfo.setMax_exp(info.getMax_exp());
                userinfo.setGoldCoin(info.getGold());
                userinfo.setLevelName(info.getLevel_name());
                userinfo.next_level_name = info.getNext_level_name();
                userinfo.person_name = info.getPerson_name();
                userinfo.header_url = info.getHeader_url();
                userinfo.setLevel(info.getLevel());
                // The merged bean is persisted before observers are notified, and observers
                // receive that same shared instance, not a copy.
                UserInfo2.updateUserBean(userinfo);
                notifyObserver(true, "account/getBaseData", userinfo);
            }

            @Override
            public void onFailure(Call<UserLevelInfo> call, Throwable t, Response<UserLevelInfo> response, int requestCode) {
                notifyObserver(false, "account/getBaseData", nullValue);
            }
        });
    }

    //user
    public void getHomePageInfo(String id) {
        apiService.getHomePageInfo(id).enqueue(new ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(Call<UserProfile> call, Response<UserProfile> response, int requestCode) {
                notifyObserver(true, "account/getHomePageInfo", response.body());
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t, Response<UserProfile> response, int requestCode) {
                notifyObserver(false, "account/getHomePageInfo", nullValue);
            }
        });
    }

    //birthday
    public void getBirthdayIndex(int pageCount) {
        // pageCount is passed through. The TodayInfo body is forwarded raw, and failure sends
        // nullValue.
        apiService.getBirthdayIndex(pageCount).enqueue(new ApiCallback<TodayInfo>() {
            @Override
            public void onSuccess(Call<TodayInfo> call, Response<TodayInfo> response, int requestCode) {
                TodayInfo todayInfo = response.body();
                notifyObserver(true, "birthday/getBirthdayIndex", todayInfo);
            }

            @Override
            public void onFailure(Call<TodayInfo> call, Throwable t, Response<TodayInfo> response, int requestCode) {
                notifyObserver(false, "birthday/getBirthdayIndex", nullValue);
            }
        });
    }

    //birthday
    public void sendBirthdayBless(int receiver) {
        // The blessing is sent with a single space as its text, and receiver is the only value the
        // caller supplies. Both outcomes send nullValue.
        apiService.sendBirthdayBless(new BlessingRequest(receiver, " ")).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "birthday/birthdayBless", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "birthday/birthdayBless", nullValue);
            }
        });
    }

    //birthday
    public void listBirthdayToday(int pageNo, int pageSize) {
        final ApiResponse<List<BlessingStaff>> result = new ApiResponse<>();
        apiService.listBirthdayToday(pageNo, pageSize).enqueue(new ApiCallback<List<BlessingStaff>>() {
            @Override
            public void onSuccess(Call<List<BlessingStaff>> call, Response<List<BlessingStaff>> response, int requestCode) {
                // The page of staff goes to observers in an ApiResponse, which is empty on the
                // onFailure path.
                result.data = response.body();
                notifyObserver(true, "birthday/getBirthListToday", result);
            }

            @Override
            public void onFailure(Call<List<BlessingStaff>> call, Throwable t, Response<List<BlessingStaff>> response, int requestCode) {
                notifyObserver(false, "birthday/getBirthListToday", result);
            }
        });
    }

    //birthday
    public void listBlessCountBefore() {
        // The DateInfo list is forwarded raw on success, and failure sends nullValue.
        apiService.getBlessCountBeforeBirthday().enqueue(new ApiCallback<List<DateInfo>>() {
            @Override
            public void onSuccess(Call<List<DateInfo>> call, Response<List<DateInfo>> response, int requestCode) {
                List<DateInfo> data = response.body();
                notifyObserver(true, "birthday/getBlessCountBefore", data);
            }

            @Override
            public void onFailure(Call<List<DateInfo>> call, Throwable t, Response<List<DateInfo>> response, int requestCode) {
                notifyObserver(false, "birthday/getBlessCountBefore", nullValue);
            }
        });
    }

    //birthday
    public void listBlessMePersons(final String birthday, final long lastItemId, int pageCount) {
        // The service takes lastItemId first and birthday second, the reverse of this method's own
        // parameter order, with pageCount last.
        apiService.listBirthdayBlessPersons(lastItemId, birthday, pageCount).enqueue(new ApiCallback<List<StaffInfo>>() {
            @Override
            public void onSuccess(Call<List<StaffInfo>> call, Response<List<StaffInfo>> response, int requestCode) {
                List<StaffInfo> data = response.body();
                // birthday and lastItemId are echoed in front of the list so observers can match the
                // reply to the request.
                notifyObserver(true, "birthday/getBlessmePersons", new Object[]{birthday, lastItemId, data});
            }

            @Override
            public void onFailure(Call<List<StaffInfo>> call, Throwable t, Response<List<StaffInfo>> response, int requestCode) {
                notifyObserver(false, "birthday/getBlessmePersons", new Object[]{birthday, lastItemId, nullValue});
            }
        });
    }

    //birthday
    public void getRewardRules() {
        // The observer key keeps the spelling getRewardRulesRespone, so listeners must match it
        // exactly. The GoldLimitRule body is forwarded raw.
        apiService.getRewardRules().enqueue(new ApiCallback<GoldLimitRule>() {

            @Override
            public void onSuccess(Call<GoldLimitRule> call, Response<GoldLimitRule> response, int requestCode) {
                GoldLimitRule rule = response.body();
                notifyObserver(true, "birthday/getRewardRulesRespone", rule);
            }

            @Override
            public void onFailure(Call<GoldLimitRule> call, Throwable t, Response<GoldLimitRule> response, int requestCode) {
                notifyObserver(false, "birthday/getRewardRulesRespone", nullValue);
            }
        });

    }

    //lottery
    public void addLotteryRecordComment(CommentSign request) {
        // The caller's CommentSign is sent as the body. Both outcomes send nullValue, so only the
        // flag differs.
        apiService.commentLotteryRecord(request).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "lottery/record/comment", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "lottery/record/comment", nullValue);
            }
        });
    }

    //lottery
    public void getLotteryActivities(String type) {
        // The callback is built with the false constructor argument, as in appUsageStatisticsUp
        // and checkAnnouncementNewMessage. type is passed straight to the service.
        apiService.listLotteryActivities(type).enqueue(new ApiCallback<List<ActivityInfo2>>(false) {
            @Override
            public void onSuccess(Call<List<ActivityInfo2>> call, Response<List<ActivityInfo2>> response, int requestCode) {
                List<ActivityInfo2> result = response.body();
                notifyObserver(true, "lottery/getActivities", result);
            }

            @Override
            public void onFailure(Call<List<ActivityInfo2>> call, Throwable t, Response<List<ActivityInfo2>> response, int requestCode) {
                notifyObserver(false, "lottery/getActivities", nullValue);
            }
        });
    }

    //account
    public void checkTodaySignin() {
        // Only the flag field of the FlagEntity reply is forwarded, autoboxed to a Boolean.
        apiService.isTodaySignedIn().enqueue(new ApiCallback<FlagEntity>() {
            @Override
            public void onSuccess(Call<FlagEntity> call, Response<FlagEntity> response, int requestCode) {
                boolean signed = response.body().flag;
                notifyObserver(true, "account/isTodaySignin", signed);
            }

            @Override
            public void onFailure(Call<FlagEntity> call, Throwable t, Response<FlagEntity> response, int requestCode) {
                // onFailure reports Boolean.FALSE, so observers always receive a Boolean under
                // this key.
                notifyObserver(false, "account/isTodaySignin", Boolean.FALSE);
            }
        });
    }

    //account
    public void signin(final boolean isCache, final TaskRewardInfo reward) {
        // When isCache is true the server's TaskRewardInfo is forwarded. Otherwise the reward the
        // caller passed in is sent back and the reply body is ignored. In both cases the array
        // starts with isCache.
        apiService.signIn().enqueue(new ApiCallback<TaskRewardInfo>() {
            @Override
            public void onSuccess(Call<TaskRewardInfo> call, Response<TaskRewardInfo> response, int requestCode) {
                if (isCache) {
                    notifyObserver(true, "account/signin", new Object[]{isCache, response.body()});
                } else {
                    notifyObserver(true, "account/signin", new Object[]{isCache, reward});

                }
            }

            @Override
            public void onFailure(Call<TaskRewardInfo> call, Throwable t, Response<TaskRewardInfo> response, int requestCode) {
                // The failure payload keeps isCache in first place, as the success payload does,
                // with nullValue in second.
                notifyObserver(false, "account/signin", new Object[]{isCache, nullValue});
            }
        });
    }

    //account
    public void getSigninList(int year, int month) {
        // The month id is built without zero padding, so year Y and month 3 give Y-3, not Y-03.
        String idStr = year + "-" + month;
        apiService.getSigninList(idStr).enqueue(new ApiCallback<CheckInCalendar>() {
            @Override
            public void onSuccess(Call<CheckInCalendar> call, Response<CheckInCalendar> response, int requestCode) {
                CheckInCalendar content = response.body();
                List<CustomDate> data = new ArrayList<>();
                // An empty or missing days array is reported as false with nullValue, even though the
                // request itself came back through onSuccess.
                if (content.days != null && content.days.length > 0) {
                    // Each day number in days becomes a CustomDate carrying the reply's year and
                    // month, so the list keeps the order the server sent.
                    for (int ii = 0, total = content.days.length; ii < total; ii++) {
                        CustomDate day = new CustomDate();
                        day.year = content.year;
                        day.month = content.month;
                        day.day = content.days[ii];
                        data.add(day);
                    }
                } else {
                    notifyObserver(false, "account/getSigninList", nullValue);
                    return;
                }
                UserScore levelGrade = content.reward;
                // The reward flag needs a non-null reward with both exp and gold above 0. exp 5
                // with gold 0 gives false, as does a missing reward.
                boolean value = levelGrade != null && levelGrade.exp > 0 && levelGrade.gold > 0;
                notifyObserver(true, "account/getSigninList", new Object[]{data, value});
            }

            @Override
            public void onFailure(Call<CheckInCalendar> call, Throwable t, Response<CheckInCalendar> response, int requestCode) {
                notifyObserver(false, "account/getSigninList", nullValue);

            }
        });
    }

    //account
    public void bindEmail(final String email, String password) {
        // email and password go in the request. The SensitiveEn reply is forwarded raw, and
        // failure sends nullValue without parsing the error body.
        apiService.bindEmail(email, password).enqueue(new ApiCallback<SensitiveEn>() {
            @Override
            public void onSuccess(Call<SensitiveEn> call, Response<SensitiveEn> response, int requestCode) {
                SensitiveEn result = response.body();
                notifyObserver(true, "account/bindEmail", result);
            }

            @Override
            public void onFailure(Call<SensitiveEn> call, Throwable t, Response<SensitiveEn> response, int requestCode) {
                notifyObserver(false, "account/bindEmail", nullValue);
            }
        });
    }

    //account
    public void bindMobilePhone(final String phoneNumber, String code, final String type) {
        String loginType = SerializationUtil.isFeatureEnabled() ? "65" : null;
        apiService.bindMobilePhoneResult(phoneNumber, code, loginType).enqueue(new ApiCallback<SensitiveEn>() {
            @Override
            public void onSuccess(Call<SensitiveEn> call, Response<SensitiveEn> response, int requestCode) {
                // Success puts error code 0 in the third slot. Failure also reports 0 when there
                // is no response or the error body cannot be read.
                notifyObserver(true, "account/bindMobilePhone", new Object[]{type, phoneNumber, 0});
            }

            @Override
            public void onFailure(Call<SensitiveEn> call, Throwable t, Response<SensitiveEn> response, int requestCode) {
                // error starts at 0 and is replaced by the parsed ExceptionEntity's errorCode when
                // a response exists. An IOException while parsing leaves it at 0.
                int error = 0;

                try {
                    if (response != null) {
                        Converter<ResponseBody, ExceptionEntity> converter = retrofit.responseBodyConverter(ExceptionEntity.class, ExceptionEntity.class.getAnnotations());
                        error = converter.convert(response.errorBody()).errorCode;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "account/bindMobilePhone", new Object[]{type, phoneNumber, error});
            }
        });

    }

    //account
    public void getPhoneBind(final String phoneNumber, String code, String extra, final String tag) {
        String loginType = SerializationUtil.isFeatureEnabled() ? "65" : null;
        // extra is sent as a further argument with phone, code and the feature-dependent login
        // type. Success echoes phoneNumber and tag. The failure handler is empty, so a failed bind
        // produces no notification.
        apiService.bindMobilePhoneWithName(phoneNumber, code, extra, loginType).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "ACT_GET_PHONE_BIND", new Object[]{phoneNumber, tag});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {

            }
        });
    }

    //account
    public void unbindEmail(String phoneNumber) {
        // phoneNumber is the only value sent. Only success notifies; the failure handler is empty.
        apiService.unbindEmail(phoneNumber).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "account/unbindEmail", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {

            }
        });
    }

    //account
    public void getBindEmailResult() {
        // Only binded_email is forwarded, not the BindEmailInfo wrapper. The failure handler is
        // empty, so observers hear nothing on failure.
        apiService.getBindEmailResult().enqueue(new ApiCallback<BindEmailInfo>() {
            @Override
            public void onSuccess(Call<BindEmailInfo> call, Response<BindEmailInfo> response, int requestCode) {
                BindEmailInfo result = response.body();
                notifyObserver(true, "account/getBindEmailResult", result.binded_email);
            }

            @Override
            public void onFailure(Call<BindEmailInfo> call, Throwable t, Response<BindEmailInfo> response, int requestCode) {

            }
        });
    }

    //account
    public void unbindMobilePhone(String phone, String thirdParty) {
        String loginType = SerializationUtil.isFeatureEnabled() ? "65" : null;
        // thirdParty is not sent to the server. It is kept only so it can be echoed to observers
        // on success.
        apiService.unbindMobilePhone(phone, loginType).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "account/unbindMobilePhone", thirdParty);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {

            }
        });
    }

    //account
    public void addSignature(final String content, boolean flag) {
        // content and flag are wrapped in a ShareBlogEn body. Success sends a fresh MessageEn
        // holding only content. Failure works like addUserFeedback: it parses the error body into
        // MessageEn, or sends null.
        apiService.addSignature(new ShareBlogEn(content, flag)).enqueue(new ApiCallback<MessageEn>() {
            @Override
            public void onSuccess(Call<MessageEn> call, Response<MessageEn> response, int requestCode) {
                MessageEn result = new MessageEn();
                result.content = content;
                notifyObserver(true, "account/addSignature", result);
            }

            @Override
            public void onFailure(Call<MessageEn> call, Throwable t, Response<MessageEn> response, int requestCode) {
                MessageEn en = null;
                if (response != null) {
                    try {
                        Converter<ResponseBody, MessageEn> converter = retrofit.responseBodyConverter(MessageEn.class, MessageEn.class.getAnnotations());
                        en = converter.convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyObserver(false, "account/addSignature", en);
            }
        });
    }

    //account
    public void markPrivacyRead(List<String> privacyList) {
        // The list goes in a map under read_privacy, so the body is a single-key object. Both
        // outcomes send nullValue.
        Map<String, List<String>> params = new HashMap<>();
        params.put("read_privacy", privacyList);
        apiService.acceptPrivacy(params).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "account/userReadPrivacy", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "account/userReadPrivacy", nullValue);
            }
        });
    }

    //statistics
    public void appUsageStatisticsUp(List<LegacyRecordEntity> data, final UpdateUploadData time) {
        // data is sent unchanged. time is not part of the request; it is only handed back to
        // observers on failure.
        apiService.addLoginStatistics(data).enqueue(new ApiCallback<Void>(false) {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                FLog.d("AppUsage", "upload data finish");
                notifyObserver(true, "statistics/loginStatistics/add", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                FLog.d("AppUsage", "upload data error");
                // On failure, the UpdateUploadData passed in goes back to observers. Success sends
                // nullValue.
                notifyObserver(false, "statistics/loginStatistics/add", time);
            }
        });
    }

    //mall
    public void listExchangedHistory(int lastItemId, int pageCount) {
        // lastItemId and pageCount are passed to the service in that order.
        apiService.listExchangedHistory(lastItemId, pageCount).enqueue(new ApiCallback<List<ExchangeRecord>>() {
            @Override
            public void onSuccess(Call<List<ExchangeRecord>> call, Response<List<ExchangeRecord>> response, int requestCode) {
                List<ExchangeRecord> result = response.body();
                // lastItemId is echoed first in both outcomes. On failure the second element is
                // nullValue.
                notifyObserver(true, "mall/listExchangedHistory", new Object[]{lastItemId, result});
            }

            @Override
            public void onFailure(Call<List<ExchangeRecord>> call, Throwable t, Response<List<ExchangeRecord>> response, int requestCode) {
                notifyObserver(false, "mall/listExchangedHistory", new Object[]{lastItemId, nullValue});
            }
        });
    }

    //account
    public void updateIdcardNumber(String IdCardNum, int typ) {
        IdCardEn idCardEn = new IdCardEn();
        // Only idcard_number is set on the request entity. Success echoes typ and onFailure sends
        // nullValue.
        idCardEn.idcard_number = IdCardNum;
        apiService.updateIdCardNumber(idCardEn).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                // This key is shared with getIdcardNumber, whose success payload is an IdCardEn.
                // Here success carries only the int typ, so listeners must check the payload type.
                notifyObserver(true, "account/idcard-number", typ);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "account/idcard-number", nullValue);
            }
        });

    }

    //account
    public void viewSensitiveInfoByType(final String type) {
        // Delegates with an empty view, so the from field on the resulting SensitiveEn is the
        // empty string.
        viewSensitiveInfo(type, "");
    }

    public void viewSensitiveInfo(final String type, final String view) {
        final ApiResponse<SensitiveEn> result = new ApiResponse<>();
        // Only type is sent to the server. type and view are written onto the reply afterwards, so
        // observers know which request it answers. Observers get the SensitiveEn itself, not the
        // ApiResponse wrapper.
        apiService.viewSensitiveInfo(type).enqueue(new ApiCallback<SensitiveEn>() {
            @Override
            public void onSuccess(Call<SensitiveEn> call, Response<SensitiveEn> response, int requestCode) {
                result.data = response.body();
                result.data.type = type;
                result.data.from = view;
                notifyObserver(true, "account/view-sensitive", result.data);
            }

            @Override
            public void onFailure(Call<SensitiveEn> call, Throwable t, Response<SensitiveEn> response, int requestCode) {
                notifyObserver(false, "account/view-sensitive", nullValue);

            }
        });
    }

    //account
    public void changePassword(final String current, final String new_password) {
        // Both passwords are hashed with Md5Util.md5String before the request, so the
        // PasswordChange body holds only the digests, not the text the caller passed in.
        String currentPwd = Md5Util.md5String(current);
        String newPwd = Md5Util.md5String(new_password);
        apiService.changePassword(new PasswordChange(currentPwd, newPwd)).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "account/changePass", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "account/changePass", nullValue);

            }
        });
    }

    //advertisement
    public void getAdvertisementList(final int type) {
        // The body is taken as a raw ResponseBody and decoded here, so the same text can be parsed
        // into banners and also stored as the cache.
        apiService.getAdvertisement(type).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int requestCode) {
                ResponseBody body = response.body();
                List<HomeBannerEn> beans = new ArrayList<>();

                String json = "";
                try {
                    // body.string() reads the stream once. json keeps that text for the cache
                    // write below.
                    json = body.string();
                    beans = GsonUtil.fromJson2List(json, HomeBannerEn.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                notifyObserver(true, "advertisement/get", beans);
                // The cache is written after observers are notified. If reading the body throws,
                // json is still "" and that is what gets stored, and beans stays an empty list.
                PrefStore.getInstance().putTenantString("home_ad_data", json).commit();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int requestCode) {
                // fall back to the cached advertisements
                String adData = PrefStore.getInstance().getTenantString("home_ad_data", null);
                // Failure still reports true, so observers under advertisement/get receive cached
                // banners as a normal result and cannot tell them apart by the flag.
                List<HomeBannerEn> beans = GsonUtil.fromJson2List(adData, HomeBannerEn.class);
                notifyObserver(true, "advertisement/get", beans);
            }
        });
    }

    //account/idcard-number
    public void getIdcardNumber() {
        // result.data is forwarded rather than result, so success observers get the IdCardEn
        // directly.
        final ApiResponse<IdCardEn> result = new ApiResponse<>();
        apiService.getIdCardNumber().enqueue(new ApiCallback<IdCardEn>() {
            @Override
            public void onSuccess(Call<IdCardEn> call, Response<IdCardEn> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "account/idcard-number", result.data);
            }

            @Override
            public void onFailure(Call<IdCardEn> call, Throwable t, Response<IdCardEn> response, int requestCode) {
                notifyObserver(false, "account/idcard-number", nullValue);
            }
        });
    }

    //account
    public void getHomePageDetail(String userId) {
        apiService.getHomePageDetail(userId).enqueue(new ApiCallback<HomePageDetailEn>() {
            @Override
            public void onSuccess(Call<HomePageDetailEn> call, Response<HomePageDetailEn> response, int requestCode) {
                HomePageDetailEn detail = response.body();
                if (detail != null) {
                    UserInfo2 userinfo = UserInfo2.getInstance(BaseApplication.getInstance());
                    // The bound email is copied into the local user bean only when userId equals the
                    // signed-in user's id. Other profiles pass through untouched. A null body
                    // notifies no one.
                    if (userinfo != null && userId.equals(userinfo.user_id)) {
                        userinfo.setBinded_email(detail.binded_email);
                        UserInfo2.updateUserBean(userinfo);
                    }
                    notifyObserver(true, "account/getHomePageDetailInfo", new Object[]{userId, detail});
                }
            }

            @Override
            public void onFailure(Call<HomePageDetailEn> call, Throwable t, Response<HomePageDetailEn> response, int requestCode) {
                notifyObserver(false, "account/getHomePageDetailInfo", new Object[]{userId, nullValue});

            }
        });
    }

    //wel
    public void getExpList(final int lastItemId, int pageCount) {
        apiService.listExperienceRecords(lastItemId, pageCount).enqueue(new ApiCallback<List<ExamItem>>() {
            @Override
            public void onSuccess(Call<List<ExamItem>> call, Response<List<ExamItem>> response, int requestCode) {
                List<ExamItem> result = response.body();
                // lastItemId is echoed first in both outcomes, and on failure the list slot holds
                // nullValue.
                notifyObserver(true, "wel/getExpList", new Object[]{lastItemId, result});
            }

            @Override
            public void onFailure(Call<List<ExamItem>> call, Throwable t, Response<List<ExamItem>> response, int requestCode) {
                notifyObserver(false, "wel/getExpList", new Object[]{lastItemId, nullValue});

            }
        });
    }


    //wel
    public void getLevelDescriptions(int type, int startTime) {
        // type is echoed first in both outcomes. startTime is only sent to the server.
        apiService.listLevelDescriptions(type, startTime).enqueue(new ApiCallback<List<UserLevel>>() {
            @Override
            public void onSuccess(Call<List<UserLevel>> call, Response<List<UserLevel>> response, int requestCode) {
                List<UserLevel> data = response.body();
                notifyObserver(true, "wel/listLevelDescription", new Object[]{type, data});
            }

            @Override
            public void onFailure(Call<List<UserLevel>> call, Throwable t, Response<List<UserLevel>> response, int requestCode) {
                notifyObserver(false, "wel/listLevelDescription", new Object[]{type, nullValue});
            }
        });
    }

    //wel
    public void getGoldList(long lastItemId, int pageCount) {
        final ApiResponse<List<GoldItem>> result = new ApiResponse<>();
        // startTime holds lastItemId, a long, not a page start. This uses the plain-Callback rule, so
        // error replies arrive as true with a null result.
        result.startTime = lastItemId;
        apiService.listGoldRecords(lastItemId, pageCount).enqueue(new Callback<List<GoldItem>>() {
            @Override
            public void onResponse(Call<List<GoldItem>> call, Response<List<GoldItem>> response) {
                result.data = response.body();
                notifyObserver(true, "wel/getGoldList", result);
            }

            @Override
            public void onFailure(Call<List<GoldItem>> call, Throwable t) {
                notifyObserver(false, "wel/getGoldList", result);
            }
        });
    }

    //wel
    public void getGoldGainCost() {
        final ApiResponse<GoldRecordSummary> result = new ApiResponse<>();
        // Plain Callback again: error statuses arrive in onResponse with a null body and are
        // reported as true.
        apiService.getGoldGainCost().enqueue(new Callback<GoldRecordSummary>() {
            @Override
            public void onResponse(Call<GoldRecordSummary> call, Response<GoldRecordSummary> response) {
                result.data = response.body();
                notifyObserver(true, "wel/getGoldGainCost", result);
            }

            @Override
            public void onFailure(Call<GoldRecordSummary> call, Throwable t) {
                notifyObserver(false, "wel/getGoldGainCost", result);
            }
        });
    }

    //account
    public void changeSex(int sex, String value) {
        // The local bean is changed only after the server accepts the change. sex is stored as its
        // decimal string and the bean persisted before observers get sex and value. value is never
        // sent; it is only echoed.
        apiService.changeSex(sex).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                UserInfo2.getInstance(BaseApplication.getInstance()).setSex(Integer.toString(sex));
                UserInfo2.updateUserBean(UserInfo2.getInstance(BaseApplication.getInstance()));
                notifyObserver(true, "account/changeSex", new Object[]{sex, value});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "account/changeSex", nullValue);
            }
        });

    }

    //account
    public void changeMaritalStatus(int status, final String value) {
        // Same pattern as changeSex: the status is stored as a string in the shared bean and
        // persisted on success only, and value is only echoed, not sent.
        apiService.changeMaritalStatus(status).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                UserInfo2.getInstance(BaseApplication.getInstance()).setMarital_status(Integer.toString(status));
                UserInfo2.updateUserBean(UserInfo2.getInstance(BaseApplication.getInstance()));
                notifyObserver(true, "account/changeMaritalStatus", new Object[]{status, value});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable, Response<Void> response, int i) {
                notifyObserver(false, "account/changeMaritalStatus", nullValue);
            }
        });

    }

    //announcements
    public void getWithinWeekUnread(int year, int week) {
        // year and week are passed through. The UnreadMessagesEntity body is forwarded raw, and
        // failure sends nullValue.
        apiService.listUnreadWeekAnnouncements(year, week).enqueue(new ApiCallback<UnreadMessagesEntity>() {
            @Override
            public void onSuccess(Call<UnreadMessagesEntity> call, Response<UnreadMessagesEntity> response, int requestCode) {
                UnreadMessagesEntity entity = response.body();
                notifyObserver(true, "announcements/within-a-week-unread", entity);
            }

            @Override
            public void onFailure(Call<UnreadMessagesEntity> call, Throwable t, Response<UnreadMessagesEntity> response, int requestCode) {
                notifyObserver(false, "announcements/within-a-week-unread", nullValue);
            }
        });

    }

    //announcement
    public void checkAnnouncementNewMessage() {
        // The DailyStatus body is forwarded raw. The callback uses the same false constructor
        // argument as getLotteryActivities.
        apiService.hasNewAnnouncement().enqueue(new ApiCallback<DailyStatus>(false) {
            @Override
            public void onSuccess(Call<DailyStatus> call, Response<DailyStatus> response, int requestCode) {
                DailyStatus result = response.body();
                notifyObserver(true, "announcement/hasNewMsg", result);
            }

            @Override
            public void onFailure(Call<DailyStatus> call, Throwable t, Response<DailyStatus> response, int requestCode) {
                notifyObserver(false, "announcement/hasNewMsg", nullValue);
            }
        });
    }

    //member_announcements
    public void listForcedAnnouncements() {
        // The forced announcements go to observers wrapped in result, whose data stays null on
        // failure.
        final ApiResponse<List<ForceAnnouncement>> result = new ApiResponse<>();
        apiService.listForcedAnnouncements().enqueue(new ApiCallback<List<ForceAnnouncement>>() {
            @Override
            public void onSuccess(Call<List<ForceAnnouncement>> call, Response<List<ForceAnnouncement>> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "member_announcements_by_force", result);
            }

            @Override
            public void onFailure(Call<List<ForceAnnouncement>> call, Throwable t, Response<List<ForceAnnouncement>> response, int requestCode) {
                notifyObserver(false, "member_announcements_by_force", result);
            }
        });

    }

    //member_announcements
    public void listAnnouncements(final int startTime) {
        // The page size is fixed at 20 and the second argument is startTime * 20, so page 0 starts
        // at 0 and page 3 at 60. startTime is echoed so observers can place the page.
        apiService.listMemberAnnouncements(20, startTime * 20).enqueue(new ApiCallback<List<NoticeEntity>>() {
            @Override
            public void onSuccess(Call<List<NoticeEntity>> call, Response<List<NoticeEntity>> response, int requestCode) {
                List<NoticeEntity> notices = response.body();
                notifyObserver(true, "member_announcements", new Object[]{startTime, notices});
            }

            @Override
            public void onFailure(Call<List<NoticeEntity>> call, Throwable t, Response<List<NoticeEntity>> response, int requestCode) {
                notifyObserver(false, "member_announcements", new Object[]{startTime, nullValue});
            }
        });

    }

    //member_announcements
    public void markAnnouncementRead(final int start) {
        // start is passed straight to the service. Success forwards the BaseEntity body.
        apiService.markAnnouncementRead(start).enqueue(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(Call<BaseEntity> call, Response<BaseEntity> response, int requestCode) {
                notifyObserver(true, "member_announcements_mark_read", response.body());
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t, Response<BaseEntity> response, int requestCode) {
                // onFailure passes the response body when one exists, so observers may receive a
                // BaseEntity with false.
                BaseEntity result = response != null ? response.body() : null;
                notifyObserver(false, "member_announcements_mark_read", result);
            }
        });


    }

    //member_announcements
    public void getUnreadAnnouncements() {
        // The UnreadCount body is forwarded raw, and failure sends nullValue.
        apiService.getUnreadMemberAnnouncement().enqueue(new ApiCallback<UnreadCount>() {
            @Override
            public void onSuccess(Call<UnreadCount> call, Response<UnreadCount> response, int requestCode) {
                UnreadCount result = response.body();
                notifyObserver(true, "member_announcements_unread", result);
            }

            @Override
            public void onFailure(Call<UnreadCount> call, Throwable t, Response<UnreadCount> response, int requestCode) {
                notifyObserver(false, "member_announcements_unread", nullValue);
            }
        });

    }

    //userfeedback
    public void listFeedbacks(long start, int size) {
        // start is a long here and is passed through with size unchanged.
        apiService.listFeedbacks(start, size).enqueue(new ApiCallback<List<FeedbackEn>>() {
            @Override
            public void onSuccess(Call<List<FeedbackEn>> call, Response<List<FeedbackEn>> response, int requestCode) {
                List<FeedbackEn> result = response.body();
                // start is echoed first in both outcomes. The list slot holds nullValue on the
                // onFailure path.
                notifyObserver(true, "userfeedback/listFeedBackByCreateBy", new Object[]{start, result});
            }

            @Override
            public void onFailure(Call<List<FeedbackEn>> call, Throwable t, Response<List<FeedbackEn>> response, int requestCode) {
                notifyObserver(false, "userfeedback/listFeedBackByCreateBy", new Object[]{start, nullValue});
            }
        });
    }

    //mall
    public void getProductDetail(final String productId) {
        // productId is echoed first so observers can match the detail to the product that was
        // asked for.
        apiService.getProductDetail(productId).enqueue(new ApiCallback<MallDetailEn>() {
            @Override
            public void onSuccess(Call<MallDetailEn> call, Response<MallDetailEn> response, int requestCode) {
                MallDetailEn result = response.body();
                notifyObserver(true, "mall/getProductDetail", new Object[]{productId, result});
            }

            @Override
            public void onFailure(Call<MallDetailEn> call, Throwable t, Response<MallDetailEn> response, int requestCode) {
                notifyObserver(false, "mall/getProductDetail", new Object[]{productId, nullValue});
            }
        });
    }

    //mall
    public void listRadonMerchandise(final String activityId) {
        // activityId is the only request argument. The failure handler is empty, so a failure
        // produces no notification.
        apiService.getRandomMerchandise(activityId).enqueue(new ApiCallback<List<ExchangeProductEn>>() {
            @Override
            public void onSuccess(Call<List<ExchangeProductEn>> call, Response<List<ExchangeProductEn>> response, int requestCode) {
                List<ExchangeProductEn> result = response.body();
                // activityId is echoed first so the list can be matched to the request.
                notifyObserver(true, "mall/getRadonMerchandiseVo", new Object[]{activityId, result});
            }

            @Override
            public void onFailure(Call<List<ExchangeProductEn>> call, Throwable t, Response<List<ExchangeProductEn>> response, int requestCode) {

            }
        });

    }

    //mall
    public void listExchangeableProducts(final int lastItemId, int pageCount) {
        apiService.listExchangeableProducts(lastItemId, pageCount).enqueue(new ApiCallback<List<ProductItem>>() {
            @Override
            public void onSuccess(Call<List<ProductItem>> call, Response<List<ProductItem>> response, int requestCode) {
                List<ProductItem> result = response.body();
                // lastItemId is echoed first in both outcomes.
                notifyObserver(true, "mall/listExchangeableProducts", new Object[]{lastItemId, result});
            }

            @Override
            public void onFailure(Call<List<ProductItem>> call, Throwable t, Response<List<ProductItem>> response, int requestCode) {
                notifyObserver(false, "mall/listExchangeableProducts", new Object[]{lastItemId, nullValue});
            }
        });

    }

    //mall
    public void listLevelProducts(final int status) {
        // status is stored in startTime so it comes back to observers in both outcomes.
        final ApiResponse<List<MemberDiscount>> result = new ApiResponse<>();
        result.startTime = status;
        apiService.listLevelProducts(status).enqueue(new ApiCallback<List<MemberDiscount>>() {
            @Override
            public void onSuccess(Call<List<MemberDiscount>> call, Response<List<MemberDiscount>> response, int requestCode) {
                result.data = response.body();
                notifyObserver(true, "mall/getMerchandiseLevelVo", result);
            }

            @Override
            public void onFailure(Call<List<MemberDiscount>> call, Throwable t, Response<List<MemberDiscount>> response, int requestCode) {
                notifyObserver(false, "mall/getMerchandiseLevelVo", result);
            }
        });
    }

    //mall
    public void getActiveInfo() {
        apiService.listExchangeActiveInfo().enqueue(new ApiCallback<List<ExchangeInfoEn>>() {
            @Override
            public void onSuccess(Call<List<ExchangeInfoEn>> call, Response<List<ExchangeInfoEn>> response, int requestCode) {
                List<ExchangeInfoEn> data = response.body();
                // Success wraps the list in a one-element array, while onFailure sends nullValue on
                // its own.
                notifyObserver(true, "mall/getExchangeActiveVoList", new Object[]{data});
            }

            @Override
            public void onFailure(Call<List<ExchangeInfoEn>> call, Throwable t, Response<List<ExchangeInfoEn>> response, int requestCode) {
                notifyObserver(false, "mall/getExchangeActiveVoList", nullValue);
            }
        });
    }

    //mall
    public void exchangeProduct(final String productId, final int times) {
        // times is sent with productId, and both come back to observers. The ExchangeResultEntity
        // reply is the third element on success.
        apiService.exchangeProduct(productId, times).enqueue(new ApiCallback<ExchangeResultEntity>() {

            @Override
            public void onSuccess(Call<ExchangeResultEntity> call, Response<ExchangeResultEntity> response, int requestCode) {
                ExchangeResultEntity result = response.body();
                // productId and times are echoed in both outcomes. On the onFailure path the
                // third element is null.
                notifyObserver(true, "mall/exchange", new Object[]{productId, times, result});
            }

            @Override
            public void onFailure(Call<ExchangeResultEntity> call, Throwable t, Response<ExchangeResultEntity> response, int requestCode) {
                notifyObserver(false, "mall/exchange", new Object[]{productId, times, null});
            }
        });
    }

    //mall
    public void writeProductDescription(final String productId, final String mark) {
        // mark is sent with productId. Both outcomes send nullValue.
        apiService.writeMallDescription(productId, mark).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int requestCode) {
                notifyObserver(true, "mall/writeDescription", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int requestCode) {
                notifyObserver(false, "mall/writeDescription", nullValue);
            }
        });
    }

    //announcements
    public void searchAnnouncements(int startTime, String name, String type) {
        // The map keys are sent exactly as written here, including keyworks and
        // announcementTypeCode. Unlike listAnnouncements, index is the raw startTime, not
        // startTime * 20, while size is again 20.
        Map<String, Object> params = new HashMap<>();
        params.put("keyworks", name);
        params.put("announcementTypeCode", type);
        params.put("index", startTime);
        params.put("size", 20);
        apiService.searchAnnouncements(params).enqueue(new ApiCallback<List<NoticeEntity>>() {
            @Override
            public void onSuccess(Call<List<NoticeEntity>> call, Response<List<NoticeEntity>> response, int requestCode) {
                List<NoticeEntity> result = response.body();
                notifyObserver(true, "announcements-search", new Object[]{startTime, result});
            }

            @Override
            public void onFailure(Call<List<NoticeEntity>> call, Throwable t, Response<List<NoticeEntity>> response, int requestCode) {
                notifyObserver(false, "announcements-search", new Object[]{startTime, nullValue});
            }
        });
    }

    //staff/speak
    public void getSpeakForbidStatus(final String userId) {
        apiService.getSpeakForbidStatus(userId).enqueue(new ApiCallback<UserForbidStatus>() {
            @Override
            public void onSuccess(Call<UserForbidStatus> call, Response<UserForbidStatus> response, int requestCode) {
                UserForbidStatus status = response.body();
                // userId is written into the reply object so observers can tell whose status
                // arrived.
                status.userId = userId;
                notifyObserver(true, "staff/speak/forbid/status", status);
            }

            @Override
            public void onFailure(Call<UserForbidStatus> call, Throwable t, Response<UserForbidStatus> response, int requestCode) {
                notifyObserver(false, "staff/speak/forbid/status", nullValue);
            }
        });

    }

    //staff/speak
    public void checkSpeakAdministrator() {
        // The AdminEn body is forwarded raw, and failure sends nullValue.
        apiService.isSpeakAdministrator().enqueue(new ApiCallback<AdminEn>() {
            @Override
            public void onSuccess(Call<AdminEn> call, Response<AdminEn> response, int requestCode) {
                AdminEn result = response.body();
                notifyObserver(true, "staff/speak/isAdministrator", result);
            }

            @Override
            public void onFailure(Call<AdminEn> call, Throwable t, Response<AdminEn> response, int requestCode) {
                notifyObserver(false, "staff/speak/isAdministrator", nullValue);
            }
        });
    }

    //staff
    public void listStaffByName(String name, int startTime) {
        // name and startTime are sent. The payload is the bare list with neither value echoed, and
        // the failure handler is empty.
        apiService.searchStaffByName(name, startTime).enqueue(new ApiCallback<List<ContactEn>>() {
            @Override
            public void onSuccess(Call<List<ContactEn>> call, Response<List<ContactEn>> response, int requestCode) {
                List<ContactEn> result = response.body();
                notifyObserver(true, "staff/listStaffByStaffName", result);
            }

            @Override
            public void onFailure(Call<List<ContactEn>> call, Throwable t, Response<List<ContactEn>> response, int requestCode) {

            }
        });
    }

    //app/version
    public void requestVersionUpdate() {
        // Nothing is requested while DeviceUtil.VERSION is empty; the method returns before
        // logging anything.
        if (TextUtils.isEmpty(DeviceUtil.VERSION)) {
            return;
        }
        FLog.f("DX-4197", "reqVersionUpdate");
        // A complete URL is built from ApiConfig.serverUrl and handed to the service instead of a
        // relative path.
        String url = ApiConfig.serverUrl + "app/version/getNewest";
        apiService.getVersionInfo(url).enqueue(new ApiCallback<VersionEn>() {
            public void onSuccess(Call<VersionEn> call, Response<VersionEn> response, int requestCode) {
                FLog.f("DX-4197", "reqVersionUpdate success");
                notifyObserver(true, "app/version/getNewest", response.body());
            }

            public void onFailure(Call<VersionEn> call, Throwable t, Response<VersionEn> response, int requestCode) {
                FLog.f("DX-4197", "reqVersionUpdate fail");
                notifyObserver(false, "app/version/getNewest", nullValue);

            }
        });
    }

    //account
    public void uploadPhoto(final File file) {
        // Compression runs in a ThreadPool task named UploadPhoto rather than on the caller's
        // thread, and the request is enqueued from that task.
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("UploadPhoto", 10) {
            @Override
            public void run() {
                File compress = null;
                if (file == null)
                    compress = null;
                else {
                    // The scaled copy is written into the upload cache directory under a fresh
                    // UUID followed by the original name, so repeated uploads of one file get
                    // different names. The original file is not deleted here.
                    compress = ImageUtil.scaleFileForUploadImage(file, ApiConfig.CacheDirs.uploadCacheDir + UUIDCoderUtil.getUUID() + file.getName());
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), compress);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", compress.getName(), requestBody);
                // compress is assigned in two branches, so it is not effectively final. fileCopy
                // gives the anonymous callbacks a final reference to the same file.
                final File fileCopy = compress;
                final ApiResponse<UploadPhoto> result = new ApiResponse<>();
                apiService.uploadPhoto(body).enqueue(new ApiCallback<UploadPhoto>() {
                    @Override
                    public void onSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int requestCode) {
                        result.data = response.body();
                        // The header URL is updated on the in-memory bean only when the reply has
                        // a non-empty filepath.
                        if (result.data != null && !TextUtils.isEmpty(result.data.filepath)) {
                            UserInfo2.getInstance(BaseApplication.getInstance()).setHeaderUrl(result.data.filepath);
                        }
                        // Only the scaled copy is deleted, in both outcomes. On success this
                        // happens after the header URL update and before observers are notified.
                        fileCopy.delete();
                        notifyObserver(true, "account/uploadPhoto", result);
                    }

                    @Override
                    public void onFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int requestCode) {
                        fileCopy.delete();
                        notifyObserver(false, "account/uploadPhoto", result);
                    }
                });
            }
        });
    }

}
