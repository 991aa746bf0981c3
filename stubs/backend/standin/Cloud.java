package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standin.BackendServer.fail;
import static standin.BackendServer.forbidden;
import static standin.BackendServer.now;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: cloud projects, their folders and files (the app's ppm ApiService, cloudpage).
 * A project's creator and admins may do everything with its files; other members what their
 * group allows. A user on the free plan may create only as many projects as the plan holds, and
 * may not download the parsed formats. Parsing and upgrading a model are jobs of a converter,
 * an outside service; its plain stand-in here (convert) ends a job that it took 2 s
 * later, its output (wlkx, or wlk) a file of the source's bytes.
 */
class Cloud {

    /** Every permission on files that a project knows, as the app names them. */
    static final List<String> ALL_PERMS = Arrays.asList("upload", "addDir", "viewDir", "viewFile", "downFile",
            "shareDir", "shareFile", "renameDir", "renameFile", "removeDir", "removeFile", "moveDir", "moveFile");
    static final List<String> READ_PERMS = Arrays.asList("viewDir", "viewFile", "downFile");
    /** Suffixes that the converter takes (a model is parsed into wlkx and wlk). */
    static final List<String> MODELS = Arrays.asList("dwg", "prt", "rvm", "vue", "nwd", "nwc", "rvt", "ifc", "dgn", "step", "stp");
    /** Suffixes of the attribute files that an RVM or VUE model can be linked to. */
    static final Map<String, List<String>> ATTR_SUFFIXES = new LinkedHashMap<>();

    static {
        ATTR_SUFFIXES.put("rvm", Arrays.asList("att", "txt"));
        ATTR_SUFFIXES.put("vue", Arrays.asList("mdb", "xml"));
    }

    private final BackendServer server;
    private final State state;
    /** The converter's stand-in: one job at a time, on a daemon thread. */
    private final ScheduledExecutorService converter = Executors.newSingleThreadScheduledExecutor(job -> {
        Thread thread = new Thread(job, "converter");
        thread.setDaemon(true);
        return thread;
    });

    Cloud(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        // ----- projects -----
        server.route("GET", "api/cloud/project/myproject/query", true, c -> {
            String search = c.param("searchValue");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Project project : state.projects.values()) {
                State.Member member = member(project, c.user().id);
                if (member != null && (search == null || search.isEmpty() || project.projectName.contains(search))) {
                    rows.add(project(project, member));
                }
            }
            return ok(rows);
        });
        server.route("POST", "api/api/cloud/project/checkProjectIsAdeq", true, c -> {
            checkProjectCount(c.user());
            return ok(true);
        });
        server.route("POST", "api/cloud/project/save", true, c -> {
            State.User user = c.user();
            checkProjectCount(user);
            String name = c.param("projectName");
            if (name == null || name.trim().isEmpty()) {
                throw fail("项目名称不能为空");
            }
            State.Project project = newProject(user, name.trim(), c.param("memo"));
            State.Blob avatar = c.files.get("avatar");
            if (avatar != null) {
                project.avatar = c.baseUrl() + "api/blade-resource/file/" + store(avatar);
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/project/update", true, c -> {
            State.Project project = project(c.param("id"));
            requireRole(project, c.user(), "creator");
            String name = c.param("projectName");
            if (name == null || name.trim().isEmpty()) {
                throw fail("项目名称不能为空");
            }
            project.projectName = name.trim();
            project.memo = c.param("memo");
            String avatarType = c.param("avatarType");
            State.Blob avatar = c.files.get("newAvatar");
            if ("delete".equals(avatarType)) {
                project.avatar = null;
            } else if (avatar != null && ("add".equals(avatarType) || "edit".equals(avatarType))) {
                project.avatar = c.baseUrl() + "api/blade-resource/file/" + store(avatar);
            }
            return ok(null);
        });
        server.route("DELETE", "api/cloud/project/delete/{id}", true, c -> {
            State.Project project = project(c.param("id"));
            requireRole(project, c.user(), "creator");
            state.projects.remove(project.id);
            state.nodes.values().removeIf(node -> project.id.equals(node.projectId));
            state.groups.removeIf(group -> project.id.equals(group.projectId));
            return ok(null);
        });
        server.route("PUT", "api/cloud/project/user/quit/{projectId}/{userId}", true, c -> {
            State.Project project = project(c.param("projectId"));
            if (!c.user().id.equals(c.param("userId"))) {
                throw forbidden("只能退出自己所在的项目");
            }
            State.Member member = member(project, c.user().id);
            if (member == null) {
                throw fail("您不是该项目的成员");
            }
            if ("creator".equals(member.roleStatus)) {
                throw fail("项目创建者不能退出项目");
            }
            project.members.remove(member);
            return BackendServer.answer(true, "200", "已退出项目", null);
        });

        // ----- the project's invite link -----
        server.route("GET", "api/cloud/project/user/link/detail", true, c -> {
            State.Project project = project(c.param("projectId"));
            requireMember(project, c.user());
            State.ProjectLink link = state.projectLinks.get(project.id);
            // No link yet: an empty one, which the app takes as the sign to make one.
            return ok(link == null ? new LinkedHashMap<>() : link(link));
        });
        server.route("POST", "api/cloud/project/user/link/save", true, c -> {
            State.Project project = project(c.param("fkProjectId"));
            requireRole(project, c.user(), "creator", "admin");
            State.ProjectLink link = new State.ProjectLink();
            link.id = state.newId();
            link.projectId = project.id;
            link.createUser = c.user().id;
            link.createTime = now();
            // A new link replaces the old one, which stops working.
            state.projectLinks.put(project.id, link);
            return ok(link(link));
        });
        server.route("POST", "api/cloud/project/user/link/updateLink", true, c -> {
            State.ProjectLink link = state.projectLinks.get(c.param("fkProjectId"));
            if (link == null || !link.id.equals(c.param("id"))) {
                throw fail("链接不存在");
            }
            requireRole(project(link.projectId), c.user(), "creator", "admin");
            link.link = c.param("link");
            return ok(null);
        });

        // ----- folders and files -----
        server.route("POST", "api/cloud/file/info/queryDirId", true, c -> {
            State.Project project = project(c.param("projectId"));
            requireMember(project, c.user());
            return ok(Long.parseLong(project.rootDirId));
        });
        server.route("POST", "api/cloud/file/info/query", true, c -> {
            State.Project project = project(c.param("projectId"));
            requireMember(project, c.user());
            String dirId = empty(c.param("dirId")) ? project.rootDirId : c.param("dirId");
            String fileName = c.param("fileName");
            List<State.Node> found = new ArrayList<>();
            if (empty(fileName)) {
                found.addAll(children(dirId));
            } else {
                // A search looks through the whole tree below the folder.
                collect(dirId, fileName.toLowerCase(Locale.ROOT), found);
            }
            sort(found, c.param("timeOrder"), c.param("sizeOrder"));
            int current = Math.max(1, parseInt(c.param("current"), 1));
            int size = Math.max(1, parseInt(c.param("size"), 20));
            List<Map<String, Object>> records = new ArrayList<>();
            for (int i = (current - 1) * size; i < Math.min(found.size(), current * size); i++) {
                records.add(node(c, project, found.get(i)));
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", found.size());
            page.put("records", records);
            return ok(page);
        });
        server.route("POST", "api/cloud/file/user/perm/rel/queryPermByUser", true, c -> {
            State.Project project = project(c.param("projectId"));
            String id = empty(c.param("dirOrFileId")) ? project.rootDirId : c.param("dirOrFileId");
            return ok(perms(project, c.user(), state.nodes.get(id)));
        });
        server.route("GET", "api/cloud/file/info/queryDownBenefits", true, c -> {
            // 2: not in the plan. The free plan downloads neither parsed format.
            int benefit = "nonMember".equals(c.user().memberType) ? 2 : 1;
            Map<String, Integer> benefits = new LinkedHashMap<>();
            benefits.put("downSpeed", benefit);
            benefits.put("downAnalysis", benefit);
            return ok(benefits);
        });
        server.route("POST", "api/cloud/file/dir/save", true, c -> {
            State.Project project = project(c.param("fkProjectId"));
            State.Node parent = dir(project, c.param("parentId"));
            requirePerm(project, c.user(), parent, "addDir");
            String name = c.param("dirName") == null ? "" : c.param("dirName").trim();
            if (name.isEmpty()) {
                throw fail("文件夹名称不能为空");
            }
            checkFreeName(parent.id, name, null);
            State.Node dir = newNode(project, parent.id, 0, name, c.user());
            state.nodes.put(dir.id, dir);
            return BackendServer.answer(true, "200", "新建成功", null);
        });
        server.route("POST", "api/cloud/file/dir/updateName", true, c -> {
            State.Node node = existing(c.param("id"));
            State.Project project = project(node.projectId);
            requirePerm(project, c.user(), node, node.isFile == 0 ? "renameDir" : "renameFile");
            String name = c.param("dirName") == null ? "" : c.param("dirName").trim();
            if (name.isEmpty() || name.length() > 100) {
                throw fail("名称不合法");
            }
            checkFreeName(node.parentId, name, node.id);
            node.name = name;
            return BackendServer.answer(true, "200", "重命名成功", null);
        });
        server.route("POST", "api/cloud/file/info/isPopup", true, c -> {
            // true: none of them (nor anything in them) is shared.
            for (String id : ids(c.param("dirId"), c.param("fileId"))) {
                if (shared(existing(id))) {
                    return ok(false);
                }
            }
            return ok(true);
        });
        server.route("POST", "api/cloud/file/info/delete", true, c -> {
            State.Project project = project(c.param("projectId"));
            boolean skipShared = "1".equals(c.param("isSkip"));
            List<State.Node> targets = new ArrayList<>();
            for (String id : ids(c.param("dirId"), c.param("fileId"))) {
                State.Node node = existing(id);
                requirePerm(project, c.user(), node, node.isFile == 0 ? "removeDir" : "removeFile");
                targets.add(node);
            }
            for (State.Node node : targets) {
                delete(node, skipShared);
            }
            return BackendServer.answer(true, "200", "删除成功", null);
        });
        server.route("POST", "api/cloud/file/dir/queryMoveDir", true, c -> {
            State.Project project = project(c.param("projectId"));
            requireMember(project, c.user());
            String dirId = empty(c.param("dirId")) ? project.rootDirId : c.param("dirId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Node node : children(dirId)) {
                if (node.isFile == 0) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", node.id);
                    row.put("dirName", node.name);
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        server.route("POST", "api/cloud/file/dir/moveFileOrDir", true, c -> {
            State.Node target = existing(c.param("dirId"));
            State.Project project = project(target.projectId);
            requirePerm(project, c.user(), target, "upload");
            List<State.Node> moving = new ArrayList<>();
            for (String id : ids(c.param("dirIds"), c.param("fileids"))) {
                State.Node node = existing(id);
                requirePerm(project, c.user(), node, node.isFile == 0 ? "moveDir" : "moveFile");
                for (State.Node at = target; at != null; at = state.nodes.get(at.parentId)) {
                    if (at == node) {
                        throw fail("不能移动到自身或其子文件夹中");
                    }
                }
                checkFreeName(target.id, node.name, node.id);
                moving.add(node);
            }
            for (State.Node node : moving) {
                node.parentId = target.id;
            }
            return BackendServer.answer(true, "200", "移动成功", null);
        });
        server.route("POST", "api/cloud/file/info/queryFielUrlApp", true, c -> {
            State.Node node = existing(c.param("fileDirId"));
            State.Project project = project(node.projectId);
            requireMember(project, c.user());
            StringBuilder path = new StringBuilder();
            for (State.Node at = node; at != null && !at.id.equals(project.rootDirId); at = state.nodes.get(at.parentId)) {
                path.insert(0, "/" + at.name);
            }
            return ok(project.projectName + path);
        });

        // ----- models: open, download the parsed formats, parse, upgrade, attribute files -----
        server.route("POST", "api/cloud/file/info/queryModelUrl", true, c -> {
            State.Node node = existing(c.param("fileInfoId"));
            State.Project project = project(node.projectId);
            requirePerm(project, c.user(), node, "viewFile");
            String blobId = converted(node, c.param("type"));
            if (blobId == null) {
                throw fail("模型尚未转换为该格式");
            }
            return ok(c.baseUrl() + "api/blade-resource/file/" + blobId);
        });
        server.route("POST", "api/cloud/accesshistory/save", true, c -> {
            State.Access access = new State.Access();
            access.id = state.newId();
            access.userId = c.user().id;
            access.sourceId = c.param("sourceId");
            access.sourceType = c.param("sourceType");
            access.previewSuffix = c.param("previewSuffix");
            access.accessTime = now();
            state.accesses.removeIf(a -> a.userId.equals(access.userId) && a.sourceId.equals(access.sourceId));
            state.accesses.add(access);
            return ok(null);
        });
        server.route("POST", "api/cloud/file/info/modelConvert", true, c -> {
            State.Node node = existing(c.param("fileInfoId"));
            startParse(c, node, null, false);
            return BackendServer.answer(true, "200", "已提交解析", null);
        });
        server.route("POST", "api/cloud/file/info/modelConvertVueRvm", true, c -> {
            State.Node node = existing(c.param("fileInfoId"));
            String attId = c.param("attId");
            // A parsed RVM or VUE model is parsed again when its attribute file changes.
            startParse(c, node, empty(attId) ? null : attId, true);
            return BackendServer.answer(true, "200", "已提交解析", null);
        });
        server.route("POST", "api/cloud/file/info/checkFileInfo", true, c -> {
            // May the user still do this (models: preview, upgrade) with these files?
            for (String id : ids(c.param("dirIds"), c.param("fileIds"))) {
                State.Node node = state.nodes.get(id);
                if (node == null) {
                    throw fail("文件不存在或已被删除");
                }
                State.Project project = project(node.projectId);
                List<String> perms = perms(project, c.user(), node);
                if (!perms.contains("viewFile")
                        || ("upgrade".equals(c.param("models")) && !perms.contains("upload"))) {
                    throw forbidden("您没有此文件的权限");
                }
            }
            return ok(true);
        });
        server.route("POST", "api/cloud/file/info/convertModelWlk", true, c -> {
            for (String id : ids(c.param("ids"), null)) {
                State.Node node = existing(id);
                if (!"3".equals(isModel(node))) {
                    throw fail("模型解析完成后才能升级");
                }
                node.isWlkModel = "2";
                convert(node, "wlk");
            }
            return BackendServer.answer(true, "200", "已提交升级", null);
        });
        server.route("POST", "api/cloud/file/info/queryAttFile", true, c -> {
            State.Project project = project(c.param("projectId"));
            requireMember(project, c.user());
            String dirId = empty(c.param("dirId")) ? project.rootDirId : c.param("dirId");
            List<String> suffixes = ATTR_SUFFIXES.get(c.param("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Node node : children(dirId)) {
                if (node.isFile == 0 || (suffixes != null && suffixes.contains(suffix(node.name)))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", node.id);
                    row.put("name", node.name);
                    row.put("type", node.isFile == 0 ? "dir" : "file");
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        server.route("POST", "api/cloud/file/info/updateAttId", true, c -> {
            State.Node model = existing(c.param("modelId"));
            requirePerm(project(model.projectId), c.user(), model, "upload");
            String attId = c.param("attId");
            if (!empty(attId)) {
                existing(attId);
            }
            model.attId = empty(attId) ? null : attId;
            return BackendServer.answer(true, "200", "操作成功", null);
        });
    }

    // ----- projects -----

    State.Project newProject(State.User user, String name, String memo) {
        State.Project project = new State.Project();
        project.id = state.newId();
        project.projectName = name;
        project.memo = memo;
        project.createUser = user.id;
        project.createTime = now();
        project.serialNumber = String.format("%06d", state.projects.size() + 1);
        State.Node root = newNode(project, null, 0, name, user);
        state.nodes.put(root.id, root);
        project.rootDirId = root.id;
        State.Member creator = new State.Member();
        creator.id = state.newId();
        creator.userId = user.id;
        creator.roleStatus = "creator";
        creator.createTime = now();
        project.members.add(creator);
        // Every project has the three groups that members are put in: none, read-only, read-write.
        group(project, "未分组", READ_PERMS.subList(0, 2));
        group(project, "只读", READ_PERMS);
        group(project, "读写", ALL_PERMS);
        state.projects.put(project.id, project);
        return project;
    }

    private void group(State.Project project, String name, List<String> perms) {
        State.Group group = new State.Group();
        group.id = state.newId();
        group.projectId = project.id;
        group.groupName = name;
        group.perms.addAll(perms);
        state.groups.add(group);
    }

    private void checkProjectCount(State.User user) {
        int created = 0;
        for (State.Project project : state.projects.values()) {
            if (user.id.equals(project.createUser) && project.isDefault == 0) {
                created++;
            }
        }
        if (created >= state.planOf(user).projectCount) {
            throw fail("您创建的项目数已达当前套餐上限，请开通会员(ActivateMembership)");
        }
    }

    private Map<String, Object> project(State.Project project, State.Member member) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", project.id);
        row.put("projectName", project.projectName);
        row.put("memo", project.memo);
        row.put("avatar", project.avatar);
        row.put("createUser", project.createUser);
        State.User creator = state.users.get(project.createUser);
        row.put("createUserName", creator == null ? "" : creator.account);
        row.put("isDefault", project.isDefault);
        row.put("status", project.status);
        row.put("serialNumber", project.serialNumber);
        long used = 0;
        for (State.Node node : state.nodes.values()) {
            if (project.id.equals(node.projectId) && node.isFile == 1) {
                used += node.size;
            }
        }
        row.put("usedSpace", used);
        row.put("userRoleStatus", member.roleStatus);
        row.put("dirId", project.rootDirId);
        return row;
    }

    private Map<String, Object> link(State.ProjectLink link) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", link.id);
        row.put("fkProjectId", link.projectId);
        row.put("createUser", link.createUser);
        row.put("createTime", link.createTime);
        row.put("link", link.link);
        return row;
    }

    private State.Project project(String id) {
        State.Project project = id == null ? null : state.projects.get(id);
        if (project == null) {
            throw fail("项目不存在");
        }
        return project;
    }

    static State.Member member(State.Project project, String userId) {
        for (State.Member member : project.members) {
            if (member.userId.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    private void requireMember(State.Project project, State.User user) {
        if (member(project, user.id) == null) {
            throw forbidden("您不是该项目的成员");
        }
    }

    private void requireRole(State.Project project, State.User user, String... roles) {
        State.Member member = member(project, user.id);
        if (member == null || !Arrays.asList(roles).contains(member.roleStatus)) {
            throw forbidden("您没有此项目的权限");
        }
    }

    // ----- permissions -----

    /** What the user may do in the folder or with the file: by role, group and the node's own grants. */
    List<String> perms(State.Project project, State.User user, State.Node node) {
        State.Member member = member(project, user.id);
        List<String> perms = new ArrayList<>();
        if (member == null) {
            return perms;
        }
        if (project.isDefault == 2) {
            // The sample project is read-only for everyone.
            perms.addAll(READ_PERMS);
            return perms;
        }
        if ("creator".equals(member.roleStatus) || "admin".equals(member.roleStatus)) {
            perms.addAll(ALL_PERMS);
            return perms;
        }
        for (State.Group group : state.groups) {
            if (group.id.equals(member.groupId)) {
                perms.addAll(group.perms);
            }
        }
        if (perms.isEmpty()) {
            perms.addAll(READ_PERMS.subList(0, 2));
        }
        for (State.Node at = node; at != null; at = state.nodes.get(at.parentId)) {
            List<String> granted = at.userPerms.get(user.id);
            if (granted != null) {
                for (String perm : granted) {
                    if (!perms.contains(perm)) {
                        perms.add(perm);
                    }
                }
            }
        }
        return perms;
    }

    private void requirePerm(State.Project project, State.User user, State.Node node, String perm) {
        if (!perms(project, user, node).contains(perm)) {
            throw forbidden("您没有此操作的权限");
        }
    }

    // ----- nodes -----

    State.Node newNode(State.Project project, String parentId, int isFile, String name, State.User user) {
        State.Node node = new State.Node();
        node.id = state.newId();
        node.projectId = project.id;
        node.parentId = parentId;
        node.isFile = isFile;
        node.name = name;
        node.createUser = user.id;
        node.createTime = now();
        return node;
    }

    private State.Node existing(String id) {
        State.Node node = id == null ? null : state.nodes.get(id.trim());
        if (node == null) {
            throw fail("文件不存在或已被删除");
        }
        return node;
    }

    private State.Node dir(State.Project project, String id) {
        State.Node node = existing(empty(id) ? project.rootDirId : id);
        if (node.isFile != 0 || !project.id.equals(node.projectId)) {
            throw fail("文件夹不存在");
        }
        return node;
    }

    private List<State.Node> children(String dirId) {
        List<State.Node> children = new ArrayList<>();
        for (State.Node node : state.nodes.values()) {
            if (dirId.equals(node.parentId)) {
                children.add(node);
            }
        }
        return children;
    }

    private void collect(String dirId, String keyword, List<State.Node> into) {
        for (State.Node node : children(dirId)) {
            if (node.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                into.add(node);
            }
            if (node.isFile == 0) {
                collect(node.id, keyword, into);
            }
        }
    }

    /** Folders first; then by the order asked (time or size, asc or desc), else newest first. */
    private static void sort(List<State.Node> nodes, String timeOrder, String sizeOrder) {
        Comparator<State.Node> order;
        if (!empty(sizeOrder)) {
            order = Comparator.comparingLong(n -> n.size);
            order = "desc".equals(sizeOrder) ? order.reversed() : order;
        } else {
            order = Comparator.comparing((State.Node n) -> n.createTime).thenComparing(n -> Long.parseLong(n.id));
            order = "asc".equals(timeOrder) ? order : order.reversed();
        }
        nodes.sort(Comparator.comparingInt((State.Node n) -> n.isFile).thenComparing(order));
    }

    private void checkFreeName(String parentId, String name, String self) {
        for (State.Node node : children(parentId)) {
            if (node.name.equals(name) && !node.id.equals(self)) {
                throw fail("名称已存在");
            }
        }
    }

    /** Is the node, or anything in it, in a share that is still open? */
    boolean shared(State.Node node) {
        for (State.ShareLink share : state.shares.values()) {
            if (!share.cancelled && share.nodeIds.contains(node.id)) {
                return true;
            }
        }
        for (State.Node child : children(node.id)) {
            if (shared(child)) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the node and what it holds; skipping shared ones keeps them and the folders that hold them. */
    private void delete(State.Node node, boolean skipShared) {
        if (skipShared && shared(node) && node.isFile == 1) {
            return;
        }
        for (State.Node child : children(node.id)) {
            delete(child, skipShared);
        }
        boolean keep = skipShared && (!children(node.id).isEmpty() || shared(node));
        if (!keep) {
            state.nodes.remove(node.id);
        }
    }

    /** The node in the shape that the app's ProjectFileOrDirModel reads. */
    private Map<String, Object> node(BackendServer.Call c, State.Project project, State.Node node) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", node.id);
        row.put("dirName", node.name);
        row.put("fileName", node.name);
        row.put("isFile", node.isFile);
        row.put("parentId", node.parentId);
        State.User creator = state.users.get(node.createUser);
        row.put("userName", creator == null ? "" : creator.account);
        row.put("time", node.createTime);
        row.put("filePerms", perms(project, c.user(), node));
        if (node.isFile == 1) {
            row.put("fileId", node.blobId);
            row.put("fileSizes", node.size);
            row.put("fileSize", size(node.size));
            row.put("fileSuffix", "." + suffix(node.name));
            row.put("isModel", isModel(node));
            row.put("fkModelId", node.wlkxBlobId);
            row.put("isWlkModel", node.isWlkModel == null ? "" : node.isWlkModel);
            row.put("fkWlkModelId", node.wlkBlobId);
            row.put("attributeId", node.attId == null ? "-1" : node.attId);
            // 0: the online viewer shows it (pictures, documents); 1: it has no online preview.
            row.put("preview", "3".equals(isModel(node)) || MODELS.contains(suffix(node.name)) ? 1 : 0);
            row.put("downUrl", node.blobId == null ? null : c.baseUrl() + "api/blade-resource/file/" + node.blobId);
        } else {
            row.put("fileSize", "-");
            row.put("fileSuffix", "");
            row.put("isModel", "");
            row.put("isWlkModel", "");
            row.put("attributeId", "-1");
        }
        return row;
    }

    /**
     * A file's model state: 3 parsed (and wlk/wlkx files themselves), 2 being parsed, 1 a model not
     * parsed yet, -1 parsing failed, "" not a model.
     */
    static String isModel(State.Node node) {
        if (node.isModel != null) {
            return node.isModel;
        }
        String suffix = suffix(node.name);
        if ("wlk".equals(suffix) || "wlkx".equals(suffix)) {
            return "3";
        }
        return MODELS.contains(suffix) ? "1" : "";
    }

    /** The blob of the model in the format asked (wlkx or wlk), or null if it has none. */
    private static String converted(State.Node node, String type) {
        String suffix = suffix(node.name);
        if (suffix.equals(type)) {
            return node.blobId;
        }
        return "wlk".equals(type) ? node.wlkBlobId : node.wlkxBlobId;
    }

    private void startParse(BackendServer.Call c, State.Node node, String attId, boolean again) {
        State.Project project = project(node.projectId);
        requirePerm(project, c.user(), node, "upload");
        String isModel = isModel(node);
        if (!"1".equals(isModel) && !"-1".equals(isModel) && !(again && "3".equals(isModel))) {
            throw fail("该文件无需解析");
        }
        State.User user = c.user();
        if (user.parseUsed >= state.planOf(user).parseCount) {
            throw fail("解析次数已用完，请开通会员(ActivateMembership)");
        }
        user.parseUsed++;
        if (attId != null) {
            node.attId = attId;
        }
        node.isModel = "2";
        convert(node, "wlkx");
    }

    /** The converter ends the job 2 s later: the model is parsed (wlkx) or upgraded (wlk). */
    private void convert(State.Node node, String format) {
        converter.schedule(() -> {
            synchronized (state) {
                State.Blob source = node.blobId == null ? null : state.blobs.get(node.blobId);
                State.Blob blob = new State.Blob();
                blob.fileName = node.name.replaceAll("\\.[^.]*$", "") + "." + format;
                blob.contentType = "application/octet-stream";
                blob.bytes = source == null ? new byte[0] : source.bytes;
                if ("wlk".equals(format)) {
                    node.wlkBlobId = store(blob);
                    node.isWlkModel = "3";
                } else {
                    node.wlkxBlobId = store(blob);
                    node.isModel = "3";
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

    private String store(State.Blob blob) {
        blob.id = state.newId();
        state.blobs.put(blob.id, blob);
        return blob.id;
    }

    static String suffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }

    private static List<String> ids(String first, String second) {
        List<String> ids = new ArrayList<>();
        for (String list : new String[]{first, second}) {
            if (list != null) {
                for (String id : list.split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        return ids;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
