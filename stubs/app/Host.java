// Stand-in for Fresco's image-performance monitoring (AARs): the clock the monitor reads.
package app;

public interface Host {
}
