/*
 * Content of a homework submission: a text body and a list of attachments, each described by a
 * SubmitAttachmentEn. The accessors for the list are named getSubmitAttachmentList and
 * setSubmitAttachmentList while the field is named attachments, so a property read through the
 * accessors is called submitAttachmentList, whereas the field itself is attachments.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;
import java.util.List;

public class HomeworkSubmitEntity extends BaseEntity {

    private String content;
    private List<SubmitAttachmentEn> attachments;

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list reference, which is null until the setter runs.
     */
    public List<SubmitAttachmentEn> getSubmitAttachmentList() {
        return attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setSubmitAttachmentList(List<SubmitAttachmentEn> submitAttachmentList) {
        this.attachments = submitAttachmentList;
    }

    /**
     * One attachment entry. Its file_id is a long, the same type as FileUploadResult.file_id, so
     * an upload's id can be copied here without narrowing.
     */
    public static class SubmitAttachmentEn extends BaseEntity {

        private long file_id;
        /**
         * The name, type and URL are free strings with no format check.
         */
        private String attachment_name;
        private String attachment_type;
        private String attachment_url;

        public String getAttachment_name() {
            return attachment_name;
        }

        public String getAttachment_type() {
            return attachment_type;
        }

        public String getAttachment_url() {
            return attachment_url;
        }

        public long getFile_id() {
            return file_id;
        }

        public void setAttachment_name(String attachment_name) {
            this.attachment_name = attachment_name;
        }

        public void setAttachment_type(String attachment_type) {
            this.attachment_type = attachment_type;
        }

        public void setAttachment_url(String attachment_url) {
            this.attachment_url = attachment_url;
        }

        public void setFile_id(long file_id) {
            this.file_id = file_id;
        }


    }
}
