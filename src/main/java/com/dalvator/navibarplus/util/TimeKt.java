/*
 * Converts whole minutes or days into milliseconds as a long.
 */
package com.dalvator.navibarplus.util;

public final class TimeKt {
    public TimeKt() {
    }

    public static final long minutesToMillis(int minutes) {
        // Widening to long before multiplying avoids int overflow. For example, 40000 minutes
        // gives 2,400,000,000 ms, which is above the int maximum.
        return (long)minutes * 60000L;
    }

    public static final long daysToMillis(int days) {
        // 30 days gives 2,592,000,000 ms, which fits only because the multiplication is done in
        // long arithmetic.
        return (long)days * 86400000L;
    }
}
