/*
 * Hosts a live-room list fragment and an overlay entry for starting a live session. initData reads
 * the optional live type and registers two response listeners. It then reuses the fragment tagged
 * LIVE_TAG or creates one, attaches or shows it, and requests the external module list. Live list
 * and server time responses are forwarded to the fragment. The create-live overlay is opened by
 * one button, closed by the close button, and closed again before the evaluation screen opens.
 * Both listeners are unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import app.remote.ApiResponseRouter;
import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.common.entity.TimedData;
import com.jalvidor.base.ui.entity.LiveRoom;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.fragment.HomeLiveFragment;
import com.jalvidor.ms.R;

import java.util.List;

import app.runtime.ApiResponse;

public class LiveActivity extends BaseActivity {

    private HomeLiveFragment liveFragment = null;
    /**
     * Null when launched through launch(Context), which puts no live_type extra.
     */
    private String liveType;

    private void initData() {
        liveType = getIntent().getStringExtra("live_type");
        appRuntime.registerObserver(moduleListener);
        appRuntime.registerObserver(liveDataListener);

        liveFragment = new HomeLiveFragment();
        // A fragment already attached under LIVE_TAG, for example one the fragment manager
        // restored after recreation, is reused instead of being added a second time.
        liveFragment = (HomeLiveFragment) fragmentManager.findFragmentByTag("LIVE_TAG");
        if (liveFragment == null) {
            liveFragment = HomeLiveFragment.newInstance(liveType);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is added under the tag, and an existing one is only shown.
        // commitAllowingStateLoss commits even after the state has been saved, but that change may
        // be lost if the state is restored.
        if (!liveFragment.isAdded()) {
            transaction.add(R.id.fl_live_content, liveFragment, "LIVE_TAG").commitAllowingStateLoss();
        } else {
            transaction.show(liveFragment).commitAllowingStateLoss();
        }

        UserRequestManager manager = (UserRequestManager) appRuntime.getManager(1);
        // Sent after moduleListener is registered, so the module list response reaches it.
        manager.listExternalModules();
    }

    private ImageView createLiveButton;
    private RelativeLayout createLiveLayout;
    private ImageView closeButton;

    private void initView() {
        createLiveLayout = (RelativeLayout) findViewById(R.id.rl_create_live);
        RelativeLayout inspectionLayout = (RelativeLayout) findViewById(R.id.rl_create_live_inspection);

        createLiveButton = (ImageView) findViewById(R.id.iv_create_live);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        createLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden before the evaluation screen opens, so it is already
                // closed when the user returns.
                hideCreateLiveEntry();
                LiveEvaluateActivity.launch(LiveActivity.this);
            }
        });

        createLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreateLiveEntry();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCreateLiveEntry();
            }
        });
    }

    public static void launch(Context context) {
        Intent i = new Intent(context, LiveActivity.class);
        context.startActivity(i);
    }

    /**
     * 隐藏直播发起入口
     */
    private void hideCreateLiveEntry() {
        createLiveLayout.setVisibility(View.GONE);
    }

    /**
     * 显示直播发起入口
     */
    private void showCreateLiveEntry() {
        createLiveLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initData adds the fragment into fl_live_content
        // and initView looks up the overlay views.
        setContentView(R.layout.activity_live);

        initData();
        initView();
    }

    @Override
    protected void fixTransparentStatusBar(View view) {
        addTransparentStatusBarBgView(this, view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(liveDataListener);
        appRuntime.unregisterObserver(moduleListener);
    }

    private ApiResponseRouter liveDataListener = new ApiResponseRouter() {
        @Override
        public void respGetLive(boolean success, ApiResponse<List<LiveRoom>> resp) {
            // Responses that arrive while no fragment is held are dropped.
            if (liveFragment != null) {
                liveFragment.onLiveListResult(success, resp);
            }
        }

        @Override
        public void respGetServerTimeStamp(boolean success, TimedData timedData) {
            if (liveFragment != null) {
                liveFragment.onServerTimeResult(success, timedData);
            }
        }
    };

    private ResponseDispatcher moduleListener = new ResponseDispatcher() {
        @Override
        public void onModuleList(boolean success, ApiResponse<List<Module>> response) {
            List<Module> list = response.data;
            if (!success) return;
            for (Module module : list) {
                if ("liveinspection".equals(module.module) && module.enable) {
                    break;
                }
            }
        }
    };

    /**
     * The live_type extra set here is what initData reads and passes to
     * HomeLiveFragment.newInstance.
     */
    public static void launch(Context context, String liveType) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_type", liveType);
        context.startActivity(intent);
    }
}
