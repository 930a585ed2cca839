/*
 * Holds the summary of one order parsed from a JSON object: eleven string fields and three
 * GoodOrderInfo lists. It follows the same parse pattern as OrderDetailInfo with fewer scalar
 * fields. All values stay as strings, each list is rebuilt only when its key carries an array, and
 * any failure becomes a DataParseException.
 */
package com.welvatro.xssh.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**还有菜单和产品*/
public class OrderInfo extends XtomObject implements Serializable {

    /**
     * Constant version id; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String id; //订单主键
    private String order;//商户订单号
    private String payflag;//支付状态
    private String refund;//退款状态
    private String keytype;// 订单类型
    private String buycount;//数量
    private String total;// 总价
    private String freight;// 支付运费
    private String cook;// 支付金币
    private String waiter_id;//标识
    private String lock;// 是否可操作
    /**
     * All three lists are declared as ArrayList, so their setters accept only ArrayList. Each
     * starts empty and is never null after construction unless a setter passes null.
     */
    private ArrayList<GoodOrderInfo> blogItems = new ArrayList<GoodOrderInfo>();//点评
    private ArrayList<GoodOrderInfo> starItems = new ArrayList<GoodOrderInfo>();//产品
    private ArrayList<GoodOrderInfo> menuItems = new ArrayList<GoodOrderInfo>();//菜单

    /**
     * A null object leaves strings null and the lists empty, without logging or throwing.
     */
    public OrderInfo(JSONObject object) throws DataParseException {
        try {
            if (null != object) {
                // Each scalar comes from the inherited get helper, which decides the value stored
                // for a missing key.
                id = get(object, "id");
                order = get(object, "order");
                payflag = get(object, "payflag");
                refund = get(object, "refund");
                keytype = get(object, "keytype");
                buycount = get(object, "buycount");
                total = get(object, "total");
                freight = get(object, "freight");
                cook = get(object, "cook");
                waiter_id = get(object, "waiter_id");
                lock = get(object, "lock");
                JSONArray array;
                int length;
                // The list is replaced only when the key is present, not JSON null and not matched
                // by the inherited isNull check on its string. A non-array value makes
                // getJSONArray throw.
                if (!object.isNull("blogItems") && !isNull(object.getString("blogItems"))) {
                    array = object.getJSONArray("blogItems");
                    length = array.length();
                    // A new list replaces the initial empty one, so the entries come only from
                    // this JSON array.
                    blogItems = new ArrayList<GoodOrderInfo>();
                    for (int i = 0; i < length; i++) {
                        // Any exception while building an element ends the whole parse.
                        blogItems.add(new GoodOrderInfo(array.getJSONObject(i)));
                    }
                }
                if (!object.isNull("starItems") && !isNull(object.getString("starItems"))) {
                    array = object.getJSONArray("starItems");
                    length = array.length();
                    starItems = new ArrayList<GoodOrderInfo>();
                    for (int i = 0; i < length; i++) {
                        starItems.add(new GoodOrderInfo(array.getJSONObject(i)));
                    }
                }
                if (!object.isNull("menuItems") && !isNull(object.getString("menuItems"))) {
                    array = object.getJSONArray("menuItems");
                    length = array.length();
                    menuItems = new ArrayList<GoodOrderInfo>();
                    for (int i = 0; i < length; i++) {
                        menuItems.add(new GoodOrderInfo(array.getJSONObject(i)));
                    }
                }
                // Logs the toString text only after every list has been parsed.
                log_i(toString());
            }
        } catch (Exception e) {
            // Wraps the caught exception so callers catch a single checked type and never receive
            // a half-built object.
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

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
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

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getCook() {
        return cook;
    }

    public void setCook(String cook) {
        this.cook = cook;
    }

    /**
     * Returns the live list; edits by the caller change this object.
     */
    public ArrayList<GoodOrderInfo> getBlogItems() {
        return blogItems;
    }

    public void setBlogItems(ArrayList<GoodOrderInfo> blogItems) {
        this.blogItems = blogItems;
    }

    public ArrayList<GoodOrderInfo> getStarItems() {
        return starItems;
    }

    public void setStarItems(ArrayList<GoodOrderInfo> starItems) {
        this.starItems = starItems;
    }

    public ArrayList<GoodOrderInfo> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(ArrayList<GoodOrderInfo> menuItems) {
        this.menuItems = menuItems;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getWaiter_id() {
        return waiter_id;
    }

    public void setWaiter_id(String waiter_id) {
        this.waiter_id = waiter_id;
    }

    /**
     * Prints the lists after the scalars, with lock placed between total and freight rather than
     * in declaration order.
     */
    @Override
    public String toString() {
        return "OrderInfo [id=" + id + ", order=" + order + ", payflag="
                + payflag + ", refund=" + refund + ", keytype=" + keytype
                + ", buycount=" + buycount + ", total=" + total + ", lock="
                + lock + ", freight=" + freight + ", cook=" + cook
                + ", waiter_id=" + waiter_id + ", blogItems=" + blogItems
                + ", menuItems=" + menuItems + ", starItems=" + starItems + "]";
    }

}
