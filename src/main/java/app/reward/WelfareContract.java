/*
 * An empty contract interface that WelfarePresenter implements; it declares no members.
 */
package app.reward;

public interface WelfareContract {
}
