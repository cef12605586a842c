package unnamed;

/** Base of the Realm column-index holders in io.realm. */
public abstract class ColumnInfo {
    protected ColumnInfo(int columnCount, boolean mutable) {
    }

    /** Copies the column indices of the first argument into the second. */
    public abstract void copyColumnInfo(ColumnInfo src, ColumnInfo dst);
}
