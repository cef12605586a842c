/*
 * Keeps three long column values, id, name and value, and copies them from one instance of this
 * class into another.
 */
package io.realm;

import unnamed.ColumnInfo;

public final class PermissionUserColumnInfo extends ColumnInfo {
    public long idColumn;
    public long nameColumn;
    public long valueColumn;

    @Override
    public final void copyColumnInfo(ColumnInfo src, ColumnInfo dst) {
        PermissionUserColumnInfo sourceColumnInfo2 = (PermissionUserColumnInfo) src;
        PermissionUserColumnInfo classPermissionUserColumnInfo = (PermissionUserColumnInfo) dst;
        classPermissionUserColumnInfo.nameColumn = sourceColumnInfo2.nameColumn;
        classPermissionUserColumnInfo.valueColumn = sourceColumnInfo2.valueColumn;
        classPermissionUserColumnInfo.idColumn = sourceColumnInfo2.idColumn;
    }

    protected PermissionUserColumnInfo() {
        super(0, false);
    }
}
