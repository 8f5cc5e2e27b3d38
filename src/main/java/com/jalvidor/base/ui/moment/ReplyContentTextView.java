/*
 * Shows an answer as "name : message", with the name and separator tinted and the whole text
 * tappable. setTextContent or setTextContentForBounty stores the problem and builds that string.
 * buildLinkText splits it at " : " to measure the tint. Its ClickableSpan reads the stored problem
 * on tap. Hashtags are highlighted by TextLinkHelper with this view as callback.
 */
package com.jalvidor.base.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.helper.OnceClickListener;
import app.helper.TextLinkHelper;

public class ReplyContentTextView extends EllipsizingTextView implements OnceClickListener.Callback2 {

    private LGProblemEn problem;
    private String headerUrl;
    private String authorId;

    public ReplyContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens the topic screen for the given keyword, tagged with the source "qa".
     */
    @Override
    public void onSelected(String keyword) {
        QaTopicActivity.launch(getContext(), keyword, "qa");
    }

    private SpannableStringBuilder buildLinkText(Context context, String content,
                                                 String authorId, String imageUrl) {

        SpannableStringBuilder ssb = TextLinkHelper.highlightHashtags(content, this);
        String name;
        try {
            // The name is everything before the first " : ". If splitting throws, the
            // hashtag-highlighted text is returned without name styling.
            name = content.split(" : ")[0];
        } catch (Exception e) {
            e.printStackTrace();
            return ssb;
        }
        // An empty name gets no tint. Otherwise the tint spans name.length() + 3 to take in the
        // three-character " : ". For example, "Li : hi" is tinted over 0..5, which is "Li : ".
        if (TextUtils.isEmpty(name)) {
            return ssb;
        }
        // 设置回答者昵称（含分隔符）的前景色
        ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.link_text_color)), 0, name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置问答摘要点击事件
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a problem is set. getContext() must be an Activity for
                // the cast in the detail launch.
                if (problem != null) {
                    if (problem.answer_cnt > 0) {
                        QaDetailActivity.launch((Activity) getContext(), problem);
                    } else {
                        ToastUtil.showToast(getContext(), R.string.no_one_answer_now);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the link color is never applied; only the underline and
                // shadow are removed.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    public void applyText(String text) {
        SpannableStringBuilder ssb = buildLinkText(getContext(), text,
                authorId, headerUrl);
        setText(ssb);
    }

    /**
     * The problem is stored even when it has no best answer; in that case the displayed text stays
     * as it was.
     */
    public void setTextContent(LGProblemEn problem) {
        this.problem = problem;
        LGAnswerEn answer = problem.best_answer;
        if (answer != null) {
            headerUrl = answer.getHeaderUrl();
            authorId = answer.getPostAuthorID();
            setText(answer.getPostAuthorName() + " : " + answer.getPostMessage());
        }
    }

    /**
     * Same as setTextContent, but reads the bounty answer.
     */
    public void setTextContentForBounty(LGProblemEn problem) {
        this.problem = problem;
        LGAnswerEn answer = problem.bounty_answer;
        if (answer != null) {
            headerUrl = answer.getHeaderUrl();
            authorId = answer.getPostAuthorID();
            setText(answer.getPostAuthorName() + " : " + answer.getPostMessage());
        }
    }

}
