/*
 * One row of the permission screen. buildPermissionConfig fills it from the localized JSON and the
 * live grant state, and PermissionListAdapter shows the title, intro and status text, with the
 * status text in the row's color.
 */
package app.permission;

import com.jalvidor.base.common.entity.BaseEntity;

public class PermissionItem extends BaseEntity {
    private String strTitle;
    private String strIntro;
    /**
     * Status text, either "allowed" or a prompt, chosen by whether any of the item's listed
     * permissions is granted.
     */
    private String strSet;
    private String strDetail;
    /**
     * The permission's localized display name; strTitle is formatted from the app name and this
     * value.
     */
    private String strDetailTitle;
    /**
     * A resolved ARGB color value, not a resource id, because the adapter passes it straight to
     * setTextColor.
     */
    private int color;

    public int getColor() {
        return color;
    }

    public String getStrDetail() {
        return strDetail;
    }

    public String getStrDetailTitle() {
        return strDetailTitle;
    }

    public String getStrIntro() {
        return strIntro;
    }

    public String getStrSet() {
        return strSet;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrDetail(String strDetail) {
        this.strDetail = strDetail;
    }

    public void setStrDetailTitle(String strDetailTitle) {
        this.strDetailTitle = strDetailTitle;
    }

    public void setStrIntro(String strIntro) {
        this.strIntro = strIntro;
    }

    public void setStrSet(String strSet) {
        this.strSet = strSet;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }
}
