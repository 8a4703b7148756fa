package android.support.v4.view;

/**
 * Stand-in for the support library's ViewCompat, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's ViewCompat under the old name.
 */
public class ViewCompat extends androidx.core.view.ViewCompat {}
