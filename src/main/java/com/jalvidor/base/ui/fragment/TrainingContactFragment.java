/*
 * Fills the contact section of a training course detail. initViews binds the course that
 * mDelegate.queryData returns, and refreshCourse binds it again. The screen shows the principal's
 * name, the phone number with a dial button, a coloured gold and experience award line, and the
 * first certificate. setCertInfo only stores the certificate list. bindCertificate reads that list
 * during each bind, so the certificate shows only if setCertInfo was called before the bind runs.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.ItemListResult;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.CameraUtil;

public class TrainingContactFragment extends LayoutFragment<LayoutFragment.ContentListener> {

    private TextView contactNameView, phoneView, awardView;
    private View callIcon, contactLayout;
    private TextView passCertView;
    private ItemListResult trainingCourseInfo;
    private SimpleDraweeView certImage;
    private LinearLayout certLayout;

    /**
     * Null or empty input becomes "0", and the whole string gets one fixed colour. For example,
     * "120" is coloured over characters 0 to 3. It is also used for the experience value.
     */
    private SpannableString formatGold(String gold) {
        if (TextUtils.isEmpty(gold)) {
            gold = "0";
        }
        SpannableString valueId = new SpannableString(gold);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFDB32E);
        valueId.setSpan(span, 0, gold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return valueId;
    }

    private void bindCertificate() {
        // Only the first item is used. A null or empty list leaves the certificate views in
        // whatever state they already had, since nothing here hides them.
        if (trainingCourseInfo != null && trainingCourseInfo.items != null && trainingCourseInfo.items.size() > 0) {
            passCertView.setTextSize(15);
            passCertView.setTextColor(getResources().getColor(R.color.z_2_b));
            certImage.setImageURI(trainingCourseInfo.items.get(0).certificate_img_url);
            certLayout.setVisibility(View.VISIBLE);
            certImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, so a later setCertInfo changes which
                    // image opens, even before any rebind.
                    CameraUtil.showGalleryWithOptions(getActivity(), trainingCourseInfo.items.get(0)
                                    .certificate_img_url,
                            trainingCourseInfo.items.get(0).is_validity);
                }
            });
        }
    }

    private void bindCourse(final TrainingCourseEn course) {
        // An empty principal hides the whole contact row, not just the name.
        if (!TextUtils.isEmpty(course.principal)) {
            contactLayout.setVisibility(View.VISIBLE);
            contactNameView.setText(course.principal);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(course.principal_phone)) {
            phoneView.setVisibility(View.VISIBLE);
            callIcon.setVisibility(View.VISIBLE);
            phoneView.setText(course.principal_phone);

            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + course.principal_phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            phoneView.setVisibility(View.GONE);
            callIcon.setVisibility(View.GONE);
        }
        // The line is built as: gold, a space, the gold label plus two spaces, experience, a
        // space, the experience label. For example, gold "50" with null experience gives "50", the
        // gold label, then "0" and the experience label.
        awardView.setText(formatGold(course.gold));
        awardView.append(" ");
        awardView.append(getString(R.string.gold_with_space_before) + "  ");
        awardView.append(formatGold(course.exp));
        awardView.append(" ");
        awardView.append(getString(R.string.experience_with_space_before));

        bindCertificate();
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_training_course_detail_contact;
    }

    @Override
    protected void initViews(View rootView) {
        contactLayout = rootView.findViewById(R.id.layout_contact_label);
        contactNameView = (TextView) rootView.findViewById(R.id.contact_content_label);
        phoneView = (TextView) rootView.findViewById(R.id.phonenum_content_label);
        awardView = (TextView) rootView.findViewById(R.id.trainingclass_award_content_label);
        callIcon = rootView.findViewById(R.id.call_icon);
        passCertView = (TextView) rootView.findViewById(R.id.tv_pass_cert);
        certImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) rootView.findViewById(R.id.ll_cert);
        // bindCourse reads fields of the course directly, so queryData must return a non-null
        // course here.
        bindCourse(mDelegate.queryData());

    }

    /**
     * Call this after setCertInfo, or after the delegate's data changes, so that the views and the
     * certificate reflect the new values.
     */
    public void refreshCourse() {
        bindCourse(mDelegate.queryData());
    }

    /**
     * Stores the list without rebinding anything.
     */
    public void setCertInfo(ItemListResult trainingCourseInfo) {
        this.trainingCourseInfo = trainingCourseInfo;
    }
}
