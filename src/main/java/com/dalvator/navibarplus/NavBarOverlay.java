/*
 * Singleton that manages a floating navigation overlay: a draggable switch plus home, back and
 * recent cells added straight to the WindowManager. Three observable flags drive it: setting
 * showingSwitch adds or removes the switch window, setting showingCells either schedules
 * layoutCells or removes the cells, and setting hidingAll posts a FlagHolder with its negated
 * value. showOverlay and applyConfiguration set the switch before the cells, so the cells are laid
 * out around the switch's current screen position. Cell clicks post NavigationKeyEvents on the
 * EventBus, and a ForegroundNotificationEvent toggles the whole overlay.
 */
package com.dalvator.navibarplus;

import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvator.navibarplus.util.AppAccess;
import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.DisplayKt;
import com.dalvator.navibarplus.util.ViewKt;
import com.dalvator.navibarplus.widget.FloatLayout;
import com.dalvator.navibarplus.widget.PositionCallback;
import com.dalvator.navibarplus.widget.StateCallback;
import com.dalvator.navibarplus.widget.SwitchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class NavBarOverlay {

    public static final NavBarOverlay INSTANCE;

    private static SwitchView switchView;
    private static FloatLayout backCell;
    private static FloatLayout homeCell;
    private static FloatLayout recentCell;
    /**
     * Order is home, back, recent; the drawable list and the points from calculateCellPositions
     * are indexed in this same order.
     */
    private static List<FloatLayout> cells;
    /**
     * Starts true, so the overlay counts as hidden until showOverlay succeeds.
     */
    private static final ReadWriteProperty hidingAll;
    /**
     * Index 0 is hidingAll, 1 showingCells, 2 showingSwitch and 3 windowManager; each delegate is
     * passed its entry as the property argument.
     */
    static final KProperty[] delegatedProperties;
    private static final ReadWriteProperty showingCells;
    private static final ReadWriteProperty showingSwitch;
    private static final Lazy windowManager;

    /**
     * Posted by the cell click listeners to report which navigation key was tapped.
     */
    public static final class NavigationKeyEvent {
        private final NavigationKey eventType;

        public NavigationKeyEvent(NavigationKey eventType) {
            this.eventType = eventType;
        }

        public final NavigationKey getEventType() {
            return eventType;
        }
    }

    public enum NavigationKey {
        HOME, BACK, RECENT
    }
    /**
     * A view without a window token is added with its float params; an attached view only has its
     * layout updated. Calling this again after moving a view therefore moves it instead of adding
     * it a second time.
     */
    private final void addCellView(FloatLayout cell) {
        if (cell.getWindowToken() == null) {
            if (cell.getWindowToken() != null) {
                return;
            }
            getWindowManager().addView(cell, cell.getFloatLayoutParam());
            return;
        }
        getWindowManager().updateViewLayout(cell, cell.getLayoutParams());
    }

    private final void removeCellView(FloatLayout cell) {
        getWindowManager().removeView(cell);
    }

    /**
     * Created on first use through WindowManagerProvider and then reused.
     */
    private final WindowManager getWindowManager() {
        return (WindowManager) windowManager.getValue();
    }

    /**
     * The observable delegate runs afterChange on every assignment, even if the value is the same,
     * so setting true again lays the cells out again.
     */
    private final void setShowingCells(boolean showing) {
        showingCells.setValue(this, delegatedProperties[1], showing);
    }

    private final void setSwitchShowing(boolean showing) {
        showingSwitch.setValue(this, delegatedProperties[2], showing);
    }

    /**
     * When the overlay is hidden it is shown, and the user may be sent to the permission settings;
     * otherwise it is hidden.
     */
    private final void toggleOverlay() {
        if (isHidingAll()) {
            showOverlay(true);
        } else {
            hideOverlay();
        }
    }

    // Stores the switch position for the previous orientation and restores the one saved for the new orientation.
    public final void applyConfiguration(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        // The current switch position is saved under the other orientation before the position
        // for the new orientation is loaded.
        int previousOrientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // A hidden switch has no window, so its place is the one its params keep.
        switchView.saveLocation(previousOrientation, switchView.getWindowToken() == null ? new int[]{switchView.getFloatLayoutParam().x, switchView.getFloatLayoutParam().y} : ViewKt.getLocationOnScreen(switchView));
        // Example: on a rotation to landscape the old spot is stored under portrait, then the
        // landscape entry is copied into the switch params.
        int[] loadLocation = switchView.loadLocation(configuration.orientation);
        switchView.getFloatLayoutParam().x = loadLocation[0];
        switchView.getFloatLayoutParam().y = loadLocation[1];
        // While hidden only the params change; the switch appears at the loaded spot the next time
        // showOverlay shows it.
        if (isHidingAll()) {
            return;
        }
        // Re-setting both flags moves the attached switch to the new params and lays the cells out
        // again around it.
        setSwitchShowing(true);
        setShowingCells(true);
    }


    /**
     * The switch and cells are removed first; hidingAll is set last, so its FlagHolder is posted
     * after the windows are gone.
     */
    public final void hideOverlay() {
        setSwitchShowing(false);
        setShowingCells(false);
        setHidingAll(true);
    }

    /**
     * The computed points are cell centres; subtracting half the expected size turns each into a
     * top-left window position. Example: centre (850, 791) with a 120 px wide cell gives x = 790.
     * The i-th point goes to the i-th cell, so both lists must keep the same three-item order.
     */
    final void layoutCells() {
        List<Point> calculateCellPositions = calculateCellPositions();
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            FloatLayout floatLayout = cells.get(i);
            floatLayout.getFloatLayoutParam().x = calculateCellPositions.get(i).x - floatLayout.getExpectedCellWidth() / 2;
            floatLayout.getFloatLayoutParam().y = calculateCellPositions.get(i).y - floatLayout.getExpectedCellHeight() / 2;
            addCellView(floatLayout);
        }
    }

    /**
     * Only cells that have a window token are removed, so calling this while the cells are already
     * gone does nothing.
     */
    private final void hideCells() {
        for (FloatLayout floatLayout : cells) {
            if (floatLayout.getWindowToken() != null) {
                INSTANCE.getWindowManager().removeView(floatLayout);
            }
        }
    }

    // Places the three cells on an arc around the switch, opening toward the middle of the screen.
    private final ArrayList<Point> calculateCellPositions() {
        int[] location = new int[2];
        switchView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int cellWidth = switchView.getExpectedCellWidth();
        int cellHeight = switchView.getExpectedCellHeight();
        int centerX = x + (cellWidth / 2);
        int centerY = y + (cellHeight / 2);
        float cellPositionRadius = ContextExtensionsKt.getDimensionPx(AppAccess.getApp(), R.dimen.cell_position_radius);
        boolean isIndicatorOnRightSide = centerX >= DisplayKt.getDisplaySize(ContextExtensionsKt.getDefaultDisplay(AppAccess.getApp())).x / 2;
        int halfRadius = (int) (cellPositionRadius / 2);
        int dy = (int) (Math.sqrt(2) * cellPositionRadius / 2);
        int dx = isIndicatorOnRightSide ? -halfRadius : halfRadius;
        return CollectionsKt.arrayListOf(new Point[]{new Point(centerX + dx, centerY + dy),
                isIndicatorOnRightSide ? new Point((int) (centerX - cellPositionRadius), centerY) : new Point((int) (centerX + cellPositionRadius), centerY),
                new Point(centerX + dx, centerY - dy)});
    }

    /**
     * Each assignment posts a FlagHolder holding the opposite value on the default EventBus.
     */
    public final void setHidingAll(boolean hidingAll) {
        NavBarOverlay.hidingAll.setValue(this, delegatedProperties[0], hidingAll);
    }

    public final boolean isHidingAll() {
        return (Boolean) hidingAll.getValue(this, delegatedProperties[0]);
    }

    /**
     * Without overlay permission nothing changes and hidingAll stays as it was; the permission
     * settings open only when the argument is true.
     */
    public final void showOverlay(boolean openSettingsIfNoPermission) {
        if (ContextExtensionsKt.canDrawOverlays(AppAccess.getApp())) {
            setSwitchShowing(true);
            setShowingCells(true);
            setHidingAll(false);
        } else if (openSettingsIfNoPermission) {
            OverlayPermissionKt.openOverlaySettings(AppAccess.getApp());
        }
    }

    /**
     * Received because the static initializer registers INSTANCE with the default EventBus.
     */
    @Subscribe
    public final void handleForegroundNotificationOnClick(ForegroundNotificationEvent event) {
        toggleOverlay();
    }

    private NavBarOverlay() {
    }

    static {
        // The array order must match the indices that the getters and setters pass to the
        // delegates.
        KProperty[] kPropertyArr = new KProperty[4];
        kPropertyArr[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(NavBarOverlay.class), "hidingAll", "getHidingAll()Z"));
        kPropertyArr[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(NavBarOverlay.class), "showingCells", "getShowingCells()Z"));
        kPropertyArr[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(NavBarOverlay.class), "showingSwitch", "getShowingSwitch()Z"));
        kPropertyArr[3] = Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NavBarOverlay.class), "windowManager", "getWindowManager()Landroid/view/WindowManager;"));
        delegatedProperties = kPropertyArr;
        INSTANCE = new NavBarOverlay();
        switchView = new SwitchView(AppAccess.getApp(), null, 0);
        backCell = new FloatLayout(AppAccess.getApp(), null, 0);
        homeCell = new FloatLayout(AppAccess.getApp(), null, 0);
        recentCell = new FloatLayout(AppAccess.getApp(), null, 0);
        cells = CollectionsKt.arrayListOf(homeCell, backCell, recentCell);
        hidingAll = new ObservableProperty(true) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                boolean hidingAllValue = (Boolean) newValue;
                EventBus.getDefault().post(new FlagHolder(!hidingAllValue));
            }
        };
        // Showing posts PositionUpdateRunnable with zero delay on a new RefreshHandler instead of
        // calling layoutCells directly, so the layout runs after the current call returns.
        showingCells = new ObservableProperty(false) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                boolean isShowing = (Boolean) newValue;
                if (isShowing) {
                    new RefreshHandler().postDelayed(PositionUpdateRunnable.INSTANCE, 0);
                } else {
                    INSTANCE.hideCells();
                }
            }
        };
        // Showing adds or updates the switch window; hiding removes it.
        showingSwitch = new ObservableProperty(false) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                boolean isShowing = (Boolean) newValue;
                if (isShowing) {
                    INSTANCE.addCellView(switchView);
                } else {
                    INSTANCE.removeCellView(switchView);
                }
            }
        };
        windowManager = LazyKt.lazy(WindowManagerProvider.INSTANCE);

        // From this point ForegroundNotificationEvents reach handleForegroundNotificationOnClick.
        EventBus.getDefault().register(INSTANCE);

        homeCell.setOnClickListener(HomeClickListener.INSTANCE);
        backCell.setOnClickListener(BackClickListener.INSTANCE);
        recentCell.setOnClickListener(RecentClickListener.INSTANCE);
        // The icons are home, back and menu, matched by index to the home, back and recent cells.
        List<Integer> drawableResources = CollectionsKt.arrayListOf(R.drawable.ic_home, R.drawable.ic_back, R.drawable.ic_menu);
        // Every icon uses the first cell's expected size.
        int childWidth = cells.get(0).getExpectedCellWidth();
        int childHeight = cells.get(0).getExpectedCellHeight();
        for (int i = 0; i < cells.size(); i++) {
            ImageView imageView = new ImageView(AppAccess.getApp());
            imageView.setImageDrawable(ResourcesCompat.getDrawable(AppAccess.getApp().getResources(), drawableResources.get(i), null));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childWidth, childHeight);
            layoutParams.gravity = Gravity.CENTER;
            cells.get(i).addView(imageView, layoutParams);
        }
        // When the switch moves it is re-placed with its current params, and the cells follow the
        // given flag; with true they are laid out again around the new spot.
        switchView.setSwitchViewPositionUpdatedCallback(new PositionCallback() {
            @Override
            public void onPositionUpdated(boolean showing) {
                INSTANCE.addCellView(switchView);
                INSTANCE.setShowingCells(showing);
            }
        });
        // Changing the switch state only shows or hides the cells; the switch window stays as it
        // is.
        switchView.setSwitchViewStateChangedCallback(new StateCallback() {
            @Override
            public void onStateChanged(boolean showing) {
                INSTANCE.setShowingCells(showing);
            }
        });
    }
}
