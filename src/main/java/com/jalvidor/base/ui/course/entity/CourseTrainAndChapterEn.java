/*
 * Holds a training course's chapter tree, its pass-way progress record and a watermark switch.
 * Most methods walk the chapters in order, and each chapter's nodes in order, treating the tree as
 * one flat sequence to find neighbours, positions, read counts and runs of third nodes.
 * calculateReadCount writes into pass_way, and getNextReadNode and getPlayNote read its state, so
 * pass_way must be set before those calls.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训课程及其目录
 */
public class CourseTrainAndChapterEn extends BaseEntity implements Parcelable {

    /**
     * Starts empty so CREATOR can fill it with readList; every traversal below also expects each
     * chapter's node list to be non-null.
     */
    private ArrayList<CourseChapterDataEn> chapters = new ArrayList<>();
    public CourseChallengeEn pass_way = new CourseChallengeEn();
    public boolean watermark_enable;

    /**
     * Reads chapters, pass_way and the watermark byte in the same order writeToParcel writes them;
     * any nonzero byte counts as true.
     */
    public static final Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        public CourseTrainAndChapterEn createFromParcel(Parcel source) {
            CourseTrainAndChapterEn lctn = new CourseTrainAndChapterEn();
            source.readList(lctn.chapters, CourseChapterDataEn.class.getClassLoader());
            lctn.pass_way = source.readParcelable(CourseChallengeEn.class.getClassLoader());
            lctn.watermark_enable = source.readByte() != 0;
            return lctn;
        }

        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.chapters);
        dest.writeParcelable(pass_way, 0);
        dest.writeByte((byte) (this.watermark_enable ? 1 : 0));
    }

    /**
     * Returns false once any node is not STATUS_READ; the break leaves only the inner loop, but
     * the result cannot turn back to true. With no nodes at all it returns true.
     */
    public boolean calculateHasAllRead() {
        boolean has_all_read = true;
        for (int i = 0; i < getChapters().size(); i++) {
            CourseChapterDataEn chapter_data = getChapters().get(i);
            ArrayList<CourseChapterNodeEn> chapter_nodes = chapter_data.getChapter_nodes();
            for (int j = 0; j < chapter_nodes.size(); j++) {
                    CourseChapterNodeEn node_j = chapter_nodes.get(j);
                    if (node_j.getHas_read() != CourseChapterNodeEn.STATUS_READ){
                        has_all_read = false;
                        break;
                    }

            }
        }
        return has_all_read;
    }

    /**
     * Counts STATUS_READ nodes across all chapters and overwrites pass_way's count, so pass_way
     * must not be null. For example, chapters of three and two nodes, four of them read, store 4.
     */
    public void calculateReadCount() {
        int pass_read_count = 0;
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapter_data : chapters) {
            List<CourseChapterNodeEn> chapter_nodes = chapter_data.getChapter_nodes();
            for (CourseChapterNodeEn node : chapter_nodes) {
                if (node.getHas_read() == CourseChapterNodeEn.STATUS_READ){
                    pass_read_count++;
                }
            }
        }
        getPass_way().setChapter_read_count(pass_read_count);
    }

    /**
     * 根据节点id查询章节id
     */
    public long getChapterIdByChapterNodeId(int chapter_node_id) {
        // Returns the id of the first chapter holding a node with that id, parsed with
        // Long.parseLong, which throws if the string is not a decimal number. 0 means no node
        // matched.
        long chapterId = 0;
        List<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn node : nodes) {
                if (node.getChapter_node_id() == chapter_node_id) {
                    chapterId = Long.parseLong(chapterModel.getChapter_id());
                    return chapterId;
                }
            }
        }
        return chapterId;
    }


    public ArrayList<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    /**
     * Looks only at the last chapter: if it has no nodes, the result is null even when earlier
     * chapters have some.
     */
    public CourseChapterNodeEn getFinalNode() {
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        if (chapters.size() > 0) {
            CourseChapterDataEn chapterDataEn = chapters.get(chapters.size() - 1);
            ArrayList<CourseChapterNodeEn> chapter_nodes = chapterDataEn.getChapter_nodes();
            if (chapter_nodes.size()> 0) {
                return chapter_nodes.get(chapter_nodes.size() - 1);
            }
        }
        return null;
    }

    public CourseChapterNodeEn getFirstNode() {
        if (getChapters() == null || getChapters().size() == 0) {
            return null;
        } else if (getChapters().get(0).getChapter_nodes() == null || getChapters().get(0).getChapter_nodes().size() == 0) {
            return null;
        }
        return getChapters().get(0).getChapter_nodes().get(0);
    }

    /**
     * Returns the node just before the given one in flat order, crossing chapter boundaries and
     * matched by equals. With chapters [A, B] and [C], C gives B; the first node or an absent one
     * gives null.
     */
    public CourseChapterNodeEn getLastNode(CourseChapterNodeEn node) {
        CourseChapterNodeEn last = null;
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn nd : nodes) {
                if (nd.equals(node)) {
                    return last;
                } else {
                    last = nd;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first node after the given one in flat order, passing over third nodes when
     * skip_third_node is set. For A, B, C with only B third, A gives C when skipping and B
     * otherwise.
     */
    public CourseChapterNodeEn getNextNode(CourseChapterNodeEn node, boolean skip_third_node) {
        CourseChapterNodeEn next = null;
        boolean needNext = false;
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn nd : nodes) {
                if (needNext) {
                    if (!skip_third_node || !nd.is_third()) {
                        return nd;
                    }
                }
                if (nd.equals(node)) {
                    needNext = true;
                }
            }
        }
        return next;
    }

    /**
     * Chooses where reading continues. With a null node, it returns the first node marked
     * STATUS_UNREAD. Otherwise it finds the node with the same id: if the given node reports
     * isReadEnd, it returns the node after it; otherwise it returns that matched node itself.
     */
    public CourseChapterNodeEn getNextReadNode(CourseChapterNodeEn node) {
        CourseChapterNodeEn next = null;
        boolean needNext = false;
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            CourseChapterDataEn chapterModel = chapters.get(i);
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            int s = nodes.size();
            for (int j = 0; j < s; j++) {
                CourseChapterNodeEn nd = nodes.get(j);
                if (node == null){
                    if (nd.getHas_read() == CourseChapterNodeEn.STATUS_UNREAD){
                        next = nd;
                        break;
                    }else {
                        continue;
                    }
                }else if (!needNext){
                    if (nd.getChapter_node_id() == node.getChapter_node_id()){
                        if (node.isReadEnd()){
                            needNext = true;
                            // continue moves to the next node, where needNext makes control fall
                            // through and pick it. If this was the chapter's last node, the next
                            // chapter's first node is picked instead.
                            continue;
                        }else {
                            next = nd;
                            break;
                        }
                    }else {
                        continue;
                    }
                }
                next = nd;
                break;
            }
            if (next != null){
                break;
            }
        }
        // 已读完状态(8)时从第一个节点开始
        if (next == null || pass_way == null || pass_way.getRead_state() == CourseChallengeEn.READ_STATE_FAIL) {
            if (chapters.size() == 0) {
                return null;
            }
            CourseChapterDataEn firstChapter = chapters.get(0);
            if (firstChapter != null && firstChapter.getChapter_nodes() != null
                    && firstChapter.getChapter_nodes().size() != 0) {
                return firstChapter.getChapter_nodes().get(0);
            }else {
                return null;
            }
        }else {
            return next;
        }
    }

    public CourseChapterNodeEn getNodeById(long id){
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapter_data : chapters) {
            List<CourseChapterNodeEn> chapter_nodes = chapter_data.getChapter_nodes();
            for (CourseChapterNodeEn node : chapter_nodes) {
                if (node.getChapter_node_id() == id) {
                    return node;
                }
            }
        }
        return null;
    }

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    /**
     * 课程进入播放页面以后进入的节点，不受锁控制，跟着未读/最多的当前完成节点走
     */
    public CourseChapterNodeEn getPlayNote(){
        // read_state 0 or 2 starts playback at the first node; any other state resumes at the
        // first unread node, which falls back to the first node when none is unread.
        if (pass_way == null){
            return null;
        }
        int state = pass_way.getRead_state();
        if (state == 0 || state == 2){
            return getFirstNode();
        }else {
            return getNextReadNode(null);
        }
    }

    /**
     * Returns the zero-based flat index across chapters, or -1 if no node equals the argument.
     * With chapters of 3 and 2 nodes, the second node of the second chapter is at 4.
     */
    public int getPosition(CourseChapterNodeEn node) {
        int pos = 0;
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn nd : nodes) {
                if (nd.equals(node)) {
                    return pos;
                } else {
                    pos ++;
                }
            }
        }
        return -1;
    }

    /**
     * Counts the unbroken run of third nodes right after currentNode, stopping at the first normal
     * one. For current, T, T, N, T it returns 2; an absent currentNode gives 0.
     */
    public int getThirdNodeNumberBeforeCanPlay(CourseChapterNodeEn currentNode) {
        int usefulThirdNodeCount = 0;
        boolean needNext = false;
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn nd : nodes) {
                if (needNext) {
                    if (nd.is_third()) {
                        usefulThirdNodeCount += 1;
                    }else {
                        return usefulThirdNodeCount;
                    }
                }
                if (nd.equals(currentNode)) {
                    needNext = true;
                }
            }
        }
        return usefulThirdNodeCount;
    }

    /**
     * 是否含有混合软件的节点
     */
    public boolean hasThirdNode(){
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn nd : nodes) {
                if (nd.is_third()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否所有的节点都是混合软件
     */
    public boolean isAllThirdNode(){
        // Returns true for a course with no nodes at all, since no node can fail the check.
        ArrayList<CourseChapterDataEn> chapters = getChapters();
        for (CourseChapterDataEn chapterModel : chapters) {
            List<CourseChapterNodeEn> nodes = chapterModel.getChapter_nodes();
            for (CourseChapterNodeEn nd : nodes) {
                if (!nd.is_third()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setChapters(ArrayList<CourseChapterDataEn> chapters) {
        this.chapters = chapters;
    }

    public void setPass_way(CourseChallengeEn pass_way) {
        this.pass_way = pass_way;
    }


}
