package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/**
 * Stand-in for NewbieGuide's controller: lays each page's layout over the whole window in turn;
 * remove() takes the page off and shows the next one, if any.
 */
public class Controller {
    private final Activity activity;
    private final List<GuidePage> pages;
    private int index;
    private View current;

    Controller(Activity activity, List<GuidePage> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    void showPage() {
        if (index >= pages.size()) {
            return;
        }
        GuidePage page = pages.get(index);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        current = LayoutInflater.from(activity).inflate(page.getLayoutRes(), decor, false);
        // The guide takes every tap, so nothing under it is reached while it shows.
        current.setClickable(true);
        if (page.isEverywhereCancelable()) {
            current.setOnClickListener(v -> remove());
        }
        decor.addView(current, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(current, this);
        }
    }

    public void remove() {
        if (current == null) {
            return;
        }
        ((ViewGroup) current.getParent()).removeView(current);
        current = null;
        index++;
        showPage();
    }
}
