/*
 * Small lookups: two fixed rows of six integers read by position, a user-info field chosen by a
 * watermark name label, and a default size for each type.
 */
package app.helper;

import android.content.Context;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;

public class UserInfoFieldHelper {
    private static int[][] table = new int[][]{{9, 1, 1, 9, 9, 5}, {1, 1, 9, 9, 5, 5}};

    /**
     * Positions above 5 fall back to column 1. For example, pos 8 returns table[1][1], which is 1,
     * and pos 4 returns 5.
     */
    public static int getSecondRowValue(int pos) {
        if (pos > 5) {
            return table[1][1];
        } else {
            return table[1][pos];
        }
    }

    public static int getFirstRowValue(int pos) {
        if (pos > 5) {
            return table[0][1];
        } else {
            return table[0][pos];
        }
    }

    /**
     * Any label other than the user-name and staff-name labels, including unknown ones, yields
     * tenantName.
     */
    public static String getUserInfoField(Context context, String info) {
        if (info.equals(WaterMarkConfig.NameSource.USER_NAME.getLabel())) {
            return UserInfo2.getInstance(context).account_code;
        } else if(info.equals(WaterMarkConfig.NameSource.STAFF_NAME.getLabel())){
            return UserInfo2.getInstance(context).person_name;
        } else {
            return UserInfo2.getInstance(context).tenantName;
        }
    }

    /**
     * Type 1 gives 20, type 2 gives 16, and every other type gives 12.
     */
    public static int getDefaultSizeForType(int type) {
        if (type == 1) {
            return 20;
        } else if (type == 2) {
            return 16;
        } else {
            return 12;
        }
    }
}
