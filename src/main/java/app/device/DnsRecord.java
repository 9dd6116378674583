/*
 * Base class for resource records. read parses the fixed fields, lets create pick a subclass by
 * type, and has that subclass read its own data; write emits the same layout back. Questions carry
 * only name, type and class, so both directions stop there for section 0.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// A resource record: a name, type, class and, outside the question section, a TTL and data.
public abstract class DnsRecord {

    public DomainName name;
    public int type;
    public int dclass;
    public long ttl;

    public int getType() {
        return type;
    }

    public int getDclass() {
        return dclass;
    }

    public DomainName getName() {
        return name;
    }

    public abstract void readData(ByteBufferReader in) throws DnsException;

    public abstract void writeData(ByteWriter out);

    /**
     * Types 1, 5 and 16 get their own classes, and every other type keeps its data as raw bytes.
     */
    public static DnsRecord create(DomainName name, int type, int dclass) {
        DnsRecord r;
        if (type == 1) {
            r = new ARecord();
        } else if (type == 5) {
            r = new AaaaRecord();
        } else if (type == 16) {
            r = new TxtRecord();
        } else {
            r = new RawRecord();
        }
        r.name = name;
        r.type = type;
        r.dclass = dclass;
        return r;
    }

    public static DnsRecord newQuestion(DomainName name, int type, int dclass) {
        return create(name, type, dclass);
    }

    public static DnsRecord read(ByteBufferReader in, int section, boolean isUpdate) throws DnsException {
        DomainName name = DomainName.read(in);
        int type = in.readUnsignedShort();
        int dclass = in.readUnsignedShort();
        if (section == 0) {
            return newQuestion(name, type, dclass);
        }
        long ttl = in.readUnsignedInt();
        int length = in.readUnsignedShort();
        DnsRecord r = create(name, type, dclass);
        r.ttl = ttl;
        // In an update message, a zero data length returns the record without calling readData.
        if (length == 0 && isUpdate) {
            return r;
        }
        // The limit keeps readData inside this record. Bytes left over mean the data did not fill
        // its declared length, so the record is rejected.
        in.ensureAvailable(length);
        in.limitTo(length);
        r.readData(in);
        if (in.remaining() > 0) {
            throw new DnsException(StringDecoder._se_v1("").intern());
        }
        in.clearLimit();
        return r;
    }

    public void write(ByteWriter out, int section, CompressionMap map) {
        name.toWire(out);
        out.writeShort(type);
        out.writeShort(dclass);
        if (section == 0) {
            return;
        }
        out.writeInt(ttl);
        // Writes a zero placeholder for the data length, then patches it once the data is written.
        // For example, lengthPos 20 and position 26 afterwards gives 26 - 20 - 2 = 4.
        int lengthPos = out.getPosition();
        out.writeShort(0);
        writeData(out);
        out.writeShortAt(out.getPosition() - lengthPos - 2, lengthPos);
    }

    // Data of a type that isn't read, kept as bytes.
    public static class RawRecord extends DnsRecord {

        public byte[] data = new byte[0];

        @Override
        public void readData(ByteBufferReader in) {
            data = in.readRemaining();
        }

        @Override
        public void writeData(ByteWriter out) {
            out.writeBytes(data);
        }
    }
}
