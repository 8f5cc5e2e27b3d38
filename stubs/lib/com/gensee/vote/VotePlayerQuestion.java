// Stand-in for the Gensee SDK's VotePlayerQuestion: one question of a vote ("single", "multi" or "text").
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VotePlayerQuestion {
    private String m_strText;
    private String m_strType;
    private String m_strAnwser;
    private int total;
    private final List<VotePlayerAnswer> m_answers = new ArrayList<>();

    public String getM_strText() {
        return m_strText;
    }

    public String getM_strType() {
        return m_strType;
    }

    public String getM_strAnwser() {
        return m_strAnwser;
    }

    public void setM_strAnwser(String answer) {
        m_strAnwser = answer;
    }

    public int getTotal() {
        return total;
    }

    public List<VotePlayerAnswer> getM_answers() {
        return m_answers;
    }

    /** Whether the user has chosen an answer or written one. */
    boolean isAnswered() {
        if ("text".equals(m_strType)) return m_strAnwser != null && !m_strAnwser.trim().isEmpty();
        for (VotePlayerAnswer a : m_answers) {
            if (a.isM_bChoose()) return true;
        }
        return false;
    }
}
