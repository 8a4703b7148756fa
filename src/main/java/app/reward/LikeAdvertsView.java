/*
 * An empty view interface that LikeAdvertsPresenter holds; it declares no methods.
 */
package app.reward;

public interface LikeAdvertsView {
}
