/*
 * Checks ExitActivity's two buttons and its back key: the no button and the yes button both finish
 * the screen, while back leaves it open.
 */
package cr.popupvideo.popupplayer.videopopup.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cr.popupvideo.popupplayer.videopopup.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void noClosesTheExitScreen() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.exit_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesClosesTheTask() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The back key is consumed here, so only the yes button closes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.exit_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
