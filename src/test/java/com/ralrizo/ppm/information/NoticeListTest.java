/*
 * Drives the notice tab hosted in `Host`. The first test posts two share notices pointing at one
 * link and an announcement, then checks the unread marker, reading on open, the cancelled-share
 * toast on "view now", and "read all". The second creates two join requests through the link
 * screen, one for a team and one for a project, and checks which approvals screen each request's
 * "view now" opens. `host()` adds the tab fragment and waits until both pager pages exist, and
 * `apply()` fills in and submits the join form.
 */
package com.ralrizo.ppm.information;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.cloudpage.CloudFixtures.Host;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamActivity;
import com.ralrizo.ppm.information.ui.fragment.NoticeTypeFragment;
import com.ralrizo.ppm.share.ShareFixtures;
import com.ralrizo.ppm.team.ui.activity.TeamActivity;
import com.ralrizo.ppm.team.ui.activity.TeamScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/**
 * On the notice tab: the messages and the announcements, each unread one marked;
 * opening one or acting on it marks it read; "read all" marks the rest; a share notice whose
 * share was cancelled says so.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    @Test
    public void listsOpenActAndReadAll() {
        CloudFixtures f = new CloudFixtures();
        State.User bo = f.user("Bo", false);
        State.Project project = f.project("Plant", bo);
        State.ShareLink link = ShareFixtures.link(f, bo, project, null, f.node(project, null, "valve.dwg", 1));
        State.User ana = f.user("Ana", true);
        link.receivers.add(ana.id);
        // Both share notices carry the same escaped link name, so cancelling the link affects each
        // of them.
        String relContent = link.linkName.replace("&", "&amp;");
        State.Notice cancelled = f.state.notify(ana.id, bo.id, 5, "Bo shared files", "tank.dwg", relContent);
        State.Notice share = f.state.notify(ana.id, bo.id, 5, "Bo shared files", "valve.dwg", relContent);
        // Type 19 with no sender is an announcement; it goes on page 1, where the tags are
        // stripped so it reads "Sunday 02:00".
        State.Notice news = f.state.notify(ana.id, null, 19, "Maintenance", "<b>Sunday</b> 02:00", "");

        Host host = host();
        ViewPager pages = host.findViewById(R.id.notice_list_vp);
        RecyclerView messages = pages.getChildAt(0).findViewById(R.id.data_rv);
        await(() -> shows(messages, "valve.dwg") && shows(messages, "tank.dwg"));
        // Row 0 is the share notice, whose status is awaited after the click, and row 1 is the one
        // called cancelled.
        View first = messages.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_view).getVisibility());

        first.performClick();
        await(() -> share.status == 1);
        assertEquals(View.INVISIBLE, messages.getChildAt(0).findViewById(R.id.unread_view).getVisibility());

        // The link is cancelled only after row 0 was read, so just row 1's "view now" meets a
        // missing share.
        link.cancelled = true;
        messages.getChildAt(1).findViewById(R.id.view_immediately_tv).performClick();
        // the link's lookup and the notice's marking are sent together
        await(() -> CloudFixtures.toasted(host.getString(R.string.share_link_has_del)) && cancelled.status == 1);

        // The announcement was never opened, so its status changing to 1 and its row showing as
        // read come only from "read all".
        host.findViewById(R.id.read_all_iv).performClick();
        await(() -> news.status == 1);
        pages.setCurrentItem(1);
        RecyclerView announcements = pages.getChildAt(1).findViewById(R.id.data_rv);
        await(() -> shows(announcements, "Sunday 02:00"));
        assertEquals(View.INVISIBLE, announcements.getChildAt(0).findViewById(R.id.unread_view).getVisibility());
    }

    /** A request from a team's or a project's link tells the owner; "view now" opens its approvals. */
    @Test
    public void applicationNoticesOpenTheApprovals() {
        CloudFixtures f = new CloudFixtures();
        State.User bo = f.user("Bo", true);
        // The token is saved before the joins and put back afterwards, so the tab below loads with
        // the same token as before.
        String token = SharedPrefUtils.getToken();
        State.Project project = f.project("Plant", bo);
        State.InviteLink teamLink = new State.InviteLink();
        teamLink.id = f.state.newId();
        teamLink.userId = bo.id;
        f.state.inviteLinks.add(teamLink);
        State.ProjectLink projectLink = new State.ProjectLink();
        projectLink.id = f.state.newId();
        f.state.projectLinks.put(project.id, projectLink);
        f.user("Dan", true);
        // A team request carries the owner and link ids; a project request also adds the project
        // id.
        apply(new Intent().putExtra("extra_fkOwnerId", bo.id).putExtra("extra_linkId", teamLink.id));
        apply(new Intent().putExtra("extra_fkOwnerId", bo.id).putExtra("extra_linkId", projectLink.id)
                .putExtra("extra_project_id", project.id));
        SharedPrefUtils.putToken(token);

        RecyclerView messages = ((ViewPager) host().findViewById(R.id.notice_list_vp)).getChildAt(0).findViewById(R.id.data_rv);
        await(() -> shows(messages, "Dan 申请加入项目 Plant") && shows(messages, "Dan 申请加入你的团队"));
        // Row 1 is the team request, opening the team screen on index 2; the project request in
        // row 0 is awaited because its screen may start only after a response.
        messages.getChildAt(1).findViewById(R.id.view_immediately_tv).performClick();
        Intent team = CloudFixtures.started();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(2, team.getIntExtra("extra_index", 0));
        messages.getChildAt(0).findViewById(R.id.view_immediately_tv).performClick();
        Intent[] approvals = new Intent[1];
        await(() -> (approvals[0] = CloudFixtures.started()) != null);
        assertEquals(ProjectTeamActivity.class.getName(), approvals[0].getComponent().getClassName());
        assertEquals(project.id, approvals[0].getStringExtra("extra_project_ID"));
        assertEquals(1, approvals[0].getIntExtra("extra_index", 0));
    }

    /** The applicant joins from the link's screen, as MainActivity's openLink starts it. */
    private static void apply(Intent link) {
        TeamScanActivity scan = Robolectric.buildActivity(TeamScanActivity.class, link).setup().get();
        View join = scan.findViewById(R.id.join_btn);
        // The account text and the join button appear only once the link's details have loaded, so
        // the form is filled after that.
        await(() -> ((TextView) scan.findViewById(R.id.account_tv)).length() > 0 && join.getVisibility() == View.VISIBLE);
        ((EditText) scan.findViewById(R.id.nickname_et)).setText("Dan");
        join.performClick();
        // The status panel appearing shows that the join was submitted.
        await(() -> scan.findViewById(R.id.status_ll).getVisibility() == View.VISIBLE);
    }

    /** The notice tab, as MainActivity hosts it; here a screen of the same base class does. */
    private static Host host() {
        // Marking the fragment visible and waiting for two pager children ensures that both the
        // message page and the announcement page are built before rows are read.
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        NoticeTypeFragment tab = new NoticeTypeFragment();
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager pages = host.findViewById(R.id.notice_list_vp);
        await(() -> pages.getChildCount() == 2);
        return host;
    }
}
