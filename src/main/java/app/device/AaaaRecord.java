package app.device;

// The record of type 5 (canonical name): DnsLookup reads its target under this name.
public class AaaaRecord extends DnsRecord {

    public DomainName target;

    public DomainName getAddress() {
        return target;
    }

    @Override
    public void readData(ByteBufferReader in) throws DnsException {
        target = DomainName.read(in);
    }

    @Override
    public void writeData(ByteWriter out) {
        target.toWire(out);
    }
}
