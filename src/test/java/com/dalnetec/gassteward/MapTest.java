/*
 * Checks the clustered map of sites and vehicles, and the single-site map, through AMap markers.
 * Helpers read the markers on screen: clusters lists their sizes largest first, largest picks the
 * biggest cluster, and tap sends a down and an up touch at a marker. The tests wait for a given
 * cluster layout, tap into a cluster and a marker, and switch to vehicles only. They also open a
 * site on its own map and check that destroying the screen clears its markers; an expired session
 * must lead to login.
 */
package com.dalnetec.gassteward;

import static com.dalnetec.gassteward.SiteDetailTest.detail;
import static com.dalnetec.gassteward.SiteDetailTest.tapMenu;
import static com.dalnetec.gassteward.SiteListTest.shows;
import static com.dalnetec.gassteward.SiteListTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dalnetec.gassteward.activity.DeviceListActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.MapActivity;
import com.dalnetec.gassteward.activity.SiteMapActivity;
import com.dalnetec.gassteward.map.Cluster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map of sites and vehicles with clusters, and one site on its own map. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Every test here starts logged in; expiredSessionGoesToLogin logs in again with another
        // token.
        Sessions.logIn((MyApplication) RuntimeEnvironment.getApplication(), "demo-admin-token", "1");
    }

    /** The sizes of the clusters on screen, largest first (0 for a marker that is no cluster). */
    static List<Integer> clusters(AMap map) {
        List<Integer> sizes = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            // A marker whose object is not a Cluster counts as 0, so it sorts to the end.
            sizes.add(m.getObject() instanceof Cluster ? ((Cluster) m.getObject()).getClusterCount() : 0);
        }
        // Sorting descending makes the list comparable with List.of(4, 2, 1), whatever order the
        // map returns its markers in.
        sizes.sort(Collections.reverseOrder());
        return sizes;
    }

    /** A finger tap just above the marker's position (markers stand on their position). */
    static void tap(MapView view, Marker marker) {
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        // Both events use the marker's screen x and a y 2 pixels above its position, 50 ms apart,
        // and go straight to the MapView.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
    }

    static Marker largest(AMap map) {
        Marker best = null;
        for (Marker m : map.getMapScreenMarkers()) {
            // Every marker must carry a Cluster or the cast throws; on equal counts the first
            // marker stays, and with no markers the result is null.
            if (best == null || ((Cluster) m.getObject()).getClusterCount() > ((Cluster) best.getObject()).getClusterCount()) {
                best = m;
            }
        }
        return best;
    }

    @Test
    public void mapClustersSitesAndVehiclesAndATapZoomsIntoACluster() throws Exception {
        Activity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.btn_mapActivity).performClick();
        Activity screen = Screens.follow();
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        // Four sites around Dalian in one cluster, two vehicles in town in another, one on the road.
        Screens.waitFor(() -> clusters(map).equals(List.of(4, 2, 1)));

        float zoom = map.getCameraPosition().zoom;
        tap(screen.findViewById(R.id.map), largest(map));
        // Tapping the largest cluster must raise the zoom, after which more than 3 markers are on
        // screen.
        Screens.waitFor(() -> map.getCameraPosition().zoom > zoom);
        assertTrue(clusters(map).toString(), clusters(map).size() > 3);

        Marker single = null;
        for (Marker m : map.getMapScreenMarkers()) {
            // Keeps the last marker of size 1 found.
            single = ((Cluster) m.getObject()).getClusterCount() == 1 ? m : single;
        }
        tap(screen.findViewById(R.id.map), single);
        assertTrue(single.isInfoWindowShown());
        // The single marker's title spans more than one line.
        assertTrue(single.getTitle().contains("\n"));

        screen.findViewById(R.id.tv_header_vehicle).performClick();
        // With only vehicles shown, the two in town and the one on the road give clusters of 2 and
        // 1.
        Screens.waitFor(() -> clusters(map).equals(List.of(2, 1)));
    }

    @Test
    public void vehicleListOpensTheMapOfVehicles() throws Exception {
        Activity list = Screens.launch(DeviceListActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class).putExtra("Type", 2));
        shows(list, "进入地图");
        list.findViewById(R.id.tv_GetIntoMap).performClick();
        Activity screen = Screens.follow();
        assertTrue(screen instanceof MapActivity);
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        // With Type 2, the list's map button opens MapActivity showing the clusters 2 and 1.
        Screens.waitFor(() -> clusters(map).equals(List.of(2, 1)));
    }

    @Test
    public void siteDetailShowsTheSiteOnItsOwnMap() throws Exception {
        Activity detail = detail("s1", "海港食品LNG气化站", 0);
        shows(detail, "储罐液位(kg)");
        tapMenu(detail, "查看位置");
        Activity screen = Screens.follow();
        assertTrue(screen instanceof SiteMapActivity);
        MapView view = screen.findViewById(R.id.map);
        Screens.waitFor(() -> view.getMap().getMapScreenMarkers().size() == 1);
        Marker site = view.getMap().getMapScreenMarkers().get(0);
        assertEquals(38.9145, site.getPosition().latitude, 1e-9);
        // The marker stands at the site's latitude and the camera is centred on its longitude,
        // within 1e-9 degrees.
        assertEquals(121.5921, view.getMap().getCameraPosition().target.longitude, 1e-9);
        tap(view, site);
        assertTrue(site.isInfoWindowShown());
        assertEquals("海港食品LNG气化站", site.getTitle());

        // Leaving the screen destroys its map view, which lets go of its markers.
        ActivityController<SiteMapActivity> again = Robolectric.buildActivity(SiteMapActivity.class, screen.getIntent()).setup();
        MapView map = again.get().findViewById(R.id.map);
        Screens.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1);
        // The controller from buildActivity lets the test drive pause, stop and destroy in order.
        again.pause().stop().destroy();
        assertTrue(map.getMap().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        Sessions.logIn((MyApplication) RuntimeEnvironment.getApplication(), "expired-token", "1");
        Activity screen = Screens.launch(MapActivity.class);
        // The map screen must start LoginActivity and finish itself.
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
