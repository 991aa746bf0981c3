package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendServer.fail;
import static standin.BackendServer.forbidden;
import static standin.BackendServer.now;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: share links (api/cloud/receive/send/...). A link shares some folders and files
 * of a project, for a term in days (0: for ever), with or without download, and with an optional
 * extraction code; a link sent to team members opens to them alone and tells them by a notice.
 * Opening a link lists what it shares ("getLink"), and every view and download is recorded.
 */
class Share {

    /** termType of a cancelled or expired link; the app compares it with its "invalid_share". */
    static final String INVALID = "Invalid";
    /** termType (and validity) of a link without end; the app's "valid_forever_day". */
    static final String FOREVER = "Permanent";

    private final BackendServer server;
    private final State state;

    Share(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        String base = "api/cloud/receive/send/link/";
        server.route("POST", base + "generate/Link", true, c -> {
            State.Project project = state.projects.get(c.param("projectId"));
            if (project == null || member(project, c.user().id) == null) {
                throw forbidden("无权分享该项目的文件");
            }
            State.ShareLink link = new State.ShareLink();
            link.id = state.newId();
            link.ownerId = c.user().id;
            link.projectId = project.id;
            for (String ids : new String[]{c.param("fileIds"), c.param("dirIds")}) {
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    State.Node node = state.nodes.get(id.trim());
                    if (node != null && project.id.equals(node.projectId)) {
                        link.nodeIds.add(node.id);
                    }
                }
            }
            if (link.nodeIds.isEmpty()) {
                throw fail("请选择要分享的文件");
            }
            link.term = Integer.parseInt(c.param("term"));
            // 1 allows downloads, 2 not; sent to members, it comes with each ("id:state,...").
            String downState = c.param("downState");
            String sharedBy = c.param("sharedby");
            if ((downState == null || downState.isEmpty()) && sharedBy != null && sharedBy.contains(":")) {
                downState = sharedBy.split(",")[0].split(":")[1];
            }
            link.allowDownload = !"2".equals(downState);
            link.fileName = c.param("fileName");
            link.createTime = now();
            state.shares.put(link.id, link);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", link.id);
            return ok(data);
        });
        server.route("POST", base + "addLink", true, c -> {
            State.ShareLink link = own(c, c.param("id"));
            link.linkName = c.param("linkName");
            String code = c.param("extractedCode");
            link.code = code == null || code.isEmpty() ? null : code;
            String sharedBy = c.param("sharedby");
            for (String id : sharedBy == null || sharedBy.isEmpty() ? new String[0] : sharedBy.split(",")) {
                String userId = id.split(":")[0];
                if (state.users.containsKey(userId) && !link.receivers.contains(userId)) {
                    link.receivers.add(userId);
                    String relContent = link.linkName.substring(link.linkName.indexOf('#')).replace("&", "&amp;");
                    state.notify(userId, link.ownerId, 5, name(c.user()) + " 给你分享了文件",
                            link.fileName, relContent);
                }
            }
            return BackendServer.answer(true, "200", "分享成功", null);
        });
        server.route("POST", base + "iShare", true, c -> page(c, mine -> c.user().id.equals(mine.ownerId)));
        server.route("POST", base + "shareWithMe", true, c -> page(c, link -> withMe(link, c.user().id)));
        server.route("POST", base + "getLink", true, c -> {
            State.ShareLink link = state.shares.get(c.param("linkId"));
            if (link == null) {
                throw fail("分享链接不存在");
            }
            Map<String, Object> model = model(link);
            if (!INVALID.equals(model.get("termType")) && mayOpen(link, c.user().id)) {
                model.put("fileDirModels", list(link, c.param("dirId")));
            }
            return ok(model);
        });
        server.route("POST", base + "getLinkIsRemove", true, c -> {
            State.ShareLink link = state.shares.get(c.param("linkId"));
            if (link == null || link.cancelled) {
                throw fail("分享已被取消");
            }
            return ok(null);
        });
        // A read is also the reader's access of the link (Recent > Links), newest only.
        server.route("POST", base + "updateReadRecord", true, c -> {
            Map<String, Object> model = record(c, "read");
            State.Access access = new State.Access();
            access.id = state.newId();
            access.userId = c.user().id;
            access.sourceId = c.param("linkId");
            access.sourceType = "link";
            access.accessTime = now();
            state.accesses.removeIf(a -> a.userId.equals(access.userId) && a.sourceId.equals(access.sourceId));
            state.accesses.add(access);
            return model;
        });
        server.route("POST", base + "updateDownCount", true, c -> {
            State.ShareLink link = state.shares.get(c.param("linkId"));
            if (link != null && !link.allowDownload) {
                throw forbidden("该分享不允许下载");
            }
            return record(c, "down");
        });
        server.route("POST", base + "cancelSharing", true, c -> {
            own(c, c.param("linkId")).cancelled = true;
            return BackendServer.answer(true, "200", "已取消分享", null);
        });
        server.route("POST", base + "removeLink", true, c -> {
            State.ShareLink link = state.shares.get(c.param("linkId"));
            if (link != null && withMe(link, c.user().id)) {
                leave(link, c.user().id);
            } else {
                state.shares.remove(own(c, c.param("linkId")).id);
            }
            return ok(null);
        });
        // From the list of shares with the user: the cancelled and expired ones go.
        server.route("POST", base + "clearLoseEfficacy", true, c -> {
            for (State.ShareLink link : state.shares.values()) {
                if (withMe(link, c.user().id) && INVALID.equals(termType(link))) {
                    leave(link, c.user().id);
                }
            }
            return ok(null);
        });
        server.route("GET", base + "getLinkCodeInfo", true, c -> {
            State.ShareLink link = valid(c.param("linkId"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userName", name(state.users.get(link.ownerId)));
            info.put("time", termType(link));
            return ok(info);
        });
        server.route("POST", base + "checkExtractedCodeApp", true, c -> {
            State.ShareLink link = valid(c.param("linkId"));
            if (link.code != null && !link.code.equalsIgnoreCase(c.param("extractedCode"))) {
                throw fail("提取码错误");
            }
            if (!link.unlocked.contains(c.user().id)) {
                link.unlocked.add(c.user().id);
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/receive/send/read/down/record/queryRecord", true, c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.ShareRecord record : own(c, c.param("linkId")).records) {
                if (record.recordType.equals(c.param("recordType"))) {
                    State.User user = state.users.get(record.userId);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userName", name(user));
                    row.put("avatar", user.avatar);
                    row.put("recordType", record.recordType);
                    row.put("createTime", record.createTime);
                    records.add(0, row);
                }
            }
            return ok(records);
        });
    }

    private interface Filter {
        boolean keep(State.ShareLink link);
    }

    /** One page of links, newest first unless orderTime is "asc", as ShareData. */
    private Map<String, Object> page(BackendServer.Call c, Filter filter) {
        List<State.ShareLink> links = new ArrayList<>();
        for (State.ShareLink link : state.shares.values()) {
            if (link.linkName != null && filter.keep(link)) {
                links.add(link);
            }
        }
        Comparator<State.ShareLink> byTime = Comparator.comparing(link -> link.createTime + link.id);
        links.sort("asc".equalsIgnoreCase(c.param("orderTime")) ? byTime : byTime.reversed());
        int size = Integer.parseInt(c.param("size"));
        int from = Math.min(links.size(), (Integer.parseInt(c.param("current")) - 1) * size);
        List<Map<String, Object>> records = new ArrayList<>();
        for (State.ShareLink link : links.subList(from, Math.min(links.size(), from + size))) {
            records.add(model(link));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", records);
        data.put("total", links.size());
        return ok(data);
    }

    /** A link as the app's ShareModel. */
    private Map<String, Object> model(State.ShareLink link) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("id", link.id);
        model.put("fileName", link.fileName);
        model.put("createUser", link.ownerId);
        model.put("createTime", link.createTime);
        model.put("termType", termType(link));
        model.put("limitTime", link.term);
        model.put("fkProjectId", link.projectId);
        model.put("linkName", link.linkName);
        model.put("extractedCode", link.code);
        model.put("downState", link.allowDownload ? 1 : 2);
        model.put("isDown", link.allowDownload);
        model.put("isUser", link.receivers.isEmpty() ? 0 : 1);
        model.put("readCount", count(link, "read"));
        model.put("downCount", count(link, "down"));
        return model;
    }

    private static int count(State.ShareLink link, String type) {
        int n = 0;
        for (State.ShareRecord record : link.records) {
            n += record.recordType.equals(type) ? 1 : 0;
        }
        return n;
    }

    /** "Invalid" once cancelled or past its term, "Permanent" without end, else its end time. */
    static String termType(State.ShareLink link) {
        if (link.cancelled) {
            return INVALID;
        }
        if (link.term == 0) {
            return FOREVER;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date end = new Date(format.parse(link.createTime).getTime() + link.term * 24L * 3600 * 1000);
            return end.before(new Date()) ? INVALID : format.format(end);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sent to the user, or opened by the user with its code. */
    private static boolean withMe(State.ShareLink link, String userId) {
        return !userId.equals(link.ownerId) && !link.hidden.contains(userId)
                && (link.receivers.contains(userId) || link.unlocked.contains(userId));
    }

    private static void leave(State.ShareLink link, String userId) {
        link.hidden.add(userId);
    }

    /** The owner and the members it was sent to; anyone when it was sent to none (the code is the app's to ask). */
    static boolean mayOpen(State.ShareLink link, String userId) {
        return userId.equals(link.ownerId) || link.receivers.contains(userId) || link.receivers.isEmpty();
    }

    /** The shared nodes (dirId: the project's id, as the links carry it), or a shared folder's. */
    private List<Map<String, Object>> list(State.ShareLink link, String dirId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (link.projectId.equals(dirId)) {
            for (String id : link.nodeIds) {
                rows.add(node(state.nodes.get(id)));
            }
            return rows;
        }
        State.Node dir = state.nodes.get(dirId);
        if (dir == null || !shared(link, dir)) {
            return null;
        }
        for (State.Node node : state.nodes.values()) {
            if (dir.id.equals(node.parentId)) {
                rows.add(node(node));
            }
        }
        return rows;
    }

    private boolean shared(State.ShareLink link, State.Node node) {
        for (State.Node at = node; at != null; at = state.nodes.get(at.parentId)) {
            if (link.nodeIds.contains(at.id)) {
                return true;
            }
        }
        return false;
    }

    /** A node as the app's ProjectFileOrDirModel. */
    private Map<String, Object> node(State.Node node) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", node.id);
        row.put("fileId", node.id);
        row.put("isFile", node.isFile);
        row.put("fileName", node.name);
        row.put("dirName", node.isFile == 1 ? null : node.name);
        row.put("parentId", node.parentId);
        row.put("time", node.createTime);
        row.put("userName", name(state.users.get(node.createUser)));
        if (node.isFile == 1) {
            int dot = node.name.lastIndexOf('.');
            row.put("fileSuffix", dot < 0 ? "" : node.name.substring(dot));
            row.put("fileSizes", node.size);
            row.put("fileSize", String.valueOf(node.size));
            row.put("isModel", node.isModel);
        }
        return row;
    }

    private Map<String, Object> record(BackendServer.Call c, String type) {
        State.ShareLink link = valid(c.param("linkId"));
        State.ShareRecord record = new State.ShareRecord();
        record.userId = c.user().id;
        record.recordType = type;
        record.createTime = now();
        link.records.add(record);
        return ok(model(link));
    }

    private State.ShareLink own(BackendServer.Call c, String linkId) {
        State.ShareLink link = state.shares.get(linkId);
        if (link == null) {
            throw fail("分享链接不存在");
        }
        if (!c.user().id.equals(link.ownerId)) {
            throw forbidden("不是你的分享");
        }
        return link;
    }

    private State.ShareLink valid(String linkId) {
        State.ShareLink link = state.shares.get(linkId);
        if (link == null || INVALID.equals(termType(link))) {
            throw fail("分享链接已失效");
        }
        return link;
    }

    static State.Member member(State.Project project, String userId) {
        for (State.Member member : project.members) {
            if (member.userId.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    static String name(State.User user) {
        if (user == null) {
            return "";
        }
        for (String name : Arrays.asList(user.name, user.account, user.phone)) {
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return user.id;
    }
}
