package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/**
 * Stand-in for the hubert NewbieGuide library (com.app.hubert.guide), which no registry serves:
 * guide layouts laid over an activity, one page after another.
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
