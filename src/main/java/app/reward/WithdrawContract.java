/*
 * An empty type that WithdrawHolder stores as its view; it declares no members.
 */
package app.reward;

public interface WithdrawContract {
}
