// Stand-in for the Gensee SDK's VotePlayerAnswer: one choice of a vote question.
package com.gensee.vote;

public class VotePlayerAnswer {
    private String m_strId;
    private String m_strText;
    private int total;
    private boolean m_bChoose;
    private boolean m_bCorrect;

    public String getM_strId() {
        return m_strId;
    }

    public String getM_strText() {
        return m_strText;
    }

    public int getTotal() {
        return total;
    }

    public boolean isM_bChoose() {
        return m_bChoose;
    }

    public void setM_bChoose(boolean choose) {
        m_bChoose = choose;
    }

    public boolean isM_bCorrect() {
        return m_bCorrect;
    }
}
