/*
 * Holds a training's id, name, picture, description, start time, credit, contacts, rating, and
 * evaluation and signing statuses. The lecturer, the signing window and the attachment list are
 * nested objects. The nested types keep private fields with getters only, so nothing in this code
 * sets them. Every getter returns its field unchanged, so an absent lecturer, signing or file list
 * comes back null.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.util.List;

/**
 * An offline training course (training_class/detail): lecturer, sign-in and attachments.
 */
public class TrainingCourse extends BaseEntity {
    public int id;
    public String name;
    public String pictureUrl;
    public String description;
    public String start_time;
    public double credit;
    public String trainingLeader;
    public String trainingPhone;
    /**
     * star_level is a float and credit a double, so display code must choose its own rounding.
     */
    public float star_level;
    public int evaluation_num;
    public int evaluation_state;
    /**
     * signingStatus and signingTimeStatus are separate integers; this class never interprets their
     * values.
     */
    public int signingStatus;
    public int signingTimeStatus;
    public LecturerInfo lecturerInfo;
    public Signing signing;
    public List<CourseFile> files;

    /** An attachment of the training. */
    public static class CourseFile extends BaseEntity {
        private String fileName;
        private String fileType;
        private String fileUrl;

        public String getFileName() {
            return fileName;
        }

        public String getFileType() {
            return fileType;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }

    /** The lecturer of the training. */
    public static class LecturerInfo extends BaseEntity {
        private String lecturerName;

        public String getLecturerName() {
            return lecturerName;
        }
    }

    /** Where and when the sign-in is open. */
    public static class Signing extends BaseEntity {
        /**
         * trainingAddress and address are two distinct fields with separate getters, so a caller
         * must pick which one to show.
         */
        private String trainingAddress;
        private String address;
        /**
         * The start and end of the signing window are strings, not parsed dates.
         */
        private String startTime;
        private String endTime;

        public String getTrainingAddress() {
            return trainingAddress;
        }

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Keeps the snake_case name of its field, unlike the camelCase times in Signing.
     */
    public String getStart_time() {
        return start_time;
    }

    public double getCredit() {
        return credit;
    }

    public String getTrainingLeader() {
        return trainingLeader;
    }

    public String getTrainingPhone() {
        return trainingPhone;
    }

    public float getStar_level() {
        return star_level;
    }

    public int getEvaluation_num() {
        return evaluation_num;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public int getSigningStatus() {
        return signingStatus;
    }

    public int getSigningTimeStatus() {
        return signingTimeStatus;
    }

    public LecturerInfo getLecturerInfo() {
        return lecturerInfo;
    }

    public Signing getSigning() {
        return signing;
    }

    public List<CourseFile> getFiles() {
        return files;
    }
}
