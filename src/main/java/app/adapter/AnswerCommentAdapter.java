/*
 * Lists the comments on an answer, showing each comment's formatted text and routing taps by who
 * wrote the comment. bindView stores the comment as a tag on both the row and its text view, and
 * the shared onClick reads it back. Another user's comment opens QaReplyActivity; the logged-in
 * user's own comment opens a delete confirmation. Both paths pass the questionId field, so
 * setQuestionId should be called before rows are tapped; until then it is 0.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.helper.ContentSpanFormatter;
import app.helper.MessageDialog;
import app.helper.SpanClickMovementMethod;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.List;

public class AnswerCommentAdapter extends BaseListAdapter<LGCommentEn> implements View.OnClickListener {
    /**
     * Read when a row is tapped, not when it is bound, so a later setQuestionId also applies to
     * rows already on screen.
     */
    private long questionId;
    public AnswerCommentAdapter(List<LGCommentEn> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_answer_comment;
    }

    @Override
    protected void bindView(ViewHolder holder, LGCommentEn item, int position) {
        TextView text = holder.getTextView(R.id.txt_answer_comment);
        // The formatted text is built only when the item has none yet, so rebinding a recycled row
        // reuses what is stored on the item.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentSpanFormatter.formatLGComment(text.getContext(), item);
        }
        text.setText(item.getFormatContent());
        // Lets clickable spans inside the comment text react to taps.
        text.setMovementMethod(SpanClickMovementMethod.getInstance());
        text.setOnClickListener(this);

        holder.getRootView().setOnClickListener(this);
        // Using the same tag key on both views lets onClick find the comment whichever of the two
        // was tapped.
        holder.getRootView().setTag(R.id.layout_root, item);

        text.setTag(R.id.layout_root, item);
    }
    
    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    private void confirmDelete(Context context, LGCommentEn comment) {
        // Only the delete button gets a listener; the cancel button is given null and just closes
        // the dialog.
        MessageDialog.showWithButtons(context, context.getResources().getString(R.string.dlg_title), context.getString(R.string.delete_comment), context.getResources().getString(R.string.delete),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        RemoteDataManager remoteDataManager = ((RemoteDataManager) BaseApplication.getInstance().getAppRuntime().getManager(3));
                        remoteDataManager.deleteComment(questionId, comment.answer_id, comment.comment_id, Long.valueOf(comment.comment_author_id));
                    }
                }, context.getResources().getString(R.string.cancel), null).show();
    }

    @Override
    public void onClick(View v) {
        LGCommentEn comment = (LGCommentEn)v.getTag(R.id.layout_root);
        if (comment == null) {
            return ;
        }
        // 评论人不是登陆人,则跳转到回复评论页面
        if (!UserInfo2.getInstance(v.getContext()).getPersonId().equals(comment.comment_author_id)) {
            QaReplyActivity.launch(v.getContext(), questionId, comment.answer_id, comment.comment_id, comment.comment_author_id, comment.comment_author_name);
        } else {
            confirmDelete(v.getContext(), comment);
        }
    }
}
