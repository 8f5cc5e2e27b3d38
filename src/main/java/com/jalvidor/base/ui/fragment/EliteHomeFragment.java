/*
 * Builds the club page from the stored user info and an optional club URL kept in the arguments,
 * and sends a tap on each entry to its activity. The header is filled once when the view is made,
 * and again whenever the host calls onUserInfoChanged or refreshUserInfo, all through showUser.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.activity.EliteInfoDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeEliteActivity;
import com.jalvidor.base.ui.activity.MyMemberCenterWebActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.ms.R;

/**
 * The elite club tab: the member's name, photo and level above the club's entries (member info,
 * member centre, club messages and, when the tenant gives one, the club's page).
 */
public class EliteHomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_URL = "url";

    private TextView nameText;
    private TextView levelText;
    private SimpleDraweeView avatarView;

    /**
     * The URL goes into the arguments rather than a field, so it is still there when the fragment
     * is rebuilt from them.
     */
    public static EliteHomeFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        EliteHomeFragment fragment = new EliteHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_elite_home, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(R.string.elite_club);
        nameText = root.findViewById(R.id.tv_name);
        levelText = root.findViewById(R.id.tv_level);
        avatarView = root.findViewById(R.id.iv_header);
        root.findViewById(R.id.rl_member_info).setOnClickListener(this);
        root.findViewById(R.id.rl_member_center).setOnClickListener(this);
        root.findViewById(R.id.rl_club_message).setOnClickListener(this);
        View clubPage = root.findViewById(R.id.rl_club_page);
        clubPage.setOnClickListener(this);
        // A null or empty URL hides the club page entry, so onClick only opens the web page while
        // a URL is present.
        clubPage.setVisibility(TextUtils.isEmpty(getClubUrl()) ? View.GONE : View.VISIBLE);
        showUser(UserInfo2.getInstance(mActivity));
        return root;
    }

    private String getClubUrl() {
        // Returns null when the fragment was made without arguments, for example with the plain
        // constructor instead of newInstance.
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_member_info:
                EliteInfoDetailActivity.launch(mActivity);
                break;
            case R.id.rl_member_center:
                MyMemberCenterWebActivity.launch(mActivity);
                break;
            case R.id.rl_club_message:
                MessageNoticeEliteActivity.launch(mActivity, MessageNoticeEliteActivity.MESSAGE);
                break;
            case R.id.rl_club_page:
                WebViewActivity.launch(mActivity, getClubUrl(), getString(R.string.elite_club));
                break;
            default:
                break;
        }
    }

    private void showUser(UserInfo2 user) {
        // nameText is null until onCreateView has run, so an update that comes earlier is dropped;
        // a null user leaves the header as it is.
        if (user == null || nameText == null) {
            return;
        }
        nameText.setText(user.person_name);
        levelText.setText(user.getLevelName());
        // Without a photo URL the image already shown is kept, not cleared.
        if (!TextUtils.isEmpty(user.header_url)) {
            avatarView.setImageURI(Uri.parse(user.header_url));
        }
    }

    /**
     * New base data from the server replaces what the header shows.
     */
    public void onUserInfoChanged(boolean result, UserInfo2 user) {
        // A failed reload leaves the header unchanged.
        if (result) {
            showUser(user);
        }
    }

    /**
     * Shows the stored user again after the login info was fetched anew.
     */
    public void refreshUserInfo() {
        // Does nothing while mActivity is null, since UserInfo2.getInstance is given mActivity.
        if (mActivity != null) {
            showUser(UserInfo2.getInstance(mActivity));
        }
    }
}
