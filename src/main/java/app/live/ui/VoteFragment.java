/*
 * Hosts the live vote view in a dialog fragment that adds itself to the given FragmentManager as
 * soon as it is constructed. It is then shown and hidden by showing and hiding its dialog, and
 * dismiss also removes it from the manager. It keeps its own shown/dismissed flags. onStart sets a
 * full-screen window and hides the dialog, so nothing appears until showVote. Vote-view events go
 * to the delegate: onVote(true) when a vote arrives, onVote(false) when it closes, and a posted
 * URL opens the survey web page.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.fragment.BaseDialogFragment;
import com.jalvidor.ms.R;
import com.gensee.view.GSImplVoteView;
import com.gensee.wrap.IPlayer;

/**
 * 直播投票
 */
@SuppressLint("ValidFragment")
public class VoteFragment extends BaseDialogFragment<BaseLiveFragment.LiveDelegate> implements GSImplVoteView.OnVoteViewListener{
    private FragmentManager fragmentManager;
    /** This dialog's own shown/dismissed state (DialogFragment keeps its copy private). */
    private boolean mDismissed;
    private boolean mShownByMe;
    private boolean mViewDestroyed;

    public VoteFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        attach();
    }
    private void attach() {
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.add(this, "LiveVoteFragment");
        t.commit();
    }

    @Override
    public void dismiss() {
        // mDismissed makes repeated dismiss calls do nothing until showVote clears it.
        if (mDismissed)
            return;
        else mDismissed = true;
        this.mShownByMe = false;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }

        mViewDestroyed = true;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this).commit();
    }

    public void initVoteView(View view) {
        IPlayer player = mDelegate.getPlayer();
        GSImplVoteView voteView = (GSImplVoteView) view.findViewById(R.id.gsVoteView);
        voteView.setOnVoteViewListener(this);
        player.setGSVoteView(voteView);
    }

    public void showVote() {
        mDismissed = false;
        this.mShownByMe = true;
        // Flushing pending transactions first lets isAdded see the add committed by the
        // constructor.
        fragmentManager.executePendingTransactions();
        if (isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.show(this).commit();
        } else {
            // When not yet added, the standard DialogFragment show adds it, and the second flush
            // lets getDialog below return the dialog.
            super.show(fragmentManager, "LiveVoteFragment");
            fragmentManager.executePendingTransactions();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Needed because onStart hides the dialog; showing the fragment alone leaves the
            // dialog hidden.
            dialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside taps and back presses cannot close the vote; it closes only through dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, used with the custom dialog theme.
        setStyle(1, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initVoteView(root);
        return root;
    }

    public int getLayoutId() {
        return R.layout.fragment_live_vote;
    }

    @Override
    public void onReceiveVote() {
        mDelegate.onVote(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().hide();
    }

    @Override
    public void onVoteClose() {
        mDelegate.onVote(false);
    }

    @Override
    public void onVotePostUrl(String url) {
        // The guard keeps getActivity and getString from being used after the fragment has
        // detached.
        if (isAdded()) {
            Survey2WebActivity.launchByUrl(getActivity(), url, getString(R.string.survey));
        }
    }
}
