/*
 * An empty marker object: receivers learn only that a refresh was requested, with no data
 * attached.
 */
package com.dalvator.navibarplus;

public final class RefreshEvent {
    public RefreshEvent() {
    }
}
