/*
 * Binds question rows for the Q&A list: author, content with reward markup, images, relative time,
 * view count, an answer count or prompt, a bounty or liked best answer, an expert badge and
 * optional tag chips. The adapter is itself the click listener for most of these views. Each
 * clickable view is tagged with the problem under a key equal to its own view id, and onClick
 * reads it back with v.getTag(v.getId()) to route to the profile, detail or write-answer screen.
 * Most visibility changes are made only when the current value differs, to skip redundant layout
 * work.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ContentSpanFormatter;
import app.helper.DateFormatUtils;
import app.helper.ImageControllerUtil;
import app.runtime.AppRuntime2;

import java.util.ArrayList;
import java.util.List;

public class QaProblemAdapter extends BaseListAdapter<LGProblemEn> implements View.OnClickListener {

    /**
     * Set through setShowTags, which redraws the list so every row shows or hides its tag chips.
     */
    private boolean showTags;

    public QaProblemAdapter(List<LGProblemEn> items) {
        super(items);
    }

    /**
     * Builds one WordTagEn per name on the tv_qa_tag layout, hands them to the wrap view, then
     * walks its children by index. This assumes child i is the TextView made for entry i.
     */
    private void bindTags(WordWrapView wordWrapView, ArrayList<String> tagNames) {
        ArrayList<WordTagEn> wordTagEns = new ArrayList<>();
        for (String name : tagNames) {
            WordTagEn wordTagEn = new WordTagEn();
            wordTagEn.setLayoutResId(R.layout.tv_qa_tag);
            wordTagEn.setText(name);
            wordTagEns.add(wordTagEn);
        }

        wordWrapView.setWordTagEnList(wordTagEns);
        wordWrapView.setVisibility(View.VISIBLE);
        for (int i = 0; i < wordTagEns.size(); i++) {
            final TextView tagView = (TextView) wordWrapView.getChildAt(i);
            tagView.setSelected(true);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity current = ((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getActivity();
                    if(current instanceof QaByTagActivity) {
                        QaByTagActivity qaByTagActivity = (QaByTagActivity) current;
                        String currentTagName = qaByTagActivity.getTagName();
                        // Re-tapping the tag that the current tag screen already shows does
                        // nothing, so the same screen is not opened twice.
                        if(!tagView.getText().toString().equals(currentTagName)) {
                            QaByTagActivity.launcher(wordWrapView.getContext(), tagView.getText().toString());
                        }
                    } else {
                        QaByTagActivity.launcher(wordWrapView.getContext(), tagView.getText().toString());
                    }
                }
            });
        }
    }

    @Override
    protected void bindView(ViewHolder holder, LGProblemEn item, int position) {

        View v = holder.getView(R.id.vTop);
        // The top spacer is hidden only on the first row.
        int visibility = position == 0 ? View.GONE : View.VISIBLE;
        if(v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }

        ImageView followView = (ImageView) holder.getView(R.id.iv_qa_focus);
        int folwVisibility = item.follow_flag ? View.VISIBLE : View.GONE;
        if(followView.getVisibility() != folwVisibility) {
            followView.setVisibility(folwVisibility);
        }

        TextView txtAuthorName = holder.getTextView(R.id.txt_author_name);
        txtAuthorName.setText(item.author_name);
        txtAuthorName.setOnClickListener(this);
        // Tagged under its own view id, which is the key onClick looks up.
        txtAuthorName.setTag(R.id.txt_author_name, item);

        TextView txtDepartment = holder.getTextView(R.id.txt_department);
        txtDepartment.setText(item.author_org);
        txtDepartment.setTag(R.id.txt_department, item);

        //头像
        SimpleDraweeView authorHeaderView = (SimpleDraweeView)holder.getView(R.id.iv_author_header);
        authorHeaderView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(item.author_header_url)));
        authorHeaderView.setTag(R.id.iv_author_header, item);
        authorHeaderView.setOnClickListener(this);

        //标题
        TextView txtProblemContent = (TextView) holder.getView(R.id.txt_problem_content);
        // Formatting runs only while the item holds no formatted content; the result is read back
        // from the item on the next line, not taken from a return value.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentSpanFormatter.formatLGProblemWithReward(txtProblemContent.getContext(), item, true, false);
        }
        txtProblemContent.setText(item.getFormatContent());
        // LinkMovementMethod makes the clickable spans in the formatted content respond to taps.
        txtProblemContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtProblemContent.setTag(R.id.txt_problem_content, item);
        txtProblemContent.setOnClickListener(this);

        //图片
        NineGridlayout txtProblemImages = (NineGridlayout) holder.getView(R.id.txt_problem_images);
        // A null or empty attachment list hides the image grid.
        if (item.getAttachmentsString() == null || item.getAttachmentsString().size() == 0) {
            if(txtProblemImages.getVisibility() != View.GONE) {
                txtProblemImages.setVisibility(View.GONE);
            }
        } else {
            if(txtProblemImages.getVisibility() != View.VISIBLE) {
                txtProblemImages.setVisibility(View.VISIBLE);
            }
            txtProblemImages.setResourceList(item.getAttachmentsString());
        }

        //发表时间
        TextView txtTime = holder.getTextView(R.id.txt_time);
        if(txtTime.getVisibility() != View.VISIBLE) {
            txtTime.setVisibility(View.VISIBLE);
        }
        txtTime.setText(DateFormatUtils.formatRelativeTime(item.create_time));

        //浏览次数
        TextView browseNumView = (TextView) holder.getView(R.id.tv_browse_num);
        // Concatenated into a String because setText(int) would treat the number as a resource id.
        browseNumView.setText("" + item.view_cnt);

        String userId = UserInfo2.getInstance(browseNumView.getContext()).user_id;

        //回复次数
        int answerCount = item.answer_cnt;

        TextView answerNum = (TextView) holder.getView(R.id.tv_answer_num);
        // There are three cases. More than 0 answers shows the combined answer-and-comment count.
        // 0 answers on the user's own question shows the no-answer text. 0 answers on someone
        // else's question shows the write-answer prompt with its own icon and color.
        if (answerCount > 0) {
            answerNum.setText(NumberUtils.format(item.getAnswerAndCommentCount()));
            answerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            answerNum.setTextColor(answerNum.getResources().getColor(R.color.color_b));
        } else if (item.getAuthorId().equals(userId)) {
            answerNum.setText(R.string.no_answer_now);
            answerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            answerNum.setTextColor(answerNum.getResources().getColor(R.color.color_b));
        } else {
            answerNum.setText(R.string.write_answer);
            answerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qa_write_answer, 0, 0, 0);
            answerNum.setTextColor(answerNum.getResources().getColor(R.color.color_f));
        }

        holder.getView(R.id.layout_qa_answer).setOnClickListener(this);

        View layoutQaWriteAnswer = holder.getView(R.id.layout_qa_write_answer);
        layoutQaWriteAnswer.setOnClickListener(this);
        layoutQaWriteAnswer.setTag(R.id.layout_qa_write_answer, item);

        LGAnswerEn bestAnswer = item.bounty_answer;//(悬赏问题)
        // A bounty answer with a positive id takes priority: it fills the bounty block and hides
        // the liked-answer block.
        if (bestAnswer != null && bestAnswer.answer_id > 0) {
            ReplyContentTextView txtBestAnswerContent = (ReplyContentTextView) holder.getView(R.id.txt_best_answer_content);
            View layBestAnswerContent = (View) txtBestAnswerContent.getParent();

            txtBestAnswerContent.setTag(R.id.txt_best_answer_content_zan, item);
            // The whole problem is passed, not just the answer text.
            txtBestAnswerContent.setTextContent(item);

            TextView agreeNumZan = (TextView) holder.getView(R.id.tv_agree_num_zan);
            // The like count selects the plural form and fills it in, so 5 likes gives the form
            // for 5.
            agreeNumZan.setText(agreeNumZan.getResources().getQuantityString(R.plurals.like_num, bestAnswer.getUser_like(), bestAnswer.getUser_like()));

            if(layBestAnswerContent.getVisibility() != View.VISIBLE) {
                layBestAnswerContent.setVisibility(View.VISIBLE);
            }

            View layBestAnswerContentZan = (View) ((ReplyContentTextView) holder.getView(R.id.txt_best_answer_content_zan)).getParent();
            layBestAnswerContentZan.setVisibility(View.GONE);

        } else { //普通问题(有点赞显示)
            ReplyContentTextView txtBestAnswerContent = (ReplyContentTextView) holder.getView(R.id.txt_best_answer_content);
            ((View) txtBestAnswerContent.getParent()).setVisibility(View.GONE);

            LGAnswerEn answer = item.best_answer;
            ReplyContentTextView txtBestAnswerContentZan = (ReplyContentTextView) holder.getView(R.id.txt_best_answer_content_zan);
            View layBestAnswerContentZan = (View) txtBestAnswerContentZan.getParent();
            // Without a bounty, best_answer is shown only if it has at least one like; otherwise
            // its block is hidden.
            if (answer!=null && answer.getUser_like() > 0) {

                txtBestAnswerContentZan.setTag(R.id.txt_best_answer_content_zan, item);
                txtBestAnswerContentZan.setTextContent(item);

                TextView agreeNumZan = (TextView) holder.getView(R.id.tv_agree_num_zan);
                agreeNumZan.setText(agreeNumZan.getResources().getQuantityString(R.plurals.like_num, answer.getUser_like(), answer.getUser_like()));

                if(layBestAnswerContentZan.getVisibility() != View.VISIBLE) {
                    layBestAnswerContentZan.setVisibility(View.VISIBLE);
                }
            } else {
                if(layBestAnswerContentZan.getVisibility() != View.GONE) {
                    layBestAnswerContentZan.setVisibility(View.GONE);
                }
            }
        }

        ImageView ivExpert = (ImageView) holder.getView(R.id.iv_expert);
        // Any nonzero is_expert value shows the badge.
        if (item.is_expert == 0) {
            ivExpert.setVisibility(View.GONE);
        } else {
            ivExpert.setVisibility(View.VISIBLE);
        }

        // The root and the content area are both tagged and both route to the detail screen in
        // onClick.
        holder.getRootView().setTag(R.id.layout_root, item);
        holder.getRootView().setOnClickListener(this);
        holder.getView(R.id.layout_content).setTag(R.id.layout_content, item);
        holder.getView(R.id.layout_content).setOnClickListener(this);

        WordWrapView tagsView = (WordWrapView) holder.getView(R.id.wwv_tags);
        // The margin is applied before the chips are bound; rows with no tag names hide the chip
        // view.
        if(showTags) {
            tagsView.setTextMargin(EnvironmentUtils.dip2px(12));
            ArrayList<String> tagns = item.tag_name_groups;
            if(tagns != null && tagns.size() > 0) {
                bindTags(tagsView, item.tag_name_groups);
            } else{
                tagsView.setVisibility(View.GONE);
            }
        } else{
            tagsView.setVisibility(View.GONE);
        }
    }

    public void setShowTags(boolean flag) {
        showTags = flag;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Views with no problem stored under their own id return null here and the click is
        // ignored.
        LGProblemEn lgProblemEn = (LGProblemEn)v.getTag(v.getId());
        if(lgProblemEn == null) return;
        switch (v.getId()) {
            case R.id.iv_author_header://头像
            case R.id.txt_author_name://昵称
                HomePageActivity.launch(v.getContext(), lgProblemEn.getAuthorId(), lgProblemEn.author_name, lgProblemEn.author_header_url);
                break;
            case R.id.txt_problem_content://标题
            case R.id.layout_root:
            case R.id.layout_content:
                // This cast requires the list to live inside a BaseActivity.
                QaDetailActivity.launch((BaseActivity) v.getContext(), lgProblemEn);
                break;
            case R.id.layout_qa_write_answer://回复
            case R.id.tv_answer_num:
                String userId = UserInfo2.getInstance(v.getContext()).user_id;
                // On a question with 0 answers, its author gets a toast and anyone else goes to
                // write an answer; once answers exist, every user goes to the detail screen.
                if (lgProblemEn.answer_cnt == 0) {
                    if (lgProblemEn.getAuthorId().equals(userId)) {
                        Toast.makeText(v.getContext(), R.string.no_one_answer_now, Toast.LENGTH_SHORT).show();
                    } else {
                        AddAnswerActivity.launch(v.getContext(), lgProblemEn);
                    }
                } else {
                    QaDetailActivity.launch((Activity) v.getContext(), lgProblemEn);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_qa;
    }
}
