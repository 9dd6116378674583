/*
 * An IllegalArgumentException whose message puts the domain's string form between two fixed
 * strings.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

public class InvalidInputException extends IllegalArgumentException {

    public InvalidInputException(DomainName domain) {
        super(H9f741363._se_v1("").intern() + domain + H9f741363._se_v1("").intern());
    }
}
