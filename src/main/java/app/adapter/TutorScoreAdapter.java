/*
 * Renders a list of assessment questions, each showing a title, question text and maximum score,
 * and in edit mode lets the user type a score, attach a remark and add or remove images. Score
 * edits flow through ScoreTextWatcher into the item's first TeachingAnswer and its score field.
 * Remarks confirmed in a per-row dialog go into item.remark and that same answer. Image picking
 * runs from the photo button to showImageDialog, then to requestCamera or
 * requestStoragePermission, and ends in capturePhoto or pickLocalImages, which hand off to the
 * hosting activity under request codes 1002 and 1001. The photo button fills currentStoredIds,
 * which the gallery path then reads to cap each question at three images.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.helper.MessageDialog;
import app.permission.PermissionUtils;

import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.thirdpart.layout.DynImageTeachingLayout;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.PhotoClassifyActivity;
import com.jalvidor.base.ui.activity.TutorAuditActivity;
import com.jalvidor.base.ui.teacher.AssessQuestionDetail;
import com.jalvidor.base.ui.teacher.TeachingAnswer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.InputFilterMinMax;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.ms.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TutorScoreAdapter extends AbstractListAdapter {
	/**
	 * Questions being rendered; the constructor stores the caller's list reference, so edits made
	 * here change the caller's objects.
	 */
	private List<AssessQuestionDetail> items = new ArrayList<>();
	private Context context;
	/**
	 * Trimmed score text keyed by row position, written by ScoreTextWatcher. Being static, it is
	 * shared by every instance of this adapter.
	 */
	private static HashMap<Integer,String> mContents = new HashMap<>();
	/**
	 * Remark text keyed by row position, written when the remark dialog is confirmed; static and
	 * shared like the score map.
	 */
	private static HashMap<Integer,String> mSContents = new HashMap<>();
	/**
	 * In edit mode, when true the nine-grid of existing attachments is hidden after its visibility
	 * is decided; set only through setEditable.
	 */
	private boolean hideAttachments;
	/**
	 * Ids parsed from the first answer's comma-separated file_store_ids, or null when there are
	 * none. The photo button rebuilds it and the delete listener replaces it; the gallery limit
	 * check and selectMaxCount read it.
	 */
	private List<String> currentStoredIds=new ArrayList<>();
	/**
	 * In edit mode, decides whether the score field, icons and image picker accept input; changed
	 * by setInputEnabled and applied on the next getView.
	 */
	private boolean itemEnabled = true;
	private boolean isEdit;

	/**
	 * Seeds both static maps with an empty string for positions 0 to size minus one; an empty list
	 * adds nothing, and entries at higher positions are left as they were.
	 */
	public TutorScoreAdapter(Context context, List<AssessQuestionDetail> itemList, boolean edit) {
		this.context = context;
		this.items = itemList;
		isEdit = edit;
		for (int i = 0; i < itemList.size(); i++) {
			mContents.put(i,"");
			mSContents.put(i,"");
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AssessQuestionDetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	/**
	 * Binds one row using the holder pattern. The edit branch recreates every listener and both
	 * dialogs on each bind, each capturing this position and item; the read-only branch only
	 * displays the score, remark and attachments. Both branches end by storing the holder as the
	 * view's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The tag is set at the end of getView, so a recycled view reaches the else branch
			// with its holder already attached.
			convertView = View.inflate(context, R.layout.item_tutor_score, null);
			viewHolder = new ViewHolder();
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
			viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total_score);
			viewHolder.etScore = (EditText) convertView.findViewById(R.id.et_score);
			viewHolder.tvScoreUnit = (TextView) convertView.findViewById(R.id.tv_score_append);
			viewHolder.ivRemark = (ImageView) convertView.findViewById(R.id.iv_insert_remark);
			viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_insert_image);
			viewHolder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.layoutImg = (DynImageLayout) convertView.findViewById(R.id.layout_audit_img);
			viewHolder.pickNetImg = (DynImageTeachingLayout) convertView.findViewById(R.id.layout_net_img);
			viewHolder.layoutImage = (NineGridlayout) convertView.findViewById(R.id.layout_image);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AssessQuestionDetail item = items.get(position);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();

		// An empty or missing name hides the title entirely, so the row collapses instead of
		// showing a blank line.
		if(StringUtils.isEmpty(item.name)){
			viewHolder.tvTitle.setVisibility(View.GONE);
		}else{
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(item.name);
		}

		viewHolder.divider.requestLayout();
		viewHolder.tvQuestion.setText(item.question);
		viewHolder.tvTotal.setText(String.valueOf(item.max_score));
		if (isEdit){
			viewHolder.ivRemark.setVisibility(View.VISIBLE);
			viewHolder.ivPhoto.setVisibility(View.VISIBLE);
			// A recycled EditText still carries the watcher of the row it showed before. Removing
			// it keeps typing here from writing into that other item.
			ScoreTextWatcher oldWatcher = (ScoreTextWatcher) viewHolder.etScore.getTag();
			if(oldWatcher!=null){
				viewHolder.etScore.removeTextChangedListener(oldWatcher);
			}
			ScoreTextWatcher watcher = new ScoreTextWatcher(viewHolder,position);
			viewHolder.etScore.setTag(watcher);
			viewHolder.etScore.addTextChangedListener(watcher);
			// Bounds input to 0..max_score as strings; for example, max_score 10 gives the filter
			// "0" and "10".
			viewHolder.etScore.setFilters(new InputFilter[]{new InputFilterMinMax("0",item.max_score+"")});
			// Returns true for every action, so the editor never runs its default handling; only
			// DONE also hides the keyboard.
			viewHolder.etScore.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						DeviceUtil.hideSoftInputFromWindow(context);
					}
					return true;
				}
			});
			// On gaining focus, shows the cursor and moves the caret to the end of the current
			// text; on losing focus, hides the cursor.
			viewHolder.etScore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean b) {

					new StringBuilder().append(position).append("---").append(b) ;
					if (b) {
						viewHolder.etScore.setCursorVisible(true);
						viewHolder.etScore.requestFocus();
						viewHolder.etScore.setSelection(viewHolder.etScore.getText().toString().length());
					} else {
						viewHolder.etScore.setCursorVisible(false);
						viewHolder.etScore.clearFocus();


					}
				}
			});
			// Each bind builds its own remark dialog around a fresh view, and the remark icon
			// pre-fills its EditText each time the dialog opens.
			View remarkView = View.inflate(context, R.layout.dialog_tutor_insert_remark, null);
			final MessageDialog remarkDialog = MessageDialog.createWithCustomView(context, remarkView);
			remarkDialog.setCanceledOnTouchOutside(false);
			final EditText remark = (EditText) remarkView.findViewById(R.id.et_remark);
			// Cancel clears the typed text so the next opening starts from the stored remark, not
			// the abandoned draft.
			remarkView.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtil.hideSoftInputFromWindow(context,remark);
					remark.setText("");
					remarkDialog.cancel();
				}
			});
			// Confirm writes the text to item.remark, the remark map and the first TeachingAnswer.
			// Empty text leaves the label hidden; other text shows the remark prefix followed by
			// the text.
			remarkView.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = remark.getText().toString();
					if (StringUtils.isEmpty(text)){
						item.remark = "";
						mSContents.put(position,"");
						viewHolder.tvRemark.setVisibility(View.VISIBLE);
						// The remark is kept on index 0 of teaching_answer_list, so a list and one
						// answer are created first when missing.
						if(item.teaching_answer_list==null||item.teaching_answer_list.size()==0) {
							if(item.teaching_answer_list==null) {
								item.teaching_answer_list = new ArrayList<>();
							}
							TeachingAnswer answer = new TeachingAnswer();
							item.teaching_answer_list.add(answer);
						}
						item.teaching_answer_list.get(0).remark = text;
						viewHolder.tvRemark.setVisibility(View.GONE);
						viewHolder.tvRemark.setText(context.getString(R.string.audit_remark));
					}else{
						item.remark = text;
						mSContents.put(position,text);
						viewHolder.tvRemark.setVisibility(View.VISIBLE);
						if(item.teaching_answer_list==null||item.teaching_answer_list.size()==0) {
							if(item.teaching_answer_list==null) {
								item.teaching_answer_list = new ArrayList<>();
							}
							TeachingAnswer answer = new TeachingAnswer();
							item.teaching_answer_list.add(answer);
						}
						item.teaching_answer_list.get(0).remark = text;
						viewHolder.tvRemark.setText(String.format("%s%s",context.getString(R.string.audit_remark), text));
					}

					DeviceUtil.hideSoftInputFromWindow(context,remark);
					remarkDialog.dismiss();
				}
			});
			// Opens the dialog, drops focus from the score field, then pre-fills from item.remark
			// if set, otherwise from the first answer's remark, with the caret at the end. Finally
			// it raises the keyboard for the remark field.
			viewHolder.ivRemark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					remarkDialog.show();
					viewHolder.etScore.clearFocus();
					if(!TextUtils.isEmpty(item.remark)){
						remark.setText(!TextUtils.isEmpty(item.remark)?item.remark:"");
						if(!TextUtils.isEmpty(item.remark)){
							remark.setSelection(item.remark.length());
						}

					}else{

						if(item.teaching_answer_list!=null&&item.teaching_answer_list.size()>0){
							if(!TextUtils.isEmpty(item.teaching_answer_list.get(0).remark)){
								remark.setText(item.teaching_answer_list.get(0).remark);
								remark.setSelection(item.teaching_answer_list.get(0).remark.length());
							}else{
								remark.setText("");
							}
						}else{

							remark.setText("");
						}
					}
					DeviceUtil.showSoftInputFromWindow(context,remark);
				}
			});

			// The remark label reflects the first answer's remark and is hidden when that remark
			// is empty or no answer exists.
			if(item.teaching_answer_list!=null&&item.teaching_answer_list.size()>0){
				if(!StringUtils.isEmpty(item.teaching_answer_list.get(0).remark)){
					viewHolder.tvRemark.setText(context.getString(R.string.audit_remark)+item.teaching_answer_list.get(0).remark);
					viewHolder.tvRemark.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvRemark.setVisibility(View.GONE);
				}
			}else{
				viewHolder.tvRemark.setVisibility(View.GONE);
			}
			// One transparent dialog per bind, reused by showImageDialog, which resets its content
			// view each time it is shown.
			final Dialog dialog = new Dialog(context, R.style.transparent_activity);
			viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds currentStoredIds from the comma-separated ids; for example, "a,b"
					// gives [a, b]. The limit counts stored ids plus newly picked images, so 2 ids
					// plus 1 image reaches 3 and only shows the limit toast.
					if(items.get(position).teaching_answer_list!=null&&items.get(position).teaching_answer_list.size()>0) {
						if (!TextUtils.isEmpty(items.get(position).teaching_answer_list.get(0).file_store_ids)){
							String[] file_store_ids = items.get(position).teaching_answer_list.get(0).file_store_ids.split(",");
							List<String> storeIds = Arrays.asList(file_store_ids);
							currentStoredIds = new ArrayList<>(storeIds);
						}else{
							currentStoredIds = null;
						}
					}else{
						currentStoredIds = null;
					}
					if(currentStoredIds !=null&&currentStoredIds.size()>0) {
						if (items.get(position) != null && items.get(position).images.size() + currentStoredIds.size()>= 3) {
							ToastUtil.showToast(context, context.getString(R.string.hint_send_image_limit, 3));
						} else {
							showImageDialog(dialog, viewHolder.layoutImg,position);
						}
					}else{
						if (items.get(position) != null && items.get(position).images.size()  >= 3) {
							ToastUtil.showToast(context, context.getString(R.string.hint_send_image_limit, 3));
						} else {
							showImageDialog(dialog, viewHolder.layoutImg,position);
						}
					}


				}
			});

			// The picker shows existing attachments first and newly picked images after them. The
			// delete listener relies on this order to map an index back to its source list.
			viewHolder.pickNetImg.clearImages();
			final List<String> paths = new ArrayList<>();
			paths.clear();
			if(items.get(position).images!=null&&items.get(position).images.size()>0) {
				if(items.get(position).teaching_answer_list!=null&&items.get(position).teaching_answer_list.size()>0) {
					if (items.get(position).teaching_answer_list.get(0).attachments != null && items.get(position).teaching_answer_list.get(0).attachments.size() > 0) {
						paths.addAll(items.get(position).teaching_answer_list.get(0).attachments);
						paths.addAll(items.get(position).images);
						viewHolder.pickNetImg.setImagePaths(paths);
					} else {
						paths.addAll(items.get(position).images);
						viewHolder.pickNetImg.setImagePaths(paths);
					}
				}else{
					paths.addAll(items.get(position).images);
					viewHolder.pickNetImg.setImagePaths(paths);
				}
			}else{
				if(items.get(position).teaching_answer_list!=null&&items.get(position).teaching_answer_list.size()>0){
					if (items.get(position).teaching_answer_list.get(0).attachments != null && items.get(position).teaching_answer_list.get(0).attachments.size() > 0) {
						List<String> attachPaths = items.get(position).teaching_answer_list.get(0).attachments;
						viewHolder.pickNetImg.setImagePaths(attachPaths);
					}
				}
			}
			// Treats deletedImageCount as an index into attachments followed by images. Below
			// attachments.size() it removes that attachment and the id at the same index, then
			// re-joins the ids; otherwise it removes images[index minus attachments.size()]. For
			// example, with 2 attachments, index 3 removes images[1].
			viewHolder.pickNetImg.setOnDeleteImageListener(new DynImageTeachingLayout.OnDeleteImageListener() {
				@Override
				public void onImageDeleted(Uri uri, int deletedImageCount) {
					if(item.teaching_answer_list!=null&&item.teaching_answer_list.size()>0){

						if (items.get(position).teaching_answer_list.get(0).attachments != null && items.get(position).teaching_answer_list.get(0).attachments.size() > 0) {
							String[] file_store_ids = items.get(position).teaching_answer_list.get(0).file_store_ids.split(",");
							List<String> storeIds = Arrays.asList(file_store_ids);
							String oldStores = items.get(position).teaching_answer_list.get(0).file_store_ids;
							if(deletedImageCount<=items.get(position).teaching_answer_list.get(0).attachments.size()-1) {
								currentStoredIds = new ArrayList<>(storeIds);
								items.get(position).teaching_answer_list.get(0).attachments.remove(deletedImageCount);
								currentStoredIds.remove(deletedImageCount);
								if(!currentStoredIds.isEmpty()){
									String storeIdStr="";
									// Joins the remaining ids with commas, so [2, 3] becomes
									// "2,3". An emptied list stores "" instead.
									for (int i = 0; i < currentStoredIds.size(); i++) {
										if(i==0){
											storeIdStr = currentStoredIds.get(i);
										}else{
											storeIdStr = storeIdStr+","+ currentStoredIds.get(i);
										}
									}
									items.get(position).teaching_answer_list.get(0).file_store_ids = storeIdStr;
								}else{
									items.get(position).teaching_answer_list.get(0).file_store_ids = "";
								}

							}else{
								items.get(position).images.remove(deletedImageCount-items.get(position).teaching_answer_list.get(0).attachments.size());
							}
							} else {
							items.get(position).images.remove(deletedImageCount);
						}

					}else{
						items.get(position).images.remove(deletedImageCount);
					}
				}
			});

			viewHolder.tvScoreUnit.setText(context.getString(R.string.score_unit));
			//分数
			if(item.teaching_answer_list!=null&&item.teaching_answer_list.size()>0&&item.teaching_answer_list.get(0).score!=-1){
				viewHolder.etScore.setText(""+(int)item.teaching_answer_list.get(0).score);
			}else{
				viewHolder.etScore.setText("");
			}

			// The nine-grid appears only when the first answer has attachments.
			if(item.teaching_answer_list==null||item.teaching_answer_list.size()==0||item.teaching_answer_list.get(0).attachments==null||item.teaching_answer_list.get(0).attachments.size()==0){
				viewHolder.layoutImage.setVisibility(View.GONE);
			}else{
				if(item.teaching_answer_list.get(0).attachments!=null&&item.teaching_answer_list.get(0).attachments.size()==0){
					viewHolder.layoutImage.setVisibility(View.GONE);
				}else {
					viewHolder.layoutImage.setVisibility(View.VISIBLE);
					final List<String> attachments = item.teaching_answer_list.get(0).attachments;
					viewHolder.layoutImage.setResourceList(attachments);
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewHolder.layoutImage.getLayoutParams();
					// 一行三个九宫格，每个之间有间距
					ll.height = (EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(20)) / 3;
					viewHolder.layoutImage.setLayoutParams(ll);
				}
			}

			// A null interface restores the picker's default selection behaviour; the disabled
			// branch installs one whose canSelectImage returns false and greys the remark text.
			if (itemEnabled){
				viewHolder.tvRemark.setEnabled(true);
				viewHolder.etScore.setEnabled(true);
				viewHolder.ivPhoto.setEnabled(true);
				viewHolder.ivRemark.setEnabled(true);

				viewHolder.pickNetImg.setDyImageLayoutInterface(null);
			}
			else {
				viewHolder.tvRemark.setEnabled(false);
				viewHolder.etScore.setEnabled(false);
				viewHolder.ivPhoto.setEnabled(false);
				viewHolder.ivRemark.setEnabled(false);
				viewHolder.pickNetImg.setDyImageLayoutInterface(new DynImageTeachingLayout.DynImageLayoutInterface() {
					@Override
					public boolean canSelectImage() {
						return false;
					}
				});
				viewHolder.tvRemark.setTextColor(context.getResources().getColor(R.color.z_1_a));
			}
			// Applied after the attachment visibility check, so it overrides a visible grid.
			if (hideAttachments){
				viewHolder.layoutImage.setVisibility(View.GONE);
			}
		}else{
			// Read-only rows show the same attachment grid and remark label as edit mode, without
			// any listeners.
			if(item.teaching_answer_list==null||item.teaching_answer_list.size()==0||item.teaching_answer_list.get(0).attachments==null||item.teaching_answer_list.get(0).attachments.size()==0){
				viewHolder.layoutImage.setVisibility(View.GONE);
			}else{
				if(item.teaching_answer_list.get(0).attachments!=null&&item.teaching_answer_list.get(0).attachments.size()==0){
					viewHolder.layoutImage.setVisibility(View.GONE);
				}else{
					viewHolder.layoutImage.setVisibility(View.VISIBLE);
					final List<String> attachments = item.teaching_answer_list.get(0).attachments;
					viewHolder.layoutImage.setResourceList(attachments);
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewHolder.layoutImage.getLayoutParams();
					// 一行三个九宫格，每个之间有间距
					ll.height = (EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(20)) / 3;
					viewHolder.layoutImage.setLayoutParams(ll);
				}
			}
			if(item.teaching_answer_list!=null&&item.teaching_answer_list.size()>0){
				if(!StringUtils.isEmpty(item.teaching_answer_list.get(0).remark)){
					viewHolder.tvRemark.setText(context.getString(R.string.audit_remark)+item.teaching_answer_list.get(0).remark);
					viewHolder.tvRemark.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvRemark.setVisibility(View.GONE);
				}
			}else{
				viewHolder.tvRemark.setVisibility(View.GONE);
			}

			// Read-only mode: no remark or photo buttons and the score cannot be edited. An unset
			// score (-1) shows an empty field.
			viewHolder.ivRemark.setVisibility(View.GONE);
			viewHolder.ivPhoto.setVisibility(View.GONE);
			viewHolder.etScore.setEnabled(false);
			if(item.teaching_answer_list!=null&&item.teaching_answer_list.size()>0&&item.teaching_answer_list.get(0).score!=-1){
				viewHolder.etScore.setText((int)item.teaching_answer_list.get(0).score+"");
			}else{
				viewHolder.etScore.setText("");
			}

		}

		// Stored on every bind so the recycled-view path can fetch the holder.
		convertView.setTag(viewHolder);
		return convertView;
	}

    /**
     * Holds the row position and holder it was bound for, and copies typed scores into that item;
     * getView swaps it out whenever the row is rebound.
     */
    private class ScoreTextWatcher implements TextWatcher {

		private int position;
		private ViewHolder viewHolder;

		private ScoreTextWatcher(ViewHolder viewHolder,int position) {
			this.position = position;
			this.viewHolder = viewHolder;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Text set by getView while the field is unfocused is not written back, so binding a
			// row does not overwrite its model.
			if (!viewHolder.etScore.isFocused())
				return;
			String num = viewHolder.etScore.getText().toString();
			//数字开头为0的时候,变成0
			if (num.startsWith("0") && num.length() == 2) {
				viewHolder.etScore.setText("0");
				viewHolder.etScore.setSelection(1);
				return;
			}

			// Ensures index 0 of teaching_answer_list exists, since the score is stored there.
			if (items.get(position).teaching_answer_list==null){
				items.get(position).teaching_answer_list = new ArrayList<>();
			}
			if (items.get(position).teaching_answer_list.size()==0){
				items.get(position).teaching_answer_list.add(new TeachingAnswer());
			}
			// Non-empty text is stored as an int in both the answer and the item; an empty field
			// stores -1, the unset marker the bind code checks.
			if(!StringUtils.isEmpty(num)){
				items.get(position).teaching_answer_list.get(0).score =  Integer.parseInt(num);
				items.get(position).score =  Integer.parseInt(num);
			}else{
				items.get(position).teaching_answer_list.get(0).score = -1;
				items.get(position).score = -1;
			}

			// Records the trimmed text after the model update, keyed by this watcher's position.
			mContents.put(position,editable.toString().trim());
        }
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView tvTitle;
		TextView tvQuestion;
		TextView tvTotal;
		EditText etScore;
		TextView tvScoreUnit;
		ImageView ivPhoto;
		ImageView ivRemark;
		TextView tvRemark;
		DynImageLayout layoutImg;
		DynImageTeachingLayout pickNetImg;
		NineGridlayout layoutImage;
		View divider;
	}

	/**
	 * Rewires the capture, gallery and close buttons on each call. Only the gallery button
	 * re-checks the three-image limit, using currentStoredIds from the latest photo-button click.
	 */
	private void showImageDialog(final Dialog dialog, final DynImageLayout dynImageLayout, final int finalPosition) {
		dialog.setContentView(R.layout.get_image_layout);
		dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCamera(dialog, finalPosition);
			}
		});

		dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentStoredIds!=null&&currentStoredIds.size()>0) {
					if (items.get(finalPosition) != null && items.get(finalPosition).images.size() + currentStoredIds.size() >= 3) {
						ToastUtil.showToast(context, context.getString(R.string.hint_send_image_limit, 3));
					} else {
						requestStoragePermission(dialog, dynImageLayout,finalPosition);
					}
				}else{
					if (items.get(finalPosition) != null && items.get(finalPosition).images.size() >= 3) {
						ToastUtil.showToast(context, context.getString(R.string.hint_send_image_limit, 3));
					} else {
						requestStoragePermission(dialog, dynImageLayout,finalPosition);
					}
				}

			}
		});

		dialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		dialog.show();
	}

	/**
	 * Requires the context to be a FragmentActivity for RxPermissions. Without camera permission
	 * it asks first and continues in the callback; otherwise it captures at once and closes the
	 * dialog.
	 */
	protected void requestCamera(final Dialog dialog, final int finalPosition) {
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);

		if (! PermissionUtils.hasCameraPermission()) {
			rxPermissions.request(Manifest.permission.CAMERA)
					.subscribe(aBoolean -> onCameraPermissionResult(finalPosition, dialog, aBoolean));
		} else {
			capturePhoto(finalPosition);
			dismissDialog(dialog);
		}
	}

	/**
	 * When granted, captures and closes the dialog. When denied with a rationale still allowed,
	 * shows a toast; otherwise, as after a permanent denial, shows a message dialog with the
	 * camera tips.
	 */
	private void onCameraPermissionResult(int position, Dialog dialog, Boolean success) throws Throwable {
		if (success) {
			capturePhoto(position);
			dismissDialog(dialog);
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
				ToastUtil.showToast(context, R.string.toast_permission_camera);
			} else {
				MessageDialog.showMessage(context, context.getString(R.string.dlg_title),
						context.getString(R.string.permission_camera_tips), context.getString(R.string.okay));
			}
		}
	}


	/**
	 * When the storage check returns true, nothing is launched and false is returned. Otherwise it
	 * creates a UUID-named jpg under the external cache's camera folder and exposes it through
	 * FileProvider with authority package name plus ".provider".
	 */
	private boolean capturePhoto(int position) {
		if (StorageUtil.isSDCardSapceForWriteWithTip(context, 2, 0, true)) {
			return false;
		}
		ToastUtil.showToast(context, context.getString(R.string.waitfor_image_capture));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = UUIDCoderUtil.get36UUID() + ".jpg";
		File file = new File(context.getExternalCacheDir() + "/camera", fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Uri imageURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
		((TutorAuditActivity)context).setDataFromCapture(file, 0,position);
		try {
			((BaseActivity) context).startActivityForResult(intent, 1002);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, R.string.camera_invalid);
		}
		// Also returns true when no camera app exists; in that case only the toast is shown.
		return true;
	}

	/**
	 * Mirrors requestCamera for READ_EXTERNAL_STORAGE, continuing to pickLocalImages when access
	 * is granted.
	 */
	private void requestStoragePermission(Dialog dialog, DynImageLayout layout, int finalPosition) {
		RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
		if (!PermissionUtils.hasStoragePermissions()) {
			rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe(aBoolean -> onStoragePermissionResult(layout, finalPosition, dialog, aBoolean));
		} else {
			pickLocalImages(layout, finalPosition);
			dismissDialog(dialog);
		}
	}

	/**
	 * Same outcome handling as the camera callback, but with the storage toast and tips.
	 */
	private void onStoragePermissionResult(DynImageLayout layout, int position, Dialog dialog, Boolean aBoolean) throws Throwable {
		if (aBoolean) {
			pickLocalImages(layout, position);
			dismissDialog(dialog);
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				ToastUtil.showToast(context, R.string.toast_permission_storage);
			} else {
				MessageDialog.showMessage(context, context.getString(R.string.dlg_title),
						context.getString(R.string.permission_storage_tips), context.getString(R.string.okay));
			}
		}
	}
	/**
	 * Sends the paths of the layout's current selection and the remaining slot count to
	 * PhotoClassifyActivity under request code 1001, with the row position. Any exception while
	 * doing so ends in an error toast.
	 */
	private boolean pickLocalImages(DynImageLayout layout, int position) {
		if (StorageUtil.isSDCardSapceForWriteWithTip(context, 2, 0, false)) {
			ToastUtil.showToast(context, R.string.sdcard_no_space);
			return false;
		}

		ToastUtil.showToast(context, context.getString(R.string.wait_for_image_local));
		try {
			Set<Uri> selectUrl = layout.getSelectedImages();
			ArrayList<String> list = new ArrayList<>();
			for(Uri uri : selectUrl) {
				list.add(uri.getPath());
			}
			int selectMaxCount;
			if(currentStoredIds !=null){
				if(items.get(position)!=null){
					// Remaining slots equal 3 minus stored ids minus new images; for example, 1
					// stored id and 1 image leave 1.
					selectMaxCount = 3 - currentStoredIds.size()-items.get(position).images.size();
				}else{
					selectMaxCount = 3 - currentStoredIds.size();
				}

			}else{
				if(items.get(position)!=null){
					selectMaxCount = 3 - items.get(position).images.size();
				}else{
					selectMaxCount = 3;
				}

			}
			PhotoClassifyActivity.launch((BaseActivity) context, list, 1001, selectMaxCount, 0, position);

		} catch (Exception e) {
			ToastUtil.showToast(context, R.string.get_local_image_error);
		}

		return true;
	}

	/**
	 * Ignores a null dialog.
	 */
	private void dismissDialog(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Does not refresh the list; the new state applies the next time rows are bound.
	 */
	public void setInputEnabled(boolean flag) {
		itemEnabled = flag;
	}

	public void setSelectable(boolean selectable) {
		//not implement
	}

	/**
	 * One flag drives both edit mode and hidden attachments, so true gives editable rows without
	 * the nine-grid and false gives read-only rows. The list is redrawn at once.
	 */
	public void setEditable(boolean hide) {
		isEdit = hide;
		this.hideAttachments = hide;
		notifyDataSetChanged();
	}
}
