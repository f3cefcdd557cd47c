// Stand-in for the maker's shared library, which is not to be had here.
package qunar.concurrent;

public interface Recyclable {
    void recycle();
}
