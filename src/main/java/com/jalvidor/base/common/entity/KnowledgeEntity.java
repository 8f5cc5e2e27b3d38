/*
 * Holds a record with a tenant id, two ids, a name, content, author and class name, each private
 * behind a getter and setter.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 知识库实体(同步)
 */
public class KnowledgeEntity extends BaseEntity {

    private long tenantId;
    private long dbId;//以数据库里面的id为准
    /**
     * Both id and dbId are plain longs that stay 0 until set, and the class never copies one into
     * the other.
     */
    private long id;
    private String name;
    private String content;
    private String author;
    /**
     * Stores the class name only as text, not as a reference to another object.
     */
    private String knowledgeClassName;

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public long getDbId() {
        return dbId;
    }

    public long getId() {
        return id;
    }

    public String getKnowledgeClassName() {
        return knowledgeClassName;
    }

    public String getName() {
        return name;
    }

    public long getTenantId() {
        return tenantId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKnowledgeClassName(String knowledgeClassName) {
        this.knowledgeClassName = knowledgeClassName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }
}
