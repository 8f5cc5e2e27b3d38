/*
 * Shows learning phases on a route map and keeps one per-second countdown for a phase that has a
 * reminder. Binding such a phase while showReminder is on stores that phase, its reminder time in
 * milliseconds and the row's two text views in shared fields, then restarts countdownTask. Each
 * second the task refreshes those views, subtracts one second and writes the new value back into
 * the phase, until stopCountdown removes it. Because the state is shared, only the most recently
 * bound reminder row is counted. Row taps pass the phase to the OnRouteClickListener if one is
 * set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.LearnPhase;
import com.jalvidor.base.view.MagicTextView;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.ms.R;

import java.util.List;

public class RouteAdapter extends BaseListAdapter<LearnPhase> implements View.OnClickListener {

    public boolean locked;
    private Context context;
    public boolean showReminder;
    public int routeCode = 7890;
    private LearnPhase currentItem;
    private TextView countdownView;
    /**
     * Set by countdownTask on each tick: false while time remains and true once it reaches zero or
     * below; isExpired reports the latest tick.
     */
    private boolean expired = false;
    private long remainingMillis;
    private TextView remainTitleView;
    public String label;

    public void setShowReminder(boolean showReminder) {
        this.showReminder = showReminder;
    }

    public boolean isExpired() {
        return expired;
    }

    public RouteAdapter(Context context, List<LearnPhase> list) {
        super(list);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_route;
    }

    @Override
    protected void bindView(ViewHolder holder, final LearnPhase data, int index) {
        View rootView = holder.getRootView();
        View rl_lock = holder.getView(R.id.rl_lock);
        ImageView iv_state = holder.getImageView(R.id.iv_state);
        TextView tv_course_num = holder.getTextView(R.id.tv_course_num);
        TextView tv_course_name = holder.getTextView(R.id.tv_course_name);
        MagicTextView tv_position = (MagicTextView) holder.getTextView(R.id.tv_position);
        LinearLayout ll_time_label = (LinearLayout) rootView.findViewById(R.id.ll_time_label);
        TextView timeTitle = holder.getTextView(R.id.tv_time_title);
        TextView tv_time = holder.getTextView(R.id.tv_time);
        rootView.setOnClickListener(this);
        rootView.setTag(R.string.tag, data);
        tv_position.setText("" + data.getPhase_order());
        tv_course_name.setText(data.getName());

        // "new" is matched ignoring case and "pass" exactly; any other state clears the icon,
        // which matters because rows are reused.
        if ("new".equalsIgnoreCase(data.getState())) {
            iv_state.setImageResource(R.drawable.ic_map_new_open);
        } else if ("pass".equals(data.getState())) {
            iv_state.setImageResource(R.drawable.ic_map_passed);
        } else {
            iv_state.setImageDrawable(null);
        }

        if (data.isHas_lock()) {
            rl_lock.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the lock's space in the layout, unlike the GONE used for the time
            // label.
            rl_lock.setVisibility(View.INVISIBLE);
        }
        if(showReminder && data.isShow_reminder_time()){
            ll_time_label.setVisibility(View.VISIBLE);
            currentItem = data;
            // The reminder time is read as seconds and multiplied by 1000L, so the product is a
            // long; for example, 90 seconds becomes 90000 ms.
            remainingMillis = data.getReminder_time() * 1000L;
            this.remainTitleView = timeTitle;
            this.countdownView = tv_time;
            // Removing any pending tick before posting keeps a single chain running; otherwise
            // each rebind would start another chain, and the shared value would drop by more than
            // a second per second.
            if(handler != null && countdownTask != null)
                handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);
        }else {
            ll_time_label.setVisibility(View.GONE);
        }
        // This builds "finished/total"; for example, 3 and 10 give "3/10", firstLength is 1, and
        // the span colors only the "3".
        String finishData = data.getCourse_finished_num() + "" + "/" + data.getCourse_total_num();
        SpannableStringBuilder style = new SpannableStringBuilder(finishData);
        int firstLength = ("" + data.getCourse_finished_num()).length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#f4593f")), 0, firstLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_course_num.setText(style);

    }

    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Zero counts as expired, so the title switches to the expired text on the tick where
            // remainingMillis first reaches 0.
            if(remainingMillis > 0) {
                expired = false;
                remainTitleView.setText(context.getResources().getString(R.string.study_route_detail_count_down_remain_title));
            } else {
                expired = true;
                remainTitleView.setText(context.getResources().getString(R.string.study_route_detail_count_down_expire_title));
            }
            // Math.abs lets overdue time be shown as a positive duration under the expired title;
            // for example, -5000 ms displays like 5000 ms.
            String formatTime = DateUtil.formatDayDuration(context.getResources().getString(R.string.study_route_detail_count_down_day), Math.abs(remainingMillis));
            countdownView.setText(formatTime);
            remainingMillis -= 1000;
            // Storing the remaining seconds back into the phase means a rebind resumes from the
            // current value instead of the original one; the value stays a whole number of
            // seconds, so the division is exact.
            currentItem.setReminder_time(remainingMillis/1000);
            // The task reposts itself every second, so it keeps running until stopCountdown or the
            // next reminder bind removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * This is the only way to end the ticking from outside; until it is called, the task keeps
     * updating the last bound views.
     */
    public void stopCountdown(){
        if (handler != null && countdownTask != null){
            handler.removeCallbacks(countdownTask);
        }
    }

    @Override
    public void onClick(View v) {
        LearnPhase data = (LearnPhase) v.getTag(R.string.tag);
        // A tap is ignored when no listener has been set.
        if (clickListener != null) {
            clickListener.onRouteClick(data);
        }
    }

    public interface OnRouteClickListener {
        void onRouteClick(LearnPhase data);
    }

    OnRouteClickListener clickListener = null;

    public void setClickListener(OnRouteClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
