/*
 * Drives the notice settings screen under Robolectric: a click on the first row of the file list
 * mutes that kind of message in the user's State and unchecks its box, and a second click undoes
 * both. The user is made through CloudFixtures before the screen is built. Each step waits through
 * await, because the list and the mute list change only after the screen's requests return.
 */
package com.ralrizo.ppm.information;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.information.ui.activity.NoticeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.State;

/** A kind of notice turned off in the settings stays off, and can be turned on again. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingActivityTest {

    @Test
    public void tappingAKindTurnsItOffThenOn() {
        CloudFixtures f = new CloudFixtures();
        State.User user = f.user("Ana", true);
        Activity screen = Robolectric.buildActivity(NoticeSettingActivity.class).setup().visible().get();
        RecyclerView files = screen.findViewById(R.id.file_rv);
        // Rows are bound only once the settings arrive, so clicking earlier would find no child at
        // index 0.
        await(() -> shows(files, "文件分享"));

        files.getChildAt(0).performClick();
        await(() -> !user.mutedMessages.isEmpty() && !checkBox(screen).isChecked());
        // After the first click the mute list holds exactly one entry, the id "5" of the first
        // row's kind.
        assertEquals(Collections.singletonList("5"), user.mutedMessages);

        ((RecyclerView) screen.findViewById(R.id.file_rv)).getChildAt(0).performClick();
        // The second click must empty the list again and re-check the box; the team list is then
        // checked to still show its own label.
        await(() -> user.mutedMessages.isEmpty() && checkBox(screen).isChecked());
        assertTrue(shows(screen.findViewById(R.id.team_rv), "团队申请"));
    }

    /**
     * The row is looked up again on each call, so the check sees the view bound after the list
     * redraws.
     */
    private static CheckBox checkBox(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.file_rv)).getChildAt(0).findViewById(R.id.checkbox_notice_setting);
    }
}
