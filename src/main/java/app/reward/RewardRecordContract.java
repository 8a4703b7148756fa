/*
 * An empty contract interface that RewardRecordPresenter implements; it declares no members.
 */
package app.reward;

public interface RewardRecordContract {
}
