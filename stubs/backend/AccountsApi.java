package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.BackendServer.require;
import static backend.BackendServer.str;

/**
 * The backend stand-in's endpoints for account, settings and update; seed data in accounts.json:
 * "registrations" (applications under review or refused, by mobile), "mechanConfigs" (the agents' WeChat
 * consultation settings), "mobileBindings" (mobiles a two-factor SMS code was sent to, and for which account).
 */
final class AccountsApi {
    /** How long a passed identity check allows deleting the account. */
    private static final long DELETE_CHECK_MILLIS = 10 * 60 * 1000L;

    private AccountsApi() {
    }

    static void routes(BackendServer s) {
        BackendServer.PUBLIC.add("/app/user/sendVerifyCode");

        // ---- register (literal shop host in the app, now the API host)
        s.on("/app/user/register", r -> {
            JsonObject form = object(r.p.get("registerUser"));
            String code = r.s("phoneCode"), mobile = str(form, "mobile"), password = str(form, "password");
            require(code, "请输入验证码");
            require(mobile, "请输入手机号");
            checkSms(s, mobile, code);
            if (s.findUser(mobile) != null) throw new BackendServer.Fail(500, "该手机号已注册");
            for (JsonObject app : s.all("registrations")) {
                // An application already on file for this mobile answers with its review result.
                if (mobile.equals(str(app, "mobile"))) {
                    s.smsCodes.remove(mobile);
                    return app;
                }
            }
            require(str(form, "industry"), "请选择行业");
            require(str(form, "province"), "请选择省份");
            require(str(form, "city"), "请选择城市");
            require(str(form, "realName"), "请输入您的真实姓名");
            require(password, "请输入密码");
            if (password.trim().length() < 6) throw new BackendServer.Fail(500, "密码长度不能小于6位");
            String mechanType = str(form, "industry");
            String industry = str(s.db.getAsJsonObject("dictionaries").getAsJsonObject("MECHAN_TYPE"), mechanType);
            if (industry == null) throw new BackendServer.Fail(500, "行业不存在");
            s.smsCodes.remove(mobile);

            JsonObject app = new JsonObject();
            app.addProperty("id", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            app.addProperty("createTime", BackendServer.now());
            app.addProperty("updateTime", BackendServer.now());
            for (String k : new String[]{"mobile", "realName", "industry", "mainType", "enterpriseName", "region", "mediaName", "mediaPlatform"}) {
                app.addProperty(k, str(form, k));
            }
            app.addProperty("reason", "");
            if ("自媒体".equals(industry)) {
                // Self-media applicants are reviewed by hand before an account is opened.
                app.addProperty("resultStatus", "1");
                s.db.getAsJsonArray("registrations").add(app);
                return app;
            }
            JsonObject user = new JsonObject();
            user.addProperty("password", password);
            user.addProperty("rankName", "见习顾问");
            user.addProperty("visitorCount", 0);
            user.addProperty("visitorListUrl", s.base + "/apps/my/visitors");
            user.addProperty("customerListUrl", s.base + "/apps/my/customers");
            JsonObject profile = new JsonObject();
            long last = 10000;
            // New user ids follow the highest stored one and are never below 10001: with stored
            // ids 10003 and 10007 the new account gets 10008, userCode A10008 and mechanId M10008.
            for (JsonObject o : s.all("users")) last = Math.max(last, (long) BackendServer.num(o.getAsJsonObject("profile"), "userId"));
            String userId = String.valueOf(last + 1);
            profile.addProperty("userId", userId);
            profile.addProperty("username", mobile);
            profile.addProperty("userCode", "A" + userId);
            profile.addProperty("nickName", str(form, "realName"));
            profile.addProperty("icon", "");
            profile.addProperty("mobile", mobile);
            profile.addProperty("sex", "0");
            profile.addProperty("level", 1);
            profile.addProperty("isGroupLeader", false);
            profile.addProperty("hasBankCard", false);
            profile.addProperty("firstLogin", "0");
            profile.addProperty("privacyConfirm", "1");
            profile.addProperty("qualificationFlag", "0");
            profile.addProperty("mechanId", "M" + userId);
            profile.addProperty("merchantName", str(form, "enterpriseName") == null ? str(form, "realName") : str(form, "enterpriseName"));
            profile.addProperty("mechanUserType", mechanType);
            profile.addProperty("mainType", str(form, "mainType"));
            user.add("profile", profile);
            JsonObject wallet = new JsonObject();
            for (String k : new String[]{"allIncome", "allCashPostal", "cashingPostal", "validCashPostal", "waitSend", "send", "waitSettle",
                    "waitValidMoney", "successCashAmount"}) wallet.addProperty(k, 0);
            wallet.addProperty("mechanId", "M" + userId);
            wallet.addProperty("url", s.base + "/apps/settlement/wallet");
            user.add("wallet", wallet);
            s.db.getAsJsonArray("users").add(user);
            app.addProperty("resultStatus", "2");
            return app;
        });

        // ---- two-factor: bind a mobile to the account that asks (its session, or its account and password)
        s.on("/app/user/sendVerifyCode", r -> {
            JsonObject u = account(s, r);
            String mobile = r.s("mobile");
            require(mobile, "请输入手机号");
            if (!mobile.matches("1\\d{10}")) throw new BackendServer.Fail(500, "手机号格式不正确");
            JsonObject owner = s.findUser(mobile);
            if (owner != null && owner != u) throw new BackendServer.Fail(500, "该手机号已绑定其他账号");
            s.sendSms(mobile, null);
            s.db.getAsJsonObject("mobileBindings").addProperty(mobile, str(u.getAsJsonObject("profile"), "userId"));
            return "发送成功";
        });
        s.on("/app/user/loginByTwoFactor", r -> {
            String mobile = r.s("mobile"), code = r.s("mobileVerifyCode");
            require(mobile, "请输入手机号");
            require(code, "请输入验证码");
            JsonObject u = r.s("account") != null ? account(s, r) : s.findUser(str(s.db.getAsJsonObject("mobileBindings"), mobile));
            if (u == null) throw new BackendServer.Fail(500, "请先获取验证码");
            checkSms(s, mobile, code);
            s.db.getAsJsonObject("mobileBindings").remove(mobile);
            if ("true".equals(r.s("bindMobile"))) u.getAsJsonObject("profile").addProperty("mobile", mobile);
            return s.session(u);
        });

        // ---- change or bind my mobile
        s.on("/app/user/query/mobile", r -> {
            String mobile = r.s("mobile");
            require(mobile, "请输入手机号");
            if (mobile.equals(str(r.me().getAsJsonObject("profile"), "mobile"))) throw new BackendServer.Fail(500, "新手机号不能与当前手机号相同");
            if (s.findUser(mobile) != null) throw new BackendServer.Fail(500, "该手机号已被注册");
            return "可以使用";
        });
        s.on("/app/user/bind/mobile", r -> {
            JsonObject u = r.me();
            String mobile = r.s("newMobile"), code = r.s("code");
            require(mobile, "请输入手机号");
            require(code, "请输入验证码");
            if (s.findUser(mobile) != null && s.findUser(mobile) != u) throw new BackendServer.Fail(500, "该手机号已被注册");
            checkSms(s, mobile, code);
            u.getAsJsonObject("profile").addProperty("mobile", mobile);
            return "绑定成功";
        });

        // ---- delete my account: captcha, SMS code or password, then delete
        s.on("/app/user/Logout/sendCodeV2", r -> {
            JsonObject u = r.me();
            String mobile = str(u.getAsJsonObject("profile"), "mobile");
            s.checkCaptcha(r, r.s("verifyCode"));
            if (mobile == null || mobile.isEmpty()) throw new BackendServer.Fail(500, "未绑定手机号，请使用密码验证");
            s.sendSms(mobile, null);
            return "发送成功";
        });
        s.on("/app/user/checkAccount", r -> {
            JsonObject u = r.me();
            if (r.s("code") != null) {
                checkSms(s, str(u.getAsJsonObject("profile"), "mobile"), r.s("code"));
            } else {
                require(r.s("password"), "请输入密码");
                if (!r.s("password").equals(str(u, "password"))) throw new BackendServer.Fail(500, "密码错误");
            }
            u.addProperty("deleteCheckedAt", System.currentTimeMillis());
            return "验证通过";
        });
        s.on("/app/user/delUser", r -> {
            JsonObject u = r.me();
            // A check from checkAccount holds ten minutes: one passed at 12:00:00 still allows
            // deletion at 12:09:59, and the same call at 12:10:01 answers 409. Every token of the
            // user is dropped with the account.
            if (!u.has("deleteCheckedAt") || System.currentTimeMillis() - u.get("deleteCheckedAt").getAsLong() > DELETE_CHECK_MILLIS) {
                throw new BackendServer.Fail(409, "身份验证已失效，请重新验证");
            }
            String userId = r.uid();
            s.db.getAsJsonArray("users").remove(u);
            s.tokens.values().removeIf(userId::equals);
            return "注销成功";
        });

        // ---- profile and qualification
        s.on("/app/userBase/modifyUserInfo", r -> {
            JsonObject profile = r.me().getAsJsonObject("profile");
            String nickName = r.s("nickName"), icon = r.s("icon");
            if (nickName == null && icon == null) throw new BackendServer.Fail(500, "请输入要修改的内容");
            if (nickName != null) {
                if (nickName.trim().isEmpty()) throw new BackendServer.Fail(500, "请输入姓名");
                if (nickName.length() > 25) throw new BackendServer.Fail(500, "姓名不能超过25个字");
                profile.addProperty("nickName", nickName.trim());
            }
            if (icon != null) profile.addProperty("icon", icon);
            return "修改成功";
        });
        s.on("/api/userBase/checkQualificationFlag", r -> {
            JsonObject u = r.me(), o = new JsonObject();
            o.addProperty("realName", str(u, "qualificationName") == null ? "" : str(u, "qualificationName"));
            o.addProperty("idNo", str(u, "qualificationIdNo") == null ? "" : str(u, "qualificationIdNo"));
            o.add("qualificationFlag", u.getAsJsonObject("profile").get("qualificationFlag"));
            return o;
        });
        s.on("/app/userBase/submitIdentityInfo", r -> {
            JsonObject u = r.me();
            String name = r.s("realName"), idNo = r.s("idNo");
            require(name, "请填写姓名");
            require(idNo, "请填写身份证号码");
            if (!idNo.matches("\\d{17}[\\dXx]")) throw new BackendServer.Fail(500, "身份证号码格式不正确");
            if ("2".equals(str(u.getAsJsonObject("profile"), "qualificationFlag"))) throw new BackendServer.Fail(500, "执业认证中，请耐心等待");
            u.addProperty("qualificationName", name);
            u.addProperty("qualificationIdNo", idNo);
            u.getAsJsonObject("profile").addProperty("qualificationFlag", "2");
            return "提交成功";
        });

        // ---- real name and practice certificate (withdrawal checks)
        s.on("/app/mechan/authentication/name", r -> {
            if (!"POST".equals(r.ex.getRequestMethod())) throw new BackendServer.Fail(405, "请求方式不支持");
            JsonObject u = r.me();
            String name = r.s("realName"), idCard = r.s("idCardNo");
            require(name, "请输入姓名");
            require(idCard, "请输入身份证号");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw new BackendServer.Fail(500, "身份证号格式不正确");
            u.addProperty("realName", name);
            u.addProperty("idCardNo", idCard);
            return "提交成功";
        });
        s.on("/app/mechan/authentication/certificateNo", r -> {
            JsonObject u = r.me();
            String no = r.s("certificateNo");
            require(no, "请输入执业证编号");
            if (!no.matches("[0-9A-Za-z]{26}")) throw new BackendServer.Fail(500, "执业证编号格式不正确");
            u.addProperty("certificateNo", no);
            return "提交成功";
        });

        // ---- service settings: WeChat consultation
        s.on("/app/mechan/queryMechanConfig", r -> mechanConfig(s, r));
        s.on("/app/mechan/updateMechanConfig", r -> {
            JsonObject c = mechanConfig(s, r);
            if (r.s("id") != null && !r.s("id").equals(str(c, "id"))) throw new BackendServer.Fail(500, "配置不存在");
            // The current isWechat is the default, so leaving it out keeps the setting, and any
            // value other than 1 turns it off. Below, a key sent empty clears its field to "",
            // while a key not sent keeps its value.
            int on = r.i(c.get("isWechat").getAsInt(), "isWechat");
            if (on == 1 && r.s("wechatNo") == null && str(c, "wechatNo").isEmpty()) throw new BackendServer.Fail(500, "请输入微信号");
            c.addProperty("isWechat", on == 1 ? 1 : 0);
            for (String k : new String[]{"wechatNo", "wechatGuide", "wechatQrcode"}) if (r.p.has(k)) c.addProperty(k, r.s(k) == null ? "" : r.s(k));
            return "保存成功";
        });
    }

    /** The config of the logged-in agent, made with everything off the first time. */
    static JsonObject mechanConfig(BackendServer s, BackendServer.Req r) {
        String uid = r.uid();
        for (JsonObject c : s.all("mechanConfigs")) if (uid.equals(str(c, "mechanUserId"))) return c;
        JsonObject c = new JsonObject();
        c.addProperty("id", "mc" + uid);
        c.addProperty("mechanUserId", uid);
        c.addProperty("mechanId", str(r.me().getAsJsonObject("profile"), "mechanId"));
        for (String k : new String[]{"isAdviser", "isFollow", "isRenewalAuthorized", "isServer", "isWechat", "ishowMobile"}) c.addProperty(k, 0);
        for (String k : new String[]{"wechatNo", "wechatGuide", "wechatQrcode", "mechanMobile", "claimTelephone", "remark"}) c.addProperty(k, "");
        s.db.getAsJsonArray("mechanConfigs").add(c);
        return c;
    }

    /** The account named by account and password, else the session's. */
    static JsonObject account(BackendServer s, BackendServer.Req r) {
        String account = r.s("account");
        if (account == null) return r.me();
        JsonObject u = s.findUser(account);
        if (u == null || !String.valueOf(r.s("password")).equals(str(u, "password"))) throw new BackendServer.Fail(500, "账号或密码错误");
        return u;
    }

    /** Checks (and uses up) the SMS code last sent to a mobile. */
    static void checkSms(BackendServer s, String mobile, String code) {
        require(code, "请输入验证码");
        // A code past its expiry answers the same as one never sent, and a wrong code leaves the
        // stored one usable until it expires.
        String[] sent = mobile == null ? null : s.smsCodes.get(mobile);
        if (sent == null || System.currentTimeMillis() > Long.parseLong(sent[2])) throw new BackendServer.Fail(500, "验证码已失效，请重新获取");
        if (!sent[0].equals(code.trim())) throw new BackendServer.Fail(500, "短信验证码错误");
        s.smsCodes.remove(mobile);
    }

    static JsonObject object(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        // A field holding JSON text, as registerUser may, is parsed here. Anything that is not an
        // object gives an empty one, so the requires report the missing fields.
        if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * Publishes a new app version (as the server's operators do): what /app/content/slient then answers.
     * A forced one is below the lowest version the server still accepts. A broken one's package is not on
     * the server, so its download fails.
     */
    static void publish(BackendServer s, String version, boolean force, boolean broken) {
        String large = String.valueOf(versionLarge(version));
        String name = "fqtd-" + version + ".apk";
        // A broken version's URL names a file never uploaded, so the server's /uploads path
        // answers 404 for it.
        String url = broken ? s.base + "/uploads/missing_" + name : s.upload(name, apk(version));
        JsonObject upgrade = s.db.getAsJsonObject("upgrade");
        JsonObject v = upgrade.getAsJsonObject("appVersion");
        upgrade.addProperty("updateStrategy", force ? -1 : 1);
        v.addProperty("version", version);
        v.addProperty("versionLarge", large);
        v.addProperty("lowestVersion", force ? version : str(v, "lowestVersion"));
        v.addProperty("updateUrl", url);
        v.addProperty("updateDescription", "1. 新增注册入口\n2. 优化体验，修复已知问题");
        v.addProperty("updateTime", BackendServer.now());
        v.add("remark_", JsonNull.INSTANCE);
    }

    /** A version name as the app's version code counts it: 1.1.8 is 1010800. */
    static long versionLarge(String version) {
        // Missing parts count as zero, so 2.1 gives 2010000.
        String[] parts = (version + ".0.0").split("\\.");
        return Long.parseLong(parts[0]) * 1000000 + Long.parseLong(parts[1]) * 10000 + Long.parseLong(parts[2]) * 100;
    }

    /**
     * The update an app of this version code is offered: none when it has the latest version, a forced one
     * when it is below the lowest version still accepted, else an optional one. Without a version code, what
     * the record says.
     */
    static int updateStrategy(JsonObject upgrade, String versionCode) {
        JsonObject v = upgrade.getAsJsonObject("appVersion");
        long app = BackendServer.parse(versionCode, 0);
        if (app == 0) return upgrade.get("updateStrategy").getAsInt();
        // With versionLarge 1020000 and lowestVersion 1.1.0 (1010000), an app at 1020000 or above
        // gets 0, one at 1015000 gets 1 and one at 1000000 gets -1.
        if (app >= Long.parseLong(str(v, "versionLarge"))) return 0;
        return app < versionLarge(str(v, "lowestVersion")) ? -1 : 1;
    }

    /** The package file of a version: a zip with a manifest entry and some content. */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.briterel.fqtd\" versionName=\"" + version + "\"/>").getBytes("UTF-8"));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] block = new byte[64 * 1024];
                new java.util.Random(version.hashCode()).nextBytes(block);
                zip.write(block);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
