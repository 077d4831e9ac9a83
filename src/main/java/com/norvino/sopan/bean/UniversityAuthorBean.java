/*
 * Plain data for an author. The author name sits one level down in authorInfo, beside the
 * top-level nickName, and it is null unless authorInfo is set.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.CoverBean;

/** An author I follow. */
public class UniversityAuthorBean {
    public CoverBean avatar;
    public String nickName;
    public String signature;
    public String scheme;
    public AuthorInfo authorInfo;

    public static class AuthorInfo {
        public String authorName;
    }
}
