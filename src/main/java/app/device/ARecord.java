/*
 * Holds an IPv4 record's four address bytes, read from and written to the wire data as they are.
 */
package app.device;

import java.net.InetAddress;
import java.net.UnknownHostException;

// An IPv4 address record (type 1).
public class ARecord extends DnsRecord {

    public byte[] address;

    public InetAddress getAddress() {
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            // Yields null instead of throwing when the stored bytes do not have a valid address
            // length.
            return null;
        }
    }

    @Override
    public void readData(ByteBufferReader in) throws DnsException {
        address = in.readBytes(4);
    }

    @Override
    public void writeData(ByteWriter out) {
        out.writeBytes(address);
    }
}
