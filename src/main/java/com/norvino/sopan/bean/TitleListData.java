/*
 * Plain data: only title has a getter, and id is read as a public field.
 */
package com.norvino.sopan.bean;

/** One test category. */
public class TitleListData {
    public String id;
    public String title;

    public String getTitle() {
        return title;
    }
}
