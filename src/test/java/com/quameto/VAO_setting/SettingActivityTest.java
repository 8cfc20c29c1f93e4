/*
 * Robolectric tests of SettingActivity that check its list of three checkbox rows against the
 * saved settings, click each row and read the stored preference back, then check that the button
 * and the back key both close the screen. The static VideoSettings and textVideoSubtitileActivity
 * instances are cleared before each test, so no test sees preferences or objects left behind by an
 * earlier one.
 */
package com.quameto.VAO_setting;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.VideoSettings;

import cr.popupvideo.popupplayer.videopopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Both singletons are set to null so each test rebuilds them rather than reusing objects from
     * an earlier test.
     */
    @Before
    public void reset() {
        VideoSettings.instance = null;
        textVideoSubtitileActivity.instance = null;
    }

    /**
     * Runs pending main-looper work first so the list has redrawn after a click or data change,
     * then reads the checkbox in that row; rows are found by child position, so every row must be
     * laid out on screen.
     */
    static boolean checked(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBox1)).isChecked();
    }

    @Test
    public void rowsShowAndFlipTheirSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildCount());
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(3, list.getChildCount());
        assertEquals("(For Full Screen Mode only)", ((TextView) list.getChildAt(1).findViewById(R.id.mode)).getText());
        String[] keys = {"multipleview", "backgroundplaying", "backgroundplayingPopop"};
        // Every row starts checked, and clicking row r turns only its own key off: after clicking
        // row 1, rows 0 and 1 are unchecked and row 2 is still checked, which the inner loop
        // checks as other > row.
        for (int row = 0; row < 3; row++) {
            assertTrue(checked(list, row));
            list.performItemClick(list.getChildAt(row), row, row);
            // The default of true means a false result can only come from a value the click wrote.
            assertFalse(activity.settings.prefs.getBoolean(keys[row], true));
            for (int other = 0; other < 3; other++) {
                assertEquals(other > row, checked(list, other));
            }
        }
        // A second click on row 0 turns its setting back on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(checked(list, 0));
        // a redraw hands each row back to getView: each shows its own setting
        activity.settings.editor.putBoolean("multipleview", false).commit();
        activity.adapter.notifyDataSetChanged();
        assertFalse(checked(list, 0));
        // The button finishes the screen, the same as the back key in the next test.
        activity.findViewById(R.id.btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
