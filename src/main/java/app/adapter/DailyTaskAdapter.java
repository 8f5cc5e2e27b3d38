/*
 * Binds TaskRewardInfo rows, each showing a task name, a reward line for experience and gold, and
 * an action button whose label and colour depend on item.action, and routes row clicks by the same
 * action code. A click either sends a request through UserRequestManager (sign-in for action 1,
 * takeWelfare for action 4) or opens another screen. handleTaskReward handles a reward response:
 * it removes the rewarded items from the list, fading out visible rows when the first visible item
 * has action 4, then shows a dialog with the summed rewards that closes itself after three
 * seconds. The position that bindView writes into each item is what handleTaskReward later uses to
 * find that item's row view.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.entity.TaskRewardInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import app.helper.MessageDialog;
import app.runtime.ApiResponse;
import app.remote.UserRequestManager;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskAdapter extends BaseListAdapter<TaskRewardInfo> implements View.OnClickListener {

    /**
     * Counts the rewards whose disappear animation has been set up in the current handleTaskReward
     * call. It is reset to zero at the start of each call and compared with the reward count in
     * the animation end callback.
     */
    int removedCount = 0;

    public DailyTaskAdapter(List<TaskRewardInfo> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.daily_task_list_cell;
    }

    /**
     * Colours the whole reward string with one foreground span. A null or empty reward becomes
     * "0", so the span always covers at least one character.
     */
    private SpannableString createRewardText(String reward) {
        if(TextUtils.isEmpty(reward)){
            reward = "0";
        }
        SpannableString result = new SpannableString(reward);
        result.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, reward.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private void submitTaskAction(TaskRewardInfo item) {
        // The sign-in request goes through the UserRequestManager taken from the app runtime; this
        // method neither changes the item nor refreshes the list.
        UserRequestManager userRequestManager = (UserRequestManager) BaseApplication.getInstance().getAppRuntime().getManager(1);
        userRequestManager.signin(false, item);
    }

    @Override
    protected void bindView(ViewHolder holder, TaskRewardInfo item, int position) {
        // Stores the adapter position on the item. handleTaskReward finds the row as pos plus the
        // header count minus the first visible position, so pos 5 with one header and first
        // visible position 2 gives child index 4.
        item.pos = position;
        TextView tv_title = holder.getTextView(R.id.tv_title);
        tv_title.setText(item.task_name);
        TextView tv_reward = holder.getTextView(R.id.tv_reward);
        // The label is set first because rows are recycled, and each reward part is then appended
        // only when it is above zero. A task with exp 10 and gold 0 reads as the label, a coloured
        // 10 and the experience text.
        tv_reward.setText(tv_reward.getResources().getString(R.string.reward_with_mao_hao));

        int count;
        if ((count = item.exp) > 0) {
            tv_reward.append(createRewardText(String.valueOf(count)));
            tv_reward.append(tv_reward.getResources().getString(R.string.experience) + "  ");
        }
        if ((count = item.gold) > 0) {
            tv_reward.append(createRewardText(String.valueOf(count)));
            tv_reward.append(tv_reward.getResources().getString(R.string.text_gold));
        }
        TextView tv_btn = (TextView) holder.getView(R.id.iv_btn);
        // Action codes not listed here leave the label and colour the recycled button already had.
        switch (item.action) {
            case 1:
                tv_btn.setText(R.string.sign);
                tv_btn.setTextColor(tv_btn.getResources().getColor(R.color.sign_color));
                break;
            case 2:
                tv_btn.setText(R.string.goto_finish);
                tv_btn.setTextColor(tv_btn.getResources().getColor(R.color.color_f));
                break;
            case 4: {
                tv_btn.setText(R.string.receive);
                tv_btn.setTextColor(tv_btn.getResources().getColor(R.color.sign_color));
                break;
            }
            case 201:
            case 202:
            case 203:
                tv_btn.setText(R.string.goto_finish);
                tv_btn.setTextColor(tv_btn.getResources().getColor(R.color.color_f));
                break;
            case 211:
            case 212:
            case 213:
            case 301:
            case 302:
            case 303:
                tv_btn.setText(R.string.goto_finish);
                tv_btn.setTextColor(tv_btn.getResources().getColor(R.color.color_f));
                break;
            default:
                break;
        }
        // The adapter is the click listener for every row, and the item is stored on the root view
        // under the R.id.tv_reward key so that onClick can read it back.
        holder.getRootView().setOnClickListener(this);
        holder.getRootView().setTag(R.id.tv_reward, item);
    }

    /**
     * 处理 本期重大福利返回
     */
    public void handleTaskReward(final Context context, ApiResponse<List<TaskRewardInfo>> response, XListView listView) {
        // The totals are summed from the response items themselves, not from the adapter's list.
        int ret_exp = 0;
        int ret_gold = 0;
        final List<TaskRewardInfo> rewards = response.data;
        removedCount = 0;
        // When the data is null or the activity is finishing or destroyed, nothing happens, not
        // even the dialog. The context must be a BaseActivity for these casts to succeed.
        if(rewards!=null&&!((BaseActivity)context).isFinishing()&&!((BaseActivity)context).isDestroyed()) {
            if (rewards.size() > 0) {
                final int size = rewards.size();
                int headerCount= listView.getHeaderViewsCount();
                final int firstVisiblePostion = listView.getFirstVisiblePosition();
                // If the item at the first visible position does not have action 4, the rewards
                // are removed at once and the list is redrawn; otherwise each reward row is given
                // a fade-out animation first.
                if (!(items.get(firstVisiblePostion).action==4)) {
                    for (TaskRewardInfo reward : rewards) {
                        ret_gold += reward.gold;
                        ret_exp += reward.exp;
                        items.remove(reward);
                    }
                    notifyDataSetChanged();
                } else {
                    for (int i = 0; i < rewards.size(); i++) {
                        removedCount++;
                        final TaskRewardInfo reward = rewards.get(i);

                        ret_gold += reward.gold;
                        ret_exp += reward.exp;

                        final Animation disappear = AnimationUtils.loadAnimation(context, R.anim.disappear);
                        // Staggers the animations 50 ms apart, so the third reward (i = 2) starts
                        // 100 ms after the first.
                        disappear.setStartOffset(i * 50);
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        // getChildAt returns null for a row outside the visible range, and such a
                        // row is not animated.
                        final View childAt = listView.getChildAt(reward.pos + headerCount  - firstVisiblePosition);
                        if (childAt != null) {
                            childAt.startAnimation(disappear);
                        }
                        disappear.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removing the rewards from items and redrawing happen inside the
                                // end callback, and only when removedCount equals the number of
                                // rewards. contains is checked before each remove.
                                if (size == removedCount) {
                                    for (TaskRewardInfo reward : rewards) {
                                        if (items.contains(reward)) {
                                            items.remove(reward);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                }
            }
            // The summary dialog is shown even when the response list is empty; in that case both
            // totals are zero and it shows only the label.
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.dialog_daily_task_reward, null);
            TextView height = (TextView) view.findViewById(R.id.dialog_content);
            final MessageDialog dialog = MessageDialog.showWithCustomView(context, view);

            height.setText(height.getResources().getString(R.string.reward_with_mao_hao));

            int count;
            if ((count = ret_exp) > 0) {
                height.append(createRewardText(Integer.toString(count)));
                // Unlike in bindView, the unit text here is also coloured through
                // createRewardText.
                height.append(createRewardText(height.getResources().getString(R.string.experience) + "  "));
            }
            if ((count = ret_gold) > 0) {
                height.append(createRewardText(Integer.toString(count)));
                height.append(createRewardText(context.getString(R.string.text_gold)));
            }

            // A runnable posted on the dialog's text view dismisses the dialog 3000 ms later;
            // nothing else in this class closes it.
            height.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Hands the list to UserRequestManager.takeWelfare. onClick calls this with a one-item list
     * for action 4.
     */
    public void updateTaskList(List<TaskRewardInfo> taskList){
        UserRequestManager userRequestManager = (UserRequestManager) BaseApplication.getInstance().getAppRuntime().getManager(1);
        userRequestManager.takeWelfare(taskList);
    }
    @Override
    public void onClick(View v) {
        // Reads back the item stored by bindView, and ignores a view that has no such tag.
        TaskRewardInfo item = (TaskRewardInfo) v.getTag(R.id.tv_reward);
        if (item == null) return;
        switch (item.action) {
            case 1:
                submitTaskAction(item);
                break;
            case 2:
                BirthdayActivity.launch(v.getContext());
                break;
            case 4:
            {
            // Builds a one-element list holding only the clicked item for the takeWelfare request.
            List<TaskRewardInfo> taskRewardInfoList = new ArrayList<>();
            String position = "position"+item.pos;
                taskRewardInfoList.clear();
                taskRewardInfoList.add(item);
                updateTaskList(taskRewardInfoList);
            }
                break;
            // Both of these action groups open HomeActivity on the "tab_community" tab; action
            // codes not listed do nothing on click.
            case 201:
            case 202:
            case 203:
                //参加
                HomeActivity.launch(v.getContext(), "tab_community");
                break;
            case 211:
            case 212:
            case 213:
            case 301:
            case 302:
            case 303:
                HomeActivity.launch(v.getContext(), "tab_community");
                break;
        }
    }
}
