/*
 * Shows one participant as a row with an avatar and a name, inflated from ot_participant_item when
 * the view is constructed. setItem fills both child views from a StudentEn and makes the row
 * visible.
 */
package com.jalvidor.base.ui.offlinetrain;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helper.ImageControllerUtil;

public class ParticipantLayout extends LinearLayout {
    private SimpleDraweeView headerView;
    private TextView nameView;

    public ParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * The three-argument LinearLayout constructor needs API level 11, which this annotation
     * records for lint.
     */
    @TargetApi(11)
    public ParticipantLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        // Inflating with this view as the root attaches the inflated children to it, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.ot_participant_item, this);
        nameView = (TextView) findViewById(R.id.tv_name);
        headerView = (SimpleDraweeView) findViewById(R.id.iv_header);
    }
    
    public void setItem(StudentEn en) {
        // Made visible on every call, so a row that was hidden earlier reappears once it has data.
        setVisibility(View.VISIBLE);
        nameView.setText(en.student_name);
        // The student image URL goes through ImageControllerUtil.addResizeSuffix before Uri.parse.
        // Fresco's SimpleDraweeView then loads the image from that Uri.
        headerView.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(en.student_img)));
    }
}
