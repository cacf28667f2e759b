/*
 * Reaches CylinderSearchActivity by clicking flat position 0 of the site list, its search header.
 * Searches run through searchFor, which types the keyword and fires the keyboard's search action.
 * Results come from StandInServer, and tapping a result starts CylinderDetailActivity with the
 * cylinder's code and id as extras.
 */
package com.dalnetec.gassteward.activity.cylinder;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.Screens;
import com.dalnetec.gassteward.Sessions;
import com.dalnetec.gassteward.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cylinder search, opened from the cylinder sites' search header. */
@RunWith(RobolectricTestRunner.class)
public class CylinderSearchTest {

    private CylinderSearchActivity search;
    private EditText box;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Sessions.logIn((MyApplication) RuntimeEnvironment.getApplication(), "demo-admin-token", "1");
        ((ExpandableListView) Screens.launch(ListSitesActivity.class).findViewById(R.id.elv_sitegroup)).performItemClick(null, 0, 0);
        // Position 0 is the search header, not a site, so the activity it starts is the search
        // screen.
        search = (CylinderSearchActivity) Screens.follow();
        box = search.findViewById(R.id.tv_search);
        list = search.findViewById(R.id.lv_list);
    }

    private void searchFor(String keyword) {
        box.setText(keyword);
        // Sends the action the keyboard's search key sends, so the screen's editor action handling
        // runs the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aCodeFindsTheMatchingCylindersAndATapOpensOne() {
        // 01 occurs in three codes, DLYP-0001, DLYP-0101 and DLYP-0102; row 1 is the second of
        // these, DLYP-0101, whose id is cy5.
        searchFor("01");
        Screens.waitFor(() -> list.getCount() == 3);
        assertTrue(Screens.texts(search).containsAll(asList("DLYP-0001", "77.00%", "DLYP-0101", "60.40%", "DLYP-0102", "25.40%")));
        list.performItemClick(null, 1, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(CylinderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DLYP-0101", detail.getStringExtra("cylindercode"));
        assertEquals("cy5", detail.getStringExtra("cylinderId"));
    }

    @Test
    public void anEmptyKeywordAsksForOneAndNoMatchShowsAnEmptyList() {
        // A keyword of spaces only is refused with 请输入关键字 (enter a keyword), and the empty view
        // stays hidden.
        searchFor("  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.rl_emptyView).getVisibility());

        // A search with one hit comes first, so the later wait for zero rows proves that the XYZ
        // search replaced the list before the no-results text is checked.
        searchFor("0001");
        Screens.waitFor(() -> list.getCount() == 1);
        searchFor("XYZ");
        Screens.waitFor(() -> list.getCount() == 0);
        assertTrue(Screens.texts(search).contains("没有搜到结果！"));
    }
}
