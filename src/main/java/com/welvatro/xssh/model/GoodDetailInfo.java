/*
 * Holds the detail of one item as parsed from a JSON object: text fields, four integer rating
 * counts, a type code, a cook amount, an image list and three rule lists. The constructor is the
 * only place data is read from JSON. It fills every field in one pass, derives money from the
 * price string, then logs the result. Afterwards the object is a plain mutable bean: getters hand
 * out the live lists, and setters replace fields without recomputing anything. Any failure during
 * parsing surfaces as a single DataParseException.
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
 * Serializable, so Java serialization of an instance also writes the ImgItem and RuleItem elements
 * in its four lists, and those types must be serializable too.
 */
public class GoodDetailInfo extends XtomObject implements Serializable {
    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private final static long serialVersionUID = 5906887018462309982L;
    private String id;//点评主键
    private String name;// 点评名称
    private String price;// 均价
    private int verygood;//非常好的评价,
    private int good;// 好的评价
    private int general;//一般的评价
    private int bad;// 差的评价
    private int keytype;// 点评的类型
    private String type_id;// 点评分类的主键
    private String typename;//分类
    private String content;// 简介
    private String people;// 已购买人数
    private String buycontent;// 购买须知
    private String loveflag;// 是否喜爱
    private String imgurl;// 点评封面
    /**
     * Stays 0 when the JSON has no cook value or the value is JSON null.
     */
    private double cook = 0;//优惠
    /**
     * Starts empty and is never null after construction unless a setter passes null. When the JSON
     * carries the key, the list is replaced, not appended to.
     */
    private List<ImgItem> imgItems1 = new ArrayList<ImgItem>(); // 配图
    private List<RuleItem> showItems = new ArrayList<RuleItem>(); //点餐点评时使用的规则
    private List<RuleItem> ruleItems = new ArrayList<RuleItem>(); //团餐使用的规则
    private List<RuleItem> standard = new ArrayList<RuleItem>(); //套餐使用的规则
    /**
     * setPrice does not update this, so after calling it the two fields can disagree until
     * setMoney is called too.
     */
    private double money = 0;//由 price 解析得到的金额
    /**
     * Never filled from JSON; only setCount changes it.
     */
    private int count = 0;//点餐时使用的数量

    /**
     * A null object leaves every field at its default (null strings, zero numbers and empty
     * lists), and no exception is thrown.
     */
    public GoodDetailInfo(JSONObject object) throws DataParseException {
        try {
            if (null != object) {
                id = get(object, "id");
                name = get(object, "name");
                price = get(object, "price");
                // Each integer is assigned only when the key is present and not JSON null, so a
                // missing rating stays 0. A non-numeric value makes getInt throw, which the catch
                // below wraps.
                if (!object.isNull("verygood")) {
                    verygood = object.getInt("verygood");
                }
                if (!object.isNull("good")) {
                    good = object.getInt("good");
                }
                if (!object.isNull("general")) {
                    general = object.getInt("general");
                }
                if (!object.isNull("bad")) {
                    bad = object.getInt("bad");
                }
                if (!object.isNull("keytype")) {
                    keytype = object.getInt("keytype");
                }
                // getDouble accepts a number or a numeric string; for example 3 gives 3.0.
                if (!object.isNull("cook")) {
                    double c = object.getDouble("cook");
                    setCook(c);
                }
                type_id = get(object, "type_id");
                typename = get(object, "typename");
                buycontent = get(object, "buycontent");
                people = get(object, "people");
                content = get(object, "content");
                loveflag = get(object, "loveflag");
                String img = get(object, "imgurl");
                setImgurl(img);
                JSONArray array;
                int length;
                // The list is rebuilt only when the key exists, is not JSON null and the inherited
                // isNull check on its string value does not match; otherwise the empty list from
                // the field initializer stays. If the value is present but is not an array,
                // getJSONArray throws and the whole parse fails.
                if (!object.isNull("imgItems1") && !isNull(object.getString("imgItems1"))) {
                    array = object.getJSONArray("imgItems1");
                    length = array.length();
                    imgItems1 = new ArrayList<ImgItem>();
                    for (int i = 0; i < length; i++) {
                        // Elements keep the JSON array order; a non-object element makes
                        // getJSONObject throw.
                        imgItems1.add(new ImgItem(array.getJSONObject(i)));
                    }
                }
                if (!object.isNull("showItems") && !isNull(object.getString("showItems"))) {
                    array = object.getJSONArray("showItems");
                    length = array.length();
                    showItems = new ArrayList<RuleItem>();
                    for (int i = 0; i < length; i++) {
                        showItems.add(new RuleItem(array.getJSONObject(i)));
                    }
                }
                if (!object.isNull("ruleItems") && !isNull(object.getString("ruleItems"))) {
                    array = object.getJSONArray("ruleItems");
                    length = array.length();
                    ruleItems = new ArrayList<RuleItem>();
                    for (int i = 0; i < length; i++) {
                        ruleItems.add(new RuleItem(array.getJSONObject(i)));
                    }
                }
                if (!object.isNull("standard") && !isNull(object.getString("standard"))) {
                    array = object.getJSONArray("standard");
                    length = array.length();
                    standard = new ArrayList<RuleItem>();
                    for (int i = 0; i < length; i++) {
                        standard.add(new RuleItem(array.getJSONObject(i)));
                    }
                }
                // Runs after all other fields, and a bad price still fails the whole constructor.
                // A null price throws NullPointerException and a non-numeric one
                // NumberFormatException, and both are wrapped below. Example: price "12.50" gives
                // money 12.5.
                money = Double.parseDouble(price);
                // Reached only when parsing succeeded; passes the full toString text to the
                // inherited log_i.
                log_i(toString());
            }
        } catch (Exception e) {
            // Every exception, including JSON lookup and number parsing errors, is rethrown as
            // DataParseException wrapping the caught exception, so callers handle one checked type
            // and never receive a half-built object.
            throw new DataParseException(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public int getVerygood() {
        return verygood;
    }

    public void setVerygood(int verygood) {
        this.verygood = verygood;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getGeneral() {
        return general;
    }

    public void setGeneral(int general) {
        this.general = general;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public int getKeytype() {
        return keytype;
    }

    public void setKeytype(int keytype) {
        this.keytype = keytype;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getBuycontent() {
        return buycontent;
    }

    public void setBuycontent(String buycontent) {
        this.buycontent = buycontent;
    }

    public String getLoveflag() {
        return loveflag;
    }

    public void setLoveflag(String loveflag) {
        this.loveflag = loveflag;
    }

    /**
     * Returns the live list, so changes made by the caller are seen by this object.
     */
    public List<ImgItem> getImgItems1() {
        return imgItems1;
    }

    public void setImgItems1(List<ImgItem> imgItems1) {
        this.imgItems1 = imgItems1;
    }

    public List<RuleItem> getRuleItems() {
        return ruleItems;
    }

    public void setRuleItems(List<RuleItem> ruleItems) {
        this.ruleItems = ruleItems;
    }

    /**
     * Holds the value parsed from price at construction, or whatever setMoney last stored.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RuleItem> getShowItems() {
        return showItems;
    }

    public void setShowItems(List<RuleItem> showItems) {
        this.showItems = showItems;
    }

    public List<RuleItem> getStandard() {
        return standard;
    }

    public void setStandard(List<RuleItem> standard) {
        this.standard = standard;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public double getCook() {
        return cook;
    }

    public void setCook(double cook) {
        this.cook = cook;
    }

    /**
     * Includes every list, so the text grows with the element count and relies on the elements'
     * own toString.
     */
    @Override
    public String toString() {
        return "GoodDetailInfo [id=" + id + ", name=" + name + ", price="
                + price + ", verygood=" + verygood + ", good=" + good
                + ", general=" + general + ", bad=" + bad + ", keytype="
                + keytype + ", type_id=" + type_id + ", typename=" + typename
                + ", content=" + content + ", people=" + people
                + ", buycontent=" + buycontent + ", loveflag=" + loveflag
                + ", imgurl=" + imgurl + ", cook=" + cook + ", imgItems1="
                + imgItems1 + ", showItems=" + showItems + ", ruleItems="
                + ruleItems + ", standard=" + standard + ", money=" + money
                + ", count=" + count + "]";
    }

}
