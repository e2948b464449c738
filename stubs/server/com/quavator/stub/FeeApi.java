package com.quavator.stub;

import com.quavator.stub.BackendStub.Call;
import com.quavator.stub.BackendStub.Refusal;
import com.quavator.stub.Store.Binding;
import com.quavator.stub.Store.Doorplate;
import com.quavator.stub.Store.FeePayment;
import com.quavator.stub.Store.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.quavator.stub.BackendStub.fail;
import static com.quavator.stub.BackendStub.map;
import static com.quavator.stub.BackendStub.ok;
import static com.quavator.stub.BackendStub.price;

/**
 * Shop fees: a seller binds doorplates (by a code sent to the owner's phone), sees each one's unpaid months of a fee
 * and its payments, and asks to pay a month (never paid here: the bill stays unpaid).
 */
class FeeApi {
    /** serviceItem/findRoomNumberList?sessionId=: the user's bound doorplates. */
    static Object rooms(Call c) {
        User u = c.user();
        List<Object> data = new ArrayList<>();
        for (Binding b : c.store.bindings) {
            if (b.userId.equals(u.id)) {
                data.add(map("id", b.id, "doorplateNumber", b.doorplateNumber, "remark", b.remark));
            }
        }
        return ok(data);
    }

    /** serviceItem/deleteUserBinding?id=: unbinds that doorplate. */
    static Object unbind(Call c) {
        for (Iterator<Binding> i = c.store.bindings.iterator(); i.hasNext(); ) {
            if (String.valueOf(i.next().id).equals(c.param("id"))) {
                i.remove();
                return ok("删除成功", "true");
            }
        }
        return fail("绑定不存在");
    }

    /** serviceItem/roomNumberIsExist?doorplateNumber=: data the owner's phone. */
    static Object exists(Call c) {
        return ok(doorplate(c).ownerPhone);
    }

    /** serviceItem/sendVerificationCode?doorplateNumber=&contactPhone=: a code for that doorplate, to the log. */
    static Object sendCode(Call c) {
        Doorplate d = doorplate(c);
        if (d.ownerPhone.isEmpty() || !d.ownerPhone.equals(c.param("contactPhone"))) {
            return fail("业主手机号不符");
        }
        c.store.code(d.number);
        return ok("验证码已发送", "true");
    }

    /** serviceItem/insertUserBinding?sessionId=&doorplateNumber=&contactPhone=&remark=&verificationCode=: binds it. */
    static Object bind(Call c) {
        User u = c.user();
        Doorplate d = doorplate(c);
        String code = c.store.codes.get(d.number);
        if (code == null || !code.equals(c.param("verificationCode"))) {
            return fail("验证码错误");
        }
        if (binding(c, u, d.number) != null) {
            return fail("门牌号已绑定！");
        }
        c.store.codes.remove(d.number);
        Binding b = new Binding();
        for (Binding other : c.store.bindings) {
            b.id = Math.max(b.id, other.id);
        }
        b.id++;
        b.userId = u.id;
        b.doorplateNumber = d.number;
        b.remark = c.param("remark");
        c.store.bindings.add(b);
        return ok("绑定成功", "true");
    }

    /** serviceItem/findPayFeeList?sessionId=&doorplateNumber=&type=&typeStatus=NO&page=1: the unpaid months, each its id. */
    static Object bills(Call c) {
        Doorplate d = bound(c);
        String type = c.param("type");
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < c.store.feeMonths.size(); i++) {
            String month = c.store.feeMonths.get(i);
            if (!paid(c, d, type, month)) {
                data.add(map("id", d.id * 100 + i + 1, "doorplateNumber", d.number, "fee", d.fees.get(type), "time", month));
            }
        }
        return data.isEmpty() ? fail("暂无待缴费用") : ok(data);
    }

    /** serviceItem/findPayFeeDetail?sessionId=&doorplateNumber=&feeType=&page=1: the payments of that fee. */
    static Object payments(Call c) {
        Doorplate d = bound(c);
        List<Object> data = new ArrayList<>();
        for (FeePayment p : c.store.feePayments) {
            if (p.doorplateNumber.equals(d.number) && p.type.equals(c.param("feeType"))) {
                data.add(map("time", p.month, "status", p.status, "totalFee", d.fees.get(p.type)));
            }
        }
        return ok(data);
    }

    /** serviceItem/payFee?id=&sessionId=&type=&payWay=&totalAmount=: data the address of the bill's pay page. */
    static Object pay(Call c) {
        User u = c.user();
        int id = Integer.parseInt(c.param("id"));
        String type = c.param("type");
        for (Doorplate d : c.store.doorplates) {
            int month = id - d.id * 100 - 1;
            if (month >= 0 && month < c.store.feeMonths.size() && binding(c, u, d.number) != null
                    && d.fees.containsKey(type) && !paid(c, d, type, c.store.feeMonths.get(month))) {
                if (Double.parseDouble(c.param("totalAmount")) != d.fees.get(type)) {
                    return fail("金额有误");
                }
                return ok("http://pay.example/feePay?id=" + id + "&type=" + type);
            }
        }
        return fail("账单不存在或已缴费");
    }

    /** feePay?id=&type=: the pay page, which takes no payment. */
    static Object payPage(Call c) {
        int id = Integer.parseInt(c.param("id"));
        for (Doorplate d : c.store.doorplates) {
            if (id / 100 == d.id) {
                return "<html><body><p>门牌号：" + d.number + "</p><p>月份：" + c.store.feeMonths.get(id % 100 - 1)
                        + "</p><p>应付金额：¥ " + price(d.fees.get(c.param("type"))) + "</p><p>未支付</p></body></html>";
            }
        }
        return "<html><body><p>账单不存在</p></body></html>";
    }

    private static Doorplate doorplate(Call c) {
        Doorplate d = c.store.doorplate(c.param("doorplateNumber"));
        if (d == null) {
            throw new Refusal("门牌号不存在");
        }
        return d;
    }

    /** The call's doorplate, which its user must have bound. */
    private static Doorplate bound(Call c) {
        Doorplate d = doorplate(c);
        if (binding(c, c.user(), d.number) == null) {
            throw new Refusal("门牌号未绑定");
        }
        return d;
    }

    private static Binding binding(Call c, User u, String number) {
        for (Binding b : c.store.bindings) {
            if (b.userId.equals(u.id) && b.doorplateNumber.equals(number)) {
                return b;
            }
        }
        return null;
    }

    private static boolean paid(Call c, Doorplate d, String type, String month) {
        for (FeePayment p : c.store.feePayments) {
            if (p.doorplateNumber.equals(d.number) && p.type.equals(type) && p.month.equals(month) && "Y".equals(p.status)) {
                return true;
            }
        }
        return false;
    }
}
