package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backend stand-in: everything it knows, in memory. Field names are the JSON names that the app's
 * models read, so records can be answered as they are. Times are "yyyy-MM-dd HH:mm:ss".
 */
public class State {

    /** The only tenant. */
    public static final String TENANT_NAME = "DmsCloud";
    public static final String TENANT_ID = "000000";

    /**
     * The plans a user can be on, by memberType. Billing answers unpaid, so every user stays a
     * nonMember unless a test calls setPlan.
     */
    public static final Map<String, Plan> PLANS = new LinkedHashMap<>();

    static {
        PLANS.put("nonMember", new Plan("nonMember", 3, 1L << 30, 5, 5));
        PLANS.put("member", new Plan("member", 20, 50L << 30, 50, 50));
        PLANS.put("superMember", new Plan("superMember", 100, 200L << 30, 200, 200));
        PLANS.put("flagshipMember", new Plan("flagshipMember", 1000, 1L << 40, 1000, 1000));
    }

    private final AtomicLong ids = new AtomicLong(1500000000000000000L);

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Logged-in sessions by access token. */
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Verification codes sent by SMS or e-mail, by key. */
    public final Map<String, Code> codes = new LinkedHashMap<>();
    /** Picture codes and slider puzzles waiting for their answer, by key. */
    public final Map<String, Captcha> captchas = new LinkedHashMap<>();
    /** Keys handed out after a check (password, verification code) for the step that follows. */
    public final Map<String, Secret> secrets = new LinkedHashMap<>();

    public final Map<String, Project> projects = new LinkedHashMap<>();
    public final List<Group> groups = new ArrayList<>();
    /** Folders and files of every project. */
    public final Map<String, Node> nodes = new LinkedHashMap<>();
    /** Uploaded bytes, by id; nodes, avatars and feedback point at them. */
    public final Map<String, Blob> blobs = new LinkedHashMap<>();
    public final List<TeamMember> teamMembers = new ArrayList<>();
    public final List<Application> applications = new ArrayList<>();
    /** Invite links to a user's team, one a user; a reset replaces it. */
    public final List<InviteLink> inviteLinks = new ArrayList<>();
    public final Map<String, ShareLink> shares = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Access> accesses = new ArrayList<>();
    public final List<UploadRecord> uploads = new ArrayList<>();
    /** Chunked uploads begun and not yet merged, by uploadId. */
    public final Map<String, Multipart> multiparts = new LinkedHashMap<>();
    public final List<Statistic> statistics = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** Published app versions, newest last. */
    public final List<AppVersion> appVersions = new ArrayList<>();
    public final List<String> trackLogs = new ArrayList<>();
    /** Each project's invite link (a new one replaces the old), by project id. */
    public final Map<String, ProjectLink> projectLinks = new LinkedHashMap<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Invoice> invoices = new ArrayList<>();
    /** Discount events, newest last. */
    public final List<Event> events = new ArrayList<>();
    /** Help-centre questions, in their order. */
    public final List<Question> questions = new ArrayList<>();

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public User userByLogin(String login) {
        for (User user : users.values()) {
            if (login != null && (login.equals(user.phone) || login.equalsIgnoreCase(user.email)
                    || login.equals(user.account))) {
                return user;
            }
        }
        return null;
    }

    /** What a test may do and billing never does: put a user on another plan. */
    public void setPlan(String userId, String memberType, String memberDate) {
        if (!PLANS.containsKey(memberType)) {
            throw new IllegalArgumentException("no plan " + memberType);
        }
        User user = users.get(userId);
        user.memberType = memberType;
        user.memberDate = memberDate;
    }

    public Plan planOf(User user) {
        return PLANS.get(user.memberType);
    }

    public static class Plan {
        public final String memberType;
        public final int projectCount;
        public final long personalSpace;
        public final int parseCount;
        public final int membersPerProject;

        Plan(String memberType, int projectCount, long personalSpace, int parseCount, int membersPerProject) {
            this.memberType = memberType;
            this.projectCount = projectCount;
            this.personalSpace = personalSpace;
            this.parseCount = parseCount;
            this.membersPerProject = membersPerProject;
        }
    }

    public static class User {
        public String id;
        public String account;
        public String phone;
        public String email;
        /** md5 (lower-case hex) of the password; null until one is set. */
        public String passwordMd5;
        public String name;
        public String avatar;
        public int sex;
        public String birthday;
        public String dept;
        public String position;
        public String inviteCode;
        public String invitedBy;
        public String memberType = "nonMember";
        public String memberDate;
        public int parseUsed;
        public String createTime;
        /** The notice kinds (messageType of the notification settings) the user turned off. */
        public final List<String> mutedMessages = new ArrayList<>();
    }

    public static class Session {
        public String id;
        public String userId;
        public String accessToken;
        public String refreshToken;
        public String browser;
        public String operateSystem;
        public String createTime;
    }

    public static class Code {
        public String key;
        /** The phone number or e-mail address it was sent to. */
        public String target;
        /** What it allows: login, forget, password, phone, email, account, logout, downline. */
        public String purpose;
        public String code;
        public long expires;
    }

    public static class Captcha {
        public String key;
        /** The digits of a picture code, or the hole's x of a puzzle. */
        public String answer;
        /** For a puzzle: the x it was solved with; it allows one SMS. */
        public Integer solvedX;
    }

    public static class Secret {
        public String key;
        public String userId;
        public String purpose;
        public String target;
    }

    public static class Project {
        public String id;
        public String projectName;
        public String memo;
        public String avatar;
        public String createUser;
        public int isDefault;
        /** 0 archived, 1 active. */
        public int status = 1;
        public String serialNumber;
        public String rootDirId;
        public String createTime;
        public final List<Member> members = new ArrayList<>();
    }

    public static class Member {
        public String id;
        public String userId;
        /** creator, admin or user. */
        public String roleStatus;
        public String groupId;
        public String nickName;
        public String createTime;
    }

    public static class Group {
        public String id;
        public String projectId;
        public String groupName;
        /** What the group's members may do with files (downFile, shareFile, removeDir, ...). */
        public final List<String> perms = new ArrayList<>();
    }

    public static class Node {
        public String id;
        public String projectId;
        public String parentId;
        /** 0 folder, 1 file. */
        public int isFile;
        public String name;
        public String blobId;
        public long size;
        public String createUser;
        public String createTime;
        /** A parsed model's state ("3" parsed), and its lightweight copies. */
        public String isModel;
        public String wlkBlobId;
        public String wlkxBlobId;
        /** A model's upgrade to the lightweight format: "" none, 2 running, 3 done, -1 failed. */
        public String isWlkModel;
        /** The attribute file linked to an RVM or VUE model. */
        public String attId;
        /** Permissions given on this node to single users, beyond their group's. */
        public final Map<String, List<String>> userPerms = new LinkedHashMap<>();
    }

    public static class Blob {
        public String id;
        public String md5;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    public static class TeamMember {
        public String id;
        public String ownerId;
        /** The member's user id; null while the phone number has no account (tstatus 0). */
        public String memberId;
        public String phone;
        public String memberName;
        public int tstatus;
        public String createTime;
    }

    public static class Application {
        public String id;
        /** team or project. */
        public String type;
        public String applicantId;
        public String ownerId;
        public String projectId;
        public String reason;
        /** The nickname the applicant asked to have. */
        public String memberName;
        /** 0 waiting, 1 agreed, 2 refused. */
        public int state;
        public String createTime;
    }

    public static class InviteLink {
        public String id;
        /** The team's owner. */
        public String userId;
        /** The link's path and query, as the app builds it. */
        public String link;
        public String createTime;
    }

    public static class ShareLink {
        public String id;
        public String ownerId;
        public String projectId;
        public final List<String> nodeIds = new ArrayList<>();
        /** Extraction code, or null for an open link. */
        public String code;
        /** Days the link is valid; 0 for ever. */
        public int term;
        public boolean allowDownload;
        public boolean cancelled;
        public final List<String> receivers = new ArrayList<>();
        public final List<ShareRecord> records = new ArrayList<>();
        public String createTime;
        public String fileName;
        /** The link's path as the app builds it ("#/file/linkSharing?dirId=..."), once added. */
        public String linkName;
        /** Users who gave the right extraction code. */
        public final List<String> unlocked = new ArrayList<>();
        /** Users who took it off their list of shares with them. */
        public final List<String> hidden = new ArrayList<>();
    }

    public static class ShareRecord {
        public String userId;
        /** read or down. */
        public String recordType;
        public String createTime;
    }

    /**
     * Sends a notice to the user unless the user turned its kind off; announcements (19) always
     * arrive. Returns it, or null.
     */
    public Notice notify(String userId, String creatorId, int category, String title, String content, String relContent) {
        User user = users.get(userId);
        if (user == null || (category != 19 && user.mutedMessages.contains(String.valueOf(category)))) {
            return null;
        }
        Notice notice = new Notice();
        notice.id = newId();
        notice.userId = userId;
        notice.creatorId = creatorId;
        notice.category = category;
        notice.title = title;
        notice.content = content;
        notice.relContent = relContent;
        notice.createTime = BackendServer.now();
        notices.add(notice);
        return notice;
    }

    public static class Notice {
        public String id;
        public String userId;
        public String creatorId;
        public int category;
        public String title;
        public String content;
        public String relContent;
        /** 0 unread, 1 read. */
        public int status;
        public String createTime;
    }

    public static class Access {
        public String id;
        public String userId;
        public String sourceId;
        /** file or link. */
        public String sourceType;
        public String previewSuffix;
        public String accessTime;
    }

    public static class UploadRecord {
        public String id;
        public String userId;
        public String projectId;
        public String fileId;
        public String fkFileId;
        public String fileName;
        public long fileSize;
        public String fileState;
        public String fileType;
        public String createTime;
    }

    /** A chunked upload: the parts received so far, each PUT to its own URL. */
    public static class Multipart {
        public String uploadId;
        public String userId;
        public String md5;
        public String fileName;
        public long fileSize;
        public int chunkNum;
        public long chunkSize;
        public byte[][] parts;
    }

    public static class Statistic {
        public String userId;
        public String item;
        public String createTime;
    }

    public static class Feedback {
        public String id;
        public String userId;
        public String feedbackType;
        public final List<String> blobIds = new ArrayList<>();
        public String createTime;
    }

    public static class AppVersion {
        public String versionCode;
        public String versionName;
        public String versionDescription;
        public boolean isForceUpdate;
        public String blobId;
        public String updateTime;
    }

    public static class ProjectLink {
        public String id;
        public String projectId;
        public String createUser;
        public String createTime;
        /** The link's path and query, as the app builds it. */
        public String link;
    }

    public static class Coupon {
        public String id;
        public String userId;
        public String couponName;
        public double couponQuota;
        /** unlimit (any item; fkChargeInfoId "-1") or charge (only fkChargeInfoId). */
        public String discountScenario;
        public String fkChargeInfoId;
        /** Null for no end. */
        public String expireTime;
        /** 0 unused, 1 used (an order holds it). */
        public int status;
    }

    public static class Order {
        public String id;
        public String orderNo;
        public String userId;
        /** The price-list item bought, its type (member, expansion, parsing, ...) and the order text. */
        public String fkChargeId;
        public String bodyType;
        public String body;
        public double money;
        public String couponId;
        /** 0 unpaid, 1 paid, 2 cancelled. Billing answers unpaid, so only a test sets 1. */
        public int status;
        public String createTime;
        public String payTime;
        public String invoiceId;
    }

    public static class Invoice {
        public String id;
        public String userId;
        /** 0 company, 1 personal. */
        public String headerType;
        /** 0 ordinary, 1 special (company only). */
        public String invoiceType;
        public String invoiceTitle;
        public String payerIndentityNumber;
        public String receiveEmail;
        public String invoiceAmount;
        /** 0 being issued, 1 issued. */
        public String invoiceStatus = "0";
        public final List<String> orderIds = new ArrayList<>();
        public String createTime;
    }

    public static class Event {
        public String id;
        public String eventName;
        public String eventEndTime;
        public String fkFileId;
        public String finalEventUrl;
        /** 1 published. */
        public int status = 1;
    }

    public static class Question {
        public String id;
        public String explainTitle;
        public String explainTitleEn;
        public String explainContent;
    }
}
