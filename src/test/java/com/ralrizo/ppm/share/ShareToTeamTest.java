/*
 * Gives Ana two team members and opens the team-share screen for one file. It first confirms with
 * nobody chosen, which only shows a toast asking to choose. It then picks the first member row,
 * reviews the choice in the select_member dialog and confirms there, after which the screen
 * finishes. The stored link is checked for its single receiver, its node, a term of 30 and no
 * download, and the notices for one sent to Lin alone.
 */
package com.ralrizo.ppm.share;

import com.blankj.utilcode.util.SPUtils;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectShareTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.State;

/**
 * Files sent to chosen members of my team: they alone may open the link, and each gets a
 * notice. Confirming with nobody chosen only asks to choose.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToTeamTest {

    @Test
    public void sendToAChosenMember() {
        CloudFixtures f = new CloudFixtures();
        State.User lin = f.user("Lin", false);
        State.User bo = f.user("Bo", false);
        State.User ana = f.user("Ana", true);
        member(f, ana, lin);
        member(f, ana, bo);
        State.Project project = f.project("Plant", ana);
        State.Node pump = f.node(project, null, "pump.rvm", 1);

        SPUtils.getInstance().clear(); // utilcode keeps its preferences in a static, from test to test
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectShareTeamActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_file_ID", pump.id)
                .putExtra("extra_dir_ID", "").putExtra("extra_file_name", "pump.rvm");
        ProjectShareTeamActivity screen = Robolectric.buildActivity(ProjectShareTeamActivity.class, intent)
                .setup().visible().get();
        RecyclerView members = screen.findViewById(R.id.data_rv);
        // Both members must be listed before any click, since the rows come from an answer that
        // arrives on the main thread.
        await(() -> shows(members, "Lin") && shows(members, "Bo"));
        screen.findViewById(R.id.confirm_tv).performClick();
        await(() -> CloudFixtures.toasted(screen.getString(R.string.select_team_member)));

        // Row 0 is Lin, as the receiver check below relies on. This click only selects; the send
        // happens from the dialog.
        members.getChildAt(0).performClick();
        screen.findViewById(R.id.watch_selected_tv).performClick();
        // The dialog of chosen members is a fragment that appears later, so the test waits for its
        // tag before using it.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("select_member") != null);
        DialogFragment chosen = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("select_member");
        chosen.getDialog().findViewById(R.id.confirm_btn).performClick();
        await(screen::isFinishing);

        // Ana's first link is the one the send created, since no other link exists in this test.
        State.ShareLink link = f.state.shares.values().stream().filter(l -> ana.id.equals(l.ownerId)).findFirst().get();
        assertEquals(Collections.singletonList(lin.id), link.receivers);
        assertEquals(Collections.singletonList(pump.id), link.nodeIds);
        assertEquals(30, link.term);
        assertFalse(link.allowDownload);
        assertTrue(f.state.notices.stream().anyMatch(n -> n.userId.equals(lin.id) && n.category == 5));
        // Bo was listed but not chosen, so he gets no notice.
        assertTrue(f.state.notices.stream().noneMatch(n -> n.userId.equals(bo.id)));
    }

    private static void member(CloudFixtures f, State.User owner, State.User user) {
        // Adds the user to the owner's team directly in State, linked by id and carrying the
        // user's phone.
        State.TeamMember member = new State.TeamMember();
        member.id = f.state.newId();
        member.ownerId = owner.id;
        member.memberId = user.id;
        member.phone = user.phone;
        member.tstatus = 1;
        f.state.teamMembers.add(member);
    }
}
