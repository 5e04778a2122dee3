/*
 * Plain bean filled by setters; TitledListAdapter reads title to group consecutive rows and
 * context for each row's text.
 */
package com.ixvorio.zhangshangzu.model;

/**
 * 分组列表的一项：title 为分组标题（镇或地铁线），id 和 context 为该项的编号和显示文字（路或站）
 */
public class Entry {

    /**
     * Compared with equals between neighbouring rows, so equal strings put entries in one group.
     */
    private String title;

    private String id;

    private String context;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
