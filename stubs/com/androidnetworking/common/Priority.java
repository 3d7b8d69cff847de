// Stand-in (see AndroidNetworking): a request's priority; this stand-in runs every request alike.
package com.androidnetworking.common;

public enum Priority {
    /**
     * The library's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
