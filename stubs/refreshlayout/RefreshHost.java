// Stand-in for the outside pull-to-refresh library's layout interface (what a listener may call
// back on the layout that refreshes).
package refreshlayout;

/**
 * The library's finishRefresh returns the layout for chaining, where this one returns nothing.
 */
public interface RefreshHost {
    /** Ends the running refresh: the content slides back and listeners hear onRefreshFinished. */
    void finishRefresh();
}
