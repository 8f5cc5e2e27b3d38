/*
 * Lets the user pick one evaluation template from a list loaded from the server and passes its id
 * to LiveInfoActivity. onCreate builds the views, then initData registers the router, wraps the
 * templates list in the adapter and sends the request. The response refills that list in place and
 * attaches the adapter, or shows a no-data or retry view. Tapping a row checks only that row, and
 * the next button reads the checked flag from the adapter's items.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.EvaluateAdapter;
import app.remote.ApiResponseRouter;
import app.remote.RemoteDataManager;

import com.jalvidor.base.common.entity.CategoryListEn;
import com.jalvidor.base.common.entity.CategoryListEn.CategoryEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

public class LiveEvaluateActivity extends TitlebarActivity {

    private ListView templateList;
    private TextView nextButton;
    private EvaluateAdapter templateAdapter;
    /**
     * Shared with the adapter: the response clears and refills this same list instead of replacing
     * it.
     */
    private List<CategoryEn> templates = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;

    private void initView() {
        setTitle(R.string.choose_evaluate_template);
        templateList = (ListView) findViewById(R.id.lv_evaluate);
        nextButton = (TextView) findViewById(R.id.tv_next_step);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_template));

        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: tapping position 2 checks row 2 and unchecks every other row
                // before the list redraws.
                for(int i = 0; i < templates.size(); i++) {
                    templates.get(i).isChecked = position == i;
                }
                templateAdapter.notifyDataSetChanged();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a checked row the user gets a toast, so getCheckedTemplateId is called
                // only when a template is checked.
                if (hasCheckedTemplate()) {
                    LiveInfoActivity.launch(LiveEvaluateActivity.this, null, getCheckedTemplateId());
                } else {
                    ToastUtil.showToast(LiveEvaluateActivity.this,R.string.toast_choose_template);
                }
            }
        });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveEvaluateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the id of the first checked item, or -1 when nothing is checked.
     */
    private int getCheckedTemplateId() {
        int id = -1;
        for(int i = 0; i < templateAdapter.getCount(); i++) {
            if(((CategoryEn) templateAdapter.getItem(i)).isChecked) {
                id = ((CategoryEn) templateAdapter.getItem(i)).id;
                break;
            }
        }
        return id;
    }

    /**
     * The observer is registered before the first request so the template response reaches this
     * screen.
     */
    private void initData() {
        appRuntime.registerObserver(callback);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyRetryListener() {
            @Override
            public void doRetry() {
                loadTemplates();
            }
        });
        templateAdapter = new EvaluateAdapter(this, templates);
        loadTemplates();
    }

    private boolean hasCheckedTemplate() {
        for(int i = 0; i < templateAdapter.getCount(); i++) {
            if(((CategoryEn) templateAdapter.getItem(i)).isChecked) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluate);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(callback);
    }

    /**
     * Each call, including a retry, shows the loading view again before requesting templates.
     */
    private void loadTemplates() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        RemoteDataManager liveManager = (RemoteDataManager) appRuntime.getManager(3);
        liveManager.loadEvaluationTemplates();
    }

    private ApiResponseRouter callback = new ApiResponseRouter() {
        @Override
        public void respEvaluationTemplateList(boolean isOk, CategoryListEn data) {
            if(isOk) {
                // An empty list shows the no-data view with the text set in initView; a failed
                // request shows retry.
                if(data.list.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    templates.clear();
                    templates.addAll(data.list);
                    // The adapter is attached only once templates exist, after the shared list has
                    // been refilled.
                    templateList.setAdapter(templateAdapter);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };
}
