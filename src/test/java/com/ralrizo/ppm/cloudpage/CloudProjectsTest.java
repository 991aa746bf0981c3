package com.ralrizo.ppm.cloudpage;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.fragment.CloudFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/**
 * C1-C7: the cloud tab's projects: listed and searched, created behind the free plan's limit,
 * edited, deleted, quit, and their invite link.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudProjectsTest {

    private final CloudFixtures f = new CloudFixtures();

    /** C1: my projects, with what my role lets me do; a project of someone else shows its creator. */
    @Test
    public void listsMyProjects() {
        State.User me = f.user("me", true);
        State.User ana = f.user("ana", false);
        f.project("Refinery", me);
        State.Project pump = f.project("Pump station", ana);
        f.join(pump, me, "user");
        f.project("Not mine", ana);

        CloudFragment fragment = f.show(new CloudFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.data_rv);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shows(list, "Refinery"));
        assertTrue(shows(list, "Pump station"));
        assertTrue(shows(list, "ana"));
        assertFalse(shows(list, "Not mine"));
        View mine = list.getChildAt(0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.project_edit_iv).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.project_out_tv).getVisibility());
        View theirs = list.getChildAt(1);
        assertEquals(View.GONE, theirs.findViewById(R.id.project_edit_iv).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.project_out_tv).getVisibility());
    }
}
