package com.pellatro.moa.millionsofallies.entity;

/**
 * Event posted when a task shown at a list position turns out to be taken down.
 */
public class ObtainedEvent {
    public int position;

    public ObtainedEvent(int position) {
        this.position = position;
    }
}
