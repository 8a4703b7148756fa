package android.support.v4.view;

/**
 * Stand-in for the support library's NestedScrollingChild, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's NestedScrollingChild under the old name.
 */
public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {}
