/*
 * An empty contract interface that JoinRecordPresenter implements; it declares no members.
 */
package app.reward;

public interface JoinRecordContract {
}
