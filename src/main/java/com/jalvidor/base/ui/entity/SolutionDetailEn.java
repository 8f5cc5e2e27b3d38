/*
 * Holds a learning project's details, its flags, its active plan and the plan it was completed in,
 * its labels and its ordered list of content nodes, behind plain getters and setters. Each node is
 * a SolutionNodeEn whose node_type uses the ITEM_TYPE constants and whose status codes back
 * isSuccess and isFail. Neither class here implements Parcelable itself; the outer class extends
 * ValidEn.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.course.entity.CourseLabelEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情
 */
public class SolutionDetailEn extends ValidEn {
    // 项目名称
    private String name;
    // 是否为选修项目
    private boolean is_elective;
    // 是否排序
    private boolean is_order;
    // 是否安排学习计划
    private boolean is_arranged;
    // 学习计划
    private Plan plan;
    // 完成时所在的计划
    private Plan completed_in_plan;
    // 封面URL
    private String thumbnail_url;
    // 项目信息
    private String info;
    // 标签集合
    private ArrayList<CourseLabelEn> labels;
    // 项目ID
    private long id;
    // 是否更新完成状态
    private boolean need_update_complete_status;
    // 项目资料信息集合
    private List<SolutionNodeEn> nodes;

    /**
     * 项目条目类型，分为课程、调研、考试
     */
    public static final int ITEM_TYPE_COURSE = 10;
    /**
     * These values are the ones SolutionNodeEn.node_type holds, so getNode_type() can be compared
     * with them directly; for example, 8 equals ITEM_TYPE_EXAM.
     */
    public static final int ITEM_TYPE_SURVEY = 9;
    public static final int ITEM_TYPE_EXAM = 8;

    /**
     * Separate from getPlan; both return null until set, since neither getter creates a Plan on
     * demand.
     */
    public Plan getCompleted_in_plan() {
        return completed_in_plan;
    }

    public long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setNodes is called.
     */
    public List<SolutionNodeEn> getNodes() {
        return nodes;
    }

    public Plan getPlan() {
        return plan;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public boolean isNeed_update_complete_status() {
        return need_update_complete_status;
    }

    public boolean is_arranged() {
        return is_arranged;
    }

    public boolean is_elective() {
        return is_elective;
    }

    public boolean is_order() {
        return is_order;
    }

    public void setCompleted_in_plan(Plan completed_in_plan) {
        this.completed_in_plan = completed_in_plan;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIs_arranged(boolean is_arranged) {
        this.is_arranged = is_arranged;
    }

    public void setIs_elective(boolean is_elective) {
        this.is_elective = is_elective;
    }

    public void setIs_order(boolean is_order) {
        this.is_order = is_order;
    }

    public void setLabels(ArrayList<CourseLabelEn> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeed_update_complete_status(boolean need_update_complete_status) {
        this.need_update_complete_status = need_update_complete_status;
    }

    public void setNodes(List<SolutionNodeEn> nodes) {
        this.nodes = nodes;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    /**
     * One content node of a project; the status code and node_type are plain ints that the setters
     * do not validate.
     */
    public static class SolutionNodeEn extends com.jalvidor.base.common.entity.BaseEntity {
        // 资料ID
        private long id;
        // 节点ID
        private long node_id;
        // 状态: 7-完成 8-失败
        private int status;
        // 资料名称
        private String node_name;
        // 资料的封面URl
        private String node_cover_url;
        // 考试是否未批阅
        private boolean exam_unchecked;
        // 10 课程 9 调研 8 考试
        private int node_type;
        // 学习次数
        private int study_count;

        /**
         * id is the material id and node_id the node's own id; they are separate longs and both
         * default to 0.
         */
        public long getId() {
            return id;
        }

        public String getNode_cover_url() {
            return node_cover_url;
        }

        public long getNode_id() {
            return node_id;
        }

        public String getNode_name() {
            return node_name;
        }

        public int getNode_type() {
            return node_type;
        }

        public int getStatus() {
            return status;
        }

        public int getStudy_count() {
            return study_count;
        }

        /**
         * exam_unchecked is independent of status, so a node can report it alongside any status
         * code.
         */
        public boolean isExam_unchecked() {
            return exam_unchecked;
        }

        /**
         * True only for status 8; with status 7 it is false, and for the default 0 or any other
         * code both isFail and isSuccess are false.
         */
        public boolean isFail() {
            return status == 8;
        }

        /**
         * True only for status 7; for example, setStatus(7) makes isSuccess true and isFail false.
         */
        public boolean isSuccess() {
            return status == 7;
        }

        public void setExam_unchecked(boolean exam_unchecked) {
            this.exam_unchecked = exam_unchecked;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNode_cover_url(String node_cover_url) {
            this.node_cover_url = node_cover_url;
        }

        public void setNode_id(long node_id) {
            this.node_id = node_id;
        }

        public void setNode_name(String node_name) {
            this.node_name = node_name;
        }

        public void setNode_type(int node_type) {
            this.node_type = node_type;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudy_count(int study_count) {
            this.study_count = study_count;
        }
    }
}
