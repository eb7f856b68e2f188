/*
 * Keeps one shared, mutable bundle of text values for creating a task, reached through getInstance
 * so that separate steps can write and read the same fields. The object is built lazily inside a
 * nested holder class the first time getInstance runs, and every later call to getInstance returns
 * that same object. Each field is a plain string with a getter and setter, starts as null, and
 * keeps whatever was last stored until a setter overwrites it. toString renders every field for
 * logging.
 */
package com.milatec.cloudbird.ui.business.index.createtask.utils;

public class SecondTaskData {
    /**
     * Every field stays null until its setter runs; setters store the argument exactly as given,
     * with no checks, so null or empty text is kept as is.
     */
    private String reason;
    private String experience;
    private String city_id;
    private String offer_end_time;
    private String choose_end_time;
    private String carry_condition;
    private String carry_desc;
    /**
     * These three flags are held as strings rather than booleans, so callers store and compare
     * their textual form.
     */
    private String is_load;
    private String is_unload;
    private String is_self;
    private String require;
    private String require_other;
    private String remark;
    private String remark_other;
    private String weal;
    private String weal_other;
    private String city_name;
    private String province_id;

    /**
     * Reading getHolder.instance triggers initialization of the nested class on first use. Java
     * runs class initialization once under the JVM's own lock, so even concurrent first calls
     * receive the same object.
     */
    public static SecondTaskData getInstance(){
        return getHolder.instance;
    }

    /**
     * Because the instance is shared, a value set through one caller is what every other caller of
     * getInstance reads back.
     */
    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getOffer_end_time() {
        return offer_end_time;
    }

    public void setOffer_end_time(String offer_end_time) {
        this.offer_end_time = offer_end_time;
    }

    public String getChoose_end_time() {
        return choose_end_time;
    }

    public void setChoose_end_time(String choose_end_time) {
        this.choose_end_time = choose_end_time;
    }

    public String getCarry_condition() {
        return carry_condition;
    }

    public void setCarry_condition(String carry_condition) {
        this.carry_condition = carry_condition;
    }

    public String getCarry_desc() {
        return carry_desc;
    }

    public void setCarry_desc(String carry_desc) {
        this.carry_desc = carry_desc;
    }

    public String getIs_load() {
        return is_load;
    }

    public void setIs_load(String is_load) {
        this.is_load = is_load;
    }

    public String getIs_unload() {
        return is_unload;
    }

    public void setIs_unload(String is_unload) {
        this.is_unload = is_unload;
    }

    public String getIs_self() {
        return is_self;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getRequire_other() {
        return require_other;
    }

    public void setRequire_other(String require_other) {
        this.require_other = require_other;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark_other() {
        return remark_other;
    }

    public void setRemark_other(String remark_other) {
        this.remark_other = remark_other;
    }

    public String getWeal() {
        return weal;
    }

    public void setWeal(String weal) {
        this.weal = weal;
    }

    public String getWeal_other() {
        return weal_other;
    }

    public void setWeal_other(String weal_other) {
        this.weal_other = weal_other;
    }

    @Override
    public String toString() {
        // Fields are concatenated in declaration order. A field that was never set prints as the
        // text null inside the quotes, for example reason='null'.
        return "SecondTaskData{" +
                "reason='" + reason + '\'' +
                ", experience='" + experience + '\'' +
                ", city_id='" + city_id + '\'' +
                ", offer_end_time='" + offer_end_time + '\'' +
                ", choose_end_time='" + choose_end_time + '\'' +
                ", carry_condition='" + carry_condition + '\'' +
                ", carry_desc='" + carry_desc + '\'' +
                ", is_load='" + is_load + '\'' +
                ", is_unload='" + is_unload + '\'' +
                ", is_self='" + is_self + '\'' +
                ", require='" + require + '\'' +
                ", require_other='" + require_other + '\'' +
                ", remark='" + remark + '\'' +
                ", remark_other='" + remark_other + '\'' +
                ", weal='" + weal + '\'' +
                ", weal_other='" + weal_other + '\'' +
                ", city_name='" + city_name + '\'' +
                ", province_id='" + province_id + '\'' +
                '}';
    }

    /**
     * Nested holder whose static field is initialized only when getInstance first touches it,
     * which is what makes creation lazy.
     */
    private static class getHolder {
        public static SecondTaskData instance = new SecondTaskData();
    }
}
