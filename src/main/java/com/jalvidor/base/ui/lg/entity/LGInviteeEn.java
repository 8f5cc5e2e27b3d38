/*
 * Carries the invitees of a question together with a count, and nests LGInviteeItemEn for each
 * invited person with name, id, department and avatar URL. Both classes are Parcelable. The outer
 * class writes the count and then the list, and its CREATOR reads them back in that order,
 * building each item through that item's own CREATOR.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class LGInviteeEn extends BaseEntity implements Parcelable {
    /**
     * Starts as an empty list rather than null. The CREATOR relies on this, because readList adds
     * into the list it is given instead of creating one.
     */
    private ArrayList<LGInviteeItemEn> question_invitee_vos = new ArrayList<>();//用户列表
    private int invited_cnt;//当前用户被邀请人数

    public int getInvitedCnt() {
        return invited_cnt;
    }

    public ArrayList<LGInviteeItemEn> getQuestionInviteeVos() {
        return question_invitee_vos;
    }

    public void setInvitedCnt(int invited_cnt) {
        this.invited_cnt = invited_cnt;
    }

    public void setQuestionInviteeVos(ArrayList<LGInviteeItemEn> question_invitee_vos) {
        this.question_invitee_vos = question_invitee_vos;
    }

    /**
     * Declared static so that it can be built without an outer instance, which its CREATOR does.
     */
    public static class LGInviteeItemEn extends BaseEntity implements Parcelable{
        private long id;//关联的问题id ,
        private String invitee_name;//被邀请人名字 ,
        /**
         * A numeric id, written and read with writeLong and readLong.
         */
        private long invitee_id;//被邀请人id ,
        private String department_name;//被邀请人部门
        private String header_url;//被邀请人头像地址

        public String getDepartmentName() {
            return department_name;
        }

        public String getHeaderUrl() {
            return header_url;
        }

        public long getId() {
            return id;
        }

        public long getInviteeId() {
            return invitee_id;
        }

        public String getInviteeName() {
            return invitee_name;
        }

        public void setDepartmentName(String department_name) {
            this.department_name = department_name;
        }

        public void setHeaderUrl(String header_url) {
            this.header_url = header_url;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setInviteeId(long invitee_id) {
            this.invitee_id = invitee_id;
        }

        public void setInviteeName(String invitee_name) {
            this.invitee_name = invitee_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (id, name, invitee id, department, avatar URL) must match
            // createFromParcel below, field for field.
            dest.writeLong(id);
            dest.writeString(invitee_name);
            dest.writeLong(invitee_id);
            dest.writeString(department_name);
            dest.writeString(header_url);

        }
        public static final Parcelable.Creator<LGInviteeItemEn> CREATOR
                = new Parcelable.Creator<LGInviteeItemEn>() {
            public LGInviteeItemEn createFromParcel(Parcel in) {
                LGInviteeItemEn en = new LGInviteeItemEn();
                en.id = in.readLong();
                en.invitee_name = in.readString();
                en.invitee_id = in.readLong();
                en.department_name = in.readString();
                en.header_url = in.readString();

                return en;
            }

            public LGInviteeItemEn[] newArray(int size) {
                return new LGInviteeItemEn[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(invited_cnt);
        // writeList writes each item in its Parcelable form, so the reader passes
        // LGInviteeItemEn's class loader to find that class's CREATOR.
        dest.writeList(question_invitee_vos);

    }

    public static final Parcelable.Creator<LGInviteeEn> CREATOR
            = new Parcelable.Creator<LGInviteeEn>() {
        public LGInviteeEn createFromParcel(Parcel in) {
            LGInviteeEn vn = new LGInviteeEn();
            vn.invited_cnt = in.readInt();
            in.readList(vn.question_invitee_vos, LGInviteeEn.LGInviteeItemEn.class.getClassLoader());

            return vn;
        }

        public LGInviteeEn[] newArray(int size) {
            return new LGInviteeEn[size];
        }
    };
}
