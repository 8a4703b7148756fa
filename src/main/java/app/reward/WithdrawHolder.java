/*
 * Holds the withdrawal view that WithdrawCallback casts to WithdrawFragment; it sends no requests
 * itself.
 */
package app.reward;

public class WithdrawHolder {

    public final String tag = WithdrawHolder.class.getSimpleName();

    public WithdrawContract view;

    public WithdrawHolder(WithdrawContract view) {
        this.view = view;
    }

}
