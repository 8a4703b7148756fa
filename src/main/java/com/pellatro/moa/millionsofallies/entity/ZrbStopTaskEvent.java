package com.pellatro.moa.millionsofallies.entity;

/**
 * Event carrying a list position, with no bounds check, and the list it indexes (the hash code of
 * the screen that listed the row), so that only that list drops the row.
 */
public class ZrbStopTaskEvent {
    public int position;
    public int list;

    public ZrbStopTaskEvent(int position, int list) {
        this.position = position;
        this.list = list;
    }
}
