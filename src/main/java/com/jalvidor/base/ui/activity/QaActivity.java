package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.ListResultEn;
import com.jalvidor.base.common.entity.StringListResult;
import com.jalvidor.base.common.entity.TagRange;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.DailyStatus;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.ms.R;

import app.adapter.QaProblemAdapter;

import app.helper.OnFeedbackClickListener;
import app.helper.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Q&A
 */
public class QaActivity extends TitlebarActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private QaProblemAdapter adapter;
    private ArrayList<LGProblemEn> problems = new ArrayList<LGProblemEn>();
    private long lastTitleClickTime = 0;

    public static void launcher(Context context) {
        Intent intent = new Intent(context, QaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_qa);

        setTitle(R.string.question_answer);
        setTitlebarDrawable(2, R.drawable.icon_message_normal_selector, 0);
        setTitlebarClickListener(2, new OnFeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                QaMessageActivity.launcher(QaActivity.this);
                return true;
            }
        });
        titlebarLayout.setOnClickListener(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(unreadListener);
        appRuntime.unregisterObserver(questionListener);
    }

    private void initView() {
        appRuntime.registerObserver(unreadListener);
        appRuntime.registerObserver(questionListener);
        findViewById(R.id.qa_header_search).setOnClickListener(this);
        findViewById(R.id.tv_qa_tag).setOnClickListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                loadQuestions(false);
            }
        });
        adapter = new QaProblemAdapter(problems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        //add push buttom
        View bottom = findViewById(R.id.bottom_push_issue);
        TextView imgPush = (TextView) bottom.findViewById(R.id.imgPush);
        imgPush.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_push, 0, 0, 0);
        imgPush.setText(R.string.create_question);
        bottom.setOnClickListener(this);

        loadQuestions(false);
    }

    private void loadQuestions(boolean forceRefresh) {
        long fromId = 0;
        int size = problems.size();
        if (!forceRefresh && size > 0) {
            fromId = problems.get(size - 1).id;
        }

        RemoteDataManager remoteManager = (RemoteDataManager) appRuntime.getManager(3);
        remoteManager.getLoginTagConfigs();
        remoteManager.getQuestionList(fromId, forceRefresh);
    }

    @Override
    public void onStartPullDown() {
        listView.startPullDown();
    }

    @Override
    public void onRefresh() {
        loadQuestions(true);
    }

    @Override
    public void onLoadMore() {
        loadQuestions(false);
    }

    private void refreshUnreadState(){
        UserRequestManager userManager = (UserRequestManager) appRuntime.getManager(1);
        userManager.checkAnnouncementNewMessage();
    }

    private ResponseDispatcher unreadListener = new ResponseDispatcher() {
        @Override
        public void onNewMessageCheck(boolean success, DailyStatus status) {
            if (!success)
                return;
            if (status != null && (status.to_answer_msg || status.qa_msg))
                setTitlebarDrawable(2, R.drawable.icon_message_dot_selector, 0);
            else setTitlebarDrawable(2, R.drawable.icon_message_normal_selector,0);
        }
    };

    private ApiResponseRouter questionListener = new ApiResponseRouter() {
        @Override
        public void respGetQuestionTagConfig(boolean success, TagRange tagRange) {
            if (!success)
                return;
            if (tagRange == null)
                return;
            PrefStore.getInstance().putTenantBoolean("qa_tag_enabled", tagRange.enabled).commit();
            findViewById(R.id.tv_qa_tag).setVisibility(tagRange.enabled ? View.VISIBLE : View.GONE);
            adapter.setShowTags(tagRange.enabled);
        }

        @Override
        public void respQuestionList(boolean success, long fromId, boolean forceRefresh, List<LGProblemEn> questions) {
            if (success) {
                int count = 0;
                if (forceRefresh)
                    problems.clear();
                if (questions != null) {
                    problems.addAll(questions);
                    count = questions.size();
                }
                if (problems.size() == 0)
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                else emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                adapter.notifyDataSetChanged();
                if (count == 0) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(count < 20);
                }
            } else {
                if (fromId == 0) {
                    listView.stopLoadMore(true);
                } else {
                    listView.stopLoadMore(false);
                }
                if (problems.size() == 0)
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    listView.setPullLoadEnable(true);
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean success, long questionId) {
            if (success) {
                for (int i = 0; i < problems.size(); i++) {
                    LGProblemEn en = problems.get(i);
                    if (en.getId() == questionId) {
                        problems.remove(en);
                        break;
                    }
                }

                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respAddQuestion(boolean success, StringListResult tags, LGProblemEn en) {
            if (success && en != null) {
                loadQuestions(true);
            }
        }

        @Override
        public void respAddAnswer(boolean success, LGAnswerEn answer, ListResultEn result) {
            if (!success || result != null || answer == null)
                return;
            for (int i = 0; i < problems.size(); i++) {
                LGProblemEn problem = problems.get(i);
                if (problem.getId() == answer.getQuestion_id()) {
                    problem.answer_cnt++;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK &&
                requestCode == 12345) {
            if (data == null) {
                return;
            }
            LGProblemEn problemEn = (LGProblemEn) data.getParcelableExtra("data_result");
            boolean ShouldRereshAnswer = data.getBooleanExtra("ShouldRereshAnswer", false);
            if (problemEn != null) {
                for (int i = 0; i < problems.size(); i++) {
                    LGProblemEn item = problems.get(i);
                    if (item.id == problemEn.id) {
                        item.view_cnt = problemEn.view_cnt;
                        item.answer_cnt = problemEn.answer_cnt;

                        if (ShouldRereshAnswer) {
                            item.best_answer = problemEn.best_answer;
                        }

                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_push_issue:
                QuestionCreateActivity.launch(this);
                break;
            case R.id.qa_header_search:
                QuestionSearchActivity.launch(this);
                break;
            case R.id.title_rl:
                // double tap on the title bar scrolls the list back to the top
                if (System.currentTimeMillis() - lastTitleClickTime < 500) {
                    ListView list = listView;
                    if (list != null && list.getFirstVisiblePosition() > 5) {
                        listView.setSelection(0);
                    }
                }
                lastTitleClickTime = System.currentTimeMillis();
                break;
            case R.id.tv_qa_tag:
                QaTagSelectSearchActivity.launch(this);
                break;
        }
    }
}
