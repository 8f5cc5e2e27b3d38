/*
 * Shows two people's avatars and names from an ApprenticeShipEn passed as a Parcelable in the
 * launch intent. onCreate must run its steps in order: readIntentData unpacks the entity, initView
 * finds the views, initData fills them and bindClickListeners wires the button. The task-list text
 * view simply closes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import app.helper.ImageControllerUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ApprenticeshipRelationActivity extends TitlebarActivity {
    private EmptyEmbeddedContainer emptyContainer;
    private SimpleDraweeView studentAvatar;
    private SimpleDraweeView supervisorAvatar;
    private TextView studentName;
    private TextView supervisorName;
    private TextView taskListView;
    private ApprenticeShipEn apprenticeship;

    private void initData() {
        // Each avatar URL gets the resize suffix before parsing. This method requires
        // apprenticeship to be non-null, so it depends on readIntentData having found the
        // "apprenticeShipEn" extra.
        supervisorAvatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(apprenticeship.getTutor_img())));
        studentAvatar.setImageURI(Uri.parse(ImageControllerUtil.addResizeSuffix(apprenticeship.getLearner_img())));
        supervisorName.setText(apprenticeship.getTutor_name());
        studentName.setText(apprenticeship.getLearner_name());

        // Only the supervisor's name is recoloured, which sets it apart from the student's name.
        supervisorName.setTextColor(getResources().getColor(R.color.sign_color));
    }

    public static void launch(Context context, ApprenticeShipEn data) {
        Intent intent = new Intent(context, ApprenticeshipRelationActivity.class);
        Bundle bundle = new Bundle();
        // The key "apprenticeShipEn" must match the one readIntentData reads back.
        bundle.putParcelable("apprenticeShipEn", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void bindClickListeners() {
        taskListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //关闭师徒关系界面
            }
        });
    }

    private void readIntentData() {
        Intent extras = getIntent();
        if (null != extras) {
            Bundle bundle = extras.getExtras();
            if (null != bundle) {
                // The class loader is set on the bundle so that the Parcelable can be unmarshalled
                // as ApprenticeShipEn. Without it, the system loader may not find the class.
                bundle.setClassLoader(ApprenticeShipEn.class.getClassLoader());
                this.apprenticeship = (ApprenticeShipEn) bundle.getParcelable("apprenticeShipEn");
            }
        }
    }

    protected void initView() {
        supervisorAvatar = (SimpleDraweeView) findViewById(R.id.civ_supervisor_user);
        studentAvatar = (SimpleDraweeView) findViewById(R.id.civ_student_user);
        supervisorName = (TextView) findViewById(R.id.tv_supervisor_name);
        studentName = (TextView) findViewById(R.id.tv_student_name);
        taskListView = (TextView) findViewById(R.id.tv_task_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The container is set straight to the NORMAL style, since the data comes from the intent
        // and there is nothing to load.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprenticeship_relation);
        setTitle(getString(R.string.apprenticeship_relation));
        // The entity is read before the views are found, and the views are found before initData
        // uses both.
        readIntentData();
        initView();

        initData();
        // 绑定监听器
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
