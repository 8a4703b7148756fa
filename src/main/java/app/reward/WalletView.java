/*
 * Declares the context and result callbacks that WalletPresenter uses to report the wallet load.
 */
package app.reward;

import android.content.Context;

public interface WalletView {

    Context getViewContext();

    void showWallet();

    void showWalletError();

}
