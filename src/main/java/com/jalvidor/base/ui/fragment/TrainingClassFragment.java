/*
 * Shows a training plan's courses as a vertical list of expandable cards. Each card has the course
 * schedule, its credit, a sign-in or evaluation control, and the study nodes to do before and
 * after the course. onCreateView copies the plan's courses from mDelegate.queryData() into
 * courseItems, which the adapter reads, and refreshData later refills that list in place. A tap on
 * the sign button may first show a location notice, then checks location permission, and startSign
 * either submits at once or fetches a location and submits it with the request. onSignResult
 * matches the reply against courseItems, clears the loading state and shows feedback for the
 * result code.
 */
package com.jalvidor.base.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.ExpandableLinearLayout;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.gensee.fastsdk.util.PreferUtil;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.remote.RemoteDataManager;
import app.location.amap.BaseLocationListener;
import app.location.amap.LocationHelper;
import app.location.amap.LocationInfo;
import app.helper.DateFormatUtils;
import app.helper.MessageDialog;
import app.helper.SerializationUtil;
import app.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrainingClassFragment extends LayoutFragment<LayoutFragment.ContentListener> {

    /**
     * Stays true until position 0 has been bound once; bindView clears it, so only that first bind
     * expands a card and later rebinds keep the user's expand state.
     */
    private boolean shouldAutoExpand = true;
    /**
     * Set only when startSign takes the location path; onPause and onDestroy check it for null
     * because a sign-in may never have been started.
     */
    private LocationHelper locationHelper;
    private TrainingCourseAdapter adapter;
    /**
     * The adapter is built on this same list object, so it is cleared and refilled in place rather
     * than reassigned, and notifyDataSetChanged then shows the new contents.
     */
    private List<TrainingCourseEn.TrainingCourseItem> courseItems = new ArrayList<>();
    /**
     * Result of checkCanSign for the current plan, recomputed in onCreateView and refreshData;
     * when false every card hides its sign controls and empties both node lists.
     */
    private boolean canSignIn = false;
    /**
     * Set by startSign and cleared in onSignResult or on a location error; while it is set,
     * further sign taps do nothing.
     */
    private boolean signInProgress = false;
    /**
     * Course whose sign button was tapped last; requestLocationAndSign passes it to startSign, so
     * it must be set before that call.
     */
    public TrainingCourseEn.TrainingCourseItem selectedItem = null;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is a LinearLayoutForListView created in code and fed by the adapter,
        // not an inflated layout.
        LinearLayoutForListView listView = new LinearLayoutForListView(getActivity());
        ArrayList<TrainingCourseEn.TrainingCourseItem> list = mDelegate.queryData().training_courses;
        // canSignIn is computed before the adapter is attached because bindView reads it for every
        // card.
        canSignIn = checkCanSign(mDelegate.queryData());
        courseItems.clear();
        // A plan with no training_courses leaves courseItems empty, giving an empty list.
        if (list != null)
            courseItems.addAll(list);
        listView.setAdapter(adapter = new TrainingCourseAdapter(courseItems));
        return listView;
    }

    @Override
    public void onDestroy() {
        // Only present if a location-based sign-in was started; the client is destroyed before the
        // superclass teardown runs.
        if (locationHelper != null)
            locationHelper.destroyClient();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending location request when the fragment leaves the foreground.
        if (locationHelper != null)locationHelper.stopLocation();
    }

    /**
     * Receives the outcome of a sign-in sent by submitSignIn. courseId and signingId identify the
     * request; a reply matching no item in courseItems returns without touching the loading state
     * or signInProgress. When success is false, only the loading state and the in-progress flag
     * are reset and no message is shown here.
     */
    public void onSignResult(boolean success, SignInResult result, String courseId,String signingId) {
        boolean refresh = false;
        Iterator<TrainingCourseEn.TrainingCourseItem> iterator = courseItems.iterator();
        while(iterator.hasNext()) {
            TrainingCourseEn.TrainingCourseItem t = iterator.next();
            // Both ids must match: course_id is compared as a string, so course_id 42 matches
            // courseId "42", and signing_id must equal signingId.
            if (String.valueOf(t.course_id).equals(courseId)&&t.signing_id.equals(signingId)) {
                refresh = true;
                break;
            }
        }

        if (!refresh)
            return;
        if (success) {
            mDelegate.onShowLoading(false);
            signInProgress = false;
            // The flag and loading state are reset before this check, so the next sign-in is not
            // blocked even when the fragment is detached; the feedback below needs an attached
            // fragment.
            if (!isAdded())
                return;
            if (result != null) {
                // The code picks the feedback: 0 shows the success toast and updates the item, 1 a
                // dialog with the sign time window, 2 and 4 toasts, 3 a dialog with the returned
                // address; any other code shows nothing.
                switch (result.code) {
                    case 0:
                        ToastUtil.showToast(getActivity(), R.string.sign_success);
                        // Only the first item with a matching course_id takes the server's status;
                        // bindView then redraws its control from it, for example status 2 hides
                        // the button and shows the signed icon.
                        for (TrainingCourseEn.TrainingCourseItem t : courseItems) {
                            if (String.valueOf(t.course_id).equals(courseId)) {
                                t.status = result.status;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        mDelegate.onRefreshView();
                        break;
                    case 1:
                        MessageDialog.Builder builder = new MessageDialog.Builder(mActivity);
                        builder.setTitle(mActivity.getString(R.string.not_start_sign));
                        builder.setPositiveButton(mActivity.getString(R.string.okay), null);
                        // builder.show() returns the dialog so its title and content views can be
                        // adjusted; dialog.show() is called again once the content text is filled
                        // in.
                        MessageDialog dialog = builder.show();
                        dialog.getTitleTextView().setGravity(Gravity.CENTER);
                        TextView textView = dialog.getContentTextView();

                        // Content is the fixed label, then the start time, then the end time, each
                        // coloured by a span; "\n~" is added only when a start time exists, so an
                        // end time alone follows the label directly.
                        textView.setText(R.string.the_sign_time);
                        String startTime = result.start_time;
                        if (!TextUtils.isEmpty(startTime)) {
                            SpannableString spanString = new SpannableString(startTime);
                            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFC8108);
                            // SPAN_EXCLUSIVE_EXCLUSIVE covers the whole time string and does not
                            // spread to text appended after it.
                            spanString.setSpan(span, 0, startTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.append(spanString);
                            textView.append("\n~");
                        }
                        String endTime = result.end_time;
                        if (!TextUtils.isEmpty(endTime)) {
                            SpannableString spanString = new SpannableString(endTime);
                            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFC8108);
                            spanString.setSpan(span, 0, endTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.append(spanString);
                        }
                        dialog.show();
                        break;
                    case 2:
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3:
                        MessageDialog.showMessage(getActivity(), mActivity.getString(R.string.dlg_title), mActivity.getString(R.string.the_sign_address, result.address), mActivity.getString(R.string.okay));
                        // Only the part before the first comma is logged; with no comma the whole
                        // message is. A message of only commas splits to an empty array, and that
                        // exception is caught so the dialog above is unaffected.
                        if (!TextUtils.isEmpty(result.message)) {
                            try {
                                FLog.d("sign", "距离:" + result.message.split(",")[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.tip_repeat_sign));
                        break;
                    default:
                        break;
                }
            } else
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.sign_fail_wait_try));
        } else {
            signInProgress = false;
            mDelegate.onShowLoading(false);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Does nothing until the fragment is attached and onCreateView has made the adapter, or
        // while the plan has no course list; otherwise canSignIn is recomputed and courseItems
        // refilled in place.
        if(isAdded() && mDelegate.queryData().training_courses != null && adapter != null){
            canSignIn = checkCanSign(mDelegate.queryData());
            courseItems.clear();
            courseItems.addAll(mDelegate.queryData().training_courses);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts one sign-in for item and keeps loading shown until onSignResult or a location error
     * clears it. When SerializationUtil.isFeatureEnabled() is true, only the sign and course ids
     * are sent. Otherwise a location is fetched first, and the request also carries the end time,
     * region names, address and coordinates.
     */
    public void startSign(final TrainingCourseEn.TrainingCourseItem item) {
        // ignore repeated taps while a sign-in is still pending
        if (signInProgress)
            return;
        // Set before any asynchronous work, so a second tap while the location is still being
        // fetched is also ignored.
        signInProgress = true;
        mDelegate.onShowLoading(true);
        if (SerializationUtil.isFeatureEnabled()) {
            SignInfoEn en = new SignInfoEn();
            en.setSignId(item.signing_id);
            en.setCourseId(String.valueOf(item.course_id));
            submitSignIn(en);
        } else {
            // Kept in the field so onPause and onDestroy can stop and release the client.
            locationHelper = LocationHelper.getInstance(getActivity());
            locationHelper.startLocation(new BaseLocationListener("SignLocationListener") {

                @Override
                public void onLocationSuccess(LocationInfo locationInfo) {
                    SignInfoEn signInfoEn = new SignInfoEn();
                    signInfoEn.setSignId(item.signing_id);
                    signInfoEn.setCourseId(String.valueOf(item.course_id));
                    signInfoEn.setEndTime(item.training_end_time);

                    signInfoEn.setProvince(locationInfo.getProvince());
                    signInfoEn.setCity(locationInfo.getCity());
                    signInfoEn.setDistrict(locationInfo.getDistrict());
                    signInfoEn.setAddress(locationInfo.getAddress());
                    // Coordinates are sent as decimal strings, so 31.23 becomes "31.23".
                    signInfoEn.setLatitude(String.valueOf(locationInfo.getLatitude()));
                    signInfoEn.setLongitude(String.valueOf(locationInfo.getLongitude()));
                    submitSignIn(signInfoEn);
                }

                @Override
                public void onLocationError(int errorCode) {
                    // Both are reset so the user can tap sign again after a failed location.
                    signInProgress = false;
                    mDelegate.onShowLoading(false);
                    // 12: location permission missing
                    if (errorCode == 12) {
                        ToastUtil.showToast(getActivity(), getString(R.string.location_fail_authority));
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.location_fail_wait));
                    }
                }
            });
        }
    }

    /**
     * On API 23 and above both location permissions must already be granted; if either is missing
     * they are requested and this method returns without signing. Below API 23 permissions are
     * granted at install, so it signs directly with selectedItem.
     */
    private void requestLocationAndSign () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    PermissionUtils.checkPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 273);
            } else startSign(selectedItem);
        } else startSign(selectedItem);
    }

    /**
     * Wraps a credit value in a colour span; null or empty input becomes "0", so the credit text
     * is never blank.
     */
    private SpannableString buildCreditSpan(String content) {
        content = TextUtils.isEmpty(content) ? "0" : content;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Any plan type other than 1 allows signing regardless of apply_status; the result decides
     * whether sign controls and node lists appear on every card.
     */
    private boolean checkCanSign(TrainingCourseEn trainingCourseEn) {
        // plan type 1 requires apply status 3 before signing
        if (trainingCourseEn.plan_type == 1) {
            return trainingCourseEn.apply_status == 3;
        } else {
            return true;
        }
    }

    /**
     * A null request is skipped. The plan id comes from the current plan, and the course and sign
     * ids are also passed separately, matching the courseId and signingId that onSignResult
     * compares.
     */
    private void submitSignIn(SignInfoEn signInfoEn) {
        if (signInfoEn != null) {
            ((RemoteDataManager) appRuntime.getManager(3)).signIn(signInfoEn, mDelegate.queryData().plan_id, signInfoEn.getCourseId(),signInfoEn.getSignId());
        }
    }

    /**
     * Binds each course to an item_course_list row, reading canSignIn, shouldAutoExpand and the
     * shared itemClickListener.
     */
    private class TrainingCourseAdapter extends BaseListAdapter<TrainingCourseEn.TrainingCourseItem> {

        public TrainingCourseAdapter(List<TrainingCourseEn.TrainingCourseItem> mDataList) {
            super(mDataList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_course_list;
        }

        /**
         * Adds one row per pre-course node, tagged with its node and owning course and wired to
         * itemClickListener. Rows are added only while layout has no children, so rebinding the
         * same row view does not duplicate them. When canSignIn is false, any existing rows are
         * removed.
         */
        private void addBeforeChapterNodes(
            TrainingCourseEn.TrainingCourseItem courseItem,
            ArrayList<CourseChapterNodeEn> srcList,
            LinearLayout layout) {
            if (canSignIn) {
                if (layout.getChildCount() == 0 && srcList != null) {
                    for (CourseChapterNodeEn src : srcList) {
                        View inflate = View.inflate(getActivity(), R.layout.item_course_source, null);
                        TextView nameLabel = (TextView) inflate.findViewById(R.id.courseware_name_label);
                        nameLabel.setText(src.getNode_name());
                        int nodeType = src.getNode_type();
                        // The node type picks the leading icon: types 1 and 6 share the video
                        // icon, and types outside 1 to 10 get no icon.
                        if (nodeType == 1 || nodeType == 6) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
                        } else if (nodeType == 3) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_practice, 0, 0, 0);
                        } else if (nodeType == 2) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_file, 0, 0, 0);
                        } else if (nodeType == 5) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_picture, 0, 0, 0);
                        } else if (nodeType == 7) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_h5, 0, 0, 0);
                        } else if (nodeType == 4) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio, 0, 0, 0);
                        } else if (nodeType == 9) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_survey, 0, 0, 0);
                        } else if (nodeType == 8) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exam, 0, 0, 0);
                        } else if (nodeType == 10) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course, 0, 0, 0);
                        }
                        // The default tag holds the node and the keyed tag holds the course;
                        // itemClickListener reads both back.
                        inflate.setTag(src);
                        inflate.setTag(R.id.layout_train_source, courseItem);
                        inflate.setOnClickListener(itemClickListener);
                        layout.addView(inflate);
                    }
                }
            } else {
                layout.removeAllViews();
            }
        }

        /**
         * Works like addBeforeChapterNodes but reads train_after_chapter_nodes from the item, puts
         * a header first when there is at least one node, fills each row's status label and
         * indents rows by 20 dp.
         */
        private void addAfterChapterNodes(TrainingCourseEn.TrainingCourseItem courseItem, LinearLayout layout) {
            ArrayList<CourseChapterNodeEn> after_chapter_node = courseItem.train_after_chapter_nodes;
            if (canSignIn) {//签到是否可见
                if (layout.getChildCount() == 0 && after_chapter_node != null) {
                    // The header is added only for a non-empty list, so an empty list leaves
                    // layout without children.
                    if (after_chapter_node.size() > 0) {
                        layout.addView(View.inflate(getActivity(), R.layout.header_training_class_after, null));
                    }
                    for (CourseChapterNodeEn src : after_chapter_node) {
                        View inflate = View.inflate(getActivity(), R.layout.item_course_source, null);
                        TextView nameLabel = (TextView) inflate.findViewById(R.id.courseware_name_label);
                        TextView stateLabel = (TextView) inflate.findViewById(R.id.courseware_studystatus_label);
                        nameLabel.setText(src.getNode_name());
                        stateLabel.setText(R.string.goto_finish);
                        int nodeType = src.getNode_type();
                        if (nodeType == 1 || nodeType == 6) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video, 0, 0, 0);
                        } else if (nodeType == 3) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_practice, 0, 0, 0);
                        } else if (nodeType == 2) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_file, 0, 0, 0);
                        } else if (nodeType == 5) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_picture, 0, 0, 0);
                        } else if (nodeType == 7) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_h5, 0, 0, 0);
                        } else if (nodeType == 4) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio, 0, 0, 0);
                        } else if (nodeType == 9) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_survey, 0, 0, 0);
                        } else if (nodeType == 8) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_exam, 0, 0, 0);
                        } else if (nodeType == 10) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course, 0, 0, 0);
                        }
                        inflate.setTag(src);
                        inflate.setTag(R.id.layout_train_source, courseItem);
                        inflate.setOnClickListener(itemClickListener);
                        // dip2px turns 20 dp into pixels for the current screen density.
                        inflate.setPadding(EnvironmentUtils.dip2px(20.0F), 0, 0, 0);
                        layout.addView(inflate);
                    }
                }
            } else {
                layout.removeAllViews();
            }
        }

        /**
         * Writes one course into a recycled row: expand toggle, name, status label, place,
         * lecturer, time range, credit, sign control and both node lists.
         */
        @Override
        protected void bindView(ViewHolder holder, final TrainingCourseEn.TrainingCourseItem item, int position) {
            final ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) holder.getView(R.id.layout_expandable);
            // post delays expand until the row has been laid out; clearing the flag first means
            // only the first bind of position 0 triggers it.
            if (position == 0 && shouldAutoExpand) {
                shouldAutoExpand = false;
                expandableLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        expandableLayout.expand();
                    }
                });
            }
            View view = holder.getView(R.id.layout_expand);
            // The listener is replaced on every bind so it always toggles this row's own
            // expandable layout.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandableLayout.isExpand()) {
                        expandableLayout.collapse();
                    } else {
                        expandableLayout.expand();
                    }
                }
            });

            TextView nodeTextView = holder.getTextView(R.id.trainingclass_nodename_label);
            nodeTextView.setText(item.name);

            TextView labelView = holder.getTextView(R.id.trainingclass_nodestatus_label);
            // training_status 1 and 0 get white-on-colour labels; any other value is drawn as
            // finished, where item.status 3 picks the variant text.
            if (item.training_status == 1) {//进行中
                labelView.setText(R.string.be_going);
                labelView.setTextColor(getResources().getColor(R.color.white));
                labelView.setBackgroundResource(R.drawable.icon_btn_bg_green);
            } else if (item.training_status == 0) {//未开始
                labelView.setText(R.string.not_open);
                labelView.setTextColor(getResources().getColor(R.color.white));
                labelView.setBackgroundResource(R.drawable.icon_btn_bg_blue);
            } else {//其他
                if (item.status == 3) {
                    labelView.setText(R.string.over_not_evaluation);
                }else {
                    labelView.setText(R.string.over);
                }
                labelView.setTextColor(getResources().getColor(R.color.training_status_over));
                labelView.setBackgroundResource(R.drawable.icon_btn_bg_gray);
            }

            TextView placeLabel = holder.getTextView(R.id.trainingclass_place_content_label);
            placeLabel.setText(item.address);

            TextView lecturerLabel = holder.getTextView(R.id.trainingclass_nodelecturer_content_label);
            lecturerLabel.setText(item.lecturer);

            TextView labelView1 = holder.getTextView(R.id.trainingclass_node_content_label);
            labelView1.setText(DateFormatUtils.formatDateMinutes(item.training_start_time) + "~" + DateFormatUtils.formatDateMinutes(item.training_end_time));

            final View creditLayout = holder.getView(R.id.llyt_credit);
            final TextView scheduledCredit = holder.getTextView(R.id.tv_scheduled_credit);
            // tempInt is the credit truncated to an int. A credit with a fraction is shown as is,
            // e.g. 1.5 shows "1.5", while a whole credit drops the decimal, e.g. 2.0 shows "2".
            // Zero or negative credit hides the credit row.
            final int tempInt = (int) item.credit;
            if (item.credit > 0) {
                creditLayout.setVisibility(View.VISIBLE);
                // Cleared first because the view is recycled and the text below is appended.
                scheduledCredit.setText("");
                if (item.credit > tempInt)
                    scheduledCredit.append(buildCreditSpan(String.valueOf(item.credit)));
                else
                    scheduledCredit.append(buildCreditSpan(String.valueOf(tempInt)));
                scheduledCredit.append(mActivity.getString(R.string.text_credit));
            } else {
                creditLayout.setVisibility(View.GONE);
            }

            View signLayout = holder.getView(R.id.layout_sign);
            TextView signText = holder.getTextView(R.id.tv_sign_text);
            ImageView checkView = holder.getImageView(R.id.signup_yes_or_no_icon);

            // When signing is allowed: status 0 or 1 shows the sign button, 2 the signed icon, 3
            // the comment button or the signed icon, 4 an icon chosen by the study-evaluation
            // setting, and any other value the absence icon.
            if (!canSignIn) {
                checkView.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            } else if (item.status == 0 || item.status == 1) {
                signLayout.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
                signText.setText(getString(R.string.sign));
                // The button is tagged with its course; itemClickListener reads this tag and the
                // button text to choose between signing and commenting.
                signText.setTag(item);
                signText.setOnClickListener(itemClickListener);
            } else if (item.status == 2) {
                signLayout.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageDrawable(checkView.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
            } else if (item.status == 3) {
                signLayout.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
                signText.setText(getString(R.string.go_comment));
                signText.setTag(item);
                signText.setOnClickListener(itemClickListener);
                // The user's study-evaluation setting decides whether the comment button shows or
                // is replaced by the signed icon.
                if(UserInfo2.getInstance(mActivity).is_open_study_evaluate()){
                    signText.setVisibility(View.VISIBLE);
                }else {
                    signText.setVisibility(View.GONE);
                    checkView.setVisibility(View.VISIBLE);
                    checkView.setImageDrawable(checkView.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
                }
            } else if (item.status == 4) {
                signLayout.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageDrawable(checkView.getContext().getResources().getDrawable(R.drawable.icon_train_evaluate));
                // The icon that stays is the evaluate icon when study evaluation is on and the
                // signed icon when it is off.
                checkView.setImageDrawable(UserInfo2.getInstance(mActivity).is_open_study_evaluate()
                        ? checkView.getContext().getResources().getDrawable(R.drawable.icon_train_evaluate)
                        : checkView.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
                signText.setVisibility(UserInfo2.getInstance(mActivity).is_open_study_evaluate()? View.VISIBLE:View.GONE);
            } else {
                signLayout.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageDrawable(checkView.getContext().getResources().getDrawable(R.drawable.icon_train_absence));
            }
            // Node lists are built last; both follow canSignIn, and addAfterChapterNodes reads its
            // list from the item.
            addBeforeChapterNodes(item, item.train_before_chapter_nodes, (LinearLayout) holder.getView(R.id.layout_train_source));
            addAfterChapterNodes(item, (LinearLayout) holder.getView(R.id.layout_train_after_source));
        }

        /**
         * Shared by node rows and sign buttons, which are told apart by view id. Any exception
         * while handling a tap is caught and logged.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() != R.id.tv_sign_text) {
                        CourseChapterNodeEn node = (CourseChapterNodeEn) v.getTag();
                        TrainingCourseEn.TrainingCourseItem sourceItem = (TrainingCourseEn.TrainingCourseItem) v.getTag(R.id.layout_train_source);
                        // A plan with training_status 2 opens no node and shows the expired toast
                        // instead.
                        if(mDelegate.queryData().training_status == 2) {
                            ToastUtil.showToast(getActivity(), R.string.training_class_expired);
                            return ;
                        }
                        // plan_id is parsed to a long here; a non-numeric id throws and is logged
                        // by the catch below.
                        long planId = Long.parseLong(mDelegate.queryData().plan_id);
                        long parentId = sourceItem.solution_id;
                        // Only exam, series-course and survey nodes open a screen; other node
                        // types do nothing on tap.
                        if (node.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_EXAM) {
                            ExamDetailActivity.launch(mActivity, String.valueOf(node.getChapter_node_id()),
                                    String.valueOf(parentId), planId);
                        } else if(node.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SERIES_COURSE){
                            CourseDetailActivity.launch(mActivity, planId, parentId, node.getNode_id());
                        } else if (node.getNode_type() == CourseChapterNodeEn.COURSE_WARE_TYPE_SURVEY) {
                            // The survey title joins the plan description and the course name with
                            // "-".
                            Survey2WebActivity.launch(mActivity, String.valueOf(node.getNode_id()),"trainingClass", mDelegate.queryData().description+"-"+sourceItem.name,String.valueOf(sourceItem.course_id),mDelegate.queryData().plan_id);
                        }
                    } else {
                        TrainingCourseEn.TrainingCourseItem tag = (TrainingCourseEn.TrainingCourseItem) v.getTag();
                        // The action is chosen by comparing the button text with the sign and
                        // go_comment strings that bindView set.
                        String buttonText = ((TextView) v).getText().toString();
                        // Set before requestLocationAndSign, which reads it.
                        selectedItem = tag;
                        if (tag != null) {
                            if (getString(R.string.sign).equals(buttonText)) {
                                // The notice shows while the stored "iv_location_ask" value is
                                // empty. Confirming stores "1" and goes on to sign, so it stops
                                // appearing; cancelling stores nothing, so it shows again on the
                                // next tap.
                                if (TextUtils.isEmpty(PreferUtil.getIns().getString("iv_location_ask", ""))) {
                                    MessageDialog.showWithButtons(mActivity, mActivity.getString(R.string.dlg_title), mActivity.getString(R.string.app_name)+mActivity.getString(R.string.notice_location), mActivity.getString(R.string.okay), new MessageDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog, View view) {
                                            dialog.dismiss();
                                            PreferUtil.getIns().putString("iv_location_ask", "1");
                                            requestLocationAndSign();
                                        }
                                    }, mActivity.getString(R.string.cancel), new MessageDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    requestLocationAndSign();
                                }
                            } else if (getString(R.string.go_comment).equals(buttonText)) {
                                // course_id + "" passes the id as a string.
                                TrainingCourseNodeEvaluateActivity.launcher(mActivity, tag.course_id + "", tag.name, tag.lecturer, "o2o");
                            }
                        }
                    }
                } catch (Exception e) {
                    FLog.e("CourseNodeAdapter", e, null);
                }
            }
        };
    }
}
