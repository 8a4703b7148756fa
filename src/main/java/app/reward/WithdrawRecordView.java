/*
 * An empty view interface that WithdrawRecordPresenter holds; it declares no methods.
 */
package app.reward;

public interface WithdrawRecordView {
}
