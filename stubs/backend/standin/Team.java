package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendServer.fail;
import static standin.BackendServer.forbidden;
import static standin.BackendServer.log;
import static standin.BackendServer.now;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: my team (the members I invited, the teams I joined, requests to join my team,
 * the team invite link) and the members of a project (list, add, remove, nickname, requests to
 * join, its groups; its invite link is Cloud's). A team and a project hold at most the member limit
 * of the owner's (the project creator's) plan; past it a request fails with a message that names
 * ActivateMembership, which the app answers with its membership dialog. A request to join tells
 * the owner by a notice (11: team, 26: project).
 */
class Team {

    private static final String LIMIT = "成员数量已达上限 ActivateMembership";

    private final BackendServer server;
    private final State state;

    Team(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        // ----- my team -----
        server.route("GET", "api/cloud/team/myMembers", true, c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.TeamMember m : state.teamMembers) {
                Map<String, Object> r = record(m);
                if (m.ownerId.equals(c.user().id)
                        && matches(c.param("account"), r.get("account"), r.get("memberName"), m.phone)) {
                    records.add(r);
                }
            }
            return ok(page(records, c));
        });
        server.route("GET", "api/cloud/team/members", true, c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.TeamMember m : state.teamMembers) {
                if (m.ownerId.equals(c.user().id) && memberUser(m) != null) {
                    records.add(record(m));
                }
            }
            return ok(records);
        });
        server.route("POST", "api/cloud/team/joinTeams", true, c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.TeamMember m : state.teamMembers) {
                State.User owner = state.users.get(m.ownerId);
                if (c.user().id.equals(memberId(m)) && matches(c.param("account"), owner.account)) {
                    Map<String, Object> team = new LinkedHashMap<>();
                    team.put("id", m.id);
                    team.put("fkMemberId", owner.id);
                    team.put("account", owner.account);
                    team.put("avatar", owner.avatar);
                    team.put("createTime", m.createTime);
                    records.add(team);
                }
            }
            String descs = c.param("descs");
            String ascs = c.param("ascs");
            String field = empty(descs) ? ascs : descs;
            if (!empty(field)) {
                Comparator<Map<String, Object>> order = Comparator.comparing(
                        r -> String.valueOf(r.get("account".equals(field) ? "account" : "createTime")));
                records.sort(empty(descs) ? order : order.reversed());
            }
            return ok(page(records, c));
        });
        server.route("POST", "api/cloud/team/inviteMembers", true, c -> {
            State.User owner = c.user();
            for (JsonElement element : c.json.getAsJsonArray()) {
                JsonObject invite = element.getAsJsonObject();
                String phone = invite.get("phone").getAsString();
                for (State.TeamMember m : state.teamMembers) {
                    if (m.ownerId.equals(owner.id) && phone.equals(m.phone)) {
                        throw fail("该成员已在团队中");
                    }
                }
                if (teamSize(owner.id) >= state.planOf(owner).membersPerProject) {
                    throw fail(LIMIT);
                }
                State.TeamMember m = new State.TeamMember();
                m.id = state.newId();
                m.ownerId = owner.id;
                m.phone = phone;
                m.createTime = now();
                state.teamMembers.add(m);
                if (memberUser(m) == null) {
                    log("SMS to " + phone + ": " + owner.account + " invites you to a team");
                }
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/team/sendInviteSms", true, c -> {
            for (String id : jsonIds(c)) {
                State.TeamMember m = myMember(c, id);
                if (memberUser(m) != null) {
                    throw fail("该成员已注册");
                }
                log("SMS to " + m.phone + ": " + c.user().account + " invites you to a team");
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/team/remove", true, c -> {
            for (String id : jsonIds(c)) {
                state.teamMembers.remove(myMember(c, id));
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/team/exitTeams", true, c -> {
            List<String> ids = jsonIds(c);
            state.teamMembers.removeIf(m -> ids.contains(m.id) && c.user().id.equals(memberId(m)));
            return ok(null);
        });
        server.route("POST", "api/cloud/team/updateMemberName", true, c -> {
            myMember(c, c.param("id")).memberName = c.param("memberName");
            return ok(null);
        });
        server.route("GET", "api/cloud/team/phone/{phone}", true, c -> {
            State.User user = state.userByLogin(c.param("phone"));
            Map<String, Object> info = new LinkedHashMap<>();
            if (user != null) {
                info.put("id", user.id);
                info.put("account", user.account);
                info.put("avatar", user.avatar);
                info.put("phone", user.phone);
                info.put("email", user.email);
                info.put("sex", user.sex);
            }
            return ok(info);
        });
        server.route("GET", "api/backend/user/personInfo", true, c -> {
            State.User user = state.users.get(c.param("userId"));
            if (user == null) {
                throw fail("用户不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("user_id", user.id);
            info.put("account", user.account);
            info.put("avatar", user.avatar);
            return ok(info);
        });

        // ----- requests to join my team -----
        server.route("GET", "api/cloud/application/list/list", true, c ->
                ok(page(applications(c, "team", null, c.user().id), c)));
        server.route("POST", "api/cloud/application/list/save", true, c -> {
            String ownerId = c.param("fkOwnerId");
            if (!state.users.containsKey(ownerId)) {
                throw fail("团队不存在");
            }
            return ok(apply(c, "team", ownerId, null).id);
        });
        server.route("POST", "api/cloud/application/list/remove", true, c -> {
            List<String> ids = formIds(c);
            state.applications.removeIf(a -> ids.contains(a.id) && "team".equals(a.type)
                    && c.user().id.equals(a.ownerId));
            return ok(null);
        });
        server.route("POST", "api/cloud/application/list/updateState", true, c -> {
            State.User owner = c.user();
            int teamState = Integer.parseInt(c.param("teamState"));
            for (String id : formIds(c)) {
                State.Application a = pending(id, "team");
                if (!owner.id.equals(a.ownerId)) {
                    throw forbidden("无权审批");
                }
                if (teamState == 1) {
                    if (teamSize(owner.id) >= state.planOf(owner).membersPerProject) {
                        throw fail(LIMIT);
                    }
                    State.TeamMember m = new State.TeamMember();
                    m.id = state.newId();
                    m.ownerId = owner.id;
                    m.memberId = a.applicantId;
                    m.phone = state.users.get(a.applicantId).phone;
                    m.memberName = a.memberName;
                    m.tstatus = 1;
                    m.createTime = now();
                    state.teamMembers.add(m);
                }
                a.state = teamState;
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/application/list/checkApplication", true, c -> {
            String ownerId = c.param("ownerId");
            String applicantId = c.param("applicantId");
            String code;
            if (isTeamMember(ownerId, applicantId)) {
                code = "passed";
            } else if (link(ownerId) == null || !link(ownerId).id.equals(c.param("linkId"))) {
                code = "expired";
            } else {
                code = lastState(applicantId, ownerId, null);
            }
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("code", code);
            return ok(check);
        });

        // ----- the team invite link -----
        server.route("GET", "api/cloud/application/link/detail", true, c -> {
            State.InviteLink link = link(c.user().id);
            Map<String, Object> detail = new LinkedHashMap<>();
            if (link != null) {
                detail.put("id", link.id);
                detail.put("fkUserId", link.userId);
                detail.put("createTime", link.createTime);
            }
            return ok(detail);
        });
        server.route("POST", "api/cloud/application/link/save", true, c -> {
            State.InviteLink link = newLink(c.user().id);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("id", link.id);
            detail.put("fkUserId", link.userId);
            detail.put("createTime", link.createTime);
            return ok(detail);
        });
        server.route("POST", "api/cloud/application/link/updateLink", true, c -> {
            ownLink(c).link = c.param("link");
            return ok(null);
        });

        // ----- project members -----
        server.route("GET", "api/cloud/project/user/list/{projectId}", true, c -> {
            State.Project project = project(c, false);
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.Member m : project.members) {
                Map<String, Object> r = projectMember(m);
                if (matches(c.param("searchValue"), r.get("account"), r.get("nickName"), r.get("phone"))) {
                    records.add(r);
                }
            }
            return ok(page(records, c));
        });
        server.route("GET", "api/cloud/project/user/allList/{projectId}", true, c -> {
            List<String> ids = new ArrayList<>();
            for (State.Member m : project(c, false).members) {
                ids.add(m.userId);
            }
            return ok(ids);
        });
        server.route("POST", "api/cloud/project/user/save/web", true, c -> {
            State.Project project = project(c, true);
            for (JsonElement element : c.json.getAsJsonObject().getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                addMember(project, user.get("userId").getAsString(), user.get("roleStatus").getAsString(),
                        user.get("groupId").getAsString(), null);
            }
            return ok(null);
        });
        server.route("DELETE", "api/cloud/project/user/delete", true, c -> {
            State.Project project = project(c, true);
            List<String> ids = Arrays.asList(c.param("fkUserIds").split(","));
            for (State.Member m : project.members) {
                if (ids.contains(m.userId) && ("creator".equals(m.roleStatus) || c.user().id.equals(m.userId))) {
                    throw forbidden("不能移除项目创建者或自己");
                }
            }
            project.members.removeIf(m -> ids.contains(m.userId));
            return ok(null);
        });
        server.route("POST", "api/cloud/project/user/updateProjectUser", true, c -> {
            for (State.Project project : state.projects.values()) {
                for (State.Member m : project.members) {
                    if (c.param("id").equals(m.id)) {
                        if (!c.user().id.equals(m.userId) && !isManager(project, c.user().id)) {
                            throw forbidden("无权修改");
                        }
                        m.nickName = c.param("nickName");
                        return ok(null);
                    }
                }
            }
            throw fail("成员不存在");
        });

        // ----- requests to join a project -----
        server.route("GET", "api/cloud/project/user/application/list", true, c ->
                ok(page(applications(c, "project", project(c, true).id, null), c)));
        server.route("POST", "api/cloud/project/user/application/save", true, c -> {
            State.Project project = state.projects.get(c.param("fkProjectId"));
            if (project == null) {
                throw fail("项目不存在");
            }
            return ok(apply(c, "project", project.createUser, project.id).id);
        });
        server.route("POST", "api/cloud/project/user/application/remove", true, c -> {
            for (String id : formIds(c)) {
                for (State.Application a : new ArrayList<>(state.applications)) {
                    if (a.id.equals(id) && "project".equals(a.type)) {
                        manager(a.projectId, c);
                        state.applications.remove(a);
                    }
                }
            }
            return ok(null);
        });
        server.route("POST", "api/cloud/project/user/application/update", true, c -> {
            for (JsonElement element : c.json.getAsJsonArray()) {
                JsonObject update = element.getAsJsonObject();
                State.Application a = pending(update.get("id").getAsString(), "project");
                State.Project project = manager(a.projectId, c);
                int applicationState = update.get("state").getAsInt();
                if (applicationState == 1) {
                    addMember(project, a.applicantId, update.get("roleStatus").getAsString(),
                            update.get("groupId").getAsString(), a.memberName);
                }
                a.state = applicationState;
            }
            return ok(null);
        });
        server.route("GET", "api/cloud/project/user/role", true, c ->
                ok(Arrays.asList(member(project(c, false), c.user().id).roleStatus)));
        server.route("POST", "api/cloud/project/user/application/getProject", true, c -> {
            State.Project project = project(c, false);
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("id", project.id);
            model.put("projectName", project.projectName);
            return ok(model);
        });
        server.route("POST", "api/cloud/project/user/application/checkApplication", true, c -> {
            State.Project project = state.projects.get(c.param("projectId"));
            if (project == null) {
                throw fail("项目不存在");
            }
            String applicantId = c.param("applicantId");
            String code;
            if (member(project, applicantId) != null) {
                code = "passed";
            } else if (!state.projectLinks.containsKey(project.id)
                    || !state.projectLinks.get(project.id).id.equals(c.param("linkId"))) {
                code = "expired";
            } else {
                code = lastState(applicantId, project.createUser, project.id);
            }
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("code", code);
            Map<String, Object> name = new LinkedHashMap<>();
            name.put("projectName", project.projectName);
            check.put("project", name);
            return ok(check);
        });

        // ----- the project's groups -----
        server.route("GET", "api/cloud/project/group/list/{projectId}", true, c -> {
            State.Project project = project(c, false);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (State.Group group : state.groups) {
                if (!project.id.equals(group.projectId)) {
                    continue;
                }
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", group.id);
                g.put("groupName", group.groupName);
                groups.add(g);
            }
            return ok(groups);
        });
        // The app sends only the user ids here; the group itself travels with save/web.
        server.route("POST", "api/cloud/project/group/user/addGroupUser", true, c -> ok(null));
    }

    // ----- team -----

    /** The member's account: the user it was linked to, or the one that has since registered its phone. */
    private State.User memberUser(State.TeamMember m) {
        if (m.memberId == null) {
            State.User user = state.userByLogin(m.phone);
            if (user == null) {
                return null;
            }
            m.memberId = user.id;
            m.tstatus = 1;
        }
        return state.users.get(m.memberId);
    }

    private String memberId(State.TeamMember m) {
        State.User user = memberUser(m);
        return user == null ? null : user.id;
    }

    private Map<String, Object> record(State.TeamMember m) {
        State.User user = memberUser(m);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", m.id);
        r.put("fkMemberId", user == null ? "" : user.id);
        r.put("account", user == null ? null : user.account);
        r.put("avatar", user == null ? null : user.avatar);
        r.put("memberName", m.memberName);
        r.put("email", user == null ? null : user.email);
        r.put("sex", user == null ? 0 : user.sex);
        r.put("tstatus", m.tstatus);
        r.put("tphone", m.phone);
        r.put("uphone", user == null ? null : user.phone);
        r.put("createTime", m.createTime);
        return r;
    }

    private State.TeamMember myMember(BackendServer.Call c, String id) {
        for (State.TeamMember m : state.teamMembers) {
            if (id.equals(m.id) && m.ownerId.equals(c.user().id)) {
                return m;
            }
        }
        throw fail("成员不存在");
    }

    private int teamSize(String ownerId) {
        int size = 0;
        for (State.TeamMember m : state.teamMembers) {
            if (m.ownerId.equals(ownerId)) {
                size++;
            }
        }
        return size;
    }

    private boolean isTeamMember(String ownerId, String userId) {
        for (State.TeamMember m : state.teamMembers) {
            if (m.ownerId.equals(ownerId) && userId.equals(memberId(m))) {
                return true;
            }
        }
        return false;
    }

    // ----- applications -----

    private State.Application apply(BackendServer.Call c, String type, String ownerId, String projectId) {
        if (!c.user().id.equals(c.param("fkApplicantId"))) {
            throw forbidden("只能为自己申请");
        }
        if ("pending".equals(lastState(c.user().id, ownerId, projectId))) {
            throw fail("申请审批中");
        }
        State.Application a = new State.Application();
        a.id = state.newId();
        a.type = type;
        a.applicantId = c.user().id;
        a.ownerId = ownerId;
        a.projectId = projectId;
        a.memberName = c.param("memberName");
        a.reason = c.param("reason");
        a.createTime = now();
        state.applications.add(a);
        String text = Share.name(c.user()) + (projectId == null ? " 申请加入你的团队"
                : " 申请加入项目 " + state.projects.get(projectId).projectName);
        state.notify(ownerId, a.applicantId, projectId == null ? 11 : 26, text, text, projectId == null ? a.id : projectId);
        return a;
    }

    /** pending, refuse or true (may apply), from the applicant's latest request. */
    private String lastState(String applicantId, String ownerId, String projectId) {
        String code = "true";
        for (State.Application a : state.applications) {
            if (a.applicantId.equals(applicantId) && a.ownerId.equals(ownerId)
                    && (projectId == null ? a.projectId == null : projectId.equals(a.projectId))) {
                code = a.state == 0 ? "pending" : a.state == 2 ? "refuse" : "true";
            }
        }
        return code;
    }

    private State.Application pending(String id, String type) {
        for (State.Application a : state.applications) {
            if (a.id.equals(id) && type.equals(a.type)) {
                if (a.state != 0) {
                    throw fail("该申请已处理");
                }
                return a;
            }
        }
        throw fail("申请不存在");
    }

    /** Type 0: the requests waiting for an answer; 1: the answered ones (the records). Newest first. */
    private List<Map<String, Object>> applications(BackendServer.Call c, String type, String projectId, String ownerId) {
        boolean waiting = "0".equals(c.param("type"));
        List<Map<String, Object>> records = new ArrayList<>();
        for (State.Application a : state.applications) {
            if (type.equals(a.type) && (a.state == 0) == waiting
                    && (ownerId == null || ownerId.equals(a.ownerId))
                    && (projectId == null || projectId.equals(a.projectId))) {
                State.User applicant = state.users.get(a.applicantId);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", a.id);
                r.put("account", applicant.account);
                r.put("memberName", "team".equals(type) ? null : a.memberName);
                r.put("fkApplicantId", a.applicantId);
                r.put("fkProjectId", a.projectId);
                r.put("reason", a.reason);
                r.put("teamState", a.state);
                r.put("teamStateStr", a.state == 0 ? "待审批" : a.state == 1 ? "已同意" : "已拒绝");
                r.put("createTime", a.createTime);
                if (matches(c.param("memberName"), a.memberName, applicant.account)) {
                    records.add(0, r);
                }
            }
        }
        return records;
    }

    // ----- invite links -----

    private State.InviteLink link(String userId) {
        for (State.InviteLink link : state.inviteLinks) {
            if (link.userId.equals(userId)) {
                return link;
            }
        }
        return null;
    }

    /** A new link replaces the old one, whose scans then answer "expired". */
    private State.InviteLink newLink(String userId) {
        state.inviteLinks.remove(link(userId));
        State.InviteLink link = new State.InviteLink();
        link.id = state.newId();
        link.userId = userId;
        link.createTime = now();
        state.inviteLinks.add(link);
        return link;
    }

    private State.InviteLink ownLink(BackendServer.Call c) {
        for (State.InviteLink link : state.inviteLinks) {
            if (link.id.equals(c.param("id")) && link.userId.equals(c.user().id)) {
                return link;
            }
        }
        throw fail("链接不存在");
    }

    // ----- projects -----

    /** The project of the request (path, query or body), which the user must belong to, or manage. */
    private State.Project project(BackendServer.Call c, boolean manage) {
        String id = c.param("projectId");
        if (id == null) {
            id = c.param("fkProjectId");
        }
        State.Project project = state.projects.get(id);
        if (project == null) {
            throw fail("项目不存在");
        }
        if (manage ? !isManager(project, c.user().id) : member(project, c.user().id) == null) {
            throw forbidden("无权操作该项目");
        }
        return project;
    }

    private State.Project manager(String projectId, BackendServer.Call c) {
        State.Project project = state.projects.get(projectId);
        if (!isManager(project, c.user().id)) {
            throw forbidden("无权操作该项目");
        }
        return project;
    }

    private static State.Member member(State.Project project, String userId) {
        for (State.Member m : project.members) {
            if (m.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private static boolean isManager(State.Project project, String userId) {
        State.Member m = member(project, userId);
        return m != null && ("creator".equals(m.roleStatus) || "admin".equals(m.roleStatus));
    }

    private void addMember(State.Project project, String userId, String roleStatus, String groupId, String nickName) {
        if (member(project, userId) != null) {
            return;
        }
        if (!state.users.containsKey(userId)) {
            throw fail("用户不存在");
        }
        if (project.members.size() >= state.planOf(state.users.get(project.createUser)).membersPerProject) {
            throw fail(LIMIT);
        }
        State.Member m = new State.Member();
        m.id = state.newId();
        m.userId = userId;
        m.roleStatus = roleStatus;
        m.groupId = empty(groupId) ? null : groupId;
        m.nickName = nickName;
        m.createTime = now();
        project.members.add(m);
    }

    private Map<String, Object> projectMember(State.Member m) {
        State.User user = state.users.get(m.userId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", user.id);
        r.put("projectUserId", m.id);
        r.put("account", user.account);
        r.put("avatar", user.avatar);
        r.put("nickName", m.nickName);
        r.put("phone", user.phone);
        r.put("roleStatus", m.roleStatus);
        return r;
    }

    // ----- requests -----

    /** Ids sent as a JSON array ("[3, 7]"). */
    private static List<String> jsonIds(BackendServer.Call c) {
        List<String> ids = new ArrayList<>();
        JsonArray array = c.json.getAsJsonArray();
        for (JsonElement id : array) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    /** Ids sent as one form field, joined with commas. */
    private static List<String> formIds(BackendServer.Call c) {
        return Arrays.asList(c.param("ids").split(","));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A keyword matches when one of the values contains it. */
    private static boolean matches(String keyword, Object... values) {
        if (empty(keyword)) {
            return true;
        }
        for (Object value : values) {
            if (value instanceof String && ((String) value).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** One page (current from 1, size) of the records, with their total. */
    private static Map<String, Object> page(List<Map<String, Object>> records, BackendServer.Call c) {
        int current = c.param("current") == null ? 1 : Integer.parseInt(c.param("current"));
        int size = c.param("size") == null ? records.size() : Integer.parseInt(c.param("size"));
        int from = Math.min(records.size(), (current - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", records.size());
        page.put("records", new ArrayList<>(records.subList(from, Math.min(records.size(), from + size))));
        return page;
    }
}
