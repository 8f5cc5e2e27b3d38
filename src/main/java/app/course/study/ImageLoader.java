package app.course.study;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.ms.R;

import java.io.File;

import config.ApiConfig;
import app.helper.PrefStore;

/**
 * All three loaders send the same header set; a change to one must be made in all of them.
 */
public class ImageLoader {

    /**
     * 覆盖glide加载网络图片的步骤
     */
    public static void loadInto(Context context, String url, ImageView imageView, int errorResId) {
        // Ticket and tenant id are read on every call, so a newly stored ticket applies to the
        // next request.
        final String ticket = PrefStore.getInstance().getString("ticket");
        final String tenantId = PrefStore.getInstance().getString("tenantId");
        // The locale comes from EnvironmentUtils at call time, not from the given context.
        final String locale = EnvironmentUtils.getDisplayLocale();
        // is_saas is "1" only when the tenant code literal is empty, otherwise "0".
        i1.d_2 request = new i1.d_2(url, new i1.j_2.a_2()
                .b(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue())
                .b(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue())
                .b("ticket", ticket)
                .b("tenantId", tenantId)
                .b("version", "2.7")
                .b("tenant_code", "YOUR_TENANT_CODE")
                .b("os", "android")
                .b("app_version", DeviceUtil.VERSION)
                .b("is_saas", TextUtils.isEmpty("YOUR_TENANT_CODE") ? "1" : "0")
                .b("locale", locale)
                .c());

        x0.e_2.q(context)
                .r(request)
                .x()
                .E(errorResId)
                .A(R.drawable.ad_default)
                .h(d1.b_2.SOURCE)
                .k(imageView);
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
        i1.d_2 request = new i1.d_2(url, new i1.j_2.a_2()
                .b(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue())
                .b(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue())
                .b("ticket", ticket)
                .b("tenantId", tenantId)
                .b("version", "2.7")
                .b("tenant_code", "YOUR_TENANT_CODE")
                .b("os", "android")
                .b("app_version", DeviceUtil.VERSION)
                .b("is_saas", TextUtils.isEmpty("YOUR_TENANT_CODE") ? "1" : "0")
                .b("locale", locale)
                .c());

        // The downloaded image is handed to the view as a file Uri rather than as a decoded
        // bitmap.
        x0.e_2.q(context)
                .r(request)
                .K(new x1.g_2<File>() {
                    @Override
                    public void b(File resource, w1.c_2<? super File> animation) {
                        scaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    }
                });
    }


    /**
     * 加载网络图片到Bitmap
     *
     */
    public static void loadBitmap(Context context, String url, x1.g_2<n1.b_2> simpleTarget) {
        final String ticket = PrefStore.getInstance().getString("ticket");
        final String tenantId = PrefStore.getInstance().getString("tenantId");
        final String locale = EnvironmentUtils.getDisplayLocale();
        i1.d_2 request = new i1.d_2(url, new i1.j_2.a_2()
                .b(ApiConfig.getPrimaryHeaderKey(), ApiConfig.getPrimaryHeaderValue())
                .b(ApiConfig.getSecondaryHeaderKey(), ApiConfig.getSecondaryHeaderValue())
                .b("ticket", ticket)
                .b("tenantId", tenantId)
                .b("version", "2.7")
                .b("tenant_code", "YOUR_TENANT_CODE")
                .b("os", "android")
                .b("app_version", DeviceUtil.VERSION)
                .b("is_saas", TextUtils.isEmpty("YOUR_TENANT_CODE") ? "1" : "0")
                .b("locale", locale)
                .c());

        x0.e_2.q(context)
                .r(request)
                .x()
                .E(R.drawable.ad_default)
                .A(R.drawable.ad_default)
                .h(d1.b_2.SOURCE)
                .l(simpleTarget);
    }

}
