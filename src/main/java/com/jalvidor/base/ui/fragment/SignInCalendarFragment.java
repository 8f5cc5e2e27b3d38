/*
 * Displays a month calendar whose data comes from a delegate. refreshView asks the delegate for
 * the failed and finished dates, and asks whether the calendar is for sign-in, which decides
 * whether the month buttons show. The month buttons ask the delegate for another month's data, and
 * the host later pushes sign-in dates through showSignInDates.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;
import com.jalvidor.ms.R;

import java.util.List;

public class SignInCalendarFragment extends BaseFragment<SignInCalendarFragment.SignInCalendarDelegate> {

    private DateCalendar calendar = null;
    private TextView signInInfoView = null;

    /**
     * The host supplies this through BaseFragment's mDelegate; refreshView does nothing while it
     * is null.
     */
    public interface SignInCalendarDelegate {
        boolean isForSignIn();
        List<CustomDate> getFailCalendarData();
        List<CustomDate> getFinishCalendarData();
        void requestSigninCalendarData(int year, int month);
    }


    private void initView(View rootView) {

        signInInfoView = (TextView)rootView.findViewById(R.id.tv_sign_info);

        calendar = (DateCalendar) rootView.findViewById(R.id.course_calendar);
        calendar.setDateCalendarCallback(new DateCalendar.onDateCalendarCallback() {
            @Override
            public void preMonthClick() {
                if (calendar == null) {
                    return;
                }
                // Reads the month currently shown and requests the month number one lower in the
                // same year, e.g. month 5 requests month 4.
                CustomDate currentDate = calendar.getCurrentShowDate();
                int year = currentDate.year;
                int nextMonth = currentDate.month - 1;
                mDelegate.requestSigninCalendarData(year, nextMonth);
            }

            @Override
            public void nextMonthClick() {
                if (calendar == null) {
                    return;
                }
                // Requests the month number one higher in the same year as the month shown, e.g.
                // month 5 requests month 6.
                CustomDate currentDate = calendar.getCurrentShowDate();
                int year = currentDate.year;
                int perMonth = currentDate.month + 1;
                mDelegate.requestSigninCalendarData(year, perMonth);
            }

            @Override
            public void clickDate(CustomDate date) {
            }
        });

        // Called at the end of initView, so the first layout already shows the delegate's data if
        // a delegate is attached.
        refreshView();
    }

    private void setMonthBtnVisible(int visible) {
        if (calendar != null) {
            calendar.setMonthBtnVisible(visible);
        }
    }

    public void showSignInDates(List<CustomDate> signInDates) {
        // 显示签到日期
        if (calendar != null) {
            calendar.setSignInDate(signInDates);
            calendar.notifyDataChange();
        }
    }

    public void showSignInInfo() {
        // Must be called after onCreateView, because signInInfoView is set only there.
        signInInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        initView(rootView);
        return rootView;
    }


    /**
     * Public so the host can pull delegate data again after it changes; the final notifyDataChange
     * redraws the calendar with the new fail and finish dates.
     */
    public void refreshView(){
        if (mDelegate ==null){
            return;
        }
        setMonthBtnVisible(mDelegate.isForSignIn() ? View.VISIBLE : View.GONE);
        calendar.setFailLearnDate(mDelegate.getFailCalendarData());
        calendar.setFinishLearnDate(mDelegate.getFinishCalendarData());
        calendar.notifyDataChange();
    }
}
