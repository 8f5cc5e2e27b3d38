/*
 * Shows one question with its answers in a paging list, and lets the viewer answer, invite people
 * or, as the question's author, append to the question. The question arrives as a Parcelable extra
 * and is bound to the header widget and the bottom button. initData then asks the remote manager
 * for the tag config, the detail and answer page 1. Replies come back through two observer objects
 * that are registered with appRuntime in onCreate and onResume and removed in onPause and
 * onDestroy. The adapter and every callback share one answers list, which the callbacks edit in
 * place before notifying the adapter. Going back hands the question, with its view count raised,
 * to the caller.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.ui.entity.BlogCommentResponse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AnswerAdapter;
import app.event.Message2;
import app.runtime.ApiResponse;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.GoldLimitRule;
import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.common.entity.UserForbidStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.lg.entity.AnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.entity.QaComment;
import com.jalvidor.base.ui.lg.ui.QaAnswerListItem;
import com.jalvidor.base.ui.lg.ui.QaDetailHeadWidget;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import app.helper.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 */
public class QaDetailActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {

  /**
   * Result extra key; finishWithResult sets it true only when the list holds exactly one real
   * answer.
   */
  public static final String DATA_HAS_ONE_ANSWER = "ShouldRereshAnswer";
  private XListView listView;
  private Activity activity;
  private LayoutInflater inflater;
  private QaDetailHeadWidget headWidget;
  private AnswerAdapter answerAdapter;
  private RelativeLayout inviteLayout; // 邀请回答
  private RelativeLayout addAnswerLayout; // 添加回答
  /**
   * Replaced by the intent extra and by each detail reply; the delete and append callbacks compare
   * incoming ids against its id.
   */
  private LGProblemEn problem = new LGProblemEn();
  /**
   * The same list instance is handed to AnswerAdapter in initView, so it is only ever mutated and
   * never reassigned.
   */
  private List<LGAnswerEn> answers;
  private View rootView3;
  /**
   * Stays 0 until loadProblemFromIntent reads a question with a non-zero id; a zero id makes that
   * method finish the activity.
   */
  private long problemId = 0;
  /**
   * Static, so the value is shared by every instance; bindProblem and the bottom button work it
   * out again for the problem shown.
   */
  public static boolean ownerFlag = false;
  /**
   * Last request code seen by onActivityResult; respGetQaDetail skips loading the author's
   * speak-forbid status when it is 3 or 4.
   */
  private int requestCode;
  /**
   * Last page that loaded successfully; onLoadMore asks for currentPage + 1.
   */
  private int currentPage = 1;

  /**
   * Receives the question and answer replies and applies each one to problem, answers and the
   * header before refreshing the adapter.
   */
  private ApiResponseRouter answerListener = new ApiResponseRouter() {

    @Override
    public void respGetQaAnswerList(boolean success, long problemId, int page, ArrayList<LGAnswerEn> lstRs) {
      dismissProgress();
      if (success) {
        // Advanced only on success, so a failed next page is requested again on the following
        // load-more.
        currentPage = page;
        int size = 0;
        // Page 1 replaces the list instead of appending to it; both initData and pull-to-refresh
        // request page 1.
        if (page == 1) {
          answers.clear();
        }
        if (lstRs != null && lstRs.size() > 0) {
          for (LGAnswerEn answer : lstRs) {
            // Skips answers whose pid is already listed, so overlapping pages never add a row
            // twice; size counts only the new rows.
            if (!containsAnswer(answer, answers)) {
              size++;
              answers.add(answer);
            }
          }
          // Passes true when a page brings fewer than 20 answers, the same value sent for an empty
          // later page, so 20 acts as the page size; e.g. 7 answers gives true.
          listView.onLoadComplete(lstRs.size() < 20);
        } else if (page > 1) {
          listView.onLoadComplete(true);
        }
        // When page 1 adds nothing, a single row tagged ANSWER_EMPTY is added so the adapter has a
        // row to show; respAddAnswer and the delete callback look for this row.
        if (size == 0 && page == 1) {
          LGAnswerEn placeHolder = new LGAnswerEn();
          placeHolder.setTag(LGAnswerEn.ANSWER_EMPTY);
          answers.add(placeHolder);
          listView.onLoadComplete(true);
        }
      } else {
        // A failed first page shows the same empty row, while a failed later page keeps the rows
        // already loaded.
        if (page == 1) {
          answers.clear();
          LGAnswerEn placeHolder = new LGAnswerEn();
          placeHolder.setTag(LGAnswerEn.ANSWER_EMPTY);
          answers.add(placeHolder);
          listView.onLoadComplete(true);
        } else {
          listView.onLoadComplete(false);
        }
      }
      answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void respGetQaDetail(boolean success, long problemId, LGProblemEn problem, boolean isFinish) {
      dismissProgress();
      if (problem != null) {
        // rootView3 is hidden in initView and is shown once the first question arrives.
        if (rootView3.getVisibility() != View.VISIBLE) {
          rootView3.setVisibility(View.VISIBLE);
        }
        bindProblem(problem);
        if (requestCode != 3 && requestCode != 4) {
          loadAuthor(String.valueOf(problem.author_id));
        }
      } else {
        // With no question and isFinish set, the activity closes 1000 ms later on the UI handler.
        if (isFinish) {
          ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
          }, 1000);
        }
      }
    }

    @Override
    public void respDeleteQuestion(boolean success, long problemId) {
      if (success && problemId == QaDetailActivity.this.problem.getId()) {
        finish();
      }
    }

    @Override
    public void respQuestionAppend(boolean success, long problemId, LGQuestionAddEn additional, BlogCommentResponse comment) {
      // The appended text is added to the local question and rebound, which also refreshes the
      // header and recomputes ownerFlag.
      if (success && additional != null && problemId == QaDetailActivity.this.problem.getId()) {
        QaDetailActivity.this.problem.getQuestionAppends().add(additional);
        bindProblem(QaDetailActivity.this.problem);
      }
    }

    @Override
    public void respGetQaCommentList(boolean success, long answerId, List<LGCommentEn> comments) {
      if (success && comments != null) {
        int size = answers.size();
        for (int i = 0; i < size; i++) {
          LGAnswerEn answer = answers.get(i);
          // Fetched comments are appended to the first answer whose pid matches answerId.
          if (answer.getPid() == answerId) {
            AnswerCommentEn answerComment = answer.getComment();
            answerComment.getCommentList().addAll(comments);
            break;
          }
        }
      }
      answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void respGetQaAnswerDelete(boolean success, long problemId, long answerId, int deletedCommentCount) {
      if (success) {
        int size = answers.size();
        for (int i = 0; i < size; i++) {
          LGAnswerEn answer = answers.get(i);
          // Takes the first match and breaks right after, because removal shifts the later indices
          // and leaves size stale.
          if (answer.getPid() == answerId) {
            answers.remove(i);
            if (answers.size() == 0) {
              LGAnswerEn placeHolder = new LGAnswerEn();
              placeHolder.setTag(LGAnswerEn.ANSWER_EMPTY);
              answers.add(placeHolder);
            }

            // Counts change only when the header exists; e.g. answer_cnt 5 and comment_cnt 12 with
            // 3 deleted comments become 4 and 9.
            if (headWidget != null) {
              QaDetailActivity.this.problem.answer_cnt = QaDetailActivity.this.problem.answer_cnt - 1;
              QaDetailActivity.this.problem.comment_cnt = QaDetailActivity.this.problem.comment_cnt - deletedCommentCount;
              headWidget.decreaseAnswerCount();
            }
            break;
          }
        }
      }
      answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void respGetQaCommentDelete(boolean success, long problemId, long answerId, long commentId) {
      if (success) {
        int size = answers.size();
        for (int i = 0; i < size; i++) {
          LGAnswerEn answer = answers.get(i);
          if (answer.getPid() == answerId) {
            AnswerCommentEn answerComment = answer.getComment();
            // The answer's total drops by one even if the comment is not in the loaded page, while
            // problem.comment_cnt drops only when the comment is found and removed.
            answerComment.setTotal_count(answerComment.getTotal_count() - 1);
            List<LGCommentEn> commentList = answerComment.getCommentList();
            // size is reused for the inner loop; the outer loop breaks straight after, so the
            // reuse does not affect it.
            size = commentList.size();
            for (int j = 0; j < size; j++) {
              if (commentList.get(j).comment_id == commentId) {
                commentList.remove(j);
                QaDetailActivity.this.problem.comment_cnt = QaDetailActivity.this.problem.comment_cnt - 1;
                break;
              }
            }
            break;
          }
        }
      }
      answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void respAddAnswer(boolean success, LGAnswerEn answer, ListResultEn rs) {
      if (answer != null) {
        // The empty-state row is removed first, so a real answer never sits beside it; new answers
        // go to the top.
        if (answers.size() == 1 && answers.get(0).getTag() == LGAnswerEn.ANSWER_EMPTY) {
          answers.clear();
        }
        answers.add(0, answer);
        headWidget.increaseAnswerCount();
        answerAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public void respPostQaCommentAdd(boolean success, QaComment co, BlogCommentResponse comment) {
      if (success && co != null) {
        int size = answers.size();
        for (int i = 0; i < size; i++) {
          LGAnswerEn answer = answers.get(i);
          if (answer.getPid() == co.getQa_answer_id()) {

            // 构造评论对象
            AnswerCommentEn answerComment = answer.getComment();
            if (answerComment == null) {
              answerComment = new AnswerCommentEn();
            }
            // count is the total before this comment is added.
            int count = answerComment.getTotal_count();
            answerComment.setTotal_count(count + 1);

            List<LGCommentEn> lstCommentEns = answerComment.getCommentList();
            if (lstCommentEns == null) {
              lstCommentEns = new ArrayList<LGCommentEn>();
            }
            // The comment is added locally only when every earlier comment is already loaded. E.g.
            // a total of 2 with 2 loaded gives 0, so it is added; a total of 5 with 2 loaded gives
            // 3, so only the total rises.
            if (count - lstCommentEns.size() <= 0) {
              // The reply carries the content and ids, so the author's name and id are taken from
              // the signed-in user.
              UserInfo2 u_info = UserInfo2.getInstance(QaDetailActivity.this);
              LGCommentEn newComment = new LGCommentEn();
              newComment.answer_id = co.getQa_answer_id();
              newComment.content = co.getContent();
              newComment.comment_author_name = u_info.getPersonName();//名字
              newComment.comment_author_id = u_info.getPersonId();//ID

              newComment.comment_id = co.getId();
              // 如果是评论回复就把评论id,用户id,用户名字填充
              if (co.getReply_comment_id() > 0) {
                newComment.setReply_comment_id(co.getReply_comment_id());
                newComment.setReply_user_id(Long.parseLong(co.getReply_user_id()));
                newComment.setReply_user_name(co.getComment_name());
              }
              lstCommentEns.add(newComment);

              // Both are set back because either the comment holder or its list may have been
              // newly created above.
              answerComment.setComment_overview(lstCommentEns);
              answer.setComment(answerComment);
            }
            answerAdapter.notifyDataSetChanged();
            break;
          }
        }
      }
    }

    @Override
    public void respQuestionAnswerSetBest(boolean success, ApiResponse<SignInResult> apiResponse) {
      if (success) {
        if (apiResponse == null) {
          return;
        }
        // When gold is offered and no bounty answer is set yet, this taps the pay icon of the view
        // whose answer_id equals apiResponse.arg2 and then reloads. If no view matches, nothing is
        // reloaded.
        if (problem.gold > 0 && problem.bounty_answer_id <= 0) {
          for (QaAnswerListItem item : answerAdapter.answerViews.values()) {
            if (item.answer.answer_id == apiResponse.arg2) {
              item.answerPayIcon.performClick();

              // 重新加载问题数据
              initData();
              return;
            }
          }
        } else {
          // 重新加载问题数据
          initData();
        }
      }
    }

    @Override
    public void respQuestionAnswerBounty(boolean success, ApiResponse<SignInResult> apiResponse) {
      if (success) {
        if (apiResponse == null) {
          return;
        }
        // 重新加载问题数据
        initData();
      }
    }

    @Override
    public void respAddInvite(boolean success, int count) {
      if (success) {
        // A successful invite reloads only the question detail, not the answers.
        loadDetail(problemId);
      }
    }

    @Override
    public void respFollowQA(boolean success, long problemId) {
      headWidget.onFollowed(success, problemId);
    }

    @Override
    public void respUnfollowQA(boolean success, long problemId) {
      headWidget.onUnfollowed(success, problemId);
    }

    @Override
    public void respReportQuestion(boolean success, long problemId) {
      headWidget.onReportResult(success, problemId);
    }

    @Override
    public void respGetQuestionTagConfig(boolean success, TagRange entity) {
      if (success) {
        // The flag is saved in tenant preferences; the tag view shows only when tags are enabled
        // and at least one tag is present.
        PrefStore.getInstance().putTenantBoolean("qa_tag_enabled", entity.enabled).commit();
        if (headWidget != null && headWidget.getQaTagView() != null) {
          headWidget.getQaTagView()
              .setVisibility(entity.enabled && headWidget.getQaTagView().getWordTagEnList().size() > 0 ? View.VISIBLE : View.GONE);
        }
      }
    }

    @Override
    public void respGetAddReward(boolean success, GoldLimitRule tag) {
      if (success) {
        if (tag == null) {
          return;
        }
        // A "question" reward goes to the header. An "answer" reward uses tag.pos as an index into
        // answers, so pos must match the list order. Both paths update the header's gold.
        if ("question".equals(tag.type)) {
          headWidget.onRewardResult(success, tag);
        } else if ("answer".equals(tag.type)) {
          LGAnswerEn answer = answers.get(tag.pos);
          answer.singleRewardNum = tag.singleRewardNum;
          answerAdapter.notifyDataSetChanged();
          answerAdapter.updateAnswer(success, tag, tag.pos);
        }
        headWidget.setCurrentGold(tag.currentGold);
      }
    }
  };

  private void finishWithResult() {
    // The view count is raised by one locally. When exactly one real answer is listed, it is
    // posted on EventBus as the best answer and flagged in the result. The result is set only for
    // a non-null question.
    boolean hasOneAnswer = false;
    if (problem != null) {
      problem.view_cnt += 1;
      int size = answers.size();
      if (size > 0) {
        LGAnswerEn firstAnswer = answers.get(0);
        if (firstAnswer.getTag() != LGAnswerEn.ANSWER_EMPTY && size == 1) {
          hasOneAnswer = true;
          problem.best_answer = firstAnswer;
          problem.hasOneAnswer = hasOneAnswer;
          EventBus.getDefault().post(new Message2<Object>(Message2.CODE_LGPPROBLEM_BEST_ANSWER, problem));
        }
      }
      Intent data = new Intent();
      data.putExtra(DATA_RESULT, (Parcelable) problem);
      data.putExtra(DATA_HAS_ONE_ANSWER, hasOneAnswer);
      setResult(Activity.RESULT_OK, data);
    }
    finish();
  }

  /**
   * Request code used by launch, so the caller can recognise this screen's result.
   */
  public static final int EXTRA_RESULT = 12345;
  public static final String DATA_RESULT = "data_result";
  /**
   * Passes the speak-forbid replies, including the one loadAuthor triggers, on to the header
   * widget.
   */
  private ResponseDispatcher followListener = new ResponseDispatcher() {

    @Override
    public void onSpeakFree(boolean success) {
      headWidget.onForbidFreeResult(success);
    }

    @Override
    public void onSpeakForbidStatus(boolean success, UserForbidStatus userSpeakForbidStatusEn) {
      headWidget.onForbidStatusChanged(success, userSpeakForbidStatusEn);
    }

    @Override
    public void onSpeakForbid(boolean success, String content) {
      headWidget.onForbidResult(success, content);
    }

  };

  /**
   * Started for a result, so the caller receives DATA_RESULT and DATA_HAS_ONE_ANSWER.
   */
  public static void launch(Activity activity, LGProblemEn en) {
    Intent intent = new Intent(activity, QaDetailActivity.class);
    intent.putExtra("problemEn", (Parcelable) en);
    activity.startActivityForResult(intent, EXTRA_RESULT);
  }

  private boolean containsAnswer(LGAnswerEn answer, List<LGAnswerEn> answers) {
    // Linear search by pid, so merging a page of m answers into n listed ones costs n·m
    // comparisons.
    for (LGAnswerEn listed : answers) {
      if (answer.getPid() == listed.getPid()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The page arrives later through respGetQaAnswerList.
   */
  private void loadAnswerPage(long problemId, int pageNumber) {
    ((RemoteDataManager) appRuntime.getManager(3)).getQaAnswers(problemId, pageNumber);
  }

  /**
   * 重新加载标签配置、问题详情和指定页的回答
   */
  private void refreshAnswers(long problemId, int currentPage) {
    // Sends three requests without waiting between them; each reply is handled by its own
    // callback.
    resetQaState();
    loadDetail(problemId);
    loadAnswerPage(problemId, currentPage);
  }

  private void loadDetail(long problemId) {
    ((RemoteDataManager) appRuntime.getManager(3)).getQuestion(problemId);
  }

  private void resetQaState() {
    ((RemoteDataManager) appRuntime.getManager(3)).getLoginTagConfigs();
  }

  private boolean isOwner() {
    // Compares trimmed ids and returns false when there is no signed-in user id.
    String userId = UserInfo2.getInstance(activity).user_id;
    return userId != null && problem.getAuthorId().trim().equals(userId.trim());
  }

  /**
   * Requests the author's speak-forbid status, which comes back to
   * followListener.onSpeakForbidStatus.
   */
  private void loadAuthor(String authorId) {
    ((UserRequestManager) appRuntime.getManager(1)).getSpeakForbidStatus(authorId);
  }

  /**
   * Does nothing for null. It uses answerAdapter and addAnswerLayout, so initView must have run
   * first.
   */
  private void bindProblem(LGProblemEn problem) {
    if (problem == null) {
      return;
    }
    this.problem = problem;
    // With no user id, ownerFlag is false.
    ownerFlag = isOwner();
    answerAdapter.setProblem(problem);
    if (headWidget != null) {
      headWidget.bindProblem(problem);
      headWidget.setAppRuntime(appRuntime);
    }

    // 设置回答类型类似按钮
    TextView txt = (TextView) addAnswerLayout.findViewById(R.id.tv_add_issue);
    ImageView img = (ImageView) addAnswerLayout.findViewById(R.id.imgAddAnswer);
    if (ownerFlag) {
      txt.setText(R.string.question_replenish);
      txt.setTextColor(getResources().getColor(R.color.color_k));
      img.setImageResource(R.drawable.qa_question_replenish);
    } else {
      txt.setText(R.string.add_answer);
      txt.setTextColor(getResources().getColor(R.color.color_f));
      img.setImageResource(R.drawable.qa_add_answer);
    }
  }

  private void initData() {
    // The progress shown here is dismissed by the detail or answer-list reply.
    showProgress(getString(R.string.data_loading));
    refreshAnswers(problemId, 1);
  }

  private void initView() {
    rootView3 = findViewById(R.id.layout_root);

    rootView3.setVisibility(View.GONE);

    listView = (XListView) findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
    listView.setPullEnable(true);
    // The list starts in the load-complete state until the first page arrives.
    listView.onLoadComplete(true);
    listView.setXListViewListener(this);

    answers = new ArrayList<>();
    answerAdapter = new AnswerAdapter(this, answers);

    // The header is inflated without a parent and added before setAdapter.
    View headView = inflater.inflate(R.layout.qa_detail_head_layout, null);
    listView.addHeaderView(headView);
    listView.setAdapter(answerAdapter);

    headWidget = (QaDetailHeadWidget) headView.findViewById(R.id.issue_head_layout);

    inviteLayout = (RelativeLayout) findViewById(R.id.layoutInviteAnswer);
    inviteLayout.setOnClickListener(this);

    addAnswerLayout = (RelativeLayout) findViewById(R.id.layoutAddAnswer);
    addAnswerLayout.setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The request code is stored whatever the result; only an OK result from the add-answer or
    // append screen reloads everything.
    this.requestCode = requestCode;
    if ((requestCode == AddAnswerActivity.ADD_ANSWER || requestCode == AdditionalIssueActivity.ADD_ISSUE)
        && resultCode == Activity.RESULT_OK) {
      initData();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qa_detail_layout);
    setTitle(R.string.qa_detail);
    inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    activity = this;

    initView();
    // May call finish(), but onCreate still goes on to load data and register the observers.
    loadProblemFromIntent(getIntent());
    initData();

    appRuntime.registerObserver(answerListener);
    appRuntime.registerObserver(followListener);
  }

  void loadProblemFromIntent(Intent intent) {
    if (intent != null) {
      problem = intent.getParcelableExtra("problemEn");
      // A question with a zero id, or no extra at all, ends the activity.
      if (problem != null && problem.getId() != 0) {
        problemId = problem.getId();
        bindProblem(problem);
        if (problemId == 0) {
          FLog.d("QaDetailActivity", "issue id not be 0");
        }
        return;
      }
    }
    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the question and reloads; page 1 then clears the old answers.
    loadProblemFromIntent(intent);
    initData();
  }

  @Override
  protected void onDestroy() {
    appRuntime.unregisterObserver(answerListener);
    appRuntime.unregisterObserver(followListener);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // While paused no replies reach this screen; onResume registers both observers again.
    appRuntime.unregisterObserver(followListener);
    appRuntime.unregisterObserver(answerListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    appRuntime.registerObserver(followListener);
    appRuntime.registerObserver(answerListener);
  }

  @Override
  public void onStartPullDown() {

  }

  @Override
  public void onRefresh() {
    // 加载帖子
    refreshAnswers(problemId, 1);
  }

  @Override
  public void onLoadMore() {
    // 加载帖子
    loadAnswerPage(problemId, currentPage + 1);

  }

  @Override
  public void onClick(View v) {
    // The owner opens the append screen unless 3 appends already exist, which shows a toast
    // instead. Others open the add-answer screen. Both return through onActivityResult.
    int id = v.getId();
    if (id == R.id.layoutInviteAnswer) {
      MobclickAgent.onEvent(this, "50009");
      InvitePersonActivity.launch(activity, 0, 2, null, problem);
    } else if (id == R.id.layoutAddAnswer) {
      ownerFlag = isOwner();
      if (ownerFlag) {
        if (problem.getQuestionAppends().size() >= 3) {
          ToastUtil.showToast(activity, getString(R.string.hint_replenish_question));
        } else {
          AdditionalIssueActivity.launchForResult(activity, problemId);
        }
      } else {
        MobclickAgent.onEvent(this, "50008");
        AddAnswerActivity.launchForResult(this, problem);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // finishWithResult sets the result and calls finish before the default back handling runs.
    finishWithResult();
    super.onBackPressed();
  }

}
