/*
 * Holds one page of a paged list response: the items, a cursor, a more-pages flag sent as an int
 * and head info, filled either by Gson or by the four-argument constructor.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonPageBean<T> {
    public int hasMore;
    public int cursor;
    public CommonHeadInfo headInfo;
    @SerializedName("list")
    public List<T> list;

    public int getCursor() {
        return this.cursor;
    }

    public List<T> getData() {
        return this.list;
    }

    /**
     * True only when hasMore is exactly 1, so 0, 2 or any other number all read as no more pages.
     */
    public boolean getHasMore() {
        return this.hasMore == 1;
    }

    public CommonHeadInfo getHeadInfo() {
        return this.headInfo;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setHeadInfo(CommonHeadInfo headInfo) {
        this.headInfo = headInfo;
    }

    public void setList(List<T> data) {
        this.list = data;
    }

    /**
     * Prints the list alone; cursor, hasMore and headInfo are left out of the text.
     */
    public String toString() {
        return "ResponseDataBean{data=" + this.list + '}';
    }

    public CommonPageBean() {
    }

    public CommonPageBean(int hasMore, List<T> data, CommonHeadInfo headInfo, int cursor) {
        this.hasMore = hasMore;
        this.list = data;
        this.headInfo = headInfo;
        this.cursor = cursor;
    }
}
