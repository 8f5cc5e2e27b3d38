/*
 * Loads images through Glide with the app's request headers attached, into an ImageView, a
 * SubsamplingScaleImageView or a caller-supplied target. Each method reads the stored ticket and
 * tenantId and the display locale at call time, builds the same GlideUrl header set, then hands
 * the request to Glide. The three header blocks are identical, so a header change has to be made
 * in each of them. Loading is asynchronous, and results reach the target later.
 */
package app.course.study;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import java.io.File;

import config.ApiConfig;
import app.helper.PrefStore;

public class ImageLoader {

    /**
     * 覆盖glide加载网络图片的步骤
     */
    public static void loadInto(Context context, String url, ImageView imageView, int errorResId) {
        // Read on every call, so the headers reflect the values stored at that moment.
        final String ticket = PrefStore.getInstance().getString("ticket");
        final String tenantId = PrefStore.getInstance().getString("tenantId");
        final String locale = EnvironmentUtils.getDisplayLocale();
        // The header values are fixed when the builder runs, here from the values read just above.
        GlideUrl request = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue())
                .addHeader(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue())
                .addHeader("ticket", ticket)
                .addHeader("tenantId", tenantId)
                .addHeader("version", "2.7")
                .addHeader("tenant_code", "YOUR_TENANT_CODE")
                .addHeader("os", "android")
                .addHeader("app_version", DeviceUtil.VERSION)
                .addHeader("is_saas", TextUtils.isEmpty("YOUR_TENANT_CODE") ? "1" : "0")
                .addHeader("locale", locale)
                .build());

        // Shows ad_default while loading, errorResId on failure and no fade animation. It keeps
        // the downloaded source data on disk so later loads of the same request can skip the
        // network.
        Glide.with(context)
                .load(request)
                .dontAnimate()
                .error(errorResId)
                .placeholder(R.drawable.ad_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }


    /**
     * 加载网络图片到SubsamplingScaleImageView
     *
     */
    public static void loadIntoScaleView(Context context, String url,
                                         final SubsamplingScaleImageView scaleImageView, int errorResId) {
        final String ticket = PrefStore.getInstance().getString("ticket");
        final String tenantId = PrefStore.getInstance().getString("tenantId");
        final String locale = EnvironmentUtils.getDisplayLocale();
        GlideUrl request = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue())
                .addHeader(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue())
                .addHeader("ticket", ticket)
                .addHeader("tenantId", tenantId)
                .addHeader("version", "2.7")
                .addHeader("tenant_code", "YOUR_TENANT_CODE")
                .addHeader("os", "android")
                .addHeader("app_version", DeviceUtil.VERSION)
                .addHeader("is_saas", TextUtils.isEmpty("YOUR_TENANT_CODE") ? "1" : "0")
                .addHeader("locale", locale)
                .build());

        // downloadOnly fetches the image as a file and passes that file, so the scale view decodes
        // it itself. No placeholder or error image is applied on this path; the view changes only
        // when the file is ready.
        Glide.with(context)
                .load(request)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
                        // Glide calls this on the main thread once the download completes, so
                        // touching the view here is allowed.
                        scaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    }
                });
    }


    /**
     * 加载网络图片到Bitmap
     *
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<GlideDrawable> simpleTarget) {
        final String ticket = PrefStore.getInstance().getString("ticket");
        final String tenantId = PrefStore.getInstance().getString("tenantId");
        final String locale = EnvironmentUtils.getDisplayLocale();
        GlideUrl request = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue())
                .addHeader(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue())
                .addHeader("ticket", ticket)
                .addHeader("tenantId", tenantId)
                .addHeader("version", "2.7")
                .addHeader("tenant_code", "YOUR_TENANT_CODE")
                .addHeader("os", "android")
                .addHeader("app_version", DeviceUtil.VERSION)
                .addHeader("is_saas", TextUtils.isEmpty("YOUR_TENANT_CODE") ? "1" : "0")
                .addHeader("locale", locale)
                .build());

        // Uses the same options as loadInto, but ad_default is also the error image. The decoded
        // drawable goes to simpleTarget, which decides how to show it.
        Glide.with(context)
                .load(request)
                .dontAnimate()
                .error(R.drawable.ad_default)
                .placeholder(R.drawable.ad_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(simpleTarget);
    }

}
