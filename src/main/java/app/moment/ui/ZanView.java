/*
 * Shows who liked a moment as a row of tappable names followed by a suffix string, with a
 * load-more button underneath. Results from the moment manager arrive in onLikesLoaded for the
 * newest page and in onMoreLikesLoaded for later pages. Each of them stores the last like id as
 * the paging cursor and calls renderLikeNames. On a fresh load the names are fitted into about
 * three lines once the view has a width, and truncated records whether some were left out; after
 * load-more, every fetched name is listed. The constructor returns early for a null moment and
 * leaves the views unset, so no other method may be used then.
 */
package app.moment.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.remote.MomentManager;

import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞 view model
 * <br>加载网络数据
 */
public class ZanView extends MomentItemsSection<MomentZanInfo> implements View.OnClickListener {
    TextView likeNameView;
    ArrayList<MomentZanInfo> likes = new ArrayList<MomentZanInfo>();
    MomentEn moment;
    /**
     * Like id of the last fetched entry; loadMoreLikes asks for the page after it.
     */
    private long lastLikeId;
    private View spaceView;
    private View dividerView;
    // 点赞在边界处
    private boolean truncated = false;
    TextView loadMoreView;

    public ZanView(View contentView, MomentEn moment) {
        if (moment == null) {
            return;
        }
        this.moment = moment;
        moment.getLikeCount();

        likeNameView = (TextView) contentView.findViewById(R.id.like_name_array);
        likeNameView.setMovementMethod(LinkMovementMethod.getInstance());
        loadMoreView = (TextView) contentView.findViewById(R.id.load_more_like);
        loadMoreView.setOnClickListener(this);

        spaceView = contentView.findViewById(R.id.v_space);
        dividerView = contentView.findViewById(R.id.iv_divider);

        // The like row starts hidden and only appears once a load returns at least one like.
        setLikeSectionVisible(false);
    }

    private void loadMoreLikes() {
        MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime()
                .getManager(2);
        momentManager.getLikes(moment.getBlogId(), lastLikeId);// 获取更多别人的 "赞"
    }

    private void renderLikeNames(boolean loadFull) {
        setLikeSectionVisible(true);

        // The text is cleared first because both branches build it by appending.
        likeNameView.setText("");
        final String suffix = likeNameView.getResources().getString(R.string.already_like);
        // When truncated is already set, every stored name is listed without measuring, and
        // loadFull alone decides the load-more button: false, meaning the last page was full,
        // keeps the button visible.
        if (truncated) {
            int size = likes.size();
            for (int i = 0; i < size; i++) {
                MomentZanInfo like = likes.get(i);
                String authorName = " " + like.getAuthorName() + " ";
                String userId = like.getAuthorId();

                ClickableUserSpan userSpan = new ClickableUserSpan(authorName, userId);
                SpannableString userString = new SpannableString(authorName);
                userString.setSpan(userSpan, 0, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                likeNameView.append(userString);

                if (i + 1 < size) {
                    likeNameView.append("\u3001"); // "、"
                }
            }
            if (loadFull) {
                setLoadMoreVisible(false);// no more likes
            } else {
                setLoadMoreVisible(true);// truncated, has more likes
            }
            likeNameView.append(suffix);// 添加后缀
        } else {// not truncated yet
            // Measuring needs the laid-out width, so the work waits for a pre-draw pass where the
            // width is above zero. The listener removes itself after that one run and returns true
            // so drawing goes on.
            likeNameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 动态现显示位置
                    if (likeNameView.getWidth() > 0) {
                        int maxLine = 3;
                        truncated = false;

                        // 获取TextView的宽、padding等属性，计算可以显示名字的最大宽度
                        TextPaint paint = likeNameView.getPaint();
                        int leftPadding = likeNameView.getPaddingLeft();
                        int rightPadding = likeNameView.getPaddingRight();
                        int textSize = (int) paint.getTextSize();

                        // Width is estimated as the character count times the text size, as if
                        // every character were one text size wide. With an inner width of 300,
                        // text size 30 and a 3-character suffix, maxWidth is 300 × 3 − 90 = 810.
                        int suffixWidth = suffix.length() * textSize;
                        int maxWidth = (likeNameView.getWidth() - leftPadding - rightPadding) * maxLine - suffixWidth; // 排除后缀

                        int size = likes.size();
                        int curMaxLineWidth = 0;
                        for (int i = 0; i < size; ) {
                            // The check runs before each name, so the name that pushes the total
                            // past maxWidth is still shown. With five-character padded names plus
                            // a 30-wide separator, each name adds 180; the total reaches 900 after
                            // five names and the loop stops at index 5.
                            if (curMaxLineWidth > maxWidth) {
                                // truncated
                                if (i != size - 1) {
                                    // Left false when the only name not yet shown is the last one.
                                    truncated = true;
                                }
                                break;
                            }

                            MomentZanInfo like = likes.get(i);
                            String authorName = " " + like.getAuthorName() + " ";
                            int nameWidth = authorName.length() * textSize;
                            String userId = like.getAuthorId();

                            ClickableUserSpan userSpan = new ClickableUserSpan(authorName, userId);
                            SpannableString userString = new SpannableString(authorName);
                            // 点击用户识别
                            userString.setSpan(userSpan, 0, authorName.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            likeNameView.append(userString);

                            // A separator follows every name except the last and adds one text
                            // size to that name's width.
                            if (++i < size) {
                                likeNameView.append("\u3001");// "、"
                                nameWidth += textSize;
                            }
                            curMaxLineWidth += nameWidth;
                        }

                        // In this branch the load-more button follows truncated, not loadFull.
                        likeNameView.append(likeNameView.getResources().getString(R.string.already_like));
                        setLoadMoreVisible(truncated);

                        likeNameView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    private void setLikeSectionVisible(boolean visible) {
        if (visible) {
            // Only the name view's visibility is checked; the spacer and divider are switched
            // along with it.
            if (likeNameView.getVisibility() != View.VISIBLE) {
                likeNameView.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (likeNameView.getVisibility() != View.GONE) {
                likeNameView.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    private void setLoadMoreVisible(boolean visible) {
        if (visible) {
            if (loadMoreView.getVisibility() != View.VISIBLE) {
                loadMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreView.getVisibility() != View.GONE) {
                loadMoreView.setVisibility(View.GONE);
            }
        }
    }

    //====== action ======
    public void refreshLikes() {
        moment.getLikeCount();
        MomentManager momentManager = (MomentManager) BaseApplication.getInstance().getAppRuntime()
                .getManager(2);
        momentManager.getNewestLikes(moment.getBlogId());// 点赞数据更新
    }

    public void onLikesLoaded(boolean success, List<MomentZanInfo> likes) {
        boolean hasLikes = false;
        boolean loadFull = false;
        if (success) {
            // A fresh page resets truncated so that renderLikeNames measures again instead of
            // listing every name.
            truncated = false;
            this.likes.clear();
            if (likes != null) {
                int size = likes.size();
                // Pages hold up to 20 likes, so a shorter page means the list is complete.
                if (size < 20) {
                    loadFull = true;
                }
                if (size > 0) {
                    hasLikes = true;
                    lastLikeId = likes.get(size - 1).like_id;
                    this.likes.addAll(likes);
                } else {// no like
                    // An empty page hides the row. A null list with success leaves the views as
                    // they were.
                    setLikeSectionVisible(false);
                    setLoadMoreVisible(false);
                }
            }
            if (hasLikes) {
                renderLikeNames(loadFull);
            }
        } else {
            setLoadMoreVisible(false);
            setLikeSectionVisible(false);
        }
    }

    public void onMoreLikesLoaded(boolean success, List<MomentZanInfo> likes) {
        boolean loadFull = false;
        if (success) {
            // Marks the list as already truncated so that renderLikeNames shows every collected
            // name without measuring.
            truncated = true;
            if (likes != null) {
                int size = likes.size();
                if (size < 20) {
                    loadFull = true;
                }
                if (size > 0) {
                    lastLikeId = likes.get(size - 1).like_id;
                    this.likes.addAll(likes);
                } else {
                    setLoadMoreVisible(false);
                }
            }
             // Renders even for a null or empty page. A null page leaves loadFull false, so the
             // button then stays visible.
             renderLikeNames(loadFull);
        } else {
            setLoadMoreVisible(false);
        }
    }

    //====== ui ======
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_more_like:
                loadMoreLikes();
                break;

            default:
                break;
        }
    }


}
