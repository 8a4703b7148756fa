/*
 * An empty contract interface that LikeAdvertsPresenter implements; it declares no members.
 */
package app.reward;

public interface LikeAdvertsContract {
}
