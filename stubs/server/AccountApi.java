// Part of the back-end stand-in: employee sign-in, profile, password, avatar and the version file.
package server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

final class AccountApi {

    private AccountApi() {
    }

    static void register(final StubServer s) {
        s.route("employee/login", p -> {
            JsonObject emp = s.find("employees", "mobile", p.getOrDefault("mobile", ""));
            if (emp == null) {
                return StubServer.fail("该账号不存在");
            }
            if (!StubServer.str(emp, "passWord").equals(p.get("passWord"))) {
                return StubServer.fail("密码错误");
            }
            JsonObject store = s.find("stores", "id", StubServer.str(emp, "storeId"));
            JsonObject d = new JsonObject();
            d.addProperty("customerId", StubServer.str(emp, "customerId"));
            d.addProperty("userName", StubServer.str(emp, "userName"));
            d.addProperty("userId", StubServer.str(emp, "userId"));
            d.addProperty("storeName", StubServer.str(store, "shortName"));
            d.addProperty("storeId", StubServer.str(store, "id"));
            d.addProperty("returnMainUrl", StubServer.str(store, "returnMainUrl"));
            d.add("funcList", emp.get("funcList"));
            return StubServer.ok(d);
        });
        s.route("employee/info", p -> {
            JsonObject emp = s.find("employees", "userId", p.getOrDefault("userId", ""));
            JsonObject store = s.find("stores", "id", p.getOrDefault("storeId", ""));
            if (emp == null || store == null) {
                return StubServer.fail("用户信息不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("storeLogo", StubServer.str(store, "logoUrl"));
            d.addProperty("employeeLogo", StubServer.str(emp, "photoUrl"));
            d.addProperty("gold", StubServer.str(emp, "gold"));
            d.addProperty("customerH5PicUrl", StubServer.str(store, "customerH5PicUrl"));
            d.addProperty("storeUrl", StubServer.str(store, "storeUrl"));
            return StubServer.ok(d);
        });
        s.route("employee/authCode", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (s.find("employees", "mobile", mobile) == null) {
                return StubServer.fail("该手机号未注册");
            }
            s.smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
            return StubServer.ok(null);
        });
        s.route("employee/resetPassWord", p -> {
            String mobile = p.getOrDefault("mobile", "");
            JsonObject emp = s.find("employees", "mobile", mobile);
            if (emp == null) {
                return StubServer.fail("该手机号未注册");
            }
            String code = s.smsCodes.get(mobile);
            if (code == null || !code.equals(p.get("authCode"))) {
                return StubServer.fail("验证码错误");
            }
            s.smsCodes.remove(mobile);
            emp.addProperty("passWord", p.getOrDefault("passWord", ""));
            return StubServer.ok(null);
        });
        s.route("employee/updatePassWord", p -> {
            JsonObject emp = s.find("employees", "userId", p.getOrDefault("userId", ""));
            if (emp == null) {
                return StubServer.fail("用户不存在");
            }
            if (!StubServer.str(emp, "passWord").equals(p.get("oldPwd"))) {
                return StubServer.fail("原密码错误");
            }
            emp.addProperty("passWord", p.getOrDefault("newPwd", ""));
            return StubServer.ok(null);
        });
        s.route("employee/updateHead", p -> {
            JsonObject emp = s.find("employees", "userId", p.getOrDefault("userId", ""));
            if (emp == null) {
                return StubServer.fail("用户不存在");
            }
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(p.getOrDefault("photo", ""));
            } catch (Exception e) {
                return StubServer.fail("图片格式错误");
            }
            if (image.length == 0) {
                return StubServer.fail("图片格式错误");
            }
            String path = "/files/head_" + StubServer.str(emp, "userId") + "_" + System.nanoTime() + ".png";
            s.files.put(path, image);
            String url = "https://pos.vendor.example" + path;
            emp.addProperty("photoUrl", url);
            JsonObject o = StubServer.ok(null);
            o.addProperty("photoUrl", url);
            return o;
        });
        s.route("app/client/client_version.json", p -> {
            JsonObject v = s.data.getAsJsonObject("version").deepCopy();
            s.files.put(StubServer.pathOf(StubServer.str(v, "down_apkPath")), apk(v.get("apkBytes").getAsInt()));
            v.remove("apkBytes");
            return v;
        });
    }

    /** The update package: bytes that a download can be checked against. */
    static byte[] apk(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }
}
