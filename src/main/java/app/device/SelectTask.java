/*
 * Wraps TcpConnector.drainPending as a Runnable, such as SelectorManager's per-round select task.
 */
package app.device;

public class SelectTask implements Runnable {

    public final TcpConnector connector;

    public SelectTask(TcpConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        TcpConnector.drainPending(connector);
    }
}
