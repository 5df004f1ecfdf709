/*
 * Serializable pair of subject id and name, read and written directly.
 */
package com.jalvonex.arena.ui.evaluation.bean;

import java.io.Serializable;

public class ReviewSubjectBean implements Serializable {
    private static final long serialVersionUID = -6782723784007941915L;
    public String subjectId;
    public String subjectName;
}
