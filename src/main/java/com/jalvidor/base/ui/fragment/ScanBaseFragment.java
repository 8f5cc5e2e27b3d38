/*
 * Gets the camera permission, opens the capture screen and turns scan results into navigation, for
 * subclasses that supply the layout. requestCameraPermission first lets PermissionUtil show its
 * notice, passing this fragment as the callback that re-enters the request. Once past that step,
 * it launches CaptureActivity if permission is held, or else asks for it through RxPermissions.
 * Scan results come back through handleActionResult and onScanResult, which send raw text either
 * to a knowledge lookup or to a plain text view.
 */
package com.jalvidor.base.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.runtime.ApiResponse;
import app.helper.ContextAction;
import app.helper.MessageDialog;
import app.helper.PermissionCallback;
import app.helper.PermissionUtil;
import app.permission.PermissionUtils;
import app.remote.RemoteDataManager;
import app.remote.UserRequestManager;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.base.ui.activity.ScanTextViewActivity;
import com.jalvidor.base.ui.entity.QrScanHandler;
import com.jalvidor.base.ui.entity.RawText;
import com.jalvidor.base.ui.entity.ScanResultEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class ScanBaseFragment extends BaseFragment<HomeActivity> implements PermissionCallback {

    protected View rootView;

    @Override
    public void callBackPerFun() {
        requestCameraPermission();
    }

    @SuppressLint("CheckResult")
    protected void requestCameraPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        // A true return means the notice step has taken over, so nothing more happens here until
        // callBackPerFun.
        if (PermissionUtil.requestPermissionsWithNotice(getActivity(), permissionList, ScanBaseFragment.this)) {
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(mActivity);
        if (PermissionUtils.hasCameraPermission()) {
            CaptureActivity.launch(mActivity);
        } else {
            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(granted -> onCameraPermissionResult(granted));
        }

    }

    private void onCameraPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            CaptureActivity.launch(mActivity);
        } else {
            // A denial for which Android still offers a rationale gets a short toast; any other
            // denial shows a dialog with the camera permission tips.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                ToastUtil.showToast(mActivity, R.string.toast_permission_camera);
            } else {
                MessageDialog.showMessage(mActivity, mActivity.getString(R.string.dlg_title),
                        mActivity.getString(R.string.permission_camera_tips),
                        mActivity.getString(R.string.okay));
            }
        }
    }

    protected void launchActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * QrScanHandler whose raw-text step asks for knowledge codes when openKnowledge is set, and
     * otherwise shows the text directly.
     */
    public class RawTextScanAction extends QrScanHandler {

        @Override
        protected void handleRawText(Context context) {
            UserRequestManager userRequestManager = (UserRequestManager) appRuntime.getManager(1);
            if (userRequestManager.openKnowledge) {
                RemoteDataManager remoteDataManager = (RemoteDataManager) BaseApplication.getInstance()
                        .getAppRuntime()
                        .getManager(3);
                remoteDataManager.getKnowledgeCodes(rawText);
            } else {
                ScanTextViewActivity.launch(context, rawText);
            }
        }
    }

    /**
     * A null response or null data does nothing. A QrScanHandler is copied into a
     * RawTextScanAction, carrying over plan_id, checkTime and rawText, so that this fragment's
     * handleRawText applies. Any other action runs as it is.
     */
    public void handleActionResult(ApiResponse<ContextAction> responseEn) {
        if (null == responseEn) {
            return;
        }
        ContextAction contextAction = responseEn.data;
        if (null != contextAction) {
            if (contextAction instanceof QrScanHandler) {
                QrScanHandler srcAction = (QrScanHandler) contextAction;
                QrScanHandler dstAction = new RawTextScanAction();
                dstAction.plan_id = srcAction.plan_id;
                dstAction.checkTime = srcAction.checkTime;
                dstAction.rawText = srcAction.rawText;
                dstAction.action(mActivity);
            } else if (contextAction instanceof ScanResultEn) {
                ((ScanResultEn) contextAction).action(mActivity);
            } else {
                contextAction.action(mActivity);
            }
        }
    }

    public void onScanResult(boolean isSuccess, RawText rawText) {
        if (isSuccess) {
            // Any id other than -1 opens that knowledge entry; an id of -1, or a failed lookup,
            // falls back to showing the raw text.
            if (rawText.id != -1) {
                KnowledgeDetailActivity.launch(getActivity(), rawText.id);
            } else {
                ScanTextViewActivity.launch(getActivity(), rawText.rawText);
            }
        } else {
            ScanTextViewActivity.launch(getActivity(), rawText.rawText);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);

        return rootView;
    }

    /**
     * Subclasses override this to name the layout that onCreateView inflates.
     */
    protected int getLayoutResId() {
        return 0;
    }

}
