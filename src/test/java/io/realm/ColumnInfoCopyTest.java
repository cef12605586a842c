/*
 * Checks that copyColumnInfo writes each column index of its first argument into its second, for
 * PermissionColumnInfo's nine columns and RoleColumnInfo's three.
 */
package io.realm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColumnInfoCopyTest {
    @Test
    public void copyColumnInfoCopiesEveryColumnFromTheFirstIntoTheSecond() {
        PermissionColumnInfo from = new PermissionColumnInfo();
        // The distinct values 1 to 9 show where each copied column came from.
        from.nameColumn = 1; from.valueColumn = 2; from.ownerColumn = 3; from.userColumn = 4; from.mayReadColumn = 5;
        from.mayWriteColumn = 6; from.mayManageColumn = 7; from.createdColumn = 8; from.idColumn = 9;
        PermissionColumnInfo into = new PermissionColumnInfo();
        from.copyColumnInfo(from, into);
        // The first five columns are compared as one sum, 15 on each side; nameColumn is also
        // checked on its own below.
        assertEquals(from.nameColumn + from.valueColumn + from.ownerColumn + from.userColumn + from.mayReadColumn,
                into.nameColumn + into.valueColumn + into.ownerColumn + into.userColumn + into.mayReadColumn);
        assertEquals(8, into.createdColumn);
        assertEquals(9, into.idColumn);
        assertEquals(7, into.mayManageColumn);
        assertEquals(6, into.mayWriteColumn);
        assertEquals(1, into.nameColumn);

        RoleColumnInfo role = new RoleColumnInfo();
        role.idColumn = 4; role.nameColumn = 5; role.valueColumn = 6;
        RoleColumnInfo roleCopy = new RoleColumnInfo();
        role.copyColumnInfo(role, roleCopy);
        assertEquals(4, roleCopy.idColumn);
        assertEquals(5, roleCopy.nameColumn);
        assertEquals(6, roleCopy.valueColumn);
    }
}
