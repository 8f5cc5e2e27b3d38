/*
 * Builds the chat input bar for a live room: a text field, a send button, a self-limit toggle and
 * a paged expression panel. Sending and the self-limit switch are passed to the host's
 * SendDelegate through mDelegate, and the toggle's selected state is always re-read from that
 * delegate. initView binds the views and builds the panel once. Expression grids call selectAvatar
 * to insert a span at the cursor, and pager page changes move the focused indicator dot.
 */
package com.jalvidor.base.ui.fragment.live;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.live.ui.BaseLiveFragment;

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.fastsdk.adapter.ChatViewPageAdapter;
import com.gensee.holder.chat.ExpressionResource;
import com.gensee.view.ChatEditText;
import com.gensee.view.ChatExpressionAdapter;

import java.util.ArrayList;
import java.util.Set;

/**
 * @description 聊天栏的表情div和submit
 */
public class LiveInputSendFragment extends BaseLiveFragment<LiveInputSendFragment.SendDelegate> implements View.OnClickListener, SelectAvatarInterface, ViewPager.OnPageChangeListener {

    private View expressionButton;

    private View lookTakingView;

    private LinearLayout expressionLayout;

    private ChatEditText inputEdit;

    private LinearLayout expressionTabLayout;

    private ViewPager expressionPager;

    /**
     * Number of expression pages at 18 per page; used both to build the pager and to map pager
     * positions back to indicator dots.
     */
    private int pageCount;

    /**
     * Every view field stays null until this runs. After binding the three clickable views to this
     * listener, it builds the expression panel.
     */
    @Override
    public void initView(View view) {
        inputEdit = (ChatEditText) view.findViewById(R.id.editinput);
        expressionButton = view.findViewById(R.id.expressionbuttton);
        expressionButton.setOnClickListener(this);

        lookTakingView = view.findViewById(R.id.looktaking_tv);
        lookTakingView.setOnClickListener(this);

        view.findViewById(R.id.sendbutton).setOnClickListener(this);

        initExpressionPanel(view);
    }

    /**
     * 表情布局
     */
    private void toggleExpressionLayout() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is switched to
        // VISIBLE.
        if (expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        } else {
            expressionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化表情面板
     */
    private void initExpressionPanel(View rootView) {
        // Expression resources are initialised before the brow map is read below.
        ExpressionResource.initExpressionResource(mActivity);
        expressionLayout = (LinearLayout) rootView.findViewById(R.id.viewpageexpressionlinear);
        expressionTabLayout = (LinearLayout) rootView.findViewById(R.id.chatexpressaddimg);
        Set<?> titles = SpanResource.getBrowMap(mActivity).keySet();
        int length = titles.toArray().length;
        // Rounds up: 40 expressions give 40 / 18 = 2 with a remainder, so 3 pages, while 36 give
        // exactly 2. With no expressions pageCount is 0 and the loop below builds nothing.
        if (length % 18 == 0) {
            pageCount = length / 18;
        } else {
            pageCount = length / 18 + 1;
        }
        ArrayList<View> listViews = new ArrayList<View>();
        View expressionView = null;
        int nowPageExpressionSize = 0;
        // Builds two views per page, and view i shows page i % pageCount, so with 3 pages the six
        // views show pages 0, 1, 2, 0, 1, 2.
        for (int i = 0; i < pageCount * 2; i++) {
            expressionView = LayoutInflater.from(mActivity).inflate(R.layout.chat_gridview_expression_layout, null);
            // Only the first pageCount passes add an indicator dot, giving one dot per page; the
            // first dot starts focused.
            if (i < pageCount) {
                ImageView imageView = new ImageView(mActivity);
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.chat_viewpage_fource);
                } else {
                    imageView.setBackgroundResource(R.drawable.chat_viewpage_unfource);
                }
                FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, 10, 10, 10);
                imageView.setLayoutParams(linearParams);
                expressionTabLayout.addView(imageView);
            }
            int currPageValue = i % pageCount;
            // Start index into the expressions for this page at 18 per page, so page 2 starts at
            // 36.
            nowPageExpressionSize = currPageValue * 18;
            ChatExpressionAdapter emoteAdapter = new ChatExpressionAdapter(mActivity, this, nowPageExpressionSize, 18 - nowPageExpressionSize);

            GridView gridView = (GridView) expressionView.findViewById(R.id.allexpressionGrid);
            gridView.setAdapter(emoteAdapter);
            listViews.add(expressionView);
        }

        ChatViewPageAdapter adapter = new ChatViewPageAdapter(listViews);
        expressionPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        expressionPager.setAdapter(adapter);
        // The requested start, size * 100, is a multiple of pageCount because size is 2 *
        // pageCount. So position % pageCount is 0 and matches the dot focused above; for example,
        // 3 pages give 6 views and item 600.
        expressionPager.setCurrentItem((listViews.size() * 100));
        expressionPager.setOnPageChangeListener(this);

    }

    /**
     * Every call also refreshes the self-limit toggle from the delegate. The button switches only
     * between GONE and VISIBLE, so an INVISIBLE button is left as it is, and nothing changes while
     * the button is still null.
     */
    public void setExpressionButtonVisible(boolean visible) {
        updateLookTakingState(mDelegate.isSelfCheck());
        if (expressionButton != null) {
            if (visible) {
                if (expressionButton.getVisibility() == View.GONE) {
                    expressionButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (expressionButton.getVisibility() == View.VISIBLE) {
                    expressionButton.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expressionbuttton:
                toggleExpressionLayout();
                break;
            case R.id.sendbutton:
                // The text is read before the field is cleared below. Empty input shows a toast
                // and returns, leaving the panel and the text untouched.
                String content = inputEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(getActivity(), R.string.input_content);
                    return;
                }
                // The panel closes, the delegate gets the text together with the current scene,
                // and only then is the input cleared.
                expressionLayout.setVisibility(View.GONE);
                mDelegate.onSend(mDelegate.getCurrentScene(), content);
                inputEdit.setText("");
                break;
            case R.id.looktaking_tv:
                // After the limit call the state is read back from the delegate, so the toggle
                // shows what the delegate now reports rather than a local flip.
                mDelegate.onMySelfLimit(mDelegate.getCurrentScene());
                updateLookTakingState(mDelegate.isSelfCheck());
                break;
        }
    }

    /**
     * Called by the expression grids with the chosen id. The id becomes a span inserted at the
     * selection start, so any selected text is kept rather than replaced.
     */
    @Override
    public void selectAvatar(String id, Drawable d) {
        int index = inputEdit.getSelectionStart();
        inputEdit.getText().insert(index, SpanResource.convetToSpan(id, mActivity));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Highlights the dot at position % pageCount and clears all the others; with 3 pages, position
     * 604 lights dot 1.
     */
    @Override
    public void onPageSelected(int position) {
        ImageView view = null;
        for (int i = 0; i < expressionTabLayout.getChildCount(); i++) {
            view = (ImageView) expressionTabLayout.getChildAt(i);
            if (i == (position % pageCount)) {
                view.setBackgroundResource(R.drawable.chat_viewpage_fource);
            } else {
                view.setBackgroundResource(R.drawable.chat_viewpage_unfource);
            }
        }

    }

    /**
     * The null check covers calls made before initView has found the view.
     */
    private void updateLookTakingState(boolean isSelected) {
        if (lookTakingView != null) {
            lookTakingView.setSelected(isSelected);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_input_send;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Contract the host provides: sending a message, toggling the self-limit for a scene,
     * reporting whether that limit is on, and supplying the scene id passed to the first two.
     */
    public interface SendDelegate {

        void onSend(int currentScene, String content);

        void onMySelfLimit(int currentScene);

        boolean isSelfCheck();

        int getCurrentScene();
    }

}
