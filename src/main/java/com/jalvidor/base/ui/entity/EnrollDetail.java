/*
 * The parsed form of one enrolment, split into nested parts: base info, headcounts, survey text,
 * entry conditions and form fields. The outer fields are public, while the nested classes keep
 * private fields with getters only, so code outside can read them but not set them. Any part or
 * list the reply leaves out stays null, and numbers stay zero, so callers check before using them.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.util.List;

/**
 * An enrolment of the enrolment centre (enroll-data/detail).
 */
public class EnrollDetail extends BaseEntity {
    /**
     * The id is a String here, while the nested ids are long.
     */
    public String id;
    public String coverUrl;
    /**
     * Read through isIsPassCheck, which follows the field's name.
     */
    public boolean isPassCheck;
    public BaseInfoVo baseInfoVo;
    public PersonnelSurveyVo personnelSurveyVo;
    public SurveyVo surveyVo;
    public PrivateDemandVo privateDemandVo;
    public List<EnrollParam> enrollParamsVos;

    public boolean isIsPassCheck() {
        return isPassCheck;
    }

    /** A field of the enrolment form: type 0 text input, 1 choice among its options. */
    public static class EnrollParam extends BaseEntity {
        private long id;
        private String name;
        private int type;
        /**
         * The options of a choice field. A field with no options in the reply keeps null.
         */
        private List<EnrollParamOption> enrollParamOptionsVos;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<EnrollParamOption> getEnrollParamOptionsVos() {
            return enrollParamOptionsVos;
        }

        /** One option of a choice field. */
        public static class EnrollParamOption extends BaseEntity {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }

    /** The enrolment itself and the user's state in it (-2 not enrolled, 0 waiting for review, 1 not passed, 2 passed). */
    public static class BaseInfoVo extends BaseEntity {
        private String enrollName;
        private String source;
        /**
         * stopTime is kept as text as the reply gives it; it is not parsed into a date.
         */
        private String stopTime;
        private String userName;
        /**
         * Zero is one of the listed states, so a missing value cannot be told apart from "waiting
         * for review".
         */
        private int userStatus;

        public String getEnrollName() {
            return enrollName;
        }

        public String getSource() {
            return source;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserStatus() {
            return userStatus;
        }
    }

    /** How many may enrol, have enrolled and were approved. */
    public static class PersonnelSurveyVo extends BaseEntity {
        /**
         * userMax, enrollCount and auditorsCount are plain counts, each zero when absent.
         */
        private int userMax;
        private int enrollCount;
        private int auditorsCount;

        public int getUserMax() {
            return userMax;
        }

        public int getEnrollCount() {
            return enrollCount;
        }

        public int getAuditorsCount() {
            return auditorsCount;
        }
    }

    /** Title, description and the time left to enrol. */
    public static class SurveyVo extends BaseEntity {
        private String title;
        private String description;
        /**
         * The time left comes as three separate counts, days, hours and minutes, that are read
         * together and not summed here.
         */
        private int days;
        private int hours;
        private int minutes;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getDays() {
            return days;
        }

        public int getHours() {
            return hours;
        }

        public int getMinutes() {
            return minutes;
        }
    }

    /** The conditions to enrol: credit, departments, single staff, and courses, exams and certificates to pass. */
    public static class PrivateDemandVo extends BaseEntity {
        /**
         * needSingleStatus and needSingle come as separate fields with these names, and each is
         * returned unchanged by its getter.
         */
        private boolean needSingleStatus;
        private int needSingle;
        private int userDeptMax;
        /**
         * hashUserDept and userDeptMax are returned as stored; nothing here compares them.
         */
        private int hashUserDept;
        /**
         * A double, so fractional credit is kept as it is.
         */
        private double needCredit;
        private boolean matchingCredit;
        /**
         * Each precondition flag is kept apart from the lists below, which may still be null when
         * a flag is set.
         */
        private boolean preconditionCredit;
        private boolean preconditionCourse;
        private boolean preconditionExam;
        private boolean preconditionCertificate;
        private List<Demand> courses;
        private List<Demand> examinations;
        private List<Demand> certificates;

        /**
         * The getter starts with "get" although the field is a boolean.
         */
        public boolean getNeedSingleStatus() {
            return needSingleStatus;
        }

        public int getNeedSingle() {
            return needSingle;
        }

        public int getUserDeptMax() {
            return userDeptMax;
        }

        public int getHashUserDept() {
            return hashUserDept;
        }

        public double getNeedCredit() {
            return needCredit;
        }

        public boolean isMatchingCredit() {
            return matchingCredit;
        }

        public boolean isPreconditionCredit() {
            return preconditionCredit;
        }

        public boolean isPreconditionCourse() {
            return preconditionCourse;
        }

        public boolean isPreconditionExam() {
            return preconditionExam;
        }

        public boolean isPreconditionCertificate() {
            return preconditionCertificate;
        }

        /**
         * The three getters return the stored lists themselves, so changing one changes this
         * object.
         */
        public List<Demand> getCourses() {
            return courses;
        }

        public List<Demand> getExaminations() {
            return examinations;
        }

        public List<Demand> getCertificates() {
            return certificates;
        }
    }

    /** A course, exam or certificate the user must have passed. */
    public static class Demand extends BaseEntity {
        private String name;
        private boolean pass;
        /**
         * planId, courseId, quizId and solutionId are separate ids, each zero when the reply
         * leaves it out.
         */
        private long planId;
        private long courseId;
        private long quizId;
        private long solutionId;

        public String getName() {
            return name;
        }

        /**
         * pass is false unless the reply sets it.
         */
        public boolean isPass() {
            return pass;
        }

        public long getPlanId() {
            return planId;
        }

        public long getCourseId() {
            return courseId;
        }

        public long getQuizId() {
            return quizId;
        }

        public long getSolutionId() {
            return solutionId;
        }
    }

    /**
     * The outer getters return the public fields unchanged, so reading a field directly gives the
     * same value.
     */
    public String getId() {
        return id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public BaseInfoVo getBaseInfoVo() {
        return baseInfoVo;
    }

    public PersonnelSurveyVo getPersonnelSurveyVo() {
        return personnelSurveyVo;
    }

    public SurveyVo getSurveyVo() {
        return surveyVo;
    }

    public PrivateDemandVo getPrivateDemandVo() {
        return privateDemandVo;
    }

    public List<EnrollParam> getEnrollParamsVos() {
        return enrollParamsVos;
    }
}
