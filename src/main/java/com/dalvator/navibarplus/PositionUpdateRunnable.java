/*
 * Runnable that lays out the overlay cells; the showingCells delegate posts it with zero delay
 * each time the cells are set to showing.
 */
package com.dalvator.navibarplus;

final class PositionUpdateRunnable implements Runnable {
    public static final PositionUpdateRunnable INSTANCE = new PositionUpdateRunnable();

    private PositionUpdateRunnable() {
    }

    @Override
    public final void run() {
        NavBarOverlay.INSTANCE.layoutCells();
    }
}
