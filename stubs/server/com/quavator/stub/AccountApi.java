package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.Store.Order;
import com.quavator.stub.Store.User;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;

/**
 * Registration, the me tab's order counts, the registration agreement and feedback.
 */
class AccountApi {
    /** member/getCode?phone=: a code for an unregistered phone; data "" (not an object) makes the app read msg. */
    static Object code(Call c) {
        String phone = c.param("phone");
        if (c.store.user(phone) != null) {
            return map("status", "false", "msg", "手机号码已经注册", "data", "");
        }
        c.store.code(phone);
        String codeId = UUID.randomUUID().toString().replace("-", "");
        c.store.codePhones.put(codeId, phone);
        return ok("验证码已发送", map("codeId", codeId));
    }

    /** member/checkCode?verificationCode=&phone=&codeId= */
    static Object checkCode(Call c) {
        return codeMatches(c) ? ok("验证成功", null) : fail("验证码错误");
    }

    /** member/register?phone=&verificationCode=&codeId=, form password, repassword: a buyer; a refusal has no data. */
    static Object register(Call c) {
        String phone = c.param("phone");
        String password = c.param("password");
        if (!codeMatches(c)) {
            return fail("验证码错误");
        }
        if (c.store.user(phone) != null) {
            return fail("手机号码已经注册");
        }
        if (password.length() < 6 || password.length() > 20 || !password.equals(c.param("repassword"))) {
            return fail("密码须为6-20位且两次一致");
        }
        User u = new User();
        u.id = String.valueOf(100 + c.store.users.size() + 1);
        u.phone = phone;
        u.password = password;
        u.userType = "buyer";
        u.verifyState = "N";
        u.shopId = "";
        u.enterprise = "";
        u.userName = phone;
        u.image = "";
        u.cart = new ArrayList<>();
        c.store.users.add(u);
        c.store.codePhones.remove(c.param("codeId"));
        c.store.codes.remove(phone);
        return ok("注册成功", map("memberId", u.id));
    }

    private static boolean codeMatches(Call c) {
        String phone = c.param("phone");
        return phone != null && phone.equals(c.store.codePhones.get(c.param("codeId")))
                && String.valueOf(c.param("verificationCode")).equals(c.store.codes.get(phone));
    }

    /** personCenter/getBuyOrSellTotal?sessionId=&flag=b: the buyer's orders counted by status, as data_<status>. */
    static Object orderCounts(Call c) {
        User u = c.user();
        Map<String, Object> data = map("data_1", 0, "data_2", 0, "data_15", 0, "data_3", 0, "data_5", 0);
        for (Order o : c.store.orders) {
            if (o.buyerId.equals(u.id)) {
                Object n = data.get("data_" + o.status);
                data.put("data_" + o.status, n == null ? 1 : (Integer) n + 1);
            }
        }
        return ok(data);
    }

    /** personCenter/regAgreement: the agreement, as a page. */
    static Object agreement(Call c) {
        StringBuilder page = new StringBuilder("<html><body><h3>").append(c.store.agreement.get(0)).append("</h3>");
        for (String p : c.store.agreement.subList(1, c.store.agreement.size())) {
            page.append("<p>").append(p).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /** feedBack/insertUserFeedBack?sessionId=&content=: kept with its sender. */
    static Object feedback(Call c) {
        Store.Feedback f = new Store.Feedback();
        f.userId = c.user().id;
        f.content = c.param("content");
        c.store.feedback.add(f);
        return ok("反馈成功", null);
    }
}
