/*
 * Shows the user's sign-in record on a calendar fragment and serves as that fragment's delegate.
 * Month requests go to the request manager, and the answers arrive in signinObserver, which merges
 * them into one list and passes the whole list to the fragment. The observer is registered before
 * the first request for the current month.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import app.remote.ResponseDispatcher;
import app.remote.UserRequestManager;

import com.jalvidor.base.ui.fragment.SignInCalendarFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;
import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到
 */
public class SignInActivity extends TitlebarActivity implements SignInCalendarFragment.SignInCalendarDelegate {
    private SignInCalendarFragment calendarFragment = null;
    /**
     * Collects the signed-in dates received for every requested month, without duplicates.
     */
    private List<CustomDate> signinDates = null;
    private ResponseDispatcher signinObserver = new ResponseDispatcher() {
        @Override
        public void onSigninList(boolean isSuccess, ArrayList<CustomDate> signList, boolean isDateChanged) {
            // Failed answers are ignored. A changed date first refreshes the fragment's sign-in
            // info; then new dates not already present by equals are appended, and the full list
            // is shown again.
            if (isSuccess) {
                if (isDateChanged && calendarFragment != null) {
                    calendarFragment.showSignInInfo();
                }
                if (signList != null) {
                    for (int i = 0; i < signList.size(); i++) {
                        CustomDate date = signList.get(i);
                        if (!signinDates.contains(date)) {
                            signinDates.add(date);
                        }
                    }
                    if (calendarFragment != null) {
                        calendarFragment.showSignInDates(signinDates);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        setTitle(R.string.text_sign_record);
        appRuntime.registerObserver(signinObserver);
        signinDates = new ArrayList<>();
        calendarFragment = new SignInCalendarFragment();
        fragmentManager.beginTransaction().replace(R.id.fl_signIn, calendarFragment).commitAllowingStateLoss();
        requestSigninCalendarData(DateUtil.getYear(), DateUtil.getMonth());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(signinObserver);
    }

    /**
     * 请求签到数据
     */
    private void requestSigninHistory(int year, int month) {
        // A month outside 1..12 moves one step into the neighbouring year. E.g. month 0 becomes
        // month 12 of the year before, and month 13 becomes month 1 of the next year.
        if (month > 12) {
            year += 1;
            month = 1;
        } else if (month < 1) {
            year -= 1;
            month = 12;
        }
        try {
            int curYear = DateUtil.getYear();
            int curMonth = DateUtil.getMonth();
            // A month is requested only if its year is before the current year or its number is
            // not after the current month.
            if (year < curYear || month <= curMonth) {
                UserRequestManager requestManager = (UserRequestManager) appRuntime.getManager(1);
                requestManager.getSigninList(year, month);
            }
        } catch (Exception e) {
            FLog.e(SignInActivity.class.getSimpleName(), e, ">>>>>>>>> requestSigninHistory() <<<<<<<<<<<");
        }
    }

    @Override
    public void requestSigninCalendarData(int year, int month) {
        requestSigninHistory(year, month);
    }

    /**
     * Returns null: this screen supplies no failed or finished dates, and isForSignIn returns true
     * to mark this use as a sign-in calendar.
     */
    @Override
    public List<CustomDate> getFailCalendarData() {
        return null;
    }

    @Override
    public List<CustomDate> getFinishCalendarData() {
        return null;
    }

    @Override
    public boolean isForSignIn() {
        return true;
    }
}
