/*
 * Builds styled, clickable display text for comments, moments, Q&A problems and reply
 * notifications, and stores the result on the entity through its format-content setters. Each
 * formatter runs the raw text through TextLinkHelper.highlightHashtags with one of two shared
 * topic listeners, and some also run highlightMentions. It then adds clickable user-name prefixes,
 * or two-character placeholder text covered by an ImageSpan icon. The icon drawables and spans are
 * static state loaded once when the class loads, and several formatters replace them with freshly
 * loaded copies before use. Placeholders are always inserted at index 0, so the last one inserted
 * shows first.
 */
package app.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.QaNotification;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentReceiver;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import app.helper.OnceClickListener.Callback2;
import app.runtime.AppRuntime2;
import app.moment.ui.ClickableUserSpan;

import java.util.ArrayList;

public class ContentSpanFormatter {

    /**
     * Shared icon drawables with the ImageSpan built on each. A span is only created when its
     * drawable loaded, so a span field stays null if its resource could not be loaded at class
     * load.
     */
    private static Drawable topDrawable;
    private static ImageSpan topSpan;
    private static Drawable hotDrawable;
    private static ImageSpan hotSpan;
    private static Drawable qaDrawable;
    private static ImageSpan qaSpan;
    private static Drawable blogDrawable;
    private static ImageSpan blogSpan;
    private static Drawable rewardDrawable;
    private static ImageSpan rewardSpan;

    private static Callback2 microTopicClickListener;
    private static Callback2 qaTopicClickListener;

    static {
        // Runs when the class is first used, so BaseApplication.getInstance() must already return
        // the running application. ImageSpan draws a drawable within its bounds, so each
        // drawable's bounds are set to its intrinsic size; with empty bounds the icon would take
        // no space.
        topDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_top);
        if (null != topDrawable) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
            topSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BOTTOM);
        }

        hotDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_hot);
        if (null != hotDrawable) {
            hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(), hotDrawable.getIntrinsicHeight());
            hotSpan = new ImageSpan(hotDrawable, ImageSpan.ALIGN_BOTTOM);
        }

        qaDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_source_flag_qa);
        if (null != qaDrawable) {
            qaDrawable.setBounds(0, 0, qaDrawable.getIntrinsicWidth(), qaDrawable.getIntrinsicHeight());
            qaSpan = new ImageSpan(qaDrawable, ImageSpan.ALIGN_BOTTOM);
        }

        blogDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_source_flag_blog);
        if (null != blogDrawable) {
            blogDrawable.setBounds(0, 0, blogDrawable.getIntrinsicWidth(), blogDrawable.getIntrinsicHeight());
            blogSpan = new ImageSpan(blogDrawable, ImageSpan.ALIGN_BOTTOM);
        }

        rewardDrawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_reward);
        if (null != rewardDrawable) {
            rewardDrawable.setBounds(0, 0, rewardDrawable.getIntrinsicWidth(), rewardDrawable.getIntrinsicHeight());
            rewardSpan = new ImageSpan(rewardDrawable, ImageSpan.ALIGN_BOTTOM);
        }

        // Both topic listeners open QaTopicActivity for the tapped hashtag text. They use the
        // activity held by the app runtime rather than a caller's Context, and they differ only in
        // the "micro" or "qa" source tag. The runtime must be an AppRuntime2 or the cast fails.
        microTopicClickListener = new Callback2() {

            @Override
            public void onSelected(String input) {
                QaTopicActivity.launch(((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getActivity(),
                        input, "micro");
            }
        };

        qaTopicClickListener = new Callback2() {

            @Override
            public void onSelected(String input) {
                QaTopicActivity.launch(((AppRuntime2) BaseApplication.getInstance().getAppRuntime()).getActivity(),
                        input, "qa");
            }
        };
    }

    /**
     * Produces a Q&A comment as a clickable name prefix followed by hashtag-linked content. A null
     * comment is ignored.
     */
    public static void formatLGComment(final Context context, final LGCommentEn comment) {
        if (comment == null) {
            return;
        }
        SpannableStringBuilder spanCommentBuilder = new SpannableStringBuilder();
        StringBuilder textBuilder = new StringBuilder();
        // A positive reply id means a reply: the prefix is author, reply word, then reply name. If
        // the author name is null, no prefix is built and only the content is stored.
        if (comment.getReply_comment_id() > 0) {
            // 回复他人的评论,需要高亮用户名
            String comment_author = comment.comment_author_name;
            if (null != comment_author) {
                String replyText = context.getString(R.string.reply);
                // The full-width colon is part of the reply-name span, so tapping it also opens
                // the replied-to user's page.
                String replyNameInContent = comment.getReply_user_name() + "：";

                textBuilder.append(comment_author);
                textBuilder.append(replyText);
                textBuilder.append(replyNameInContent);

                spanCommentBuilder = new SpannableStringBuilder(textBuilder.toString());

                // 评论发布者
                OnceClickListener commentClick = new OnceClickListener(comment_author, new Callback2() {

                    @Override
                    public void onSelected(String input) {
                        HomePageActivity.launch(context, comment.comment_author_id, input,
                                comment.comment_author_head_url);
                    }
                });
                spanCommentBuilder.setSpan(commentClick, 0, comment_author.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                // 设置被回复人名字字体点击事件
                int replyNameIndex = comment_author.length() + replyText.length();
                // The reply-name span starts right after the author name and the reply word. For
                // example, author "Ann" with a two-character reply string puts the span at 5 and
                // makes it run through the colon.
                OnceClickListener replyClick = new OnceClickListener(replyNameInContent,
                        new Callback2() {

                            @Override
                            public void onSelected(String input) {
                                HomePageActivity.launch(context, String.valueOf(comment.getReply_user_id()), input,
                                        comment.getReply_user_head_url());
                            }
                        });
                spanCommentBuilder.setSpan(replyClick, replyNameIndex,
                        replyNameIndex + replyNameInContent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 直接评论,高亮用户名
            String commentNameInContent = comment.comment_author_name + "：";
            // A direct comment gets only the author name plus colon as its prefix, and the whole
            // prefix is clickable.
            textBuilder.append(commentNameInContent);

            spanCommentBuilder = new SpannableStringBuilder(textBuilder.toString());
            // 设置评论发布者字体点击事件
            OnceClickListener commentNameSpan = new OnceClickListener(commentNameInContent,
                    new Callback2() {

                        @Override
                        public void onSelected(String input) {
                            HomePageActivity.launch(context, comment.comment_author_id, input,
                                    comment.comment_author_head_url);

                        }
                    });
            spanCommentBuilder.setSpan(commentNameSpan, 0, commentNameInContent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The content is appended after the prefix spans are set. Appending at the end does not
        // shift their offsets, and hashtags route to the "qa" topic page.
        SpannableStringBuilder ssb = TextLinkHelper.highlightHashtags(comment.content,
                qaTopicClickListener);
        spanCommentBuilder.append(ssb);
        comment.setFormatContent(spanCommentBuilder);
    }

    public static void formatMomentComment(final Context context, final MomentComment comment) {
        if (comment == null) {
            return;
        }
        ArrayList<MomentReceiver> notifyList = comment.getNotifyList();
        if (null == notifyList) {
            notifyList = new ArrayList<MomentReceiver>();
        }

        String commentContent;
        // A nonzero reply id prefixes the reply word and "@name: ". It also records that author as
        // a receiver so the inserted mention resolves.
        if (comment.getReplyCommentId() != 0) {
            commentContent = context.getString(R.string.reply) + "@"
                    + comment.getReplay_comment_author_name() + ": " + comment.getContent();
            MomentReceiver receiver = new MomentReceiver();
            receiver.setUserId(comment.getReply_comment_author_id());
            receiver.setUserName(comment.getReplay_comment_author_name());
            notifyList.add(receiver);
        } else {
            commentContent = comment.getContent();
        }
        SpannableStringBuilder commentStr = TextLinkHelper.highlightHashtags(commentContent,
                microTopicClickListener);

        // 被回复、转发内容
        String replayContent;
        // The quoted comment gets the same treatment when its replied-to author id is non-empty.
        if (!TextUtils.isEmpty(comment.getReplay_comment_replay_author_id())) {
            replayContent = context.getString(R.string.reply) + "@"
                    + comment.getReplay_comment_replay_author_name() + ":"
                    + comment.getReplay_comment_content();
            MomentReceiver receiver = new MomentReceiver();
            receiver.setUserId(comment.getReplay_comment_replay_author_id());
            receiver.setUserName(comment.getReplay_comment_replay_author_name());
            notifyList.add(receiver);
        } else {
            replayContent = comment.getReplay_comment_content();
        }
        SpannableStringBuilder replayStr = TextLinkHelper.highlightHashtags(replayContent,
                microTopicClickListener);

        // The listener stays null when no receivers are known, and that null is what
        // highlightMentions receives for both texts.
        Callback2 userClickListener = null;
        if (!notifyList.isEmpty()) {
            final ArrayList<MomentReceiver> receivers = notifyList;
            userClickListener = new Callback2() {
                @Override
                public void onSelected(String input) {
                    // A tap opens the first receiver whose name contains the tapped text with
                    // every "@" removed. For example, tapping "@Li" opens "Lina" if she comes
                    // before any other name containing "Li". With no match, a toast says the user
                    // does not exist.
                    boolean finded = false;
                    for (MomentReceiver receiver : receivers) {
                        String userName = receiver.getUserName();
                        if (!TextUtils.isEmpty(userName)
                                && userName.contains(input.replace("@", ""))) {
                            HomePageActivity.launch(context, receiver.getUserId(), userName, "");
                            finded = true;
                            break;
                        }
                    }
                    if (!finded) {
                        ToastUtil.showToast(context, R.string.tip_user_not_exists);
                    }
                }
            };
        }
        commentStr = TextLinkHelper.highlightMentions(commentStr, userClickListener);
        replayStr = TextLinkHelper.highlightMentions(replayStr, userClickListener);
        // The quoted text and the comment's own text are stored through two different setters.
        comment.setRelyCommentFormatContent(replayStr);
        comment.setFormatContent(commentStr);
    }

    /**
     * Hashtags and mentions are linked first, then the "ht" and "wb" placeholders are inserted at
     * 0, so the blog icon ends up before the hot/top icon. With format set, markers left at the
     * start of the stored content by an earlier call are removed first, so formatting twice does
     * not stack them.
     */
    public static SpannableStringBuilder formatMoment(final Context context, MomentEn moment,
                                                      boolean isLoveFriends, boolean format) {
        // The anchored patterns remove a marker only when the content starts with it, and trim()
        // then strips surrounding whitespace. "wb" is removed before "ht" because the formatted
        // layout is "wbht" followed by the content.
        if (format) {
            if (isLoveFriends) {
                moment.setContent(moment.getContent().replaceFirst("^wb", "").trim());
            }
            if (moment.isHot() || moment.isTop()) {
                moment.setContent(moment.getContent().replaceFirst("^ht", "").trim());
            }
        }
        SpannableStringBuilder ssb = TextLinkHelper.highlightHashtags(moment.getContent(),
                microTopicClickListener);
        // Mentions are linked only when the moment has at least one receiver. The click rule is
        // the same first-contains match as for moment comments.
        final ArrayList<MomentReceiver> receivers = moment.getNotifyList();
        if (receivers != null && receivers.size() != 0) {
            Callback2 userClickListener = new Callback2() {
                @Override
                public void onSelected(String input) {
                    boolean finded = false;
                    for (MomentReceiver receiver : receivers) {
                        String userName = receiver.getUserName();
                        if (!TextUtils.isEmpty(userName)
                                && userName.contains(input.replace("@", ""))) {
                            HomePageActivity.launch(context, receiver.getUserId(), userName, "");
                            finded = true;
                            break;
                        }
                    }
                    if (!finded) {
                        ToastUtil.showToast(context, R.string.tip_user_not_exists);
                    }
                }
            };
            ssb = TextLinkHelper.highlightMentions(ssb, userClickListener);
        }

        // Here hot takes precedence over top: a moment flagged as both gets the hot icon.
        ImageSpan topSpan = null;
        if (moment.isHot()) {
            topSpan = hotSpan;
            hotDrawable = BaseApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_micro_hot);
            if (null != hotDrawable) {
                hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(),
                        hotDrawable.getIntrinsicHeight());
                hotSpan = new ImageSpan(hotDrawable, ImageSpan.ALIGN_BOTTOM);
            }
        } else if (moment.isTop()) {
            topDrawable = BaseApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_micro_top);
            if (null != topDrawable) {
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(),
                        topDrawable.getIntrinsicHeight());
                ContentSpanFormatter.topSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BOTTOM);
            }
            topSpan = ContentSpanFormatter.topSpan;
        }

        if (topSpan != null) {
            // The span covers exactly the two placeholder characters, so the icon is drawn in
            // their place.
            ssb.insert(0, "ht");
            ssb.setSpan(topSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The blog icon is added only if blogSpan was created when the class loaded. The drawable
        // is then reloaded, and "wb" goes in front of any "ht".
        if (isLoveFriends) {
            if (null != blogSpan) {
                blogDrawable = BaseApplication.getInstance().getResources()
                        .getDrawable(R.drawable.icon_source_flag_blog);
                if (null != blogDrawable) {
                    blogDrawable.setBounds(0, 0, blogDrawable.getIntrinsicWidth(),
                            blogDrawable.getIntrinsicHeight());
                    blogSpan = new ImageSpan(blogDrawable, ImageSpan.ALIGN_BOTTOM);
                }

                ssb.insert(0, "wb");
                ssb.setSpan(blogSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The builder is both stored on the moment and returned, so formatMomentWithKeyword can
        // build on it.
        moment.setFormatContent(ssb);
        return ssb;
    }

    /**
     * With highlight set, the moment stores a copy in which TextHighlightUtils has highlighted the
     * keyword characters. The returned builder is still the unhighlighted one, so callers needing
     * the highlight must read it from the moment.
     */
    public static SpannableStringBuilder formatMomentWithKeyword(final Context context,
                                                                 MomentEn moment, boolean isLoveFriends, boolean format, boolean highlight) {
        SpannableStringBuilder ssb = formatMoment(context, moment, isLoveFriends, format);
        if (highlight) {
            SpannableString match = TextHighlightUtils.highlightCharactersIn(context,
                    SpannableString.valueOf(ssb), moment.keyword);
            SpannableStringBuilder result = new SpannableStringBuilder(match);
            moment.setFormatContent(result);
        } else {
            moment.setFormatContent(ssb);
        }
        return ssb;
    }

    /**
     * Null-safe wrapper that never strips earlier markers (format is false) and ignores the
     * returned builder.
     */
    public static void formatMomentSimple(final Context context, MomentEn moment,
                                          boolean isLoveFriends) {
        if (moment == null) {
            return;
        }
        formatMoment(context, moment, isLoveFriends, false);
    }

    /**
     * Adds top or hot and "qa" icons but no reward icon. When linkable is false, hashtags get no
     * click listener.
     */
    public static void formatLGProblem(final Context context, LGProblemEn problem, boolean linkable,
                                       boolean format) {
        if (problem == null) {
            return;
        }
        SpannableStringBuilder ssb = formatLGText(context, problem.getContent(), linkable,
                problem.isTop(), problem.isHot(), format);
        problem.setFormatContent(ssb);
    }

    /**
     * Same as formatLGProblem, but the problem's reward flag can add the reward icon.
     */
    public static void formatLGProblemWithReward(final Context context, LGProblemEn problem,
                                                 boolean linkable, boolean format) {
        if (problem == null) {
            return;
        }
        SpannableStringBuilder ssb = formatTaggedText(context, problem.getContent(), linkable,
                problem.isTop(), problem.isHot(), problem.isReward(), format);
        problem.setFormatContent(ssb);
    }

    /**
     * Only notifications whose type is 5 get formatted answer-comment content. Other types are
     * left untouched.
     */
    public static void formatLGAnswerComment(final Context context, QaNotification notification) {
        if (notification == null) {
            return;
        }
        if (notification.getType() == 5) {
            notification.setAnswerCommentFormatContent(formatReplyPrefix(context,
                    notification.getAnswer_comment_content(),
                    String.valueOf(notification.getReply_user_id()),
                    notification.getReply_user_name(), notification.getReply_user_head_url()));
        }
    }

    /**
     * Builds the reply word, the user name and a full-width colon, with only the name clickable,
     * and follows it with hashtag-linked content. With a null or empty userName there is no prefix
     * and content is used as is.
     */
    public static SpannableStringBuilder formatReplyPrefix(final Context context, String content,
                                                           final String userId, String userName,
                                                           final String headUrl) {
        SpannableStringBuilder spanCommentBuilder = new SpannableStringBuilder();
        int nameStart = 0;
        int nameEnd = 0;
        String prePart = "";
        if (!TextUtils.isEmpty(userName)) {
            String replayText = context.getResources().getString(R.string.reply);
            spanCommentBuilder.append(replayText).append(userName).append("：");

            prePart = spanCommentBuilder.toString();

            // Name offsets follow the reply word. For example, a two-character reply string and
            // the name "Bo" give a span from 2 to 4 and a five-character prePart.
            nameStart = replayText.length();
            nameEnd = nameStart + userName.length();

            // 设置回复人昵称字体点击事件
            OnceClickListener replyClick = new OnceClickListener(userName, new Callback2() {

                @Override
                public void onSelected(String input) {
                    HomePageActivity.launch(context, userId, input,
                            headUrl);
                }
            });
            spanCommentBuilder.setSpan(replyClick, nameStart, nameEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // If the content already begins with the same prefix, that prefix is cut off so it is
            // not shown twice. In this branch content must be non-null.
            if (content.startsWith(prePart)) {
                content = content.substring(prePart.length());
            }
        }

        SpannableStringBuilder ssb = TextLinkHelper.highlightHashtags(content, qaTopicClickListener);
        spanCommentBuilder.append(ssb);
        return spanCommentBuilder;
    }


    public static void formatReplyEntity(final Context context, TopicComment entity) {
        if (entity == null) {
            return;
        } else {
            SpannableStringBuilder spanCommentBuilder;
            if (entity.toUserId != 0) {
                spanCommentBuilder = new SpannableStringBuilder(context.getString(R.string.reply));
                String to_user = "@" + entity.toUserName;
                String toUserId = "" + entity.toUserId;
                ClickableUserSpan youSpan = new ClickableUserSpan(to_user, toUserId);
                SpannableString youSpanString = new SpannableString(to_user);
                youSpanString.setSpan(youSpan, 0, to_user.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanCommentBuilder.append(youSpanString).append(entity.getCommentContent());
            } else {
                spanCommentBuilder = new SpannableStringBuilder(entity.getCommentContent());
            }
            entity.setFormatContent(spanCommentBuilder);
        }
    }

    /**
     * Entry point without a reward icon and without marker stripping.
     */
    public static SpannableStringBuilder formatLGText(final Context context, String content,
                                                      boolean linkable, boolean top,
                                                      boolean hot, boolean format) {
        boolean reward = false;
        return buildTaggedText(context, content, linkable, top, hot, reward, format, false);
    }

    /**
     * The placeholders are inserted in the order "xs", "ht", "qa", each at index 0, so the final
     * layout is "qa", then "ht", then "xs", then the content. When formatFirst is set,
     * replaceFirst removes the first "qa" or "ht" found anywhere in the text, not only at the
     * start. Both wrappers here pass false.
     */
    public static SpannableStringBuilder buildTaggedText(final Context context,
                                                         String content, boolean linkable,
                                                         boolean top, boolean hot, boolean rewarded,
                                                         boolean format, boolean formatFirst) {
        if (formatFirst) {
            if (format) {
                content = content.replaceFirst("qa", "").trim();
            }
            if (top || hot) {
                content = content.replaceFirst("ht", "").trim();
            }
        }
        ImageSpan topSpan = null;
        // When linkable is false, the listener is null, so hashtags are styled with no tap action.
        SpannableStringBuilder ssb = TextLinkHelper.highlightHashtags(content, linkable ? qaTopicClickListener : null);
        if (rewarded) {
            rewardDrawable = BaseApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_micro_reward);
            if (null != rewardDrawable) {
                rewardDrawable.setBounds(0, 0, rewardDrawable.getIntrinsicWidth(),
                        rewardDrawable.getIntrinsicHeight());
                rewardSpan = new ImageSpan(rewardDrawable, ImageSpan.ALIGN_BOTTOM);
            }
            ssb.insert(0, "xs");
            ssb.setSpan(rewardSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Unlike formatMoment, top takes precedence over hot here.
        if (top) {
            topDrawable = BaseApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_micro_top);
            if (null != topDrawable) {
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(),
                        topDrawable.getIntrinsicHeight());
                ContentSpanFormatter.topSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BOTTOM);
            }
            topSpan = ContentSpanFormatter.topSpan;
        } else if (hot) {
            hotDrawable = BaseApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_micro_hot);
            if (null != hotDrawable) {
                hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(),
                        hotDrawable.getIntrinsicHeight());
                hotSpan = new ImageSpan(hotDrawable, ImageSpan.ALIGN_BOTTOM);
            }
            topSpan = hotSpan;
        }

        if (topSpan != null) {
            ssb.insert(0, "ht");
            ssb.setSpan(topSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The "qa" icon is only added if qaSpan was created when the class loaded.
        if (format) {
            if (null != qaSpan) {
                qaDrawable = BaseApplication.getInstance().getResources()
                        .getDrawable(R.drawable.icon_source_flag_qa);
                if (null != qaDrawable) {
                    qaDrawable.setBounds(0, 0, qaDrawable.getIntrinsicWidth(),
                            qaDrawable.getIntrinsicHeight());
                    qaSpan = new ImageSpan(qaDrawable, ImageSpan.ALIGN_BOTTOM);
                }

                ssb.insert(0, "qa");
                ssb.setSpan(qaSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Same as buildTaggedText with no marker stripping, which exposes the reward flag.
     */
    public static SpannableStringBuilder formatTaggedText(final Context context,
                                                          String content, boolean linkable,
                                                          boolean top, boolean hot, boolean rewarded,
                                                          boolean format) {
        return buildTaggedText(context, content, linkable, top, hot, rewarded, format, false);
    }
}
