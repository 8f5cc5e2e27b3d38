/*
 * A clickable span for one user name: it draws the name in the link colour and, on tap, opens that
 * user's home page using the stored id and name.
 */
package app.moment.ui;

import android.text.TextPaint;
import android.view.View;

import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.ms.R;

import app.helper.LinkSpan;

/**
 * 用户名点击，跳转到用户主页
 */
public class ClickableUserSpan extends LinkSpan {

    String userId;
    String text;


    public ClickableUserSpan(String name, String userId) {
        this.text = name;
        this.userId = userId;
    }

    /** The colour the name is drawn in; a screen with a dark background gives another one. */
    protected int getLinkColor() {
        return BaseApplication.getInstance().getResources().getColor(R.color.link_text_color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(getLinkColor());
    }

    @Override
    public void onClick(View widget) {
        // The name passed here is the exact span text, including any padding spaces the caller
        // added around it.
        HomePageActivity.launch(widget.getContext(), userId, text, null);
    }
}
