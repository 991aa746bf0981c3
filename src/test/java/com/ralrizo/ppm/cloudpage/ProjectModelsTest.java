package com.ralrizo.ppm.cloudpage;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.string;
import static com.ralrizo.ppm.cloudpage.CloudProjectsTest.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.FileIOUtils;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.activity.ParseFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.RvmOrVueAttrEditActivity;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.nio.charset.StandardCharsets;

import standin.State;

/**
 * A project's models: opened in the viewer, their parsed formats downloaded (a plan
 * benefit), parsed, upgraded, linked to attribute files; a file's location.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectModelsTest {

    private final CloudFixtures f = new CloudFixtures();
    private final State.User me = f.user("me", true);
    private final State.Project project = f.project("Plant", me);
    private ProjectFileActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        CloudFixtures.storage();
        // What the main screen does at start.
        FileTransferUtils.initOkGo();
    }

    private void open() {
        screen = CloudFixtures.filesScreen(project);
        list = screen.findViewById(R.id.data_rv);
    }

    private View row(String name) {
        return CloudFixtures.row(list, name);
    }

    private State.Blob blob(String name, String content) {
        State.Blob blob = new State.Blob();
        blob.id = f.state.newId();
        blob.fileName = name;
        blob.contentType = "application/octet-stream";
        blob.bytes = content.getBytes(StandardCharsets.UTF_8);
        f.state.blobs.put(blob.id, blob);
        return blob;
    }

    /** A model is fetched in its viewer format and opened in the viewer; a model not parsed yet is only told so. */
    @Test
    public void opensModelsInTheViewer() {
        State.Node model = f.node(project, null, "pump.wlkx", 1);
        model.blobId = blob("pump.wlkx", "model bytes").id;
        f.node(project, null, "tank.rvm", 1);
        open();
        row("tank.rvm").performClick();
        await(() -> string(R.string.file_not_parsed).equals(CloudFixtures.toast()));

        row("pump.wlkx").performClick();
        assertEquals("model bytes", viewed());
        assertEquals(model.id, f.state.accesses.get(f.state.accesses.size() - 1).sourceId);
    }

    /** The action of a file's menu (ProjectFileEditDialog). */
    private void fileAction(String name, int action) {
        row(name).findViewById(R.id.file_edit_iv).performClick();
        CloudFixtures.dialogView(action).performClick();
    }

    /** A parsed RVM model with its wlkx. */
    private State.Node parsedModel(String name) {
        State.Node model = f.node(project, null, name, 1);
        model.isModel = "3";
        model.wlkxBlobId = blob(name + ".wlkx", "parsed").id;
        return model;
    }

    /** The parsed format downloads on a paid plan; the free plan gets the VIP dialog. */
    @Test
    public void downloadsTheParsedFormatOnAPaidPlan() {
        State.Node model = parsedModel("tank.rvm");
        open();
        fileAction("tank.rvm", R.id.project_file_download_parsing_format);
        await(() -> CloudFixtures.showing(CheckVipDialog.class));

        f.state.setPlan(me.id, "member", "2027-12-31");
        open();
        fileAction("tank.rvm", R.id.project_file_download_parsing_format);
        String url = f.backend.url() + "api/blade-resource/file/" + model.wlkxBlobId;
        await(() -> MyDownload.getInstance().hasTask(url));
        // the download banner follows the download to its end
        await(() -> ((ProgressBar) screen.findViewById(R.id.transfer_pb)).getProgress() == 100);
    }

    /** The model that the viewer was started on, as its file holds it. */
    private static String viewed() {
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = CloudFixtures.started()) != null);
        assertEquals(EZActivity.class.getName(), viewer[0].getComponent().getClassName());
        return FileIOUtils.readFile2String(viewer[0].getStringArrayListExtra("modelFilePathList").get(0));
    }

    /**
     * A .dwg opens the parse screen; an .rvm is sent to the converter, within the plan's parse
     * count, and once parsed opens in the viewer.
     */
    @Test
    public void parsesModels() {
        f.node(project, null, "plan.dwg", 1);
        State.Node rvm = f.node(project, null, "tank.rvm", 1);
        rvm.blobId = blob("tank.rvm", "rvm bytes").id;
        open();
        fileAction("plan.dwg", R.id.project_file_parse);
        Intent[] parse = new Intent[1];
        await(() -> (parse[0] = CloudFixtures.started()) != null);
        assertEquals(ParseFileActivity.class.getName(), parse[0].getComponent().getClassName());
        ParseFileActivity parseScreen = Robolectric.buildActivity(ParseFileActivity.class, parse[0]).setup().get();
        assertFalse(parseScreen.findViewById(R.id.confirm_btn).isEnabled());

        fileAction("tank.rvm", R.id.project_file_parse);
        await(() -> "2".equals(rvm.isModel));
        assertEquals(1, me.parseUsed);
        await(() -> shows(row("tank.rvm"), string(R.string.model_parse_ing)));
        await(() -> "3".equals(rvm.isModel));
        open();
        row("tank.rvm").performClick();
        assertEquals("rvm bytes", viewed());
    }

    /** A parsed model is upgraded to the lightweight format, which then opens in the viewer. */
    @Test
    public void upgradesModels() {
        State.Node model = parsedModel("tank.rvm");
        model.blobId = blob("tank.rvm", "rvm bytes").id;
        open();
        fileAction("tank.rvm", R.id.project_file_update);
        await(() -> "2".equals(model.isWlkModel));
        await(() -> shows(row("tank.rvm"), string(R.string.model_upgrading)));
        await(() -> "3".equals(model.isWlkModel));
        open();
        row("tank.rvm").performClick();
        RecyclerView formats = (RecyclerView) CloudFixtures.dialogView(R.id.single_select_rv);
        await(() -> formats.getChildCount() == 2);
        formats.getChildAt(1).performClick();
        assertEquals("rvm bytes", viewed());
    }

    /** An attribute file linked to an RVM model on the attribute screen, then removed from the menu. */
    @Test
    public void linksAndRemovesAttributeFiles() {
        State.Node model = f.node(project, null, "tank.rvm", 1);
        State.Node att = f.node(project, null, "tank.att", 1);
        f.node(project, null, "notes.pdf", 1);
        open();
        row("tank.rvm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RvmOrVueAttrEditActivity.class)
                .putExtra("extra_project_ID", project.id).putExtra("extra_model_type", "rvm")
                .putExtra("extra_file_ID", model.id).putExtra("extra_project_name", project.projectName)
                .putExtra("extra_action_type", "8");
        RvmOrVueAttrEditActivity edit = Robolectric.buildActivity(RvmOrVueAttrEditActivity.class, intent).setup().get();
        RecyclerView files = edit.findViewById(R.id.data_rv);
        await(() -> count(files) == 1);
        assertTrue(shows(files, "tank.att"));
        files.getChildAt(0).performClick();
        CloudFixtures.idle();
        edit.findViewById(R.id.project_file_move).performClick();
        await(edit::isFinishing);
        assertEquals(att.id, model.attId);
        assertEquals("2", model.isModel);

        await(() -> "3".equals(model.isModel));
        open();
        fileAction("tank.rvm", R.id.project_file_attr_del);
        CloudFixtures.dialogView(R.id.confirm_dialog_confirm_tv).performClick();
        await(() -> model.attId == null && "2".equals(model.isModel));
    }

    /** A file's location, from the project down; it shows again when the system recreates the screen. */
    @Test
    public void showsAFilesLocation() {
        State.Node drawings = f.node(project, null, "Drawings", 0);
        f.node(project, drawings, "pump.pdf", 1);
        open();
        row("Drawings").performClick();
        fileAction("pump.pdf", R.id.file_detail_tv);
        await(() -> {
            View location = CloudFixtures.dialogView(screen, R.id.file_location_tv);
            return location != null && shows(location, "Plant/Drawings/pump.pdf");
        });
        // the menu shows only what applies to a PDF
        assertEquals(View.GONE, CloudFixtures.dialogView(R.id.project_file_attr_connect).getVisibility());

        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        ProjectFileActivity again = Robolectric.buildActivity(ProjectFileActivity.class, screen.getIntent()).setup(saved).get();
        await(() -> {
            View location = CloudFixtures.dialogView(again, R.id.file_location_tv);
            return location != null && shows(location, "Plant/Drawings/pump.pdf");
        });
    }
}
