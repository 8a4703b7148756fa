package app.box.sdk.widget.dialog;

/**
 * A dialog's button taps: 1 is the confirm button, 0 the cancel button.
 */
public interface DialogClickListener {
    void onButtonClick(int index);
}
