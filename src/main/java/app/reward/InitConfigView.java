/*
 * An empty view interface that InitConfigPresenter stores; it declares no methods.
 */
package app.reward;

public interface InitConfigView {
}
