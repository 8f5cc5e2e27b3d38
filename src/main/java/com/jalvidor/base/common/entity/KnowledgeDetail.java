/*
 * A plain holder of an article's title, author, latest time and body; theLatestTime is kept as a
 * string, not parsed.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A knowledge base article (knowledge/detail/{id}).
 */
public class KnowledgeDetail extends BaseEntity {
    public String title;
    public String author;
    public String theLatestTime;
    /** The article body, rich text (HTML). */
    public String content;
}
