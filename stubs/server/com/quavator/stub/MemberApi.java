package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.User;

import java.util.Map;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;

/**
 * Login, token login, the user's profile, and the forgotten password.
 */
class MemberApi {
    /** member/login?phone=&password= */
    static Object login(Call c) {
        User u = c.store.user(c.param("phone"));
        if (u == null || !u.password.equals(c.param("password"))) {
            return fail("手机号或密码错误");
        }
        return ok("登录成功", session(c.store, u));
    }

    /** member/tokenlogin?token=&appName=MARKET_APP */
    static Object tokenLogin(Call c) {
        User u = c.store.tokens.get(c.param("token"));
        if (u == null) {
            return fail("登录已过期，请重新登录");
        }
        return ok("登录成功", session(c.store, u));
    }

    /** personCenter/findById?sessionId= */
    static Object findById(Call c) {
        User u = c.user();
        return ok(map("id", u.id, "phone", u.phone, "userName", u.userName, "enterprise", u.enterprise,
                "imgurl", u.image, "userType", u.userType, "verifyState", u.verifyState, "shopId", u.shopId));
    }

    /** password/getCode?phone=: sends a code to a registered phone; data.codeId names it for password/retrieve. */
    static Object passwordCode(Call c) {
        User u = c.store.user(c.param("phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        c.store.code(u.phone);
        return ok("验证码已发送", map("codeId", c.store.issue(c.store.codeIds, u)));
    }

    /** password/retrieve?phone=&password=&repassword=&verificationCode=&codeId=: data.flag the user's id. */
    static Object retrieve(Call c) {
        User u = c.store.codeIds.get(c.param("codeId"));
        if (u == null || !u.phone.equals(c.param("phone")) || !c.param("verificationCode").equals(c.store.codes.get(u.phone))) {
            return retrieveFailed("验证码错误");
        }
        if (!c.param("password").equals(c.param("repassword"))) {
            return retrieveFailed("两次输入密码不一致");
        }
        u.password = c.param("password");
        c.store.codeIds.remove(c.param("codeId"));
        c.store.codes.remove(u.phone);
        return ok("密码重置成功", map("flag", u.id));
    }

    /** data "" (not an object) makes the app read the answer as VerifyDTO1 and show msg. */
    private static Map<String, Object> retrieveFailed(String msg) {
        return map("status", "false", "msg", msg, "data", "");
    }

    /** A new session id and token for u, with what the app keeps of the user. */
    private static Map<String, Object> session(Store store, User u) {
        return map("sessionId", store.issue(store.sessions, u), "token", store.issue(store.tokens, u),
                "userName", u.userName, "imgurl", u.image, "userType", u.userType, "verifyState", u.verifyState,
                "shopId", u.shopId, "enterprise", u.enterprise, "phone", u.phone);
    }
}
