package heartbeat;

import java.util.concurrent.ThreadFactory;

/** Thread factory to create new threads for running heart beat info tasks. */
public final class HeartbeatThreadFactory implements ThreadFactory {

    public static final HeartbeatThreadFactory INSTANCE = new HeartbeatThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        // Every thread gets the same fixed name, so thread names cannot tell two tasks apart.
        return new Thread(r, "heartbeat-information-executor");
    }
}
