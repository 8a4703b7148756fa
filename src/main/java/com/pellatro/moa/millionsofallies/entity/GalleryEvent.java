package com.pellatro.moa.millionsofallies.entity;

/**
 * Event asking the home screen to show the game ("game") or task ("task") list at a tab index.
 */
public class GalleryEvent {
    private String type;
    private int index;

    public GalleryEvent(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
