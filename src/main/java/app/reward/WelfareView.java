/*
 * An empty view interface that WelfarePresenter holds; it declares no methods.
 */
package app.reward;

public interface WelfareView {
}
