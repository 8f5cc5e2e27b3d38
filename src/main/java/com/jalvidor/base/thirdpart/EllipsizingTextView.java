/*
 * Text view that cuts its content to a set number of lines, appends an ellipsis string, and then
 * re-formats the cut text through ContentSpanFormatter according to the model object stored as its
 * tag. Each draw runs ellipsize, which measures against the current layout, and then applyText,
 * which sets new spanned text only when a cut was made. The flags set through the setters choose
 * the formatting branch, so they must be set before the view draws. Touches go only to the
 * span-click movement method.
 */
package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.CollectedItem;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.ms.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.helper.ContentSpanFormatter;
import app.helper.SpanClickMovementMethod;

public class EllipsizingTextView extends TextView {
    /**
     * Matches surrogate pairs in two high-surrogate blocks and a range of BMP symbols, so that the
     * cut does not split one of them.
     */
    private static final Pattern EMOJI_PATTERN =
            Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
    /**
     * Written by ellipsize on every pass and read by applyText; it is true only when the last pass
     * cut the text.
     */
    private boolean ellipsized = false;
    protected boolean useFormatting = true;
    protected int lineCount = 3;

    private boolean qaContent = true;
    private boolean top = false;
    private boolean hot = false;
    private boolean needQaPic = false;

    private boolean needWeiboPic = false;

    private boolean showPic;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 toggles formatting, 1 shows pictures, and 2 sets the
        // line limit, which defaults to 3.
        TypedArray style = context.obtainStyledAttributes(attrs, com.jalvidor.base.R.styleable.EllipsizingTextView,
                defStyleAttr, 0);
        lineCount = style.getInt(2, 3);
        useFormatting = style.getBoolean(0, true);
        showPic = style.getBoolean(1, false);
        style.recycle();
        // Adds 3dp on top of whatever top padding the layout already set.
        addTopPadding(context);
        SpanClickMovementMethod method = SpanClickMovementMethod.getInstance();
        setMovementMethod(method);
    }

    private void updateEllipsis() {
        applyText(ellipsize(getText().toString()));
    }

    /**
     * Formats a fresh MomentEn that carries the cut text plus the original's keyword, sort type
     * and notify list, then stores only the formatted result on the original, whose own content
     * stays whole; a null moment sets nothing.
     */
    private void applyMomentText(MomentEn tempMomentEn, String text) {
        if (tempMomentEn != null) {
            MomentEn blog = new MomentEn();
            blog.setContent(text);
            blog.keyword = tempMomentEn.keyword;
            blog.sort_type = tempMomentEn.sort_type;
            blog.setNotifyList(tempMomentEn.getNotifyList());
            ContentSpanFormatter.formatMomentWithKeyword(getContext(),blog,isNeedWeiboPic(),true,showPic);
            tempMomentEn.setFormatContent(blog.getFormatContent());
            setText(tempMomentEn.getFormatContent());
        }
    }

    private void addTopPadding(Context context) {
        int top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        top += getPaddingTop();
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    protected String ellipsize(String text) {
        if (getLineCount() > lineCount) {
            int endPos = getLayout().getLineStart(lineCount);
            // 3 chars are dropped to make room for the ellipsis text.
            endPos = Math.max(0, endPos - 3);
            Matcher matcher = EMOJI_PATTERN.matcher(text);
            // step back before an emoji crossing the cut so it is not split
            while (matcher.find()) {
                if (matcher.start() >= endPos) {
                    break;
                }
                // Matches arrive in order, so the first one found spanning the cut is the only one
                // that can; for example, a pair at 116 to 118 with the cut at 117 moves the cut to
                // 116.
                if (matcher.end() > endPos) {
                    endPos = matcher.start();
                    break;
                }
            }
            text = text.subSequence(0, endPos) + getResources().getString(R.string.ellipsis);
            ellipsized = true;
        } else {
            ellipsized = false;
        }
        return text;
    }

    protected void applyText(String text) {
        if (!ellipsized) {
            return;
        }
        // The model is looked up with the view's own id as key, so callers must store it with
        // setTag(id, value).
        Object tag = getTag(getId());
        if (qaContent) {
            // For a reply to a comment, the cut text only gets a reply prefix naming the target
            // user.
            if (tag instanceof LGCommentEn2.CommentToCommentEn) {
                LGCommentEn2.CommentToCommentEn comment = (LGCommentEn2.CommentToCommentEn)tag;
                String userId = String.valueOf(comment.getComment_target_userId());
                String name = comment.getComment_target_name();
                setText(ContentSpanFormatter.formatReplyPrefix(getContext(),text,userId,name,""));
                return;
            }

            LGProblemEn problem = null;
            if (tag instanceof LGProblemEn) {
                problem = (LGProblemEn)tag;
            }

            CollectedItem collected = null;
            if (tag instanceof CollectedItem){
                collected = (CollectedItem)tag;
            }
            // A collected item stands for its question and replaces any problem found above; a
            // null question falls back to showing the builder directly.
            if (collected != null){
                problem = collected.getQuestion();
            }
            SpannableStringBuilder sb = ContentSpanFormatter
                .buildTaggedText(getContext(), text.trim(), useFormatting, isTop(), isHot(), false,
                    isNeedQaPic(), true);
            if (problem != null) {
                problem.setFormatContent(sb);
                setText(problem.getFormatContent());
            }else {
                setText(sb);
            }
        } else {
            // Tags of any other type leave the text as it is.
            if (tag instanceof CollectedItem){
                MomentEn blog = ((CollectedItem) tag).getBlog();
                if (blog != null) {
                    applyMomentText(blog, text);
                }
            } else if (tag instanceof MomentEn) {
                MomentEn blog = (MomentEn)tag;
                applyMomentText(blog, text);
            } else if (tag instanceof MomentComment) {
                // As with moments, the cut text is formatted on a temporary comment and only the
                // formatted result is copied to the tagged one.
                MomentComment comment = (MomentComment)tag;
                MomentComment tempComment = new MomentComment();
                tempComment.setContent(text);
                ContentSpanFormatter.formatMomentComment(getContext(), tempComment);
                comment.setFormatContent(tempComment.getFormatContent());
                setText(comment.getFormatContent());
            }
        }
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isNeedQaPic() {
        return needQaPic;
    }

    public boolean isNeedWeiboPic() {
        return needWeiboPic;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before every draw. When it shortens the text, setText brings another pass, and once
        // the text fits within lineCount lines the flag is cleared and applyText changes nothing.
        updateEllipsis();
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final MovementMethod method = getMovementMethod();
        // Without a movement method the result is always false, and it is also false when the view
        // is disabled, the text has no spans, or no layout exists yet; whatever the movement
        // method does not consume is left to the parent.
        if ((method == null && !onCheckIsTextEditor()) || !isEnabled()
            || !(getText() instanceof Spannable) || getLayout() == null) {
            return false;
        }
        boolean superResult = method != null ?
            (method.onTouchEvent(this, (Spannable)getText(), event)) : false;
        return superResult;
    }

    public void setIsHot(boolean hot) {
        this.hot = hot;
    }

    public void setIsNeedQaPic(boolean needQaPic) {
        this.needQaPic = needQaPic;
    }

    public void setIsNeedWeiboPic(boolean needWeiboPic) {
        this.needWeiboPic = needWeiboPic;
    }

    public void setIsQaContent(boolean qaContent) {
        this.qaContent = qaContent;
    }

    public void setIsTop(boolean top) {
        this.top = top;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
