/*
 * Holds the fixed strings the app's requests are built from: server endpoint paths, kept relative
 * to the server root, and the names of request parameters. Callers take paths and keys from here
 * so that every request uses the same spelling.
 */
package com.quavator.http;

/**
 * 接口路径（拼在 "http://host/" 之后）和请求参数名
 */
public class ConstValue {
    public static final String HOME_PAGE_ADV = "ad/getAdList";
    public static final String TRADE_DETAILS = "personCenter/getTradeDetails";
    public static final String DELIVERY_ADDRESS = "personCenter/getAddressList";
    public static final String ADD_ADDRESS = "personCenter/addAddress";
    public static final String UPDATE_ADDRESS = "personCenter/updateAddress";
    public static final String DEL_ADDRESS = "personCenter/deleteAddress";

    // 微信支付 AppID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String KEY_PHONE = "phone";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_REPASSWORD = "repassword";
    // 短信验证码和它的 codeId，与 member/register 的参数名相同
    public static final String KEY_CODE = "verificationCode";
    /**
     * The constant's name and its value differ: this key sends "codeId", while KEY_CODE sends
     * "verificationCode"; choose by the value the server expects.
     */
    public static final String KEY_VERIFICATIONCODE = "codeId";

    public static final String KEY_TWOCATEGORYID = "twoCategoryId";
    public static final String KEY_THREECATEGORYID = "threeCategoryId";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ASC = "asc";
}
