/*
 * Wraps the classification list in items. Each KnowledgeClass gets its int id and name from its
 * fields or from the two-argument constructor; the empty constructor leaves 0 and null.
 */
package com.jalvidor.base.common.entity;

/**
 * The knowledge base classifications (knowledge/class).
 */
public class KnowledgeClassEntity extends BaseEntity {
    public java.util.List<KnowledgeClass> items;

    /** One classification. */
    public static class KnowledgeClass extends BaseEntity {
        public int id;
        public String name;

        public KnowledgeClass() {
        }

        public KnowledgeClass(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
