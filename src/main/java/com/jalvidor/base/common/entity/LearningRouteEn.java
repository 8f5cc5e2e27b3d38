/*
 * Holds a route's name, description, list of step strings and route items. The getters return the
 * lists themselves, so a caller that changes them changes this object.
 */
package com.jalvidor.base.common.entity;

/**
 * A learning route of the learning map.
 */
public class LearningRouteEn extends BaseEntity {
    public String name;
    public String description;
    public java.util.List<String> route_study_process_list;
    public java.util.List<RouteItemEn> studyRouteResponseList;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public java.util.List<String> getRoute_study_process_list() {
        return route_study_process_list;
    }

    public java.util.List<RouteItemEn> getStudyRouteResponseList() {
        return studyRouteResponseList;
    }
}
