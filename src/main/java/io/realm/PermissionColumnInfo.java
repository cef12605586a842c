/*
 * Keeps nine long column values for a permission record (name, value, owner, user, mayRead,
 * mayWrite, mayManage, created and id) and copies them between two instances of this class.
 */
package io.realm;

import unnamed.ColumnInfo;

public final class PermissionColumnInfo extends ColumnInfo {
    public long createdColumn;
    public long idColumn;
    public long mayManageColumn;
    public long mayReadColumn;
    public long mayWriteColumn;
    public long nameColumn;
    public long ownerColumn;
    public long userColumn;
    public long valueColumn;

    @Override
    public final void copyColumnInfo(ColumnInfo src, ColumnInfo dst) {
        PermissionColumnInfo sourceColumnInfo2 = (PermissionColumnInfo) src;
        PermissionColumnInfo classPermissionColumnInfo = (PermissionColumnInfo) dst;
        classPermissionColumnInfo.nameColumn = sourceColumnInfo2.nameColumn;
        classPermissionColumnInfo.valueColumn = sourceColumnInfo2.valueColumn;
        classPermissionColumnInfo.ownerColumn = sourceColumnInfo2.ownerColumn;
        classPermissionColumnInfo.userColumn = sourceColumnInfo2.userColumn;
        classPermissionColumnInfo.mayReadColumn = sourceColumnInfo2.mayReadColumn;
        classPermissionColumnInfo.mayWriteColumn = sourceColumnInfo2.mayWriteColumn;
        classPermissionColumnInfo.mayManageColumn = sourceColumnInfo2.mayManageColumn;
        classPermissionColumnInfo.createdColumn = sourceColumnInfo2.createdColumn;
        classPermissionColumnInfo.idColumn = sourceColumnInfo2.idColumn;
    }

    protected PermissionColumnInfo() {
        super(0, false);
    }
}
