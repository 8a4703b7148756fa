package android.support.v4.view;

/**
 * Stand-in for the support library's NestedScrollingParent, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's NestedScrollingParent under the old name.
 */
public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {}
