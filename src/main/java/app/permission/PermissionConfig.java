/*
 * Holds the text for the permission explanation screen: two text blocks and the rows that
 * PermissionUtils.buildPermissionConfig fills in. Both strings start empty, so their getters
 * return non-null unless a setter is given null.
 */
package app.permission;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class PermissionConfig extends BaseEntity {
    private String strInformationSecurity = "";
    private String strPermissionSettingExplain = "";

    /**
     * Stays null until setPermissionItems is called; buildPermissionConfig always sets it,
     * possibly to an empty list.
     */
    private List<PermissionItem> permissionItems;

    public List<PermissionItem> getPermissionItems() {
        return permissionItems;
    }

    public String getStrInformationSecurity() {
        return strInformationSecurity;
    }

    public String getStrPermissionSettingExplain() {
        return strPermissionSettingExplain;
    }

    public void setPermissionItems(List<PermissionItem> permissionItems) {
        this.permissionItems = permissionItems;
    }

    public void setStrInformationSecurity(String strInformationSecurity) {
        this.strInformationSecurity = strInformationSecurity;
    }

    public void setStrPermissionSettingExplain(String strPermissionSettingExplain) {
        this.strPermissionSettingExplain = strPermissionSettingExplain;
    }
}
