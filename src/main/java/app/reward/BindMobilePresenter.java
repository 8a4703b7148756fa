/*
 * Holds the phone-binding view that both callbacks cast to PhoneBindFragment; it sends no requests
 * itself.
 */
package app.reward;

public class BindMobilePresenter implements BindMobileContract{

    public BindMobileView view;

    public BindMobilePresenter(BindMobileView view) {
        this.view = view;
    }

}
