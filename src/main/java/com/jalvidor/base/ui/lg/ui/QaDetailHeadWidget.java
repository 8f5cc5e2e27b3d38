/*
 * A header view for a question detail screen: it inflates a fixed layout, caches its child views,
 * and fills them from an LGProblemEn passed to bindProblem. Header taps go through one onClick
 * switch, which sends follow, unfollow, delete, report and reward requests through runtime
 * managers or opens other activities. Results come back through the public onFollowed,
 * onUnfollowed and on...Result callbacks, which update the stored problem and the matching views.
 * The problem, the ownership flag, the quick-action menu and the open dialogs are shared state. So
 * bindProblem must run before the counters, callbacks or taps touch the problem, setAppRuntime
 * must run before the forbid actions, and showMenu must run before the arrow tap shows anything.
 */
package com.jalvidor.base.ui.lg.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.RemoteDataManager;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.InviteListActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.runtime.AppRuntime2;

import app.helper.DateFormatUtils;
import app.helper.ContentSpanFormatter;
import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;
import app.helper.PrefStore;

import app.course.study.ForbidDialog;

/**
 * 问答详情的头部View
 */
public class QaDetailHeadWidget extends LinearLayout implements View.OnClickListener {

    Context context;

    /**
     * The bound question, set by bindProblem; the click handlers, counters and result callbacks
     * read or change it and expect it to be set.
     */
    private LGProblemEn problem;
    //文字内容
    private TextView problemContentView;

    //人员分布
    private TextView invitedNameView;

    //评价,关注,浏览的数量
    TextView focusCountView;
    TextView commentCountView;

    TextView timeView;
    TextView awardCountView;
    private TextView browseNumView;
    private NineGridlayout problemImages;

    //头像
    private SimpleDraweeView authorThumb;
    private TextView authorTitle;
    private TextView authorDepartment;
    TextView rewardGoldView;
    ImageView focusIcon;
    FrameLayout awardLayout;
    ImageView expertIcon;
    /**
     * 补充问题
     */
    private LinearLayout appendLayout;

    private WordWrapView tagView;

    /**
     * Set by bindProblem; until then onClick ignores every tap.
     */
    private boolean bound = false;
    /**
     * True when the question's author id matches the current user's id. It switches the menu
     * between delete and report, and it blocks rewarding or following one's own question.
     */
    private boolean isOwnQuestion = false;

    /**
     * Runtime passed in through setAppRuntime; used to reach the user request manager and to build
     * the forbid dialog.
     */
    private AppRuntime2 appRuntime;

    /**
     * Dropdown menu anchored to the arrow view, created lazily by showMenu and refilled on each
     * call.
     */
    private QuickAction quickAction;
    /**
     * Forbid dialog opened from the menu; kept so onForbidResult can dismiss it.
     */
    private ForbidDialog forbidHelper;
    /**
     * Reward dialog returned by AwardDialog; kept so onRewardResult can dismiss it after a
     * successful reward.
     */
    private MessageDialog dialog;

    /**
     * Both constructors inflate and wire the layout through init, so a view built either way is
     * ready for bindProblem.
     */
    @TargetApi(11)
    public QaDetailHeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public QaDetailHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns a copy of originalText in which the first occurrence of targetText is colored, bold
     * and 1.2 times the size. It returns null when either string is empty or targetText does not
     * occur, and callers append an empty string in that case. With the same string for both
     * arguments, as bindProblem passes for the bounty name, the whole text is styled: for a
     * five-character name the spans cover 0 to 5.
     */
    private SpannableStringBuilder buildBoldHighlightSpan(String originalText, String targetText, int highLightColor) {
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(targetText)) {
            return null;
        }
        int startIndex = originalText.indexOf(targetText);
        if (startIndex == -1) {//未在originalText中发现指定的字串，则这种情况的范围应该不需要粗体和变大
            return null;
        }
        int endIndex = startIndex + targetText.length();
        SpannableStringBuilder span = new SpannableStringBuilder(originalText);

        // Range check before setSpan, which throws on indices outside the text.
        if (endIndex < 0 || endIndex < startIndex || startIndex < 0 || endIndex > span.length()) {//入参非法
            return null;
        }

        // The color span is inclusive at its end, so text inserted right after the target would
        // also take the color; the bold and size spans are not.
        span.setSpan(new ForegroundColorSpan(highLightColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.2f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * Writes the have-invited prefix, as many colored invitee names as fit on one line, and the
     * answer suffix into invitedNameView. With a null or empty list it hides that view and both
     * divider views instead.
     */
    private void updateInvitees(int inviteeCount, ArrayList<LGInvitedPeopleEn> invitees) {
        if (invitees != null && invitees.size() > 0) {
            String invite = getContext().getString(R.string.have_invited) + ":";
            String answerCount;
            // inviteeCount is the total from the problem and picks the plural suffix; the list
            // only supplies the names that can be shown.
            if (inviteeCount > 1) {
                answerCount = getContext().getResources().getQuantityString(R.plurals.more_answer_the_question, inviteeCount, inviteeCount);
            } else {
                answerCount = getContext().getString(R.string.answer_question);
            }

            TextPaint paint = invitedNameView.getPaint();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Width left for names is the screen width, less 10dp of padding on each side, less
            // the measured widths of the prefix and suffix. On a 1080px screen at density 3, with
            // a 120px prefix and a 200px suffix, that is 1080 - 60 - 120 - 200 = 700px.
            int horizontalPaddings = (int) (android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) * 2);
            int availableWidth = (int) (screenWidth - horizontalPaddings - paint.measureText(invite) - paint.measureText(answerCount));

            String name;
            int count = invitees.size();
            int displayed = 0;
            // Tries the first i names for i from the full count downward, joining them with the
            // separator and measuring after each name so separator widths count. The inner loop
            // stops at the first name that overflows, and the outer loop stops once all i names
            // fit. Example: joined widths of 300, 650 and 820px against 700px give displayed = 2,
            // since the third name overflows on the first pass and the first two fit on the
            // second.
            for (int i = count; i > 0; i--) {
                name = "";
                int j = 0;
                for (; j < i; j++) {
                    if (j > 0) {
                        name += "、";
                    }
                    LGInvitedPeopleEn invitedPeopleEn = invitees.get(j);
                    name += invitedPeopleEn.getInvite_name();
                    if (paint.measureText(name) > availableWidth) {
                        //displayed总是滞后一拍
                        displayed = j;
                        break;
                    }
                    displayed = j + 1;
                }
                if (displayed == i) {
                    break;
                }
            }

            // When not even the first name fits, one name is still shown, cut with an end ellipsis
            // to the available width.
            boolean needEllipsizeEnd = false;
            if (displayed == 0) {
                displayed = 1;
                needEllipsizeEnd = true;
            }

            invitedNameView.setText(invite);
            // The separator is prefixed to each name after the first, so it is colored along with
            // the name; an empty name yields a null span and is skipped.
            for (int i = 0; i < displayed; i++) {
                LGInvitedPeopleEn invitedPeopleEn = invitees.get(i);
                name = invitedPeopleEn.getInvite_name();
                if (i > 0) {
                    name = "、" + name;
                }
                if (needEllipsizeEnd) {
                    name = (String) TextUtils.ellipsize(name, paint, availableWidth, TextUtils.TruncateAt.END);
                }
                SpannableString nameSpannable = buildColoredSpan(name);
                if (nameSpannable != null) {
                    invitedNameView.append(nameSpannable);
                }
            }
            //邀xxx回答...
            invitedNameView.append(answerCount);

            // Visibility is changed only when it differs, and the two divider views follow the
            // invitee line.
            if (invitedNameView.getVisibility() != VISIBLE) {
                invitedNameView.setVisibility(VISIBLE);
                this.findViewById(R.id.vTop1).setVisibility(VISIBLE);
                this.findViewById(R.id.vTop2).setVisibility(VISIBLE);
            }

        } else {
            if (invitedNameView.getVisibility() != GONE) {
                invitedNameView.setVisibility(GONE);
                this.findViewById(R.id.vTop1).setVisibility(GONE);
                this.findViewById(R.id.vTop2).setVisibility(GONE);
            }
        }
    }

    /**
     * Asks for confirmation with a message chosen by ownership. Confirming deletes the user's own
     * question or reports someone else's by the bound problem's id, while cancel has no listener.
     * The report outcome arrives later in onReportResult.
     */
    private void showConfirmDialog() {
        app.helper.MessageDialog.showWithButtons(context, getResources().getString(R.string.dlg_title), isOwnQuestion ? getResources().getString(R.string.is_delete_question) : getResources().getString(R.string.is_report_question),
                this.getResources().getString(R.string.okay), new app.helper.MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        RemoteDataManager remoteDataManager = (RemoteDataManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(3);
                        long questionId = problem.getId();
                        if (isOwnQuestion) {
                            remoteDataManager.deleteQuestion(questionId);
                        } else {
                            remoteDataManager.reportQuestion(questionId);
                        }
                    }
                }, getResources().getString(R.string.cancel), null);
    }


    /**
     * Shows the quick-action menu when showMenu has already built it; before that, a tap on the
     * arrow does nothing.
     */
    private void dismissQuickAction(View view) {
        if (quickAction == null) {
            return;
        }
        quickAction.show();
    }



    /**
     * Turns tag names into tag entries for tagView, then attaches click handlers to its children
     * by index. That requires tagView to have made one TextView child per entry, in the same
     * order. The view is made visible only for a non-empty list with the tenant's tag setting on,
     * and it is not hidden here otherwise.
     */
    private void setTags(ArrayList<String> names) {
        ArrayList<WordTagEn> wordTagEns = new ArrayList<>();
        for (String name : names) {
            WordTagEn wordTagEn = new WordTagEn();
            wordTagEn.setLayoutResId(R.layout.tv_qa_tag);
            wordTagEn.setText(name);
            wordTagEns.add(wordTagEn);
        }
        tagView.setWordTagEnList(wordTagEns);
        if(wordTagEns.size()>0 && PrefStore.getInstance().getTenantBoolean("qa_tag_enabled")) {
            tagView.setVisibility(VISIBLE);
        }
        for (int i = 0; i < wordTagEns.size(); i++) {
            final TextView tagChild = (TextView) tagView.getChildAt(i);
            tagChild.setSelected(true);
            // Each tag opens the question list for that tag, using the text shown on that child.
            tagChild.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QaByTagActivity.launcher(context, tagChild.getText().toString());
                }
            });
        }
    }

    /**
     * Colors the whole text with the invitee name color; returns null for null or empty text so
     * updateInvitees can skip it.
     */
    private SpannableString buildColoredSpan(String originalText) {
        if(originalText==null || originalText.length()==0) return null;

        SpannableString span = new SpannableString(originalText);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.study_plan_go)), 0, originalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Same lookup and null cases as buildBoldHighlightSpan, but it only colors the first
     * occurrence. For the reward line with gold 50, the first "50" in the formatted text gets the
     * theme color.
     */
    private SpannableStringBuilder buildSingleColorSpan(String originalText, String targetText, int highLightColor) {
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(targetText)) {
            return null;
        }
        int startIndex = originalText.indexOf(targetText);
        if (startIndex == -1) {//未在originalText中发现指定的字串
            return null;
        }
        int endIndex = startIndex + targetText.length();
        SpannableStringBuilder span = new SpannableStringBuilder(originalText);

        if (endIndex < 0 || endIndex < startIndex || startIndex < 0 || endIndex > span.length()) {//入参非法
            return null;
        }

        span.setSpan(new ForegroundColorSpan(highLightColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Builds the administrator menu item from the author's forbid status. Status "1" offers
     * lifting the forbid through subscribeAuthor; any other value offers forbidding, which opens a
     * ForbidDialog for the author. Both handlers close the menu first.
     */
    private ActionItem buildForbidItem(UserForbidStatus status) {
        ActionItem actionItem = new ActionItem();
        actionItem.setTextColor(getResources().getColor(R.color.white));
        if ("1".equals(status.status)) {
            actionItem.setTitle(context.getString(R.string.forbid_free));
            actionItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    quickAction.dismiss();
                    subscribeAuthor();
                }
            });
        } else {
            actionItem.setTitle(context.getString(R.string.forbid));
            actionItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    quickAction.dismiss();
                    // A new dialog is made per tap and needs appRuntime from setAppRuntime;
                    // onForbidResult later dismisses this instance.
                    forbidHelper = new ForbidDialog(context, appRuntime);
                    forbidHelper.show(problem.getAuthorId());
                }
            });
        }
        return actionItem;
    }

    /**
     * Sends the request to lift the author's forbid; the outcome arrives in onForbidFreeResult.
     */
    private void subscribeAuthor() {
        UserRequestManager userReqManager = (UserRequestManager) appRuntime.getManager(1);
        userReqManager.freeSpeaking(problem.getAuthorId());
    }

    /**
     * Menu item that deletes for the owner and reports otherwise; showConfirmDialog makes the same
     * choice again from the same flag.
     */
    private ActionItem buildDeleteItem() {
        String title = isOwnQuestion ? context.getResources().getString(R.string.delete) : context.getResources().getString(R.string.tip_off);
        ActionItem actionItem = new ActionItem();
        actionItem.setTitle(title);
        actionItem.setTextColor(getResources().getColor(R.color.color_g));
        actionItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                quickAction.dismiss();
                showConfirmDialog();
            }
        });
        return actionItem;
    }

    /**
     * Creates the menu once, anchored to the arrow view, then clears and refills it on each call,
     * so repeated status updates replace items rather than add to them. The forbid item is added
     * only for a non-null status when the tenant marks the user as administrator. The delete or
     * report item is added in every case, after it.
     */
    private void showMenu(UserForbidStatus status) {
        if (quickAction == null) {
            quickAction = new QuickAction(context, findViewById(R.id.iv_arrow_down));
        }
        quickAction.setAnimationStyle(4);
        quickAction.setVerticalOffset(5);
        quickAction.setScrollerBackground(R.drawable.icon_bg_dropdown);
        quickAction.clearItems();
        if (null != status && PrefStore.getInstance().getTenantBoolean("is_administrator")) {
            quickAction.addItem(buildForbidItem(status));
        }
        quickAction.addItem(buildDeleteItem());
    }


    /**
     * Inflates the header layout into this view and caches its children. The focus and award click
     * listeners go on the parents of their count views, so onClick sees those containers' ids
     * rather than the text views' ids.
     */
    private void init(Context context) {
        LinearLayout.inflate(this.getContext(), R.layout.qa_detail_header, this);
        this.context = context;
        this.commentCountView = (TextView) findViewById(R.id.tv_comment_num);

        this.focusIcon = (ImageView) findViewById(R.id.iv_qa_focus);

        timeView = (TextView) findViewById(R.id.txt_time);

        focusCountView = (TextView) findViewById(R.id.tv_focus);
        View focusContainer = (View) focusCountView.getParent();
        focusContainer.setOnClickListener(this);

        awardLayout = (FrameLayout) findViewById(R.id.layout_award_focus_action);
        awardCountView = (TextView) findViewById(R.id.tv_award_action);
        View awardContainer = (View) awardCountView.getParent();
        awardContainer.setOnClickListener(this);
        problemImages = (NineGridlayout) findViewById(R.id.txt_problem_images);
        problemContentView = (TextView) findViewById(R.id.txt_problem_content);

        browseNumView = (TextView) findViewById(R.id.tv_browse_num);

        authorThumb = (SimpleDraweeView) findViewById(R.id.moment_detail_thumb);
        authorTitle = (TextView) findViewById(R.id.moment_detail_title);
        authorDepartment = (TextView) findViewById(R.id.moment_detail_department);
        invitedNameView = (TextView) findViewById(R.id.tv_invited_name);
        rewardGoldView = (TextView) findViewById(R.id.tv_reward_gold);

        tagView = (WordWrapView) findViewById(R.id.wwv_tags);
        tagView.setTextMargin(EnvironmentUtils.dip2px(12f));
        appendLayout = (LinearLayout) findViewById(R.id.qa_append_issue);

        invitedNameView.setOnClickListener(this);
        authorThumb.setOnClickListener(this);
        authorDepartment.setOnClickListener(this);
        authorTitle.setOnClickListener(this);
        this.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
        expertIcon = (ImageView) findViewById(R.id.iv_expert);
    }

    /**
     * Updates the gold balance used when the next reward dialog is built; needs a bound problem.
     */
    public void setCurrentGold(int currentGold) {
        problem.currentGold = currentGold;
    }

    public WordWrapView getQaTagView() {
        return tagView;
    }


    /**
     * Adds one to the answer count and refreshes its label; needs a bound problem.
     */
    public void increaseAnswerCount() {
        problem.setPostCount(problem.getPostCount() + 1);
        setAnswerCountFormat(problem);
    }

    /*
    * 绑定问题
    */
    public void bindProblem(LGProblemEn problem) {
        // Fills the header views from the problem. A repeat call is supported for the image grid
        // and the append list, which are cleared before refilling.
        bound = true;
        if (problem == null) return;
        this.problem = problem;

        String curUid = UserInfo2.getInstance(getContext()).user_id;
        // Ownership compares the author id, as a decimal string, with the current user's id
        // string.
        isOwnQuestion = Long.toString(this.problem.author_id).equals(curUid) ? true : false;

        if (problem.follow_flag) {
            focusIcon.setVisibility(VISIBLE);
        } else {
            focusIcon.setVisibility(INVISIBLE);
        }

        // The formatter runs on the problem before its formatted content is read. The link
        // movement method lets any clickable spans in that content respond to taps.
        ContentSpanFormatter.formatLGProblemWithReward(context, problem, true, false);
        problemContentView.setText(problem.getFormatContent());
        problemContentView.setMovementMethod(LinkMovementMethod.getInstance());
        setAnswerCountFormat(problem);

        // Shows the stored view count plus one, so 41 stored views display as 42.
        int viewNumber = problem.getViews() + 1;
        browseNumView.setText(viewNumber + "");

        this.focusCountView.setText(problem.follow_cnt + "");
        // Drawables get square bounds from their minimum height, because setCompoundDrawables uses
        // the bounds already set on them.
        Drawable focusIcon = context.getResources().getDrawable(problem.getIsFocus() ? R.drawable.icon_follow : R.drawable.icon_unfollow);
        focusIcon.setBounds(0, 0, focusIcon.getMinimumHeight(), focusIcon.getMinimumHeight());
        this.focusCountView.setCompoundDrawables(focusIcon, null, null, null);

        // The award control is hidden when eachTimeLimit is 0, and its icon switches to the empty
        // one when singleRewardNum is 0.
        awardLayout.setVisibility(problem.eachTimeLimit == 0 ? GONE : VISIBLE);
        awardCountView.setText(problem.singleRewardNum + "");
        Drawable awardIcon = context.getResources().getDrawable(problem.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
        awardIcon.setBounds(0, 0, awardIcon.getMinimumHeight(), awardIcon.getMinimumHeight());
        awardCountView.setCompoundDrawables(awardIcon, null, null, null);
        authorDepartment.setText(problem.getAuthorOrg());
        authorTitle.setText(problem.getAuthor());
        authorThumb.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(problem.getAuthor_header_url())));
        timeView.setText(DateFormatUtils.formatRelativeTime(problem.getSubjectTime()));

        // Cleared first so a rebind does not leave views from a previous problem; the grid gets
        // the file paths of the attachments.
        problemImages.removeAllViews();
        if (problem.getAttachments() == null || problem.getAttachments().isEmpty()) {
            problemImages.setVisibility(GONE);
        } else {
            List<String> resources = new ArrayList<>();
            if (problem.getAttachments() != null && !problem.getAttachments().isEmpty()) {
                for (UploadPhoto uploadPhoto : problem.getAttachments()) {
                    resources.add(uploadPhoto.filepath);
                }
            }
            problemImages.setVisibility(View.VISIBLE);
            problemImages.setResourceList(resources);
        }

        //追问
        appendLayout.removeAllViews();
        ArrayList<LGQuestionAddEn> questionAppends = problem.getQuestionAppends();
        if (questionAppends != null && questionAppends.size() > 0) {
            for (LGQuestionAddEn questionAppend : questionAppends) {
                // Each follow-up question is inflated without a parent and added in list order,
                // showing its content and relative creation time.
                View contentView = LinearLayout.inflate(getContext(), R.layout.layout_question_replenish, null);
                TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
                TextView appendTimeTv = (TextView) contentView.findViewById(R.id.txt_time);
                contentTextView.setText(questionAppend.getContent());
                appendTimeTv.setText(DateFormatUtils.formatRelativeTime(questionAppend.getCreate_time()));

                appendLayout.addView(contentView);
            }
        }

        ArrayList<LGInvitedPeopleEn> invitedPeopleEns = problem.getQuestionInvitees();
        int questionInviteeCnt = problem.getQuestionInviteeCnt();
        updateInvitees(questionInviteeCnt, invitedPeopleEns);

        // setTags runs only for a non-empty tag list, so the tag view's visibility is otherwise
        // left as it was.
        ArrayList<String> tagList = problem.tag_name_groups;
        if (null != tagList && tagList.size() > 0) {
            setTags(problem.tag_name_groups);
        }

        // The reward line is filled only for a positive gold amount; otherwise its visibility and
        // text are left unchanged.
        if (problem.gold > 0) {
            rewardGoldView.setVisibility(VISIBLE);
            int themeColor = context.getResources().getColor(R.color.recap_orange);
            int highLightColor = context.getResources().getColor(R.color.bg_night_emb_container);
            // With a bounty answerer, the line is the formatted amount with its number colored,
            // then a space, then the answerer's name in bold, highlighted and enlarged.
            // setText("") clears earlier text before the appends.
            if (!TextUtils.isEmpty(problem.bounty_answer_name)) {
                String originalText = String.format(context.getString(R.string.gold_award_detail_towho), problem.gold);
                SpannableStringBuilder spannable = null;
                rewardGoldView.setText("");
                spannable = buildSingleColorSpan(originalText, "" + problem.gold, themeColor);
                rewardGoldView.append(spannable == null ? "" : spannable);
                rewardGoldView.append(" ");
                spannable = buildBoldHighlightSpan(problem.bounty_answer_name, problem.bounty_answer_name, highLightColor);
                rewardGoldView.append(spannable == null ? "" : spannable);
            } else {
                String originalText = String.format(context.getString(R.string.gold_award_detail), problem.gold);
                SpannableStringBuilder spannable = null;
                spannable = buildSingleColorSpan(originalText, "" + problem.gold, themeColor);
                rewardGoldView.setText("");
                rewardGoldView.append(spannable == null ? "" : spannable);
            }
        }

        // The expert badge is shown for any non-zero is_expert.
        if(problem.is_expert==0){
            expertIcon.setVisibility(GONE);
        }else{
            expertIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Dispatches header taps by view id and does nothing before bindProblem has run.
     */
    @Override
    public void onClick(View view) {
        if (!bound) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_arrow_down:
                this.dismissQuickAction(view);
                break;
            // Rewarding one's own question is refused with a toast. Otherwise the problem's gold
            // limits are copied into a rule and the reward dialog is opened, with its handle kept
            // for onRewardResult.
            case R.id.layout_award_focus_action:
                if (isOwnQuestion) {
                    ToastUtil.showToast(context, R.string.not_award_yourself);
                    return;
                }

                GoldLimitRule goldLimitRule = new GoldLimitRule();
                goldLimitRule.currentGold = problem.currentGold;
                goldLimitRule.dailyLimit = problem.dailyLimit;
                goldLimitRule.eachTimeLimit = problem.eachTimeLimit;
                goldLimitRule.singleRewardNum = problem.singleRewardNum;

                AwardDialog awardDialog = new AwardDialog();
                dialog = awardDialog.createAwardDialog(context, goldLimitRule, "question", problem.id, problem.author_id);
                break;
            case R.id.layout_qa_focus:

                if (isOwnQuestion) {
                    ToastUtil.showToast(context, R.string.not_follow_own_question);
                    return;
                }

                // After an analytics event, this follows or unfollows depending on the current
                // focus state. The container's listener is then removed, so further taps send no
                // duplicate request until onFollowed or onUnfollowed attaches it again.
                MobclickAgent.onEvent(getContext(), "50007");
                RemoteDataManager remoteDataManager = (RemoteDataManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(3);
                if (problem.getIsFocus()) {//当前关注状态,取消关注
                    remoteDataManager.deleteQuestionFollow(problem.getId());
                } else {
                    remoteDataManager.addQuestionFollow(problem.getId());
                }

                ((View) focusCountView.getParent()).setOnClickListener(null);
                break;
            // The three author views open the author's home page.
            case R.id.moment_detail_department:
            case R.id.moment_detail_thumb:
            case R.id.moment_detail_title:
                HomePageActivity.launch(getContext(), problem.getAuthorId(), problem.getAuthor(), problem.getAuthor_header_url());
                break;
            // Tapping the invitee line opens the full invite list for this question.
            case R.id.tv_invited_name:
                InviteListActivity.launch(context, problem.getId());
                break;
        }
    }

    /**
     * Removes one from the answer count and refreshes its label; a count of 0 or below hides the
     * label.
     */
    public void decreaseAnswerCount() {
        problem.setPostCount(problem.getPostCount() - 1);
        setAnswerCountFormat(problem);
    }

    /**
     * Handles the follow request's result for this question only; results for other question ids
     * are ignored.
     */
    public void onFollowed(boolean result, long questionId) {
        if (questionId != problem.getId()) {
            return;
        }

        View parent = (View) focusCountView.getParent();
        parent.setOnClickListener(this);

        // The listener is re-attached before the result is checked, so the focus container stays
        // clickable on failure.
        if (result) {
            // On success, the follow flag, marker icon, follower count and compound icon are
            // updated together, and a toast is shown.
            problem.setFollowFlag(true);
            awardCountView.setText(problem.singleRewardNum + "");
            focusIcon.setVisibility(VISIBLE);
            problem.follow_cnt++;
            focusCountView.setText(problem.follow_cnt + "");
            Drawable focusIcon = context.getResources().getDrawable(R.drawable.icon_follow);
            focusIcon.setBounds(0, 0, focusIcon.getMinimumHeight(), focusIcon.getMinimumHeight());
            focusCountView.setCompoundDrawables(focusIcon, null, null, null);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.followed));
            View focusCountParent = (View) focusCountView.getParent();
            focusCountParent.setOnClickListener(this);
        }
    }

    /**
     * Shows the answer count through a plural string, along with the bottom line, when the count
     * is positive (for example the "3 answers" form for 3). Otherwise it hides both.
     */
    void setAnswerCountFormat(LGProblemEn problem) {
        int postCount = problem.getPostCount();
        if(postCount > 0) {
            commentCountView.setVisibility(VISIBLE);
            this.findViewById(R.id.vLineBottom).setVisibility(VISIBLE);
            commentCountView.setText(getResources().getQuantityString(R.plurals.answer_number, postCount, postCount));
        } else {
            commentCountView.setVisibility(GONE);
            this.findViewById(R.id.vLineBottom).setVisibility(GONE);
        }
    }

    /**
     * Must be set before a forbid or lift-forbid action runs, since those read appRuntime.
     */
    public void setAppRuntime(AppRuntime2 appRuntime) {
        this.appRuntime = appRuntime;
    }

    /**
     * On success with a rule, this refreshes the award count and icon from the rule, closes the
     * reward dialog and shows a toast. It then asks for fresh reward rules and keeps the new gold
     * balance for the next dialog. A failed result or a null rule changes nothing.
     */
    public void onRewardResult(boolean result, GoldLimitRule goldLimitRule) {
        if (result) {

            if (goldLimitRule == null) {
                return;
            }

            awardCountView.setText(goldLimitRule.singleRewardNum + "");
            Drawable awardIcon = context.getResources().getDrawable(goldLimitRule.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
            awardIcon.setBounds(0, 0, awardIcon.getMinimumHeight(), awardIcon.getMinimumHeight());
            awardCountView.setCompoundDrawables(awardIcon, null, null, null);

            if (dialog != null) {
                dialog.dismiss();
            }

            ToastUtil.showToast(context, R.string.tip_success);

            RemoteDataManager remoteDataManager = (RemoteDataManager) ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getManager(3);
            remoteDataManager.getRewardRules();

            this.problem.currentGold = goldLimitRule.currentGold;
        }
    }

    /**
     * Dismisses the forbid dialog whatever the result, which requires it to have been opened from
     * the menu. On success the menu is rebuilt with status "1", so its item now offers lifting the
     * forbid, and a toast names the user.
     */
    public void onForbidResult(boolean result, String userName) {
        forbidHelper.dismiss();
        if (result) {
            UserForbidStatus status = new UserForbidStatus();
            status.status = "1";
            showMenu(status);
            ToastUtil.showToast(context, String.format(context.getString(R.string.forbid_success), userName));
        }
    }

    /**
     * On success, rebuilds the menu with status "0" so its item offers forbidding again.
     */
    public void onForbidFreeResult(boolean result) {
        if (result) {
            UserForbidStatus status = new UserForbidStatus();
            status.status = "0";
            showMenu(status);
            ToastUtil.showToast(context, R.string.forbid_free_success);
        }
    }

    /**
     * Rebuilds the menu from the reported status without looking at result; a null status leaves
     * only the delete or report item.
     */
    public void onForbidStatusChanged(boolean result, UserForbidStatus status) {
        showMenu(status);
    }

    /**
     * Shows the report toast only for a successful report of this question.
     */
    public void onReportResult(boolean result, long postId) {
        if (result && postId == problem.getId()) {
            ToastUtil.showToast(context, R.string.report_success);
        }
    }

    /**
     * Counterpart of onFollowed for unfollowing: it ignores other questions and reattaches the
     * focus listener before checking the result.
     */
    public void onUnfollowed(boolean result, long questionId) {

        if (questionId != problem.getId()) {
            return;
        }

        View parent = (View) focusCountView.getParent();
        parent.setOnClickListener(this);

        if (result) {
            problem.setFollowFlag(false);
            focusIcon.setVisibility(INVISIBLE);
            // The count is clamped at zero, so an unfollow while the count is 0 leaves it at 0.
            problem.follow_cnt = Math.max(0, problem.follow_cnt - 1);
            focusCountView.setText(problem.follow_cnt + "");
            Drawable focusIcon = context.getResources().getDrawable(R.drawable.icon_unfollow);
            focusIcon.setBounds(0, 0, focusIcon.getMinimumHeight(), focusIcon.getMinimumHeight());
            focusCountView.setCompoundDrawables(focusIcon, null, null, null);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.unfollowed));
            View focusCountParent = (View) focusCountView.getParent();
            focusCountParent.setOnClickListener(this);
        }
    }
}
