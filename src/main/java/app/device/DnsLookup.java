package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility to look up DNS records (types 1, 5 and 16) for a given host.
 *
 * <p>Each lookup runs synchronously on a new DnsClient and returns a
 * {@link LookupResult} that contains the host, the collected records,
 * plus error information and timing.
 */
public abstract class DnsLookup {

    /**
     * Query DNS records of the specified type for the given host and return a result.
     *
     * @param host   hostname or fully qualified domain name.
     * @param qtype  record type to query; records of type 1, 5 and 16 are collected.
     * @return a {@link LookupResult} describing the outcome.
     */
    public static LookupResult queryRecords(String host, int qtype) {
        long start = System.currentTimeMillis();
        LookupResult result = new LookupResult(host);
        try {
            DnsClient client = new DnsClient();
            client.setTimeout(10);
            if (!host.endsWith(StringDecoder._se_v1("").intern())) {
                host = host + StringDecoder._se_v1("").intern();
            }
            DnsRecord question = DnsRecord.newQuestion(new DomainName(host), qtype, 1);
            DnsMessage query = DnsMessage.createQuery(question);
            DnsMessage response = client.query(query);
            if (response == null) {
                result.success = false;
                result.errorMessage = StringDecoder._se_v1("").intern();
                return result;
            }
            result.success = true;
            fillResult(response, result, qtype);
        } catch (NetworkException e) {
            result.success = false;
            result.errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
        } catch (UnknownHostException e) {
            result.success = false;
            result.errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
        } catch (Exception e) {
            result.success = false;
            result.errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
        }
        result.elapsedMillis = System.currentTimeMillis() - start;
        return result;
    }

    /**
     * Internal helper to fill a LookupResult from a DNS message.
     *
     * @param message parsed DNS response.
     * @param result  result object to fill with the collected records.
     * @param qtype   the record type that was queried.
     */
    public static void fillResult(DnsMessage message, LookupResult result, int qtype) {
        int rcode = message.getHeader().getRcode();
        if (rcode != 0) {
            result.success = false;
            result.errorMessage = StringDecoder._se_v1("").intern() + rcode;
            return;
        }
        DnsRecord[] answers = message.getSection(1);
        if (answers == null || answers.length == 0) {
            result.success = false;
            result.errorMessage = StringDecoder._se_v1("").intern();
            return;
        }
        for (DnsRecord record : answers) {
            if (record.getType() == 1 && qtype == 1) {
                ARecord a = (ARecord) record;
                result.ipv4Addresses.add(a.getAddress().getHostAddress());
            } else if (record.getType() == 5 && qtype == 5) {
                result.ipv6Addresses.add(((AaaaRecord) record).getAddress().toString());
            } else if (record.getType() == 16 && qtype == 16) {
                TxtRecord txt = (TxtRecord) record;
                for (Object s : txt.getStrings()) {
                    result.textRecords.add((String) s);
                }
            }
        }
    }

    /**
     * Looks up the text records (type 16) of a host.
     *
     * @param host hostname to resolve.
     * @return a populated {@link LookupResult}.
     */
    public static LookupResult lookup(String host) {
        return queryRecords(host, 16);
    }

    /**
     * Helper to check presence of a specific TXT value.
     *
     * @param host  hostname to query.
     * @param value expected TXT string; may be {@code null}.
     * @return true if the response contains the given value.
     */
    public static boolean containsTxt(String host, String value) {
        LookupResult r = lookup(host);
        if (r == null || r.textRecords.isEmpty()) {
            return false;
        }
        for (String record : (List<String>) r.textRecords) {
            if (value != null && value.equals(record)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Simple container for DNS lookup results.
     */
    public static class LookupResult {
        public String host;
        public boolean success;
        public long elapsedMillis;
        public String errorMessage;
        public List ipv4Addresses;
        public List ipv6Addresses;
        public List textRecords;

        public LookupResult(String host) {
            this.host = host;
            this.ipv4Addresses = new ArrayList();
            this.ipv6Addresses = new ArrayList();
            this.textRecords = new ArrayList();
            this.success = false;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            String separator = StringDecoder._se_v1("").intern();
            sb.append(StringDecoder._se_v1("").intern()).append(host).append(separator);
            sb.append(StringDecoder._se_v1("").intern()).append(success ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()).append(separator);
            sb.append(StringDecoder._se_v1("").intern()).append(elapsedMillis).append(StringDecoder._se_v1("").intern());

            if (success) {
                String indent = StringDecoder._se_v1("").intern();
                if (!ipv4Addresses.isEmpty()) {
                    sb.append(StringDecoder._se_v1("").intern());
                    for (String ip : (List<String>) ipv4Addresses) {
                        sb.append(indent).append(ip).append(separator);
                    }
                }
                if (!ipv6Addresses.isEmpty()) {
                    sb.append(StringDecoder._se_v1("").intern());
                    for (String ip6 : (List<String>) ipv6Addresses) {
                        sb.append(indent).append(ip6).append(separator);
                    }
                }
                if (!textRecords.isEmpty()) {
                    sb.append(StringDecoder._se_v1("").intern());
                    for (String txt : (List<String>) textRecords) {
                        sb.append(indent).append(txt).append(separator);
                    }
                }
                if (ipv4Addresses.isEmpty() && ipv6Addresses.isEmpty() && textRecords.isEmpty()) {
                    sb.append(StringDecoder._se_v1("").intern());
                }
            } else {
                sb.append(StringDecoder._se_v1("").intern()).append(errorMessage).append(separator);
            }
            return sb.toString();
        }
    }
}
