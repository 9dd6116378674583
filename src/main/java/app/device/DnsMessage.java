/*
 * Holds a DNS-style message as a header plus four record sections. The reader constructor parses
 * it from bytes, addRecord builds it in memory, and toWire serialises it back. Section lists are
 * created lazily, so a null slot means an empty section, and every reader of sections checks for
 * that. addRecord and the parsing loop keep the header's per-section counts in step with the
 * lists. compressRecords writes the header first, then each section through writeSection, and
 * patches the counts and flag word in place when the size limit cuts records off.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DnsMessage implements Cloneable {

    public MessageHeader header;
    /**
     * Indexed 0 to 3 by section number; a slot stays null until a record is added or a parsed
     * count is above zero.
     */
    public List[] sections;
    /**
     * Set by the parsing constructor and by toWire; it stays 0 for a message built in memory until
     * toWire runs.
     */
    public int wireLength;
    /**
     * Shared zero-length result that getSection returns for null sections, so callers never get
     * null.
     */
    public static final DnsRecord[] EMPTY_RECORDS = new DnsRecord[0];

    public DnsMessage() {
        this.sections = new List[4];
        this.header = new MessageHeader();
    }

    public DnsMessage(ByteBufferReader input) throws DnsException {
        this.sections = new List[4];
        MessageHeader headerInfo = new MessageHeader(input);
        this.header = headerInfo;
        // Opcode 5 is passed to DnsRecord.read for every record and also picks the alternate
        // section names in toString.
        boolean isUpdate = this.header.getOpcode() == 5;
        // Flag 6 is the same header bit compressRecords sets when it cuts records. When it is set,
        // a record that fails to parse ends parsing of the rest of the message instead of
        // throwing, and the records read so far are kept.
        boolean skipMalformed = this.header.hasFlag(6);
        int i = 0;
        while (i < 4) {
            try {
                int count = this.header.getCount(i);
                // A zero count leaves the slot null, which is what getSection and getSectionList
                // expect for empty sections.
                if (count > 0) {
                    this.sections[i] = new ArrayList(count);
                }
                for (int j = 0; j < count; j++) {
                    input.getBytesRead();
                    DnsRecord rr = DnsRecord.read(input, i, isUpdate);
                    this.sections[i].add(rr);
                }
                // i only advances after a whole section is read; a caught error either breaks or
                // rethrows, so a section is never retried.
                i++;
            } catch (DnsException ex) {
                if (skipMalformed) {
                    break;
                }
                throw ex;
            }
        }
        // Taken after the loop, so after an early break it is the reader's position at the failed
        // record.
        this.wireLength = input.getBytesRead();
    }

    public DnsMessage(MessageHeader headerInfo) {
        this.sections = new List[4];
        this.header = headerInfo;
    }

    public DnsMessage(byte[] in) throws DnsException {
        this(new ByteBufferReader(in));
    }

    /**
     * Builds a one-question message with opcode 0 and header flag 7 set; the question goes into
     * section 0 through addRecord, which also raises that section's count.
     */
    public static DnsMessage createQuery(DnsRecord question) {
        DnsMessage query = new DnsMessage();
        query.header.setOpcode(0);
        query.header.setFlag(7);
        query.addRecord(question, 0);
        return query;
    }

    /**
     * The caller must pass a section index from 0 to 3; each call raises the header count and adds
     * the record, so the two stay in step.
     */
    public void addRecord(DnsRecord r, int section) {
        if (this.sections[section] == null) {
            this.sections[section] = new LinkedList();
        }
        this.header.incrementCount(section);
        this.sections[section].add(r);
    }

    public MessageHeader getHeader() {
        return this.header;
    }

    /**
     * Returns a fresh array each call, so changing it does not touch the message.
     */
    public DnsRecord[] getSection(int i) {
        List s = this.sections[i];
        if (s == null) {
            return EMPTY_RECORDS;
        }
        return (DnsRecord[]) s.toArray(new DnsRecord[0]);
    }

    public int getWireLength() {
        return this.wireLength;
    }

    /**
     * Unlike getSection, this returns a read-only view that reflects later addRecord calls.
     */
    public List getSectionList(int i) {
        List s = this.sections[i];
        if (s == null) {
            return Collections.EMPTY_LIST;
        }
        return Collections.unmodifiableList(s);
    }

    /**
     * Shallow copy: each section list is copied into a new LinkedList and the header is copied,
     * but the record objects are shared with the original.
     */
    public DnsMessage copy() throws CloneNotSupportedException {
        DnsMessage m = (DnsMessage) super.clone();
        m.sections = new List[this.sections.length];
        for (int i = 0; i < this.sections.length; i++) {
            if (this.sections[i] != null) {
                m.sections[i] = new LinkedList(this.sections[i]);
            }
        }
        m.header = this.header.copy();
        return m;
    }

    /**
     * Two records share a key when type, class and name all match; writeSection uses this to keep
     * such runs together when it truncates.
     */
    public static boolean sameRecordKey(DnsRecord a, DnsRecord b) {
        return a.getType() == b.getType() && a.getDclass() == b.getDclass() && a.getName().equals(b.getName());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Serialises into at most maxLength bytes and sets wireLength to the number of bytes written;
     * with maxLength below 12, compressRecords writes nothing.
     */
    public byte[] toWire(int maxLength) {
        ByteWriter out = new ByteWriter();
        compressRecords(out, maxLength);
        this.wireLength = out.getPosition();
        return out.toByteArray();
    }

    public final void compressRecords(ByteWriter out, int maxLength) {
        // The count fields sit at pos+4 through pos+11, so a limit under 12 cannot hold the header
        // and nothing is written.
        if (maxLength >= 12) {
            // Ends as the number of section-3 records actually written; it stays 0 when section 3
            // is absent or an earlier section was cut.
            int current = 0;
            int pos = out.getPosition();
            this.header.writeTo(out);
            CompressionMap map = new CompressionMap();
            int newFlags = this.header.getFlags();
            for (int i = 0; i < 4; i++) {
                if (this.sections[i] != null) {
                    int skipped = writeSection(out, i, map, maxLength);
                    // Only a cut in sections 0 to 2 sets the truncation bit and stops the loop; a
                    // cut in section 3 just lowers its count through current.
                    if (skipped != 0 && i != 3) {
                        // mark the message as truncated and fix the section counts
                        newFlags = MessageHeader.withBit(newFlags, 6, true);
                        int remaining = this.header.getCount(i) - skipped;
                        // Count fields are 16-bit values at pos+4, +6, +8 and +10; for i = 1 with
                        // 5 records and 2 skipped, 3 is written at pos+6.
                        out.writeShortAt(remaining, pos + 4 + (i * 2));
                        // Sections after i, up to section 2, are zeroed here; section 3's count is
                        // zeroed by the final check, because current is still 0.
                        for (int j = i + 1; j < 3; j++) {
                            out.writeShortAt(0, pos + 4 + (j * 2));
                        }
                        break;
                    } else if (i == 3) {
                        current = this.header.getCount(i) - skipped;
                    }
                }
            }
            // The flag word at pos+2 is rewritten only when the truncation bit changed it.
            if (newFlags != this.header.getFlags()) {
                out.writeShortAt(newFlags, pos + 2);
            }
            if (current != this.header.getCount(3)) {
                out.writeShortAt(current, pos + 10);
            }
        }
    }

    /**
     * Returns how many records of the section were left out. Records with the same key as the one
     * before form a run, and on overflow the output is rewound to the start of the current run, so
     * a run is written whole or not at all. For records A, A, B, an overflow at B rewinds to B's
     * start and returns 1. An overflow at the second A rewinds to the first A and returns 3.
     */
    public final int writeSection(ByteWriter out, int sectionNum, CompressionMap map, int maxLength) {
        int sec_size = this.sections[sectionNum].size();
        int written_size = 0;
        int temp_pos = out.getPosition();
        int written = 0;
        DnsRecord prevRecord = null;
        while (written_size < sec_size) {
            DnsRecord currRecord = (DnsRecord) this.sections[sectionNum].get(written_size);
            if (!(prevRecord == null || sameRecordKey(currRecord, prevRecord))) {
                temp_pos = out.getPosition();
                written = written_size;
            }
            currRecord.write(out, sectionNum, map);
            if (out.getPosition() > maxLength) {
                out.setPosition(temp_pos);
                return sec_size - written;
            }
            written_size++;
            prevRecord = currRecord;
        }
        return sec_size - written_size;
    }

    /**
     * Question records in section 0 print as name, type name and class name between literals;
     * other sections use each record's toString. Section numbers above 3 print nothing.
     */
    public final void appendSection(StringBuilder sb, int section) {
        if (section <= 3) {
            Iterator it = getSectionList(section).iterator();
            while (it.hasNext()) {
                DnsRecord record = (DnsRecord) it.next();
                if (section == 0) {
                    sb.append(H9f741363._se_v1("").intern());
                    sb.append(record.name);
                    sb.append(H9f741363._se_v1("").intern());
                    sb.append(CodeRegistry2.nameOf(record.type));
                    sb.append(H9f741363._se_v1("")
                            .intern());
                    sb.append(CodeRegistry.lookupName(record.dclass));
                } else {
                    sb.append(record);
                }
                sb.append(H9f741363._se_v1("").intern());
            }
        }
    }

    /**
     * Prints the header, then for each of the four sections a label chosen by the opcode (5
     * selects the update names) and its records, then the wire length from the last parse or
     * toWire.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.header);
        sb.append('\n');
        for (int i = 0; i < 4; i++) {
            int errorCodeAt = this.header.getOpcode();
            String s = H9f741363._se_v1("").intern();
            sb.append(H9f741363._se_v1("").intern());
            sb.append(errorCodeAt == 5 ? OpcodeNames.updateSectionName(i) : OpcodeNames.sectionName(i));
            sb.append(s);
            appendSection(sb, i);
            sb.append(H9f741363._se_v1("").intern());
        }
        sb.append(H9f741363._se_v1("")
                .intern());
        sb.append(getWireLength());
        sb.append(H9f741363._se_v1("").intern());
        return sb.toString();
    }
}
