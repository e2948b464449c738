package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.User;

import java.util.Map;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;

/**
 * Login, token login and the user's profile.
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

    /** A new session id and token for u, with what the app keeps of the user. */
    private static Map<String, Object> session(Store store, User u) {
        return map("sessionId", store.issue(store.sessions, u), "token", store.issue(store.tokens, u),
                "userName", u.userName, "imgurl", u.image, "userType", u.userType, "verifyState", u.verifyState,
                "shopId", u.shopId, "enterprise", u.enterprise, "phone", u.phone);
    }
}
