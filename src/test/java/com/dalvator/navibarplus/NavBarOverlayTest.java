/*
 * Drives the overlay through simulated touches and configuration changes and checks where its
 * windows end up. Touches go to the SwitchView as the system would send them: screen coordinates
 * as raw and window coordinates as location. Positions are read from each window's layout
 * parameters. The three cells are expected on an arc around the switch's centre. Each test leaves
 * the overlay to AppHost.close(), which hides it for the next.
 */
package com.dalvator.navibarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertArrayEquals;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvator.navibarplus.widget.ArrowView;
import com.dalvator.navibarplus.widget.FloatLayout;
import com.dalvator.navibarplus.widget.SwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavBarOverlayTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();
    /**
     * Every window, switch and cells alike, is expected to be this square size.
     */
    private final int cellSize = (int) resources.getDimension(R.dimen.default_cell_width);
    private final float radius = resources.getDimension(R.dimen.cell_position_radius);

    @After
    public void tearDown() {
        AppHost.close();
    }

    /**
     * The permission is granted before the start so the overlay appears; the switch is window 0
     * because it is added first.
     */
    private static SwitchView showOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.startSettings();
        return (SwitchView) AppHost.overlayWindows().get(0);
    }

    /** A touch on the switch window at a place on screen, as the system delivers it. */
    private static void touch(SwitchView switchView, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // obtain() puts the same point in raw and local coordinates, and setLocation then makes
        // the local one relative to the window. For example, raw x 950 with params.x 900 becomes
        // 50, while raw stays 950.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        WindowManager.LayoutParams params = switchView.getFloatLayoutParam();
        event.setLocation(rawX - params.x, rawY - params.y);
        switchView.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int[] centre(FloatLayout window) {
        WindowManager.LayoutParams params = window.getFloatLayoutParam();
        // The window's top-left plus half its expected size; for example, x 900 with width 120
        // gives 960.
        return new int[]{params.x + window.getExpectedCellWidth() / 2, params.y + window.getExpectedCellHeight() / 2};
    }

    private static void tap(SwitchView switchView) {
        int[] centre = centre(switchView);
        touch(switchView, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(switchView, MotionEvent.ACTION_UP, centre[0], centre[1]);
        AppHost.idle();
    }

    /** Drags the switch's centre to (x, y); asserts that the cells are gone while it moves. */
    private static void drag(SwitchView switchView, int x, int y) {
        int[] centre = centre(switchView);
        touch(switchView, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        // One move halfway, then one at the target, so the gesture travels rather than jumping.
        touch(switchView, MotionEvent.ACTION_MOVE, (centre[0] + x) / 2f, (centre[1] + y) / 2f);
        touch(switchView, MotionEvent.ACTION_MOVE, x, y);
        // Only the switch stays while the finger is down.
        assertEquals(1, AppHost.overlayWindows().size());
        touch(switchView, MotionEvent.ACTION_UP, x, y);
        AppHost.idle();
    }

    /** Home below, back beside and recent above the switch, the arc opening toward side. */
    private void assertCellsAround(int[] switchCentre, int side) {
        List<FloatLayout> windows = AppHost.overlayWindows();
        assertEquals(4, windows.size());
        double diagonal = radius * Math.sqrt(2) / 2;
        // Offsets from the switch centre for home, back and recent. With radius 200 the diagonal
        // is 141.4, giving (100 * side, 141), (200 * side, 0) and (100 * side, -141). side is 1
        // when the arc opens right and -1 when it opens left; y grows downward, so home is below.
        int[][] expected = {{(int) (radius / 2) * side, (int) diagonal}, {(int) radius * side, 0}, {(int) (radius / 2) * side, -(int) diagonal}};
        for (int i = 0; i < 3; i++) {
            int[] cell = centre(windows.get(i + 1));
            // A one-pixel tolerance absorbs the int truncation on both sides.
            assertEquals(switchCentre[0] + expected[i][0], cell[0], 1);
            assertEquals(switchCentre[1] + expected[i][1], cell[1], 1);
        }
    }

    private static void rotate(String orientation) {
        // Changing qualifiers updates the resources, and the application is handed the new
        // configuration explicitly; idle() then runs what that posted.
        RuntimeEnvironment.setQualifiers(orientation);
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        AppHost.idle();
    }

    @Test
    public void overlayShowsSwitchAndCellsOnArcOnlyWithPermission() {
        AppHost.startSettings();
        // Without the overlay permission no window is added.
        assertEquals(0, AppHost.overlayWindows().size());
        AppHost.close();

        SwitchView switchView = showOverlay();
        for (FloatLayout window : AppHost.overlayWindows()) {
            assertEquals(cellSize, window.getFloatLayoutParam().width);
            assertEquals(cellSize, window.getFloatLayoutParam().height);
            if (window != switchView) {
                assertNotNull(((ImageView) window.getChildAt(0)).getDrawable());
            }
        }
        int[] location = new int[2];
        // Screen position taken from the view itself, to cross-check the layout parameters.
        switchView.getLocationOnScreen(location);
        int[] switchCentre = {location[0] + cellSize / 2, location[1] + cellSize / 2};
        int screenMiddle = resources.getDisplayMetrics().widthPixels / 2;
        // A switch in the right half gets cells opening left, otherwise right.
        assertCellsAround(switchCentre, switchCentre[0] >= screenMiddle ? -1 : 1);
    }

    @Test
    public void tapFlipsArrowsAndTogglesCellsButLongPressDoesNothing() throws InterruptedException {
        SwitchView switchView = showOverlay();
        ArrowView arrows = (ArrowView) switchView.getChildAt(0);
        boolean incoming = arrows.getArrowIncoming();

        tap(switchView);
        assertEquals(!incoming, arrows.getArrowIncoming());
        // Hidden cells leave only the switch window.
        assertEquals(1, AppHost.overlayWindows().size());
        tap(switchView);
        assertEquals(incoming, arrows.getArrowIncoming());
        assertEquals(4, AppHost.overlayWindows().size());

        int[] centre = centre(switchView);
        touch(switchView, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        // A press held for a second before release must change neither the arrows nor the windows.
        Thread.sleep(1000);
        touch(switchView, MotionEvent.ACTION_UP, centre[0], centre[1]);
        AppHost.idle();
        assertEquals(incoming, arrows.getArrowIncoming());
        assertEquals(4, AppHost.overlayWindows().size());
    }

    @Test
    public void dragMovesSwitchAndCellsFollowOnRelease() {
        SwitchView switchView = showOverlay();
        int x = resources.getDisplayMetrics().widthPixels / 4;
        int y = resources.getDisplayMetrics().heightPixels / 3;
        drag(switchView, x, y);
        // The switch is placed so its centre lands on the release point.
        assertEquals(x - cellSize / 2, switchView.getFloatLayoutParam().x);
        assertEquals(y - cellSize / 2, switchView.getFloatLayoutParam().y);
        // x is a quarter of the width, in the left half, so the arc opens right.
        assertCellsAround(new int[]{x, y}, 1);
    }

    @Test
    public void rotationRestoresPlaceSavedForEachOrientation() {
        SwitchView switchView = showOverlay();
        int[] portrait = centre(switchView);
        rotate("+land");
        // Saved as the landscape place, separate from the portrait place taken above.
        drag(switchView, 100, 100);
        rotate("+port");
        assertArrayEquals(portrait, centre(switchView));
        assertCellsAround(portrait, portrait[0] >= resources.getDisplayMetrics().widthPixels / 2 ? -1 : 1);
        rotate("+land");
        assertEquals(100 - cellSize / 2, switchView.getFloatLayoutParam().x);
        assertEquals(100 - cellSize / 2, switchView.getFloatLayoutParam().y);

        // Turned while hidden: nothing shows, and the hidden switch's place is kept.
        NavBarOverlay.INSTANCE.hideOverlay();
        rotate("+port");
        assertEquals(0, AppHost.overlayWindows().size());
        NavBarOverlay.INSTANCE.showOverlay(false);
        AppHost.idle();
        assertArrayEquals(portrait, centre(switchView));
        rotate("+land");
        assertEquals(100 - cellSize / 2, switchView.getFloatLayoutParam().x);
        assertEquals(100 - cellSize / 2, switchView.getFloatLayoutParam().y);
    }
}
