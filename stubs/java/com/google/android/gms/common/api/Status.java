// Stand-in for the Play services Status type: it carries only the status code that the project reads.
package com.google.android.gms.common.api;

public final class Status {
    public final int j;

    public Status(int j) {
        this.j = j;
    }
}
