package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendServer.ok;

/**
 * Backend stand-in: the user's recent cloud files and share links (the Recent tab), newest first,
 * from the accesses that opening a file or a link records.
 */
class Recent {

    private final BackendServer server;
    private final State state;

    Recent(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("GET", "api/cloud/accesshistory/page", true, c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (int i = state.accesses.size() - 1; i >= 0; i--) {
                State.Access access = state.accesses.get(i);
                if (access.userId.equals(c.user().id) && access.sourceType.equals(c.param("accessSourceType"))) {
                    Map<String, Object> record = record(access);
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
            int size = Integer.parseInt(c.param("size"));
            int from = Math.min(records.size(), (Integer.parseInt(c.param("current")) - 1) * size);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", records.size());
            page.put("records", records.subList(from, Math.min(records.size(), from + size)));
            return ok(page);
        });
        server.route("DELETE", "api/cloud/accesshistory/remove/all", true, c -> {
            String type = c.param("accessSourceType");
            state.accesses.removeIf(a -> a.userId.equals(c.user().id) && (type == null || a.sourceType.equals(type)));
            return ok(null);
        });
    }

    /** A recent file (a node) or link (a share), as RecentFileModel reads it; null once gone. */
    private Map<String, Object> record(State.Access access) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("accessSourceId", access.sourceId);
        record.put("accessTime", access.accessTime);
        String ownerId;
        String projectId;
        if ("link".equals(access.sourceType)) {
            State.ShareLink share = state.shares.get(access.sourceId);
            if (share == null || share.cancelled) {
                return null;
            }
            ownerId = share.ownerId;
            projectId = share.projectId;
            record.put("accessSourceName", share.fileName);
            record.put("linkPath", share.linkName);
        } else {
            State.Node node = state.nodes.get(access.sourceId);
            if (node == null) {
                return null;
            }
            ownerId = node.createUser;
            projectId = node.projectId;
            record.put("accessSourceName", node.name);
            record.put("fkFileId", node.id);
            record.put("isModel", node.isModel);
            int dot = node.name.lastIndexOf('.');
            record.put("fileSuffix", access.previewSuffix != null ? access.previewSuffix
                    : dot < 0 ? "" : node.name.substring(dot + 1));
        }
        State.User owner = state.users.get(ownerId);
        State.Project project = state.projects.get(projectId);
        record.put("accessSourceCreator", ownerId);
        record.put("accessSourceCreatorName", owner == null ? null : owner.account);
        record.put("fkProjectId", projectId);
        record.put("accessSourceLocation", project == null ? null : project.projectName);
        return record;
    }
}
