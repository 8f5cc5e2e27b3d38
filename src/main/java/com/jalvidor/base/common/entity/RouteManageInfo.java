/*
 * Holds route data: a public list of LearningRouteEn, RouteItemEn lists in flat and nested
 * list-of-lists form, and a list of strings. It also has private user and department details that
 * can be read only through getters.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class RouteManageInfo extends BaseEntity {
    /**
     * Public, yet also wrapped by a getter and setter, so both reach the same reference.
     */
    public List<LearningRouteEn> route_manage_items;
    private String department_name;

    public List<LearningRouteEn> getRoute_manage_items() {
        return route_manage_items;
    }

    public void setRoute_manage_items(List<LearningRouteEn> route_manage_items) {
        this.route_manage_items = route_manage_items;
    }

    /**
     * These private fields have getters but no setters, so code outside the class cannot assign
     * them directly.
     */
    private int pass_total_num;
    private String user_name;
    private String position_create_time;
    private String img_url;

    public List<RouteItemEn> items;
    public List<List<RouteItemEn>> new_page_items;
    public List<String> study_process_list;

    public String getDepartment_name() {
        return department_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getPass_total_num() {
        return pass_total_num;
    }

    public String getPosition_create_time() {
        return position_create_time;
    }

    public String getUser_name() {
        return user_name;
    }

}
