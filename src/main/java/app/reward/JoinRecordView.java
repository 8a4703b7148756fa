/*
 * Declares the callbacks a join-record view provides; JoinRecordPresenter calls reloadWallet.
 */
package app.reward;

public interface JoinRecordView {
    void reloadWallet();

    void onRecordsReady();
}
