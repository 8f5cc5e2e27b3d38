/*
 * Fills the home page's top-three ranking card, where each slot is made of a layout, avatar, name,
 * score text and badge image. loadRanking requests ranking data from studyManager. onRankingResult
 * binds a RankSection and picks the score label from its rankDimension, while
 * onCreditRankingResult binds a plain list of credit entries. A slot bound with a user stores that
 * entry as its layout's tag, and an empty slot clears the tag and shows the badge.
 * RankItemClickListener reads that tag, so clicking a slot opens a profile page only after a
 * RankEn has been bound to it.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.RankSection;
import com.jalvidor.base.common.entity.UserRankEntry;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.StudyRankingListActivity;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页学分、学习排行榜模块
 */
public class HomeStudyRankingCard extends HomeModule {

    /**
     * Three parallel sets of slot views, one per rank; initViews fills them, and each bind method
     * takes one set.
     */
    private LinearLayout rank1Layout,rank2Layout,rank3Layout;
    private SimpleDraweeView rank1Avatar,rank2Avatar,rank3Avatar;
    private TextView rank1Name,rank2Name,rank3Name;
    private TextView rank1Score,rank2Score, rank3Score;
    private ImageView rank1Badge,rank2Badge, rank3Badge;
    private TextView moreButton;
    /**
     * Module title view, overwritten with a RankSection's name when that name is non-empty.
     */
    private TextView titleView2;

    public HomeStudyRankingCard(Activity context, View contentView) {
        super(context, contentView);
    }

    /**
     * 显示前三名排行为“空”的排序位置信息
     */
    private void showEmptyRankSlot(LinearLayout rl, TextView tvName,ImageView iv, TextView score) {
        // A null tag makes the slot's click listener ignore clicks. The score shows the
        // placeholder 一 followed by the credit unit, and the avatar is left as it was.
        rl.setTag(null);
        tvName.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        score.setText("一"+activity.getString(R.string.text_credit));

    }

    /**
     * 显示前三名排行为“空”的排序位置信息
     */
    private void bindRankSlotByModule(LinearLayout rl, TextView tvName, ImageView iv, TextView score, RankSection rankSection, SimpleDraweeView avatar) {
        // Unlike showEmptyRankSlot, this resets the avatar to the default image and labels the
        // placeholder by dimension.
        rl.setTag(null);
        tvName.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        avatar.setImageResource(R.drawable.default_avator_round_150_150);

        // With no section or no dimension the score is just the placeholder; for dimension coin it
        // is the coin label followed by 一, and an unrecognized dimension leaves the score text
        // unchanged.
        if (rankSection==null || TextUtils.isEmpty(rankSection.rankDimension)) {
            score.setText("一");
            return;
        }

        if ("score".equals(rankSection.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_credit)+"一");
        }else if ("pass_course".equals(rankSection.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_pass_course)+"一");
        }else if ("complete_course".equals(rankSection.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_complete_course)+"一");
        }else if ("coin".equals(rankSection.rankDimension)) {
            score.setText(activity.getString(R.string.top_rank_home_coin)+"一");
        }
    }

    /**
     * 显示前三名排行中有用户的排序位置信息
     */
    private void bindRankSlotWithUser(RankEn entry, LinearLayout rl, SimpleDraweeView avatar, TextView tvName, TextView score, RankSection rankSection, ImageView badge) {

        // RankItemClickListener reads this tag to open the user's page.
        rl.setTag(entry);

        avatar.setImageURI(entry.photo_url);
        tvName.setText(entry.user_name);
        tvName.setVisibility(View.VISIBLE);
        // The badge is hidden for a filled slot and shown for an empty one.
        badge.setVisibility(View.GONE);

        if (rankSection==null || TextUtils.isEmpty(rankSection.rankDimension)) {
            // Without a dimension, the score is the bare amount.
            score.setText(String.format("%s%s", "", StringUtils.removeZeroAfterDot(String.valueOf(entry.amount))));
            return;
        }

        // The score text is the dimension label followed by the amount; an unrecognized dimension
        // leaves the previous score text in place.
        if ("score".equals(rankSection.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_credit), StringUtils.removeZeroAfterDot(String.valueOf(entry.amount))));
        }else if ("pass_course".equals(rankSection.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_pass_course), StringUtils.removeZeroAfterDot(String.valueOf(entry.amount))));
        }else if ("complete_course".equals(rankSection.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_complete_course), StringUtils.removeZeroAfterDot(String.valueOf(entry.amount))));
        }else if ("coin".equals(rankSection.rankDimension)) {
            score.setText(String.format("%s%s", activity.getString(R.string.top_rank_home_coin), StringUtils.removeZeroAfterDot(String.valueOf(entry.amount))));
        }
    }

    /**
     * Binds a credit entry as the amount followed by the credit unit. It does not reset the name
     * visibility or the badge, so a slot emptied earlier keeps its name hidden and its badge
     * shown.
     */
    private void bindCreditRankSlot(UserRankEntry entry,LinearLayout rl,SimpleDraweeView avatar, TextView tvName, TextView score) {
        rl.setTag(entry);
        avatar.setImageURI(entry.photo_url);
        tvName.setText(entry.user_name);
        score.setText(String.format("%s%s", StringUtils.removeZeroAfterDot(String.valueOf(entry.credit)), activity.getString(R.string.text_credit)));
    }

    @Override
    protected void bindListeners() {
        // Each slot gets its own listener bound to its layout, so the tag is read at click time
        // and reflects the latest bind.
        rank1Layout.setOnClickListener(new RankItemClickListener(rank1Layout));
        rank2Layout.setOnClickListener(new RankItemClickListener(rank2Layout));
        rank3Layout.setOnClickListener(new RankItemClickListener(rank3Layout));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 排行榜 “更多”
                startPage(StudyRankingListActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        rank1Layout = rootView.findViewById(R.id.ll_rank1);
        rank1Avatar = rootView.findViewById(R.id.siv_no1);
        rank1Name = rootView.findViewById(R.id.tv_name_study_ranking_1);
        rank1Badge = rootView.findViewById(R.id.iv_study_ranking_no_1);
        rank1Score = rootView.findViewById(R.id.tv_score_study_ranking_1);

        rank2Layout = rootView.findViewById(R.id.ll_rank2);
        rank2Avatar = rootView.findViewById(R.id.siv_no2);
        rank2Name = rootView.findViewById(R.id.tv_name_study_ranking_2);
        rank2Badge = rootView.findViewById(R.id.iv_study_ranking_no_2);
        rank2Score = rootView.findViewById(R.id.tv_score_study_ranking_2);

        rank3Layout = rootView.findViewById(R.id.ll_rank3);
        rank3Avatar = rootView.findViewById(R.id.siv_no3);
        rank3Name = rootView.findViewById(R.id.tv_name_study_ranking_3);
        rank3Badge = rootView.findViewById(R.id.iv_study_ranking_no_3);
        rank3Score = rootView.findViewById(R.id.tv_score_study_ranking_3);

        moreButton = rootView.findViewById(R.id.tv_study_ranking_more);
        titleView2 = rootView.findViewById(R.id.tv_module_title);
    }

    public void loadRanking() {
        // 加载“学霸排行”
        studyManager.getTopRankList("", "", 1, 3);
    }

    public void onRankingResult(boolean success, RankSection sectionList) {
        // A failure is ignored here, leaving the slots as they were.
        if (success) {
            // A null section returns early, which also keeps the later open check from
            // dereferencing null.
            if (sectionList==null){
                return;
            }

            // Only an open section with a rank list is bound; an open section whose list is null
            // changes nothing and does not call show().
            if (sectionList != null && sectionList.getRanks()!= null && sectionList.open==true) {
                if (sectionList.getRanks().size()==0){
                    bindRankSlotByModule(rank1Layout, rank1Name, rank1Badge, rank1Score, sectionList,rank1Avatar);
                    bindRankSlotByModule(rank2Layout, rank2Name, rank2Badge, rank2Score, sectionList,rank2Avatar);
                    bindRankSlotByModule(rank3Layout, rank3Name, rank3Badge, rank3Score, sectionList,rank3Avatar);
                }

                // Slots are filled in rank order, and slots past the list size are bound as empty
                // for the section's dimension. With two ranks, slots 1 and 2 show users and slot 3
                // shows the placeholder.
                if (sectionList.getRanks().size()==1){
                    bindRankSlotWithUser(sectionList.getRanks().get(0),rank1Layout,rank1Avatar,rank1Name,rank1Score,sectionList,rank1Badge);
                    bindRankSlotByModule(rank2Layout, rank2Name, rank2Badge, rank2Score, sectionList,rank2Avatar);
                    bindRankSlotByModule(rank3Layout, rank3Name, rank3Badge, rank3Score, sectionList,rank3Avatar);
                }

                if (sectionList.getRanks().size()==2){
                    bindRankSlotWithUser(sectionList.getRanks().get(0),rank1Layout,rank1Avatar,rank1Name,rank1Score,sectionList,rank1Badge);
                    bindRankSlotWithUser(sectionList.getRanks().get(1),rank2Layout,rank2Avatar,rank2Name,rank2Score,sectionList,rank2Badge);
                    bindRankSlotByModule(rank3Layout, rank3Name, rank3Badge, rank3Score, sectionList,rank3Avatar);
                }

                // Entries beyond the third are ignored.
                if (sectionList.getRanks().size()>=3){
                    bindRankSlotWithUser(sectionList.getRanks().get(0),rank1Layout,rank1Avatar,rank1Name,rank1Score,sectionList,rank1Badge);
                    bindRankSlotWithUser(sectionList.getRanks().get(1),rank2Layout,rank2Avatar,rank2Name,rank2Score,sectionList,rank2Badge);
                    bindRankSlotWithUser(sectionList.getRanks().get(2),rank3Layout,rank3Avatar,rank3Name,rank3Score,sectionList,rank3Badge);
                }

                if (!TextUtils.isEmpty(sectionList.getName())){
                    titleView2.setText(sectionList.getName());
                }

                show();
            }

            // A closed section hides the card whatever its ranks are.
            if (!sectionList.open){
                hide();
            }
        }
    }

    public void onCreditRankingResult(boolean success, List<UserRankEntry> list) {
        // A failure or a null list leaves the slots as they were.
        if (success) {
            if (list != null) {
                if (list.size()==0){
                    showEmptyRankSlot(rank1Layout, rank1Name, rank1Badge, rank1Score);
                    showEmptyRankSlot(rank2Layout, rank2Name, rank2Badge, rank2Score);
                    showEmptyRankSlot(rank3Layout, rank3Name, rank3Badge, rank3Score);
                }

                if (list.size()==1){
                    bindCreditRankSlot(list.get(0),rank1Layout,rank1Avatar,rank1Name,rank1Score);
                    showEmptyRankSlot(rank2Layout, rank2Name, rank2Badge, rank2Score);
                    showEmptyRankSlot(rank3Layout, rank3Name, rank3Badge, rank3Score);
                }

                if (list.size()==2){
                    bindCreditRankSlot(list.get(0),rank1Layout,rank1Avatar,rank1Name,rank1Score);
                    bindCreditRankSlot(list.get(1),rank2Layout,rank2Avatar,rank2Name,rank2Score);
                    showEmptyRankSlot(rank3Layout, rank3Name, rank3Badge, rank3Score);
                }

                // Only lists of size 0 through 3 bind slots, while show() runs for any non-null
                // list.
                if (list.size()==3){
                    bindCreditRankSlot(list.get(0),rank1Layout,rank1Avatar,rank1Name,rank1Score);
                    bindCreditRankSlot(list.get(1),rank2Layout,rank2Avatar,rank2Name,rank2Score);
                    bindCreditRankSlot(list.get(2),rank3Layout,rank3Avatar,rank3Name,rank3Score);
                }
                show();
            }
        }
    }

    /**
     * Opens a user's home page from the entry stored on its slot's layout.
     */
    class RankItemClickListener implements View.OnClickListener{

        LinearLayout layout;
        RankItemClickListener(LinearLayout layout){
            this.layout = layout;
        }

        @Override
        public void onClick(View view) {
            // instanceof is false for a null tag, so empty slots and slots tagged with other entry
            // types do nothing.
            if (layout.getTag() instanceof RankEn) {
                RankEn entry = (RankEn) layout.getTag();
                if (entry != null) {
                    // 排行榜——个人首页
                    HomePageActivity.launch(activity, String.valueOf(entry.user_id), entry.user_name, entry.photo_url);
                }
            }
        }

    }
}
