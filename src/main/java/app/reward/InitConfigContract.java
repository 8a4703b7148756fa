/*
 * An empty contract interface that InitConfigPresenter implements; it declares no members.
 */
package app.reward;

public interface InitConfigContract {
}
