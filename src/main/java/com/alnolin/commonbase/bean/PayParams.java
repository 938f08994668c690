/*
 * Carries server-supplied payment parameters for both Alipay and WeChat Pay, filled through
 * MethodTag-tagged setters and read through plain getters. Before a payment starts, checkAlipay or
 * checkWeChat confirms that each field that channel needs is non-empty. On a miss it logs the
 * values and returns false. Together the two checks cover all twenty fields, with out_trade_no
 * required by both; body and subject are checked only for Alipay.
 */
package com.alnolin.commonbase.bean;

import android.text.TextUtils;
import android.util.Log;

import com.ralrolor.projectframe.annotation.MethodTag;

/**
 * 支付参数
 */
public class PayParams extends BaseBean {
    private String appid; // 应用Appid
    private String body; // 微信支付boy
    private String it_b_pay; // 超时
    private String key; // 账户key，即现金key
    private String noncestr;// 随机字符串
    private String notify_url; // 通知地址
    private String out_trade_no; // 商户订单号

    // wx
    private String packages;// 微信package
    /**
     * partner and seller_id are checked only by checkAlipay, while appid, partnerid and prepayid
     * are checked only by checkWeChat.
     */
    private String partner; // 支付宝partner
    private String partnerid; // 微信partnerid
    private String payment_type; // 支付类型

    private String prepayid; // 微信prepayid
    private String seller_id;// 支付宝账号
    private String service; // 服务名
    private String sign;// 微信sign
    /**
     * sign is in the WeChat check only, and sign_type in the Alipay check only.
     */
    private String sign_type; // 签名验证方式
    private String subject; // 订单名称(微信支付标题名称)
    private String timestamp;// 微信时间戳
    /**
     * Kept as a String like every other field, so the checks test only presence, not a valid
     * amount.
     */
    private String total_fee; // 支付金额或总订单价格
    private String _input_charset; // 字符集

    /**
     * 判断支付宝参数是否有空
     * 
     * @return true:没有空，false:有空
     */
    public boolean checkAlipay() {
        // TextUtils.isEmpty treats null and "" alike, so an unset or blank value fails. All 13
        // Alipay fields must be present, and the first empty one ends the test.
        if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(seller_id) || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(out_trade_no) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(body)
                || TextUtils.isEmpty(total_fee) || TextUtils.isEmpty(notify_url) || TextUtils.isEmpty(service)
                || TextUtils.isEmpty(payment_type) || TextUtils.isEmpty(_input_charset)
                || TextUtils.isEmpty(it_b_pay) || TextUtils.isEmpty(sign_type)) {
            // Logs every field on failure so the empty one can be spotted, but masks key as ***
            // whenever it has a value; key is printed only when empty, showing as null or nothing.
            Log.i("Debug-I", "数据：partner  " + partner + " seller_id  " + seller_id + " key  "
                    + (TextUtils.isEmpty(key) ? key : "***") + "   "
                    + out_trade_no + "   " + subject + "   " + body + "   " + total_fee + "   " + notify_url
                    + "   " + service + "   " + payment_type + "   " + _input_charset + "   " + it_b_pay + "   "
                    + sign_type);
            Log.i("Debug-I", "Alipay有空");
            // A false return is the only signal: nothing is thrown and no field is changed.
            return false;
        }
        return true;
    }

    /**
     * 判断微信参数是否有空
     * 
     * @return true:没有空，false:有空
     */
    public boolean checkWeChat() {
        // Eight WeChat fields, with null or empty counted as missing; out_trade_no is shared with
        // the Alipay check.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(prepayid)
                || TextUtils.isEmpty(packages) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)
                || TextUtils.isEmpty(sign) || TextUtils.isEmpty(out_trade_no)) {
            Log.i("Debug-I", "数据：" + appid + "   " + partnerid + "   " + prepayid + "   " + packages + "   "
                    + noncestr + "   " + timestamp + "   " + sign + "   " + out_trade_no);
            Log.i("Debug-I", "WeChat有空");
            return false;
        }
        return true;
    }

    /**
     * Getters return the raw field, which is null for any field never set.
     */
    public String getAppid() {
        return appid;
    }

    public String getBody() {
        return body;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public String getKey() {
        return key;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPackages() {
        return packages;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getService() {
        return service;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String get_input_charset() {
        return _input_charset;
    }

    /**
     * Each setter's MethodTag value equals its field name, except setPackages.
     */
    @MethodTag(value = "appid")
    public void setAppid(String appid) {
        this.appid = appid;
    }

    @MethodTag(value = "body")
    public void setBody(String body) {
        this.body = body;
    }

    @MethodTag(value = "it_b_pay")
    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    @MethodTag(value = "key")
    public void setKey(String key) {
        this.key = key;
    }

    @MethodTag(value = "noncestr")
    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    @MethodTag(value = "notify_url")
    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    @MethodTag(value = "out_trade_no")
    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * Tagged package, which is a Java reserved word and cannot be a field name; the field and its
     * getter use packages instead.
     */
    @MethodTag(value = "package")
    public void setPackages(String packages) {
        this.packages = packages;
    }

    @MethodTag(value = "partner")
    public void setPartner(String partner) {
        this.partner = partner;
    }

    @MethodTag(value = "partnerid")
    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    @MethodTag(value = "payment_type")
    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    @MethodTag(value = "prepayid")
    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    @MethodTag(value = "seller_id")
    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    @MethodTag(value = "service")
    public void setService(String service) {
        this.service = service;
    }

    @MethodTag(value = "sign")
    public void setSign(String sign) {
        this.sign = sign;
    }

    @MethodTag(value = "sign_type")
    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    @MethodTag(value = "subject")
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @MethodTag(value = "timestamp")
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @MethodTag(value = "total_fee")
    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    @MethodTag(value = "_input_charset")
    public void set_input_charset(String _input_charset) {
        this._input_charset = _input_charset;
    }

}
