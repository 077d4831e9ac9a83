/*
 * Plain public data with no logic of its own; whatever fills the object sets each field directly.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.CoverBean;

/** A teacher's profile. */
public class TeacherDetailBean {
    public String userId;
    public String authorName;
    public String label;
    public String content;
    public CoverBean avatar;
}
