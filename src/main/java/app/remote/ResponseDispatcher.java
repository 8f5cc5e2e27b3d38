/*
 * Routes each asynchronous result, identified by a string tag, to one typed callback so that
 * subclasses override only the callbacks they care about. onResponse compares the tag against
 * fixed request paths in a single if-else chain. It casts or unpacks the untyped content into the
 * shape that callback expects, then calls one hook; a null or unmatched tag calls none. Payloads
 * come in three forms: a single object, an Object[] whose slots carry request context next to the
 * result, or an ApiResponse wrapper passed through whole. Every hook has an empty default body, so
 * a route a subclass does not override does nothing.
 */
package app.remote;

import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.GestureSwitchEn;
import com.jalvidor.base.common.entity.HomeListEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.AnnouncementType;
import com.jalvidor.base.common.entity.CustomizeEn;
import com.jalvidor.base.common.entity.ExceptionEntity;
import com.jalvidor.base.common.entity.ExchangeResultEntity;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.OrgStructureEn;
import com.jalvidor.base.common.entity.ParentedEntity;
import com.jalvidor.base.common.entity.SensitiveEn;
import com.jalvidor.base.common.entity.UnreadMessagesEntity;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.entity.ActivityInfo2;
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
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.NoticeEntity;
import com.jalvidor.base.ui.entity.ProductItem;
import com.jalvidor.base.ui.entity.StaffInfo;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.base.ui.entity.TodayInfo;
import com.jalvidor.base.ui.entity.UnreadCount;
import com.jalvidor.base.ui.entity.UserLevel;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;

import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;
import com.jalvidor.base.common.entity.BaseEntity;
import app.helper.UpdateUploadData;

/**
 * 实现拦截消息并且分发onResponse
 */
public abstract class ResponseDispatcher implements BusinessObserver {

    /**
     * Array handed back by deliveryByManager. It is null until the first call, unless a subclass
     * assigns its own array before then.
     */
    protected int[] deliveryModes;

    /**
     * Returns the delivery modes for this observer, defaulting to a one-element array holding 1.
     */
    @Override
    public int[] deliveryByManager() {
        // The default is created lazily. After that the same array object is returned on every
        // call, so a caller that changes an element changes what later calls see.
        if(deliveryModes == null){
            deliveryModes = new int[]{1};
        }
        return deliveryModes;
    }

    /**
     * The generic casts below, to typed lists and ApiResponse, check only the raw class at
     * runtime. A list with elements of another type therefore passes here and fails only where a
     * hook reads an element.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(boolean success, String tag, Object content) {
        // A null tag can match no route, so nothing is dispatched.
        if(null == tag) {
            return;
        }

        // Branches are tested top to bottom and the first equal tag wins. For the speak-control
        // tags, content is cast only when success is true, so a failed request delivers null
        // whatever the payload. On success the cast is unchecked, so content must be of the named
        // type or null.
        if("staff/speak/isAdministrator".equals(tag)) { // 当前用户是否是禁言管理员
            onAdministratorCheck(success, success ? (AdminEn)content : null);
        } else if("staff/speak/forbid".equals(tag)) {
            onSpeakForbid(success, success ? (String)content : null);
        } else if("staff/speak/free".equals(tag)) { // 取消禁言
            onSpeakFree(success);
        } else if("staff/speak/forbid/status".equals(tag)) { // 获取用户禁言状态
            onSpeakForbidStatus(success, success ? (UserForbidStatus) content : null);
        } else if("account/getLoginInfo".equals(tag)) {
            onLoginInfo(success, success ? (UserInfo2)content : null);
        } else if("advertisement/v2/get-home-page".equals(tag)) {
            // From here on, many branches guard with instanceof instead of success. A null or
            // wrong-typed payload becomes null even when success is true, and a failed request can
            // still hand its typed body to the hook.
            onHomePageAdvert(success, content instanceof HomeListEn ? (HomeListEn)content : null);

        } else if("announcement/hasNewMsg".equals(tag)) { // 获取新公告
            onNewMessageCheck(success, content instanceof DailyStatus ? (DailyStatus)content : null);
        } else if("account/getBaseData".equals(tag)) { // 获取基础数据
            onBaseData(success, content instanceof UserInfo2 ? (UserInfo2)content : null);
        } else if("statistics/loginStatistics/add".equals(tag)) { // 登录统计数据上传
            onLoginStatistics(success, content instanceof UpdateUploadData ? (UpdateUploadData)content : null);
        } else if("department/{idRootDepartment}/subdivision".equals(tag)){// 部门下直属子部门查询
            // Both ids default to 0 and data to null. These defaults are what the hook sees when
            // content is not an Object[] of length two or three.
            int idCompany = 0;
            int idRootDepartment = 0;
            List<ParentedEntity> data = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                // A two-element payload carries only the company and root-department ids, and data
                // stays null. A three-element payload adds the child list in slot 2. Example: {5,
                // 12} calls onSubdivision(success, 5, 12, null). The id slots are unboxed, so they
                // must be non-null Integers.
                if(objects.length == 2) {
                    idCompany = (Integer)objects[0];
                    idRootDepartment = (Integer)objects[1];
                }else if(objects.length == 3){
                    idCompany = (Integer)objects[0];
                    idRootDepartment = (Integer)objects[1];
                    data = (List<ParentedEntity> )objects[2];
                }
            }
            onSubdivision(success,idCompany,idRootDepartment,data );
        } else if("department".equals(tag)) {
            // Unlike the other array routes, content is cast to Object[] with no check, and slot 0
            // is read as the message string at any length. Content must therefore be a non-empty
            // Object[]. The list is taken from slot 1 only when the array has exactly two
            // elements; otherwise it is null.
            Object[] objects = (Object[])content;
            List<Department> list = null;
            if(objects.length == 2) {
                list = (List<Department>) objects[1];
            }
            onDepartmentList(success, (String)objects[0], list);

        } else if("advertisement/get".equals(tag)) { // 获取广告
            // Only an ArrayList passes the check. A List of another implementation class is
            // delivered as null.
            onAdvertisementList(success, content instanceof ArrayList ? (ArrayList<HomeBannerEn>)content : null);
        } else if("everydayTask/listTasks".equals(tag)) { // 获取任务列表
            onTaskList(success, content instanceof ArrayList ? (ArrayList<TaskRewardInfo>)content : null);
        } else if("userfeedback/add".equals(tag)) {// 添加反馈
            onFeedbackAdd(success, content instanceof MessageEn ? (MessageEn)content : null);
        } else if("userfeedback/listFeedBackByCreateBy".equals(tag)) { //反馈列表
            // idCompany is a long here, so slot 0 must be a Long. An Integer in that slot fails
            // the cast.
            long idCompany = 0;
            List<FeedbackEn> list = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                if(objects.length == 2) {
                    idCompany = (Long) objects[0];
                    if(objects[1] instanceof List) {
                        list = (List<FeedbackEn>) objects[1];
                    }
                }
            }
            onFeedbackList(success, idCompany, list);
            /*员工生日*/
        } else if("birthday/getBirthdayIndex".equals(tag)) {
            onBirthdayIndex(success, content instanceof TodayInfo ? (TodayInfo)content : null);
        } else if("birthday/getBirthListToday".equals(tag)) {
            // The wrapper is cast without a check and handed over whole. Reading its status and
            // body is left to the hook, and null content arrives as null.
            onBirthdayListToday(success, (ApiResponse<List<BlessingStaff>>) content);
        } else if("birthday/birthdayBless".equals(tag)) {
            onBirthdayBless(success);

        } else if("birthday/getBlessCountBefore".equals(tag)) {
            // Any List passes, and its elements are assumed to be DateInfo.
            onBlessCountBefore(success, content instanceof List ? (List<DateInfo>)content : null);
        } else if("birthday/getBlessmePersons".equals(tag)) {
            List<StaffInfo> list = null;
            long lastItemId = 0;
            String birthday = "";
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                if(objects.length == 3) {
                    // A non-String in slot 0 falls back to the empty string instead of failing.
                    // Slot 1 must be a non-null Long, because it is unboxed into lastItemId.
                    birthday = objects[0] instanceof String ? (String)objects[0] : "";
                    lastItemId = (Long)objects[1];
                    list = (List<StaffInfo>)(objects[2] instanceof List ? (List) objects[2] : null);
                }
            }
            onBlessmePersons(success, birthday, lastItemId, list);
            /*绑定邮箱*/
        } else if("account/bindEmail".equals(tag)) {
            onEmailBindRequested(success);
        } else if("account/getBindEmailResult".equals(tag)) {
            // Cast without a check, so content must be a String or null, even on failure.
            onEmailBindResult(success, (String) content);
        } else if("account/unbindEmail".equals(tag)) {
            onEmailUnbound(success);
            /*显示个性化*/
        } else if("customizeddisplay/get".equals(tag)) {
            // Same rule as above: content must be a CustomizeEn or null.
            onCustomizedDisplay(success, (CustomizeEn)content);
        } else if("account/changePass".equals(tag)) {
            onChangePass(success);
        } else if("account/addSignature".equals(tag)) {
            onAddSignature(success, content instanceof MessageEn ? (MessageEn)content : null);
        } else if("wel/listLevelDescription".equals(tag)) {
            // iType echoes slot 0 of a two-element payload and stays 0 for any other shape. The
            // list is kept only if slot 1 is a List.
            int iType = 0;
            List<UserLevel> list = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                if(objects.length == 2) {
                    iType = (Integer) objects[0];
                    if(objects[1] instanceof List) {
                        list = (List<UserLevel>)objects[1];
                    }
                }
            }
            onLevelDescription(success, iType, list);
        } else if("department/listTopDepartment".equals(tag)) {
            // As with the banner list, only an ArrayList is accepted; anything else becomes null.
            onTopDepartments(success, content instanceof ArrayList ? (ArrayList<DepartmentEn>)content : null);
        } else if("staff/listStaffAndDepartment".equals(tag)) {
            // A raw ApiResponse is passed on. Its element type comes only from the hook's declared
            // parameter and is not checked here.
            onStaffAndDepartment(success, (ApiResponse)content);
        } else if("wel/getExpList".equals(tag)) {
            // Same two-slot shape as the level list: an Integer echoed to the hook, then an
            // optional List. Both default to 0 and null.
            int lastItemId = 0;
            List<ExamItem> list = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                if(objects.length == 2) {
                    lastItemId = (Integer) objects[0];
                    if(objects[1] instanceof List) {
                        list = (List<ExamItem>)objects[1];
                    }
                }
            }
            onExpList(success, lastItemId, list);
            /*福利*/
        } else if("everydayTask/takeWelfare".equals(tag)) {
            // Passed through as a raw ApiResponse. Content must be an ApiResponse or null.
            onWelfareTaken(success, (ApiResponse)content);
        } else if("account/signin".equals(tag)) { // 签到
            // Defaults to true, so a payload that is not a two-element array reaches onSignin with
            // isCache true and info null.
            boolean isCache = true;
            TaskRewardInfo info = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                if(objects.length == 2) {
                    // Slot 0 must be a non-null Boolean, and it replaces the true default. The
                    // reward is kept only if slot 1 is a TaskRewardInfo.
                    isCache = (Boolean) objects[0];
                    if(objects[1] instanceof TaskRewardInfo) {
                        info = (TaskRewardInfo)objects[1];
                    }
                }
            }
            onSignin(success, isCache, info);
        } else if("account/getHomePageInfo".equals(tag)) {
            onHomePageInfo(success, content instanceof UserProfile ? (UserProfile)content : null);
        } else if("staff/listStaffByStaffName".equals(tag)) {
            // A payload that is not a List skips the hook entirely, so a failed search with no
            // list is never reported. The cast that follows also requires that List to be an
            // ArrayList.
            if(content instanceof List) {
                onStaffByName(success, (ArrayList<ContactEn>)content);
            }
        } else if("account/isTodaySignin".equals(tag)) {
            // The Boolean is unboxed into the boolean parameter. Content must be a non-null
            // Boolean even when success is false.
            onTodaySigninChecked(success, (Boolean)content);
        } else if("wel/listStimulateRules".equals(tag)) {
            // The cast is applied to the result of the instanceof test, so a mismatched payload
            // arrives as null instead of throwing.
            onStimulateRules(success, (CreditRewardConfig) (content instanceof CreditRewardConfig ? content : null));
        } else if("wel/listCreditRules".equals(tag)) {
            onCreditRules(success, (ApiResponse) content);
        } else if("account/getSigninList".equals(tag)) {
            // Slot order is the reverse of the other pairs: the dates list sits in slot 0 and the
            // Boolean flag in slot 1. Example: {list, true} delivers that list with hasReward
            // true. Any other shape delivers null and false.
            boolean hasReward = false;
            ArrayList<CustomDate> dates = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[])content;
                if(objects.length == 2) {
                    hasReward = (Boolean) objects[1];
                    if(objects[0] instanceof ArrayList) {
                        dates = (ArrayList<CustomDate>)objects[0];
                    }
                }
            }
            onSigninList(success, dates, hasReward);
        } else if("comment/add".equals(tag)) {
            // A non-String payload becomes the empty string rather than null, so this hook never
            // receives a null id.
            onCommentAdd(success, content instanceof String ? (String) content : "");
            /*修改性别*/
        } else if("account/changeSex".equals(tag)) {
            // -1 marks a payload that was not a two-element array. Both slots are cast without
            // checks, Integer then String, so slot 0 must be non-null.
            int iType = -1;
            String strValue = "";
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    iType = (Integer) objects[0];
                    strValue = (String) objects[1];
                }
            }
            onSexChanged(success, iType, strValue);
            /*修改婚姻状况*/
        } else if("account/changeMaritalStatus".equals(tag)) {
            // Same unpacking and defaults as the sex-change route just above.
            int iType = -1;
            String strValue = "";
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    iType = (Integer) objects[0];
                    strValue = (String) objects[1];
                }
            }
            onMaritalStatusChanged(success, iType, strValue);
        } else if("account/getHomePageDetailInfo".equals(tag)) { // 获取个人主页信息
            // userId defaults to the empty string. Slot 0 is cast to String without a check, while
            // the detail in slot 1 is kept only if it has the right type.
            String userId = "";
            HomePageDetailEn detail = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    userId = (String) objects[0];
                    if(objects[1] instanceof HomePageDetailEn) {
                        detail = (HomePageDetailEn) objects[1];
                    }
                }
            }
            onHomePageDetail(success, userId, detail);
            /*待办列表*/
        } else if("account/getTodoList".equals(tag)) {
            // Only an ArrayList passes; its elements are left untyped for the hook to sort out.
            onTodoList(success, content instanceof ArrayList ? (ArrayList<Object>)content : null);
            /*公告列表*/
        } else if("announcements".equals(tag)) {
            // Same two-slot shape as member_announcements and announcements-search: an Integer
            // type, then an ArrayList of notices. A list of another class becomes null while the
            // type is still passed.
            int iType = 0;
            ArrayList<NoticeEntity> noticeEntities = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    iType = (Integer) objects[0];
                    if(objects[1] instanceof ArrayList) {
                        noticeEntities = (ArrayList<NoticeEntity>) objects[1];
                    }
                }
            }
            onAnnouncements(success, iType, noticeEntities);
        } else if("mall/listExchangeableProducts".equals(tag)) {
            // Slot 0 is unboxed into lastItemId, so it must be a non-null Integer. The product
            // list is optional.
            int lastItemId = 0;
            List<ProductItem> itemList = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    lastItemId = (Integer) objects[0];
                    if(objects[1] instanceof List) {
                        itemList = (List<ProductItem>) objects[1];
                    }
                }
            }
            onExchangeableProducts(success, lastItemId, itemList);
        } else if("mall/getExchangeActiveVoList".equals(tag)) {
            // Only slot 0 of the array is read, with an unchecked cast to List, so an array
            // payload must have at least one element. A payload that is not an array delivers
            // null.
            onExchangeActiveList(success, content instanceof Object[] ? (List<ExchangeInfoEn>) ((Object[]) content)[0] : null);
        } else if("mall/getProductDetail".equals(tag)) {
            // productId is cast without a check from slot 0. The detail is dropped to null unless
            // slot 1 is a MallDetailEn.
            String productId = "";
            MallDetailEn detailEn = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    productId = (String) objects[0];
                    if(objects[1] instanceof MallDetailEn) {
                        detailEn = (MallDetailEn) objects[1];
                    }
                }
            }
            onProductDetail(success, productId, detailEn);
        } else if("mall/exchange".equals(tag)) {
            String productId = "";
            int times = 0;
            ExchangeResultEntity entity = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                // All three slots are cast without checks: String, Integer, then
                // ExchangeResultEntity. The Integer must be non-null, since it is unboxed into times.
                if(objects.length == 3) {
                    productId = (String) objects[0];
                    times = (Integer) objects[1];
                    entity = (ExchangeResultEntity) objects[2];
                }
            }
            // For any shape other than a three-element array, the hook receives an empty
            // productId, 0 times and a null entity.
            onExchange(success, productId, times, entity);
        } else if("mall/listHotProducts".equals(tag)) {
            // strMsg comes unchecked from slot 0. The list in slot 1 is typed only as Object, so
            // its element types are left to the hook.
            String strMsg = "";
            List<Object> resultEntityList = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    strMsg = (String) objects[0];
                    if(objects[1] instanceof List) {
                        resultEntityList = (List<Object>) objects[1];
                    }
                }
            }
            onHotProducts(success, strMsg, resultEntityList);
        } else if("mall/getRadonMerchandiseVo".equals(tag)) {
            // activityId is cast unchecked from slot 0; the merchandise list is optional.
            String activityId = "";
            List<ExchangeProductEn> exchangeProductEnList = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    activityId = (String) objects[0];
                    if(objects[1] instanceof List) {
                        exchangeProductEnList = (List<ExchangeProductEn>) objects[1];
                    }
                }
            }
            onRandomMerchandise(success, activityId, exchangeProductEnList);
        } else if("mall/listExchangedHistory".equals(tag)) {
            // Same shape and defaults as the exchangeable-products route: Integer, then an
            // optional List.
            int lastItemId = 0;
            List<ExchangeRecord> recordList = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    lastItemId = (Integer) objects[0];
                    if(objects[1] instanceof List) {
                        recordList = (List<ExchangeRecord>) objects[1];
                    }
                }
            }
            onExchangedHistory(success, lastItemId, recordList);
        } else if("account/sendValidateCode".equals(tag)) { // 发送验证码
            // A non-String payload is delivered as null here, unlike the comment route, which
            // substitutes an empty string.
            onValidateCodeSent(success, content instanceof String ? (String) content : null);
        } else if("account/bindMobilePhone".equals(tag)) { // 绑定手机
            // Phone and code fall back to null when they are not Strings. Slot 2 must be a
            // non-null Integer, because it is unboxed. Example: a three-element array with 2 in
            // slot 2 gives iType 2; a two-element array gives null, null and 0.
            String strPhone = null;
            String strCode = null;
            int iType = 0;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(3 == objects.length) {
                    strPhone = objects[0] instanceof String ? (String) objects[0] : null;
                    strCode = objects[1] instanceof String ? (String) objects[1] : null;
                    iType = (Integer) objects[2];
                }
            }
            onMobileBound(success, strPhone, strCode, iType);
        } else if("account/unbindMobilePhone".equals(tag)) { // 解除手机绑定
            onMobileUnbound(success, content instanceof String ? (String) content : null);
        } else if("ACT_GET_PHONE_BIND".equals(tag)) { // 手机是否已绑定
            // Both slots are guarded, so no payload shape can make this route throw. Every
            // mismatch yields null.
            String strPhone = null;
            String strCode = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(2 == objects.length) {
                    strPhone = objects[0] instanceof String ? (String) objects[0] : null;
                    strCode = objects[1] instanceof String ? (String) objects[1] : null;
                }
            }
            onPhoneBindStatus(success, strPhone, strCode);
        } else if("account/uploadPhoto".equals(tag)) { // 上传照片
            // The upload result is passed through as a raw ApiResponse.
            onUploadPhoto(success, (ApiResponse)content);
        } else if("app/version/getNewest".equals(tag)) { // 获取最新版本信息
            onNewestVersion(success, content instanceof VersionEn ? (VersionEn) content : null);
        } else if("external/app/list".equals(tag)) { // 外部应用获取列表
            onExternalAppList(success, content instanceof List ? (List<ExternalApp>) content : null);
        } else if("message".equals(tag)) { // 获取消息列表
            onMessages(success, content instanceof List ? (List<HomeMessageEn>) content : null);
        } else if("message/get-latest-user-message".equals(tag)) { // 获取最新的用户消息
            onLatestUserMessages(success, content instanceof List ? (List<HomeMessageEn>) content : null);
        } else if("message/read-all".equals(tag)) { // 所有消息转为已读
            onAllMessagesRead(success);
        } else if("message/{ids}".equals(tag)) { // 根据id获取指定消息
            onMessagesByIds(success, content instanceof List ? (List<HomeMessageEn>) content : null);
        } else if("ACT_PUT_MESSAGE_READ".equals(tag)) { // 标记消息为已读
            onMessageMarkedRead(success, content instanceof List ? (List<HomeMessageEn>) content : null);
        } else if("message/badge".equals(tag)) { // 获取未读消息数
            // Unboxed into the int parameter, so content must be a non-null Integer even on
            // failure.
            onBadgeCount(success, (Integer) content);
        } else if("external/module/list".equals(tag)) { // 获取模块列表
            // The raw wrapper is passed on, and the module element type comes only from the hook
            // signature.
            onModuleList(success, (ApiResponse) content);
        } else if("logging/upload".equals(tag)) { // 上传日志
            // Passed through; the log-upload hook takes a raw ApiResponse, so no element type is
            // implied.
            onLogUpload(success, (ApiResponse) content);
            /*金币相关*/
        } else if("wel/getGoldList".equals(tag)) {
            // The gold and credit routes below all hand over the raw ApiResponse unchanged. Each
            // relies on its hook's declared type parameter.
            onGoldList(success, (ApiResponse)content);
        } else if("wel/getGoldGainCost".equals(tag)) {
            onGoldGainCost(success, (ApiResponse)content);
            /*积分相关*/
        } else if("wel/getCreditList".equals(tag)) {
            onCreditList(success, (ApiResponse)content);
        } else if("wel/getCreditCount".equals(tag)) {
            onCreditCount(success, (ApiResponse)content);
        } else if("lottery/getActivities".equals(tag)) {
            // Any List passes; its elements are assumed to be ActivityInfo2.
            onLotteryActivities(success, content instanceof List ? (List<ActivityInfo2>) content : null);

        } else if("lottery/record/comment".equals(tag)) {
            onLotteryComment(success);
        } else if("mall/writeDescription".equals(tag)) {
            onWriteDescription(success);
        } else if("birthday/getRewardRulesRespone".equals(tag)) {
            // A mismatched or null payload is delivered as null.
            onRewardRules(success, content instanceof GoldLimitRule ? (GoldLimitRule)content : null);
        } else if("advertisement/get_forobs".equals(tag)) { // (obs) 获取广告
            // The raw ApiResponse is handed to the hook unchanged.
            onAdvertisementForObs(success, (ApiResponse)content);
        } else if("mall/getMerchandiseLevelVo".equals(tag)) { // 获取商品等级
            onMerchandiseLevel(success, (ApiResponse)content);
        }  else if("member_announcements".equals(tag)) { // 获取公告列表
            int iType = 0;
            ArrayList<NoticeEntity> entities = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    iType = (Integer) objects[0];
                    if(objects[1] instanceof ArrayList) {
                        entities = (ArrayList<NoticeEntity>) objects[1];
                    }
                }
            }
            onMemberAnnouncements(success, iType, entities);
        }  else if("member_announcements_unread".equals(tag)) { // 获取未读公告数
            // A payload that is not an UnreadCount is delivered as null.
            onUnreadMemberAnnouncements(success, content instanceof UnreadCount ? (UnreadCount)content : null);
        }  else if("member_announcements_by_force".equals(tag)) { // 获取强制公告
            onForceAnnouncements(success, (ApiResponse<List<ForceAnnouncement>>)content);
        }  else if("member_announcements_mark_read".equals(tag)) { // 标记公告已读
            // Cast without a check, so content must be a BaseEntity or null.
            onMarkAnnouncementRead(success, (BaseEntity)content);
        } else if ("announcements/within-a-week-unread".equals(tag)) { // 一周内未读公告
            onWeekUnreadAnnouncements(success, content instanceof UnreadMessagesEntity ? (UnreadMessagesEntity) content : null);
        }  else if("account/userReadPrivacy".equals(tag)) { // 标记已读隐私政策
            onReadPrivacy(success);
        }  else if("certification/center/switch-status".equals(tag)) { // 获取认证开关状态
            onCertificationSwitchStatus(success, (ApiResponse<GestureSwitchEn>)content);
        }  else if("certification/center/gesture/switch".equals(tag)) { // 设置手势密码开关状态
            // Content is passed untyped, and the hook must inspect it itself.
            onGestureSwitch(success, content);
        }  else if("certification/center/gesture/password".equals(tag)) { // 设置手势密码
            // This tag and the plain password tag below both call onPasswordSet with the same
            // arguments, so the hook cannot tell from them which request finished.
            onPasswordSet(success, content);
        }  else if("certification/center/password".equals(tag)) { // 设置密码
            onPasswordSet(success, content);
        }  else if("certification/center/gesture/check-password".equals(tag)) { // 验证手势密码
            // This tag and the plain check-password tag below share onCheckPassword, so the hook
            // cannot tell from its arguments which check was made.
            onCheckPassword(success, (ApiResponse<GestureSwitchEn>)content);
        }  else if("certification/center/check-password".equals(tag)) { // 验证密码
            onCheckPassword(success, (ApiResponse<GestureSwitchEn>)content);
        } else if ("certification/center/gesture/check-change-gesture-password".equals(tag)) { // 验证是否可修改手势密码
            // Only this route picks its hook by success. On failure, content is read as a wrapper
            // carrying an ExceptionEntity. onGestureChangeVerified is therefore reached only with
            // success true.
            if(success) {
                onGestureChangeVerified(success, (ApiResponse<GestureSwitchEn>) content);
            } else {
                onGestureChangeFailed((ApiResponse<ExceptionEntity>)content);
            }
        }  else if ("account/view-sensitive".equals(tag)) { // 查看敏感信息
            // The cast happens only on success, so a failed request delivers null whatever the
            // payload.
            onViewSensitive(success, success ? (SensitiveEn)content : null);
        }  else if ("account/idcard-number".equals(tag)) { // 身份证号
            // The payload's type picks the hook: an IdCardEn goes to onIdCardInfo, anything else
            // to onIdCardNumber. On success a non-IdCardEn payload must be a non-null Integer. On
            // failure the number is 0 whatever the content. Example: a failed request with null
            // content calls onIdCardNumber(false, 0).
            if(content instanceof IdCardEn) {
                onIdCardInfo(success, success ? (IdCardEn) content : null);
            } else {
                onIdCardNumber(success, success ? (Integer)content : 0);
            }
        }  else if ("get-announcement-type-lists".equals(tag)) { // 获取公告类型列表
            // The raw wrapper is passed through with an unchecked generic cast.
            onAnnouncementTypes(success, (ApiResponse<List<AnnouncementType>>) content);
        }  else if ("announcements-search".equals(tag)) { // 公告搜索
            // Same two-slot unpacking as the announcement list routes, delivered to the search
            // hook.
            int iType = 0;
            ArrayList<NoticeEntity> entities = null;
            if(content instanceof Object[]) {
                Object[] objects = (Object[]) content;
                if(objects.length == 2) {
                    iType = (Integer) objects[0];
                    if(objects[1] instanceof ArrayList) {
                        entities = (ArrayList<NoticeEntity>) objects[1];
                    }
                }
            }
            onAnnouncementSearch(success, iType, entities);
        }
    }

    /**
     * Every hook below has an empty body. A subclass overrides only those whose responses it
     * handles; the rest are ignored.
     */
    public void onCreditList(boolean success, ApiResponse<List<CreditItem>> response) {
    }

    public void onBirthdayListToday(boolean success, ApiResponse<List<BlessingStaff>> content) {
    }

    public void onAdministratorCheck(boolean success, AdminEn adminEn) {
    }

    /**
     * Receives the payload string on success and null on failure, whatever its parameter name
     * suggests.
     */
    public void onSpeakForbid(boolean success, String userProfile) {
    }

    public void onSpeakFree(boolean success) {
    }

    /**
     * Receives null on failure, because the cast is gated on success.
     */
    public void onSpeakForbidStatus(boolean success, UserForbidStatus status) {
    }

    public void onLoginInfo(boolean success, UserInfo2 loginInfo) {
    }

    public void onHomePageAdvert(boolean success, HomeListEn advertisementList) {
    }

    public void onNewMessageCheck(boolean success, DailyStatus news) {
    }

    public void onBaseData(boolean success, UserInfo2 baseData) {
    }

    public void onLoginStatistics(boolean success, UpdateUploadData updateUploadData) {
    }

    /**
     * Both ids are 0 and resultList is null when the payload is not a two- or three-element array.
     * A two-element payload gives real ids with a null list.
     */
    public void onSubdivision(boolean success, int idCompany, int idRootDepartment,List<ParentedEntity> resultList) {
    }

    /**
     * list is null unless the payload had exactly two elements.
     */
    public void onDepartmentList(boolean success, String strMsg, List<Department> list) {
    }

    public void onAdvertisementList(boolean success, ArrayList<HomeBannerEn> advertisements) {
    }

    public void onTaskList(boolean success, ArrayList<TaskRewardInfo> tasks) {
    }

    public void onFeedbackAdd(boolean success, MessageEn messageEn) {
    }

    /**
     * idCompany is 0 and feedbacks null when the payload is not a two-element array.
     */
    public void onFeedbackList(boolean success, long idCompany, List<FeedbackEn> feedbacks) {
    }

    public void onBirthdayIndex(boolean success, TodayInfo todayInfo) {
    }

    public void onBirthdayBless(boolean success) {
    }

    public void onBlessCountBefore(boolean success, List<DateInfo> list) {
    }

    /**
     * birthday is "" and lastItemId is 0 when the payload is not a three-element array.
     */
    public void onBlessmePersons(boolean success, String birthday, long lastItemId, List<StaffInfo> list) {
    }

    public void onEmailBindRequested(boolean success) {
    }

    public void onEmailBindResult(boolean success, String strResult) {
    }

    public void onEmailUnbound(boolean success) {
    }

    public void onCustomizedDisplay(boolean success, CustomizeEn customize) {
    }

    public void onChangePass(boolean success) {
    }

    public void onAddSignature(boolean success, MessageEn messageEn) {
    }

    /**
     * type is 0 and descriptions null for an unexpected payload shape.
     */
    public void onLevelDescription(boolean success, int type, List<UserLevel> descriptions) {
    }

    public void onTopDepartments(boolean success, ArrayList<DepartmentEn> departments) {
    }

    public void onStaffAndDepartment(boolean success, ApiResponse<OrgStructureEn> content) {
    }

    /**
     * lastItemId is 0 and list null when the payload is not a two-element array.
     */
    public void onExpList(boolean success, int lastItemId, List<ExamItem> list) {
    }

    public void onWelfareTaken(boolean success, ApiResponse<List<TaskRewardInfo>> rewards) {
    }

    /**
     * isCache is true unless the payload says otherwise; info may be null.
     */
    public void onSignin(boolean success, boolean isCache, TaskRewardInfo info) {

    }
    public void onHomePageInfo(boolean success, UserProfile profile) {

    }

    public void onStaffByName(boolean success, ArrayList<ContactEn> staffs) {
    }

    /**
     * Only reached when the Boolean unboxing in onResponse succeeded.
     */
    public void onTodaySigninChecked(boolean success, boolean signed) {
    }

    public void onStimulateRules(boolean success, CreditRewardConfig content) {
    }

    public void onCreditRules(boolean success, ApiResponse<CreditRuleData> content) {
    }

    /**
     * dates may be null, and hasReward is false by default.
     */
    public void onSigninList(boolean success, ArrayList<CustomDate> dates, boolean hasReward) {
    }

    public void onCommentAdd(boolean success, String id) {
    }

    /**
     * iType is -1 and value empty when the payload was not a two-element array.
     */
    public void onSexChanged(boolean success, int iType, String value) {
    }

    public void onMaritalStatusChanged(boolean success, int iType, String maritalStatus) {
    }

    /**
     * userId is empty and homePageDetail null for an unexpected shape. A wrong-typed detail alone
     * becomes null while userId is still set.
     */
    public void onHomePageDetail(boolean success, String userId, HomePageDetailEn homePageDetail) {
    }

    public void onTodoList(boolean success, ArrayList<Object> todoList) {

    }

    /**
     * Shares its unpacking with the member and search hooks: type defaults to 0 and list to null.
     */
    public void onAnnouncements(boolean success, int type, ArrayList<NoticeEntity> list) {

    }

    public void onExchangeableProducts(boolean success, int lastItemId, List<ProductItem> itemList) {

    }

    /**
     * Receives slot 0 of an array payload, or null when the payload is not an array.
     */
    public void onExchangeActiveList(boolean success, List<ExchangeInfoEn> resultEntity) {

    }

    public void onProductDetail(boolean success, String productId, MallDetailEn detailEn) {

    }

    /**
     * Receives an empty productId, 0 and null when the payload is not a three-element array.
     */
    public void onExchange(boolean success, String productId, int times, ExchangeResultEntity entity) {

    }

    /**
     * strMsg is empty and the list null for an unexpected shape.
     */
    public void onHotProducts(boolean success, String strMsg, List<Object> resultEntityList) {

    }

    public void onRandomMerchandise(boolean success, String activityId, List<ExchangeProductEn> exchangeProductEnList) {

    }

    public void onExchangedHistory(boolean success, int lastItemId, List<ExchangeRecord> recordList) {

    }

    public void onValidateCodeSent(boolean success, String strMsg) {

    }

    /**
     * Phone and code may be null independently of each other; iType is 0 unless a three-element
     * payload supplied it.
     */
    public void onMobileBound(boolean success, String strPhone, String strCode, int iType) {
    }

    public void onMobileUnbound(boolean success, String strCode) {
    }

    /**
     * Either string may be null, and both are null for a payload that is not a two-element array.
     */
    public void onPhoneBindStatus(boolean success, String strPhone, String strCode) {
    }

    public void onUploadPhoto(boolean success, ApiResponse<UploadPhoto> content) {
    }

    public void onNewestVersion(boolean success, VersionEn versionEn) {
    }

    public void onLatestUserMessages(boolean success, List<HomeMessageEn> messageEnList) {
    }

    public void onAllMessagesRead(boolean success) {
    }

    public void onMessagesByIds(boolean success, List<HomeMessageEn> messageEnList) {
    }

    public void onMessageMarkedRead(boolean success, List<HomeMessageEn> messageEnList) {
    }

    /**
     * iCount is whatever Integer the payload carried; there is no default.
     */
    public void onBadgeCount(boolean success, int iCount) {
    }

    public void onMessages(boolean success, List<HomeMessageEn> messageEnList) {
    }

    public void onExternalAppList(boolean success, List<ExternalApp> externalApps) {
    }

    public void onModuleList(boolean success, ApiResponse<List<Module>> content) {
    }

    /**
     * Takes the raw wrapper, so any body type may arrive.
     */
    public void onLogUpload(boolean success, ApiResponse content) {
    }

    public void onGoldList(boolean success, ApiResponse<List<GoldItem>> response) {
    }

    public void onGoldGainCost(boolean success, ApiResponse<GoldRecordSummary> response) {
    }

    public void onCreditCount(boolean success, ApiResponse<CreditCount> response) {
    }

    public void onLotteryActivities(boolean success, List<ActivityInfo2> resultList) {
    }

    public void onLotteryComment(boolean success) {
    }

    public void onWriteDescription(boolean success) {
    }

    public void onRewardRules(boolean success, GoldLimitRule rewardRules) {
    }

    public void onAdvertisementForObs(boolean success, ApiResponse<List<HomeBannerEn>> content) {
    }

    public void onMerchandiseLevel(boolean success, ApiResponse<List<MemberDiscount>> content) {
    }

    public void onForceAnnouncements(boolean success, ApiResponse<List<ForceAnnouncement>> content) {
    }

    public void onMarkAnnouncementRead(boolean success, BaseEntity entity) {
    }

    public void onReadPrivacy(boolean success) {

    }

    public void onUnreadMemberAnnouncements(boolean success, UnreadCount unreadCount) {
    }

    public void onWeekUnreadAnnouncements(boolean success, UnreadMessagesEntity unreadMessages) {
    }

    /**
     * iType defaults to 0 and noticeEntities to null, as in the other announcement list hooks.
     */
    public void onMemberAnnouncements(boolean success, int iType, ArrayList<NoticeEntity> noticeEntities) {
    }

    public void onCertificationSwitchStatus(boolean success, ApiResponse<GestureSwitchEn> content) {

    }

    /**
     * content is exactly what the observer received, with no cast or check.
     */
    public void onGestureSwitch(boolean success, Object content) {

    }

    /**
     * Called for both the gesture-password and the plain-password set routes, with the untouched
     * payload.
     */
    public void onPasswordSet(boolean success, Object content) {

    }

    /**
     * Called for both the gesture and the plain password checks.
     */
    public void onCheckPassword(boolean success, ApiResponse<GestureSwitchEn> content) {
    }

    /**
     * success is true on every call from onResponse; failures go to onGestureChangeFailed.
     */
    public void onGestureChangeVerified(boolean success, ApiResponse<GestureSwitchEn> checkPassword) {
    }

    /**
     * Has no success flag, because it is called only when success is false.
     */
    public void onGestureChangeFailed(ApiResponse<ExceptionEntity> content) {
    }

    public void onViewSensitive(boolean success, SensitiveEn sensitiveEn) {
    }

    /**
     * exportValue is 0 on failure; on success it is the unboxed Integer payload.
     */
    public void onIdCardNumber(boolean success, int exportValue) {
    }

    /**
     * Reached only when the payload is an IdCardEn, and given null when success is false.
     */
    public void onIdCardInfo(boolean success, IdCardEn idCardEn) {
    }

    public void onAnnouncementTypes(boolean success, ApiResponse<List<AnnouncementType>> content) {
    }

    /**
     * type is 0 and entities null when the search payload is not a two-element array or its list
     * is not an ArrayList.
     */
    public void onAnnouncementSearch(boolean success, int type, ArrayList<NoticeEntity> entities) {
    }
}
