// Stand-in for com.tbruyelle:rxpermissions on RxJava 1 (not served by any registry): Permission.
package com.tbruyelle.rxpermissions;

/** The answer for one runtime permission. */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{" + name + ", granted=" + granted + '}';
    }
}
