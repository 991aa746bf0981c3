package com.ralrizo.ppm.share;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.StandInBackend;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

/**
 * What the share and notice tests start from: users signed in on the stand-in, a project with
 * folders and files, and a wait for the answers that reach the screens.
 */
public final class ShareFixtures {

    public final BackendServer backend = StandInBackend.get();
    public final State state = backend.state;

    /** A user with a session; with signIn, the app sends that user's token. */
    public State.User user(String name, boolean signIn) {
        State.User user = new State.User();
        user.id = state.newId();
        user.name = name;
        user.account = name;
        user.phone = "170" + user.id.substring(user.id.length() - 8);
        state.users.put(user.id, user);
        State.Session session = new State.Session();
        session.id = state.newId();
        session.userId = user.id;
        session.accessToken = UUID.randomUUID().toString();
        state.sessions.put(session.accessToken, session);
        if (signIn) {
            SharedPrefUtils.putToken("bearer " + session.accessToken);
            SharedPrefUtils.putLogin(true);
        }
        return user;
    }

    public State.Project project(State.User owner) {
        State.Project project = new State.Project();
        project.id = state.newId();
        project.projectName = "Plant";
        project.createUser = owner.id;
        State.Member member = new State.Member();
        member.userId = owner.id;
        member.roleStatus = "creator";
        project.members.add(member);
        state.projects.put(project.id, project);
        return project;
    }

    /** A folder (isFile 0) or file (1) of the project, under parent (null: its root). */
    public State.Node node(State.Project project, State.Node parent, String name, int isFile) {
        State.Node node = new State.Node();
        node.id = state.newId();
        node.projectId = project.id;
        node.parentId = parent == null ? null : parent.id;
        node.name = name;
        node.isFile = isFile;
        node.size = isFile * 1024;
        node.createUser = project.createUser;
        node.createTime = "2026-12-01 10:00:00";
        state.nodes.put(node.id, node);
        return node;
    }

    /** A link of the owner to the nodes, added as the app adds it (its linkName set). */
    public State.ShareLink link(State.User owner, State.Project project, String code, State.Node... nodes) {
        State.ShareLink link = new State.ShareLink();
        link.id = state.newId();
        link.ownerId = owner.id;
        link.projectId = project.id;
        for (State.Node node : nodes) {
            link.nodeIds.add(node.id);
        }
        link.code = code;
        link.allowDownload = true;
        link.fileName = nodes[0].name;
        link.createTime = "2026-12-01 10:00:00";
        link.linkName = "#/file/" + (code == null ? "linkSharing" : "file-verification") + "?dirId=" + project.id
                + "&projectId=" + project.id + "&id=" + link.id;
        state.shares.put(link.id, link);
        return link;
    }

    /** Whether a shown TextView under the view has the text. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a toast with the text was shown (utilcode's ToastUtils shows it in a view of its own). */
    public static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.contentEquals(((TextView) toast.getView().findViewById(android.R.id.message)).getText())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (answers come in on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
