/*
 * Keeps three long column values, id, name and value, and copies them from one instance of this
 * class into another.
 */
package io.realm;

import unnamed.ColumnInfo;

public final class ClassPermissionsColumnInfo extends ColumnInfo {
    public long idColumn;
    public long nameColumn;
    public long valueColumn;

    @Override
    public final void copyColumnInfo(ColumnInfo src, ColumnInfo dst) {
        ClassPermissionsColumnInfo sourceColumnInfo2 = (ClassPermissionsColumnInfo) src;
        ClassPermissionsColumnInfo classPermissionsColumnInfo = (ClassPermissionsColumnInfo) dst;
        classPermissionsColumnInfo.nameColumn = sourceColumnInfo2.nameColumn;
        classPermissionsColumnInfo.valueColumn = sourceColumnInfo2.valueColumn;
        classPermissionsColumnInfo.idColumn = sourceColumnInfo2.idColumn;
    }

    protected ClassPermissionsColumnInfo() {
        super(0, false);
    }
}
