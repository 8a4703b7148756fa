/*
 * Carries one public, mutable string, given through the constructor.
 */
package com.pellatro.moa.millionsofallies.entity;

public class NewSignEvent {
    public String addition;

    public NewSignEvent(String addition) {
        this.addition = addition;
    }
}
