/*
 * Keeps three long column values, id, name and value, and copies all three from one instance of
 * this class into another.
 */
package io.realm;

import unnamed.ColumnInfo;

public final class RealmPermissionsColumnInfo extends ColumnInfo {
    public long idColumn;
    public long nameColumn;
    public long valueColumn;

    @Override
    public final void copyColumnInfo(ColumnInfo src, ColumnInfo dst) {
        RealmPermissionsColumnInfo sourceColumnInfo2 = (RealmPermissionsColumnInfo) src;
        RealmPermissionsColumnInfo classPermissionRealmColumnInfo = (RealmPermissionsColumnInfo) dst;
        classPermissionRealmColumnInfo.nameColumn = sourceColumnInfo2.nameColumn;
        classPermissionRealmColumnInfo.valueColumn = sourceColumnInfo2.valueColumn;
        classPermissionRealmColumnInfo.idColumn = sourceColumnInfo2.idColumn;
    }

    protected RealmPermissionsColumnInfo() {
        super(0, false);
    }
}
