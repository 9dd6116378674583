// Stand-in for a Play services client type (a renamed copy) that the connection manager treats
// specially when it fails; no client here is one.
package v4;

public interface ServiceClient {}
