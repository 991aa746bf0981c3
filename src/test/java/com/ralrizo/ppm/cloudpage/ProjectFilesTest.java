/*
 * Robolectric tests for ProjectFileActivity and the screens it starts: search, move and the web
 * preview. Each test instance builds a user and one project, "Plant", in its fields. open then
 * builds the files screen and keeps the screen and its list, and the helpers act on whatever open
 * last built. names reads the adapter's data, row finds a row view, fileAction taps a menu item on
 * a file's menu, input fills and confirms the input dialog, and pick answers the add menu's file
 * picker with a result. Tests seed folders and files as State nodes, drive the screen, and then
 * check both the list and the State.
 */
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

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * A project's folders and files: browsed, searched, a new folder, renamed, deleted
 * (warning for shared ones), moved and previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesTest {

    private final CloudFixtures f = new CloudFixtures();
    /**
     * Initializers run in order, so the user exists before the project that uses it as creator.
     */
    private final State.User me = f.user("me", true);
    private final State.Project project = f.project("Plant", me);
    /**
     * Set by open and replaced on each call, so after a second open the helpers act on the newest
     * screen.
     */
    private ProjectFileActivity screen;
    private RecyclerView list;

    /** The project's files screen, as a user sees it before tapping. */
    private ProjectFileActivity open(State.Project project) {
        // Builds the files screen for the given project, which may differ from the field
        // "project".
        screen = CloudFixtures.filesScreen(project);
        list = screen.findViewById(R.id.data_rv);
        return screen;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data instead of the views, so rows that are not laid out are still
        // included; each item is cast to ProjectFileOrDirModel.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((ProjectFileOrDirModel) item).getFileName());
        }
        return names;
    }

    private View row(String name) {
        return CloudFixtures.row(list, name);
    }

    /** The action of a file's menu (ProjectFileEditDialog). */
    private void fileAction(String name, int action) {
        // The edit icon on the named row opens that file's menu; the action is then tapped in the
        // dialog.
        row(name).findViewById(R.id.file_edit_iv).performClick();
        CloudFixtures.dialogView(action).performClick();
    }

    private static void input(String text) {
        ((EditText) CloudFixtures.dialogView(R.id.input_dialog_content_et)).setText(text);
        CloudFixtures.dialogView(R.id.input_dialog_confirm_tv).performClick();
    }

    /** Folders first, a folder opened and left by its breadcrumb, sorted by size and shown as a grid from the menu. */
    @Test
    public void browsesFolders() {
        // A folder at the root holding one file, plus two files at the root.
        State.Node drawings = f.node(project, null, "Drawings", 0);
        f.node(project, drawings, "pump.pdf", 1);
        f.node(project, null, "a.txt", 1);
        f.node(project, null, "longer-name.txt", 1);
        open(project);
        // Three entries at the root; the pdf inside the folder is not counted.
        await(() -> count(list) == 3);
        // The folder is listed before the files.
        assertEquals("Drawings", names().get(0));

        row("Drawings").performClick();
        await(() -> names().equals(List.of("pump.pdf")));
        RecyclerView path = screen.findViewById(R.id.dir_path_rv);
        // The breadcrumb holds two entries after opening the folder: the root and Drawings.
        assertEquals(2, path.getAdapter().getItemCount());
        // Tapping the first crumb returns to the root.
        path.getChildAt(0).performClick();
        await(() -> count(list) == 3);

        screen.findViewById(R.id.sort_iv).performClick();
        // Lets the main looper run so the sort popup is showing before it is fetched.
        idle();
        // The sort menu is a popup window, found as the latest one on the application's shadow.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View bySize = menu.findViewById(R.id.file_size_layout);
        bySize.performClick();
        // The folder still leads after sorting by size; the two files follow in size order.
        await(() -> names().equals(List.of("Drawings", "longer-name.txt", "a.txt")));

        menu.findViewById(R.id.file_grid_mode_layout).performClick();
        assertTrue(list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        // The grid choice is saved to SharedPreferences under "is_grid".
        assertTrue(com.blankj.utilcode.util.SPUtils.getInstance().getBoolean("is_grid"));
        menu.findViewById(R.id.file_list_mode_layout).performClick();
        // Choosing list mode replaces the grid layout manager.
        assertFalse(list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }

    /** Paging: twenty at a time, the rest when the list is scrolled to its end. */
    @Test
    public void pagesLongFolders() {
        // 25 files is more than one page of 20, so five are left for the second page.
        for (int i = 0; i < 25; i++) {
            f.node(project, null, "file" + i + ".txt", 1);
        }
        open(project);
        await(() -> count(list) == 20);
        // The loading row at the end asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Without a measure and layout pass the scroll binds no rows, and the loading row that
        // asks for the next page would never be reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        await(() -> count(list) == 25);
        // 25 distinct names show that the second page added the five new files and repeated none
        // of the first 20.
        assertEquals(25, new java.util.HashSet<>(names()).size());
    }

    /** A search finds files in every folder of the project. */
    @Test
    public void searchesFiles() {
        State.Node drawings = f.node(project, null, "Drawings", 0);
        f.node(project, drawings, "pump-a.pdf", 1);
        f.node(project, null, "pump-b.txt", 1);
        f.node(project, null, "tank.txt", 1);
        // The search screen needs the project id, the folder to start from and the project name as
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchProjectFileActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_dir_ID", project.rootDirId)
                .putExtra("extra_project_name", project.projectName);
        SearchProjectFileActivity search = Robolectric.buildActivity(SearchProjectFileActivity.class, intent).setup().get();
        EditText keywords = search.findViewById(R.id.keywords_et);
        keywords.setText("pump");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        // The two hits include the file inside Drawings, so the search is not limited to the root.
        await(() -> count(results) == 2);
        assertTrue(shows(results, "pump-a.pdf"));
        assertFalse(shows(results, "tank.txt"));
    }

    /**
     * Add menu, then its folder item, then the name typed into the input dialog.
     */
    private void newFolder(String name) {
        screen.findViewById(R.id.add_tv).performClick();
        CloudFixtures.dialogView(R.id.project_file_update_fold).performClick();
        input(name);
    }

    /** A new folder from the add menu; an empty or taken name is refused. */
    @Test
    public void createsFolders() {
        f.node(project, null, "Drawings", 0);
        open(project);
        await(() -> count(list) == 1);
        newFolder("");
        // An empty name is refused at once, so its toast is checked with no wait.
        assertEquals(string(R.string.input_hint_name), CloudFixtures.toast());
        newFolder("Drawings");
        // The duplicate-name toast comes later, so the test awaits it.
        await(() -> CloudFixtures.toasted(string(R.string.duplicate_filenames)));
        newFolder("Models");
        await(() -> count(list) == 2);
        assertTrue(names().contains("Models"));
    }

    /** Files picked from the add menu go up into the open folder (the transfer code). */
    @Test
    public void uploadsPickedFiles() {
        State.Node docs = f.node(project, null, "Docs", 0);
        CloudFixtures.storage();
        com.ralrizo.ppm.transfer.utils.FileTransferUtils.initOkGo();
        java.io.File local = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // A local file in the app's cache directory to be picked and uploaded.
        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(local, "notes");
        open(project);
        row("Docs").performClick();
        // Inside Docs, which is empty, so the upload lands in the folder that is open.
        await(() -> count(list) == 0);
        pick(local);
        await(() -> names().contains("notes.txt"));
        State.Node uploaded = f.state.nodes.values().stream().filter(n -> "notes.txt".equals(n.name)).findFirst().get();
        // The uploaded node's parent is Docs, the folder that was open when the file was picked.
        assertEquals(docs.id, uploaded.parentId);
    }

    /** A local file picked from the add menu ("all files"). */
    private void pick(java.io.File local) {
        screen.findViewById(R.id.add_tv).performClick();
        CloudFixtures.dialogView(R.id.project_file_update_file).performClick();
        RecyclerView types = (RecyclerView) CloudFixtures.dialogView(R.id.single_select_rv);
        CloudFixtures.idle();
        // Row 3 of the type list opens the picker; the list needs the idle call above to lay out
        // its rows first.
        types.getChildAt(3).performClick();
        // Takes the intent the screen started for a result and answers it as the picker would:
        // RESULT_OK and a "paths" list.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(List.of(local.getAbsolutePath()))));
    }

    /** A taken name is refused; a file whose md5 the server holds goes up at once, with no chunks. */
    @Test
    public void refusesTakenNamesAndUploadsKnownFilesAtOnce() {
        State.Node taken = f.node(project, null, "plan.txt", 1);
        CloudFixtures.storage();
        com.ralrizo.ppm.transfer.utils.FileTransferUtils.initOkGo();
        com.lzy.okgo.db.UploadManager.getInstance().clear();
        // The folder name and the file content both include the taken node's id, which keeps the
        // md5 specific to this test's data.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + taken.id);
        java.io.File same = new java.io.File(dir, "plan.txt");
        java.io.File known = new java.io.File(dir, "copy.txt");
        String content = "plan " + taken.id;
        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(same, content);
        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(known, content);
        // Seeds a blob with the md5 of the second file, so that file's content is already stored.
        State.Blob blob = new State.Blob();
        blob.id = f.state.newId();
        blob.bytes = content.getBytes();
        blob.md5 = com.blankj.utilcode.util.FileUtils.getFileMD5ToString(known);
        f.state.blobs.put(blob.id, blob);
        // The number of upload records before this test acts, so only new records are checked
        // below.
        int records = f.state.uploads.size();
        open(project);
        await(() -> count(list) == 1);

        pick(same);
        await(() -> CloudFixtures.toasted(string(R.string.same_file_name)));
        // The name clash stopped the upload: there is still exactly one plan.txt.
        assertEquals(1, f.state.nodes.values().stream().filter(n -> "plan.txt".equals(n.name)).count());

        pick(known);
        await(() -> names().contains("copy.txt"));
        State.Node copy = f.state.nodes.values().stream().filter(n -> "copy.txt".equals(n.name)).findFirst().get();
        // The new node points at the existing blob instead of a newly uploaded one.
        assertEquals(blob.id, copy.blobId);
        assertEquals(project.rootDirId, copy.parentId);
        // An upload record was still written for the copy, after the baseline.
        assertTrue(f.state.uploads.stream().skip(records).anyMatch(u -> copy.id.equals(u.fileId)));
        // No multipart upload with this md5 was started, so no chunks were sent.
        assertTrue(f.state.multiparts.values().stream().noneMatch(u -> blob.md5.equalsIgnoreCase(u.md5)));
        // Nothing is left in OkGo's upload queue.
        assertTrue(com.lzy.okgo.db.UploadManager.getInstance().getAll().isEmpty());
    }

    /** Renaming a file keeps its suffix. */
    @Test
    public void renamesFiles() {
        State.Node file = f.node(project, null, "pump.pdf", 1);
        open(project);
        await(() -> count(list) == 1);
        fileAction("pump.pdf", R.id.project_file_rename);
        // Only the base name is typed; the ".pdf" suffix is added back.
        input("feed pump");
        await(() -> names().equals(List.of("feed pump.pdf")));
        assertEquals("feed pump.pdf", file.name);
    }

    /** A shared folder warns first; skipping keeps what is shared, deleting all removes it. */
    @Test
    public void deletesWithTheSharedWarning() {
        State.Node plain = f.node(project, null, "plain.txt", 1);
        State.Node folder = f.node(project, null, "Shared", 0);
        State.Node shared = f.node(project, folder, "shared.txt", 1);
        State.Node other = f.node(project, folder, "other.txt", 1);
        // A share link holding shared.txt, which is what makes its folder count as shared.
        State.ShareLink link = new State.ShareLink();
        link.id = f.state.newId();
        link.projectId = project.id;
        link.nodeIds.add(shared.id);
        f.state.shares.put(link.id, link);
        open(project);
        await(() -> count(list) == 2);

        fileAction("plain.txt", R.id.project_file_del);
        // A plain file gets the ordinary confirm dialog.
        CloudFixtures.dialogView(R.id.confirm_dialog_confirm_tv).performClick();
        await(() -> count(list) == 1);
        assertFalse(f.state.nodes.containsKey(plain.id));

        fileAction("Shared", R.id.project_file_del);
        // Skipping deletes only the unshared other.txt; shared.txt is kept, and so is its folder.
        CloudFixtures.dialogView(R.id.skip_delete_tv).performClick();
        await(() -> !f.state.nodes.containsKey(other.id));
        assertTrue(f.state.nodes.containsKey(shared.id));
        assertTrue(f.state.nodes.containsKey(folder.id));

        fileAction("Shared", R.id.project_file_del);
        // Delete all removes the folder along with its shared file.
        CloudFixtures.dialogView(R.id.delete_all_tv).performClick();
        await(() -> count(list) == 0);
        assertFalse(f.state.nodes.containsKey(shared.id));
    }

    /** Permissions: a read-only member's menus leave out new folders and renaming; the sample project has no add. */
    @Test
    public void readOnlyMembersAndTheSampleProjectChangeNothing() {
        State.User ana = f.user("ana", false);
        State.Project hers = f.project("Hers", ana);
        State.Group readOnly = new State.Group();
        readOnly.id = f.state.newId();
        readOnly.projectId = hers.id;
        // This group has permissions only to view folders, view files and download files.
        readOnly.perms.addAll(java.util.Arrays.asList("viewDir", "viewFile", "downFile"));
        f.state.groups.add(readOnly);
        // Joining returns the membership, and the member is put in the read-only group.
        f.join(hers, me, "user").groupId = readOnly.id;
        State.Node file = f.node(hers, null, "pump.pdf", 1);
        open(hers);
        await(() -> count(list) == 1);

        fileAction("pump.pdf", R.id.project_file_rename);
        CloudFixtures.idle();
        // Rename shows no input dialog for this member.
        assertFalse(CloudFixtures.showing(com.ralrizo.base.baseproject.ui.widget.InputDialog.class));
        screen.findViewById(R.id.add_tv).performClick();
        CloudFixtures.dialogView(R.id.project_file_update_fold).performClick();
        CloudFixtures.idle();
        // New folder shows no input dialog either, and the file keeps its name.
        assertFalse(CloudFixtures.showing(com.ralrizo.base.baseproject.ui.widget.InputDialog.class));
        assertEquals("pump.pdf", file.name);

        // isDefault 2 is set and the screen is opened again for the sample-project case.
        hers.isDefault = 2;
        open(hers);
        // The add button is gone on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.add_tv).getVisibility());
        await(() -> count(list) == 1);
        // The edit icon is INVISIBLE, not GONE, so the row keeps its space.
        assertEquals(View.INVISIBLE, row("pump.pdf").findViewById(R.id.file_edit_iv).getVisibility());
    }

    /** A document opens in the web screen, whose page holds the file's text. */
    @Test
    public void previewsDocuments() throws Exception {
        // A blob with known text, attached to memo.txt, so the preview can be compared against it.
        State.Blob blob = new State.Blob();
        blob.id = f.state.newId();
        blob.bytes = "pump runs at 40 Hz".getBytes();
        f.state.blobs.put(blob.id, blob);
        f.node(project, null, "memo.txt", 1).blobId = blob.id;
        open(project);
        row("memo.txt").performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = CloudFixtures.started()) != null);
        // The page at the URL passed to the web screen holds the blob's text.
        assertEquals("pump runs at 40 Hz", CloudFixtures.page(opened[0].getStringExtra("extra_url")));
    }

    /** A file moved, from its menu, into a folder picked on the move screen. */
    @Test
    public void movesFiles() {
        State.Node file = f.node(project, null, "pump.pdf", 1);
        State.Node target = f.node(project, null, "Archive", 0);
        open(project);
        await(() -> count(list) == 2);
        fileAction("pump.pdf", R.id.project_file_move);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = CloudFixtures.started()) != null);
        ProjectMoveFileActivity move = Robolectric.buildActivity(ProjectMoveFileActivity.class, opened[0]).setup().get();
        RecyclerView dirs = move.findViewById(R.id.data_rv);
        // The move screen lists one entry: the Archive folder, without the pdf.
        await(() -> count(dirs) == 1);
        dirs.getChildAt(0).performClick();
        // Two breadcrumb entries show that the screen is now inside Archive.
        await(() -> ((RecyclerView) move.findViewById(R.id.dir_path_rv)).getAdapter().getItemCount() == 2);
        move.findViewById(R.id.project_file_move).performClick();
        // The file's parent becomes Archive in the State.
        await(() -> target.id.equals(file.parentId));
        // The files screen drops the moved file from the root, leaving one row.
        await(() -> count(list) == 1);
    }
}
