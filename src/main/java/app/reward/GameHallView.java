/*
 * An empty view interface that GameHallPresenter holds; it declares no methods.
 */
package app.reward;

public interface GameHallView {
}
