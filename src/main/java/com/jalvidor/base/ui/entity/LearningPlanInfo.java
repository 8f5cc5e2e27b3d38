/*
 * Models a learning plan as a three-level tree: the plan holds a list of LearningPhase, and each
 * phase holds a list of LearningTask. Each level is a plain bean with private fields and getter
 * and setter pairs, and nothing is computed. Lists are stored and returned by reference, so
 * walking plan, then phases, then tasks returns whatever the setters last stored. Plan fields
 * carry names, dates, picture, gold, experience and rank text; phases add order, lock state,
 * course counts and reminder times; tasks add ids, names, type, flags and a pointX and pointY
 * pair.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class LearningPlanInfo extends BaseEntity {

    private String super_plan_name;
    private String super_plan_description;
    private String picture_url;
    /**
     * Start and end dates are strings, so comparing or doing arithmetic with them requires the
     * caller to parse them first.
     */
    private String start_date;
    private String end_date;

    /**
     * topic_id is an int, while category_code and valid_days are strings.
     */
    private int topic_id;
    private String category_code;


    /**
     * valid_days is held as text, so arithmetic on it needs a parse first.
     */
    private String valid_days;

    private String user_first_exist;
    private String user_photo_first;
    /**
     * gold and experience are ints that read 0 when never set.
     */
    private int gold;
    private int experience;
    private String user_rank_info;

    /**
     * Phases of this plan; the field is null until set, and nothing in this class sorts the list
     * by phase_order.
     */
    private List<LearningPhase> items;
    /**
     * revoked, hasValue and has_reminder are independent flags, each false until set.
     */
    private boolean revoked;
    private boolean hasValue;
    private boolean has_reminder;
    private String title;

    /**
     * Boolean getters use the is prefix, so has_reminder is read through isHas_reminder.
     */
    public boolean isHas_reminder() {
        return has_reminder;
    }

    public void setHas_reminder(boolean has_reminder) {
        this.has_reminder = has_reminder;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_rank_info() {
        return user_rank_info;
    }

    public void setUser_rank_info(String user_rank_info) {
        this.user_rank_info = user_rank_info;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public String getValid_days() {
        return valid_days;
    }

    public void setValid_days(String valid_days) {
        this.valid_days = valid_days;
    }

    public String getUser_first_exist() {
        return user_first_exist;
    }

    public void setUser_first_exist(String user_first_exist) {
        this.user_first_exist = user_first_exist;
    }

    public String getUser_photo_first() {
        return user_photo_first;
    }

    public void setUser_photo_first(String user_photo_first) {
        this.user_photo_first = user_photo_first;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getSuper_plan_name() {
        return super_plan_name;
    }

    public void setSuper_plan_name(String super_plan_name) {
        this.super_plan_name = super_plan_name;
    }

    public String getSuper_plan_description() {
        return super_plan_description;
    }

    public void setSuper_plan_description(String super_plan_description) {
        this.super_plan_description = super_plan_description;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Returns the stored list itself, so adding or removing phases through it changes this plan.
     */
    public List<LearningPhase> getItems() {
        return items;
    }

    public void setItems(List<LearningPhase> items) {
        this.items = items;
    }


    /**
     * Middle level of the tree: one phase that holds its own list of tasks.
     */
    public static class LearningPhase extends BaseEntity {

        private int id;
        private String name;
        /**
         * An int order value stored as given; ordering phases by it is left to the caller.
         */
        private int phase_order;
        private String state;
        private String complete_way;
        /**
         * Lock flag of the phase; each LearningTask has its own has_lock, and this class does not
         * link the two.
         */
        private boolean has_lock;
        /**
         * Both counts are stored as given, and nothing checks that course_finished_num stays at or
         * below course_total_num. For a progress ratio, cast before dividing, because in int
         * arithmetic 3 / 4 is 0, and handle a total of 0.
         */
        private int course_total_num;
        private int course_finished_num;

        /**
         * reminder_time and show_reminder_time are separate strings, so setting one does not
         * change the other.
         */
        private String reminder_time;
        /**
         * valid_click is a boolean and valid_status is a string, and the two are stored
         * independently.
         */
        private boolean valid_click;
        private String valid_status;
        private String show_reminder_time;
        private List<LearningTask> items;

        /**
         * The skill matrix id is a string, unlike the int phase id.
         */
        private String skill_matrix_id;
        private String skill_matrix_name;

        public String getSkill_matrix_id() {
            return skill_matrix_id;
        }

        public void setSkill_matrix_id(String skill_matrix_id) {
            this.skill_matrix_id = skill_matrix_id;
        }

        public String getSkill_matrix_name() {
            return skill_matrix_name;
        }

        public void setSkill_matrix_name(String skill_matrix_name) {
            this.skill_matrix_name = skill_matrix_name;
        }

        public boolean isValid_click() {
            return valid_click;
        }

        public void setValid_click(boolean valid_click) {
            this.valid_click = valid_click;
        }

        public String getShow_reminder_time() {
            return show_reminder_time;
        }

        public void setShow_reminder_time(String show_reminder_time) {
            this.show_reminder_time = show_reminder_time;
        }

        public String getReminder_time() {
            return reminder_time;
        }

        public void setReminder_time(String reminder_time) {
            this.reminder_time = reminder_time;
        }

        public String getValid_status() {
            return valid_status;
        }

        public void setValid_status(String valid_status) {
            this.valid_status = valid_status;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPhase_order() {
            return phase_order;
        }

        public void setPhase_order(int phase_order) {
            this.phase_order = phase_order;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getComplete_way() {
            return complete_way;
        }

        public void setComplete_way(String complete_way) {
            this.complete_way = complete_way;
        }

        public boolean isHas_lock() {
            return has_lock;
        }

        public void setHas_lock(boolean has_lock) {
            this.has_lock = has_lock;
        }

        public int getCourse_total_num() {
            return course_total_num;
        }

        public void setCourse_total_num(int course_total_num) {
            this.course_total_num = course_total_num;
        }

        public int getCourse_finished_num() {
            return course_finished_num;
        }

        public void setCourse_finished_num(int course_finished_num) {
            this.course_finished_num = course_finished_num;
        }

        /**
         * Returns the stored task list itself, so changes made through it alter this phase.
         */
        public List<LearningTask> getItems() {
            return items;
        }

        public void setItems(List<LearningTask> items) {
            this.items = items;
        }

        /**
         * Leaf level of the tree: one task within a phase.
         */
        public static class LearningTask extends BaseEntity {

            private int task_id;
            private String img_url;
            private String pass_status;
            /**
             * pointX and pointY are an int pair stored as given, both 0 when unset.
             */
            private int pointX;
            private int pointY;
            private String task_type;
            private String task_name;
            private boolean has_lock;
            /**
             * is_finished, is_pass and is_current are stored independently of each other and of
             * the pass_status string, so each must be set separately.
             */
            private boolean is_finished;
            private boolean is_pass;
            private boolean is_current;

            public String getPass_status() {
                return pass_status;
            }

            public void setPass_status(String pass_status) {
                this.pass_status = pass_status;
            }

            /**
             * Getter names start with isIs_ because the field names already begin with is_.
             */
            public boolean isIs_finished() {
                return is_finished;
            }

            public void setIs_finished(boolean is_finished) {
                this.is_finished = is_finished;
            }

            public boolean isIs_current() {
                return is_current;
            }

            public void setIs_current(boolean is_current) {
                this.is_current = is_current;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public boolean isHas_lock() {
                return has_lock;
            }

            public void setHas_lock(boolean has_lock) {
                this.has_lock = has_lock;
            }

            public String getTask_type() {
                return task_type;
            }

            public void setTask_type(String task_type) {
                this.task_type = task_type;
            }

            public int getTask_id() {
                return task_id;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public boolean isIs_pass() {
                return is_pass;
            }

            public void setIs_pass(boolean is_pass) {
                this.is_pass = is_pass;
            }

            public int getPointX() {
                return pointX;
            }

            public void setPointX(int pointX) {
                this.pointX = pointX;
            }

            public int getPointY() {
                return pointY;
            }

            public void setPointY(int pointY) {
                this.pointY = pointY;
            }
        }
    }
}
