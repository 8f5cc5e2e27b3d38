/*
 * Screen for composing and posting a question with text, optional photos, tags, invitees and a
 * gold reward. onCreate registers two response listeners, builds the views, and asks for the
 * user's speaking-ban status and the tag settings. The send button runs tryPublish, which checks
 * the input and searches for similar questions. The search reply either shows a dialog of related
 * questions or goes straight to submitQuestion. If images are picked they are uploaded first, and
 * the upload reply feeds submitWithImages, which sends the post; respAddQuestion then finishes the
 * screen or masks rejected words. Picker screens report back through onActivityResult.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.ExpertStatistics;
import com.jalvidor.base.common.entity.ProblemPagedResult;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.view.GoldAwardDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.runtime.ApiResponse;

import app.helper.TimeUtils;
import app.helper.MessageDialog;
import app.helper.OnFeedbackClickListener;

/**
 * 发帖
 */
public class QuestionCreateActivity extends CameraPictureActivity {
    /**
     * Opens the photo chooser through showImageDialog.
     */
    private ImageView pictureIcon = null; // 相机
    /**
     * Opens the gold reward dialog; the reward is then read back from awardLimitText's tag.
     */
    private ImageView moneyIcon = null;
    /**
     * Overlay shown while a search, upload or post is pending; its empty click listener makes it
     * swallow taps so the form beneath can't be used meanwhile.
     */
    private RelativeLayout progressLayout;
    private WordWrapView tagWrapView;
    /**
     * Filled by respGetQuestionTagConfig; when false, tryPublish skips the minimum-tag check.
     */
    private boolean tagEnabled;
    private int tagMax;

    private MessageDialog awardDialog;
    private TextView awardLimitText;
    private ImageView inviteExportIcon;// 邀请专家

    private DynImageLayout imageLayout;
    private EditText contentEdit;
    private GridView peopleGrid;
    private View peopleView; // 邀请人的
    private Activity activity;

    private InputMethodManager inputMethodManager;

    /**
     * Rebuilt each time as invitedPeople followed by invitedExperts; a contact in both lists
     * appears twice.
     */
    private ArrayList<ContactEn> allPeople = new ArrayList<ContactEn>();// 所有的专家和普通人
    private ArrayList<ContactEn> invitedPeople = new ArrayList<ContactEn>();// 受邀人
    private ArrayList<ContactEn> invitedExperts = new ArrayList<ContactEn>();// 受邀专家

    public static final String SELECTED_TAG_LIST = "selected_tag_list";
    /**
     * Request code checked in onActivityResult for the tag-picker result, whose list is stored
     * under SELECTED_TAG_LIST.
     */
    public static final int SELECT_TAG = 0x04; // 选标签
    private ArrayList<WordTagEn> selectedTags = new ArrayList<WordTagEn>(); // 返回选中的标签

    /**
     * Minimum number of selected tags; stays 0, so no tag is required, until the tag setting
     * arrives.
     */
    private int tagMin = 0;

    /**
     * Set true by submitQuestion and reset by the upload-failure and post replies; while true,
     * tryPublish refuses a new send and image preview is disabled.
     */
    private boolean committing = false; // 正在提交的标记
    /**
     * Only read in respAddQuestion: when true, result code 1 is set before finishing.
     */
    private boolean returnResult = false;// 返回标记
    private MessageDialog quitDialog = null; // 退出确认
    private MessageDialog relateDialog = null;// 关联知识
    private MessageDialog exportDialog = null;

    /**
     * Appends the "add tag" entry at the end of the tag view and makes it open the tag search
     * screen. The screen gets the current text and tag list, and its result comes back under
     * SELECT_TAG. The entry is marked unselected, so getSelectedTagIds, which collects only
     * selected entries, never sends it as a tag id.
     */
    private void initTagView() {
        WordTagEn addEn = new WordTagEn();
        addEn.setLayoutResId(R.layout.tv_qa_add_tag);
        addEn.setText(getString(R.string.add_tag));
        addEn.setSelected(false);
        tagWrapView.addWordTag(addEn, R.id.add_qa_tag);
        tagWrapView.findViewById(R.id.add_qa_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QaTagSelectSearchActivity.launchForResult(QuestionCreateActivity.this, contentEdit.getText().toString(), (ArrayList<WordTagEn>) tagWrapView.getWordTagEnList());
            }
        });
    }

    /**
     * Finds the views and wires every control. It must run after activity is assigned, because the
     * quit dialog built here reads resources through it. Title bar slot 2 becomes the send button
     * and slot 1 shows the cancel text.
     */
    private void initView() {
        setTitle(R.string.create_question);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, R.string.send);
        // Returning true from the feedback listener marks the tap as handled after starting the
        // publish checks.
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                tryPublish();
                return true;
            }
        });
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contentEdit = (EditText) findViewById(R.id.module_lg_discuss_participate_layout_messageET);

        imageLayout = (DynImageLayout) findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout);

        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean canPreview() {
                // Previews of picked images are blocked while a post is being submitted.
                return !committing;
            }
        });

        tagWrapView = (WordWrapView) findViewById(R.id.wwv_add_tag);
        tagWrapView.setTextMargin(EnvironmentUtils.dip2px(12.0F));
        initTagView();

        peopleView = findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleTV);

        peopleGrid = (GridView) findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleGV);
        peopleGrid.setOnItemClickListener(itemClickListener);

        final TextView charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
        // Before any typing the counter shows the full limit of 1000.
        charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, 1000, 1000));
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Notes whether a single edit inserts more than 10 characters, such as a paste, so
            // afterTextChanged can force a relayout of the edit box.
            private boolean longChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                longChange = after > 10;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beford, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed text, matching the length check in tryPublish. For example, 1003
                // characters give diffCount -3, so the counter turns red and shows -3 through the
                // plural string.
                int curCount = s.toString().trim().length();
                int diffCount = 1000 - curCount;
                if (diffCount < 0) {
                    charsLimitText.setTextColor(Color.RED);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                String remain = getResources().getQuantityString(R.plurals.hint_number_word, diffCount, diffCount);
                charsLimitText.setText(remain);
                if (longChange) {
                    contentEdit.requestLayout();
                }
            }
        });

        peopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchInvitePerson();
            }
        });

        pictureIcon = (ImageView) findViewById(R.id.choose_picture_icon);
        pictureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });

        // Shown by onBackPressed when the text isn't blank; "give up" finishes the screen without
        // saving and "cancel" only closes the dialog.
        quitDialog = MessageDialog.createWithMessage(this, activity.getResources().getString(R.string.dlg_title),
                activity.getResources().getString(R.string.quit_without_save),
                activity.getResources().getString(R.string.give_up),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        finish();
                    }
                },
                activity.getResources().getString(R.string.cancel),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        quitDialog.dismiss();
                    }
                });


        moneyIcon = (ImageView) findViewById(R.id.choose_money);
        moneyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo2 userInfo2 = UserInfo2.getInstance(QuestionCreateActivity.this);

                // Limits for the reward dialog: the user's current coins, capped at 1000 per
                // question. The dialog is given awardLimitText, whose tag is later parsed as the
                // chosen gold amount.
                GoldLimitRule goldLimitRule = new GoldLimitRule();
                goldLimitRule.currentGold = (int) userInfo2.getGoldCoin();
                goldLimitRule.dailyLimit = 0;
                goldLimitRule.eachTimeLimit = 1000;
                goldLimitRule.singleRewardNum = 0;
                awardDialog = new GoldAwardDialog().createGoldAwardDialog(activity, goldLimitRule, "question", 0L, awardLimitText);
            }
        });
        awardLimitText = (TextView) findViewById(R.id.tv_award_limit);
        // Tapping the reward text reopens the same dialog with the same limits as the money icon.
        awardLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo2 userInfo2 = UserInfo2.getInstance(QuestionCreateActivity.this);
                GoldLimitRule goldLimitRule = new GoldLimitRule();
                goldLimitRule.currentGold = (int) userInfo2.getGoldCoin();
                goldLimitRule.dailyLimit = 0;
                goldLimitRule.eachTimeLimit = 1000;
                goldLimitRule.singleRewardNum = 0;
                awardDialog = new GoldAwardDialog().createGoldAwardDialog(activity, goldLimitRule, "question", 0L, awardLimitText);
            }
        });


        inviteExportIcon = (ImageView) findViewById(R.id.img_invite_export);
        inviteExportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeated tap is ignored, so only one quota request is sent.
                if (isFastDoubleClick()) {
                    return;
                }
                ((RemoteDataManager) appRuntime.getManager(3)).loadQuestionUserNbr();
            }
        });
    }

    /**
     * Shows the tags returned by the tag picker and lets each be toggled. Child i of the tag view
     * is taken to be the view for tags[i], so the order set by setWordTagEnList matters. A tap
     * flips both the view's and the entity's selected flag so they stay in step, and
     * getSelectedTagIds reads the entity flag. initTagView runs last to put the add entry after
     * the chosen tags.
     */
    private void showSelectedTags(ArrayList<WordTagEn> tags) {
        for (WordTagEn tag : tags) {
            tag.setLayoutResId(R.layout.tv_qa_tag);
        }
        tagWrapView.setWordTagEnList(tags);
        for (int i = 0; i < tags.size(); i++) {
            final TextView tagView = (TextView) tagWrapView.getChildAt(i);
            final WordTagEn wordTag = (WordTagEn) tagView.getTag();
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagView.isSelected()) {
                        tagView.setSelected(false);
                        wordTag.setSelected(false);
                    } else {
                        tagView.setSelected(true);
                        wordTag.setSelected(true);
                    }
                }
            });
        }
        initTagView();
    }

    /**
     * Collects the ids of tags whose entity is marked selected, in display order; an empty list
     * means none are selected.
     */
    private List<Integer> getSelectedTagIds() {
        List<Integer> selectedIds = new ArrayList<>();
        List<WordTagEn> tags = tagWrapView.getWordTagEnList();
        for (WordTagEn tag : tags) {
            if (tag.isSelected()) {
                selectedIds.add(tag.getId());
            }
        }

        return selectedIds;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, QuestionCreateActivity.class);
        context.startActivity(intent);
    }

    private void launchInviteExport() {
        // Uses request code 0x05, which onActivityResult handles by reading list_expert; the
        // current experts are passed along.
        InviteExportActivity.launch(activity, 0x05, 0x04, invitedExperts, null);
    }

    private void launchInvitePerson() {
        // Uses request code 0x03, which onActivityResult handles by reading list; the current
        // invitees are passed along.
        InvitePersonActivity.launch(activity, 0x03, 0, invitedPeople, null);
    }

    /**
     * Asks for the user's speaking-ban status and the tag settings; the replies come back through
     * the listeners registered in onCreate.
     */
    private void loadUserInfo() {
        ((UserRequestManager) appRuntime.getManager(1)).getSpeakForbidStatus(UserInfo2.getInstance(this).user_id);
        ((RemoteDataManager) appRuntime.getManager(3)).getLoginTagConfigs();
    }

    /**
     * Sends the post itself. photos is null when no images were picked, or it holds the upload
     * reply's data. Invitees are sent as user id strings, people first and then experts; for
     * example ids 12 and 40 become {"12","40"}. The gold reward is the integer text in
     * awardLimitText's tag, or 0 when the tag is unset, so any tag set there must parse as an int.
     */
    private void submitWithImages(List<UploadPhoto> photos) {
        allPeople.clear();
        allPeople.addAll(invitedPeople);
        allPeople.addAll(invitedExperts);
        String content = contentEdit.getText().toString().trim();
        String[] people;
        if (allPeople != null && !allPeople.isEmpty()) {
            people = new String[allPeople.size()];
            for (int i = 0; i < people.length; i++) {
                people[i] = "" + allPeople.get(i).user_id;
            }
        } else {
            people = new String[0];
        }
        List<Integer> tagList = getSelectedTagIds();
        int gold = awardLimitText.getTag() != null ? Integer.parseInt(awardLimitText.getTag().toString()) : 0;
        ((RemoteDataManager) appRuntime.getManager(3)).addQuestion(content,people,tagList,photos,gold);
    }

    /**
     * Opens the soft keyboard for view after 300 ms. The TimerTask runs on the Timer's own
     * background thread, not the UI thread, and each call creates a new Timer.
     */
    public static void showKeyboard(final View view) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, 300L);
    }

    /**
     * Receives the replies to the search, upload, post, tag-setting and expert-quota requests that
     * this screen sends.
     */
    private ApiResponseRouter questionListener = new ApiResponseRouter() {


        @Override
        public void respAddQuestion(boolean success, StringListResult result, LGProblemEn problemEn) {
            // Cleared on both success and failure, so the user can send again after a rejected
            // post.
            committing = false;
            progressLayout.setVisibility(View.GONE);
            if (success) {
                // Success counts only with a positive id; a success with no result or an id of 0
                // or less just hides the progress and leaves the screen open.
                if (result != null && result.id > 0) {
                    ToastUtil.showToast(activity, getString(R.string.create_question_success));
                    int gold = awardLimitText.getTag() != null ? Integer.parseInt(awardLimitText.getTag().toString()) : 0;
                    UserInfo2 userInfo2 = UserInfo2.getInstance(QuestionCreateActivity.this);
                    // Subtracts the reward locally so the stored balance matches; for example, 500
                    // coins with a reward of 100 leaves 400.
                    userInfo2.setGoldCoin((int)userInfo2.getGoldCoin() - gold);
                    UserInfo2.updateUserBean(userInfo2);
                    if (returnResult) {
                        setResult(1);
                        finish();
                    } else {
                        finish();
                    }
                }
            } else {
                // On failure the returned strings are masked in the text box with one '*' per
                // character, e.g. a 3-character entry becomes "***". Each entry is matched as
                // literal text, and result must not be null here.
                if (result.data != null && result.data.size() > 0) {
                    String content = contentEdit.getText().toString();
                    for (int i = 0; i < result.data.size(); i++) {
                        int size = result.data.get(i).length();
                        String star = "";
                        for (int j = 0; j < size; j++) {
                            star += "*";
                        }

                        // String.replace swaps every occurrence of the entry, not just the first
                        // one.
                        content = content.replace(result.data.get(i), star);
                    }

                    // Writing the masked text back runs the TextWatcher, which updates the
                    // counter; the cursor is then moved to the end.
                    contentEdit.setText(content);
                    contentEdit.setSelection(content.length());
                }
            }
        }

        @Override
        public void respGetQuestionTagConfig(boolean success, TagRange tagRange) {
            if (!success) {
                return;
            }

            if (tagRange == null) {
                return;
            }

            // The tag row is hidden when tags are off, and tagEnabled makes tryPublish skip the
            // minimum-tag check.
            tagWrapView.setVisibility(tagRange.enabled ? View.VISIBLE : View.GONE);
            tagEnabled = tagRange.enabled;
            tagMax = tagRange.tag_max;
            tagMin = tagRange.tag_min;
        }

        @Override
        public void respPostQuestionUploadPhoto(boolean success, ApiResponse<List<UploadPhoto>> resp) {
            // Only uploads tagged with type 0, the type passed by submitQuestion, go on to
            // posting; replies without the extra read as -1 and are ignored.
            if (resp.extras.getInt("type", -1) != 0) {
                return;
            }
            if (success) {

                submitWithImages(resp.data);
            } else {
                ToastUtil.showToast(activity, getString(R.string.create_question_fail));
                // On a failed upload the progress is cleared and committing is reset, so the user
                // can retry.
                dismissProgress();
                progressLayout.setVisibility(View.GONE);
                committing = false;
            }
        }

        @Override
        public void respGetUserNBR(boolean success, ApiResponse<ExpertStatistics> resp) {
            if (success) {
                if (resp.data == null) {
                    return;
                }
                // Remaining invites are the expert quota minus the number already used; for
                // example, 5 and 2 give 3.
                int remain = resp.data.getExpertNbr() - resp.data.getUserNbr();
                // An expert quota of -1 means no limit, so the expert picker opens without a
                // dialog.
                if (resp.data.getExpertNbr() == -1) {//允许无限制的邀请及受邀
                    launchInviteExport();
                } else {
                    // When the quota is used up, a dialog showing 0 remaining is shown, and its OK
                    // button only closes it.
                    if (resp.data.getUserNbr() >= resp.data.getExpertNbr()) {
                        String content = String.format(getString(R.string.ask_export_times), 0);
                        exportDialog = MessageDialog.createWithMessage(activity, null, content
                                , activity.getString(R.string.okay),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        exportDialog.dismiss();
                                    }
                                }
                                , null, null);
                        exportDialog.show();
                    } else if (resp.data.getUserNbr() < resp.data.getExpertNbr()) {
                        // When invites remain, the dialog shows how many, and OK opens the expert
                        // picker.
                        String content = String.format(getString(R.string.ask_export_times), remain);
                        exportDialog = MessageDialog.createWithMessage(activity, null, content
                                , activity.getString(R.string.okay),
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog, View v) {
                                        exportDialog.dismiss();
                                        launchInviteExport();
                                    }
                                }
                                , null, null);
                        exportDialog.show();
                    }

                }
            }
        }

        @Override
        public void respPostSearchQuestionMatchHalf(boolean success, ProblemPagedResult result) {
            // Hides the progress and turns the send button back on whatever the result. A failed
            // search ends here with nothing posted.
            progressLayout.setVisibility(View.GONE);
            setTitlebarTextEnabled(2, true);

            if (success) {
                if (result != null) {
                    // Non-empty matches are listed in a dialog. Each row opens that question's
                    // detail screen, and the publish button closes the dialog and posts anyway. No
                    // matches, or a null result, post at once.
                    if (result.getItems().size() > 0) {
                        LinearLayout content = (LinearLayout) LayoutInflater.from(QuestionCreateActivity.this).inflate(R.layout.dialog_qa_relate,null);
                        final LinearLayout llQaList = (LinearLayout) content.findViewById(R.id.ll_qa_list);
                        Button publish = (Button) content.findViewById(R.id.btn_publish);
                        publish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (relateDialog != null) {
                                    relateDialog.dismiss();
                                }
                                submitQuestion();
                            }
                        });
                        for (final LGProblemEn item : result.getItems()) {
                            View relate = LayoutInflater.from(QuestionCreateActivity.this).inflate(R.layout.item_qa_relate, null);
                            relate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QaDetailActivity.launch(QuestionCreateActivity.this, item);
                                }
                            });
                            TextView title = (TextView) relate.findViewById(R.id.tv_title);
                            TextView info = (TextView) relate.findViewById(R.id.tv_info);
                            title.setText(item.getContent());
                            // Row info: answer count, the question time reformatted from
                            // "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd", and the author, or nothing
                            // when the author is empty.
                            info.setText(String.format(getString(R.string.already_answer_cnt), item.answer_cnt) + "  " +
                                    TimeUtils.formatDate(TimeUtils.parseDate(item.getSubjectTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd") + "  " + (StringUtils.isEmpty(item.getAuthor()) ? "" : item.getAuthor()));
                            llQaList.addView(relate);
                        }

                        relateDialog = MessageDialog.showWithCustomView(QuestionCreateActivity.this, content);
                        Window window = relateDialog.getWindow();
                        if (window != null) {
                            // Dialog width is 72% of the screen, cast down to an int; for example,
                            // 1080 px gives 777.
                            window.setLayout((int) (EnvironmentUtils.getScreenWidth() * .72), ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        submitQuestion();
                    }
                } else {
                    submitQuestion();
                }
            }
        }
    };

    /**
     * Starts the actual post: sets committing and shows the progress. Picked images are uploaded
     * first with type 0, and respPostQuestionUploadPhoto then calls submitWithImages. Without
     * images the post is sent at once with null photos.
     */
    public void submitQuestion() {
        Set<Uri> uriSet = imageLayout.getSelectedImages();
        committing = true;
        progressLayout.setVisibility(View.VISIBLE);

        if (uriSet != null && uriSet.size() > 0) {
            ((RemoteDataManager) appRuntime.getManager(3)).uploadQuestionPhotos(uriSet,0);
        } else {
            submitWithImages(null);
        }
    }

    private ResponseDispatcher forbidListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean success, UserForbidStatus status) {
            if (!success) {
                return;
            }

            if (status == null) {
                return;
            }

            // Status "1" means the user is banned from posting. The dialog shows the end time and
            // the reason, and the send text is recolored gray; tryPublish itself does not check
            // this status.
            if (status.status.equals("1")) {
                MessageDialog dialog = MessageDialog.showWithButtons(activity, null,
                        String.format(getString(R.string.forbid_until), status.forbidTime) + "\n" + getString(R.string.forbidden_push_content) + status.reason,
                        getResources().getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog, View v) {
                            }
                        },
                        null,
                        null
                );
                dialog.show();

                setTitlebarTextColorStateList(2, R.color.gray);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesiton_create);
        // Assigned first because initView and the listeners use activity for resources and
        // dialogs.
        activity = this;
        // Listeners are registered before loadUserInfo sends its requests, so the replies have a
        // receiver; onDestroy removes them again.
        appRuntime.registerObserver(questionListener);
        appRuntime.registerObserver(forbidListener);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        createImageDialog();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(questionListener);
        appRuntime.unregisterObserver(forbidListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Any tap on the people grid opens the invite-person picker, whichever entry was
            // tapped.
            if (parent == peopleGrid) {
                launchInvitePerson();
            }
        }
    };

    /**
     * Shows the names of all invitees, people and experts alike, in the people grid. Every cell
     * opens the invite-person picker.
     */
    private class ContactSelectedAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ContactEn> contacts;

        public ContactSelectedAdapter(Context context, List<ContactEn> contacts) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contacts = contacts;
        }

        @Override
        public ContactEn getItem(int position) {
            // Positions past the end, or a null list, give null, and getView then leaves that
            // cell's text unchanged.
            if (contacts != null && position < contacts.size()) {
                return contacts.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            if (contacts == null || contacts.isEmpty()) {
                return 0;
            }

            return contacts.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell gets a ViewHolder stored as its tag; recycled cells reuse the holder read
            // back just below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lg_discuss_participate_layout_selected_people_item, null);
                holder = new ViewHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.selected_people_nameTV);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();

            final ContactEn contact = getItem(position);
            if (contact != null) {
                // Appending "" turns a null name into the text "null" instead of throwing.
                holder.nameView.setText(contact.staff_name + "");
                holder.nameView.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchInvitePerson();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView nameView;
        }

    }

    /**
     * Checks the input before searching for related questions. Checks run in order: network, then
     * an ongoing post or finishing screen, then empty text, then at least 6 and at most 1000
     * trimmed characters, then the minimum tag count when tags are on. The first failing check
     * shows a toast and returns. For example, "  hello " trims to 5 characters and is rejected as
     * too short.
     */
    protected void tryPublish() {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, getString(R.string.error_network_try));
            return;
        }

        if (isFinishing() || committing) {
            ToastUtil.showToast(activity, getString(R.string.committing_wait));
            return;
        }
        try {
            String content = contentEdit.getText().toString().trim();
            // The keyboard is hidden before validation, so it closes even when a check fails.
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(),
                    0);
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(activity, getString(R.string.input_content));
                return;
            }
            if (content.length() < 6) {
                Toast.makeText(activity, R.string.hint_create_question, Toast.LENGTH_SHORT).show();
                return;
            }
            if (content.length() > 1000) {
                ToastUtil.showToast(activity, activity.getResources().getQuantityString(R.plurals.tip_input_limit_count, 1000, 1000));
                return;
            }

            if (tagEnabled) {
                List<Integer> selectedTagIds = getSelectedTagIds();
                if (selectedTagIds.size() < tagMin) {
                    ToastUtil.showToast(activity, String.format(getString(R.string.toast_at_least_tag), tagMin));
                    return;
                }
            }

            ((RemoteDataManager) appRuntime.getManager(3)).selectMatchPassHalf(contentEdit.getText().toString());

            progressLayout.setVisibility(View.VISIBLE);
            // Send stays disabled until the search reply turns it back on, which blocks repeat
            // searches.
            setTitlebarTextEnabled(2, false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean getLocalImage() {
        FLog.d("QuestionCreateActivity", ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this,
                2, 0, true)) {
            ToastUtil.showToast(
                    this, getString(R.string.sdcard_no_space));
            return false;
        }
        try {
            Set<android.net.Uri> uriSet = imageLayout.getSelectedImages();
            ArrayList<String> imagePathList = new ArrayList<>();
            for (Uri imageUri : uriSet) {
                imagePathList.add(imageUri.getPath());
            }
            PhotoClassifyActivity.launch(this, imagePathList, 1, 9);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }


    /**
     * A null list leaves the grid as it is. Otherwise the grid gets a new adapter and its height
     * is set to fit inside the scrolling layout.
     */
    void showPeople(ArrayList<ContactEn> people) {
        if (people != null) {
            peopleGrid.setAdapter(new ContactSelectedAdapter(activity, people));
            NDTextUtil.setGridViewHeightWithinScrollView(activity, peopleGrid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x05:
                if (data == null) {
                    return;
                }

                Bundle bundleEx = data.getExtras();
                if (bundleEx == null) {
                    return;
                }

                // The app's class loader is set so the ContactEn parcelables in the bundle can be
                // read back.
                bundleEx.setClassLoader(UserInfo2.class.getClassLoader());
                ArrayList<ContactEn> experts = bundleEx.getParcelableArrayList("list_expert");
                if (experts != null) {
                    // Each picker's list replaces its own list wholesale, and allPeople is rebuilt
                    // with people first and then experts.
                    invitedExperts = experts;
                    allPeople.clear();
                    allPeople.addAll(invitedPeople);
                    allPeople.addAll(invitedExperts);
                    showPeople(allPeople);
                }
                break;
            case 0x03:
                if (data == null) {
                    return;
                }

                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }

                bundle.setClassLoader(UserInfo2.class.getClassLoader());
                ArrayList<ContactEn> inPersons = bundle.getParcelableArrayList("list");
                if (inPersons != null) {
                    invitedPeople = inPersons;
                    allPeople.clear();
                    allPeople.addAll(invitedPeople);
                    allPeople.addAll(invitedExperts);
                    showPeople(allPeople);
                }
                break;
            case 21043:
                // The camera writes to cameraFile. A non-empty file is scaled and rotated before
                // being added, and a zero-length file is deleted instead of added.
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.length() > 0) {
                        try {
                            cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                            imageLayout.addImagePath(cameraFile.getAbsolutePath());
                        } catch (IOException e) {
                            FLog.e("QuestionCreateActivity", e, " ImageUtil.scaleAndRotateImage(this, cameraFile);");
                        }
                    } else {
                        cameraFile.delete();
                    }
                }
                break;
            case 1:
                if (data != null) {
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("image_urls");
                    if (imagePathList != null) {
                        // The picker's list replaces the image layout's paths as a whole, rather
                        // than adding to them.
                        imageLayout.setImagePaths(imagePathList);
                    }
                }
                break;
            case SELECT_TAG: {
                if (data == null) {
                    return;
                }
                // The picked tags replace any earlier ones, then are drawn with showSelectedTags.
                selectedTags.clear();
                ArrayList<WordTagEn> tags = data.getParcelableArrayListExtra(SELECTED_TAG_LIST);
                selectedTags.addAll(tags);
                showSelectedTags(selectedTags);
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The check uses untrimmed text, so text of only spaces still asks for confirmation before
        // leaving.
        boolean isBlank = TextUtils.isEmpty(contentEdit.getText().toString());
        if (isBlank) {
            super.onBackPressed();
        } else if (quitDialog != null) {
            quitDialog.show();
        }
    }
}
