/*
 * Row view for one answer in a question's answer list. setTag takes an LGAnswerEn and fills in the
 * author, relative time, answer text with hashtag spans and a pinned icon, like count, photos and
 * the answer's comments. bindProblem must come after it, as it reads the bound answer, and it sets
 * the award, pay, best-answer and expert markers. onClick ignores taps until an answer is bound,
 * then sends like, reward, best-answer, bounty, comment-paging and delete requests to a
 * RemoteDataManager from the application runtime. The commentLoading flag blocks a second comment
 * load or delete and is cleared only by the next setTag.
 */
package com.jalvidor.base.ui.lg.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote.RemoteDataManager;

import com.jalvidor.base.base.BaseLinearLayout;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.AnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import app.adapter.AnswerCommentAdapter;
import app.adapter.AnswerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.runtime.AppRuntime2;

import app.helper.OnceClickListener;
import app.helper.TextLinkHelper;
import app.helper.DateFormatUtils;
import app.helper.SpanClickMovementMethod;
import app.helper.MessageDialog;
import app.helper.ImageControllerUtil;

/**
 * 回答列表项
 */
public class QaAnswerListItem extends BaseLinearLayout implements View.OnClickListener ,OnceClickListener.Callback2 {
    TextView timeText;
    /**
     * Set only by setTag; while it is null, onClick ignores every tap, and bindProblem needs it
     * set.
     */
    public LGAnswerEn answer;
    public ImageView answerPayIcon, bestAnswerIcon;
    private TextView problemText;
    LGProblemEn problem = null;
    private SimpleDraweeView authorHeader;
    private TextView authorName;
    private TextView department;
    private LinearLayout awardLayout;//赏金LinearLayout
    private TextView awardText;//悬赏个数
    private ImageView awardIcon;//悬赏图标
    private TextView agreeText;
    private ImageView agreeIcon;
    private TextView commentCountText;
    private TextView commentMoreText;
    private LinearLayoutForListView commentListView;
    private AnswerCommentAdapter commentAdapter;
    /**
     * Shared with commentAdapter since initViews; setTag refills it in place instead of replacing
     * it.
     */
    private List<LGCommentEn> comments = new ArrayList<>();
    private List<String> photoPaths = new ArrayList<>();
    private Context context;
    /**
     * Given only by the two-argument constructor; when it is null, like taps neither send a
     * request nor change the count.
     */
    private AnswerAdapter listener;
    /**
     * Set true when a comment page load or an answer delete starts and reset only in setTag, so
     * each bind allows one such request.
     */
    private boolean commentLoading = false;
    private MessageDialog bestDialog, rewardDialog, payDialog;//悬赏弹出框，最适合弹出框
    private NineGridlayout problemImages;//图片列表
    private TextView bestSignText;//最佳标记
    private ImageView expertIcon;//专家

    public QaAnswerListItem(Context context, AnswerAdapter listener) {
        super(context);
        initViews();
        this.listener = listener;
    }

    public QaAnswerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QaAnswerListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds, shows and returns a confirm dialog: flag "1" gives the best-answer version, and any
     * other value the bounty one. The positive button sends setBestAnswer or submitBounty with the
     * question id and this answer's pid, then closes at once without awaiting a result; the
     * negative button only closes. Taps outside do not close it, and the dialog is already showing
     * when returned.
     */
    private MessageDialog createRewardDialog(String flag) {
        View dialogView = View.inflate(getContext(), R.layout.dialog_reward_best, null);
        final MessageDialog dialog = MessageDialog.createWithCustomView(getContext(), dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.tv_diaolog_tile);
        TextView title = (TextView) dialog.findViewById(R.id.tv_award_awser_content);
        if ("1".equals(flag)) {
            dialogTitle.setText(getContext().getString(R.string.reward_best_answer));
            setFormattedText(R.string.reward_best_answer_content, answer.getPostAuthorName(), title);
            dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication app = BaseApplication.getInstance();
                    RemoteDataManager dataManager = (RemoteDataManager) ((AppRuntime2) app.getAppRuntime()).getManager(3);
                    dataManager.setBestAnswer(answer.getQuestion_id(), answer.getPid());
                    dialog.dismiss();
                }
            });
        } else {
            dialogTitle.setText(getContext().getString(R.string.reward_pay));
            setFormattedText(R.string.reward_pay_content, answer.getPostAuthorName(), title);
            dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication app = BaseApplication.getInstance();
                    RemoteDataManager dataManager = (RemoteDataManager) ((AppRuntime2) app.getAppRuntime()).getManager(3);
                    dataManager.submitBounty(answer.getQuestion_id(), answer.getPid());
                    dialog.dismiss();
                }
            });
        }
        dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void setAgreeCount(int agreeCount) {
        agreeText.setText(NumberUtils.format(agreeCount));
    }

    /**
     * Inflates the row layout into this view, caches the child views and makes this object the
     * click handler for the row, the author header, name and department, the like and award areas,
     * the more-comments link and the pay and best icons. The comment adapter is created once over
     * the comments field, which setTag later refills.
     */
    private void initViews() {
        context = getContext();
        LinearLayout.inflate(getContext(), R.layout.qa_answer_list_item, this);
        View layout_list_item = findViewById(R.id.layout_list_item);
        layout_list_item.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.txt_time);
        authorHeader = (SimpleDraweeView) findViewById(R.id.iv_author_header);
        authorName = (TextView) findViewById(R.id.txt_author_name);
        department = (TextView) findViewById(R.id.txt_department);
        authorHeader.setOnClickListener(this);
        authorName.setOnClickListener(this);
        department.setOnClickListener(this);
        findViewById(R.id.layout_agree).setOnClickListener(this);
        // bindProblem later gives awardLayout, the same view, its own listener; until then, an
        // award tap reaches onClick's default branch.
        findViewById(R.id.layout_award).setOnClickListener(this);
        agreeText = (TextView) findViewById(R.id.txtAgree);
        agreeIcon = (ImageView) findViewById(R.id.imgAgree);
        awardLayout = (LinearLayout) findViewById(R.id.layout_award);
        awardText = (TextView) findViewById(R.id.tv_award);
        awardIcon = (ImageView) findViewById(R.id.iv_award);
        problemText = (TextView) findViewById(R.id.txt_problem_content);
        problemImages = (NineGridlayout) findViewById(R.id.txt_problem_images);
        // Lets spans inside the answer text receive taps; setTag builds those spans with this
        // object as the onSelected callback.
        problemText.setMovementMethod(SpanClickMovementMethod.getInstance());
        commentCountText = (TextView) findViewById(R.id.txt_comment_count);
        commentMoreText = (TextView) findViewById(R.id.txt_comment_more);
        commentMoreText.setOnClickListener(this);
        commentListView = (LinearLayoutForListView) findViewById(R.id.layout_list_comment);
        commentAdapter = new AnswerCommentAdapter(comments);
        commentListView.setAdapter(commentAdapter);
        //答案打赏
        answerPayIcon = (ImageView) findViewById(R.id.iv_answer_pay);
        //最佳答案
        bestAnswerIcon = (ImageView) findViewById(R.id.iv_best_answer);
        //控件事件
        answerPayIcon.setOnClickListener(this);
        bestAnswerIcon.setOnClickListener(this);
        //最佳标记
        bestSignText = (TextView) findViewById(R.id.txt_problem_best_sing);
        //专家标记
        expertIcon = (ImageView) findViewById(R.id.iv_expert);
    }

    private void updateAgreeState(boolean state) {
        if (state) {
            agreeText.setTextColor(getResources().getColor(R.color.color_f));
            agreeIcon.setImageResource(R.drawable.icon_like_done);
        } else {
            agreeText.setTextColor(getResources().getColor(R.color.color_b));
            agreeIcon.setImageResource(R.drawable.icon_like_normal);
        }
    }

    /**
     * Pages comments after the last shown one, keyed by the answer id and that comment's id. The
     * flag is raised before the request so further taps on the more link are ignored; nothing here
     * handles the reply.
     */
    private void loadMoreComments(long answer_id, long commentId) {
        commentLoading = true;
        RemoteDataManager dataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        dataManager.listQuestionComments(answer_id, commentId);
    }

    /**
     * 关键字是否存在，存在字体变色
     */
    private SpannableStringBuilder highlightText(String origin, String key, int color) {
        if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(key)) {
            int start = origin.indexOf(key);
            if (start == -1) {
                return null;
            }
            int end = start + key.length();
            SpannableStringBuilder style = new SpannableStringBuilder(origin);
            if (end >= 0 && end >= start && start >= 0 && end <= style.length()) {
                ForegroundColorSpan foregroundColor = new ForegroundColorSpan(color);
                style.setSpan(foregroundColor, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                return style;
            }
        }
        return null;
    }

    /**
     * Formats the string resource with key as its one argument, then shows it with key highlighted
     * in the recap orange colour.
     */
    private void setFormattedText(int res, String key, TextView text) {
        int color = context.getResources().getColor(R.color.recap_orange);
        String formated = String.format(context.getString(res), key);
        text.setText("");
        SpannableStringBuilder builder = highlightText(formated, key, color);
        // When highlightText returns null, because key is empty or the formatted text lacks it,
        // the view is left empty rather than showing the plain text.
        text.append(builder != null ? builder : "");
    }

    /**
     * Asks before deleting the bound answer. The delete button does nothing while commentLoading
     * is set; otherwise it raises the flag and sends deleteAnswer with the question id, the answer
     * pid and its comment count. Cancel has no listener.
     */
    private void confirmDelete() {
        MessageDialog.showWithButtons(getContext(),
                getResources().getString(R.string.dlg_title),
                getContext().getString(R.string.delete_comment),
                getResources().getString(R.string.delete), new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View which) {
                        if (commentLoading) {
                            return;
                        }
                        commentLoading = true;
                        RemoteDataManager dataManager = (RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
                        dataManager.deleteAnswer(answer.getQuestion_id(), answer.getPid(), answer.getCommentCount());
                    }
                },
                getResources().getString(R.string.cancel),
                null).show();
    }

    /**
     * 标签被点击到
     */
    @Override
    public void onSelected(String key) {
        // Opens the topic list for the tapped tag, passing the key and "qa".
        QaTopicActivity.launch(getContext(), key, "qa");//添加上话题列表
    }

    /**
     * 悬赏答案成功回调
     */
    public void onRewardResult(boolean success, GoldLimitRule rule) {
        if (success) {
            if (null != rule) {
                awardText.setText(rule.singleRewardNum + "");
                //显示悬赏图标
                awardIcon.setImageResource(rule.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
            }
            if (null != rewardDialog) {
                rewardDialog.dismiss();
            }
            ToastUtil.showToast(context, R.string.tip_success);
        }
    }

    /**
     * 绑定问题实体属性
     *
     * @param awardType 悬赏类型
     * @param problem   问题实体对象
     */
    public void bindProblem(final int awardType, final LGProblemEn problem) {
        if (null == problem) {
            return;
        }
        this.problem = problem;
        //单次悬赏上限为0时隐藏
        awardLayout.setVisibility(problem.eachTimeLimit == 0 ? GONE : VISIBLE);
        awardText.setText(answer.singleRewardNum + "");//悬赏中内容
        //显示悬赏图标
        awardIcon.setImageResource(answer.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
        // The listener reads the answer field at tap time but uses the problem passed here. A tap
        // on one's own answer only shows a toast. Otherwise a GoldLimitRule is filled from the
        // problem's gold and limits plus the answer's current count, and the dialog AwardDialog
        // returns is kept so onRewardResult can close it. answer_author_id must be numeric text
        // for Long.parseLong.
        awardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id = UserInfo2.getInstance(context).user_id;
                if (answer.answer_author_id.equals(user_id)) {
                    ToastUtil.showToast(context, R.string.not_award_yourself);
                    return;
                }
                GoldLimitRule rule = new GoldLimitRule();
                rule.currentGold = problem.currentGold;
                rule.dailyLimit = problem.dailyLimit;
                rule.eachTimeLimit = problem.eachTimeLimit;
                rule.singleRewardNum = answer.singleRewardNum;
                rewardDialog = new AwardDialog().setAwardType(awardType).createAwardDialog(context,
                        rule, "answer", answer.answer_id, Long.parseLong(answer.answer_author_id));
            }
        });
        // INVISIBLE keeps the icons' space in the row. For the owner, the pay icon shows only when
        // problem.gold is above 0 and bounty_answer_id is 0 or less: gold 50 with bounty_answer_id
        // 0 shows it, while bounty_answer_id 12 hides it.
        if (!QaDetailActivity.ownerFlag) {
            answerPayIcon.setVisibility(View.INVISIBLE);
            bestAnswerIcon.setVisibility(View.INVISIBLE);
        } else {
            answerPayIcon.setVisibility(View.VISIBLE);
            bestAnswerIcon.setVisibility(View.VISIBLE);
            if (this.problem.gold > 0 && problem.bounty_answer_id <= 0) {
                answerPayIcon.setVisibility(View.VISIBLE);
            } else {
                answerPayIcon.setVisibility(View.INVISIBLE);
            }
            //答案已经是最佳的不在显示控件
            if (answer.best_status == 1) {
                bestAnswerIcon.setVisibility(View.INVISIBLE);
            } else {
                bestSignText.setVisibility(GONE);
            }
        }
        //最佳答案标记
        if (answer.best_status == 1) {
            bestSignText.setVisibility(VISIBLE);
        } else {
            bestSignText.setVisibility(GONE);
        }
        //是否是专家
        if (answer.is_expert == 0) {
            //非专家，不显示标记
            expertIcon.setVisibility(GONE);
        } else {
            //专家，显示专家标记
            expertIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (answer == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_answer_pay://答案打赏
                payDialog = createRewardDialog("2");
                payDialog.show();
                break;
            case R.id.iv_author_header://答主头像
            case R.id.txt_author_name://答主姓名
            case R.id.txt_department://答主部门
                HomePageActivity.launch(getContext(), answer.getPostAuthorID(), answer.getPostAuthorName(), answer.getHeaderUrl());
                break;
            case R.id.iv_best_answer:
                bestDialog = createRewardDialog("1");
                bestDialog.show();
                break;
            case R.id.layout_agree:
                // Liking one's own answer is refused by comparing the author id with the signed-in
                // person id. Otherwise the like flag flips, the matching add or delete request is
                // sent, and the count moves by one locally, with an animation only when liking;
                // all of this needs listener to be non-null.
                if (answer.getPostAuthorID().equals(UserInfo2.getInstance(context).getPersonId())) {
                    ToastUtil.showToast(context, context.getString(R.string.not_zan_own_answer));
                    return;
                }
                MobclickAgent.onEvent(context, "50012");
                BaseApplication app = BaseApplication.getInstance();
                RemoteDataManager dataManager = (RemoteDataManager) ((AppRuntime2) app.getAppRuntime()).getManager(3);
                if (answer.isLike()) {
                    if (listener != null) {
                        answer.setLike(false);
                        dataManager.deleteAnswerLike(answer.getQuestion_id(), answer.getPid());
                        // A count that drops below 0 here is clamped to 0 only at the next setTag.
                        answer.setUser_like(answer.getUser_like() - 1);
                        setAgreeCount(answer.getUser_like());
                    }
                } else {
                    if (listener != null) {
                        answer.setLike(true);
                        dataManager.addAnswerLike(answer.getQuestion_id(), answer.getPid());
                        answer.setUser_like(answer.getUser_like() + 1);
                        setAgreeCount(answer.getUser_like());
                        agreeIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.like_done));
                    }
                }
                updateAgreeState(answer.isLike());
                break;
            case R.id.txt_comment_more:
                if (commentLoading) {
                    return;
                }
                // Pages from the last comment in the answer's own list; setTag shows this link
                // only when that list is non-empty and shorter than the total.
                AnswerCommentEn commentEn = answer.getComment();
                List<LGCommentEn> comments = commentEn.getCommentList();
                LGCommentEn last = comments.get(comments.size() - 1);
                if (last != null) {
                    loadMoreComments(last.answer_id, last.comment_id);
                }
                break;
            default:
                // Reached by the row itself, and by the award area until bindProblem replaces its
                // listener. Anyone other than the author opens the reply screen with comment id 0;
                // the author is offered deletion instead.
                if (!answer.getPostAuthorID().equals(UserInfo2.getInstance(context).getPersonId())) {
                    QaReplyActivity.launch(getContext(), answer.getQuestion_id(), answer.getPid(), 0L, answer.getPostAuthorID(), answer.getPostAuthorName());
                } else {
                    confirmDelete();
                }
                break;
        }
    }

    /**
     * Binds a row from an LGAnswerEn; key is ignored and super.setTag is not called, so the answer
     * is not stored as a view tag. commentLoading is cleared first, even when the tag is null or
     * of another type, and such a tag leaves the earlier answer and views in place.
     */
    @Override
    public void setTag(int key, Object tag) {
        commentLoading = false;
        if (tag == null || !(tag instanceof LGAnswerEn)) {
            return;
        }

        answer = (LGAnswerEn) tag;
        authorName.setText(answer.getPostAuthorName());
        department.setText(answer.getAnswerAuthorOrg());
        authorHeader.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(answer.getHeaderUrl())));

        timeText.setText(DateFormatUtils.formatRelativeTime(answer.getPostTime()));
        // The formatted text is built once and cached on the answer, so later binds of the same
        // answer reuse it and the pin icon is not added twice. With top_status 1, "top" is
        // inserted at index 0 and characters 0 to 2 are drawn as the pin drawable.
        if (TextUtils.isEmpty(answer.getAnswerFormatContent())) {
            answer.setAnswerFormatContent(TextLinkHelper.highlightHashtags(answer.getPostMessage(), this));
            if (answer.top_status == 1) {
                Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_top);
                ImageSpan span = null;
                if (drawable != null) {
                    // ImageSpan sizes the image from the drawable's bounds, so they are set to its
                    // intrinsic size before the span is made.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                }
                if (span != null) {
                    answer.getAnswerFormatContent().insert(0, "top");
                    answer.getAnswerFormatContent().setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        problemText.setText(answer.getAnswerFormatContent());

        // A negative like count is clamped to 0 both on screen and in the answer, so a later tap
        // starts from 0.
        int agreeCount = answer.getUser_like();
        if (agreeCount < 0) {
            agreeCount = 0;
            answer.setUser_like(0);
        }
        setAgreeCount(agreeCount);

        updateAgreeState(answer.isLike());

        // The path list is reused across binds; attachments with an empty filepath are skipped,
        // and the grid is hidden when none remain.
        photoPaths.clear();
        if (answer.getPostAttachments() != null && !answer.getPostAttachments().isEmpty()) {
            for (UploadPhoto photo : answer.getPostAttachments()) {
                if (TextUtils.isEmpty(photo.filepath)) {
                    continue;
                }
                photoPaths.add(photo.filepath);
            }
        }
        if (photoPaths.isEmpty()) {
            problemImages.setVisibility(GONE);
        } else {
            problemImages.setVisibility(VISIBLE);
            problemImages.setResourceList(photoPaths);
        }

        AnswerCommentEn commentEn = answer.getComment();
        // With no comment data or a total of 0 or less, the whole comment section is hidden and
        // the method stops; this.comments keeps the previous answer's entries while hidden.
        if (commentEn == null || commentEn.getTotal_count() <= 0) {
            commentCountText.setVisibility(GONE);
            commentMoreText.setVisibility(GONE);
            commentListView.setVisibility(GONE);
            return;
        }
        commentCountText.setVisibility(VISIBLE);

        int countAll = commentEn.getTotal_count();
        String commentCountText = getResources().getQuantityString(R.plurals.comment_count,
                countAll, countAll);
        this.commentCountText.setText(commentCountText);
        List<LGCommentEn> comments = commentEn.getCommentList();

        // A positive total with no listed comments shows only the count line.
        if (comments == null || comments.size() <= 0) {
            commentMoreText.setVisibility(GONE);
            commentListView.setVisibility(GONE);
            return;
        }

        commentListView.setVisibility(VISIBLE);
        // Refilled in place because commentAdapter wraps this list; the question id is given to
        // the adapter before it is set on the list view again.
        this.comments.clear();
        this.comments.addAll(comments);
        commentAdapter.setQuestionId(answer.getQuestion_id());
        commentListView.setAdapter(commentAdapter);

        int countShowed = this.comments.size();
        // The more link shows the hidden remainder: a total of 8 with 3 listed shows 5, and the
        // link's tag is the third listed comment.
        if (countAll > countShowed) {
            commentMoreText.setVisibility(VISIBLE);
            String moreText = getResources().getString(R.string.look_more_comment, countAll - countShowed);
            commentMoreText.setText(moreText);
            commentMoreText.setTag(this.comments.get(countShowed - 1));
        } else {
            commentMoreText.setVisibility(GONE);
        }
    }

}
