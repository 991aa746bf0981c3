package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.BackendServer.fail;
import static standin.BackendServer.forbidden;
import static standin.BackendServer.now;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: file uploads into project folders, file downloads and the upload list. The
 * upload type it answers is "minio": a file goes up in chunks, each PUT to a URL that init hands
 * out, then merged into one stored file (a Blob) that a project folder can hold. A file whose md5
 * it already holds is taken at once ("second": instant upload).
 */
class Transfer {

    private final BackendServer server;
    private final State state;

    Transfer(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("POST", "api/cloud/file/getUploadType", true, c -> ok("minio"));
        server.route("POST", "api/cloud/file/checkFileApp", true, c -> {
            folder(c.user(), c.param("projectId"), c.param("dirId"));
            if (fileIn(c.param("dirId"), c.param("fileNames")) != null) {
                throw fail("文件已存在");
            }
            return ok(null);
        });
        // The online preview page (a WebView loads it without a login) of a project file or a stored file.
        server.route("GET", "api/cloud/file/preview", false, c -> {
            State.Node node = state.nodes.get(c.param("fileId"));
            State.Blob blob = state.blobs.get(node != null ? node.blobId : c.param("fileId"));
            if (blob == null) {
                return BackendServer.httpError(404, "文件不存在");
            }
            String type = URLConnection.guessContentTypeFromName(c.param("fileName"));
            return new BackendServer.Raw(200, type == null ? blob.contentType
                    : type.startsWith("text/") ? type + ";charset=UTF-8" : type, blob.bytes);
        });
        server.route("GET", "api/cloud/file/{md5}", true, c -> {
            String md5 = c.param("md5");
            State.Blob blob = blobByMd5(md5);
            if (blob != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", blob.id);
                info.put("second", true);
                info.put("fileName", blob.fileName);
                info.put("fileSize", blob.bytes.length);
                return ok(info);
            }
            for (State.Multipart upload : state.multiparts.values()) {
                if (upload.md5.equalsIgnoreCase(md5) && upload.userId.equals(c.user().id)) {
                    return ok(uploadInfo(upload, c));
                }
            }
            return ok(null);
        });
        server.route("POST", "api/oss/file/multipart/init", true, c -> {
            State.Multipart upload = state.multiparts.get(c.param("uploadId"));
            if (upload == null) {
                upload = new State.Multipart();
                upload.uploadId = state.newId();
                upload.userId = c.user().id;
                upload.md5 = c.param("md5");
                upload.fileName = c.param("fileName");
                upload.fileSize = Long.parseLong(c.param("fileSize"));
                upload.chunkNum = Integer.parseInt(c.param("chunkNum"));
                upload.chunkSize = Long.parseLong(c.param("chunkSize"));
                upload.parts = new byte[upload.chunkNum][];
                state.multiparts.put(upload.uploadId, upload);
            }
            return ok(uploadInfo(upload, c));
        });
        // The part URLs carry the uploadId instead of a login, like presigned URLs.
        server.route("PUT", "api/oss/file/multipart/part/{uploadId}/{index}", false, c -> {
            State.Multipart upload = state.multiparts.get(c.param("uploadId"));
            int index = Integer.parseInt(c.param("index"));
            if (upload == null || index < 0 || index >= upload.chunkNum) {
                return BackendServer.httpError(404, "分片不存在");
            }
            upload.parts[index] = c.body;
            return ok(null);
        });
        server.route("POST", "api/cloud/file/multipart/merge", true, this::merge);
        server.route("POST", "api/oss/file/multipart/merge", true, this::merge);
        server.route("POST", "api/cloud/file/info/uploadFileSave", true, c -> {
            String projectId = c.param("projectId");
            String dirId = c.param("dirId");
            String fileName = c.param("fileName");
            folder(c.user(), projectId, dirId);
            State.Blob blob = state.blobs.get(c.param("fileId"));
            if (blob == null) {
                throw fail("文件不存在");
            }
            if (fileName == null || fileName.isEmpty() || fileIn(dirId, fileName) != null) {
                throw fail("文件已存在");
            }
            State.Node node = new State.Node();
            node.id = state.newId();
            node.projectId = projectId;
            node.parentId = dirId;
            node.isFile = 1;
            node.name = fileName;
            node.blobId = blob.id;
            node.size = blob.bytes.length;
            node.createUser = c.user().id;
            node.createTime = now();
            state.nodes.put(node.id, node);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", blob.id);
            info.put("fkFileId", node.id);
            info.put("fkDirId", dirId);
            info.put("fkProjectId", projectId);
            info.put("fileName", fileName);
            info.put("fileSize", node.size);
            info.put("uploadStutas", 1);
            return ok(info);
        });
        server.route("GET", "api/cloud/file/info/downloadFile", true, this::download);

        server.route("POST", "api/cloud/file/upload/list/save", true, c -> {
            for (JsonElement element : c.json.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                State.UploadRecord record = new State.UploadRecord();
                record.id = state.newId();
                record.userId = c.user().id;
                record.projectId = string(item, "fkProjectId");
                record.fileId = string(item, "fileId");
                record.fkFileId = string(item, "fkFileId");
                record.fileName = string(item, "fileName");
                record.fileSize = item.has("fileSize") ? item.get("fileSize").getAsLong() : 0;
                record.fileState = string(item, "fileState");
                record.fileType = string(item, "fileType");
                record.createTime = now();
                state.uploads.add(record);
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/file/upload/list/query", true, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = state.uploads.size() - 1; i >= 0; i--) {
                State.UploadRecord record = state.uploads.get(i);
                if (record.userId.equals(c.user().id) && record.fileType != null && record.fileType.equals(c.param("type"))) {
                    State.Project project = state.projects.get(record.projectId);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", record.id);
                    item.put("fileName", record.fileName);
                    item.put("fileSizes", sizeText(record.fileSize));
                    item.put("proName", project == null ? "" : project.projectName);
                    list.add(item);
                }
            }
            return ok(list);
        });
        server.route("POST", "api/cloud/file/upload/list/remove", true, c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.param("ids")).split(","));
            state.uploads.removeIf(r -> r.userId.equals(c.user().id) && ids.contains(r.id));
            return ok(null);
        });
        server.route("POST", "api/cloud/file/upload/list/clearAll", true, c -> {
            state.uploads.removeIf(r -> r.userId.equals(c.user().id) && r.fileType != null && r.fileType.equals(c.param("type")));
            return ok(null);
        });
    }

    /** Joins the parts of an upload into one stored file; one with the same bytes is reused. */
    private Object merge(BackendServer.Call c) throws Exception {
        State.Multipart upload = state.multiparts.get(c.param("uploadId"));
        if (upload == null || !upload.userId.equals(c.user().id)) {
            throw fail("上传任务不存在");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : upload.parts) {
            if (part == null) {
                throw fail("分片未上传完成");
            }
            bytes.write(part);
        }
        byte[] file = bytes.toByteArray();
        String md5 = Account.md5(file);
        if (file.length != upload.fileSize || !md5.equalsIgnoreCase(upload.md5)) {
            throw fail("文件校验失败");
        }
        state.multiparts.remove(upload.uploadId);
        State.Blob blob = blobByMd5(md5);
        if (blob == null) {
            blob = new State.Blob();
            blob.id = state.newId();
            blob.md5 = md5;
            blob.fileName = upload.fileName;
            blob.contentType = "application/octet-stream";
            blob.bytes = file;
            state.blobs.put(blob.id, blob);
        }
        Map<String, Object> info = uploadInfo(upload, c);
        info.put("id", blob.id);
        info.put("uploadPosition", upload.chunkNum);
        info.put("uploadStutas", 1);
        return ok(info);
    }

    /**
     * The bytes of a project file (by its id, for a member of its project or a receiver of a share
     * that holds it) or of a stored file, from the "Range: bytes=N-" offset when one is asked.
     */
    private Object download(BackendServer.Call c) {
        String id = c.param("fileId");
        State.Node node = state.nodes.get(id);
        State.Blob blob;
        if (node != null) {
            if (!shared(c.user(), node)) {
                member(c.user(), node.projectId);
            }
            blob = state.blobs.get(node.blobId);
        } else {
            blob = state.blobs.get(id);
        }
        if (blob == null) {
            return BackendServer.httpError(404, "文件不存在");
        }
        String range = c.header("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < blob.bytes.length) {
                return new BackendServer.Raw(206, blob.contentType, Arrays.copyOfRange(blob.bytes, from, blob.bytes.length));
            }
        }
        return new BackendServer.Raw(200, blob.contentType, blob.bytes);
    }

    private Map<String, Object> uploadInfo(State.Multipart upload, BackendServer.Call c) {
        List<String> partList = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < upload.chunkNum; i++) {
            partList.add(c.baseUrl() + "api/oss/file/multipart/part/" + upload.uploadId + "/" + i);
            if (upload.parts[i] != null && position == i) {
                position++;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", upload.uploadId);
        info.put("second", false);
        info.put("uploadId", upload.uploadId);
        info.put("objectKey", upload.md5 + "/" + upload.fileName);
        info.put("fileName", upload.fileName);
        info.put("fileSize", upload.fileSize);
        info.put("chunkNum", upload.chunkNum);
        info.put("chunkSize", upload.chunkSize);
        info.put("uploadPosition", position);
        info.put("uploadStutas", 0);
        info.put("partList", partList);
        return info;
    }

    private State.Project member(State.User user, String projectId) {
        State.Project project = state.projects.get(projectId);
        if (project == null) {
            throw fail("项目不存在");
        }
        for (State.Member member : project.members) {
            if (member.userId.equals(user.id)) {
                return project;
            }
        }
        throw forbidden("不是项目成员");
    }

    /** Whether a valid share that allows downloads, and that the user may open, holds the node or a folder of it. */
    private boolean shared(State.User user, State.Node node) {
        for (State.ShareLink link : state.shares.values()) {
            if (link.allowDownload && !Share.INVALID.equals(Share.termType(link)) && Share.mayOpen(link, user.id)) {
                for (State.Node at = node; at != null; at = state.nodes.get(at.parentId)) {
                    if (link.nodeIds.contains(at.id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Checks that the user is in the project and that dirId is its root or one of its folders. */
    private void folder(State.User user, String projectId, String dirId) {
        State.Project project = member(user, projectId);
        State.Node dir = state.nodes.get(dirId);
        boolean isFolder = dir != null && dir.isFile == 0 && projectId.equals(dir.projectId);
        if (!isFolder && (dirId == null || !dirId.equals(project.rootDirId))) {
            throw fail("目录不存在");
        }
    }

    private State.Node fileIn(String dirId, String name) {
        for (State.Node node : state.nodes.values()) {
            if (node.isFile == 1 && node.name.equals(name) && node.parentId.equals(dirId)) {
                return node;
            }
        }
        return null;
    }

    private State.Blob blobByMd5(String md5) {
        for (State.Blob blob : state.blobs.values()) {
            if (blob.md5 != null && blob.md5.equalsIgnoreCase(md5)) {
                return blob;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String sizeText(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.ROOT, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }
}
