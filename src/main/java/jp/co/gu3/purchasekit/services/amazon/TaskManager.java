/*
 * Keeps pending Amazon requests as pairs of RequestId and callback Task in one static list shared
 * by all callers; add stores a pair, and exec looks up the first pair whose id equals the
 * response's, drops it and runs its task.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.RequestId;

import java.util.ArrayList;

class TaskManager {

    static ArrayList<Item> items = new ArrayList<Item>();

    public static void add(RequestId requestId, Task task) {
        items.add(
            new Item(requestId, task)
        );
    }

    // Runs and removes the task registered for the given request id
    public static void exec(RequestId requestId, Object result) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.requestId.equals(requestId)) {
                // Removed before running, so the entry is gone even if the task throws; a task
                // that pages re-adds itself under the new request id as a new entry.
                items.remove(item);
                item.task.exec(item.task, result);

                return;
            }
        }

        // Thrown when no pending request matches; the service callbacks catch and log it.
        throw new Exception(
            "Not found task: requestId = " + requestId.toString()
        );
    }

    static class Item {
        public Item(RequestId requestId, Task task) {
            this.requestId = requestId;
            this.task = task;
        }

        RequestId requestId;
        Task task;
    };
}
