/*
 * Wraps TcpConnector.shutdown as a Runnable, such as SelectorManager's shutdown-hook task.
 */
package app.device;

public class ShutdownTask implements Runnable {

    public final TcpConnector connector;

    public ShutdownTask(TcpConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        TcpConnector.shutdown(connector);
    }
}
