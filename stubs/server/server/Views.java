/*
 * Stand-in for the app's back end (a small working replacement, written from the app's callers).
 * Views: each entity as the screens read it, computed from the stored row and its relations.
 * A list row is the same view as the entity's detail reply.
 */
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Store.maps;
import static server.Store.num;
import static server.Store.row;
import static server.Store.s;
import static server.Store.strings;

final class Views {
    private Views() {
    }

    /** Run (出车记录) status codes, as the driver's CapacityArrageFgt switches on them. */
    static final List<String> RUN = Arrays.asList("未配送", "配送完成", "已离仓", "请假", "旷工", "不需配送",
            "待分配", "退货", "已妥投", "已签到", "已确认");
    /** Order statuses, the business tabs 1..5. */
    static final List<String> ORDER = Arrays.asList("草稿", "报价中", "已选司机", "待选司机", "进行中", "已关闭");
    /** A driver's quote on an order (m_status). */
    static final Map<String, String> QUOTE = Map.of("0", "待选择", "1", "已选中", "2", "已开除",
            "3", "无责任解约", "5", "已解约", "7", "工作中");

    static String name(List<String> names, String code) {
        int i = (int) num(code).longValue();
        return code.isEmpty() || i < 0 || i >= names.size() ? "" : names.get(i);
    }

    static boolean finished(String runStatus) {
        return "1".equals(runStatus) || "8".equals(runStatus) || "10".equals(runStatus);
    }

    static String carName(Store s, String cId) {
        return s(s.get("car_type", cId), "name");
    }

    static String regionName(Store s, String id) {
        return s(s.get("region", id), "region_name");
    }

    static Map<String, Object> contact(Store s, String role) {
        Map<String, Object> c = s.first("contact", "role", role);
        return c == null ? row() : c;
    }

    /** Option values to names where they are option values ("1,3" -> "无经验、1-3年"). */
    static String optionText(Store s, String list, String stored) {
        List<String> out = new ArrayList<>();
        for (String part : Store.split(stored)) {
            String n = part;
            for (Map<String, Object> o : maps(s.conf, list)) if (part.equals(s(o, "value"))) n = s(o, "name");
            out.add(n);
        }
        return String.join("、", out);
    }

    static int avg(List<Map<String, Object>> comments) {
        if (comments.isEmpty()) return 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> c : comments) sum = sum.add(num(s(c, "level")));
        return sum.divide(BigDecimal.valueOf(comments.size()), 0, java.math.RoundingMode.HALF_UP).intValue();
    }

    /** Ratings a driver received from businesses (no replies). */
    static List<Map<String, Object>> driverComments(Store s, String mId) {
        return s.where("comment", c -> "1".equals(s(c, "type")) && mId.equals(s(c, "comment_id")) && s(c, "parent_id").isEmpty());
    }

    /** Ratings a business received from drivers (no replies). */
    static List<Map<String, Object>> businessComments(Store s, String bisId) {
        return s.where("comment", c -> "0".equals(s(c, "type")) && bisId.equals(s(c, "comment_id"))
                && s(c, "parent_id").isEmpty() && !s(c, "level").isEmpty());
    }

    static long unread(Store s, String to, String id) {
        return s.where("message", m -> to.equals(s(m, "to")) && id.equals(s(m, "user_id")) && "0".equals(s(m, "status"))).size();
    }

    static void notify(Store s, String to, String id, String msgType, String content) {
        s.insert("message", row("to", to, "user_id", id, "msg_type", msgType, "title", content.length() > 12 ? content.substring(0, 12) : content,
                "content", content, "status", "0", "create_time", Store.now()));
    }

    // ---- people ----

    static boolean isMember(Map<String, Object> m) {
        for (String k : new String[]{"real_name", "age", "id_number", "sex", "license_num", "address", "second_phone", "head"})
            if (s(m, k).isEmpty()) return false;
        return true;
    }

    static boolean isCar(Map<String, Object> m) {
        return !s(m, "plates_number").isEmpty() && !s(m, "c_id").isEmpty() && !s(m, "c_age").isEmpty()
                && strings(m, "car_photo").size() >= 3;
    }

    /** Keys of a driver's record that may not be filled in yet (a new account). */
    static final String[] DRIVER_KEYS = {"number", "account", "real_name", "mobile", "second_phone", "head", "sex", "age",
            "license_num", "address", "dis_exp", "id_number", "balance", "total_money", "introduce", "mobile_case",
            "plates_number", "c_id", "c_age", "close_time_a", "close_time_b", "create_time"};

    /** The driver's own user info (Login/login, Member/baseData): every key the driver screens read. */
    static Map<String, Object> driver(Store s, Map<String, Object> m) {
        String id = s(m, "m_id");
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.remove("password");
        v.keySet().removeIf(k -> k.startsWith("photo_") || k.equals("store_area") || k.equals("pro_sid"));
        for (String k : DRIVER_KEYS) v.putIfAbsent(k, "");
        v.put("sex_value", "1".equals(s(m, "sex")) ? "男" : "2".equals(s(m, "sex")) ? "女" : "");
        v.put("c_name", carName(s, s(m, "c_id")));
        v.put("car_photo", strings(m, "car_photo"));
        v.put("is_member", isMember(m) ? "1" : "0");
        v.put("is_car", isCar(m) ? "1" : "0");
        for (String k : new String[]{"sure_identity", "sure_cred", "sure_trans", "sure_health"})
            v.put(k, s(m, k).isEmpty() ? "0" : s(m, k));
        v.put("use_money", s(m, "balance"));
        long days = 1;
        try {
            days = ChronoUnit.DAYS.between(LocalDate.parse(Store.date(s(m, "create_time"))), LocalDate.now()) + 1;
        } catch (Exception ignored) {
        }
        v.put("total_day", String.valueOf(days));
        v.put("order_num", String.valueOf(s.where("quote", q -> id.equals(s(q, "m_id")) && !"0".equals(s(q, "status"))).size()));
        v.put("total_success", String.valueOf(s.where("record", r -> id.equals(s(r, "m_id")) && finished(s(r, "status"))).size()));
        v.put("coment_num", String.valueOf(avg(driverComments(s, id))));
        v.put("by_num", String.valueOf(s.where("praise", "m_id", id).size()));
        v.put("ts_num", String.valueOf(s.where("complaint", "m_id", id).size()));
        v.put("kc_num", String.valueOf(s.where("dismiss", "m_id", id).size()));
        v.put("msg_num", String.valueOf(unread(s, "member", id)));
        Map<String, Object> t = contact(s, "manager"), ceo = contact(s, "ceo");
        v.put("t_name", s(t, "name"));
        v.put("t_tel", s(t, "tel"));
        v.put("ceo_name", s(ceo, "name"));
        v.put("ceo_tel", s(ceo, "tel"));
        v.put("ceo_weixin", s(ceo, "weixin"));
        v.put("art", s(s.conf, "art"));
        v.put("accept_city", String.join(",", strings(m, "accept_city")));
        v.put("pro_cid", String.join(",", strings(m, "pro_cid")));
        return v;
    }

    /** A driver as a business sees them (Member/memberInfo*, memberList rows). */
    static Map<String, Object> profile(Store s, Map<String, Object> m) {
        String id = s(m, "m_id");
        Map<String, Object> v = driver(s, m);
        List<Map<String, Object>> comments = driverComments(s, id);
        v.put("avg_level", String.valueOf(avg(comments)));
        v.put("comment_num", String.valueOf(comments.size()));
        v.put("car_name", carName(s, s(m, "c_id")));
        v.put("car_age", s(m, "c_age"));
        v.put("selected_num", v.get("order_num"));
        v.put("shipping_num", v.get("total_success"));
        v.put("late_num", String.valueOf(s.where("record", r -> id.equals(s(r, "m_id")) && "1".equals(s(r, "is_late"))).size()));
        v.put("desc", s(m, "introduce"));
        v.put("second_phone", s(m, "second_phone").isEmpty() ? new ArrayList<>() : List.of(s(m, "second_phone")));
        List<Map<String, Object>> resumes = Store.newest(s.where("resume", "m_id", id), "r_id");
        v.put("resume_list", resumes.isEmpty() ? row() : resume(s, resumes.get(0)));
        List<Map<String, Object>> praise = new ArrayList<>();
        for (Map<String, Object> p : Store.newest(s.where("praise", "m_id", id), "praise_id")) praise.add(praise(s, p));
        v.put("praise_list", praise);
        List<Map<String, Object>> cl = new ArrayList<>();
        for (Map<String, Object> c : Store.newest(comments, "c_id")) cl.add(commentToDriver(s, c));
        v.put("comment_list", cl);
        return v;
    }

    static Map<String, Object> resume(Store s, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("ship_industry", strings(r, "ship_industry"));
        return v;
    }

    static Map<String, Object> business(Store s, Map<String, Object> b) {
        String id = s(b, "bis_id");
        Map<String, Object> v = new LinkedHashMap<>(b);
        v.remove("password");
        v.put("alt_phone", strings(b, "alt_phone"));
        v.put("name", s(b, "company_name"));
        v.put("running_num", String.valueOf(s.where("order", o -> id.equals(s(o, "bis_id")) && "4".equals(s(o, "o_status"))).size()));
        v.put("record_num", String.valueOf(s.where("record", r -> id.equals(s(r, "bis_id")) && finished(s(r, "status"))).size()));
        v.put("msg_num", String.valueOf(unread(s, "business", id)));
        v.put("client_manager", s(b, "client_manager_name") + " " + s(b, "client_manager_tel"));
        v.put("partner", s(b, "partner_name") + " " + s(b, "partner_tel"));
        v.put("run_manager", s(b, "run_manager_name") + " " + s(b, "run_manager_tel"));
        return v;
    }

    static Map<String, Object> store(Store s, Map<String, Object> st) {
        Map<String, Object> v = new LinkedHashMap<>(st);
        List<String> ids = strings(st, "address_ids");
        String[] keys = {"province", "city", "area"};
        for (int i = 0; i < 3; i++) {
            String id = i < ids.size() ? ids.get(i) : "";
            v.put(keys[i] + "_id", id);
            v.put(keys[i], regionName(s, id));
        }
        v.put("address_ids", String.join(",", ids));
        v.put("alt_contact", maps(st, "alt_contact"));
        return v;
    }

    // ---- orders ----

    /** The quote that holds (or held) the order: the newest one ever selected. */
    static Map<String, Object> chosen(Store s, String orderId) {
        List<Map<String, Object>> q = Store.newest(s.where("quote", x -> orderId.equals(s(x, "order_id")) && !"0".equals(s(x, "status"))), "details_id");
        return q.isEmpty() ? null : q.get(0);
    }

    static Map<String, Object> quoteOf(Store s, String orderId, String mId) {
        for (Map<String, Object> q : s.where("quote", "order_id", orderId)) if (mId.equals(s(q, "m_id"))) return q;
        return null;
    }

    /** A quote's m_status as the business driver page reads it: 1 selected, 7 at work once started. */
    static String quoteStatus(Store s, Map<String, Object> q) {
        String st = s(q, "status");
        if ("1".equals(st)) {
            Map<String, Object> o = s.get("order", s(q, "order_id"));
            String start = Store.date("1".equals(s(o, "order_type")) ? s(o, "start_time") : s(o, "start_use_time"));
            if (!start.isEmpty() && start.compareTo(Store.day(0)) <= 0) return "7";
        }
        return st.isEmpty() ? "0" : st;
    }

    /** What both sides read of an order. */
    static Map<String, Object> order(Store s, Map<String, Object> o) {
        String id = s(o, "order_id");
        Map<String, Object> v = new LinkedHashMap<>(o);
        for (String k : BusinessApi.STEP1) v.putIfAbsent(k, "");
        for (String k : BusinessApi.STEP2) v.putIfAbsent(k, "");
        Map<String, Object> st = s.get("store", s(o, "s_id"));
        v.put("oi_id", id);
        List<String> days = Store.split(s(o, "shipping_time"));
        if (!days.isEmpty() && days.stream().allMatch(d -> d.matches("[1-7]"))) {
            List<String> names = new ArrayList<>();
            for (String d : days) names.add(Store.WEEK.get(Integer.parseInt(d) - 1));
            v.put("shipping_time", String.join(",", names));
        }
        v.put("store_name", s(st, "name"));
        v.put("store_address", s(st, "address"));
        v.put("address", regionName(s, s(o, "city_id")));
        v.put("car_name", carName(s, s(o, "c_id")));
        v.put("experience", optionText(s, "experience", s(o, "experience")));
        v.put("experience_value", s(o, "experience"));
        v.put("is_off", "1".equals(s(o, "o_status")) ? "1" : "0");
        v.put("order_status", name(ORDER, s(o, "o_status")));
        v.put("on_time", "1".equals(s(o, "order_type")) ? s(o, "start_time") : s(o, "start_use_time"));
        v.put("add_num", String.valueOf(s.where("quote", "order_id", id).size()));
        v.put("quote_num", v.get("add_num"));
        Map<String, Object> mgr = contact(s, "manager");
        if (s(o, "exp_manager").isEmpty()) v.put("exp_manager", s(mgr, "name"));
        if (s(o, "exp_manager_tel").isEmpty()) v.put("exp_manager_tel", s(mgr, "tel"));
        for (String k : new String[]{"require", "remark", "weal"}) v.put(k, String.join(",", strings(o, k)));
        return v;
    }

    /** An order as a driver reads it (OrderInfo/orderDetail, orderInfo and myOrder rows). */
    static Map<String, Object> orderForDriver(Store s, Map<String, Object> o, String mId) {
        Map<String, Object> v = order(s, o);
        Map<String, Object> b = s.get("business", s(o, "bis_id"));
        v.put("account", s(b, "company_name"));
        v.put("c_id", carName(s, s(o, "c_id")));
        List<Map<String, Object>> cs = businessComments(s, s(o, "bis_id"));
        v.put("comtent", cs.isEmpty() ? "暂无评价" : avg(cs) + "分（" + cs.size() + "条评价）");
        for (String k : new String[]{"require", "remark", "weal"}) {
            List<String> picked = strings(o, k);
            List<Map<String, Object>> l = new ArrayList<>();
            List<String> names = new ArrayList<>(strings(s.conf, k));
            for (String p : picked) if (!names.contains(p)) names.add(p);
            for (String n : names) l.add(row("string", n, "value", picked.contains(n) ? "1" : "0"));
            v.put(k, l);
        }
        Map<String, Object> q = mId == null ? null : quoteOf(s, s(o, "order_id"), mId);
        v.put("is_quote", q == null ? "0" : "1");
        v.put("details_id", s(q, "details_id"));
        v.put("price", s(q, "price"));
        v.put("desc", s(q, "desc"));
        v.put("m_status", q == null ? "" : s(q, "status"));
        v.put("quote_time", s(q, "create_time"));
        return v;
    }

    /** An order as its business reads it (Order/detail, orderList rows), with its chosen driver. */
    static Map<String, Object> orderForBusiness(Store s, Map<String, Object> o) {
        Map<String, Object> v = order(s, o);
        Map<String, Object> q = chosen(s, s(o, "order_id"));
        Map<String, Object> m = q == null ? null : s.get("member", s(q, "m_id"));
        v.put("m_id", s(m, "m_id"));
        v.put("details_id", s(q, "details_id"));
        v.put("real_name", s(m, "real_name"));
        v.put("account", s(m, "account"));
        v.put("plates_number", s(m, "plates_number"));
        if (m != null) v.put("car_name", carName(s, s(m, "c_id")));
        v.put("m_status", q == null ? "" : QUOTE.getOrDefault(quoteStatus(s, q), ""));
        v.put("price", s(q, "price"));
        return v;
    }

    // ---- runs ----

    /** A run (出车记录); the driver reads status as a code, the business as text (code in record_status). */
    static Map<String, Object> run(Store s, Map<String, Object> r, boolean business) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        for (String k : new String[]{"reach_time", "leave_time", "finish_time", "reason", "no_shipping_reason", "number"})
            v.putIfAbsent(k, "");
        Map<String, Object> o = s.get("order", s(r, "order_id"));
        Map<String, Object> st = s.get("store", s(o, "s_id"));
        Map<String, Object> m = s.get("member", s(r, "m_id"));
        Map<String, Object> b = s.get("business", s(o, "bis_id"));
        Map<String, Object> q = quoteOf(s, s(r, "order_id"), s(r, "m_id"));
        String code = s(r, "status"), price = s(q, "price").isEmpty() ? s(o, "expect_price") : s(q, "price");
        for (String k : new String[]{"order_sn", "order_name", "order_type", "order_desc", "arrive_time", "bis_id", "is_sop"})
            v.put(k, s(o, k));
        v.put("order_status", name(ORDER, s(o, "o_status")));
        v.put("store_name", s(st, "name"));
        v.put("address", s(st, "address"));
        v.put("create_time", s(r, "time"));
        v.put("out_time", s(r, "time"));
        v.put("week", Store.week(s(r, "time")));
        v.put("real_name", s(m, "real_name"));
        v.put("account", s(m, "account"));
        v.put("plates_number", s(m, "plates_number"));
        v.put("car_name", carName(s, s(m, "c_id")));
        v.put("m_status", s(q, "status"));
        v.put("m_type", "1".equals(s(o, "order_type")) ? "主司机" : "临时司机");
        v.put("meeting", s(o, "meeting_time").isEmpty() ? row() : row("meeting_time", s(o, "meeting_time"),
                "place", s(o, "meeting_place"), "nickname", s(o, "meeting_name"), "mobile", s(o, "meeting_mobile")));
        v.put("yz", s(st, "contacts"));
        v.put("yz_tel", s(st, "mobile"));
        v.put("gw", s(b, "partner_name"));
        v.put("gw_tel", s(b, "partner_tel"));
        v.put("price", price);
        v.put("single_money", price);
        v.put("give_point", s(o, "dis_point"));
        v.put("point", finished(code) ? s(o, "dis_point") : "0");
        BigDecimal runs = num(s(r, "number").isEmpty() ? "1" : s(r, "number"));
        v.put("amount", finished(code) ? Store.money(num(price).multiply(runs)) : "0.00");
        v.put("is_more", s(r, "is_more").isEmpty() ? "0" : s(r, "is_more"));
        v.put("deliver_photo", strings(r, "deliver_photo"));
        v.put("comment_status", s.where("comment", c -> "1".equals(s(c, "type")) && s(r, "record_id").equals(s(c, "record_id"))).isEmpty() ? "0" : "1");
        v.put("praise_status", s.where("praise", "record_id", s(r, "record_id")).isEmpty() ? "0" : "1");
        v.put("status_name", name(RUN, code));
        v.put("record_status", code);
        v.put("status", business ? name(RUN, code) : code);
        return v;
    }

    static Map<String, Object> capacity(Store s, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        Map<String, Object> o = s.get("order", s(c, "order_id"));
        Map<String, Object> m = s.get("member", s(c, "m_id"));
        for (String k : new String[]{"order_type", "order_sn", "order_name"}) v.put(k, s(o, k));
        v.put("store_name", s(s.get("store", s(o, "s_id")), "name"));
        v.put("real_name", s(m, "real_name"));
        v.put("account", s(m, "account"));
        v.put("plates_number", s(m, "plates_number"));
        v.put("car_name", carName(s, s(m, "c_id")));
        v.put("create_time", Store.date(s(c, "create_time")));
        v.put("week", Store.week(s(c, "create_time")));
        v.put("time", strings(c, "time"));
        v.put("capacity_type", "1".equals(s(c, "type")) ? "请假" : "离职");
        v.put("status", "1".equals(s(c, "type")) ? "申请请假" : "申请离职");
        return v;
    }

    // ---- comments ----

    static Map<String, Object> commentToDriver(Store s, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        Map<String, Object> b = s.get("business", s(c, "user_id"));
        v.put("nickname", s(b, "company_name"));
        v.put("account", s(b, "company_name"));
        v.put("bis_id", s(b, "bis_id"));
        v.put("m_id", s(c, "comment_id"));
        Map<String, Object> reply = s.first("comment", "parent_id", s(c, "c_id"));
        v.put("son_comment", s(reply, "content"));
        return v;
    }

    static Map<String, Object> praise(Store s, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        v.put("nickname", s(s.get("business", s(p, "bis_id")), "company_name"));
        v.put("m_name", s(s.get("member", s(p, "m_id")), "real_name"));
        return v;
    }
}
