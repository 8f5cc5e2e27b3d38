// Stand-in for the Gensee SDK's SelectAvatarInterface: told which emoticon the user picked.
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {
    void selectAvatar(String code, Drawable drawable);
}
