/*
 * Shows one knowledge article fetched by id through the remote data manager. The id comes from the
 * launch extra and is 0 when the extra is absent. loadDetail puts the empty container into
 * loading. The registered router then fills in the title, the author and time line and the HTML
 * body, or switches the container to retry.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;
import app.runtime.ApiResponse;

import com.jalvidor.base.common.entity.KnowledgeDetail;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.ms.R;

/**
 * One knowledge base article: title, author, time and the rich-text body, loaded by id from
 * knowledge/detail/{id}. Opened from the knowledge list, knowledge search and a scanned code.
 */
public class KnowledgeDetailActivity extends TitlebarActivity {
    private static final String EXTRA_ID = "knowledge_id";

    private long knowledgeId;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView titleView;
    private TextView infoView;
    private TextView contentView;

    private final ApiResponseRouter detailCallback = new ApiResponseRouter() {
        @Override
        public void respKnowledgeDetail(boolean success, ApiResponse<KnowledgeDetail> response) {
            // A null response is handled like a missing body, so both show retry.
            KnowledgeDetail detail = response == null ? null : response.data;
            if (!success || detail == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            titleView.setText(detail.title);
            // Without an author only the latest time shows; otherwise the author and the time are
            // joined by two spaces.
            infoView.setText(TextUtils.isEmpty(detail.author) ? detail.theLatestTime
                    : detail.author + "  " + detail.theLatestTime);
            // An empty body is set as empty plain text; otherwise Html.fromHtml turns the HTML
            // into styled text.
            contentView.setText(TextUtils.isEmpty(detail.content) ? "" : Html.fromHtml(detail.content));
        }
    };

    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        setTitle(R.string.knowledge_detail);
        knowledgeId = getIntent().getLongExtra(EXTRA_ID, 0);
        titleView = (TextView) findViewById(R.id.tv_title);
        infoView = (TextView) findViewById(R.id.tv_info);
        contentView = (TextView) findViewById(R.id.tv_content);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // A retry sends the same request again, and the container shows loading until the answer
        // arrives.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadDetail();
            }
        });
        appRuntime.registerObserver(detailCallback);
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // The router is removed first, before the base class destroys the activity.
        appRuntime.unregisterObserver(detailCallback);
        super.onDestroy();
    }

    private void loadDetail() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((RemoteDataManager) appRuntime.getManager(3)).getKnowledgeDetail((int) knowledgeId);
    }
}
