package android.support.v4.view;

/**
 * Stand-in for the support library's NestedScrollingParentHelper, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's NestedScrollingParentHelper under the old name.
 */
public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(android.view.ViewGroup viewGroup) {
        super(viewGroup);
    }
}
