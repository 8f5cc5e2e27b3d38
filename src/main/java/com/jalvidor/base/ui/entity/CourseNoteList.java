/*
 * Wraps a list of notes in one public field, which is null until it is assigned.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class CourseNoteList extends BaseEntity {
    public List<NoteEn> courseNotesVos;
}
