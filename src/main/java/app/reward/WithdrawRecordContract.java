/*
 * An empty contract interface that WithdrawRecordPresenter implements; it declares no members.
 */
package app.reward;

public interface WithdrawRecordContract {
}
