package app.moment.ui;

import android.view.View;

import com.jalvidor.base.ui.activity.HomePageActivity;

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

    @Override
    public void onClick(View widget) {
        // From ZanView, text carries the padding spaces added around the author name.
        HomePageActivity.launch(widget.getContext(), userId, text, null);
    }
}
