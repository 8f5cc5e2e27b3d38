/*
 * Shows the device's photos grouped into folders in a grid, hands the tapped folder's paths to
 * PhotoDetailActivity for picking, and relays the pick back to the caller. Loading is event
 * driven: onCreate registers dataListener with appRuntime and asks the download manager for phone
 * images, and onPhoneImages later fills photoList and builds a new adapter. The running selection
 * lives in existImageUrls, which goes to the detail screen and comes back in its result. The
 * project and item positions are held here and copied into the result, so the caller can tell
 * which slot the images belong to.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.permission.PermissionUtils;

import app.remote.DownloadManager;

import app.remote.EventObserver;

import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.runtime.ApiResponse;

import app.helper.MessageDialog;

public class PhotoClassifyActivity extends TitlebarActivity {

	/**
	 * PhotoDetailActivity reads and writes its extras under these same keys, so renaming one
	 * breaks the hand-off between the two screens.
	 */
	public static final String						EXTRA_IMAGE_URLS		= "image_urls";			//图片路径的集合
	public static final String						EXIST_IMAGE_URLS		= "exist_image_urls";	//图片路径的集合
	public static final String						CHOOSE_IMAGE_NUM		= "choose_image_num";	//图片选择数量
	public static final String						MULTIPLE_CHOOSE_ITEM_POS			= "multiple_choose_item_pos";
	public static final String						MULTIPLE_CHOOSE_PROJECT_POS			= "multiple_choose_project_pos";

	/**
	 * Request code for starting PhotoDetailActivity; onActivityResult reacts to this code only.
	 */
	public static final int							SELECT_IMAGE_FROM_SDK	= 1002;

	/**
	 * Passed as chooseNum; a value of 1 or less makes the detail screen return on the first tap
	 * instead of showing checkboxes.
	 */
	public static final int							CHOOSE_ONE_PHOTO		= 1; //可选择一张图
	public static final int							CHOOSE_NINE_PHOTO       = 9;

	private ArrayList<String>						existImageUrls			= null;
	private int 									chooseImageNum 			= CHOOSE_NINE_PHOTO;

	private EmptyEmbeddedContainer					emptyContainer			= null;

	private GridView								photoGridView;
	private ArrayList<PhotoEn>						photoList;
	private PhotoClassifyAdapter photoAdapter;

	private int										multipleChooseProjectPos;
	private int										multipleChooseItemPos;

	/**
	 * Starts the picker without slot positions, so both read back as 0 in onResolveIntent. A null
	 * existing list becomes an empty one, so the detail screen gets a list it can add to.
	 */
	public static void launch(BaseActivity activity, ArrayList<String> existImageUrls, int requestCode,
			int chooseNum) {
		Intent intent = new Intent(activity, PhotoClassifyActivity.class);
		intent.putStringArrayListExtra(EXIST_IMAGE_URLS, existImageUrls == null ? new ArrayList<String>()
				: existImageUrls);
		intent.putExtra(CHOOSE_IMAGE_NUM, chooseNum);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the shorter overload, but also records the project and item positions, which come
	 * back in the result.
	 */
	public static void launch(BaseActivity activity, ArrayList<String> existImageUrls, int requestCode,
							  int chooseNum, int projectPos, int itemPos) {
		Intent intent = new Intent(activity, PhotoClassifyActivity.class);
		intent.putStringArrayListExtra(EXIST_IMAGE_URLS, existImageUrls == null ? new ArrayList<String>()
				: existImageUrls);
		intent.putExtra(CHOOSE_IMAGE_NUM, chooseNum);
		intent.putExtra(MULTIPLE_CHOOSE_PROJECT_POS, projectPos);
		intent.putExtra(MULTIPLE_CHOOSE_ITEM_POS, itemPos);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void fixTransparentStatusBar(View titleBarBgView) {
		addTransparentStatusBarBgView(this, titleBarBgView);
	}

	/**
	 * The list in data replaces existImageUrls whether the detail screen ended with done
	 * (RESULT_OK) or back (RESULT_CANCELED carrying the current selection).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_IMAGE_FROM_SDK) {
			if (data != null) {
				existImageUrls = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, existImageUrls);
			intent.putExtra(MULTIPLE_CHOOSE_PROJECT_POS, multipleChooseProjectPos);
			intent.putExtra(MULTIPLE_CHOOSE_ITEM_POS, multipleChooseItemPos);
			// Only RESULT_OK forwards the list and positions to the caller and closes this screen.
			// On cancel the user stays on the folder grid, and the kept selection is still checked
			// when another folder is opened.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentViewNoTitlebar(R.layout.activity_photo);
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		photoGridView = (GridView) findViewById(R.id.photo_gridview);
		// Shows the loading state until onPhoneImages switches it to normal.
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
		photoList = new ArrayList<>();
		// Registered before loadPhotos fires the request, so the reply can reach onPhoneImages.
		// onDestroy removes it so no callbacks reach a finished activity.
		appRuntime.registerObserver(dataListener);
		loadPhotos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(dataListener);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		super.onResolveIntent(intent);
		if (intent != null) {
			existImageUrls = intent.getStringArrayListExtra(EXIST_IMAGE_URLS);
			chooseImageNum = intent.getIntExtra(CHOOSE_IMAGE_NUM, CHOOSE_NINE_PHOTO);
			multipleChooseProjectPos = intent.getIntExtra(MULTIPLE_CHOOSE_PROJECT_POS, 0);
			multipleChooseItemPos = intent.getIntExtra(MULTIPLE_CHOOSE_ITEM_POS, 0);
		}
	}

	@Override
	protected void onRestoreData(Bundle savedInstanceState) {
		super.onRestoreData(savedInstanceState);
		// Reads back the same keys onSaveData writes.
		existImageUrls = savedInstanceState.getStringArrayList(EXIST_IMAGE_URLS);
		chooseImageNum = savedInstanceState.getInt(CHOOSE_IMAGE_NUM, CHOOSE_NINE_PHOTO);
		multipleChooseProjectPos = savedInstanceState.getInt(MULTIPLE_CHOOSE_PROJECT_POS);
		multipleChooseItemPos = savedInstanceState.getInt(MULTIPLE_CHOOSE_ITEM_POS);
		// After a restore, storage access is checked again. If it is missing the user is asked,
		// and a grant triggers another load through onStoragePermissionResult.
		if (!PermissionUtils.hasStoragePermissions()) {
			RxPermissions rxPermissions = new RxPermissions(currentActivity);
			rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::onStoragePermissionResult);
		}
	}

	@Override
	protected void onSaveData(Bundle savedInstanceState) {
		super.onSaveData(savedInstanceState);
		savedInstanceState.putStringArrayList(EXIST_IMAGE_URLS, existImageUrls);
		savedInstanceState.putInt(CHOOSE_IMAGE_NUM, chooseImageNum);
		savedInstanceState.putInt(MULTIPLE_CHOOSE_PROJECT_POS, multipleChooseProjectPos);
		savedInstanceState.putInt(MULTIPLE_CHOOSE_ITEM_POS, multipleChooseItemPos);
	}

	private void loadPhotos() {
		// The image list does not come back as a return value; it arrives through
		// dataListener.onPhoneImages.
		DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(6);
		downloadManager.fireGetPhoneImages();
	}

	private void onStoragePermissionResult(Boolean result) throws Throwable {
		// A grant loads the folders. On a denial, a toast is shown while the system would still
		// show a rationale; once the user has chosen not to be asked again, a dialog with the
		// storage permission tips is shown instead.
		if (result) {
			loadPhotos();
		} else {
			// 至少一个权限被拒绝
			if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// 存储权限被拒绝
				ToastUtil.showToast(currentActivity, R.string.toast_permission_storage);
			} else {
				//存储权限被拒绝且选择了“不再询问”
				MessageDialog.showMessage(currentActivity, currentActivity.getString(R.string.dlg_title),
						currentActivity.getString(R.string.permission_storage_tips),
						currentActivity.getString(R.string.okay));
			}
		}
	}

	private EventObserver dataListener = new EventObserver() {

		/**
		 * 获取手机图片
		 */
		@Override
		public void onPhoneImages(ApiResponse<List<PhotoEn>> event) {
			// The loading state ends even for a null reply, which leaves the grid empty.
			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			if (event == null || event.data == null) {
				return;
			}
			// Cleared and refilled in place, so a repeated load, such as the one after a
			// permission grant, does not duplicate folders.
			photoList.clear();
			photoList.addAll(event.data);
			photoAdapter = new PhotoClassifyAdapter(PhotoClassifyActivity.this, photoList);
			photoGridView.setAdapter(photoAdapter);

			/************************photoAdapter的单项点击事件*********************/
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Opens the tapped folder's paths together with the current selection and limit.
				// The bounds and null checks leave imageUrls null instead of throwing on a stale
				// position.
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					ArrayList<String> imageUrls = null;
					if (photoList != null && photoList.size() > position) {
						PhotoEn photoEn = photoList.get(position);
						if (photoEn != null) {
							imageUrls = photoEn.getPhotoPaths();
						}
					}
					PhotoDetailActivity.launch(PhotoClassifyActivity.this, imageUrls, existImageUrls,
							chooseImageNum, multipleChooseItemPos);
				}
			});
			/************************photoAdapter的单项点击事件*********************/
		}
	};


	/*********************************************PhotoClassifyAdapter********************************************************/

	private class PhotoViewHolder {
		/**
		 * Caches one cell's cover, count and folder name views, so recycled cells skip
		 * findViewById.
		 */
		SimpleDraweeView imageView;
		TextView countView;
		TextView pathView;
	}

	/**
	 * One cell per PhotoEn, showing its first image, the number of images and the folder name.
	 */
	class PhotoClassifyAdapter extends BaseAdapter {
		//获取Context上下文
		private Context context;

		private ArrayList<PhotoEn> photos;	// 相册路径是文件夹，内部才是图片路径

		// 屏幕宽度的一半
		private int halfScreenWidth;

		// 图片尺寸
		private int imageSize;

		// 图片规格
		private ResizeOptions resizeOptions;

		public PhotoClassifyAdapter(Context context, ArrayList<PhotoEn> photos) {
			this.context = context;
			this.photos = photos;

			// 初始化参数
			halfScreenWidth = EnvironmentUtils.getScreenWidth() / 2;
			// Covers are decoded at half the screen width on each side; a 1080-pixel-wide screen
			// gives 540 by 540.
			imageSize = halfScreenWidth;
			resizeOptions = new ResizeOptions(imageSize, imageSize);
		}

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public String getItem(int position) {
			// Uses the folder's first path as the cover, so each PhotoEn is expected to hold at
			// least one path.
			return photos.get(position).getPhotoPaths().get(0);		// 本方法供下面getView方法使用，取第一张图的路径
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
			PhotoViewHolder photoViewHolder;
			// Views are inflated only for a new cell; a recycled cell brings its holder in its
			// tag.
			if (convertView == null) {
				photoViewHolder = new PhotoViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.griditem_photo, parent, false);
				photoViewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_view);
				photoViewHolder.countView = (TextView) convertView.findViewById(R.id.txt_count);
				photoViewHolder.pathView = (TextView) convertView.findViewById(R.id.txt_pathname);
				convertView.setTag(photoViewHolder);
			} else {
				photoViewHolder = (PhotoViewHolder) convertView.getTag();
			}

			String url = getItem(position);
			String count = Integer.toString(photos.get(position).getPhotoPaths().size()); // 取这张图片所在文件夹内共有多少张
			String pathName = photos.get(position).getFolderName();          //去这张图片对应的文件夹路径
			
			File file = new File(url);
			// The authority is the package name plus ".provider". It must match a FileProvider
			// declared for the app, or getUriForFile throws.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(FileProvider.getUriForFile(context, getPackageName() + ".provider", file))
					.setResizeOptions(resizeOptions)
					.build();

			// Passing the old controller lets Fresco reuse it for a recycled cell. Tap-to-retry
			// and animation playback are off for thumbnails.
			PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setTapToRetryEnabled(false)
					.setOldController(photoViewHolder.imageView.getController())
					.setAutoPlayAnimations(false);
			DraweeController controller = builder.build();

			photoViewHolder.imageView.setController(controller);				//第一张图片		
			photoViewHolder.countView.setText(count);							//路径下的图片数量
			photoViewHolder.pathView.setText(pathName);							//该图片对应的文件夹路径

			return convertView;
		}
	}
	/*********************************************PhotoClassifyAdapter********************************************************/
}
