package android.support.v4.view;

/**
 * Stand-in for the support library's ScrollingView, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's ScrollingView under the old name.
 */
public interface ScrollingView extends androidx.core.view.ScrollingView {}
