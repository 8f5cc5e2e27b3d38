/*
 * Carries a course node's exercise data: a package name and URL, read time, a submit flag, whether
 * answering is in progress, and practice pages that each pin an examination paper to a playback
 * point. isBreakTime is the lookup used during playback: given a position, it returns the matching
 * paper as JSON so the caller can pause for it.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.lib.log.FLog;
import com.google.gson.Gson;

import com.jalvidor.base.common.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseExerciseEn extends BaseEntity {
    public static final String PRACTICE_PAPES_NAME = "practice_pages";
    public static final String EXAMINATION_PAPER_NAME = "examination_paper";
    public Boolean isPlayExercise = Boolean.FALSE;//用来判断现在是不是在答题

    public boolean pass_state_submit;//练习，答题，当前这个是否提交过
    public boolean is_third=false;
    public String node_zip_name;
    public String node_url;
    public int already_read_time;
    public ArrayList<PracticePageEn> practice_pages;

    public class PracticePageEn extends BaseEntity implements Serializable {
        public int id;
        public int exercise_point;
        public ExaminationPaperEn examination_paper;
    }

    public class ExaminationPaperEn extends BaseEntity implements Serializable {
        public long id;
        public String name;
        public String description;
        public String begin_time;
        public long duration;
        public String pass_type;
        public int pass_line;
        public int total_score;
        public int exercise_count;
        public ArrayList exercise_list;
    }
    /**
     * Divides the millisecond position down to whole seconds (12345 becomes 12) and returns the
     * paper of the first page whose exercise_point equals it exactly. An empty string means no
     * break, including when practice_pages is null.
     */
    public String isBreakTime(int currentTime){
        currentTime/=1000;
        FLog.d("ExerciseDataEn","isBreakTime "+currentTime);
        if (practice_pages != null) {
            for (CourseExerciseEn.PracticePageEn practice_page : practice_pages) {
                if (practice_page.exercise_point == currentTime) {
                    return new Gson().toJson(practice_page.examination_paper);
                }
            }
        }
        return "";

    }

    public Boolean getIsPlayExercise() {
        return isPlayExercise;
    }

    public void setIsPlayExercise(Boolean playExercise) {
        isPlayExercise = playExercise;
    }
}
