package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: a user's notices (api/cloud/notice/...) and which kinds the user wants
 * (api/cloud/user/message/...). Announcements are category 19; the newest unread one pops up.
 */
class Notices {

    /** The settings the app shows, by group: {messageType (the category it mutes), messageName}. */
    private static final String[][][] KINDS = {
            {{"18", "意见反馈回复"}},
            {{"5", "文件分享"}},
            {{"11", "团队申请"}},
            {{"26", "项目申请"}},
    };
    private static final String[] GROUPS = {"system", "file", "team", "project"};

    private final BackendServer server;
    private final State state;

    Notices(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("POST", "api/cloud/notice/list", true, c -> {
            boolean announcements = "19".equals(c.param("category"));
            List<State.Notice> mine = new ArrayList<>();
            int unread = 0;
            for (State.Notice notice : state.notices) {
                if (c.user().id.equals(notice.userId) && (notice.category == 19) == announcements) {
                    mine.add(0, notice);
                    unread += notice.status == 0 ? 1 : 0;
                }
            }
            int size = Integer.parseInt(c.param("size"));
            int from = Math.min(mine.size(), (Integer.parseInt(c.param("current")) - 1) * size);
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.Notice notice : mine.subList(from, Math.min(mine.size(), from + size))) {
                records.add(model(notice));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", mine.size());
            data.put("records", records);
            data.put("notReadTotal", unread);
            return ok(data);
        });
        server.route("GET", "api/cloud/notice/count", true, c -> {
            int unread = 0;
            for (State.Notice notice : state.notices) {
                unread += c.user().id.equals(notice.userId) && notice.status == 0 ? 1 : 0;
            }
            return ok(unread);
        });
        server.route("POST", "api/cloud/notice/update", true, c -> {
            for (State.Notice notice : state.notices) {
                if (notice.id.equals(c.param("id")) && c.user().id.equals(notice.userId)) {
                    notice.status = 1;
                    return ok(null);
                }
            }
            throw fail("消息不存在");
        });
        server.route("POST", "api/cloud/notice/readAll", true, c -> {
            for (State.Notice notice : state.notices) {
                if (c.user().id.equals(notice.userId)) {
                    notice.status = 1;
                }
            }
            return ok(null);
        });
        server.route("GET", "api/cloud/notice/setting/queryNoticePop", true, c -> {
            List<Map<String, Object>> pops = new ArrayList<>();
            for (State.Notice notice : state.notices) {
                if (notice.category == 19 && notice.status == 0 && c.user().id.equals(notice.userId)) {
                    Map<String, Object> pop = new LinkedHashMap<>();
                    pop.put("title", notice.title);
                    pop.put("content", notice.content);
                    pop.put("titleEn", notice.title);
                    pop.put("contentEn", notice.content);
                    pops.add(0, pop);
                }
            }
            return ok(pops);
        });
        server.route("GET", "api/cloud/user/message/queryApp", true, c -> {
            Map<String, Object> settings = new LinkedHashMap<>();
            for (int g = 0; g < GROUPS.length; g++) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String[] kind : KINDS[g]) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("messageType", kind[0]);
                    row.put("messageName", kind[1]);
                    row.put("messageContent", !c.user().mutedMessages.contains(kind[0]));
                    rows.add(row);
                }
                settings.put(GROUPS[g], rows);
            }
            return ok(settings);
        });
        server.route("POST", "api/cloud/user/message/setUserMessageApp", true, c -> {
            String type = c.param("messageIDent");
            boolean known = false;
            for (String[][] group : KINDS) {
                for (String[] kind : group) {
                    known |= kind[0].equals(type);
                }
            }
            if (!known) {
                throw fail("未知的消息类型");
            }
            List<String> muted = c.user().mutedMessages;
            muted.remove(type);
            if (!Boolean.parseBoolean(c.param("messageContent"))) {
                muted.add(type);
            }
            return ok(null);
        });
    }

    private static final Map<Integer, String> CATEGORY_NAMES = new LinkedHashMap<>();

    static {
        CATEGORY_NAMES.put(5, "文件分享");
        CATEGORY_NAMES.put(11, "团队申请");
        CATEGORY_NAMES.put(18, "意见反馈");
        CATEGORY_NAMES.put(19, "公告");
        CATEGORY_NAMES.put(26, "项目申请");
    }

    /** A notice as the app's NoticeModel. */
    private Map<String, Object> model(State.Notice notice) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("id", notice.id);
        model.put("title", notice.title);
        model.put("content", notice.content);
        model.put("relContent", notice.relContent);
        model.put("category", notice.category);
        model.put("categoryName", CATEGORY_NAMES.get(notice.category));
        model.put("status", notice.status);
        model.put("createTime", notice.createTime);
        // The app reads creator.account of every notice; the system's notices have none.
        State.User creator = state.users.get(notice.creatorId);
        Map<String, Object> by = new LinkedHashMap<>();
        by.put("account", creator == null ? null : Share.name(creator));
        model.put("creator", by);
        return model;
    }
}
