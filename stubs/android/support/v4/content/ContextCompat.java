package android.support.v4.content;

/**
 * Stand-in for the support library's ContextCompat, which no registry here serves: the refresh layout
 * (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's ContextCompat under the old name.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {}
