/*
 * A two-tab message screen built on TabPageBaseActivity, with one QaMessageFragment2 for each tab
 * index, 0 and 1. initViews registers two observers, builds the fragments and asks for
 * new-question counts, whose replies mark the tabs through selectTab. Each tab's list is requested
 * only the first time its page is selected, and the result is sent to the fragment for that tab
 * index. The "tab" extra chooses the starting page once the pager is ready.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;

import com.jalvidor.base.common.entity.QaMessage;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.fragment.QaMessageFragment2;
import com.jalvidor.base.ui.lg.entity.QaNotification;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class QaMessageActivity extends TabPageBaseActivity {

  public static final String TAB = "tab";
  private RemoteDataManager qaManager;// 问答管理

  /**
   * Keep each tab's first list request from repeating when the page is selected again.
   */
  private boolean qaMsgLoaded = false;
  private boolean answerMsgLoaded = false;

  public static void launcher(Context context) {
    context.startActivity(new Intent(context, QaMessageActivity.class));
  }

  /**
   * Opens on the given tab; launcher leaves the extra unset, so tab 0 is used.
   */
  public static void launch(Context context, int tab) {
    Intent intent = new Intent();
    intent.putExtra(TAB, tab);
    intent.setClass(context, QaMessageActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected List<? extends Fragment> createFragments() {
    // Returns the list that initViews fills.
    return fragments;
  }

  @Override
  protected String[] createTitles() {
    return new String[]{getString(R.string.qa_message), getString(R.string.wait_answer)};
  }

  private ResponseDispatcher followListener = new ResponseDispatcher() {

    @Override
    public void onNewMessageCheck(boolean success, DailyStatus status) {
      if (success) {
        // Calls selectTab(0, false), then selectTab(1, true) only when the status reports
        // to_answer_msg.
        selectTab(0, false);
        if (status != null && status.to_answer_msg) {
          selectTab(1, true);
        }
      }
    }

  };

  private ApiResponseRouter messageListener = new ApiResponseRouter() {

    @Override
    public void respQaNoticeNew(boolean success, QaMessage msg) {
      Intent i = getIntent();
      int tab = i.getIntExtra(TAB, 0);
      if (success) {
        // A tab gets true only when it has a count and was not the one opened; e.g. opened on tab
        // 1 with counts 3 and 2 gives tab 0 true and tab 1 false.
        selectTab(0, msg.qa_msg_count > 0 && tab != 0);
        selectTab(1, msg.to_answer_msg_count > 0 && tab != 1);
      }
    }

    @Override
    public void respGetQaMessageList(boolean success, int tab, long userId, List<QaNotification> lstRs) {
      // Results are passed on only while the matching fragment has a view; otherwise they are
      // dropped.
      if (tab == 0) {
        if (qaFragment != null && qaFragment.getView() != null) {
          qaFragment.onMessagesLoaded(success, userId, lstRs);
        }
      } else if (tab == 1) {
        if (answerFragment != null && answerFragment.getView() != null) {
          answerFragment.onMessagesLoaded(success, userId, lstRs);
        }
      }
    }

  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    appRuntime.unregisterObserver(this.followListener);
    appRuntime.unregisterObserver(this.messageListener);
  }

  @Override
  public void onPageSelected(int position) {
    super.onPageSelected(position);
    if (position == 0) {
      if (!qaMsgLoaded) {
        // Requests the tab 0 list once, then sets the flag.
        qaManager.listPersonalMessages(0, 0L, true);
        qaMsgLoaded = true;
      }
    } else {
      if (!answerMsgLoaded) {
        qaManager.listPersonalMessages(1, 0L, true);
        answerMsgLoaded = true;
      }
    }
  }

  @Override
  protected void initViews() {
    setTitle(R.string.msg_list);
    appRuntime.registerObserver(this.followListener);
    appRuntime.registerObserver(this.messageListener);
    // Assigned here and again in initQaManager.
    qaManager = (RemoteDataManager) appRuntime.getManager(3);

    // Only creates fragments when they are missing, yet both are appended to fragments on every
    // call.
    if (qaFragment == null) {
      qaFragment = QaMessageFragment2.newInstance(0);
    }
    if (answerFragment == null) {
      answerFragment = QaMessageFragment2.newInstance(1);
    }
    fragments.add(qaFragment);
    fragments.add(answerFragment);

    initQaManager();

  }

  @Override
  protected void onPagerReady() {
    super.onPagerReady();
    Intent i = getIntent();
    int tab = i.getIntExtra(TAB, 0);
    // Defaults to page 0 when the extra is absent.
    setCurrentPage(tab);
  }

  private void initQaManager() {
    qaManager = (RemoteDataManager) appRuntime.getManager(3);
    qaManager.getNewQuestions();
  }

  QaMessageFragment2 qaFragment;
  QaMessageFragment2 answerFragment;
  /**
   * Starts with capacity 2, one slot for each tab.
   */
  private List<Fragment> fragments = new ArrayList<Fragment>(2);

}
