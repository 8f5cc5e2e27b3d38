/*
 * Holds nine public list fields, eight of them lists of String; multiple is a wildcard List<?>, so
 * its elements can only be read as Object.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class ResourceCategories extends BaseEntity {
    public List<String> answer;
    public List<String> elective;
    public List<String> knowledge;
    public List<String> microblog;
    public List<?> multiple;
    public List<String> question;
    public List<String> studyArrange;
    public List<String> topicGroup;
    public List<String> user;

}
