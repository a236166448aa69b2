/*
 * Status codes of users; DND carries code 4, read through getScode.
 */
package com.adventnet.wms.common.constants;

public enum UserStatus {
    DND(4);

    private int scode;

    UserStatus(int scode) {
        this.scode = scode;
    }

    public int getScode() {
        return scode;
    }
}
