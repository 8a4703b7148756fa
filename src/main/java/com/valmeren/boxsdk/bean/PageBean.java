package com.valmeren.boxsdk.bean;

import java.util.List;

/**
 * One page of records; a size below pageSize marks the last page.
 */
public class PageBean<T> {
    public int size;
    public int pageSize;
    public List<T> rows;

    public int getSize() {
        return size;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<T> getRows() {
        return rows;
    }
}
