// Stand-in for the Gensee SDK's VotePlayerGroup: a vote, its questions and its state.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VotePlayerGroup {
    private String m_strId;
    private String m_strText;
    private String type;
    private int total;
    private boolean m_bDeadline;
    private boolean m_bForce;
    private boolean m_bPublishResult;
    private boolean m_bSubmited;
    private final List<VotePlayerQuestion> m_questions = new ArrayList<>();
    private List<String> m_users = new ArrayList<>();

    public String getM_strId() {
        return m_strId;
    }

    public String getM_strText() {
        return m_strText;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public boolean isM_bDeadline() {
        return m_bDeadline;
    }

    public boolean isM_bForce() {
        return m_bForce;
    }

    public boolean isM_bPublishResult() {
        return m_bPublishResult;
    }

    public boolean isVoteSubmmit() {
        return m_bSubmited;
    }

    public void setM_bSubmited(boolean submitted) {
        m_bSubmited = submitted;
    }

    public List<VotePlayerQuestion> getM_questions() {
        return m_questions;
    }

    public List<String> getM_users() {
        return m_users;
    }

    public void setArrayUsers(List<String> users) {
        m_users = users;
    }

    /** Whether at least one question is answered. */
    public boolean haveAnswer() {
        for (VotePlayerQuestion q : m_questions) {
            if (q.isAnswered()) return true;
        }
        return false;
    }

    /** Whether every question is answered. */
    public boolean haveAllAnswer() {
        for (VotePlayerQuestion q : m_questions) {
            if (!q.isAnswered()) return false;
        }
        return true;
    }
}
