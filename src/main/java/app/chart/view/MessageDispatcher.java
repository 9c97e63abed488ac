/*
 * Runs Task objects on the thread of the Looper this Handler binds to: post wraps a task in a
 * Message, and handleMessage runs it, ignoring messages that carry anything else.
 */
package app.chart.view;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher {

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            Object taskObject = message.obj;
            if (taskObject instanceof Task) {
                Task task = (Task) taskObject;
                task.run();
            }
        }
    };

    public interface Task {
        void run();
    }

    public void post(Task task) {
        Message message = handler.obtainMessage();
        message.obj = task;

        handler.sendMessage(message);
    }
}
