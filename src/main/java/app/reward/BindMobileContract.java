/*
 * An empty contract interface that BindMobilePresenter implements; it declares no members.
 */
package app.reward;

public interface BindMobileContract {
}
