package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NewbieGuide's builder. Its one caller always shows the guide, so the label and the
 * count are taken and not kept.
 */
public class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        return this;
    }

    public Builder setShowCounts(int showCounts) {
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(activity, pages);
        controller.showPage();
        return controller;
    }
}
