/*
 * Declares two startup hooks, one for location and one for search, each given the application
 * context.
 */
package app.location.api;

import android.content.Context;

import app.support.ForbidHelper;
import app.support.ImageLoader;

public interface LocationSetup {

    void initLocation(Context applicationContext, ImageLoader imageLoader);

    void initSearch(Context applicationContext, ForbidHelper nightShadow);

}
