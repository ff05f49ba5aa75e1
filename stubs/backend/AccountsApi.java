package backend;

import com.google.gson.JsonObject;

/** The backend stand-in's endpoints for account, settings and update; seed data in accounts.json. */
final class AccountsApi {
    private AccountsApi() {
    }

    static void routes(BackendServer s) {
        // ---- real name and practice certificate (withdrawal checks)
        s.on("/app/mechan/authentication/name", r -> {
            JsonObject u = r.me();
            String name = r.s("realName"), idCard = r.s("idCardNo");
            BackendServer.require(name, "请输入姓名");
            BackendServer.require(idCard, "请输入身份证号");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw new BackendServer.Fail(500, "身份证号格式不正确");
            u.addProperty("realName", name);
            u.addProperty("idCardNo", idCard);
            return "提交成功";
        });
        s.on("/app/mechan/authentication/certificateNo", r -> {
            JsonObject u = r.me();
            String no = r.s("certificateNo");
            BackendServer.require(no, "请输入执业证编号");
            if (!no.matches("[0-9A-Za-z]{26}")) throw new BackendServer.Fail(500, "执业证编号格式不正确");
            u.addProperty("certificateNo", no);
            return "提交成功";
        });
    }
}
