/*
 * Shows the newest user message as an exam notice row on the home screen. requestData only asks
 * the course manager to fetch messages, and showNotification renders whatever list it is later
 * handed. If there is a message, the first one is split into a teacher name and a description. Its
 * JSON extra is parsed into an exam reference, and a tap opens that exam's detail screen. Either
 * way, a tap marks every message in the list as read. On failure, null or an empty list, the row
 * and its divider are hidden.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.ExamRefEn;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.ms.R;

import java.util.List;

/**
 * 考试通知
 */
public class HomeExamHolder extends HomeModule {
    private RelativeLayout notificationLayout;
    private TextView teacherName;
    private TextView examDesc;
    private View divider;

    public HomeExamHolder(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initViews() {
        // showNotification uses these four views without null checks, so they must be bound before
        // it runs.
        notificationLayout = rootView.findViewById(R.id.rl_exam_notification);
        teacherName = rootView.findViewById(R.id.tv_teacher_name);
        examDesc = rootView.findViewById(R.id.tv_exam_desc);
        divider = rootView.findViewById(R.id.line4);
    }

    public void requestData(){
        courseManager.getLatestUserMessages();
    }

    public void showNotification(boolean success, final List<HomeMessageEn> messages){
        boolean showExamNotification = false;
        // Only messages.get(0) is displayed; the rest of the list is only used when marking
        // messages read.
        if (success && null != messages && messages.size() > 0){
            notificationLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            showExamNotification = true;
            HomeMessageEn message = messages.get(0);
            String content = message.content;
            // The first space splits the content, so "Li Midterm at 9" gives teacher "Li" and
            // description "Midterm at 9". With no space (-1) or a leading space (0), the whole
            // content goes to the description and teacherName keeps its previous text.
            int splitIndex = content.indexOf(" ");
            if (splitIndex > 0){
                teacherName.setText(content.substring(0, content.indexOf(" ")));
                examDesc.setText(message.content.substring(content.indexOf(" ") + 1));
            } else {
                examDesc.setText(message.content);
            }
            // Parsed once per render and captured by the listener. A null result skips the launch,
            // but the tap still marks the messages read.
            final ExamRefEn exam = GsonUtil.fromJson(message.extra, ExamRefEn.class);
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exam != null) {
                        ExamDetailActivity.launch(activity, Integer.toString(exam.quizId), Integer.toString(exam.solutionId), exam.planId);
                    }
                    // Marks the whole list passed in, not only the message shown.
                    courseManager.markMessagesRead(messages);
                }
            });
        }

        // This flag makes the row and divider hide on every path where nothing was rendered.
        if (!showExamNotification){
            notificationLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
