package com.ralrizo.ppm.cloudpage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrizo.StandInBackend;
import com.ralrizo.base.baseproject.ui.activity.BaseActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

/**
 * What the cloud tests start from: a user signed in on the stand-in, projects with folders and
 * files, and a wait for the answers that reach the screens.
 */
public final class CloudFixtures {

    public final BackendServer backend = StandInBackend.get();
    public final State state = backend.state;

    public CloudFixtures() {
        // Routes start screens on this test's application.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** A screen of the program's base class that holds a fragment, as the home screen does. */
    public static class Host extends BaseActivity {
        @Override
        public int getLayoutResID() {
            return 0;
        }

        @Override
        public void initVariables(Bundle bundle) {
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public void initData() {
        }
    }

    /**
     * A project's files screen, started with what its route passes, once its start-up answers have
     * come, as a user sees them before tapping: the folder's permissions (which the add menu's rows
     * follow) and the download benefits (which the parsed formats' downloads follow).
     */
    public static com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity filesScreen(State.Project project) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_project_name", project.projectName)
                .putExtra("extra_is_default", project.isDefault);
        com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity screen = Robolectric
                .buildActivity(com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity.class, intent).setup().visible().get();
        Object presenter = ReflectionHelpers.getField(screen, "mPresenter");
        await(() -> ReflectionHelpers.getField(screen, "mFilePermissions") != null
                && (int) ReflectionHelpers.getField(presenter, "mDownSpeed") != 0);
        return screen;
    }

    /** Shared storage: an empty folder in this build's own target folder (a build beside it has its own). */
    public static final java.io.File SDCARD = new java.io.File("target", "cloud-test-sdcard").getAbsoluteFile();

    /** Shared storage mounted on an empty folder of the build, with all-files access granted. */
    public static java.io.File storage() {
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(SDCARD);
        SDCARD.mkdirs(); // the app's folders on it are made inside it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return SDCARD;
    }

    /**
     * A 400x200 picture picked in the picker that the view opens on the screen, then cropped on
     * the crop screen, whose result the screen gets.
     */
    public static void pickAndCrop(android.app.Activity screen, int view) throws java.io.IOException {
        storage();
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picker ignores a tap within 0.6 s of its last one (whose time an earlier test's clock set)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", -600L);
        screen.findViewById(view).performClick();
        shadowOf(screen).getNextStartedActivity(); // the picker's screen
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(photo.getAbsolutePath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new java.util.ArrayList<>(java.util.Collections.singletonList(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropScreen.findViewById(android.R.id.button1).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** The size ("width x height") of the picture that the stand-in keeps at the URL. */
    public static String pictureSize(State state, String url) {
        synchronized (state) {
            byte[] bytes = state.blobs.get(url.substring(url.lastIndexOf('/') + 1)).bytes;
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return picture.getWidth() + "x" + picture.getHeight();
        }
    }

    /** A user with a session; with signIn, the app is logged in as that user. */
    public State.User user(String name, boolean signIn) {
        State.User user = new State.User();
        user.id = state.newId();
        user.account = name;
        user.phone = "139" + user.id.substring(user.id.length() - 8);
        state.users.put(user.id, user);
        if (signIn) {
            StandInBackend.signIn(user);
        } else {
            StandInBackend.session(user);
        }
        return user;
    }

    /** A project of the owner, with its root folder; others join it with a role. */
    public State.Project project(String name, State.User owner) {
        State.Project project = new State.Project();
        project.id = state.newId();
        project.projectName = name;
        project.createUser = owner.id;
        project.serialNumber = project.id.substring(project.id.length() - 6);
        project.createTime = "2026-12-01 09:00:00";
        state.projects.put(project.id, project);
        join(project, owner, "creator");
        project.rootDirId = node(project, null, name, 0).id;
        return project;
    }

    public State.Member join(State.Project project, State.User user, String role) {
        State.Member member = new State.Member();
        member.id = state.newId();
        member.userId = user.id;
        member.roleStatus = role;
        project.members.add(member);
        return member;
    }

    /** A folder (isFile 0) or file (1) of the project, under parent (null: its root). */
    public State.Node node(State.Project project, State.Node parent, String name, int isFile) {
        State.Node node = new State.Node();
        node.id = state.newId();
        node.projectId = project.id;
        node.parentId = parent != null ? parent.id : project.rootDirId;
        node.name = name;
        node.isFile = isFile;
        node.size = isFile * 1024L * name.length();
        node.createUser = project.createUser;
        node.createTime = "2026-12-01 10:" + (10 + state.nodes.size() % 50) + ":00";
        state.nodes.put(node.id, node);
        return node;
    }

    public <F extends Fragment> F show(F fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The row of the list's file or folder with the name, once it is listed (scrolled to). */
    public static View row(androidx.recyclerview.widget.RecyclerView list, String name) {
        int[] at = {-1};
        await(() -> {
            java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (name.equals(((com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel) data.get(i)).getFileName())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.scrollToPosition(at[0]);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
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

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The view with the id in the newest dialog that is showing and holds it, once there is one (a
     * loading dialog may come and go after it).
     */
    public static View dialogView(int id) {
        View[] found = new View[1];
        await(() -> {
            java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
                if (view != null) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether a dialog of the class is showing. */
    public static boolean showing(Class<? extends android.app.Dialog> type) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** A view of the screen's shown dialog fragment (e.g. FileLocationDialog). */
    public static View dialogView(androidx.fragment.app.FragmentActivity screen, int id) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null) {
                View view = ((androidx.fragment.app.DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Whether a toast with the text was shown. */
    public static boolean toasted(String text) {
        return ShadowToast.showedCustomToast(text, android.R.id.message);
    }

    /** The page that the stand-in serves a web screen at the url (with no login, as a WebView asks). */
    public static String page(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come in on other threads). */
    public static void await(BooleanSupplier condition) {
        StandInBackend.await(condition);
    }
}
