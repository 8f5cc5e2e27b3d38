/*
 * Routes manager 6 events to one overridable hook per action string. onResponse wraps a non-array
 * payload in a one-element array, so plain values are read from args by position, while
 * ApiResponse payloads are passed on whole. Each cast mirrors what the matching DownloadManager
 * fire method sends. Action strings with no case fall to default and are dropped. Every hook is a
 * no-op, so a subclass reacts only to the hooks it overrides.
 */
package app.remote;


import app.helper.ContextAction;
import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.SearchKeywordEn;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.lib.core.BusinessObserver;

import java.io.File;
import java.util.List;

/**
 * Observer of the local events DownloadManager (manager 6) posts: file downloads, course packages,
 * web bridge replies, scan and decode results, search history and study progress. Each event goes
 * to the hook of its name; subclasses override the hooks they need.
 */
public abstract class EventObserver implements BusinessObserver {

    /**
     * Asks for delivery from manager 6 alone.
     */
    @Override
    public int[] deliveryByManager() {
        return new int[] {6};
    }

    /**
     * The generic casts are unchecked: a payload with the wrong element type passes here and fails
     * later where the hook uses it. A wrong outer type, such as an Integer where a Long is
     * expected, throws ClassCastException here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(boolean success, String action, Object obj) {
        // A single String id becomes args[0]; an Object[] from the sender is used as is.
        Object[] args = obj instanceof Object[] ? (Object[]) obj : new Object[] {obj};
        switch (action) {
            case DownloadManager.FILE_DOWNLOAD_PROGRESS:
                onFileDownloadProgress((String) args[0], (Long) args[1], (Long) args[2]);
                break;
            case DownloadManager.FILE_DOWNLOAD_SUCCESS:
                onFileDownloadSuccess((String) args[0]);
                break;
            case DownloadManager.FILE_DOWNLOAD_FAIL:
                onFileDownloadFail((String) args[0], (Integer) args[1]);
                break;
            case DownloadManager.FILE_DOWNLOAD_CANCEL:
                onFileDownloadCancel((String) args[0]);
                break;
            case DownloadManager.COURSE_ZIP_PROGRESS:
                onCourseZipDownloadProgress((String) args[0], (Long) args[1]);
                break;
            case DownloadManager.COURSE_ZIP_SUCCESS:
                onCourseZipDownloadSuccess((String) args[0]);
                break;
            case DownloadManager.COURSE_ZIP_FAIL:
                onCourseZipDownloadFail((String) args[0], (Integer) args[1]);
                break;
            case DownloadManager.COURSE_ZIP_DELETE:
                onCourseZipDownloadDelete((ApiResponse) obj);
                break;
            case DownloadManager.WEB_COMMON_RESPONSE:
                // This is the only hook that receives the success flag; the other hooks learn of a
                // failure from their payload, such as null data or a status code.
                onWebCommonResponse(success, (String) args[0], (String) args[1]);
                break;
            case DownloadManager.SCAN_RESULT:
                onScanResult((ApiResponse<ContextAction>) obj);
                break;
            case DownloadManager.DECODE_PICTURE:
                onDecodePicture((ApiResponse<String>) obj);
                break;
            case DownloadManager.PHONE_IMAGES:
                onPhoneImages((ApiResponse<List<PhotoEn>>) obj);
                break;
            case DownloadManager.CACHE_CLEAR:
                onCacheClear((ApiResponse) obj);
                break;
            case DownloadManager.COURSE_SEARCH_DATA:
                onCourseSearchData((ApiResponse<List<SearchKeywordEn>>) obj);
                break;
            case DownloadManager.TOPIC_SEARCH_DATA:
                onCourseSearchDataInTopicList((ApiResponse<List<SearchKeywordEn>>) obj);
                break;
            case DownloadManager.NOTICE_SEARCH_DATA:
                onNoticeSearchData((ApiResponse<List<SearchKeywordEn>>) obj);
                break;
            case DownloadManager.COURSE_FINISH:
                onCourseFinish((ApiResponse) obj);
                break;
            case DownloadManager.PRACTICE_COURSE_FINISH:
                onPracticeCourseFinish((ApiResponse<PracticeResultData>) obj);
                break;
            case DownloadManager.EXAM_FINISH:
                onExamFinish((ApiResponse) obj);
                break;
            case DownloadManager.EXAM_SUBMIT:
                onExamSubmit((ApiResponse) obj);
                break;
            case DownloadManager.TRAIN_PARTICIPANT_NUM:
                onTrainParticipantNum((String) args[0], (Integer) args[1]);
                break;
            case DownloadManager.ENCODE_PDF:
                onEncodePdf((ApiResponse<File>) obj);
                break;
            case DownloadManager.DECODE_PDF:
                onDecodePdf((ApiResponse<File>) obj);
                break;
            case DownloadManager.ENCODE_MP3:
                onEncodeMp3((ApiResponse<File>) obj);
                break;
            case DownloadManager.DECODE_MP3:
                onDecodeMp3((ApiResponse<File>) obj);
                break;
            default:
                break;
        }
    }

    public void onFileDownloadProgress(String uri, long downloaded, long total) {}

    public void onFileDownloadSuccess(String uri) {}

    public void onFileDownloadFail(String uri, int reason) {}

    public void onFileDownloadCancel(String uri) {}

    public void onCourseZipDownloadProgress(String courseId, long downloaded) {}

    public void onCourseZipDownloadSuccess(String courseId) {}

    /**
     * errorCode is the value given to fireCourseZipDownloadFail; the event is posted with success
     * false.
     */
    public void onCourseZipDownloadFail(String courseId, int errorCode) {}

    /**
     * extras hold planId, solutionId and courseId as strings.
     */
    public void onCourseZipDownloadDelete(ApiResponse response) {}

    public void onWebCommonResponse(boolean success, String id, String js) {}

    /**
     * data is the parsed action, or null when the scanned message could not be parsed.
     */
    public void onScanResult(ApiResponse<ContextAction> response) {}

    /**
     * data is the decoded text, or null when the file held no readable code or could not be read.
     */
    public void onDecodePicture(ApiResponse<String> response) {}

    /**
     * data lists folders in order of their newest image, with each folder's paths newest first.
     */
    public void onPhoneImages(ApiResponse<List<PhotoEn>> response) {}

    public void onCacheClear(ApiResponse response) {}

    /**
     * data is never null for any of the three search hooks; an empty list means no history was
     * saved.
     */
    public void onCourseSearchData(ApiResponse<List<SearchKeywordEn>> response) {}

    public void onCourseSearchDataInTopicList(ApiResponse<List<SearchKeywordEn>> response) {}

    public void onNoticeSearchData(ApiResponse<List<SearchKeywordEn>> response) {}

    /**
     * extras hold planId, solutionId and courseId as longs.
     */
    public void onCourseFinish(ApiResponse response) {}

    public void onPracticeCourseFinish(ApiResponse<PracticeResultData> response) {}

    /**
     * extras hold planId, solutionId and examId as strings, the same as for onExamSubmit.
     */
    public void onExamFinish(ApiResponse response) {}

    public void onExamSubmit(ApiResponse response) {}

    public void onTrainParticipantNum(String planId, int num) {}

    /**
     * data is the file and status is the code DownloadManager.protect returned; success covers
     * both 1 and 2, and only status tells them apart here.
     */
    public void onEncodePdf(ApiResponse<File> response) {}

    public void onDecodePdf(ApiResponse<File> response) {}

    public void onEncodeMp3(ApiResponse<File> response) {}

    public void onDecodeMp3(ApiResponse<File> response) {}
}
