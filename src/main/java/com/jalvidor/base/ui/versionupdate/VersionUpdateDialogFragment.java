/*
 * Shows a non-cancelable app-update dialog for one VersionEn and mirrors download progress into
 * it. newInstance packs the version into the arguments, onCreate unpacks it and subscribes to the
 * VersionUpdateManager singleton, and onCreateView builds the views through initViews, which sets
 * the normal state and wires clicks. Tapping the positive button switches to the progress state
 * and starts UpdateService; progress callbacks then drive the bar, and at 100 a required update
 * reveals the install button while an optional one closes the dialog. The host activity must
 * implement OnVersionUpdateListener, which hears every dismissal, and onDestroy unsubscribes from
 * the manager.
 */
package com.jalvidor.base.ui.versionupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.ui.fragment.BaseDialogFragment;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;

public class VersionUpdateDialogFragment extends BaseDialogFragment
        implements View.OnClickListener, VersionUpdateManager.DownloadListener2 {

    /**
     * Stores the version as a parcelable argument so it survives fragment recreation; onCreate
     * reads it back under the same ARG_VERSION key.
     */
    public static VersionUpdateDialogFragment newInstance(VersionEn en) {
        VersionUpdateDialogFragment fragment = new VersionUpdateDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_VERSION, en);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDownloadStart() {
        // Puts the dialog back in its normal layout: content text and the update button visible,
        // progress views and install button hidden.
        updateState(STATE_NORMAL);
    }

    @Override
    public void onProgress(final int progress) {
        // Posts the work to the activity's UI thread, since view changes must run there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // updateState runs first because it hides the install button and zeroes the bar;
                // the 100 check may then show the button again, and the last two lines set the
                // real value, e.g. progress 40 gives a bar at 40 and the text "40%".
                updateState(STATE_PROGRESS);
                if (progress == 100) {
                    // A required update waits at 100 for the user to tap install; an optional one
                    // closes itself.
                    if (version.need_update) {
                        installButton.setVisibility(View.VISIBLE);
                    } else {
                        dismiss();
                    }
                }
                progressText.setText(String.valueOf(progress) + "%");
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void dismiss() {
        // The end of a download may come while the host is stopped, after it saved its state.
        super.dismissAllowingStateLoss();

        // Every dismissal path, including the automatic one at 100 percent and the background tap,
        // reaches the host through onDismiss.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Callback the host activity must implement; onAttach casts the activity to it.
     */
    public interface OnVersionUpdateListener {

        void onDismiss();
    }

    private static final String ARG_VERSION = "param1";

    /**
     * Version read from the arguments; need_update marks a required update and changes the title,
     * the progress-state background and what declining does.
     */
    VersionEn version;

    /**
     * Host activity saved in onAttach, used to start and install through UpdateService and to show
     * toasts.
     */
    Context activityContext;

    /**
     * Values accepted by updateState; any other value leaves the views unchanged.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_PROGRESS = 2;

    View progressContainer;
    TextView installButton;
    TextView titleView;
    TextView contentView;
    TextView positiveButton;
    TextView negativeButton;
    ProgressBar progressBar;
    TextView backgroundView;
    TextView progressText;

    OnVersionUpdateListener listener;

    public VersionUpdateDialogFragment() {
        // Required empty public constructor
    }

    void setupContent() {
        if (version.need_update) {
            titleView.setText(R.string.check_new_update);
        } else {
            titleView.setText(R.string.check_new_if_update);
        }
        // Fills the update_hint format with the new version first and the description second, so
        // the string resource must take its arguments in that order.
        contentView.setText(String.format(getString(R.string.update_hint), version.new_version, version.description));
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    void initViews(View v) {
        progressContainer = v.findViewById(R.id.versiondialog_progresscontain);
        titleView = (TextView) v.findViewById(R.id.versiondialog_title);
        contentView = (TextView) v.findViewById(R.id.versiondialog_content);
        positiveButton = (TextView) v.findViewById(R.id.versiondialog_positive);
        negativeButton = (TextView) v.findViewById(R.id.versiondialog_negative);
        progressBar = (ProgressBar) v.findViewById(R.id.versiondialog_progress);
        backgroundView = (TextView) v.findViewById(R.id.versiondialog_bkground);
        progressText = (TextView) v.findViewById(R.id.versiondialog_progresstext);
        installButton = (TextView) v.findViewById(R.id.versiondialog_install);

        // Must come after every findViewById above, since updateState touches each of these views.
        updateState(STATE_NORMAL);

        // Title width is the screen width minus 60dp; for example, at density 3 on a 1080px-wide
        // screen, 1080 - 180 = 900px.
        int width = EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(60);
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        params.width = width;
        titleView.setLayoutParams(params);

        setupContent();
    }

    void updateState(int state) {
        switch (state) {
            case STATE_NORMAL:
                installButton.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                backgroundView.setVisibility(View.GONE);
                positiveButton.setText(R.string.update_right_now);
                positiveButton.setVisibility(View.VISIBLE);
                break;
            case STATE_PROGRESS:
                installButton.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                // Each switch into the progress state resets the bar to 0.
                progressBar.setProgress(0);
                positiveButton.setVisibility(View.GONE);
                // Only an optional update shows the background view, whose tap dismisses the
                // dialog without cancelling the download.
                if (!version.need_update) backgroundView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;

        try {
            // Fails fast with a ClassCastException if the host does not implement
            // OnVersionUpdateListener.
            listener = (OnVersionUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VersionUpdateInterface");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versiondialog_positive:
                updateState(STATE_PROGRESS);
                // Starts downloading from the version's url; progress comes back through
                // onProgress.
                UpdateService.startUpgrade(activityContext, version.url);
                break;
            case R.id.versiondialog_negative:
                // Declining cancels any download before dismissing; for a required update it also
                // shows a toast and finishes the host activity, so the app cannot be used on the
                // old version.
                UpdateService.cancelDownload(getActivity());
                dismiss();
                if (version.need_update) {
                    ToastUtil.showLongToast(activityContext, activityContext.getString(R.string.need_newest_to_use));
                    getActivity().finish();
                }
                break;
            case R.id.versiondialog_bkground:
                dismiss();
                break;
            case R.id.versiondialog_install:
                // Hands the same url to UpdateService to install what was downloaded.
                UpdateService.requestInstall(activityContext, version.url);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            version = getArguments().getParcelable(ARG_VERSION);
        }
        // No title bar and a custom style; setCancelable(false) means back presses and outside
        // taps do not close it, only the buttons and background view do.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.update_dlg);
        setCancelable(false);
        // Paired with removeListener in onDestroy so the manager does not keep a destroyed dialog.
        VersionUpdateManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_versionupdatedialogfg, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        VersionUpdateManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed so showing after the host saved its state does not
        // throw; if the transaction still throws IllegalStateException, the dialog is simply not
        // shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }
}
