package android.support.v4.view;

/**
 * Stand-in for the support library's NestedScrollingChildHelper, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's NestedScrollingChildHelper under the old name.
 */
public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(android.view.View view) {
        super(view);
    }
}
