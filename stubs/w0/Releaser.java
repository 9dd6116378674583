// Stand-in for Fresco's ResourceReleaser (Fresco ships only as AARs): frees a resource.
package w0;

public interface Releaser {
    void release(Object object);
}
