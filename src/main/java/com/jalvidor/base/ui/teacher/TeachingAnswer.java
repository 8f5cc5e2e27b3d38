/*
 * One teaching answer to a question: the chosen option, remark, attachments, score and stored file
 * ids. attachments starts empty and score starts at -1; score is a float here, unlike
 * AssessAnswer's int.
 */
package com.jalvidor.base.ui.teacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class TeachingAnswer extends BaseEntity implements Serializable {
    public long question_id;
    public long option_id;
    public List<String> attachments=new ArrayList<>();
    public String remark;
    public float score=-1;
    public String file_store_ids;

    public String getFile_store_ids() {
        return file_store_ids;
    }

    public void setFile_store_ids(String file_store_ids) {
        this.file_store_ids = file_store_ids;
    }
}
