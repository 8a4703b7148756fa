/*
 * An empty contract interface that GameHallPresenter implements; it declares no members.
 */
package app.reward;

public interface GameHallContract {
}
