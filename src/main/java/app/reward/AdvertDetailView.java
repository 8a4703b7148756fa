/*
 * An empty view interface that AdvertDetailPresenter holds; it declares no methods.
 */
package app.reward;

public interface AdvertDetailView {
}
