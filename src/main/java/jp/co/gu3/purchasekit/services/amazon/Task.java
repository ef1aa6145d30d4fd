package jp.co.gu3.purchasekit.services.amazon;

/**
 * Handles the answer to one SDK request. self is the task itself, so that it can register again
 * for the next page.
 */
interface Task {
    void exec(Task self, Object result);
}
