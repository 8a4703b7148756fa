/*
 * An empty view interface that BindMobilePresenter stores; it declares no methods.
 */
package app.reward;

public interface BindMobileView {
}
