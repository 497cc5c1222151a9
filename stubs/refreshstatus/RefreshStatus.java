// Stand-in for the outside pull-to-refresh library's state enum (refresh layout states).
package refreshstatus;

/**
 * The library's own state enum has more values, for loading, cancelled pulls and two-level
 * refresh.
 */
public enum RefreshStatus {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
