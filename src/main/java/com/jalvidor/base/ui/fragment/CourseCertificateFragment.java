/*
 * Shows a course's pass requirement, the rewards for completing it and, when one is supplied, the
 * first related certificate image. Course data comes from the delegate's CourseResourceProvider
 * and certificate data from setCertificateEn. initViews binds the views and then calls
 * refreshView, which reads both sources. refreshView can be called again later to redraw, and it
 * does nothing once onDetach has cleared the delegate. The certificate list must be set before the
 * view is created, or refreshView called afterwards, for the certificate to appear.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.Certificate;
import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.helper.CameraUtil;

public class CourseCertificateFragment extends BaseFragment<CourseCertificateFragment.CourseResourceProvider> {

    private LinearLayout certLayout;
    private TextView certTitle;
    private SimpleDraweeView certImage;
    private TextView passModeText = null;
    private LinearLayout rewardLayout = null;
    private TextView rewardText = null;
    /**
     * Certificate list supplied through setCertificateEn; refreshView displays only its first
     * item, and the tap handler also uses only that item.
     */
    private ItemListResult certificateEn;

    public static CourseCertificateFragment newInstance() {
        return new CourseCertificateFragment();
    }

    private void showRewards() {
        // Cleared first because the rest of the method only appends, so calling refreshView again
        // would otherwise stack reward text.
        rewardText.setText("");
        double credit = mDelegate.getCourseResourceEn().getPass_way().getReward_credit();
        // Credit is a double, so it is printed in one of two ways: 3.0 truncates to 3, is not
        // greater than 3 and prints as "3", while 2.5 is greater than its truncation 2 and prints
        // as "2.5". A credit of exactly zero is left out.
        if (credit != 0) {
            int temp_credit = (int) credit;
            String credit_str = "";
            if (credit > temp_credit) {
                credit_str = credit_str + credit;
            } else {
                credit_str = credit_str + temp_credit;
            }
            SpannableString ss_credit = new SpannableString(credit_str + "");
            ss_credit.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_credit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss_credit);
            rewardText.append(getString(R.string.text_credit));
            rewardText.append("   ");
        }

        // Coins and experience are always appended, even when zero, unlike the credit above.
        String gold = mDelegate.getCourseResourceEn().getPass_way().getReward_coin() + "";
        SpannableString ss_gold = new SpannableString(gold);
        ss_gold.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_gold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardText.append(ss_gold);
        rewardText.append(getString(R.string.text_gold));
        rewardText.append("   ");

        String experience = mDelegate.getCourseResourceEn().getPass_way().getReward_exp() + "";
        SpannableString ss_experience = new SpannableString(experience);
        ss_experience.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss_experience.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardText.append(ss_experience);
        rewardText.append(getString(R.string.experience));

    }

    void initViews(View root) {

        passModeText = (TextView) root.findViewById(R.id.tv_pass_mode);
        passModeText.setText(R.string.need_to_finish_learn);
        // The pass requirement is fixed here: the requirement string, an orange "1", then the
        // course plural chosen for quantity 1.
        SpannableString ss = new SpannableString(1 + "");
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passModeText.append(ss);
        passModeText.append(getResources().getQuantityString(R.plurals.time_course, 1));

        rewardLayout = (LinearLayout) root.findViewById(R.id.ll_study_reward);
        rewardText = (TextView) root.findViewById(R.id.tv_study_reward);
        certTitle = (TextView) root.findViewById(R.id.tv_pass_cert);
        certImage = (SimpleDraweeView) root.findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) root.findViewById(R.id.ll_cert);

        // Runs last so every view field is already bound when refreshView writes to them.
        refreshView();
    }

    /**
     * Only stores the list; the screen changes on the next refreshView.
     */
    public void setCertificateEn(ItemListResult certificateEn) {
        this.certificateEn = certificateEn;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_course_study, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this refreshView returns early, so a late refresh no longer reads course data.
        mDelegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Supplies the course data read by refreshView and showRewards; showRewards dereferences
     * getPass_way() without a null check.
     */
    public interface CourseResourceProvider {
        CourseTrainAndChapterEn getCourseResourceEn();
    }

    public void refreshView() {
        if (mDelegate == null) {
            return;
        }
        CourseTrainAndChapterEn courseResourceEn = mDelegate.getCourseResourceEn();
        if (courseResourceEn != null && courseResourceEn.pass_way != null) {
            // The reward row is shown only when the pass way exists and reports no pass config;
            // otherwise its visibility is left as the layout set it.
            if (!courseResourceEn.pass_way.hasPassConfig()) {
                rewardLayout.setVisibility(View.VISIBLE);
                showRewards();
            }
        }

        if (certificateEn != null) {
            List<Certificate> items = certificateEn.items;
            // A null or empty item list leaves the certificate section untouched.
            if (items != null && items.size() > 0) {
                certTitle.setText(R.string.related_cert);
                certTitle.setTextSize(15);
                certTitle.setTextColor(getResources().getColor(R.color.z_3_b));
                certImage.setImageURI(certificateEn.items.get(0).certificate_img_url);
                certLayout.setVisibility(View.VISIBLE);
                certImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the certificateEn field when tapped, not when the listener was
                        // set, so the tap uses whichever list was stored most recently.
                        CameraUtil.showGalleryWithOptions(CourseCertificateFragment.this.getActivity(), certificateEn.items.get(0).certificate_img_url, certificateEn.items.get(0).is_validity);
                    }
                });
            }
        }
    }
}
