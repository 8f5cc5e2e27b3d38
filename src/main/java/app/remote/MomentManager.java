/*
 * Wraps the microblog and community HTTP API. Each public method builds a request, enqueues it on
 * the Retrofit service, and in the callback reports success or failure through notifyObserver
 * under a fixed key string. Replies often echo request ids alongside the body so listeners can
 * match them. Several callbacks also update the MomentEn the caller passed in, such as like and
 * comment counts, before notifying. Image uploads run one at a time by chaining each callback into
 * the next index. The class also keeps an in-memory list of followed departments, deduplicated by
 * id and changed under the inherited lock, which loadFocusDepartments and followDepartment refresh
 * from server replies.
 */
package app.remote;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvidor.base.common.entity.BlogReference;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentList;
import com.jalvidor.base.common.entity.FollowListEn;
import com.jalvidor.base.common.entity.MicroBlogEn;
import com.jalvidor.base.common.entity.MomentListEntity;
import com.jalvidor.base.common.entity.SearchCondition;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.entity.CommentRequest;
import com.jalvidor.base.ui.moment.entity.MomentBlogRef;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentReceiver;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentUnreadInfo;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import config.ApiConfig;
import app.helper.PrefStore;
import faceapi.ApiCallback;
import faceapi.RetrofitFactory;
import app.runtime.ApiResponse;
import app.runtime.AppRuntime2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Network methods return before the reply arrives, and results reach callers only through
 * notifyObserver keys, so two calls reporting under the same key may arrive in either order.
 */
public class MomentManager extends BusinessManager {
    /**
     * Kept beside the service because the failure paths of postMicroblog and addComment use its
     * response body converter to parse error bodies.
     */
    private Retrofit retrofit;
    /**
     * Retrofit-generated implementation of MomentService; every request below goes through it.
     */
    private MomentService service;
    /**
     * Departments the user follows, held in memory only; the add and remove methods take the
     * inherited lock and keep at most one entry per department id.
     */
    private LinkedList<Department> focusDepartments;

    public MomentManager(AppRuntime2 runtime) {
        // One Retrofit instance per manager, pointed at the configured base URL, then used to
        // create the service proxy.
        retrofit = RetrofitFactory.buildRetrofit(ApiConfig.baseUrl);
        service = retrofit.create(MomentService.class);
        focusDepartments = new LinkedList<>();
    }

    /**
     * Uploads uriArgs[index] and, from either callback, recurses with index + 1, so files go up
     * strictly one after another in array order. A failed file is skipped, not retried, and does
     * not stop the chain. Example: three URIs where the second fails leave result.data with two
     * photos, and the end check reports false while still passing those two.
     */
    private void uploadImageAt(final Set<Uri> uris, final Uri[] uriArgs, final int index, final ApiResponse<List<UploadPhoto>> result) {
        if (uris == null) {
            notifyObserver(false, "microblog/uploadImage", result);
            return;
        }

        if (uriArgs.length <= index) {
            // every file has been tried; succeed only if each one was uploaded.
            if (result.data.size() == uris.size()) {
                notifyObserver(true, "microblog/uploadImage", result);
            } else {
                notifyObserver(false, "microblog/uploadImage", result);
            }
        } else {
            Uri image = uriArgs[index];
            File originImg = new File(image.getPath());
            // A scaled copy is written into the upload cache directory, prefixed with a fresh UUID
            // so copies of files sharing a name cannot overwrite each other; the copy, not the
            // original, is what gets sent.
            final File cpImg = ImageUtil.scaleFileForUploadImage(originImg, ApiConfig.CacheDirs.uploadCacheDir + UUIDCoderUtil.getUUID() + originImg.getName());
            // create RequestBody instance from file
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpeg"), cpImg);

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", originImg.getName(), requestFile);

            // The multipart part named file carries the original file name, not the cache copy's
            // prefixed name. Both callbacks delete the scaled copy before moving on, so this chain
            // leaves at most one copy in the cache at a time.
            service.uploadImage(body).enqueue(new ApiCallback<UploadPhoto>() {
                @Override
                public void onSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int code) {
                    UploadPhoto uploadPhoto = response.body();
                    // Whatever body the reply carries is appended as is; the end check only
                    // compares the number of entries with the set size.
                    result.data.add(uploadPhoto);
                    cpImg.delete();
                    // upload next file
                    uploadImageAt(uris, uriArgs, index + 1, result);
                }

                @Override
                public void onFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int code) {
                    cpImg.delete();
                    // upload next file
                    uploadImageAt(uris, uriArgs, index + 1, result);
                }
            });
        }
    }

    /**
     * Searches blogs with up to two keywords: the keyword first, then the tenant code, each added
     * only when non-empty. Example: an empty keyword with a tenant code set gives a one-element
     * list holding the tenant code; both empty sends an empty list. The condition also carries
     * masterType and a fixed 20.
     */
    public void search(int masterType, String keyword, String tenantCode) {
        final ApiResponse<MomentListEntity> result = new ApiResponse<>();

        List<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) keywords.add(keyword);
        if(!TextUtils.isEmpty(tenantCode)) keywords.add(tenantCode);
        SearchCondition condition = new SearchCondition(masterType, 20, keywords);

        // Failure reports the same result object with its data still null.
        service.searchBlogs(condition).enqueue(new ApiCallback<MomentListEntity>() {
            @Override
            public void onSuccess(Call<MomentListEntity> call, Response<MomentListEntity> response, int code) {
                result.data = response.body();
                notifyObserver(true, "microblog/search", result);
            }

            @Override
            public void onFailure(Call<MomentListEntity> call, Throwable t, Response<MomentListEntity> response, int code) {
                notifyObserver(false, "microblog/search", result);
            }
        });
    }

    /**
     * Copies the set into an array so uploadImageAt can address files by index, then starts the
     * chain at 0; upload order follows the set's iteration order. An empty set goes straight to
     * the end check, where 0 equals 0 and success is reported with an empty list.
     */
    public void uploadImages(Set<Uri> images) {
        // the result collects the photos uploaded so far.
        final ApiResponse<List<UploadPhoto>> result = new ApiResponse<>();
        // Must be non-null before the chain starts, because each success callback appends to it.
        result.data = new ArrayList<>();

        int size = images.size();
        Uri[] uriArgs = new Uri[size];
        int j = 0;
        for (Uri image : images) {
            uriArgs[j++] = image;
        }

        uploadImageAt(images, uriArgs, 0, result);
    }

    /**
     * Posts a blog and, on success, assembles a MomentEn locally from the server-assigned blog id,
     * the stored current-user profile and the request's content, attachments, position and
     * coordinates, instead of fetching the post back. receiverMap maps person ids from the
     * request's notify list to receiver objects.
     */
    public void postMicroblog(final MomentRequestEn requestEn, final HashMap<String, MomentReceiver> receiverMap) {
        service.postBlog(requestEn).enqueue(new ApiCallback<BlogReference>() {
            @Override
            public void onSuccess(Call<BlogReference> call, Response<BlogReference> response, int code) {
                // blog_id is the only field read from the reply; everything else in the moment
                // comes from the request and the user profile.
                long blogId = response.body().blog_id;

                UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
                MomentEn momentEn = new MomentEn();
                momentEn.setBlogId(blogId);
                momentEn.setAuthor_department(userInfo.dept_name);
                // Long.parseLong throws NumberFormatException if the stored person id is not a
                // decimal number, which would leave this callback before any observer is told.
                momentEn.setAuthorId(Long.parseLong(userInfo.getPersonId()));
                momentEn.setAuthorName(userInfo.getPersonName());
                momentEn.setAttachments(requestEn.getAttachmentsPath());
                momentEn.setPosition(requestEn.getPosition());
                momentEn.setLatitude(requestEn.getLatitude());
                momentEn.setLongitude(requestEn.getLongitude());
                // Only notify-list ids that have an entry in receiverMap survive. Example: notify
                // list [a, b] with a map holding only a yields a one-element list with a's
                // receiver; a null notify list yields an empty list.
                ArrayList<MomentReceiver> activeReceiverList = new ArrayList<>();
                List<String> receivers = requestEn.getNotifyPersonList();
                if (receivers != null) {
                    for (int i = 0, size = receivers.size(); i < size; i++) {
                        MomentReceiver receiver = receiverMap.get(receivers.get(i));
                        if (receiver != null) {
                            activeReceiverList.add(receiver);
                        }
                    }
                }
                momentEn.setNotifyList(activeReceiverList);
                momentEn.setContent(requestEn.getContent());
                momentEn.setHeaderUrl(userInfo.getHeaderUrl());
                // Success observers get the built moment plus nullValue in the second slot, which keeps
                // the argument count the same as the failure path with an error response.
                notifyObserver(true, "microblog/post", new Object[] {momentEn, nullValue});
                FLog.d("PushWeibo", "micro blog post done.");
            }

            @Override
            public void onFailure(Call<BlogReference> call, Throwable t, Response<BlogReference> response, int code) {
                // Observers of this key must handle three payload shapes: {moment, nullValue} on
                // success, {nullValue, parsed error} when an error body exists, and a bare
                // nullValue when there is no response or no error body.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse commentResponse = null;
                    try {
                        // Reads the error body through Retrofit's converter for
                        // BlogCommentResponse; on IOException commentResponse stays null and
                        // observers still get the two-element array with null in the second slot.
                        commentResponse = (BlogCommentResponse) retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notifyObserver(false, "microblog/post", new Object[] {nullValue, commentResponse});
                } else {
                    notifyObserver(false, "microblog/post", nullValue);
                }
            }
        });
    }

    /**
     * Adds a comment and, on success, raises the passed moment's comment count by one before
     * notifying with that moment. momentEn may be null; then the count step is skipped and
     * observers receive null.
     */
    public void addComment(final CommentRequest comment, final MomentEn momentEn) {
        service.addComment(comment).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                if (momentEn != null) {
                    momentEn.setCommentCount(momentEn.getCommentCount() + 1);
                }
                notifyObserver(true, "microblog/comment/add", momentEn);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                // Same error-body handling as postMicroblog: observers get the converted
                // BlogCommentResponse when one could be read, otherwise nullValue.
                if (response != null && response.errorBody() != null) {
                    BlogCommentResponse commentResponse = null;
                    try {
                        commentResponse = (BlogCommentResponse) retrofit.responseBodyConverter(BlogCommentResponse.class, BlogCommentResponse.class.getAnnotations()).convert(response.errorBody());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Unlike postMicroblog, the parsed error body is passed alone rather than
                    // inside an array, and is null if conversion threw.
                    notifyObserver(false, "microblog/comment/add", commentResponse);
                } else {
                    notifyObserver(false, "microblog/comment/add", nullValue);
                }
            }
        });
    }

    /**
     * Reports a blog to the server; success is announced with nullValue as the payload.
     */
    public void informBlog(long blogId) {
        service.reportBlog(blogId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "microblog/inform", nullValue);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
            }
        });
    }

    /**
     * The notice methods come in pairs per kind (at, comment, like): the newest variant takes a
     * read flag and asks for 20 items, while the paged variant takes blogLastId as the cursor for
     * the next 20. All six pass the reply list straight through and send nullValue on failure.
     */
    public void getNewestAtNotices(boolean read) {
        service.listNewestAtNotices(20, read).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void onSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int code) {
                List<MomentNotice> atNotices = response.body();
                notifyObserver(true, "microblog/notices/at/list/newest", atNotices);
            }

            @Override
            public void onFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int code) {
                notifyObserver(false, "microblog/notices/at/list/newest", nullValue);
            }
        });
    }

    /**
     * Paged counterpart of getNewestAtNotices; blogLastId is sent unchanged, with no special case
     * for 0.
     */
    public void getAtNotices(long blogLastId) {
        service.listAtNotices(blogLastId, 20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void onSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int code) {
                List<MomentNotice> atNotices = response.body();
                notifyObserver(true, "microblog/notices/at/list", atNotices);
            }

            @Override
            public void onFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int code) {
                notifyObserver(false, "microblog/notices/at/list", nullValue);
            }
        });
    }

    /**
     * Same shape as getNewestAtNotices, for comment notices under their own key.
     */
    public void getNewestCommentNotices(boolean read) {
        service.listNewestCommentNotices(20, read).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void onSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int code) {
                List<MomentNotice> commentNotices = response.body();
                notifyObserver(true, "microblog/notices/comment/list/newest", commentNotices);
            }

            @Override
            public void onFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int code) {
                notifyObserver(false, "microblog/notices/comment/list/newest", nullValue);
            }
        });
    }

    /**
     * Paged comment notices starting after blogLastId, 20 per request.
     */
    public void getCommentNotices(long blogLastId) {
        service.listCommentNotices(blogLastId, 20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void onSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int code) {
                List<MomentNotice> commentNotices = response.body();
                notifyObserver(true, "microblog/notices/comment/list", commentNotices);
            }

            @Override
            public void onFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int code) {
                notifyObserver(false, "microblog/notices/comment/list", nullValue);
            }
        });
    }

    /**
     * Same shape as the other newest variants, for like notices.
     */
    public void getNewestLikeNotices(boolean read) {
        service.listNewestLikeNotices(20, read).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void onSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int code) {
                List<MomentNotice> likeNotices = response.body();
                notifyObserver(true, "microblog/notices/like/list/newest", likeNotices);
            }

            @Override
            public void onFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int code) {
                notifyObserver(false, "microblog/notices/like/list/newest", nullValue);
            }
        });
    }

    /**
     * Paged like notices starting after blogLastId, 20 per request.
     */
    public void getLikeNotices(long blogLastId) {
        service.listLikeNotices(blogLastId, 20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void onSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int code) {
                List<MomentNotice> likeNotices = response.body();
                notifyObserver(true, "microblog/notices/like/list", likeNotices);
            }

            @Override
            public void onFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int code) {
                notifyObserver(false, "microblog/notices/like/list", nullValue);
            }
        });
    }

    /**
     * Fetches one summary object covering the notice kinds and passes it through unchanged.
     */
    public void getNewNoticeSummary() {
        service.getAllNotices().enqueue(new ApiCallback<MomentNoticeSummary>() {
            @Override
            public void onSuccess(Call<MomentNoticeSummary> call, Response<MomentNoticeSummary> response, int code) {
                MomentNoticeSummary noticeSummary = response.body();
                notifyObserver(true, "microblog/notices/newAll", noticeSummary);
            }

            @Override
            public void onFailure(Call<MomentNoticeSummary> call, Throwable t, Response<MomentNoticeSummary> response, int code) {
                notifyObserver(false, "microblog/notices/newAll", nullValue);
            }
        });
    }

    /**
     * andActivity goes to the ApiCallback constructor; the callbacks here pass the unread info
     * straight through, or nullValue on failure.
     */
    public void hasUnreadNotices(boolean andActivity) {
        service.hasUnreadNotices().enqueue(new ApiCallback<MomentUnreadInfo>(andActivity) {
            public void onSuccess(Call<MomentUnreadInfo> call, Response<MomentUnreadInfo> response, int code) {
                MomentUnreadInfo ret = response.body();
                notifyObserver(true, "microblog/notices/hasUnRead", ret);
            }

            public void onFailure(Call<MomentUnreadInfo> call, Throwable t, Response<MomentUnreadInfo> response, int code) {
                notifyObserver(false, "microblog/notices/hasUnRead", nullValue);
            }
        });
    }

    /**
     * Adds a department unless one with the same id is already held, so repeated follow events do
     * not duplicate entries. containsDepartment takes the same lock again while it is held here,
     * so this path relies on the lock letting its owning thread re-enter.
     */
    public void addFocusDepartment(Department department) {
        if (department == null) {
            return;
        }

        lock.lock();
        try {
            boolean exist = containsDepartment(department.id);
            if (!exist) {
                focusDepartments.add(department);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds each department through addFocusDepartment, so each takes the lock on its own and id
     * duplicates, within the input or against the held list, are dropped. Example: ids [3, 3, 5]
     * onto a list already holding 5 add a single entry with id 3.
     */
    public void addFocusDepartments(List<Department> departments) {
        if (departments == null || departments.size() == 0) {
            return;
        }

        for (Department department : departments) {
            addFocusDepartment(department);
        }
    }

    /**
     * Returns a fresh LinkedList copy, so callers can iterate or modify it without touching the
     * held list; an empty list comes back when nothing is followed.
     */
    public List<Department> getFocusDepartments() {
        LinkedList<Department> ret = new LinkedList<>();
        if (focusDepartments != null && focusDepartments.size() > 0) {
            ret.addAll(focusDepartments);
        }
        return ret;
    }

    public int getFocusDepartmentCount() {
        return focusDepartments.size();
    }

    /**
     * Replaces the held list with the given departments, still deduplicated by id. A null or empty
     * argument returns before clear(), so it leaves the current list unchanged rather than
     * emptying it.
     */
    public void setFocusDepartments(List<Department> departments) {
        if (departments == null || departments.size() == 0) {
            return;
        }

        lock.lock();
        try {
            // clear() and the re-adds happen under one hold of the lock, so other locked readers
            // never see the list half rebuilt; the nested addFocusDepartment calls take the lock
            // again.
            focusDepartments.clear();
            addFocusDepartments(departments);

        } finally {
            lock.unlock();
        }
    }

    /**
     * Linear scan by id under the lock, returning true on the first match.
     */
    public boolean containsDepartment(int deptId) {
        lock.lock();
        try {
            for (Department department : focusDepartments) {
                if (department.id == deptId) {
                    return true;
                }
            }

            return false;

        } finally {
            lock.unlock();
        }
    }

    /**
     * Uploads a video file as is, with no scaling or cache copy, as an application/octet-stream
     * part named file. A null Uri is reported as failure at once, with result.data still null.
     */
    public void uploadVideo(Uri video) {
        // the result holds the server's reply for the uploaded file.
        final ApiResponse<UploadPhoto> result = new ApiResponse<>();

        if(video==null){
            notifyObserver(false, "microblog/uploadVideoFile", result);
            return;
        }


        File file = new File(video.getPath());

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        service.uploadVideo(body).enqueue(new ApiCallback<UploadPhoto>() {
            @Override
            public void onSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int code) {
                result.data = response.body();
                notifyObserver(true, "microblog/uploadVideoFile", result);
            }

            @Override
            public void onFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int code) {
                // On failure, data is whatever body the error response carried, or null when there
                // was no response at all.
                result.data = response != null ? response.body() : null;
                notifyObserver(false, "microblog/uploadVideoFile", result);
            }
        });
    }

    /**
     * Removes the held entry whose id matches, which need not be the same object passed in. When
     * no id matches, target stays null and remove(null) changes nothing, since the add methods
     * never store null.
     */
    public void removeFocusDepartment(Department department) {
        if (department == null) {
            return;
        }

        Department target = null;
        lock.lock();
        try {
            for (Department department1 : focusDepartments) {
                if (department1.id == department.id) {
                    target = department1;
                    break;
                }
            }

            focusDepartments.remove(target);

        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends blog id and author id; on success marks the passed moment as liked and raises its like
     * count by one before passing the same object to observers. Failure leaves the moment
     * untouched.
     */
    public void likeBlog(final MomentEn momentEn) {
        MomentBlogRef ref = new MomentBlogRef(momentEn.getBlogId(), momentEn.getAuthorId());
        service.postLike(ref).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                int count = momentEn.getLikeCount();
                momentEn.setIsLiked(true);
                momentEn.setLikeCount(count + 1);
                notifyObserver(true, "microblog/like/add", momentEn);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "microblog/like/add", nullValue);
            }
        });
    }

    /**
     * Success echoes the deleted blogId as the payload.
     */
    public void deleteBlog(final long blogId) {
        service.deleteBlog(blogId).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                notifyObserver(true, "microblog/delete", blogId);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
            }
        });
    }

    /**
     * Deletes a comment by blog id, comment author id and comment id; on success lowers the
     * moment's comment count by one and reports the comment and moment together. Failure sends two
     * nullValue entries, keeping the same array shape as success.
     */
    public void deleteComment(final MomentComment comment, final MomentEn momentEn) {
        service.deleteComment(comment.getBlogId(), comment.author_id, comment.getCommentId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                int commentCount = momentEn.getCommentCount();
                momentEn.setCommentCount(commentCount - 1);
                notifyObserver(true, "microblog/comment/deleteByCommentUser", new Object[] {comment, momentEn});
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "microblog/comment/deleteByCommentUser", new Object[] {nullValue, nullValue});
            }
        });
    }

    /**
     * On success clears the liked flag and lowers the like count, clamped at zero, then passes the
     * same moment to observers.
     */
    public void unlikeBlog(final MomentEn momentEn) {
        service.deleteLike(momentEn.getBlogId(), momentEn.getAuthorId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                int count = momentEn.getLikeCount();
                momentEn.setIsLiked(false);
                // Pre-decrement, then clamp: a count of 5 becomes 4, while a count of 0 becomes -1
                // and is stored as 0.
                momentEn.setLikeCount(--count >= 0 ? count : 0);
                notifyObserver(true, "microblog/like/delete", momentEn);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                notifyObserver(false, "microblog/like/delete", nullValue);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the cached followed departments when the manager is torn down.
        focusDepartments.clear();
    }

    /**
     * focusAction 2 sends a follow (addFocus with true); every other value sends false. On success
     * the department's state becomes focusAction and the focus list changes only for 2 (add) and 0
     * (remove). Example: focusAction 1 sends false, sets state to 1 and leaves the focus list
     * alone.
     */
    public void followDepartment(final Department department, final int focusAction) {
        FollowListEn followListEn = new FollowListEn();
        followListEn.addFocus(department.id, focusAction == 2);

        service.updateFollowDepartments(followListEn).enqueue(new ApiCallback<Void>() {
            public void onSuccess(Call<Void> call, Response<Void> response, int code) {
                // The focus list is updated on the manager fetched from the app runtime and cast
                // to MomentManager, not through this directly.
                MomentManager momentManager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                department.state = focusAction;
                // stateUI is reset to -1 on both success and failure, so the department object
                // leaves this call with the same stateUI either way.
                department.stateUI = -1;
                if (focusAction == 2) {
                    momentManager.addFocusDepartment(department);
                } else if (focusAction == 0) {
                    momentManager.removeFocusDepartment(department);
                }

                notifyObserver(true, "microblog/follow/department", new Object[] {department, focusAction});
            }

            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int code) {
                department.stateUI = -1;
                notifyObserver(false, "microblog/follow/department", new Object[] {department, focusAction});
            }
        });
    }

    /**
     * Fetches a page of 20 community items as a raw body and parses it here; the raw JSON text is
     * also what gets cached below. last_item_id is sent only for a positive blogLastId, so 0 or a
     * negative value asks for the first page.
     */
    public void getCommunityList(final long blogLastId) {
        FLog.d("Colleague", "reqGetCommunityList lastId=" + blogLastId);
        HashMap<String, String> query = new HashMap<>();
        query.put("page_size", Integer.toString(20));
        if (blogLastId > 0) {
            query.put("last_item_id", Long.toString(blogLastId));
        }
        service.listCommunity(query).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int code) {
                ResponseBody body = response.body();
                List<CollectedItem> items = new ArrayList<>();
                String json = "";
                // If an IOException is thrown, items stays the empty list and observers are still
                // told success with that empty list.
                try {
                    json = body.string();
                    items = GsonUtil.fromJson2List(json, CollectedItem.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Observers are notified before the cache write, with blogLastId echoed so they
                // can tell a first page from a later one.
                notifyObserver(true, "community/list", new Object[] {blogLastId, items});

                // persist first page response.
                if (blogLastId == 0 && !json.equals(PrefStore.getInstance().getTenantString("community_cache"))) {
                    // Reached only when blogLastId is exactly 0 and the JSON differs from what is
                    // stored; a negative id also fetches the first page but never reaches this
                    // write.
                    PrefStore.getInstance().putTenantString("community_cache", json).commit();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int code) {
                notifyObserver(false, "community/list", new Object[] {blogLastId, nullValue});
            }
        });
    }

    /**
     * Fetches the followed departments and stamps each with state 2, the same value
     * followDepartment stores for a follow. It then replaces the runtime manager's focus list with
     * them and notifies with the list.
     */
    public void loadFocusDepartments() {
        service.getFollowDepartments().enqueue(new ApiCallback<DepartmentList>() {
            @Override
            public void onSuccess(Call<DepartmentList> call, Response<DepartmentList> response, int code) {
                DepartmentList departmentList = response.body();
                List<Department> departments = departmentList.departments;
                if (departments != null) {
                    for (Department department : departments) {
                        department.state = 2;
                    }
                }
                MomentManager momentManager = (MomentManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                // A null or empty list does not clear the held list, because setFocusDepartments
                // returns early for both.
                momentManager.setFocusDepartments(departments);
                notifyObserver(true, "ACT_GET_FOCUS_DEPARTMENTS", departments);
            }

            @Override
            public void onFailure(Call<DepartmentList> call, Throwable t, Response<DepartmentList> response, int code) {
                notifyObserver(false, "ACT_GET_FOCUS_DEPARTMENTS", nullValue);
            }
        });
    }

    /**
     * Requests a person's home page info with a fixed 20 and echoes personId in both outcomes, so
     * observers can match the reply to the request.
     */
    public void getBlogHomePageInfo(final String personId) {
        service.getHomePageInfo(20, personId).enqueue(new ApiCallback<MomentOwnerEn>() {
            public void onSuccess(Call<MomentOwnerEn> call, Response<MomentOwnerEn> response, int code) {
                MomentOwnerEn personBlogEn = response.body();
                notifyObserver(true, "microblog/getBlogHomePageInfo", new Object[] {personId, personBlogEn});
            }

            public void onFailure(Call<MomentOwnerEn> call, Throwable t, Response<MomentOwnerEn> response, int code) {
                notifyObserver(false, "microblog/getBlogHomePageInfo", new Object[] {personId, nullValue});
            }
        });
    }

    /**
     * Pages an author's blogs after blogId, 20 at a time; authorId and blogId are echoed in both
     * outcomes, with nullValue in the third slot on failure.
     */
    public void listMoreBlogsByAuthor(final String authorId, final long blogId) {
        service.listBlogsByAuthor(blogId, 20, authorId).enqueue(new ApiCallback<List<MomentEn>>() {
            @Override
            public void onSuccess(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int code) {
                List<MomentEn> blogs = response.body();
                notifyObserver(true, "microblog/listMoreBlogsByAuthor", new Object[] {authorId, blogId, blogs});
            }

            @Override
            public void onFailure(Call<List<MomentEn>> call, Throwable t, Response<List<MomentEn>> response, int code) {
                notifyObserver(false, "microblog/listMoreBlogsByAuthor", new Object[] {authorId, blogId, nullValue});
            }
        });
    }

    /**
     * Unwraps the MicroBlogEn reply and passes only its momentEntity to observers.
     */
    public void getBlog(long blogId) {
        service.getBlog(blogId).enqueue(new ApiCallback<MicroBlogEn>() {
            @Override
            public void onSuccess(Call<MicroBlogEn> call, Response<MicroBlogEn> response, int code) {
                MicroBlogEn blog = response.body();
                notifyObserver(true, "microblog/get", blog.momentEntity);
            }

            @Override
            public void onFailure(Call<MicroBlogEn> call, Throwable t, Response<MicroBlogEn> response, int code) {
                notifyObserver(false, "microblog/get", nullValue);
            }
        });
    }

    /**
     * get a page of comments of a blog, starting from commentId
     */
    public void getComments(final long blogId, final long commentId) {
        // blogId is echoed as the first element so observers can tell which blog's page arrived.
        service.listComments(blogId, commentId, 20).enqueue(new ApiCallback<List<MomentComment>>() {
            @Override
            public void onSuccess(Call<List<MomentComment>> call, Response<List<MomentComment>> response, int code) {
                List<MomentComment> commentList = response.body();
                notifyObserver(true, "microblog/comment/list", new Object[] {blogId, commentList});
            }

            @Override
            public void onFailure(Call<List<MomentComment>> call, Throwable t, Response<List<MomentComment>> response, int code) {
                notifyObserver(false, "microblog/comment/list", new Object[] {blogId, nullValue});
            }
        });
    }

    /**
     * get the newest comments
     */
    public void getNewestComments(final long commentId) {
        // commentId is echoed first in both outcomes, with the list or nullValue second.
        service.listNewestComments(commentId, 20).enqueue(new ApiCallback<List<MomentComment>>() {
            @Override
            public void onSuccess(Call<List<MomentComment>> call, Response<List<MomentComment>> response, int code) {
                List<MomentComment> commentList = response.body();
                notifyObserver(true, "microblog/comment/list/newest", new Object[] {commentId, commentList});
            }

            @Override
            public void onFailure(Call<List<MomentComment>> call, Throwable t, Response<List<MomentComment>> response, int code) {
                notifyObserver(false, "microblog/comment/list/newest", new Object[] {commentId, nullValue});
            }
        });
    }

    /**
     * get latest likes
     */
    public void getNewestLikes(final long likeId) {
        // Unlike the comment variants, likeId is not echoed; observers get only the list or
        // nullValue.
        service.listNewestLikes(likeId, 20).enqueue(new ApiCallback<List<MomentZanInfo>>() {
            public void onSuccess(Call<List<MomentZanInfo>> call, Response<List<MomentZanInfo>> response, int code) {
                List<MomentZanInfo> infos = response.body();
                notifyObserver(true, "microblog/like/list/newest", infos);
            }

            public void onFailure(Call<List<MomentZanInfo>> call, Throwable t, Response<List<MomentZanInfo>> response, int code) {
                notifyObserver(false, "microblog/like/list/newest", nullValue);
            }
        });
    }

    /**
     * get a page of likes of a blog, starting from likeId
     */
    public void getLikes(final long blog_id, final long likeId) {
        // Neither blog_id nor likeId is echoed, so the payload alone does not tell observers of
        // this key which blog a page belongs to.
        service.listLikes(blog_id, likeId, 20).enqueue(new ApiCallback<List<MomentZanInfo>>() {
            public void onSuccess(Call<List<MomentZanInfo>> call, Response<List<MomentZanInfo>> response, int code) {
                List<MomentZanInfo> infos = response.body();
                notifyObserver(true, "microblog/like/list", infos);
            }

            public void onFailure(Call<List<MomentZanInfo>> call, Throwable t, Response<List<MomentZanInfo>> response, int code) {
                notifyObserver(false, "microblog/like/list", nullValue);
            }
        });
    }

    /**
     * 动态列表，每页20条
     *
     * @param departmentId >0 指定部门，为0或-1时分别按 sync_scope 0 或 1 拉取
     */
    public void listBlogs(final long blogId, int departmentId) {
        HashMap<String, String> query = new HashMap<>();
        // Values below -1 add neither dept_id nor sync_scope, leaving only the cursor and page
        // size. Example: -5 sends last_item_id and page_size=20 alone.
        if (departmentId > 0) {
            query.put("dept_id", Integer.toString(departmentId));
        } else if (departmentId == 0) {
            query.put("sync_scope", Integer.toString(0));
        } else if (departmentId == -1) {
            query.put("sync_scope", Integer.toString(1));
        }
        // last_item_id is always sent, including 0, unlike getCommunityList, which omits it for
        // the first page.
        query.put("last_item_id", Long.toString(blogId));
        query.put("page_size", Integer.toString(20));

        service.listBlogs(query).enqueue(new ApiCallback<List<MomentEn>>() {
            @Override
            public void onSuccess(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int code) {
                List<MomentEn> blogs = response.body();
                // A successful reply with a null body is reported as failure, so observers of this
                // key never receive success with a null list.
                if (blogs != null) {
                    notifyObserver(true, "microblog/list", blogs);
                } else {
                    notifyObserver(false, "microblog/list", nullValue);
                }
            }

            @Override
            public void onFailure(Call<List<MomentEn>> call, Throwable t, Response<List<MomentEn>> response, int code) {
                notifyObserver(false, "microblog/list", nullValue);
            }
        });
    }

}
