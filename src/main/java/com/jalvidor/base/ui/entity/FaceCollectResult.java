/*
 * Face capture result for a plan task: a status that takes one of the three constants, an image
 * URL and the task id.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class FaceCollectResult extends BaseEntity {
    public final static int NOT_COLLECT = 0;
    public final static int RECOGNIZE_SUCCESS = 1;
    public final static int RECOGNIZE_FAIL = 2;

    public int collect_face_status; //识别状态（识别成功，识别失败）
    public String image_url;
    public long plan_task_id;

}
