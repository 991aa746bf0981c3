/*
 * Registers the account routes on the server and keeps their codes, captchas, secrets and sessions
 * in the shared State, so a flow runs through several calls in order. For an SMS login, the puzzle
 * captcha stores the hole's x as its answer, and verify records the given x as solvedX when it is
 * within the tolerance. sms/send issues a login code only when blockX matches that solvedX;
 * otherwise it answers "needPuzzleCaptcha". The token call uses up the code under the Sms-Key
 * header. Unlike a real SMS or e-mail service, codes and picture-captcha digits only go to the
 * log. Codes expire after five minutes and are removed once taken; secrets from the verify routes
 * are removed by takeSecret but not by checkNew.
 */
package standin;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import static standin.BackendServer.fail;
import static standin.BackendServer.flat;
import static standin.BackendServer.forbidden;
import static standin.BackendServer.log;
import static standin.BackendServer.now;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: sign-in and the account API (the app's com.ralrizo.pimcenter.net.ApiService).
 * Accounts live in memory; a new phone number registers on its first SMS login. Passwords arrive
 * RSA-encrypted (PKCS#1, base64) with the public key it serves, at login as the md5 of the
 * password, elsewhere as the password itself; it keeps their md5.
 */
class Account {

    private static final long CODE_LIFE = 5 * 60 * 1000;
    /** How far (in picture pixels) a puzzle piece may land from its hole. */
    private static final int PUZZLE_TOLERANCE = 5;

    private final BackendServer server;
    private final State state;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;

    Account(BackendServer server) {
        this.server = server;
        this.state = server.state;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void register() {
        server.route("GET", "api/blade-system/tenant/info", false, c -> {
            if (!State.TENANT_NAME.equals(c.param("tenantName"))) {
                throw fail("租户不存在");
            }
            Map<String, String> tenant = new LinkedHashMap<>();
            tenant.put("tenantId", State.TENANT_ID);
            return ok(tenant);
        });
        server.route("GET", "api/blade-auth/oauth/public-key", false, c -> {
            Map<String, String> key = new LinkedHashMap<>();
            key.put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            return flat(key);
        });
        server.route("GET", "api/blade-auth/oauth/captcha", false, c -> {
            String digits = String.format("%04d", random.nextInt(10000));
            State.Captcha captcha = captcha(digits);
            log("picture code " + captcha.key + ": " + digits);
            Map<String, String> body = new LinkedHashMap<>();
            body.put("key", captcha.key);
            body.put("image", Pictures.digits(digits));
            return flat(body);
        });
        server.route("GET", "api/blade-auth/oauth/puzzle-captcha", false, c -> {
            int x = Pictures.BLOCK + random.nextInt(Pictures.WIDTH - 2 * Pictures.BLOCK);
            int y = random.nextInt(Pictures.HEIGHT - Pictures.BLOCK);
            State.Captcha captcha = captcha(String.valueOf(x));
            Map<String, Object> puzzle = Pictures.puzzle(x, y, random);
            puzzle.put("key", captcha.key);
            puzzle.put("blockY", y);
            return ok(puzzle);
        });
        server.route("POST", "api/blade-auth/oauth/puzzle-captcha/verify", false, c -> {
            State.Captcha captcha = state.captchas.get(c.param("key"));
            if (captcha == null) {
                throw fail("验证码已失效");
            }
            int x = (int) Double.parseDouble(c.param("blockX"));
            boolean solved = Math.abs(x - Integer.parseInt(captcha.answer)) <= PUZZLE_TOLERANCE;
            captcha.solvedX = solved ? x : null;
            return ok(solved);
        });
        server.route("POST", "api/blade-auth/sms/send", false, c -> {
            String phone = c.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw fail("手机号格式不正确");
            }
            State.Captcha captcha = state.captchas.get(c.param("key"));
            String blockX = c.param("blockX");
            if (captcha == null || captcha.solvedX == null || blockX == null
                    || captcha.solvedX != (int) Double.parseDouble(blockX)) {
                return ok("needPuzzleCaptcha");
            }
            state.captchas.remove(captcha.key);
            return ok(sendCode(phone, "login").key);
        });
        server.route("POST", "api/blade-auth/oauth/token", false, c -> {
            State.User user;
            boolean created = false;
            if ("sms".equals(c.param("grantType"))) {
                String phone = c.param("username");
                takeCode(c.header("Sms-Key"), phone, "login", c.header("Sms-Code"));
                user = state.userByLogin(phone);
                if (user == null) {
                    user = newUser(phone);
                    created = true;
                }
            } else {
                user = state.userByLogin(c.param("username"));
                String md5 = decrypt(c.param("password"));
                if (user == null || user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(md5)) {
                    throw fail("用户名或密码错误");
                }
            }
            return flat(login(user, created, c));
        });
        server.route("GET", "api/blade-auth/oauth/logout", true, c -> {
            state.sessions.remove(c.session().accessToken);
            return ok(null);
        });

        server.route("POST", "api/blade-user/forget/send-code", false, c -> {
            State.Captcha captcha = state.captchas.remove(c.param("imageKey"));
            if (captcha == null || !captcha.answer.equals(c.param("imageCode"))) {
                throw fail("图片验证码错误");
            }
            State.User user = forgetTarget(c);
            State.Code code = sendCode(c.param("target"), "forget");
            secret(code.key, user, "forget", code.target);
            return ok(code.key);
        });
        server.route("POST", "api/blade-user/forget/reset-password", false, c -> {
            State.User user = forgetTarget(c);
            takeCode(c.param("secret"), c.param("target"), "forget", c.param("code"));
            user.passwordMd5 = md5(decrypt(c.param("psd")));
            return ok(null);
        });

        server.route("GET", "api/blade-user/info", true, c -> ok(info(c.user())));
        server.route("POST", "api/blade-user/avatar/upload", true, c -> {
            State.Blob blob = c.files.get("avatar");
            if (blob == null) {
                throw fail("请选择图片");
            }
            State.User user = c.user();
            user.avatar = c.baseUrl() + "api/blade-resource/file/" + store(blob);
            return ok(user.avatar);
        });
        server.route("GET", "api/blade-resource/file/{id}", false, c -> {
            State.Blob blob = state.blobs.get(c.param("id"));
            if (blob == null) {
                return BackendServer.httpError(404, "文件不存在");
            }
            return new BackendServer.Raw(200, blob.contentType, blob.bytes);
        });
        server.route("POST", "api/blade-user/update-info", true, c -> {
            JsonObject info = c.json.getAsJsonObject();
            State.User user = c.user();
            user.name = string(info, "name", user.name);
            user.birthday = string(info, "birthday", user.birthday);
            user.dept = string(info, "dept", user.dept);
            user.position = string(info, "position", user.position);
            user.sex = info.has("sex") ? info.get("sex").getAsInt() : user.sex;
            return ok(null);
        });
        server.route("POST", "api/blade-user/update-account", true, c -> {
            String account = c.param("account");
            State.User other = state.userByLogin(account);
            if (account == null || account.trim().isEmpty()) {
                throw fail("账号不能为空");
            }
            if (other != null && other != c.user()) {
                throw fail("账号已存在");
            }
            if (c.param("secret") != null) {
                takeSecret(c, "account");
            }
            c.user().account = account;
            return ok(null);
        });
        server.route("POST", "api/blade-user/bind-invite-code", true, c -> {
            State.User user = c.user();
            if (user.invitedBy != null) {
                throw fail("已绑定过邀请码");
            }
            for (State.User inviter : state.users.values()) {
                if (inviter != user && c.param("inviteCode").equalsIgnoreCase(inviter.inviteCode)) {
                    user.invitedBy = inviter.id;
                    return ok(null);
                }
            }
            throw fail("邀请码无效");
        });

        server.route("POST", "api/blade-user/password/verify", true, c -> {
            State.User user = c.user();
            checkPassword(user, c.param("oldPsd"));
            return ok(secret(UUID.randomUUID().toString(), user, "password", null).key);
        });
        server.route("POST", "api/blade-user/password/send-sms", true, c -> sendForPassword(c, "phone"));
        server.route("POST", "api/blade-user/password/send-email", true, c -> sendForPassword(c, "email"));
        server.route("POST", "api/blade-user/password/update", true, c -> {
            State.User user = c.user();
            checkPassword(user, c.param("oldPsd"));
            takeCode(null, target(user, c.param("authWay")), "password", c.param("code"));
            user.passwordMd5 = md5(decrypt(c.param("psd")));
            return ok(null);
        });
        server.route("POST", "api/blade-user/auth/send-code", true, c -> {
            sendCode(target(c.user(), c.param("authWay")), c.param("authType"));
            return ok(null);
        });
        server.route("POST", "api/blade-user/auth/verify-code", true, c -> {
            State.User user = c.user();
            String target = target(user, c.param("authWay"));
            takeCode(null, target, c.param("authType"), c.param("code"));
            return ok(secret(UUID.randomUUID().toString(), user, c.param("authType"), target).key);
        });
        server.route("POST", "api/blade-user/bind/send-sms", true, c -> {
            checkNew(c, "phone");
            sendCode(c.param("phone"), "bind");
            return ok(null);
        });
        server.route("POST", "api/blade-user/bind/send-email", true, c -> {
            checkNew(c, "email");
            sendCode(c.param("email"), "bind");
            return ok(null);
        });
        server.route("POST", "api/blade-user/bind/phone", true, c -> {
            checkNew(c, "phone");
            takeCode(null, c.param("phone"), "bind", c.param("code"));
            takeSecret(c, "phone");
            c.user().phone = c.param("phone");
            return ok(null);
        });
        server.route("POST", "api/blade-user/bind/email", true, c -> {
            checkNew(c, "email");
            takeCode(null, c.param("email"), "bind", c.param("code"));
            takeSecret(c, "email");
            c.user().email = c.param("email");
            return ok(null);
        });
        server.route("POST", "api/blade-user/logout-account", true, c -> {
            State.User user = c.user();
            takeSecret(c, "logout");
            state.sessions.values().removeIf(session -> session.userId.equals(user.id));
            state.users.remove(user.id);
            log("deleted the account " + user.account);
            return ok(null);
        });
        server.route("GET", "api/blade-user/online/list", true, c -> {
            State.Session current = c.session();
            List<Map<String, Object>> clients = new ArrayList<>();
            for (State.Session session : state.sessions.values()) {
                if (session.userId.equals(current.userId)) {
                    Map<String, Object> loginInfo = new LinkedHashMap<>();
                    loginInfo.put("id", session.id);
                    loginInfo.put("browser", session.browser);
                    loginInfo.put("operateSystem", session.operateSystem);
                    loginInfo.put("createTime", session.createTime);
                    Map<String, Object> client = new LinkedHashMap<>();
                    client.put("current", session == current);
                    client.put("loginInfo", loginInfo);
                    clients.add(client);
                }
            }
            return ok(clients);
        });
        server.route("POST", "api/blade-user/online/send-code", true, c -> {
            sendCode(target(c.user(), c.param("authWay")), "downline");
            return ok(null);
        });
        server.route("POST", "api/blade-user/online/offline", true, c -> {
            State.Session other = null;
            for (State.Session session : state.sessions.values()) {
                if (c.param("id").equals(session.id)) {
                    other = session;
                }
            }
            if (other == null || !other.userId.equals(c.user().id)) {
                throw forbidden("无权操作该设备");
            }
            takeCode(null, target(c.user(), c.param("authWay")), "downline", c.param("code"));
            state.sessions.remove(other.accessToken);
            return ok(null);
        });

        server.route("POST", "api/blade-desk/feedback/save", true, c -> {
            State.Feedback feedback = new State.Feedback();
            feedback.id = state.newId();
            feedback.userId = c.user().id;
            feedback.feedbackType = c.param("feedbackType");
            for (State.Blob blob : c.files.values()) {
                feedback.blobIds.add(store(blob));
            }
            feedback.createTime = now();
            state.feedbacks.add(feedback);
            return ok(null);
        });

        server.route("GET", "api/app/versionInfo/getNewAppInfo", false, c -> {
            List<Map<String, Object>> versions = new ArrayList<>();
            for (int i = state.appVersions.size() - 1; i >= 0; i--) {
                State.AppVersion version = state.appVersions.get(i);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("versionCode", version.versionCode);
                info.put("versionName", version.versionName);
                info.put("versionDescription", version.versionDescription);
                info.put("fileSize", state.blobs.get(version.blobId).bytes.length);
                info.put("updateTime", version.updateTime);
                info.put("isForceUpdate", version.isForceUpdate);
                versions.add(info);
            }
            return ok(versions);
        });
        server.route("GET", "api/app/downloadInfo/appDownload", false, c -> {
            if (state.appVersions.isEmpty()) {
                return BackendServer.httpError(404, "没有可下载的版本");
            }
            State.Blob apk = state.blobs.get(state.appVersions.get(state.appVersions.size() - 1).blobId);
            return new BackendServer.Raw(200, "application/vnd.android.package-archive", apk.bytes);
        });
        server.route("POST", "api/app/user/insertTrackLog", false, c -> {
            state.trackLogs.add(c.param("trackLogInfo"));
            return ok(String.valueOf(state.trackLogs.size()));
        });
    }

    private State.User newUser(String phone) {
        State.User user = new State.User();
        user.id = state.newId();
        user.phone = phone;
        user.account = "pim_" + phone.substring(phone.length() - 4) + user.id.substring(user.id.length() - 4);
        user.inviteCode = Long.toString(Long.parseLong(user.id) % 2176782336L, 36).toUpperCase();
        user.createTime = now();
        state.users.put(user.id, user);
        log("registered " + phone + " as " + user.account);
        return user;
    }

    private Map<String, Object> login(State.User user, boolean created, BackendServer.Call c) {
        State.Session session = new State.Session();
        session.id = state.newId();
        session.userId = user.id;
        session.accessToken = UUID.randomUUID().toString();
        session.refreshToken = UUID.randomUUID().toString();
        String agent = c.header("User-Agent");
        session.browser = agent == null ? "unknown" : agent;
        session.operateSystem = agent != null && agent.toLowerCase().contains("okhttp") ? "Android" : "unknown";
        session.createTime = now();
        state.sessions.put(session.accessToken, session);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("user_id", user.id);
        token.put("account", user.account);
        token.put("avatar", user.avatar);
        token.put("access_token", session.accessToken);
        token.put("refresh_token", session.refreshToken);
        token.put("token_type", "bearer");
        token.put("new_register", created);
        return token;
    }

    private Map<String, Object> info(State.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("account", user.account);
        info.put("avatar", user.avatar);
        info.put("name", user.name);
        info.put("phone", user.phone);
        info.put("email", user.email);
        info.put("sex", user.sex);
        info.put("birthday", user.birthday);
        info.put("dept", user.dept);
        info.put("position", user.position);
        info.put("hasPass", user.passwordMd5 != null);
        return info;
    }

    private State.Captcha captcha(String answer) {
        State.Captcha captcha = new State.Captcha();
        captcha.key = UUID.randomUUID().toString();
        captcha.answer = answer;
        state.captchas.put(captcha.key, captcha);
        return captcha;
    }

    /** "Sends" a code: keeps it and prints it to the log. */
    private State.Code sendCode(String target, String purpose) {
        State.Code code = new State.Code();
        code.key = UUID.randomUUID().toString();
        code.target = target;
        code.purpose = purpose;
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_LIFE;
        state.codes.put(code.key, code);
        log("code for " + purpose + " to " + target + ": " + code.code);
        return code;
    }

    /**
     * Uses up the code sent to the target for the purpose (under the key, when one is given), or
     * ends the request when it does not match.
     */
    private State.Code takeCode(String key, String target, String purpose, String given) {
        for (State.Code code : new ArrayList<>(state.codes.values())) {
            if ((key == null || key.equals(code.key)) && code.target.equals(target) && code.purpose.equals(purpose)
                    && code.code.equals(given) && code.expires > System.currentTimeMillis()) {
                state.codes.remove(code.key);
                return code;
            }
        }
        throw fail("验证码错误或已过期");
    }

    private State.Secret secret(String key, State.User user, String purpose, String target) {
        State.Secret secret = new State.Secret();
        secret.key = key;
        secret.userId = user.id;
        secret.purpose = purpose;
        secret.target = target;
        state.secrets.put(key, secret);
        return secret;
    }

    private Map<String, Object> sendForPassword(BackendServer.Call c, String way) {
        State.Secret secret = state.secrets.get(c.param("secret"));
        if (secret == null || !secret.userId.equals(c.user().id) || !"password".equals(secret.purpose)) {
            throw fail("请先验证原密码");
        }
        sendCode(target(c.user(), way), "password");
        return ok(null);
    }

    /** Uses up the user's secret for the purpose (from verify-code), or ends the request. */
    private void takeSecret(BackendServer.Call c, String purpose) {
        State.Secret secret = state.secrets.get(c.param("secret"));
        if (secret == null || !secret.userId.equals(c.user().id) || !purpose.equals(secret.purpose)) {
            throw fail("请先完成安全验证");
        }
        state.secrets.remove(secret.key);
    }

    /** A new phone or e-mail to bind: the verified secret for it, a valid value no one else has. */
    private void checkNew(BackendServer.Call c, String field) {
        State.Secret secret = state.secrets.get(c.param("secret"));
        if (secret == null || !secret.userId.equals(c.user().id) || !field.equals(secret.purpose)) {
            throw fail("请先完成安全验证");
        }
        String value = c.param(field);
        boolean valid = value != null && ("phone".equals(field) ? value.matches("1\\d{10}") : value.contains("@"));
        if (!valid) {
            throw fail("phone".equals(field) ? "手机号格式不正确" : "邮箱格式不正确");
        }
        State.User other = state.userByLogin(value);
        if (other != null && other != c.user()) {
            throw fail("phone".equals(field) ? "该手机号已被绑定" : "该邮箱已被绑定");
        }
    }

    /** The user's phone ("phone") or e-mail ("email"), where codes go. */
    private String target(State.User user, String way) {
        String target = "email".equals(way) ? user.email : user.phone;
        if (target == null) {
            throw fail("email".equals(way) ? "未绑定邮箱" : "未绑定手机号");
        }
        return target;
    }

    /** The user whose phone (targetType 0) or e-mail (1) a forgotten password is reset by. */
    private State.User forgetTarget(BackendServer.Call c) {
        String target = c.param("target");
        State.User user = state.userByLogin(target);
        boolean byMail = "1".equals(c.param("targetType"));
        if (user == null || !target.equals(byMail ? user.email : user.phone)) {
            throw fail("账号不存在");
        }
        return user;
    }

    /** A user with a password must give it (encrypted) to change it. */
    private void checkPassword(State.User user, String encrypted) {
        if (user.passwordMd5 != null && !user.passwordMd5.equals(md5(decrypt(encrypted)))) {
            throw fail("原密码错误");
        }
    }

    private String store(State.Blob blob) {
        blob.id = state.newId();
        blob.md5 = md5(blob.bytes);
        state.blobs.put(blob.id, blob);
        return blob.id;
    }

    private String decrypt(String encrypted) {
        if (encrypted == null) {
            throw fail("密码不能为空");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            // A '+' that came through a query string unescaped reads as a space.
            byte[] bytes = Base64.getMimeDecoder().decode(encrypted.replace(' ', '+'));
            return new String(cipher.doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            throw fail("密码无法解密");
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject object, String name, String otherwise) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : otherwise;
    }
}
