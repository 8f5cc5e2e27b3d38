/*
 * Groups search results by category, one private field per category: questions, study
 * arrangements, answers, topic groups, microblogs, electives, users and knowledge. Each field has
 * a plain getter and setter and is null until set, so a caller must check every category it reads.
 * SearchHitsEn hands this object out through getData.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class SearchResultEn extends BaseEntity {
    private ProblemPagedResult question;
    private ItemListResponse studyArrange;
    private ProblemAndAnswerEntity answer;
    private TopicListResponse topicGroup;
    private MomentListEntity microblog;
    private ItemListResponse elective;
    private PlanListResponse user;
    private UserPagedResult knowledge;

    /**
     * Explicit no-argument constructor that leaves all eight categories null.
     */
    public SearchResultEn () {}

    public ProblemAndAnswerEntity getAnswer() {
        return answer;
    }

    public ItemListResponse getElective() {
        return elective;
    }

    public UserPagedResult getKnowledge() {
        return knowledge;
    }

    public MomentListEntity getMicroblog() {
        return microblog;
    }

    public ProblemPagedResult getQuestion() {
        return question;
    }

    public ItemListResponse getStudyArrange() {
        return studyArrange;
    }

    public TopicListResponse getTopicGroup() {
        return topicGroup;
    }

    public PlanListResponse getUser() {
        return user;
    }

    public void setAnswer(ProblemAndAnswerEntity answer) {
        this.answer = answer;
    }

    public void setElective(ItemListResponse elective) {
        this.elective = elective;
    }

    public void setKnowledge(UserPagedResult knowledge) {
        this.knowledge = knowledge;
    }

    public void setMicroblog(MomentListEntity microblog) {
        this.microblog = microblog;
    }

    public void setQuestion(ProblemPagedResult question) {
        this.question = question;
    }

    public void setStudyArrange(ItemListResponse studyArrange) {
        this.studyArrange = studyArrange;
    }

    public void setTopicGroup(TopicListResponse topicGroup) {
        this.topicGroup = topicGroup;
    }

    public void setUser(PlanListResponse user) {
        this.user = user;
    }
}
