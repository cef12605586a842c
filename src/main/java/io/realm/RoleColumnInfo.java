/*
 * Keeps three long column values, id, name and value, and copies them between two instances.
 */
package io.realm;

import unnamed.ColumnInfo;

public final class RoleColumnInfo extends ColumnInfo {
    public long idColumn;
    public long nameColumn;
    public long valueColumn;

    @Override
    public final void copyColumnInfo(ColumnInfo src, ColumnInfo dst) {
        RoleColumnInfo sourceColumnInfo2 = (RoleColumnInfo) src;
        RoleColumnInfo classRoleColumnInfo = (RoleColumnInfo) dst;
        classRoleColumnInfo.nameColumn = sourceColumnInfo2.nameColumn;
        classRoleColumnInfo.valueColumn = sourceColumnInfo2.valueColumn;
        classRoleColumnInfo.idColumn = sourceColumnInfo2.idColumn;
    }

    protected RoleColumnInfo() {
        super(0, false);
    }
}
