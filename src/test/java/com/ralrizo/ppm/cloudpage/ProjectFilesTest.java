package com.ralrizo.ppm.cloudpage;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.idle;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.string;
import static com.ralrizo.ppm.cloudpage.CloudProjectsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectMoveFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.SearchProjectFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * F1-F7: a project's folders and files: browsed, searched, a new folder, renamed, deleted
 * (warning for shared ones) and moved.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesTest {

    private final CloudFixtures f = new CloudFixtures();
    private final State.User me = f.user("me", true);
    private final State.Project project = f.project("Plant", me);
    private ProjectFileActivity screen;
    private RecyclerView list;

    /** The project's files screen, started with what its route passes. */
    private ProjectFileActivity open(State.Project project) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectFileActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_project_name", project.projectName)
                .putExtra("extra_is_default", project.isDefault);
        screen = Robolectric.buildActivity(ProjectFileActivity.class, intent).setup().visible().get();
        list = screen.findViewById(R.id.data_rv);
        return screen;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((ProjectFileOrDirModel) item).getFileName());
        }
        return names;
    }

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The action of a file's menu (ProjectFileEditDialog). */
    private void fileAction(String name, int action) {
        row(name).findViewById(R.id.file_edit_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_dialog_content_et)).setText(text);
        dialog.findViewById(R.id.input_dialog_confirm_tv).performClick();
    }

    /** F1: folders first, a folder opened and left by its breadcrumb, sorted by size from the menu. */
    @Test
    public void browsesFolders() {
        State.Node drawings = f.node(project, null, "Drawings", 0);
        f.node(project, drawings, "pump.pdf", 1);
        f.node(project, null, "a.txt", 1);
        f.node(project, null, "longer-name.txt", 1);
        open(project);
        await(() -> count(list) == 3);
        assertEquals("Drawings", names().get(0));

        row("Drawings").performClick();
        await(() -> names().equals(List.of("pump.pdf")));
        RecyclerView path = screen.findViewById(R.id.dir_path_rv);
        assertEquals(2, path.getAdapter().getItemCount());
        path.getChildAt(0).performClick();
        await(() -> count(list) == 3);

        screen.findViewById(R.id.sort_iv).performClick();
        idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View bySize = menu.findViewById(R.id.file_size_layout);
        bySize.performClick();
        await(() -> names().equals(List.of("Drawings", "longer-name.txt", "a.txt")));
    }

    /** F2: a search finds files in every folder of the project. */
    @Test
    public void searchesFiles() {
        State.Node drawings = f.node(project, null, "Drawings", 0);
        f.node(project, drawings, "pump-a.pdf", 1);
        f.node(project, null, "pump-b.txt", 1);
        f.node(project, null, "tank.txt", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchProjectFileActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_dir_ID", project.rootDirId)
                .putExtra("extra_project_name", project.projectName);
        SearchProjectFileActivity search = Robolectric.buildActivity(SearchProjectFileActivity.class, intent).setup().get();
        EditText keywords = search.findViewById(R.id.keywords_et);
        keywords.setText("pump");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        await(() -> count(results) == 2);
        assertTrue(shows(results, "pump-a.pdf"));
        assertFalse(shows(results, "tank.txt"));
    }

    private void newFolder(String name) {
        screen.findViewById(R.id.add_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.project_file_update_fold).performClick();
        input(name);
    }

    /** F3: a new folder from the add menu; an empty or taken name is refused. */
    @Test
    public void createsFolders() {
        f.node(project, null, "Drawings", 0);
        open(project);
        await(() -> count(list) == 1);
        newFolder("");
        assertEquals(string(R.string.input_hint_name), CloudFixtures.toast());
        newFolder("Drawings");
        await(() -> CloudFixtures.toasted(string(R.string.duplicate_filenames)));
        newFolder("Models");
        await(() -> count(list) == 2);
        assertTrue(names().contains("Models"));
    }

    /** F5: renaming a file keeps its suffix. */
    @Test
    public void renamesFiles() {
        State.Node file = f.node(project, null, "pump.pdf", 1);
        open(project);
        await(() -> count(list) == 1);
        fileAction("pump.pdf", R.id.project_file_rename);
        input("feed pump");
        await(() -> names().equals(List.of("feed pump.pdf")));
        assertEquals("feed pump.pdf", file.name);
    }

    /** F6: a shared folder warns first; skipping keeps what is shared, deleting all removes it. */
    @Test
    public void deletesWithTheSharedWarning() {
        State.Node plain = f.node(project, null, "plain.txt", 1);
        State.Node folder = f.node(project, null, "Shared", 0);
        State.Node shared = f.node(project, folder, "shared.txt", 1);
        State.Node other = f.node(project, folder, "other.txt", 1);
        State.ShareLink link = new State.ShareLink();
        link.id = f.state.newId();
        link.projectId = project.id;
        link.nodeIds.add(shared.id);
        f.state.shares.put(link.id, link);
        open(project);
        await(() -> count(list) == 2);

        fileAction("plain.txt", R.id.project_file_del);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_tv) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_tv).performClick();
        await(() -> count(list) == 1);
        assertFalse(f.state.nodes.containsKey(plain.id));

        fileAction("Shared", R.id.project_file_del);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.skip_delete_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.skip_delete_tv).performClick();
        await(() -> !f.state.nodes.containsKey(other.id));
        assertTrue(f.state.nodes.containsKey(shared.id));
        assertTrue(f.state.nodes.containsKey(folder.id));

        fileAction("Shared", R.id.project_file_del);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.delete_all_tv) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_all_tv).performClick();
        await(() -> count(list) == 0);
        assertFalse(f.state.nodes.containsKey(shared.id));
    }

    /** F7: a file moved into a folder picked on the move screen. */
    @Test
    public void movesFiles() {
        State.Node file = f.node(project, null, "pump.pdf", 1);
        State.Node target = f.node(project, null, "Archive", 0);
        // The move screen starts in the project's root, which the files screen keeps.
        open(project);
        await(() -> count(list) == 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectMoveFileActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_project_name", project.projectName)
                .putExtra("extra_file_ID", file.id + ",").putExtra("extra_dir_ID", "")
                .putExtra("extra_beforeDir_ID", project.rootDirId);
        ProjectMoveFileActivity move = Robolectric.buildActivity(ProjectMoveFileActivity.class, intent).setup().get();
        RecyclerView dirs = move.findViewById(R.id.data_rv);
        await(() -> count(dirs) == 1);
        dirs.getChildAt(0).performClick();
        await(() -> ((RecyclerView) move.findViewById(R.id.dir_path_rv)).getAdapter().getItemCount() == 2);
        move.findViewById(R.id.project_file_move).performClick();
        await(() -> target.id.equals(file.parentId));
    }
}
