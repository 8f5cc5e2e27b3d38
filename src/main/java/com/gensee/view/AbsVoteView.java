/*
 * Shows incoming vote groups in a panel and lets the user answer and submit them. Vote callbacks
 * are posted as numbered messages to a Handler, which adds or updates VotePlayerGroup entries in
 * voteList and switches the displayed group through stepToVoteGroup. The inner VoteReceiveAdapter
 * renders the current group's questions as single, multi or text items and writes the user's
 * choices straight back into the answer and question objects. commit() validates the current
 * group, sends it through mPlayerVoteHandle and then moves on to the next open forced group.
 * sCurrentVoteGroupId and bSummited are shared by the panel and the adapter, and subclasses supply
 * every layout, view and string id through abstract getters.
 */
package com.gensee.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.R;
import com.gensee.player.IPlayerModule;
import com.gensee.player.IPlayerVote;
import com.gensee.utils.GenseeLog;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsVoteView extends GsAbsView implements
        OnVoteListener, AbsVotePopView.InterfaceSelectOther {
    /**
     * Titles shown by the selector popup; rebuilt from voteList each time the popup opens, in the
     * same order as voteIds.
     */
    private ArrayList<String> voteTitleList = new ArrayList<String>();
    private Button btnCommit;
    private ImageView ivClose;
    private ListView lvReceive;
    private VoteReceiveAdapter adapter;
    private TextView tvCount;
    private TextView tvJoinCount;
    private TextView tvSelected;
    /**
     * True while the displayed group has been submitted; the adapter reads it to disable inputs
     * and to show correct-answer marks, so it must be set before the list is refreshed.
     */
    private boolean bSummited = false;
    private AbsVotePopView pop;
    /**
     * Id of the group on screen; an empty string means none has been chosen yet, which add() and
     * voteResult() check for.
     */
    private String sCurrentVoteGroupId = "";
    /**
     * Set to the current id only when add() replaces the current group with a newly arrived open
     * forced group.
     */
    private String sPreCurrentVoteGroupId = "";
    /**
     * Keeps arrival order, which commitSuccess relies on when it looks for the next forced group,
     * and from which add() takes its first entry as the default.
     */
    private List<VotePlayerGroup> voteList = new ArrayList<VotePlayerGroup>();
    private EAutoScrollTextView tvQiangZhiTip;
    /**
     * Ids in the same order as voteTitleList, so a popup position maps to a group id in
     * sendToOther.
     */
    private List<String> voteIds = new ArrayList<String>();
    /**
     * Assigned by setModuleHandle; while it is null, commit() returns without submitting or
     * marking the group.
     */
    public IPlayerVote mPlayerVoteHandle;

    /**
     * The one- and two-argument constructors chain here, so every construction path runs the
     * inherited loadView.
     */
    public AbsVoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadView(context);
    }

    public AbsVoteView(Context context) {
        this(context, null);
    }

    public AbsVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Routes vote callbacks through the handler so that they are processed one at a time, in
     * arrival order, on the handler's thread.
     */
    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * Lists the questions of one VotePlayerGroup; each row holds a container of answer views that
     * is resized to fit the question it shows.
     */
    private class VoteReceiveAdapter extends BaseAdapter {
        private VotePlayerGroup voteGroup;

        @Override
        public int getCount() {
            // Returning 0 with no group set means getItem is never asked for a position, since
            // getItem does not check for null.
            return voteGroup == null ? 0 : voteGroup.getM_questions().size();
        }

        @Override
        public Object getItem(int position) {
            return voteGroup.getM_questions().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        AbsVoteView.this.getVoteReceiverItemLayoutId(), null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VotePlayerQuestion question = (VotePlayerQuestion) getItem(pos);
            holder.init(question, pos);
            return convertView;
        }

        /**
         * Replaces the group shown and redraws all rows; callers pass the group stored in voteList
         * so edits made in the rows land on that stored object.
         */
        public void nodifyData(VotePlayerGroup voteGroup) {
            this.voteGroup = voteGroup;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's widgets, looked up by subclass-supplied ids, and the text watcher
         * currently attached to the row's answer field.
         */
        private class ViewHolder {
            private TextView tvQuestionName;
            private LinearLayout lyQuestionItems;
            private TextView tvQuestionTotal;
            /**
             * Kept so the watcher from the previous binding can be removed; otherwise a recycled
             * row would keep writing typed text into the question it showed before.
             */
            private TextWatcher textWatcher;

            public ViewHolder(View view) {
                tvQuestionName = (TextView) view
                        .findViewById(AbsVoteView.this.getQuestionNameTvId());
                lyQuestionItems = (LinearLayout) view
                        .findViewById(AbsVoteView.this.getAnswerItemLyId());
                tvQuestionTotal = (TextView) view
                        .findViewById(AbsVoteView.this.getQuestionTotalTvId());
            }

            /**
             * Rebuilds one row: a numbered title with a type suffix, then one answer view per
             * choice, or a single edit field for a text question, with state taken from the
             * group's submit, deadline and publish flags.
             */
            public void init(final VotePlayerQuestion voteQuestion, int pos) {
                // Numbering is 1-based, so position 0 shows as "1、" followed by the question text;
                // unknown types get no suffix.
                String str = (pos + 1) + "、" + voteQuestion.getM_strText();
                if (voteQuestion.getM_strType().equals("single")) {
                    str += getResources().getString(
                            AbsVoteView.this.getSingleChoiceStrId());
                } else if (voteQuestion.getM_strType().equals("multi")) {
                    str += getResources().getString(
                            AbsVoteView.this.getMultiChoiceStrId());
                } else if (voteQuestion.getM_strType().equals("text")) {
                    str += getResources().getString(
                            AbsVoteView.this.getTextWdStrId());
                }

                tvQuestionName.setText(str);

                // Answers with an empty id are left out of both the displayed rows and the totals
                // below.
                ArrayList<VotePlayerAnswer> answersList = new ArrayList<VotePlayerAnswer>();
                for (VotePlayerAnswer va : voteQuestion.getM_answers()) {
                    if (!"".equals(va.getM_strId())) {
                        answersList.add(va);
                    }
                }

                final ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
                int itemSum = answersList.size();
                // Starts the letter labels at 'A'; charAt is incremented per displayed answer, so
                // three answers show "A. ", "B. ", "C. ".
                int charAt = 65;
                // A text question always uses exactly one child view, which holds the edit field.
                if (voteQuestion.getM_strType().equals("text")) {
                    itemSum = 1;
                }

                // Adds or removes answer views so the count matches itemSum; with 5 children and 3
                // answers, the loop removes indices 4 then 3, keeping 0–2.
                int childSum = lyQuestionItems.getChildCount();
                if (childSum < itemSum) {
                    for (int i = 0; i < itemSum - childSum; i++) {
                        View aView = LayoutInflater.from(
                                AbsVoteView.this.getContext()).inflate(
                                AbsVoteView.this.getVoteAnswerLayoutId(), null);
                        lyQuestionItems.addView(aView);
                    }
                } else if (childSum > itemSum) {
                    for (int i = childSum - 1; i > itemSum - 1; i--) {
                        lyQuestionItems.removeViewAt(i);
                    }
                }

                // The progress bar maximum: for multi it is the sum of the answer totals (3, 5 and
                // 2 give 10), since one voter can pick several; otherwise it is the question's
                // total.
                int total = 0;
                if (voteQuestion.getM_strType().equals("multi")) {
                    for (VotePlayerAnswer va : answersList) {
                        total += va.getTotal();
                    }
                } else {
                    total = voteQuestion.getTotal();
                }
                // Guards against a zero or negative maximum, so a question with no votes yet still
                // gets a usable scale of 100.
                if (total <= 0) {
                    total = 100;
                }

                for (int i = 0; i < itemSum; i++) {
                    View aView = lyQuestionItems.getChildAt(i);
                    LinearLayout lyChoice = (LinearLayout) aView
                            .findViewById(AbsVoteView.this
                                    .getVoteReceiverChoiceLyId());
                    EditText edtAnswer = (EditText) aView
                            .findViewById(AbsVoteView.this
                                    .getVoteReceiverWdItemEdtId());
                    // Choice questions use the choice layout and hide the edit field; the matching
                    // else branch does the reverse for text questions.
                    if (voteQuestion.getM_strType().equals("multi")
                            || voteQuestion.getM_strType().equals("single")) {
                        edtAnswer.setVisibility(View.GONE);
                        lyChoice.setVisibility(View.VISIBLE);

                        final VotePlayerAnswer voteAnswer = answersList.get(i);
                        CheckBox cbAnswer = (CheckBox) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteReceiverAnswerCbId());

                        final RadioButton rbAnswer = (RadioButton) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteReceiverAnswerRbId());
                        TextView tvAnswer = (TextView) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteReceiverAnswerTvId());
                        // This index view is found by a fixed resource id rather than a subclass
                        // getter, so every answer layout must contain it; it only appears once
                        // results are shown.
                        TextView tvAnswerIndex = (TextView) aView
                                .findViewById(R.id.vote_receive_answer_index);

                        tvAnswerIndex.setVisibility(View.GONE);
                        ImageView ivResult = (ImageView) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteReceiverAnswerIvId());
                        ProgressBar pbSingle = (ProgressBar) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteProgressbarSingleId());
                        ProgressBar pbMulti = (ProgressBar) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteProgressbarMultiId());
                        TextView tvTotal = (TextView) aView
                                .findViewById(AbsVoteView.this
                                        .getVoteAnswerCountTvId());

                        char c = (char) charAt;
                        String answer = c + ". " + voteAnswer.getM_strText();
                        tvAnswer.setText(answer);

                        tvAnswer.setVisibility(View.VISIBLE);
                        // The correct mark appears only when the answer is flagged correct, the
                        // user has submitted or the results are published, and the group is not
                        // past its deadline.
                        if ((bSummited || voteGroup.isM_bPublishResult())
                                && voteAnswer.isM_bCorrect()
                                && !voteGroup.isM_bDeadline()) {
                            ivResult.setVisibility(View.VISIBLE);
                        } else {
                            ivResult.setVisibility(View.GONE);
                        }

                        // Single questions show a radio button and register it in radioButtons so
                        // the click handler can clear the others; multi questions show a check
                        // box. Both start from the stored choice and are disabled after
                        // submission.
                        if (voteQuestion.getM_strType().equals("single")) {
                            cbAnswer.setVisibility(View.GONE);
                            rbAnswer.setVisibility(View.VISIBLE);
                            rbAnswer.setChecked(voteAnswer.isM_bChoose());
                            radioButtons.add(rbAnswer);
                            rbAnswer.setEnabled(!bSummited);
                        } else if (voteQuestion.getM_strType().equals("multi")) {
                            cbAnswer.setVisibility(View.VISIBLE);
                            rbAnswer.setVisibility(View.GONE);
                            cbAnswer.setChecked(voteAnswer.isM_bChoose());
                            cbAnswer.setEnabled(!bSummited);
                        }

                        // While the vote is open (no deadline and no published result), the counts
                        // and bars stay hidden; otherwise the inputs are hidden and the letter
                        // index, a progress bar scaled to total and the answer's own count are
                        // shown instead.
                        if (!voteGroup.isM_bDeadline() && !voteGroup
                                .isM_bPublishResult()) {
                            pbSingle.setVisibility(View.GONE);
                            pbMulti.setVisibility(View.GONE);
                            tvTotal.setVisibility(View.GONE);
                        } else {
                            cbAnswer.setVisibility(View.GONE);
                            rbAnswer.setVisibility(View.GONE);
                            tvAnswer.setVisibility(View.GONE);
                            tvAnswerIndex.setVisibility(View.VISIBLE);
                            tvAnswerIndex.setText(c + ". ");

                            // Single questions use pbSingle; any other choice type here, which can
                            // only be multi, uses pbMulti.
                            if (voteQuestion.getM_strType().equals("single")) {
                                pbSingle.setVisibility(View.VISIBLE);
                                pbMulti.setVisibility(View.GONE);
                                pbSingle.setMax(total);
                                pbSingle.setProgress(voteAnswer.getTotal());
                            } else {
                                pbSingle.setVisibility(View.GONE);
                                pbMulti.setVisibility(View.VISIBLE);
                                pbMulti.setMax(total);
                                pbMulti.setProgress(voteAnswer.getTotal());
                            }
                            tvTotal.setText(voteAnswer.getTotal() + "");
                            tvTotal.setVisibility(View.VISIBLE);
                        }

                        charAt++;
                        // Emulates a radio group across separate rows: a checked click clears the
                        // choice flag on every answer and unchecks every other radio button of
                        // this question, then records this answer's state.
                        rbAnswer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RadioButton rb = (RadioButton) v;
                                if (rb.isChecked()) {
                                    // Every flag is cleared, including the clicked one, which is
                                    // set again just below from the button's state.
                                    for (VotePlayerAnswer item : answersList) {
                                        if (item.isM_bChoose()) {
                                        }
                                        item.setM_bChoose(false);
                                    }
                                    for (RadioButton item : radioButtons) {
                                        if (item != rb && item.isChecked()) {
                                            item.setChecked(false);
                                        }
                                    }
                                }
                                voteAnswer.setM_bChoose(rb.isChecked());
                            }
                        });

                        // Copies the box's checked state into the answer, so the stored group
                        // always reflects what is ticked and haveAnswer and haveAllAnswer can
                        // check it at commit.
                        cbAnswer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The count is taken before this answer's flag is updated, so it
                                // reflects the selection prior to the click.
                                int count = 0;
                                for (VotePlayerAnswer item : answersList) {
                                    if (item.isM_bChoose()) {
                                        count++;
                                    }
                                }

                                voteAnswer.setM_bChoose(((CheckBox) v)
                                        .isChecked());
                                CheckBox cb = (CheckBox) v;
                                if (count == 1) {
                                    if (cb.isChecked()) {
                                    }
                                } else if (count == 0) {
                                    if (cb.isChecked()) {
                                    }
                                }
                            }
                        });
                    } else {
                        // Detaches the watcher from the previous binding before a new one is
                        // added, so each field has exactly one watcher at a time.
                        if (textWatcher != null) {
                            edtAnswer.removeTextChangedListener(textWatcher);
                        }

                        textWatcher = new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s,
                                    int start, int before, int count) {
                                // Stores every edit straight into the question, so the typed
                                // answer is in place when commit() submits the group.
                                voteQuestion.setM_strAnwser(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s,
                                                          int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        };
                        edtAnswer.addTextChangedListener(textWatcher);
                        edtAnswer.setFocusable(true);
                        edtAnswer.setFocusableInTouchMode(true);
                        edtAnswer.setVisibility(View.VISIBLE);
                        // setText runs after the new watcher is attached, which also writes the
                        // stored answer back into the same question without changing it.
                        edtAnswer.setText(voteQuestion.getM_strAnwser());
                        lyChoice.setVisibility(View.GONE);
                        // The field is read-only once the user has submitted, the deadline has
                        // passed or results are published.
                        if (bSummited || voteGroup.isM_bDeadline() || voteGroup.isM_bPublishResult()) {
                            edtAnswer.setEnabled(false);
                        } else {
                            edtAnswer.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initView(View v) {
        ivClose = (ImageView) findViewById(getVoteReceiverColseIvId());
        ivClose.setOnClickListener(this);
        btnCommit = (Button) findViewById(getVoteReceiverCommitBtnId());
        btnCommit.setOnClickListener(this);
        tvSelected = (TextView) findViewById(getVoteSelectTvId());
        tvSelected.setOnClickListener(this);
        tvCount = (TextView) findViewById(getVoteCountTvId());
        tvQiangZhiTip = (EAutoScrollTextView) findViewById(getVoteQiangZhiTvId());
        tvQiangZhiTip.initScrollTextView(v.getResources().getString(getVoteQiangZhiTipStrId()));
        lvReceive = (ListView) findViewById(getVoteReceiverLvId());
        adapter = new VoteReceiveAdapter();
        lvReceive.setAdapter(adapter);

        // Found by a fixed resource id; it stays hidden until a group past its deadline or with
        // published results is shown.
        tvJoinCount = (TextView) findViewById(R.id.tv_join_count);
        tvJoinCount.setVisibility(View.GONE);
    }

    @Override
    public void onVotePublish(VotePlayerGroup voteGroup) {
        // Posted as message 403, which the handler turns into add() followed by a possible switch
        // to the group.
        sendMessage(403, voteGroup);
    }

    @Override
    public void onVoteSubmitRet(int dwRet) {
        int strId = 0;

        switch (dwRet) {
            case 2:
                strId = getVoteAnswersTip();
                break;

            case 1:
                strId = getVoteAnswerAllQuestionsTip();
                break;

            default:

                break;
        }
        final int resId = strId;

        if (resId != 0) {
            // The toast is posted to the view's own queue, so it is shown on the UI thread
            // whatever thread calls this callback.
            this.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AbsVoteView.this.getContext(), resId,
                            Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    @Override
    public void onVotePublishResult(VotePlayerGroup voteGroup) {
        // Posted as message 404, handled the same way as 406: the stored group is updated with the
        // result and may be shown.
        sendMessage(404, voteGroup);
    }

    @Override
    public void onVotePostUrl(String arg0, long arg1) {
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the view; all list and widget changes from callbacks go through it.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what) {
                // The published group is stored first, then shown unless a different forced group
                // is still open; add() may already have switched to it, in which case it is simply
                // shown again.
                case 403:
                    VotePlayerGroup voteGroup = (VotePlayerGroup) obj;
                    add(voteGroup);
                    if (!isHeldByOtherOpenForce(voteGroup)) {
                        showReceiveView(voteGroup);
                    }
                    break;

                // Copies the users of the given group into the stored group with the same id and
                // refreshes the commit button if that group is on screen.
                case 405:
                    voteGroup = (VotePlayerGroup) obj;
                    submit(voteGroup);
                    break;

                case 404:
                case 406:
                    voteGroup = (VotePlayerGroup) obj;
                    voteResult(voteGroup);
                    if (!isHeldByOtherOpenForce(voteGroup)) {
                        showReceiveView(voteGroup);
                    }
                    break;
            }
        }
    };

    /**
     * Subclasses supply resource ids for the layouts, views and strings used below; every view id
     * must exist in the layout it is looked up in, or findViewById yields null and the cast widget
     * cannot be used.
     */
    protected abstract int getAnswerItemLyId();

    protected abstract int getQuestionNameTvId();

    protected abstract int getQuestionTotalTvId();

    protected abstract int getSingleChoiceStrId();

    protected abstract int getMultiChoiceStrId();

    protected abstract int getTextWdStrId();

    protected abstract int getVoteQuestionFenShuStrId();

    protected abstract int getVoteTotalPersonJoinStrId();

    protected abstract int getVoteQiangZhiTvId();

    protected abstract int getVoteQiangZhiTipStrId();

    protected abstract int getVoteHaveCommitStrId();

    protected abstract int getVoteCountStrId();

    protected abstract int getVoteNotExistStrId();

    protected abstract int getVoteAnswersTip();

    protected abstract int getVoteCommitStrId();

    protected abstract int getVoteAnswerAllQuestionsTip();

    protected abstract int getVoteReceiverLvId();

    protected abstract int getVoteReceiverItemLayoutId();

    protected abstract int getVoteReceiverWdItemEdtId();

    protected abstract int getVoteReceiverChoiceLyId();

    protected abstract int getVoteReceiverAnswerIvId();

    protected abstract int getVoteReceiverAnswerRbId();

    protected abstract int getVoteReceiverAnswerCbId();

    protected abstract int getVoteReceiverAnswerTvId();

    protected abstract int getVoteAnswerCountTvId();

    protected abstract int getVoteProgressbarSingleId();

    protected abstract int getVoteProgressbarMultiId();

    protected abstract int getVoteDeadlineTipStrId();

    protected abstract int getVoteReceiverCommitBtnId();

    protected abstract int getVoteReceiverColseIvId();

    protected abstract int getVoteSelectTvId();

    protected abstract int getVoteCountTvId();

    protected abstract int getVoteAnswerLayoutId();

    /**
     * Builds the group selector popup; it receives voteTitleList itself, which onClick refills
     * before each showing, and reports the chosen position back through sendToOther.
     */
    protected abstract AbsVotePopView getVotePopView(View root, AbsVotePopView.InterfaceSelectOther inter, List<String> voteNames);

    /**
     * After the given vote is done, searches only the groups that come after it in voteList for
     * the first one that is forced, unsubmitted, unpublished and not past its deadline. If one is
     * found, it becomes current and the tab stays locked; otherwise the tab is unlocked. Example:
     * with list [A, B, C] where C is an open forced group, finishing B switches to C and keeps the
     * tab locked, while finishing C unlocks it.
     */
    protected void commitSuccess(VotePlayerGroup vote) {
        List<VotePlayerGroup> mVoteList = voteList;
        boolean passedVote = false, bStep = false;
        for (VotePlayerGroup item : mVoteList) {
            // Groups up to and including the given one are skipped; passedVote turns on only once
            // its id is met.
            if (item.getM_strId().equals(vote.getM_strId())) {
                passedVote = true;
                continue;
            }

            if (passedVote) {
                if (item.isM_bForce()) {
                    if (!item.isVoteSubmmit()) {
                        if (item.isM_bPublishResult()) {
                            continue;
                        }

                        if (item.isM_bDeadline()) {
                            continue;
                        }

                        bStep = true;
                        stepToVoteGroup(item.getM_strId());
                        break;
                    }
                }
            }
        }

        if (!bStep) {
            enableTab(true);
        } else {
            enableTab(false);
        }
    }

    /**
     * Stores a published group once per id; a duplicate id skips all of the forced-group logic
     * below and only refreshes the default selection and the tab lock.
     */
    public void add(VotePlayerGroup voteGroup) {
        GenseeLog.i("vote add");
        boolean isExist = false;
        for (int i = 0; i < voteList.size(); i++) {
            if (voteList.get(i).getM_strId().equals(voteGroup.getM_strId())) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            voteList.add(voteGroup);
            updateTv();

            // A new forced group takes over the screen only if it is still open and the current
            // group is not itself an open forced group, so an unanswered forced vote is never
            // pushed aside.
            if (voteGroup.isM_bForce()) {
                if (!voteGroup.isVoteSubmmit()) {
                    if (!voteGroup.isM_bPublishResult()) {
                        if (!voteGroup.isM_bDeadline()) {
                            boolean bCurrent = false;
                            VotePlayerGroup currentGroup = getVoteGroupById(sCurrentVoteGroupId);

                            // With no current group (empty id), this block is skipped and the
                            // default-selection step below picks the first group in the list
                            // instead.
                            if (currentGroup != null) {
                                if (!currentGroup.isM_bForce()) {
                                    bCurrent = true;
                                } else if (currentGroup.isM_bForce()) {
                                    if (currentGroup.isVoteSubmmit()) {
                                        bCurrent = true;
                                    } else if (currentGroup.isM_bPublishResult()) {
                                        bCurrent = true;
                                    } else if (currentGroup.isM_bDeadline()) {
                                        bCurrent = true;
                                    }
                                }

                                if (bCurrent) {
                                    // Keeps the id that was on screen before the switch, then
                                    // shows the new group and locks the tab; the early return
                                    // skips the default selection below.
                                    sPreCurrentVoteGroupId = sCurrentVoteGroupId;
                                    stepToVoteGroup(voteGroup.getM_strId());
                                    enableTab(false);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The first group ever added becomes current; later additions leave the current choice
        // alone.
        if ("".equals(sCurrentVoteGroupId)) {
            sCurrentVoteGroupId = voteList.get(0).getM_strId();
            stepToVoteGroup(sCurrentVoteGroupId);
        }

        // Locks the tab whenever the group on screen is forced and still open, so the user cannot
        // switch away before answering.
        VotePlayerGroup curVoteGroup = getVoteGroupById(sCurrentVoteGroupId);
        if (curVoteGroup != null) {
            if (curVoteGroup.isM_bForce()) {
                if (!curVoteGroup.isVoteSubmmit()) {
                    if (!curVoteGroup.isM_bPublishResult()) {
                        if (!curVoteGroup.isM_bDeadline()) {
                            enableTab(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Switching always goes through stepToVoteGroup so the commit button and submitted state are
     * reset for the group shown.
     */
    private void showReceiveView(VotePlayerGroup voteGroup) {
        stepToVoteGroup(voteGroup.getM_strId());
    }

    /**
     * True only when a different group is on screen and that group is forced, unsubmitted,
     * unpublished and not past its deadline; callers then leave the screen unchanged. An empty
     * current id finds no group and yields false.
     */
    private boolean isHeldByOtherOpenForce(VotePlayerGroup voteGroup) {
        VotePlayerGroup cur = getVoteGroupById(sCurrentVoteGroupId);
        return cur != null && !sCurrentVoteGroupId.equals(voteGroup.getM_strId())
                && cur.isM_bForce() && !cur.isVoteSubmmit()
                && !cur.isM_bPublishResult() && !cur.isM_bDeadline();
    }

    /**
     * Formats the subclass count string with the number of stored groups; called only when a new
     * id is added.
     */
    private void updateTv() {
        tvCount.setText(String.format(
                getResources().getString(getVoteCountStrId()),
                voteList.size()));
    }

    /**
     * Linear search by id; returns null when none matches, including when id is the empty "no
     * current group" marker and no group has that id.
     */
    private VotePlayerGroup getVoteGroupById(String id) {
        for (VotePlayerGroup item : voteList) {
            if (item.getM_strId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Makes the given group current and redraws the panel. The button and bSummited are reset
     * first, so voteHaveCommit can set them again for this group before the adapter reads them.
     */
    public void stepToVoteGroup(String groupId) {
        bSummited = false;
        btnCommit.setEnabled(true);
        btnCommit.setSelected(false);
        // The id is stored even when no group matches, in which case only the not-exist toast is
        // shown and the list keeps showing its previous group.
        sCurrentVoteGroupId = groupId;
        VotePlayerGroup voteGroup = getVoteGroupById(groupId);
        if (voteGroup == null) {
            Toast.makeText(getContext(), getVoteNotExistStrId(),
                    Toast.LENGTH_LONG).show();
        } else {
            tvSelected.setText(voteGroup.getM_strText());
            // For groups of type "OTHER", only the title is updated; the commit button and the
            // list are left as they were.
            if (!voteGroup.getType().equals("OTHER")) {
                for (final VotePlayerQuestion qt : voteGroup.getM_questions()) {
                    for (VotePlayerAnswer item : qt.getM_answers()) {
                        if (!"".equals(item.getM_strId())) {
                            if (!item.isM_bChoose()) {
                            }
                        }
                    }
                }

                // Must run before the adapter refresh below, since it sets bSummited, which the
                // rows read to disable their inputs.
                voteHaveCommit(voteGroup);
                // A group past its deadline or with published results can no longer be answered,
                // so the commit button gives way to the join count.
                if (voteGroup.isM_bDeadline()
                        || voteGroup.isM_bPublishResult()) {
                    btnCommit.setVisibility(View.GONE);
                    tvJoinCount.setVisibility(View.VISIBLE);
                    tvJoinCount.setText(getResources().getString(
                            R.string.join_count, voteGroup.getTotal()));
                } else {
                    btnCommit.setVisibility(View.VISIBLE);
                    tvJoinCount.setVisibility(View.GONE);
                }
                // The list gets the stored group, so choices the user makes are written into the
                // same object commit() later submits.
                adapter.nodifyData(getVoteGroupById(sCurrentVoteGroupId));
            }
        }
    }

    /**
     * Stores the result version of a group, replacing the entry with the same id in place so its
     * list position is kept, or appending it if the id is new.
     */
    public void voteResult(VotePlayerGroup voteGroup) {
        boolean isExist = false;
        for (int i = 0; i < voteList.size(); i++) {
            if (voteList.get(i).getM_strId().equals(voteGroup.getM_strId())) {
                voteList.set(i, voteGroup);
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            voteList.add(voteGroup);
            updateTv();
        }

        // A result for another group makes that group current through stepToVoteGroup, which also
        // sets its button and list state.
        if (!sCurrentVoteGroupId.equals(voteGroup.getM_strId())) {
            if ("".equals(sCurrentVoteGroupId)) {
                sCurrentVoteGroupId = voteList.get(0).getM_strId();
            }
            stepToVoteGroup(voteGroup.getM_strId());
        } else if (sCurrentVoteGroupId.equals(voteGroup.getM_strId())) {
            // For the group already on screen, the rows are redrawn from the new object, the
            // commit button is hidden and the join count is shown; a forced group then hands on to
            // the next open forced group or unlocks the tab.
            adapter.nodifyData(voteGroup);
            btnCommit.setVisibility(View.GONE);
            tvJoinCount.setVisibility(View.VISIBLE);
            tvJoinCount.setText(getResources().getString(
                    R.string.join_count, voteGroup.getTotal()));
            if (voteGroup.isM_bForce()) {
                commitSuccess(voteGroup);
            }
        }

        // The deadline toast appears only for the group on screen when its deadline has passed but
        // its results are not yet published.
        if (sCurrentVoteGroupId.equals(voteGroup.getM_strId())
                && voteGroup.isM_bDeadline() && !voteGroup.isM_bPublishResult()) {
            Toast.makeText(getContext(), getVoteDeadlineTipStrId(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A submitted group leaves the button selected, disabled and showing the have-commit text; an
     * unsubmitted one only gets the commit text, because the enabled state was already reset by
     * stepToVoteGroup.
     */
    private void voteHaveCommit(final VotePlayerGroup vote) {
        if (vote.isVoteSubmmit()) {
            bSummited = true;
            btnCommit.setSelected(true);
            btnCommit.setEnabled(false);
            btnCommit.setText(getVoteHaveCommitStrId());
        } else {
            btnCommit.setText(getVoteCommitStrId());
        }
    }

    /**
     * Unlocked shows the group count and close icon and hides tvQiangZhiTip; locked does the
     * reverse. A disabled tvSelected gets no clicks, so the selector popup cannot be opened while
     * locked.
     */
    private void enableTab(boolean isEnable) {
        tvSelected.setEnabled(isEnable);
        if (isEnable) {
            tvCount.setVisibility(View.VISIBLE);
            tvQiangZhiTip.setVisibility(View.GONE);

            ivClose.setVisibility(View.VISIBLE);
        } else {
            tvQiangZhiTip.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.GONE);

            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (getVoteReceiverCommitBtnId() == v.getId()) {
            commit();
        } else if (getVoteSelectTvId() == v.getId()) {
            // The popup is created once, on first use, and sized to the selector's width at that
            // moment.
            if (pop == null) {
                pop = getVotePopView(getRootView(), this, voteTitleList);
                pop.setWidth(tvSelected.getWidth());
            }

            // Both lists are rebuilt from voteList just before showing, in the same order, so a
            // position picked in the popup matches voteIds; a second click while it is showing
            // closes it.
            if (!pop.isShowing()) {
                voteIds.clear();
                voteTitleList.clear();
                for (VotePlayerGroup item : voteList) {
                    voteIds.add(item.getM_strId());
                    voteTitleList.add(item.getM_strText());
                }

                pop.showPopWindow(tvSelected);
            } else {
                pop.dismiss();
            }
        }
    }

    @Override
    public void sendToOther(int pos) {
        stepToVoteGroup(voteIds.get(pos));
    }

    /**
     * Forced groups need every question answered and other groups at least one answer; a failed
     * check shows a tip and sends nothing.
     */
    private void commit() {
        VotePlayerGroup voteGroup = getVoteGroupById(sCurrentVoteGroupId);
        if (voteGroup != null) {
            if (voteGroup.isM_bForce()) {
                if (!voteGroup.haveAllAnswer()) {
                    Toast.makeText(getContext(),
                            getVoteAnswerAllQuestionsTip(),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (!voteGroup.haveAnswer()) {
                    Toast.makeText(getContext(), getVoteAnswersTip(),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Without a vote handle, the method returns before the group is marked submitted, so
            // the user can retry once a handle is set.
            IPlayerVote mPlayerVoteHandles = mPlayerVoteHandle;
            if (mPlayerVoteHandles != null) {
                mPlayerVoteHandles.voteSubmit(voteGroup);
            } else {
                return;
            }

            // The group is marked submitted locally right after voteSubmit, then the panel shows
            // it as submitted and moves on to the next open forced group, or unlocks the tab.
            voteGroup.setM_bSubmited(true);
            submit(voteGroup);
            commitSuccess(voteGroup);
        }
    }

    /**
     * Updates the stored group with the same id as the given one: its users are copied over, and
     * if it is on screen the button state is refreshed and the rows are redrawn once it counts as
     * submitted, which disables their inputs.
     */
    public void submit(VotePlayerGroup voteGroup) {
        for (VotePlayerGroup item : voteList) {
            if (item.getM_strId().equals(voteGroup.getM_strId())) {
                item.setArrayUsers(voteGroup.getM_users());
                if (sCurrentVoteGroupId.equals(item.getM_strId())) {
                    voteHaveCommit(item);
                    if (item.isVoteSubmmit()) {
                        adapter.nodifyData(item);
                    }
                }
                break;
            }
        }
    }

    /**
     * The module is cast to IPlayerVote, so passing a module that does not implement it throws
     * ClassCastException.
     */
    public void setModuleHandle(IPlayerModule player_module) {
        mPlayerVoteHandle = (IPlayerVote) player_module;
    }
}
