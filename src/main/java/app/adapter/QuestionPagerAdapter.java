/*
 * Pages through a list of scored questions, one question per page, and records each answer in the
 * ScoreItem that page shows. instantiateItem builds a page view or reuses one and resets its
 * widgets. It then shows a yes/no pair, a star bar or a ten-option radio group depending on the
 * item's type. The listeners write the chosen value straight into the adapter's list. Every
 * confirm goes through advanceOrSubmit, which refuses a negative value and otherwise either sends
 * a chat message and moves to the next page or, on the last page, submits the whole list as one
 * evaluation through the remote data manager. Pages removed by the pager are pushed onto a stack
 * and popped again for later positions.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.common.entity.LiveInviteEn;
import com.jalvidor.base.common.entity.ScoreItem;
import com.jalvidor.base.common.entity.EvaluationScore;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.ui.holder.chat.AbsChatImpl;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

import app.remote.RemoteDataManager;

public class QuestionPagerAdapter extends PagerAdapter {

    private Context context;
    private int mode;
    private long businessId;
    private int evaluationId;
    private AbsChatImpl chat;

    /**
     * A new list, but it holds the caller's ScoreItem objects, so answers written through it also
     * change the caller's items.
     */
    private List<ScoreItem> questionItems = new ArrayList<ScoreItem>();

    /**
     * Holds page views taken down by destroyItem so that instantiateItem can reuse them instead of
     * inflating new ones.
     */
    ViewRecycler<View> viewRecycler = new ViewRecycler<View>();
    private ViewPager viewPager;

    public QuestionPagerAdapter(Context context, ViewPager viewPager, int mode ,List<ScoreItem> questionItems,
                                long businessId, int evaluationId, AbsChatImpl chat){
        this.context = context;
        this.viewPager = viewPager;
        this.mode = mode;

        this.questionItems.addAll(questionItems);
        this.businessId = businessId;
        this.evaluationId = evaluationId;
        this.chat = chat;
    }

    @Override
    public int getCount() {
        return questionItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object ;
        // Pushed before removal so a later instantiateItem can pop and reuse the view.
        viewRecycler.push(v);
        container.removeView(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // position is final because every listener below captures it, and each listener writes to
        // the item at that index.
        final ScoreItem scoreItem = questionItems.get(position);
        GenseeLog.i("QuestionAdapter", scoreItem.type);

        View v;
        // A popped view still carries the listeners and widget state of the page it last showed,
        // which is why the reset below is needed.
        if (viewRecycler.isEmpty()) {
             v = View.inflate(this.context, R.layout.item_question, null);
        } else {
            v = viewRecycler.pop();
        }
        TextView questionView = (TextView) v.findViewById(R.id.tv_question);
        RelativeLayout judgementLayout = (RelativeLayout) v.findViewById(R.id.rl_judgement);
        TextView yesView = (TextView) v.findViewById(R.id.tv_yes);
        TextView noView = (TextView) v.findViewById(R.id.tv_no);
        RatingBar stars = (RatingBar) v.findViewById(R.id.rt_stars);
        RadioGroup scores = (RadioGroup) v.findViewById(R.id.rg_score);
        TextView submitView = (TextView) v.findViewById(R.id.tv_submit);

        //复用的视图会保留上次的状态，需要手动清除
        yesView.setPressed(false);
        noView.setPressed(false);
        scores.setOnCheckedChangeListener(null);
        // The rating listener is detached before setRating(0), so the reset does not write 0 into
        // the item the reused view showed before.
        stars.setOnRatingBarChangeListener(null);
        scores.clearCheck();
        stars.setRating(0.0f);

        // Questions are numbered from 1. For example, position 0 shows "1", then the separator,
        // then the item name.
        questionView.setText( (position + 1) + "、" + scoreItem.item_name);
        // A type other than judge, star or score leaves widget visibility as the inflated or
        // reused view had it.
        if(scoreItem.type.equals("judge")){
            judgementLayout.setVisibility(View.VISIBLE);
            stars.setVisibility(View.GONE);
            scores.setVisibility(View.GONE);
            // INVISIBLE keeps the button's space in the layout. Yes and no submit on their own,
            // without a confirm.
            submitView.setVisibility(View.INVISIBLE);

            yesView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Yes stores 1 and no stores 0, and either one moves on at once.
                            questionItems.get(position).item_value = 1;
                            advanceOrSubmit(position);
                        }
                    }
            );

            noView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            questionItems.get(position).item_value = 0;
                            advanceOrSubmit(position);
                        }
                    }
            );

        } else if(scoreItem.type.equals("star")){
            judgementLayout.setVisibility(View.GONE);
            stars.setVisibility(View.VISIBLE);
            scores.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
            submitView.setText("确认");

            stars.setOnRatingBarChangeListener( new RatingBar.OnRatingBarChangeListener(){
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The float rating is truncated to an int. For example, 3.5 stars is stored as
                    // 3.
                    questionItems.get(position).item_value = (int)rating;
                }
            });

            submitView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The rating is stored only by the listener. Confirm just checks the
                            // stored value and moves on.
                            advanceOrSubmit(position);
                        }
                    }
            );

        } else if(scoreItem.type.equals("score")) {
            judgementLayout.setVisibility(View.GONE);
            stars.setVisibility(View.GONE);
            scores.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
            submitView.setText("确认");

            scores.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Clearing the group also fires this listener with -1, which stores 0. That is
                    // why clearCheck runs after the previous listener is removed and before this
                    // listener is attached: the reset on reuse then reaches no listener.
                    int score = 0;
                    // Each radio id maps to its score from 1 to 10.
                    switch (i) {
                        case R.id.radio_1:
                            score = 1;
                            break;
                        case R.id.radio_2:
                            score = 2;
                            break;
                        case R.id.radio_3:
                            score = 3;
                            break;
                        case R.id.radio_4:
                            score = 4;
                            break;
                        case R.id.radio_5:
                            score = 5;
                            break;
                        case R.id.radio_6:
                            score = 6;
                            break;
                        case R.id.radio_7:
                            score = 7;
                            break;
                        case R.id.radio_8:
                            score = 8;
                            break;
                        case R.id.radio_9:
                            score = 9;
                            break;
                        case R.id.radio_10:
                            score = 10;
                            break;
                    }
                    questionItems.get(position).item_value = score;
                }
            });

            submitView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            advanceOrSubmit(position);
                        }
                    }
            );
        }

        //查看模式
        if(mode == 1){
            // Runs after the type branch and overrides its visibility choices, so only the
            // question text stays visible.
            scores.setVisibility(View.INVISIBLE);
            stars.setVisibility(View.INVISIBLE);
            yesView.setVisibility(View.GONE);
            noView.setVisibility(View.GONE);
            submitView.setVisibility(View.INVISIBLE);
        }

        container.addView(v);
        return v;
    }

    /**
     * 递进或提交功能
     * @param position
     */
    private void advanceOrSubmit(int position){
        // A value below zero means no answer was given. For example, -1 shows a toast and neither
        // advances nor submits.
        if(questionItems.get(position).item_value < 0){
            ToastUtil.showToast(context, R.string.toast_not_evaluated);
            return;
        }

        // Only the last question submits. Every earlier one advances instead.
        if(position == getCount() -1){
            EvaluationScore evaluationScore = new EvaluationScore();
            // businessId is narrowed from long to int.
            evaluationScore.business_id = (int)businessId;
            evaluationScore.evaluation_id = evaluationId;
            // The evaluator id is parsed from the stored user id string. A value that is not a
            // whole number throws NumberFormatException.
            evaluationScore.evaluator_id = Integer.parseInt(UserInfo2.getInstance(context).user_id);
            // The adapter's list is sent as is, with every value the pages wrote into it.
            evaluationScore.score_items = questionItems;

            RemoteDataManager dataManager = (RemoteDataManager) BaseApplication.getInstance()
                    .getAppRuntime().getManager(3);
            dataManager.submitInspectionScore(evaluationScore);
        } else {

            // A LiveInviteEn carrying only its message type is turned into JSON and sent as a
            // public chat message before the page moves.
            LiveInviteEn liveInviteEn = new LiveInviteEn();
            liveInviteEn.message_type = 202;
            String msg = GsonUtil.fromObject2Json(liveInviteEn);
            chat.sendPublicMsg(msg ,"client to public");

            // The bound check uses the pager's own adapter count and keeps setCurrentItem from
            // moving past the last page.
            if(viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1){
                viewPager.setCurrentItem(viewPager.getCurrentItem() +  1);
            }
        }

    }

    /**
     * A growable stack of views. It starts with room for 50 and doubles when full, so the 51st
     * push grows it to 100.
     */
    static class ViewRecycler<E> {
        private Object[] items = new Object[50];
        private int capacity = 50;
        private int size;

        public boolean isEmpty() {
            return size == 0;
        }

        public void push(E e) {
            if (capacity <= size) {
                int c = capacity * 2;
                Object[] old = items;
                items = new Object[c];
                System.arraycopy(old, 0, items, 0, capacity);
                capacity = c;
            }
            items[size++] = e;
        }

        /**
         * Valid only when not empty, which instantiateItem checks first. An empty pop drops size
         * to -1 and throws ArrayIndexOutOfBoundsException.
         */
        public E pop() {
            Object o = items[--size];
            // The slot is cleared so the stack holds no reference to a view it has handed out.
            items[size] = null;
            return (E) o;
        }
    }


}
