package com.ralrizo.ppm.team;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.StandInBackend;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

/**
 * What the team screens' tests share: a user logged in on the backend stand-in, others to put in
 * teams and projects, and waiting for the answers that reach the screens on the main thread.
 */
public abstract class TeamTest {

    protected BackendServer backend;
    protected State state;
    protected State.User me;

    @Before
    public void logIn() {
        backend = StandInBackend.get();
        state = backend.state;
        me = user("me");
        StandInBackend.signIn(me);
    }

    protected State.User user(String name) {
        synchronized (state) {
            State.User user = new State.User();
            user.id = state.newId();
            user.account = name + user.id.substring(user.id.length() - 6);
            user.phone = "139" + user.id.substring(user.id.length() - 8);
            state.users.put(user.id, user);
            return user;
        }
    }

    /** The user joins the owner's team. */
    protected State.TeamMember teamMember(State.User owner, State.User user) {
        synchronized (state) {
            State.TeamMember member = new State.TeamMember();
            member.id = state.newId();
            member.ownerId = owner.id;
            member.memberId = user.id;
            member.phone = user.phone;
            member.tstatus = 1;
            member.createTime = "2026-12-0" + (state.teamMembers.size() % 9 + 1) + " 10:00:00";
            state.teamMembers.add(member);
            return member;
        }
    }

    protected State.Application application(String type, State.User applicant, String ownerId, String projectId, int applicationState) {
        synchronized (state) {
            State.Application a = new State.Application();
            a.id = state.newId();
            a.type = type;
            a.applicantId = applicant.id;
            a.ownerId = ownerId;
            a.projectId = projectId;
            a.memberName = "nick " + applicant.account;
            a.reason = "work";
            a.state = applicationState;
            a.createTime = "2026-12-01 10:00:00";
            state.applications.add(a);
            return a;
        }
    }

    /** A project that I created, with the users as plain members. */
    protected State.Project project(State.User... users) {
        CloudFixtures f = new CloudFixtures();
        synchronized (state) {
            State.Project project = new State.Project();
            project.id = state.newId();
            project.projectName = "Bridge";
            project.createUser = me.id;
            state.projects.put(project.id, project);
            f.join(project, me, "creator");
            for (String name : new String[]{"未分组", "只读", "读写"}) {
                State.Group group = new State.Group();
                group.id = state.newId();
                group.projectId = project.id;
                group.groupName = name;
                state.groups.add(group);
            }
            for (State.User user : users) {
                f.join(project, user, "user");
            }
            return project;
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    protected void await(BooleanSupplier condition) {
        StandInBackend.await(condition);
    }

    /** The rows of the list's adapter (its empty view and load-more footer aside). */
    protected static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The view of the dialog that the screen shows under the tag. */
    protected View dialog(FragmentActivity activity, String tag) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Confirms the ConfirmDialog that is showing. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_dialog_confirm_tv).performClick();
    }
}
