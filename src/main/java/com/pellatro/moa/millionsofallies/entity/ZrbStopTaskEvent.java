package com.pellatro.moa.millionsofallies.entity;

/**
 * Event carrying a list position, with no bounds check.
 */
public class ZrbStopTaskEvent {
    public int position;

    public ZrbStopTaskEvent(int position) {
        this.position = position;
    }
}
