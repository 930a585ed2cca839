/*
 * Holds one order's full detail parsed from a JSON object: twenty-eight string fields plus three
 * lists of GoodOrderInfo entries. The constructor reads every scalar as a string through the
 * inherited get helper. Unlike GoodDetailInfo, no numeric conversion happens here, so amounts such
 * as total or freight stay as text for callers to parse. Each list is rebuilt from its JSON array
 * when present, then the whole object is logged. After construction it is a mutable bean whose
 * getters expose the live lists.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Serializable, so the GoodOrderInfo elements of the three lists are serialized along with it and
 * must be serializable too.
 */
public class OrderDetailInfo extends XtomObject implements Serializable {

    /**
     * Kept constant so serialized instances stay readable across compatible field changes;
     * changing it breaks reading data serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String id; //订单主键
    private String order;//商户订单号
    private String payflag;//支付状态
    private String refund;//退款状态
    private String keytype;//订单类型
    private String buycount;//数量
    private String total;// 总价
    private String discount;// 优惠金额
    private String cook;// 可使用金额
    private String freight;//支付运费
    private String servemode;//配送方式
    private String waiter_id;//收货地址
    private String waiter;//收货人
    private String company;
    private String goodsnum;
    private String user;// 商户订单名称
    private String mobile;//收货手机号码
    private String address;// 地址
    private String reason;// 退款原因
    private String returndate;// 期望退款日期
    private String typename;//配送时间段
    private String ware;//库房
    private String ckfee;//包房费
    private String cdfee;//餐厅费
    private String regdate;//下单日期
    private String svfrom;//来源
    private String code;//订单内容
    private String lock;// 锁定状态

    /**
     * Declared as ArrayList, unlike the other two lists, so its getter and setter use ArrayList
     * and callers cannot pass another List type.
     */
    private ArrayList<GoodOrderInfo> blogItems = new ArrayList<GoodOrderInfo>();//点评服务内容
    private List<GoodOrderInfo> menuItems = new ArrayList<GoodOrderInfo>();//菜单内容
    private List<GoodOrderInfo> starItems = new ArrayList<GoodOrderInfo>();//产品服务内容


    /**
     * A null object skips all parsing: strings stay null, lists stay empty and nothing is logged.
     */
    public OrderDetailInfo(JSONObject object) throws DataParseException {
        try {
            if (null != object) {
                // Every scalar goes through the inherited get helper, which decides the value
                // stored for a missing key.
                id = get(object, "id");
                order = get(object, "order");
                payflag = get(object, "payflag");
                buycount = get(object, "buycount");
                total = get(object, "total");
                discount = get(object, "discount");
                cook = get(object, "cook");

                freight = get(object, "freight");
                servemode = get(object, "servemode");
                keytype = get(object, "keytype");
                waiter_id = get(object, "waiter_id");
                waiter = get(object, "waiter");
                company = get(object, "company");
                goodsnum = get(object, "goodsnum");
                user = get(object, "user");
                mobile = get(object, "mobile");
                address = get(object, "address");
                refund = get(object, "refund");
                reason = get(object, "reason");
                returndate = get(object, "returndate");

                typename = get(object, "typename");
                ware = get(object, "ware");
                ckfee = get(object, "ckfee");
                cdfee = get(object, "cdfee");
                regdate = get(object, "regdate");
                svfrom = get(object, "svfrom");
                code = get(object, "code");

                lock = get(object, "lock");
                //点评服务内容
                JSONArray array;
                int length;
                // The key must exist, must not be JSON null and must not match the inherited
                // isNull check on its string form; otherwise the initializer's empty list is kept.
                // If the value is not an array, getJSONArray throws and construction fails.
                if (!object.isNull("blogItems") && !isNull(object.getString("blogItems"))) {
                    array = object.getJSONArray("blogItems");
                    length = array.length();
                    // A fresh list replaces the initial one rather than adding to it, so parsing
                    // always starts from zero entries.
                    blogItems = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // Order follows the JSON array; any exception while building a
                        // GoodOrderInfo element aborts the whole parse.
                        blogItems.add(new GoodOrderInfo(array.getJSONObject(i)));
                    }
                }
                //菜单内容
                if (!object.isNull("menuItems") && !isNull(object.getString("menuItems"))) {
                    // Same presence rule as the blogItems block; a missing key leaves the initial
                    // empty list.
                    array = object.getJSONArray("menuItems");
                    length = array.length();
                    menuItems = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        menuItems.add(new GoodOrderInfo(array.getJSONObject(i)));
                    }
                }

                //产品服务内容
                if (!object.isNull("starItems") && !isNull(object.getString("starItems"))) {
                    // Same presence rule again; each of the three lists is decided independently,
                    // so one can be filled while the others stay empty.
                    array = object.getJSONArray("starItems");
                    length = array.length();
                    starItems = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        starItems.add(new GoodOrderInfo(array.getJSONObject(i)));
                    }
                }

                // Reached only when all fields and lists parsed without an exception.
                log_i(toString());
            }
        } catch (Exception e) {
            // Every failure, from a wrong JSON type to an element error, reaches the caller as one
            // DataParseException wrapping the caught exception. No partially built object is
            // returned.
            throw new DataParseException(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPayflag() {
        return payflag;
    }

    public void setPayflag(String payflag) {
        this.payflag = payflag;
    }

    public String getBuycount() {
        return buycount;
    }

    public void setBuycount(String buycount) {
        this.buycount = buycount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCook() {
        return cook;
    }

    public void setCook(String cook) {
        this.cook = cook;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getServemode() {
        return servemode;
    }

    public void setServemode(String servemode) {
        this.servemode = servemode;
    }

    public String getWaiter_id() {
        return waiter_id;
    }

    public void setWaiter_id(String waiter_id) {
        this.waiter_id = waiter_id;
    }

    public String getWaiter() {
        return waiter;
    }

    public void setWaiter(String waiter) {
        this.waiter = waiter;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReturndate() {
        return returndate;
    }

    public void setReturndate(String returndate) {
        this.returndate = returndate;
    }

    /**
     * Returns the live list; edits made by the caller change this order's contents.
     */
    public ArrayList<GoodOrderInfo> getBlogItems() {
        return blogItems;
    }

    /**
     * Stores the given reference as is; passing null makes later calls to getBlogItems return
     * null.
     */
    public void setBlogItems(ArrayList<GoodOrderInfo> blogItems) {
        this.blogItems = blogItems;
    }

    public List<GoodOrderInfo> getStarItems() {
        return starItems;
    }

    public void setStarItems(List<GoodOrderInfo> starItems) {
        this.starItems = starItems;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getWare() {
        return ware;
    }

    public void setWare(String ware) {
        this.ware = ware;
    }

    public String getCkfee() {
        return ckfee;
    }

    public void setCkfee(String ckfee) {
        this.ckfee = ckfee;
    }

    public String getCdfee() {
        return cdfee;
    }

    public void setCdfee(String cdfee) {
        this.cdfee = cdfee;
    }

    public List<GoodOrderInfo> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<GoodOrderInfo> menuItems) {
        this.menuItems = menuItems;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getSvfrom() {
        return svfrom;
    }

    public void setSvfrom(String svfrom) {
        this.svfrom = svfrom;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    /**
     * Lists the fields in a different order from their declarations and includes all three lists,
     * each printed through the elements' own toString.
     */
    @Override
    public String toString() {
        return "OrderDetailInfo [id=" + id + ", order=" + order + ", payflag="
                + payflag + ", buycount=" + buycount + ", total=" + total
                + ", discount=" + discount + ", cook=" + cook + ", freight="
                + freight + ", servemode=" + servemode + ", keytype=" + keytype
                + ", waiter_id=" + waiter_id + ", waiter=" + waiter
                + ", company=" + company + ", goodsnum=" + goodsnum + ", user="
                + user + ", mobile=" + mobile + ", address=" + address
                + ", regdate=" + regdate + ", svfrom=" + svfrom + ", code="
                + code + ", refund=" + refund + ", reason=" + reason
                + ", returndate=" + returndate + ", typename=" + typename
                + ", ware=" + ware + ", ckfee=" + ckfee + ", cdfee=" + cdfee
                + ", lock=" + lock + ", blogItems=" + blogItems
                + ", menuItems=" + menuItems + ", starItems=" + starItems + "]";
    }
}
