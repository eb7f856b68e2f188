/*
 * Stand-in for the app's back end (a small working replacement, written from the app's callers).
 * BusinessApi: one handler per method of the business-side clients (interfacesb/*: Business,
 * Member, Message, Order, Other, Pay, Record, RegisterLog) and Other/version.
 */
package server;

import server.ApiServer.Handler;
import server.ApiServer.Reply;
import server.ApiServer.Req;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.fail;
import static server.ApiServer.ok;
import static server.DriverApi.checkCode;
import static server.DriverApi.order;
import static server.DriverApi.password;
import static server.DriverApi.phone;
import static server.DriverApi.record;
import static server.DriverApi.regions;
import static server.DriverApi.sendSms;
import static server.Store.maps;
import static server.Store.num;
import static server.Store.row;
import static server.Store.s;
import static server.Store.strings;

final class BusinessApi {
    private BusinessApi() {
    }

    static final String[] STEP1 = {"order_type", "order_name", "s_id", "order_desc", "dis_point", "is_back", "mileage",
            "is_achieved", "start_time", "shipping_time", "arrive_time", "finish_time", "total_time", "is_adj", "c_id",
            "goods_type", "car_square", "car_weight", "goods_num", "is_receipt", "receipt_type", "receipt_contact",
            "receipt_account", "expect_price", "expect_desc", "start_use_time", "end_use_time"};
    static final String[] STEP2 = {"reason", "experience", "city_id", "province_id", "offer_end_time", "choose_end_time",
            "carry_condition", "carry_desc", "is_load", "is_unload", "is_self", "require", "require_other", "remark",
            "remark_other", "weal", "weal_other"};
    static final List<String> LISTS = List.of("require", "remark", "weal");

    static void register(Map<String, Handler> on) {
        // ---- RegisterLog: business login and password ----
        on.put("RegisterLog/toLogin", (r, s) -> {
            String account = r.need("account", "账号"), password = r.need("password", "密码");
            Map<String, Object> b = s.first("business", "account", account);
            if (b == null) throw fail("账号不存在");
            if (!password.equals(s(b, "password"))) throw fail("密码错误");
            return ok("登录成功", Views.business(s, b));
        });
        on.put("RegisterLog/sendVerify", (r, s) -> {
            String account = phone(r, "account");
            if (s.first("business", "account", account) == null) throw fail("该手机号未注册");
            return ok("验证码已发送", sendSms(s, account));
        });
        on.put("RegisterLog/retrieve", (r, s) -> {
            String mobile = phone(r, "mobile");
            Map<String, Object> b = s.first("business", "account", mobile);
            if (b == null) throw fail("该手机号未注册");
            checkCode(r, s, mobile);
            b.put("password", password(r, "password", "re_password"));
            s.sms.remove(mobile);
            return ok("密码重置成功，请重新登录", "");
        });
        on.put("RegisterLog/savePwd", (r, s) -> {
            Map<String, Object> b = business(r, s);
            if (!r.need("password", "原密码").equals(s(b, "password"))) throw fail("原密码错误");
            r.need("new_password", "新密码");
            b.put("password", password(r, "new_password", "re_new_password"));
            return ok("修改成功", "");
        });

        // ---- Other ----
        on.put("Other/serviceTel", (r, s) -> ok(s(s.conf, "service_tel")));
        on.put("Other/about", (r, s) -> ok(s.conf.get("about")));
        on.put("Other/version", (r, s) -> ok(s.conf.get("version")));

        // ---- Business: account, stores, comments, money ----
        on.put("Business/info", (r, s) -> ok(Views.business(s, business(r, s))));
        on.put("Business/messageInfo", (r, s) -> ok(Views.business(s, business(r, s))));
        on.put("Business/companyInfo", (r, s) -> ok(Views.business(s, business(r, s))));
        on.put("Business/yunInfo", (r, s) -> ok(Views.business(s, business(r, s))));
        on.put("Business/editInfo", (r, s) -> {
            Map<String, Object> b = business(r, s);
            if (r.has("mobile") && !r.s("mobile").isEmpty() && !r.s("mobile").matches("\\d{11}")) throw fail("请输入有效手机号11位");
            if (r.has("alt_phone")) {
                List<String> alt = Store.split(r.s("alt_phone"));
                if (alt.size() > 3) throw fail("最多添加三个备注电话");
                b.put("alt_phone", alt);
            }
            for (String k : new String[]{"contacts", "mobile", "address", "service_phone", "postcodes"}) if (r.has(k)) b.put(k, r.s(k));
            return ok("保存成功", Views.business(s, b));
        });
        on.put("Business/addStore", (r, s) -> {
            Map<String, Object> b = business(r, s);
            r.need("name", "仓库名称");
            r.need("contacts", "联系人");
            r.need("mobile", "联系电话");
            r.need("address", "详细地址");
            Map<String, Object> st = s.insert("store", row("bis_id", s(b, "bis_id"), "create_time", Store.now()));
            storeFields(r, st);
            return ok("添加成功", Views.store(s, st));
        });
        on.put("Business/editStore", (r, s) -> {
            Map<String, Object> st = store(r, s);
            for (String[] f : new String[][]{{"name", "仓库名称"}, {"contacts", "联系人"}, {"mobile", "联系电话"}, {"address", "详细地址"}})
                if (r.has(f[0])) r.need(f[0], f[1]);
            storeFields(r, st);
            return ok("修改成功", Views.store(s, st));
        });
        on.put("Business/deleteStore", (r, s) -> {
            s.remove("store", store(r, s));
            return ok("删除成功", "");
        });
        on.put("Business/storeInfo", (r, s) -> ok(Views.store(s, store(r, s))));
        on.put("Business/storeRegion", (r, s) -> ok(regions(s, r.s("city_id"), "1")));
        on.put("Business/commentList", (r, s) -> {
            String id = s(business(r, s), "bis_id");
            List<Map<String, Object>> all = Store.newest(Views.businessComments(s, id), "c_id");
            Map<String, Integer> tags = new LinkedHashMap<>();
            for (Map<String, Object> t : maps(s.conf, "comment_tags")) tags.put(s(t, "id"), 0);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : all) for (String t : strings(c, "tag")) tags.merge(t, 1, Integer::sum);
            for (Map<String, Object> c : Store.page(all, r.page())) {
                Map<String, Object> v = new LinkedHashMap<>(c);
                v.put("real_name", s(s.get("member", s(c, "user_id")), "real_name"));
                v.put("tag_list", tagNames(s, strings(c, "tag")));
                rows.add(v);
            }
            List<Object> tagList = new ArrayList<>();
            for (Map<String, Object> t : maps(s.conf, "comment_tags"))
                tagList.add(row("id", s(t, "id"), "name", s(t, "name"), "num", String.valueOf(tags.get(s(t, "id")))));
            return ok(row("level_total", String.valueOf(Views.avg(all)), "comment_total", String.valueOf(all.size()),
                    "tag_list", tagList, "comment_list", rows));
        });
        on.put("Business/feedback", (r, s) -> {
            Map<String, Object> b = business(r, s);
            s.insert("feedback", row("bis_id", s(b, "bis_id"), "content", r.need("content", "反馈内容"), "create_time", Store.now()));
            return ok("感谢您的反馈", "");
        });
        on.put("Business/payLog", (r, s) -> {
            String id = s(business(r, s), "bis_id"), type = r.s("order_type");
            return ok(Store.page(Store.newest(s.where("recharge", x -> id.equals(s(x, "bis_id"))
                    && (type.isEmpty() || type.equals(s(x, "order_type")))), "recharge_id"), r.page()));
        });
        on.put("Business/payInfo", (r, s) -> {
            Map<String, Object> x = s.get("recharge", r.need("recharge_id", "记录"));
            if (x == null) throw fail("记录不存在");
            return ok(x);
        });
        on.put("Business/suggest", (r, s) -> {
            String id = s(business(r, s), "bis_id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : Store.page(Store.newest(s.where("suggest", "bis_id", id), "suggest_id"), r.page()))
                rows.add(Views.praise(s, x));
            return ok(rows);
        });

        // ---- Pay: a recharge order is made and stays unpaid (no payment service exists) ----
        on.put("Pay/wxpayParam", (r, s) -> recharge(r, s, "微信"));
        on.put("Pay/alipayParam", (r, s) -> recharge(r, s, "支付宝"));
        on.put("Pay/successPayStatus", (r, s) -> {
            Map<String, Object> x = s.first("recharge", "order_sn", r.need("order_sn", "订单号"));
            if (x == null) throw fail("订单不存在");
            if (!"1".equals(s(x, "pay_status"))) throw fail("订单未支付");
            return ok("支付成功", x);
        });

        // ---- Message (host api.example): the business's messages ----
        on.put("b:Message/messageList", (r, s) -> {
            String id = s(business(r, s), "bis_id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : Store.page(Store.newest(s.where("message", m -> "business".equals(s(m, "to"))
                    && id.equals(s(m, "user_id"))), "site_msg_id"), r.page())) rows.add(DriverApi.msg(m));
            return ok(rows);
        });
        on.put("b:Message/detail", (r, s) -> {
            Map<String, Object> m = s.get("message", r.need("msg_id", "消息"));
            if (m == null) throw fail("消息不存在");
            m.put("status", "1");
            return ok(DriverApi.msg(m));
        });

        // ---- Order: tasks ----
        on.put("Order/orderList", (r, s) -> {
            String id = s(business(r, s), "bis_id"), st = r.s("status"), key = r.s("order_sn");
            List<Map<String, Object>> l = s.where("order", o -> id.equals(s(o, "bis_id")) && !"0".equals(s(o, "o_status"))
                    && (st.isEmpty() || st.equals(s(o, "o_status"))));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> o : Store.newest(l, "order_id")) {
                Map<String, Object> v = Views.orderForBusiness(s, o);
                if (key.isEmpty() || (s(v, "order_sn") + s(v, "order_name") + s(v, "store_name") + s(v, "real_name")).contains(key)) rows.add(v);
            }
            return ok(row("count", String.valueOf(rows.size()), "list", Store.page(rows, r.page())));
        });
        on.put("Order/detail", (r, s) -> ok(Views.orderForBusiness(s, order(s, r.need("order_id", "任务")))));
        on.put("Order/createOrderOne", (r, s) -> {
            Map<String, Object> b = business(r, s);
            step1Checks(r, s, b, true);
            Map<String, Object> o = s.insert("order", row("bis_id", s(b, "bis_id"), "o_status", "0", "is_sop", "0", "create_time", Store.now()));
            o.put("order_sn", "RW" + Store.day(0).replace("-", "") + String.format("%04d", Integer.parseInt(s(o, "order_id"))));
            for (String k : STEP1) if (r.has(k)) o.put(k, r.s(k));
            b.put("pending_order_id", s(o, "order_id"));
            return ok("第一步已保存", Views.orderForBusiness(s, o));
        });
        on.put("Order/editOrder", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            Map<String, Object> b = s.get("business", s(o, "bis_id"));
            step1Checks(r, s, b, false);
            for (String k : STEP1) if (r.has(k)) o.put(k, r.s(k));
            b.put("pending_order_id", s(o, "order_id"));
            return ok("修改成功", Views.orderForBusiness(s, o));
        });
        on.put("Order/createOrderTwo", (r, s) -> {
            // Step 2 carries no order_id: it completes the order of this business's last step 1 (or edit).
            Map<String, Object> b = business(r, s);
            Map<String, Object> o = s.get("order", s(b, "pending_order_id"));
            if (o == null) throw fail("请先完成第一步");
            if (r.has("city_id") && !r.s("city_id").isEmpty() && s.get("region", r.s("city_id")) == null) throw fail("请选择城市");
            for (String k : STEP2) if (r.has(k)) o.put(k, LISTS.contains(k) ? Store.split(r.s(k)) : r.s(k));
            b.remove("pending_order_id");
            boolean fresh = "0".equals(s(o, "o_status"));
            if (fresh) {
                o.put("o_status", "1");
                for (Map<String, Object> m : s.t("member"))
                    if (strings(m, "accept_city").contains(s(o, "city_id")))
                        Views.notify(s, "member", s(m, "m_id"), "1", "新任务：" + s(o, "order_name") + "，欢迎报价");
            }
            return ok(fresh ? "发布成功" : "修改成功", Views.orderForBusiness(s, o));
        });
        on.put("Order/orderDel", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            if ("4".equals(s(o, "o_status"))) throw fail("进行中的任务不能删除");
            s.remove("order", o);
            s.t("quote").removeIf(q -> s(o, "order_id").equals(s(q, "order_id")));
            s.t("record").removeIf(x -> s(o, "order_id").equals(s(x, "order_id")) && waiting(x));
            return ok("删除成功", "");
        });
        on.put("Order/getStore", (r, s) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> st : s.where("store", "bis_id", s(business(r, s), "bis_id"))) rows.add(Views.store(s, st));
            return ok(rows);
        });
        on.put("Order/getCar", (r, s) -> ok(s.t("car_type")));
        on.put("Order/getRegion", (r, s) -> ok(regions(s, r.s("city_id"), "2")));
        on.put("Order/getRequire", (r, s) -> options(r, s, "require", "require_other"));
        on.put("Order/getWeal", (r, s) -> options(r, s, "weal", "weal_other"));
        on.put("Order/getRemark", (r, s) -> {
            Reply x = options(r, s, "remark", "remark_other");
            @SuppressWarnings("unchecked")
            Map<String, Object> d = (Map<String, Object>) x.data;
            d.put("tip_info", s(s.conf, "remark_tip"));
            return x;
        });
        on.put("Order/getExperience", (r, s) -> ok(row("select_option", maps(s.conf, "experience"))));
        on.put("Order/getReason", (r, s) -> {
            List<Object> l = new ArrayList<>();
            List<String> names = strings(s.conf, "reasons");
            for (int i = 0; i < names.size(); i++) l.add(row("name", names.get(i), "value", String.valueOf(i + 1)));
            return ok(row("select_option", l));
        });
        on.put("Order/getWeek", (r, s) -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < 7; i++) l.add(row("name", Store.WEEK.get(i), "value", String.valueOf(i + 1)));
            return ok(l);
        });

        // ---- Member (host api.example): drivers of an order ----
        on.put("b:Member/memberList", (r, s) -> {
            String orderId = r.s("order_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> q : orderId.isEmpty() ? s.t("quote") : s.where("quote", "order_id", orderId)) {
                Map<String, Object> m = s.get("member", s(q, "m_id"));
                if (m == null) continue;
                Map<String, Object> v = quoted(s, m, q);
                if (keep(r, s, m, v)) rows.add(v);
            }
            String by = r.s("price").isEmpty() ? (r.s("time").isEmpty() ? "" : "time") : "price";
            if (!by.isEmpty()) {
                Comparator<Map<String, Object>> c = "price".equals(by) ? Comparator.comparing(v -> num(s(v, "price")))
                        : Comparator.comparing(v -> s(v, "quote_time"));
                if ("2".equals(r.s(by))) c = c.reversed();
                rows.sort(c);
            }
            return ok(Store.page(rows, r.page()));
        });
        on.put("b:Member/memberInfo", (r, s) -> {
            Map<String, Object> m = driver(s, r.need("m_id", "司机"));
            Map<String, Object> q = s.get("quote", r.s("details_id"));
            Map<String, Object> v = quoted(s, m, q);
            return ok(v);
        });
        on.put("b:Member/memberInfoS", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            Map<String, Object> m = driver(s, r.s("m_id").isEmpty() ? s(x, "m_id") : r.s("m_id"));
            Map<String, Object> q = Views.quoteOf(s, s(x, "order_id"), s(m, "m_id"));
            Map<String, Object> v = quoted(s, m, q);
            Map<String, Object> run = Views.run(s, x, true);
            for (String k : new String[]{"record_id", "status", "record_status", "comment_status", "praise_status", "order_id"})
                v.put(k, run.get(k));
            String qs = s(q, "status");
            v.put("m_status", "2".equals(qs) ? "2" : "3".equals(qs) ? "5" : "5".equals(qs) ? "7" : "1");
            return ok(v);
        });
        on.put("b:Member/memberInfoA", (r, s) -> {
            Map<String, Object> c = s.get("capacity", r.need("log_id", "申请"));
            if (c == null) throw fail("申请不存在");
            Map<String, Object> m = driver(s, s(c, "m_id"));
            Map<String, Object> v = quoted(s, m, Views.quoteOf(s, s(c, "order_id"), s(m, "m_id")));
            Map<String, Object> cv = Views.capacity(s, c);
            for (String k : new String[]{"log_id", "order_id", "capacity_status", "status", "capacity_type", "time"}) v.put(k, cv.get(k));
            v.put("m_status", s(c, "type"));
            return ok(v);
        });
        on.put("b:Member/selectMember", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            Map<String, Object> m = driver(s, r.need("m_id", "司机"));
            Map<String, Object> q = Views.quoteOf(s, s(o, "order_id"), s(m, "m_id"));
            if (q == null) throw fail("该司机没有报价");
            if ("1".equals(s(q, "status"))) throw fail("已选择该司机");
            if ("5".equals(s(o, "o_status"))) throw fail("任务已关闭");
            q.put("status", "1");
            q.put("select_time", Store.now());
            o.put("o_status", started(o) ? "4" : "2");
            makeRuns(s, o, s(m, "m_id"));
            Views.notify(s, "member", s(m, "m_id"), "1", "您已被选中：" + s(o, "order_name") + "（" + s(o, "order_sn") + "）");
            return ok("选择成功", quoted(s, m, q));
        });
        on.put("b:Member/cancelSelect", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            Map<String, Object> m = driver(s, r.need("m_id", "司机"));
            Map<String, Object> q = Views.quoteOf(s, s(o, "order_id"), s(m, "m_id"));
            if (q == null || !"1".equals(s(q, "status"))) throw fail("未选择该司机");
            q.put("status", "0");
            dropRuns(s, o, s(m, "m_id"), Store.day(0));
            if (!working(s, o)) o.put("o_status", open(o) ? "1" : "3");
            Views.notify(s, "member", s(m, "m_id"), "1", "商家取消了对您的选择：" + s(o, "order_name"));
            return ok("已取消选择", quoted(s, m, q));
        });
        on.put("b:Member/noSelect", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            o.put("no_select_reason", r.need("reason", "原因"));
            o.put("o_status", "5");
            for (Map<String, Object> q : s.where("quote", "order_id", s(o, "order_id")))
                Views.notify(s, "member", s(q, "m_id"), "1", "任务" + s(o, "order_name") + "已结束报价，未选择司机");
            return ok("操作成功", "");
        });
        on.put("b:Member/getPlatesNumber", (r, s) -> {
            List<String> l = new ArrayList<>();
            for (Map<String, Object> m : s.t("member")) if (!s(m, "plates_number").isEmpty()) l.add(s(m, "plates_number"));
            return ok(l);
        });
        on.put("b:Member/getPraise", (r, s) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : Store.page(Store.newest(s.where("praise", "m_id", r.need("m_id", "司机")), "praise_id"), r.page()))
                rows.add(Views.praise(s, p));
            return ok(rows);
        });
        on.put("b:Member/getResume", (r, s) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> cv : Store.newest(s.where("resume", "m_id", r.need("m_id", "司机")), "r_id")) rows.add(Views.resume(s, cv));
            return ok(rows);
        });
        on.put("b:Member/getComment", (r, s) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : Store.page(Store.newest(Views.driverComments(s, r.need("m_id", "司机")), "c_id"), r.page()))
                rows.add(Views.commentToDriver(s, c));
            return ok(rows);
        });

        // ---- Record: runs as the business manages them ----
        on.put("b:Record/transport", (r, s) -> {
            String id = s(business(r, s), "bis_id");
            String day = r.s("time").isEmpty() ? Store.day(0) : Store.date(r.s("time"));
            List<String> st = Store.split(r.s("status")), type = Store.split(r.s("order_type")), sop = Store.split(r.s("is_sop")),
                    car = Store.split(r.s("car_type"));
            String store = r.s("store_name"), name = r.s("m_name");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : s.where("record", x -> id.equals(s(x, "bis_id")) && day.equals(s(x, "time")))) {
                Map<String, Object> v = Views.run(s, x, true);
                Map<String, Object> m = s.get("member", s(x, "m_id"));
                if ((st.isEmpty() || st.contains(s(v, "record_status"))) && (type.isEmpty() || type.contains(s(v, "order_type")))
                        && (sop.isEmpty() || sop.contains(s(v, "is_sop").isEmpty() ? "0" : s(v, "is_sop")))
                        && (car.isEmpty() || car.contains(s(m, "c_id"))) && s(v, "store_name").contains(store)
                        && (name.isEmpty() || Store.split(name).contains(s(v, "plates_number")) || s(v, "real_name").contains(name)
                        || s(v, "plates_number").contains(name))) rows.add(v);
            }
            return ok(Store.page(rows, r.page()));
        });
        on.put("Record/outRecord", (r, s) -> {
            String id = s(business(r, s), "bis_id"), mType = r.s("m_type"), more = r.s("is_more"), rType = r.s("r_type");
            String from = Store.date(r.s("start_time")), to = Store.date(r.s("end_time")), key = r.s("keyword");
            List<Map<String, Object>> l = s.where("record", x -> id.equals(s(x, "bis_id")));
            l.sort(Comparator.comparing((Map<String, Object> x) -> s(x, "time")).reversed());
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : l) {
                Map<String, Object> v = Views.run(s, x, true);
                String t = s(x, "time"), code = s(x, "status");
                if (("1".equals(mType) || "2".equals(mType)) && !mType.equals(s(v, "order_type"))) continue;
                if ("1".equals(more) && !"1".equals(s(v, "is_more")) || "2".equals(more) && "1".equals(s(v, "is_more"))) continue;
                if (!runGroup(rType, code)) continue;
                if (!from.isEmpty() && t.compareTo(from) < 0 || !to.isEmpty() && t.compareTo(to) > 0) continue;
                if (!key.isEmpty() && !(s(v, "real_name") + s(v, "account") + s(v, "plates_number") + s(v, "order_sn")
                        + s(v, "order_name") + s(v, "store_name")).contains(key)) continue;
                rows.add(v);
            }
            return ok(Store.page(rows, r.page()));
        });
        on.put("Record/recordDetail", (r, s) -> ok(Views.run(s, record(s, r.need("record_id", "记录")), true)));
        on.put("Record/getRecordStatus", (r, s) -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < Views.RUN.size(); i++) l.add(row("name", Views.RUN.get(i), "value", String.valueOf(i)));
            return ok(l);
        });
        on.put("Record/addRun", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            String day = Store.date(r.need("time", "配送日期"));
            if (day.isEmpty()) throw fail("您忘记选择配送日期了");
            String reason = r.s("reason");
            if (reason.isEmpty()) throw fail("您忘记填写配送原因");
            int n = num(r.s("number").isEmpty() ? "1" : r.s("number")).intValue();
            if (n < 1 || n > 3) throw fail("加跑次数为1到3次");
            Map<String, Object> add = s.insert("record", row("order_id", s(x, "order_id"), "m_id", s(x, "m_id"), "bis_id", s(x, "bis_id"),
                    "time", day, "status", "0", "is_more", "1", "number", String.valueOf(n), "reason", reason, "create_time", Store.now()));
            Views.notify(s, "member", s(x, "m_id"), "1", "商家为您安排了加跑：" + day + " " + n + "趟");
            return ok("加跑成功", Views.run(s, add, true));
        });
        on.put("Record/complaint", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            String content = r.s("content");
            if (content.isEmpty()) throw fail("您忘记填写投诉原因了");
            s.insert("complaint", row("record_id", s(x, "record_id"), "m_id", s(x, "m_id"), "bis_id", s(x, "bis_id"),
                    "order_id", s(x, "order_id"), "content", content, "create_time", Store.now()));
            Views.notify(s, "member", s(x, "m_id"), "1", "您收到一条投诉：" + content);
            return ok("投诉成功", "");
        });
        on.put("Record/praise", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            String content = r.need("content", "原因");
            if (!s.where("praise", "record_id", s(x, "record_id")).isEmpty()) throw fail("已表扬过该司机");
            s.insert("praise", row("record_id", s(x, "record_id"), "m_id", s(x, "m_id"), "bis_id", s(x, "bis_id"),
                    "order_id", s(x, "order_id"), "content", content, "create_time", Store.now()));
            Views.notify(s, "member", s(x, "m_id"), "1", "您收到一条表扬：" + content);
            return ok("表扬成功", "");
        });
        on.put("b:Record/comment", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            String content = r.need("content", "原因");
            int level = num(r.s("level")).intValue();
            if (level < 1 || level > 5) throw fail("请选择评分");
            if ("1".equals(s(Views.run(s, x, true), "comment_status"))) throw fail("已评价过该司机");
            s.insert("comment", row("type", "1", "user_id", s(x, "bis_id"), "comment_id", s(x, "m_id"), "record_id", s(x, "record_id"),
                    "order_id", s(x, "order_id"), "level", String.valueOf(level), "content", content, "parent_id", "", "create_time", Store.now()));
            return ok("评价成功", "");
        });
        on.put("Record/dismiss", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            Map<String, Object> m = driver(s, r.need("m_id", "司机"));
            String reason = r.need("reason", "原因"), type = "2".equals(r.s("type")) ? "2" : "1";
            Map<String, Object> q = Views.quoteOf(s, s(o, "order_id"), s(m, "m_id"));
            if (q == null || !"1".equals(s(q, "status"))) throw fail("该司机不在此任务中");
            q.put("status", "1".equals(type) ? "2" : "3");
            s.insert("dismiss", row("m_id", s(m, "m_id"), "order_id", s(o, "order_id"), "bis_id", s(o, "bis_id"), "type", type,
                    "reason", reason, "content", reason, "create_time", Store.now()));
            dropRuns(s, o, s(m, "m_id"), Store.day(1));
            if (!working(s, o)) o.put("o_status", "3");
            Views.notify(s, "member", s(m, "m_id"), "1", ("1".equals(type) ? "您已被开除：" : "商家与您无责任解约：") + s(o, "order_name") + "，原因：" + reason);
            return ok("操作成功", "");
        });
        on.put("Record/setNoShipping", (r, s) -> {
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            String reason = r.need("no_shipping_reason", "原因");
            String day = r.s("time").isEmpty() ? Store.day(0) : Store.date(r.s("time"));
            List<Map<String, Object>> l = s.where("record", x -> s(o, "order_id").equals(s(x, "order_id")) && day.equals(s(x, "time")) && waiting(x));
            if (l.isEmpty()) throw fail("当天没有待配送的记录");
            for (Map<String, Object> x : l) {
                x.put("status", "5");
                x.put("no_shipping_reason", reason);
                Views.notify(s, "member", s(x, "m_id"), "1", day + " " + s(o, "order_name") + "无需配送：" + reason);
            }
            return ok("设置成功", "");
        });
        on.put("Record/setShipping", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            if (r.has("no_shipping_reason")) { // with a reason: this run needs no delivery
                if (!waiting(x)) throw fail("当前状态不能设置不配送");
                x.put("status", "5");
                x.put("no_shipping_reason", r.need("no_shipping_reason", "原因"));
                return ok("设置成功", Views.run(s, x, true));
            }
            return move(s, x, "0", "已恢复配送", "5");
        });
        on.put("Record/stayAway", (r, s) -> move(s, record(s, r.need("record_id", "记录")), "4", "已设为旷工", "0", "6"));
        on.put("Record/cancelSign", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            Reply y = move(s, x, "0", "已取消签到", "9", "2");
            x.remove("reach_time");
            x.remove("leave_time");
            return y;
        });
        on.put("Record/cancelFinish", (r, s) -> move(s, record(s, r.need("record_id", "记录")), "2", "已取消完成", "1", "8"));
        on.put("Record/confirm", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            Reply y = move(s, x, "10", "已确认完成", "1", "8");
            // The run is paid: the driver earns it, the business owes it.
            Map<String, Object> v = Views.run(s, x, true);
            Map<String, Object> m = s.get("member", s(x, "m_id")), b = s.get("business", s(x, "bis_id"));
            BigDecimal amount = num(s(v, "amount"));
            if (m != null) {
                m.put("balance", Store.money(num(s(m, "balance")).add(amount)));
                m.put("total_money", Store.money(num(s(m, "total_money")).add(amount)));
                s.insert("money_log", row("m_id", s(m, "m_id"), "money", Store.money(amount), "type", "1",
                        "remark", "配送收入 " + s(v, "order_name"), "create_time", Store.now()));
            }
            if (b != null) {
                b.put("total_order_amounts", Store.money(num(s(b, "total_order_amounts")).add(amount)));
                s.insert("recharge", row("bis_id", s(b, "bis_id"), "order_type", "3", "order_sn", "", "record_sn", "CC" + s(x, "record_id"),
                        "pay_amounts", "-" + Store.money(amount), "recharge_log", "出车扣费 " + s(v, "order_name") + " " + s(x, "time"),
                        "pay_status", "1", "create_time", Store.now()));
            }
            return y;
        });
        on.put("Record/capacity", (r, s) -> {
            String id = s(business(r, s), "bis_id"), st = r.s("status");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : Store.page(Store.newest(s.where("capacity", c -> id.equals(s(c, "bis_id"))
                    && (st.isEmpty() ? "0".equals(s(c, "capacity_status")) : !"0".equals(s(c, "capacity_status")))), "log_id"), r.page()))
                rows.add(Views.capacity(s, c));
            return ok(rows);
        });
        on.put("Record/capacityManager", (r, s) -> {
            Map<String, Object> c = s.get("capacity", r.need("log_id", "申请"));
            if (c == null) throw fail("申请不存在");
            if (!"0".equals(s(c, "capacity_status"))) throw fail("该申请已处理");
            String st = r.need("status", "操作"), what = "1".equals(s(c, "type")) ? "请假" : "离职";
            Map<String, Object> o = s.get("order", s(c, "order_id"));
            if ("3".equals(st)) {
                c.put("capacity_status", "3");
                return ok("已忽略", "");
            }
            c.put("capacity_status", "1");
            c.put("result", st);
            if (!"2".equals(st)) {
                Views.notify(s, "member", s(c, "m_id"), "1", "您的" + what + "申请未通过");
                return ok("已拒绝", "");
            }
            List<String> days = strings(c, "time");
            if ("1".equals(s(c, "type"))) {
                for (Map<String, Object> x : s.where("record", x -> s(c, "order_id").equals(s(x, "order_id"))
                        && s(c, "m_id").equals(s(x, "m_id")) && days.contains(s(x, "time")) && waiting(x))) x.put("status", "3");
            } else if (o != null) {
                Map<String, Object> q = Views.quoteOf(s, s(o, "order_id"), s(c, "m_id"));
                if (q != null) q.put("status", "5");
                dropRuns(s, o, s(c, "m_id"), days.isEmpty() ? Store.day(0) : days.get(0));
                if (!working(s, o)) o.put("o_status", "3");
            }
            Views.notify(s, "member", s(c, "m_id"), "1", "您的" + what + "申请已通过");
            return ok("已同意", "");
        });
    }

    // ---- helpers ----

    static Map<String, Object> business(Req r, Store s) {
        Map<String, Object> b = s.get("business", r.need("bis_id", "商家"));
        if (b == null) throw fail("商家不存在");
        return b;
    }

    private static Map<String, Object> driver(Store s, String id) {
        Map<String, Object> m = s.get("member", id);
        if (m == null) throw fail("司机不存在");
        return m;
    }

    private static Map<String, Object> store(Req r, Store s) {
        Map<String, Object> st = s.get("store", r.need("store_id", "仓库"));
        if (st == null) throw fail("仓库不存在");
        return st;
    }

    private static void storeFields(Req r, Map<String, Object> st) {
        for (String k : new String[]{"name", "contacts", "mobile", "address", "lat", "lon", "s_desc", "guide", "remark"})
            if (r.has(k)) st.put(k, r.s(k));
        if (r.has("address_ids")) st.put("address_ids", Store.split(r.s("address_ids")));
        if (r.has("alt_contact")) st.put("alt_contact", contacts(r.s("alt_contact")));
    }

    /** Spare contacts: a JSON array of {name, tel}, or "name:tel,name:tel" / "name tel,…". */
    static List<Object> contacts(String v) {
        List<Object> out = new ArrayList<>();
        v = v.trim();
        if (v.startsWith("[")) {
            try {
                Object p = Store.plain(new org.json.JSONArray(v));
                for (Object x : (List<?>) p) {
                    if (x instanceof Map) out.add(x);
                    else out.add(contact(String.valueOf(x)));
                }
                return out;
            } catch (Exception ignored) {
            }
        }
        for (String part : Store.split(v)) out.add(contact(part));
        return out;
    }

    private static Map<String, Object> contact(String part) {
        String[] nt = part.split("[:：\\s]+", 2);
        return nt.length == 2 ? row("name", nt[0], "tel", nt[1]) : part.matches("[\\d-]+") ? row("name", "", "tel", part) : row("name", part, "tel", "");
    }

    private static List<Object> tagNames(Store s, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids)
            for (Map<String, Object> t : maps(s.conf, "comment_tags")) if (id.equals(s(t, "id"))) out.add(s(t, "name"));
        return out;
    }

    private static void step1Checks(Req r, Store s, Map<String, Object> b, boolean create) {
        if (create) {
            String t = r.need("order_type", "任务类型");
            if (!"1".equals(t) && !"2".equals(t)) throw fail("任务类型不正确");
            r.need("order_name", "线路名称");
        }
        if (create || r.has("s_id")) {
            Map<String, Object> st = s.get("store", r.s("s_id"));
            if (st == null || !s(b, "bis_id").equals(s(st, "bis_id"))) throw fail("请选择仓库");
        }
        if ((create || r.has("c_id")) && s.get("car_type", r.s("c_id")) == null) throw fail("请选择车型");
    }

    /** Option list of an order: names with value "1" where the order picked them; its "other" text. */
    private static Reply options(Req r, Store s, String list, String other) {
        Map<String, Object> o = r.s("order_id").isEmpty() ? null : s.get("order", r.s("order_id"));
        List<String> picked = strings(o, list);
        List<Object> l = new ArrayList<>();
        List<String> names = new ArrayList<>(strings(s.conf, list));
        for (String p : picked) if (!names.contains(p)) names.add(p);
        for (String n : names) l.add(row("name", n, "value", picked.contains(n) ? "1" : "0"));
        return ok(row("select_option", l, "other_info", s(o, other)));
    }

    private static Map<String, Object> quoted(Store s, Map<String, Object> m, Map<String, Object> q) {
        Map<String, Object> v = Views.profile(s, m);
        v.put("details_id", s(q, "details_id"));
        v.put("order_id", s(q, "order_id"));
        v.put("price", s(q, "price"));
        if (!s(q, "desc").isEmpty()) v.put("desc", s(q, "desc"));
        v.put("quote_time", s(q, "create_time"));
        v.put("add_num", s(q, "add_num"));
        v.put("m_status", q == null ? "0" : Views.quoteStatus(s, q));
        v.put("m_status_name", Views.QUOTE.getOrDefault(s(v, "m_status"), ""));
        return v;
    }

    /** memberList filters: price range, experience, car type, plates, level, verified papers. */
    private static boolean keep(Req r, Store s, Map<String, Object> m, Map<String, Object> v) {
        BigDecimal price = num(s(v, "price"));
        if (Store.isNum(r.s("left_price")) && price.compareTo(num(r.s("left_price"))) < 0) return false;
        if (Store.isNum(r.s("right_price")) && price.compareTo(num(r.s("right_price"))) > 0) return false;
        if ("1".equals(r.s("is_dis_exp")) && s(m, "dis_exp").isEmpty()) return false;
        if (!Store.split(r.s("car_type")).isEmpty() && !Store.split(r.s("car_type")).contains(s(m, "c_id"))) return false;
        if (!Store.split(r.s("plates_number")).isEmpty() && !Store.split(r.s("plates_number")).contains(s(m, "plates_number"))) return false;
        if (Store.isNum(r.s("level")) && num(s(v, "avg_level")).compareTo(num(r.s("level"))) < 0) return false;
        if ("1".equals(r.s("exp_auth")) && !"1".equals(s(m, "sure_identity"))) return false;
        if (!Store.split(r.s("experience")).isEmpty()) {
            String years = s(m, "dis_exp").replaceAll("\\D", "");
            int y = years.isEmpty() ? 0 : Integer.parseInt(years);
            String band = y == 0 ? "1" : y < 1 ? "2" : y <= 3 ? "3" : "4";
            if (!Store.split(r.s("experience")).contains(band)) return false;
        }
        return true;
    }

    /** Whether a chosen driver still works on the order. */
    private static boolean working(Store s, Map<String, Object> o) {
        return !s.where("quote", q -> s(o, "order_id").equals(s(q, "order_id")) && "1".equals(s(q, "status"))).isEmpty();
    }

    static boolean waiting(Map<String, Object> x) {
        return "0".equals(s(x, "status")) || "6".equals(s(x, "status"));
    }

    /**
     * r_type of Record/outRecord, SearchRecordTypeAty's 出车状态 tabs: 0 待到仓, 1 已到仓, 2 配送中,
     * 3 (or empty) 全部, 4 已完成, 5 未出车 (leave, absent, not needed).
     */
    private static boolean runGroup(String rType, String code) {
        switch (rType) {
            case "0": return List.of("0", "6").contains(code);
            case "1": return "9".equals(code);
            case "2": return List.of("2", "7").contains(code);
            case "4": return Views.finished(code);
            case "5": return List.of("3", "4", "5").contains(code);
            default: return true;
        }
    }

    private static Reply move(Store s, Map<String, Object> x, String to, String message, String... from) {
        if (!List.of(from).contains(s(x, "status"))) throw fail("当前状态为" + Views.name(Views.RUN, s(x, "status")) + "，不能进行此操作");
        x.put("status", to);
        return ok(message, Views.run(s, x, true));
    }

    private static String start(Map<String, Object> o) {
        return Store.date("1".equals(s(o, "order_type")) ? s(o, "start_time") : s(o, "start_use_time"));
    }

    private static boolean started(Map<String, Object> o) {
        return start(o).isEmpty() || start(o).compareTo(Store.day(0)) <= 0;
    }

    private static boolean open(Map<String, Object> o) {
        String end = Store.date(s(o, "offer_end_time"));
        return end.isEmpty() || end.compareTo(Store.day(0)) >= 0;
    }

    /**
     * A chosen driver's runs: a long-term task (type 1) the next 7 days from its start on its
     * delivery weekdays (all when none can be read), a short one (type 2) its days of use.
     */
    static void makeRuns(Store s, Map<String, Object> o, String mId) {
        LocalDate from = LocalDate.now();
        String st = start(o);
        if (!st.isEmpty() && LocalDate.parse(st).isAfter(from)) from = LocalDate.parse(st);
        LocalDate to = from.plusDays(6);
        if ("2".equals(s(o, "order_type")) && !Store.date(s(o, "end_use_time")).isEmpty()) {
            LocalDate end = LocalDate.parse(Store.date(s(o, "end_use_time")));
            to = end.isAfter(from.plusDays(30)) ? from.plusDays(30) : end;
        }
        List<Integer> days = new ArrayList<>();
        for (String part : Store.split(s(o, "shipping_time"))) {
            int i = Store.WEEK.indexOf(part);
            if (i < 0 && part.matches("[1-7]")) i = Integer.parseInt(part) - 1;
            if (i >= 0) days.add(i + 1);
        }
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            String day = d.format(Store.D);
            if ("1".equals(s(o, "order_type")) && !days.isEmpty() && !days.contains(d.getDayOfWeek().getValue())) continue;
            boolean exists = !s.where("record", x -> s(o, "order_id").equals(s(x, "order_id")) && mId.equals(s(x, "m_id"))
                    && day.equals(s(x, "time"))).isEmpty();
            if (!exists) s.insert("record", row("order_id", s(o, "order_id"), "m_id", mId, "bis_id", s(o, "bis_id"), "time", day,
                    "status", "0", "number", "1", "is_more", "0", "create_time", Store.now()));
        }
    }

    /** Drops a driver's not yet started runs of an order from a day on. */
    private static void dropRuns(Store s, Map<String, Object> o, String mId, String fromDay) {
        s.t("record").removeIf(x -> s(o, "order_id").equals(s(x, "order_id")) && mId.equals(s(x, "m_id"))
                && s(x, "time").compareTo(fromDay) >= 0 && waiting(x));
    }

    private static Reply recharge(Req r, Store s, String way) {
        Map<String, Object> b = business(r, s);
        String money = r.s("money");
        if (money.isEmpty() || !Store.isNum(money) || num(money).signum() <= 0) throw fail("请输入正确的充值金额");
        Map<String, Object> x = s.insert("recharge", row("bis_id", s(b, "bis_id"), "order_type", "1", "pay_status", "0",
                "pay_amounts", Store.money(num(money)), "pay_type", way, "recharge_log", way + "充值（未支付）", "record_sn", "",
                "create_time", Store.now()));
        x.put("order_sn", "CZ" + Store.day(0).replace("-", "") + String.format("%06d", Integer.parseInt(s(x, "recharge_id"))));
        // AccountCenterAty reads the order number from "message".
        return ok(s(x, "order_sn"), row("order_sn", s(x, "order_sn"), "money", s(x, "pay_amounts"), "pay_type", way, "pay_status", "0"));
    }
}
