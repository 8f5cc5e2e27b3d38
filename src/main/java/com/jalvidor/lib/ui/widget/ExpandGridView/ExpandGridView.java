/*
 * Compound layout that shows items in a four-column grid, switching between a collapsed view of at
 * most three rows and the full list, with a footer that toggles between them. It also has a
 * compact mode that hides the grid and shows only the selected item's label. setGridData splits
 * the input into collapsed and full lists, copies one of them into the shared list backing the
 * adapter, and refreshes. Footer clicks flip the expanded flag and refill the shared list, and
 * tapping the compact bar returns to grid mode. Cells report taps through onItemClick, which finds
 * the item's position and forwards both to the registered listener.
 */
package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.lib.R;
import com.jalvidor.lib.util.NDTextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展收起Grid式显示数据封装
 */

public class ExpandGridView extends LinearLayout implements View.OnClickListener {

    private static final int GRID_COLUMN_NUM = 4; // 每行显示数量
    /**
     * Row counts handed to the grid-height helper for the expanded and collapsed states.
     */
    private static final int EXPAND_MAX_ROW_NUM = 8;
    /**
     * The collapsed view holds at most 4 × 3 = 12 items; having more than that is what makes the
     * footer appear.
     */
    private static final int SHRINK_MAX_ROW_NUM = 3;
    /**
     * setViewMode shows the grid only for MODE_CHOOSE; any other value, MODE_SCROLL included,
     * shows the compact bar.
     */
    public static final int MODE_CHOOSE = 0;
    public static final int MODE_SCROLL = 1;


    private Context mContext;
    private GridView mGridView = null; // GridView
    private TextView mTvFooter = null; // 更多(收起)
    private View mFooterView = null;
    private View mScrollView = null; // 下拉滑动view
    private TextView mTvScroll = null; // 下拉滑动显示文本
    private ExpandGridAdapter mExpandGridAdapter = null; // grid适配器
    private BaseExpandGridData mSelectedGridData = null; // 选中的GridData

    private View mLinerGridView = null;
    private boolean mIsExpand = false; // 收起/扩展
    private IGridItemClick iGridItemClick = null;
    /**
     * The adapter holds this exact instance, so it must only be changed in place and never
     * reassigned, or the adapter would keep reading the old list.
     */
    private List<BaseExpandGridData> mListData = new ArrayList<>();
    private List<BaseExpandGridData> mListShrinkData = new ArrayList<>();
    private List<BaseExpandGridData> mListExpandData = new ArrayList<>();

    public ExpandGridView(Context context) {
        super(context);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);

        // Inflating with this view as root attaches the layout's children directly, so the
        // returned view is this layout itself.
        mLinerGridView = LayoutInflater.from(mContext).inflate(R.layout.expand_grid_view, this);
        mScrollView = mLinerGridView.findViewById(R.id.rl_scroll_view); // 下拉显示
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources()
                .getDisplayMetrics()); // 10dp
        mTvScroll = (TextView) mLinerGridView.findViewById(R.id.tv_shrink);
        mTvScroll.setCompoundDrawablePadding(padding);
        mTvScroll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_classification_down, 0);
        // Starts in grid mode with the compact bar hidden; footer visibility is settled later by
        // setGridData.
        mScrollView.setVisibility(GONE);

        mGridView = (GridView) mLinerGridView.findViewById(R.id.grid_view); //GridView
        mExpandGridAdapter = new ExpandGridAdapter(mContext, 0, mListData, this); // 适配器
        mGridView.setNumColumns(GRID_COLUMN_NUM);
        mGridView.setAdapter(mExpandGridAdapter);
        mGridView.setBackgroundResource(R.drawable.bg_expand_grid_view); // 添加背景色

        mFooterView = mLinerGridView.findViewById(R.id.rl_bottom_view); // 底部view
        mTvFooter = (TextView) mLinerGridView.findViewById(R.id.tv_expand); // 更多文本
        mTvFooter.setCompoundDrawablePadding(padding);
        mFooterView.setOnClickListener(this);
        mScrollView.setOnClickListener(this); // 下拉显示的textview
    }

    /**
     * 通知更新数据
     */
    private void notifyDataSetChanged() {
        mExpandGridAdapter.notifyDataSetChanged(); // 更新数据
    }

    /**
     * 整理数据
     * @param listData
     */
    private void organizeData(List<? extends BaseExpandGridData> listData) {
        // With 20 items, collapsed gets items 0–11 and expanded gets all 20; with 12 or fewer,
        // both get the same items. Both lists are only appended to, so callers must clear them
        // first, as setGridData does.
        if (listData.size() > GRID_COLUMN_NUM * SHRINK_MAX_ROW_NUM) { // 如果超过3行
            mListShrinkData.addAll(listData.subList(0, GRID_COLUMN_NUM * SHRINK_MAX_ROW_NUM)); // 3行数据
            mListExpandData.addAll(listData); // 全部数据
        } else {
            mListShrinkData.addAll(listData); // 3行数据
            mListExpandData.addAll(listData); // 3行数据
        }
    }

    private void setBottomView() {
        // Visible only when there are more than 12 items, since otherwise the collapsed and
        // expanded views are identical.
        mFooterView.setVisibility(mListExpandData.size() > GRID_COLUMN_NUM * SHRINK_MAX_ROW_NUM ? VISIBLE : GONE);
    }

    /**
     * 设置实际显示数据
     */
    private void setExactShowData() {
        // Appends to the shared list, so it must already be empty; both callers clear it just
        // before this call.
        if (mIsExpand) { // 显示全部数据类别名称
            mListData.addAll(mListExpandData); // 全部数据
            NDTextUtil.setGridViewHeight(mGridView, EXPAND_MAX_ROW_NUM); // 设置扩展grid数据高度
        } else { // 显示部分数据类别名称
            mListData.addAll(mListShrinkData); // 3行数据
            NDTextUtil.setGridViewHeight(mGridView, SHRINK_MAX_ROW_NUM); // 设置收起grid数据高度
        }
        // When expanded, the footer offers collapsing with an up arrow; when collapsed, it offers
        // expanding with a down arrow.
        mTvFooter.setText(mIsExpand ? R.string.shrink_label : R.string.expand_label);
        mTvFooter.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsExpand ? R.drawable.icon_classification_up : R.drawable.icon_classification_down, 0); // 设置右边箭头
    }

    /**
     * 获取选中的数据
     * @return
     */
    public BaseExpandGridData getSelectedGridData() {
        return mSelectedGridData;
    }

    @Override
    public void onClick(View v) {
        if (v == mFooterView) { // 展开和缩放
            // Cleared before toggling because setExactShowData only appends, and skipping this
            // would show the old and new items together.
            mListData.clear(); // 先清空数据
            mIsExpand = !mIsExpand;
            // The adapter is notified after the toggle so the grid picks up the new contents.
            setExactShowData();
            notifyDataSetChanged(); // 刷新数据
        } else if (v == mScrollView) { // 显示下拉框
            // Tapping the compact bar switches back to the full grid view.
            setViewMode(MODE_CHOOSE);
        }
    }

    /**
     * Forwards a tap only when a listener is set. The position is the item's index in the
     * currently shown list, found by equality, so it is -1 if the item is not among the displayed
     * items.
     */
    public void onItemClick(BaseExpandGridData data) {
        if (iGridItemClick != null) {
            int index = mExpandGridAdapter.getPosition(data);
            iGridItemClick.onItemClick(index, data);
        }
    }

    /**
     * All three lists are reset before rebuilding, so repeated calls replace the data rather than
     * accumulate it. The current expanded state is kept, so new data appears expanded if the grid
     * was expanded.
     */
    public void setGridData(List<? extends BaseExpandGridData> listData) {
        mListData.clear();
        mListShrinkData.clear();
        mListExpandData.clear();
        organizeData(listData); // 整理数据
        setExactShowData(); // 设置当前显示数据
        setBottomView(); // 设置底部view是否显示
        notifyDataSetChanged(); // 刷新数据
    }

    /**
     * 设置点击监听事件
     * @param monitor
     */
    public void setIGridItemClick(IGridItemClick monitor) {
        iGridItemClick = monitor;
    }

    /**
     * 设置选中数据(单选),并通知更新数据
     * @param gridData
     */
    public void setSelectedGridData(BaseExpandGridData gridData) {
        // Only stores the selection and redraws the grid; the cells decide how to render it. The
        // compact bar's label is not refreshed until setViewMode is called with a non-choose mode.
        mSelectedGridData = gridData;
        notifyDataSetChanged(); // 通知数据更新
    }

    /**
     * 设置view模式-可收放整体模式和滑动选择模式
     * @param model
     */
    public void setViewMode(int model) {
        if (model == MODE_CHOOSE) {
            mScrollView.setVisibility(GONE);
            mGridView.setVisibility(VISIBLE);
            // Footer visibility is recomputed rather than simply shown, so it stays hidden when
            // there are 12 or fewer items.
            setBottomView();
        } else {
            mScrollView.setVisibility(VISIBLE);
            mGridView.setVisibility(GONE);
            mFooterView.setVisibility(GONE);
            // With no selection, the compact bar keeps whatever text it had before.
            if (mSelectedGridData != null) {
                mTvScroll.setText(mSelectedGridData.getSelectShowContent());
            }
        }
    }
}
