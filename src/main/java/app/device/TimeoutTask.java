/*
 * Wraps TcpConnector.expireTimedOut as a Runnable, such as SelectorManager's timeout task run each
 * round.
 */
package app.device;

public class TimeoutTask implements Runnable {

    public final TcpConnector connector;

    public TimeoutTask(TcpConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        TcpConnector.expireTimedOut(connector);
    }
}
