/*
 * Holds a set of profile values as plain string properties, each with a get and set pair, plus a
 * boolean flag and a lazily created shared object. getInstance returns that shared object, so code
 * reading and writing through it sees the same values. The class can still be built with its
 * implicit public constructor, which gives an unrelated object. No method derives one field from
 * another or checks its input, and toString prints every field.
 */
package com.milatec.cloudbird.ui.driver;

public class UserInfor {
    /**
     * Every profile value is a String, including balance, age and the count-like fields, so
     * callers parse numbers themselves and an unset field reads as null.
     */
    private String m_id;
    private String number;
    private String account;
    private String real_name;
    private String second_phone;
    private String head;
    private String license_num;
    private String address;
    private String dis_exp;
    private String id_number;
    private String balance;
    private String age;
    private String sure_identity;
    private String sure_cred;
    private String sure_trans;
    private String sure_health;
    private String introduce;
    private String city;
    private String area;
    private String sex_value;
    private String total_money;
    private String use_money;
    private String total_day;
    private String order_num;
    private String total_success;
    private String coment_num;
    private String by_num;
    private String ts_num;
    private String kc_num;
    private String plates_number;
    private String c_id;
    private String c_name;
    private String c_age;
    private String car_photo;
    /**
     * is_member and is_car are plain strings here; nothing in this class compares them to any
     * value.
     */
    private String is_member;
    private String is_car;
    private String t_name;
    private String t_tel;
    private String ceo_name;
    private String ceo_tel;
    private String ceo_weixin;
    private String msg_num;
    /**
     * Kept apart from the string fields: it starts false and changes only through setCompleted,
     * never from is_member or is_car here.
     */
    private boolean isCompleted;
    /**
     * volatile makes the double-checked lock in getInstance hold under the Java memory model, so a
     * thread that sees a non-null reference also sees a fully constructed object.
     */
    private volatile static UserInfor instance;

    /**
     * Each accessor in this class returns or replaces its field with no check, so null and empty
     * strings pass through unchanged and the last setter call wins.
     */
    public String getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(String msg_num) {
        this.msg_num = msg_num;
    }

    public String getCeo_tel() {
        return ceo_tel;
    }

    public void setCeo_tel(String ceo_tel) {
        this.ceo_tel = ceo_tel;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getT_tel() {
        return t_tel;
    }

    public void setT_tel(String t_tel) {
        this.t_tel = t_tel;
    }

    public String getCeo_name() {
        return ceo_name;
    }

    public void setCeo_name(String ceo_name) {
        this.ceo_name = ceo_name;
    }

    public String getCeo_weixin() {
        return ceo_weixin;
    }

    public void setCeo_weixin(String ceo_weixin) {
        this.ceo_weixin = ceo_weixin;
    }

    /**
     * The first check skips the lock once the object exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an object, so racing first callers
     * get the same one.
     */
    public static UserInfor getInstance() {
        if (instance == null)
            synchronized (UserInfor.class) {
                if (instance == null) {
                    instance = new UserInfor();
                }
            }
        return instance;
    }

    /**
     * Reports only the stored flag; it is not recomputed from the other fields.
     */
    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    /**
     * m_id is stored like any other field; nothing here keeps it in step with other fields.
     */
    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSecond_phone() {
        return second_phone;
    }

    public void setSecond_phone(String second_phone) {
        this.second_phone = second_phone;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLicense_num() {
        return license_num;
    }

    public void setLicense_num(String license_num) {
        this.license_num = license_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDis_exp() {
        return dis_exp;
    }

    public void setDis_exp(String dis_exp) {
        this.dis_exp = dis_exp;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    /**
     * Money-like values such as balance, total_money and use_money are kept as text, so no
     * rounding or number parsing happens in this class.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSure_identity() {
        return sure_identity;
    }

    public void setSure_identity(String sure_identity) {
        this.sure_identity = sure_identity;
    }

    public String getSure_cred() {
        return sure_cred;
    }

    public void setSure_cred(String sure_cred) {
        this.sure_cred = sure_cred;
    }

    public String getSure_trans() {
        return sure_trans;
    }

    public void setSure_trans(String sure_trans) {
        this.sure_trans = sure_trans;
    }

    public String getSure_health() {
        return sure_health;
    }

    public void setSure_health(String sure_health) {
        this.sure_health = sure_health;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSex_value() {
        return sex_value;
    }

    public void setSex_value(String sex_value) {
        this.sex_value = sex_value;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getUse_money() {
        return use_money;
    }

    public void setUse_money(String use_money) {
        this.use_money = use_money;
    }

    public String getTotal_day() {
        return total_day;
    }

    public void setTotal_day(String total_day) {
        this.total_day = total_day;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getTotal_success() {
        return total_success;
    }

    public void setTotal_success(String total_success) {
        this.total_success = total_success;
    }

    public String getComent_num() {
        return coment_num;
    }

    public void setComent_num(String coment_num) {
        this.coment_num = coment_num;
    }

    public String getBy_num() {
        return by_num;
    }

    public void setBy_num(String by_num) {
        this.by_num = by_num;
    }

    public String getTs_num() {
        return ts_num;
    }

    public void setTs_num(String ts_num) {
        this.ts_num = ts_num;
    }

    public String getKc_num() {
        return kc_num;
    }

    public void setKc_num(String kc_num) {
        this.kc_num = kc_num;
    }

    /**
     * Car-related values such as plates_number, c_id, c_name, c_age and car_photo follow the same
     * unchecked get and set pattern as the rest.
     */
    public String getPlates_number() {
        return plates_number;
    }

    public void setPlates_number(String plates_number) {
        this.plates_number = plates_number;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getC_age() {
        return c_age;
    }

    public void setC_age(String c_age) {
        this.c_age = c_age;
    }

    public String getCar_photo() {
        return car_photo;
    }

    public void setCar_photo(String car_photo) {
        this.car_photo = car_photo;
    }

    /**
     * Returns the raw string, which is null until a value has been set.
     */
    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getIs_car() {
        return is_car;
    }

    public void setIs_car(String is_car) {
        this.is_car = is_car;
    }


    /**
     * Builds one line that starts with isCompleted and then lists each string field in declaration
     * order, each wrapped in single quotes. An unset field prints as 'null', so a fresh object
     * gives UserInfor{isCompleted=false, m_id='null', number='null', and so on. That output cannot
     * be told apart from a field holding the text null.
     */
    @Override
    public String toString() {
        return "UserInfor{" +
                "isCompleted=" + isCompleted +
                ", m_id='" + m_id + '\'' +
                ", number='" + number + '\'' +
                ", account='" + account + '\'' +
                ", real_name='" + real_name + '\'' +
                ", second_phone='" + second_phone + '\'' +
                ", head='" + head + '\'' +
                ", license_num='" + license_num + '\'' +
                ", address='" + address + '\'' +
                ", dis_exp='" + dis_exp + '\'' +
                ", id_number='" + id_number + '\'' +
                ", balance='" + balance + '\'' +
                ", age='" + age + '\'' +
                ", sure_identity='" + sure_identity + '\'' +
                ", sure_cred='" + sure_cred + '\'' +
                ", sure_trans='" + sure_trans + '\'' +
                ", sure_health='" + sure_health + '\'' +
                ", introduce='" + introduce + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", sex_value='" + sex_value + '\'' +
                ", total_money='" + total_money + '\'' +
                ", use_money='" + use_money + '\'' +
                ", total_day='" + total_day + '\'' +
                ", order_num='" + order_num + '\'' +
                ", total_success='" + total_success + '\'' +
                ", coment_num='" + coment_num + '\'' +
                ", by_num='" + by_num + '\'' +
                ", ts_num='" + ts_num + '\'' +
                ", kc_num='" + kc_num + '\'' +
                ", plates_number='" + plates_number + '\'' +
                ", c_id='" + c_id + '\'' +
                ", c_name='" + c_name + '\'' +
                ", c_age='" + c_age + '\'' +
                ", car_photo='" + car_photo + '\'' +
                ", is_member='" + is_member + '\'' +
                ", is_car='" + is_car + '\'' +
                ", t_name='" + t_name + '\'' +
                ", t_tel='" + t_tel + '\'' +
                ", ceo_name='" + ceo_name + '\'' +
                ", ceo_tel='" + ceo_tel + '\'' +
                ", ceo_weixin='" + ceo_weixin + '\'' +
                ", msg_num='" + msg_num + '\'' +
                '}';
    }
}
