/*
 * An empty contract interface that AdvertDetailPresenter implements; it declares no members.
 */
package app.reward;

public interface AdvertDetailContract {

}
