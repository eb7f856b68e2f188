/*
 * Stand-in for the app's back end (a small working replacement, written from the app's callers).
 * DriverApi: one handler per method of the driver-side clients (interfaced/*: Article, Comment,
 * Login, Member, Message, OrderInfo, PayLog, Record, SmsVerify, Withdraw) and Login/appVersion.
 */
package server;

import server.ApiServer.Handler;
import server.ApiServer.Reply;
import server.ApiServer.Req;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.ApiServer.fail;
import static server.ApiServer.ok;
import static server.Store.maps;
import static server.Store.num;
import static server.Store.row;
import static server.Store.s;
import static server.Store.strings;

final class DriverApi {
    private DriverApi() {
    }

    private static final Random RANDOM = new Random();

    static void register(Map<String, Handler> on) {
        // ---- Article: HTML texts ----
        for (String a : new String[]{"gk", "hwys", "pf", "fw"})
            on.put("Article/" + a, (r, s) -> ok(article(s, a)));

        // ---- Login ----
        on.put("Login/login", (r, s) -> {
            String account = r.need("account", "账号"), password = r.need("password", "密码");
            Map<String, Object> m = s.first("member", "account", account);
            if (m == null) throw fail("账号不存在");
            if (!password.equals(s(m, "password"))) throw fail("密码错误");
            return ok("登录成功", Views.driver(s, m));
        });
        on.put("Login/register", (r, s) -> {
            String account = phone(r, "account");
            if (s.first("member", "account", account) != null) throw fail("该手机号已注册");
            checkCode(r, s, account);
            String pass = password(r, "password", "re_password");
            Map<String, Object> m = s.insert("member", row("account", account, "password", pass, "mobile", account,
                    "balance", "0.00", "total_money", "0.00", "sure_identity", "0", "sure_cred", "0", "sure_trans", "0",
                    "sure_health", "0", "create_time", Store.now()));
            m.put("number", String.format("D%05d", Integer.parseInt(s(m, "m_id"))));
            s.sms.remove(account);
            return ok("注册成功", Views.driver(s, m));
        });
        on.put("Login/appVersion", (r, s) -> ok(s.conf.get("version")));

        // ---- SmsVerify ----
        on.put("SmsVerify/getSmsVerify", (r, s) -> {
            String account = phone(r, "account");
            boolean known = s.first("member", "account", account) != null;
            if ("register".equals(r.s("unique_code")) && known) throw fail("该手机号已注册");
            if ("retrieve".equals(r.s("unique_code")) && !known) throw fail("该手机号未注册");
            return ok("验证码已发送", sendSms(s, account));
        });

        // ---- Member (host api-c) ----
        on.put("d:Member/baseData", (r, s) -> ok(Views.driver(s, member(r, s))));
        on.put("d:Member/retrieve", (r, s) -> {
            String account = phone(r, "account");
            Map<String, Object> m = s.first("member", "account", account);
            if (m == null) throw fail("该手机号未注册");
            checkCode(r, s, account);
            m.put("password", password(r, "password", "re_password"));
            s.sms.remove(account);
            return ok("密码重置成功，请重新登录", "");
        });
        on.put("d:Member/editPass", (r, s) -> {
            Map<String, Object> m = member(r, s);
            if (!r.need("password", "原密码").equals(s(m, "password"))) throw fail("原密码错误");
            r.need("n_password", "新密码");
            m.put("password", password(r, "n_password", "re_password"));
            return ok("修改成功", "");
        });
        on.put("d:Member/editBase", (r, s) -> {
            Map<String, Object> m = member(r, s);
            String[][] fields = {{"real_name", "姓名"}, {"mobile", "电话"}, {"age", "年龄"}, {"id_number", "身份证号"},
                    {"sex", "性别"}, {"license_num", "驾驶证号"}, {"address", "地址"}, {"second_phone", "备用电话"}};
            if ("1".equals(r.s("type"))) {
                for (String[] f : fields) r.need(f[0], f[1]);
                if (r.s("head").isEmpty() && s(m, "head").isEmpty()) throw fail("头像不能为空");
            }
            for (String[] f : fields) if (r.has(f[0])) m.put(f[0], r.s(f[0]));
            for (String k : new String[]{"head", "introduce", "mobile_case"}) if (r.has(k)) m.put(k, r.s(k));
            return ok("保存成功", Views.driver(s, m));
        });
        on.put("d:Member/commitCarInfo", (r, s) -> {
            Map<String, Object> m = member(r, s);
            String plates = r.need("plates_number", "车牌号"), age = r.need("age", "车龄"), cId = r.s("c_id");
            if (s.get("car_type", cId) == null) throw fail("请确认自己车类型");
            List<String> photos = r.imgs();
            if (photos.isEmpty()) photos = strings(m, "car_photo");
            if (photos.size() < 3) throw fail("车辆照片不完善");
            m.put("plates_number", plates);
            m.put("c_id", cId);
            m.put("c_age", age);
            m.put("car_photo", new ArrayList<>(photos));
            return ok("提交成功", Views.driver(s, m));
        });
        on.put("d:Member/payLog", (r, s) -> ok(moneyLog(s, member(r, s), "", "")));
        on.put("d:Member/commitMemberInfo", (r, s) -> {
            Map<String, Object> m = member(r, s);
            String type = r.need("type", "证件类型"), sure = r.s("sure_type");
            if (!List.of("sure_identity", "sure_cred", "sure_trans", "sure_health").contains(sure))
                throw fail("证件类型不正确");
            List<String> photos = r.imgs();
            if (photos.size() < ("7".equals(type) ? 3 : 2)) throw fail("请核对照片是否都选择了");
            m.put("photo_" + type, new ArrayList<>(photos));
            // No reviewer exists in the stand-in: a complete set of papers counts as verified.
            m.put(sure, "1");
            return ok("提交成功", "");
        });
        on.put("d:Member/getPhoto", (r, s) -> ok(row("photo", strings(member(r, s), "photo_" + r.need("type", "证件类型")))));
        on.put("Member/getCarPhoto", (r, s) -> {
            // Both sides call this URL: the driver reads photo[], the business the three named photos.
            Map<String, Object> m = member(r, s);
            List<String> p = strings(m, "car_photo");
            return ok(row("photo", p, "car_photo_on", p.size() > 0 ? p.get(0) : "",
                    "car_photo_left", p.size() > 1 ? p.get(1) : "", "car_photo_in", p.size() > 2 ? p.get(2) : ""));
        });
        on.put("d:Member/getExp", (r, s) -> ok(strings(s.conf, "ship_industry")));
        on.put("d:Member/addResume", (r, s) -> {
            Map<String, Object> m = member(r, s);
            String desc = r.need("ship_desc", "描述"), start = Store.date(r.s("start_time"));
            String end = r.s("end_time").isEmpty() ? Store.day(0) : Store.date(r.s("end_time"));
            if (!start.isEmpty() && end.compareTo(start) <= 0) throw fail("结束日期必须大于开始日期");
            Map<String, Object> cv = r.s("r_id").isEmpty() ? null : s.get("resume", r.s("r_id"));
            if (cv == null) cv = s.insert("resume", row("m_id", s(m, "m_id"), "create_time", Store.now()));
            cv.put("start_time", start);
            cv.put("end_time", end);
            cv.put("ship_industry", Store.split(r.s("ship_industry")));
            cv.put("ship_desc", desc);
            return ok("保存成功", Views.resume(s, cv));
        });
        on.put("d:Member/resume", (r, s) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> cv : Store.page(Store.newest(s.where("resume", "m_id", s(member(r, s), "m_id")), "r_id"), r.page()))
                out.add(Views.resume(s, cv));
            return ok(out);
        });
        on.put("d:Member/link_man", (r, s) -> {
            Map<String, Object> c = s.get("contact", r.s("l_id").isEmpty() ? "1" : r.s("l_id"));
            if (c == null) throw fail("联系人不存在");
            return ok(c);
        });
        on.put("d:Member/ceo", (r, s) -> ok(s.where("contact", "role", "ceo")));
        on.put("d:Member/setSend", (r, s) -> {
            Map<String, Object> m = member(r, s);
            if (r.has("accept_city")) {
                List<String> cities = Store.split(r.s("accept_city"));
                if (cities.size() > 5) throw fail("最多选5项");
                m.put("accept_city", cities);
            }
            if (r.has("pro_cid")) m.put("pro_cid", Store.split(r.s("pro_cid")));
            if (r.has("pro_sid")) m.put("pro_sid", Store.split(r.s("pro_sid")));
            if (r.has("close_time_a") || r.has("close_time_b")) {
                String a = r.s("close_time_a"), b = r.s("close_time_b");
                if (a.isEmpty() != b.isEmpty()) throw fail("请核对屏蔽时间段是否选择");
                m.put("close_time_a", a);
                m.put("close_time_b", b);
            }
            return ok("设置成功", "");
        });
        on.put("d:Member/setStore", (r, s) -> {
            Map<String, Object> m = member(r, s);
            String city = r.need("city_id", "城市");
            @SuppressWarnings("unchecked")
            Map<String, Object> areas = m.get("store_area") instanceof Map ? (Map<String, Object>) m.get("store_area") : row();
            areas.put(city, Store.split(r.s("area_id").isEmpty() ? "0" : r.s("area_id")));
            m.put("store_area", areas);
            return ok("设置成功", "");
        });
        on.put("d:Member/idtoAge", (r, s) -> ok("获取成功", ageOf(r.need("id_number", "身份证号"))));

        // ---- Message (host api-c): user_id is the driver's m_id ----
        on.put("d:Message/messageList", (r, s) -> {
            String id = r.need("user_id", "用户");
            String type = r.s("msg_type");
            List<Map<String, Object>> l = Store.newest(s.where("message", m -> "member".equals(s(m, "to"))
                    && id.equals(s(m, "user_id")) && (type.isEmpty() || type.equals(s(m, "msg_type")))), "site_msg_id");
            return ok(row("data", msgs(Store.page(l, r.page())), "count", String.valueOf(l.size())));
        });
        on.put("d:Message/setStatus", (r, s) -> {
            Map<String, Object> m = s.get("message", r.need("site_msg_id", "消息"));
            if (m == null) throw fail("消息不存在");
            m.put("status", "1");
            return ok("已读", msg(m));
        });

        // ---- Comment ----
        on.put("Comment/getTag", (r, s) -> ok(maps(s.conf, "comment_tags")));
        on.put("Comment/needC", (r, s) -> ok(row("data", rated(r, s, false))));
        on.put("Comment/commented", (r, s) -> ok(row("data", rated(r, s, true))));
        on.put("Comment/newCommentList", (r, s) -> {
            String id = s(member(r, s), "m_id"), level = r.s("level");
            List<Map<String, Object>> all = Views.driverComments(s, id);
            // level: null all, "5"/"4"/"3" that score, "2" the ones with a text (有评语)
            List<Map<String, Object>> f = new ArrayList<>();
            for (Map<String, Object> c : Store.newest(all, "c_id"))
                if (level.isEmpty() || ("2".equals(level) ? !s(c, "content").isEmpty() : level.equals(s(c, "level")))) f.add(c);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : Store.page(f, r.page())) rows.add(Views.commentToDriver(s, c));
            int[] n = new int[6];
            for (Map<String, Object> c : all) n[Math.max(0, Math.min(5, num(s(c, "level")).intValue()))]++;
            return ok(row("avg_level", String.valueOf(Views.avg(all)), "num", String.valueOf(all.size()),
                    "five_num", String.valueOf(n[5]), "four_num", String.valueOf(n[4]), "three_num", String.valueOf(n[3]),
                    "content_num", String.valueOf(all.stream().filter(c -> !s(c, "content").isEmpty()).count()),
                    "data", rows));
        });
        on.put("Comment/commentList", (r, s) -> {
            // type 1 praise, 2 complaints, 3 dismissals of the driver comment_id (ReplyCustomerAty).
            String id = r.need("comment_id", "司机");
            String type = r.s("type");
            List<Object> rows = new ArrayList<>();
            String table = "2".equals(type) ? "complaint" : "3".equals(type) ? "dismiss" : "praise";
            for (Map<String, Object> x : Store.page(Store.newest(s.where(table, "m_id", id), Store.ID.get(table)), r.page())) {
                Map<String, Object> v = new java.util.LinkedHashMap<>(x);
                Map<String, Object> o = s.get("order", s(x, "order_id"));
                Map<String, Object> b = s.get("business", s(x, "bis_id").isEmpty() ? s(o, "bis_id") : s(x, "bis_id"));
                v.put("nickname", s(b, "company_name"));
                v.put("order_name", s(o, "order_name"));
                v.put("order_sn", s(o, "order_sn"));
                if (!v.containsKey("content")) v.put("content", s(x, "reason"));
                rows.add(v);
            }
            return ok(rows);
        });

        // ---- OrderInfo (tasks offered to drivers) ----
        on.put("OrderInfo/orderInfo", (r, s) -> {
            String mId = r.s("m_id");
            List<Map<String, Object>> l = s.where("order", o -> "1".equals(s(o, "o_status")) && matches(s, o, r));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> o : Store.page(Store.newest(l, "order_id"), r.page())) rows.add(Views.orderForDriver(s, o, mId));
            return ok(rows);
        });
        on.put("OrderInfo/orderDetail", (r, s) -> ok(Views.orderForDriver(s, order(s, r.need("oi_id", "任务")), r.s("m_id"))));
        on.put("OrderInfo/orderDetail_o", (r, s) -> {
            Map<String, Object> o = order(s, r.need("oi_id", "任务"));
            Map<String, Object> v = Views.order(s, o);
            Map<String, Object> st = s.get("store", s(o, "s_id")), b = s.get("business", s(o, "bis_id"));
            Map<String, Object> q = Views.chosen(s, s(o, "order_id"));
            Map<String, Object> m = q == null ? null : s.get("member", s(q, "m_id"));
            v.put("name", Views.carName(s, s(m == null ? o : m, "c_id")));
            v.put("plates_number", s(m, "plates_number"));
            v.put("real_name", s(m, "real_name"));
            v.put("mobile", s(m, "account"));
            v.put("address", s(st, "address"));
            v.put("contacts", s(st, "contacts"));
            v.put("s_mobile", s(st, "mobile"));
            v.put("partner", s(b, "partner_name"));
            v.put("partner_tel", s(b, "partner_tel"));
            return ok(v);
        });
        on.put("OrderInfo/getCar", (r, s) -> ok(s.t("car_type")));
        on.put("OrderInfo/getRegion", (r, s) -> ok(regions(s, r.s("city_id"), "2")));
        on.put("OrderInfo/myOrder", (r, s) -> {
            String mId = s(member(r, s), "m_id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : Store.page(Store.newest(s.where("quote", "m_id", mId), "details_id"), r.page())) {
                Map<String, Object> o = s.get("order", s(q, "order_id"));
                if (o != null) rows.add(Views.orderForDriver(s, o, mId));
            }
            return ok(rows);
        });
        on.put("OrderInfo/toOrder", (r, s) -> {
            Map<String, Object> m = member(r, s);
            Map<String, Object> o = order(s, r.need("order_id", "任务"));
            if (!"1".equals(s(o, "o_status"))) throw fail("报价时间已经截止");
            if (!Views.isMember(m) || !Views.isCar(m)) throw fail("请在主页面完善信息");
            String price = r.need("price", "报价价格");
            if (num(price).signum() <= 0) throw fail("请填写正确的报价价格");
            String desc = r.need("desc", "报价竞标语");
            Map<String, Object> q = Views.quoteOf(s, s(o, "order_id"), s(m, "m_id"));
            boolean again = q != null;
            if (q == null) q = s.insert("quote", row("order_id", s(o, "order_id"), "m_id", s(m, "m_id"), "status", "0"));
            q.put("price", Store.money(num(price)));
            q.put("desc", desc);
            q.put("is_sure", r.s("is_sure"));
            q.put("create_time", Store.now());
            Views.notify(s, "business", s(o, "bis_id"), "1", "司机" + s(m, "real_name") + "对任务" + s(o, "order_name") + "报价" + s(q, "price") + "元");
            return ok(again ? "报价已修改" : "报价成功", Views.orderForDriver(s, o, s(m, "m_id")));
        });
        on.put("OrderInfo/getMcity", (r, s) -> {
            Map<String, Object> m = member(r, s);
            List<String> on2 = strings(m, "accept_city");
            List<Object> is = new ArrayList<>(), no = new ArrayList<>();
            for (Map<String, Object> c : s.where("region", "level", "2")) {
                boolean sel = on2.contains(s(c, "region_id"));
                (sel ? is : no).add(row("region_id", s(c, "region_id"), "region_name", s(c, "region_name"), "status", sel ? "1" : "0"));
            }
            return ok(row("is", is, "no", Store.page(no, r.page()))); // the unselected ones paged
        });
        on.put("OrderInfo/getMcar", (r, s) -> {
            Map<String, Object> m = member(r, s);
            List<String> on2 = strings(m, "pro_cid");
            List<Object> is = new ArrayList<>(), no = new ArrayList<>();
            for (Map<String, Object> c : s.t("car_type")) {
                boolean sel = on2.contains(s(c, "car_id"));
                (sel ? is : no).add(row("car_id", s(c, "car_id"), "name", s(c, "name"), "status", sel ? "1" : "0"));
            }
            return ok(row("is", is, "no", Store.page(no, r.page()))); // the unselected ones paged
        });
        on.put("OrderInfo/getScity", (r, s) -> {
            List<Object> l = new ArrayList<>();
            for (String id : strings(member(r, s), "accept_city")) {
                Map<String, Object> c = s.get("region", id);
                if (c != null) l.add(row("region_id", id, "region_name", s(c, "region_name")));
            }
            if (l.isEmpty()) throw fail("请先开通可接受通知的城市");
            return ok(l);
        });
        on.put("OrderInfo/getMtime", (r, s) -> {
            Map<String, Object> m = member(r, s);
            return ok(row("close_time_a", s(m, "close_time_a"), "close_time_b", s(m, "close_time_b")));
        });

        // ---- PayLog (money log and bank cards) ----
        on.put("PayLog/payLog", (r, s) -> ok(Store.page(moneyLog(s, member(r, s), Store.date(r.s("start")), Store.date(r.s("end"))), r.page())));
        on.put("PayLog/bankCard", (r, s) -> ok(cards(s, s(member(r, s), "m_id"))));
        on.put("PayLog/addBankCard", (r, s) -> {
            Map<String, Object> m = member(r, s);
            String holder = r.need("card_holder", "持卡人"), no = r.need("card_no", "卡号").replaceAll("\\s", "");
            if (!no.matches("\\d{16}|\\d{19}")) throw fail("请输入有效的银行卡");
            String bank = r.s("card_name").isEmpty() ? bankOf(s, no) : r.s("card_name");
            if (bank.isEmpty()) throw fail("请核对银行卡类型");
            String mobile = r.need("card_mobile", "银行预留电话");
            if (!mobile.matches("\\d{11}")) throw fail("请输入有效的预留手机号");
            for (Map<String, Object> c : s.where("bank_card", "m_id", s(m, "m_id")))
                if (no.equals(s(c, "card_full"))) throw fail("该银行卡已绑定");
            s.insert("bank_card", row("m_id", s(m, "m_id"), "card_holder", holder, "card_full", no, "bank_name", bank,
                    "card_mobile", mobile, "card_type", "储蓄卡", "create_time", Store.now()));
            return ok("添加成功", cards(s, s(m, "m_id")));
        });
        on.put("PayLog/delBankCard", (r, s) -> {
            Map<String, Object> c = s.get("bank_card", r.need("bank_id", "银行卡"));
            if (c == null) throw fail("银行卡不存在");
            s.remove("bank_card", c);
            return ok("删除成功", "");
        });
        on.put("PayLog/bankInfo", (r, s) -> {
            String bank = bankOf(s, r.need("card_num", "卡号").replaceAll("\\s", ""));
            if (bank.isEmpty()) throw fail("无法识别该银行卡");
            return ok("获取成功", bank);
        });

        // ---- Withdraw ----
        on.put("Withdraw/beforeWithdraw", (r, s) -> {
            Map<String, Object> m = member(r, s);
            List<Object> cs = cards(s, s(m, "m_id"));
            if (cs.isEmpty()) throw fail("请先绑定银行卡");
            return ok(row("balance", s(m, "balance"), "use_money", s(m, "balance"), "rate", s(s.conf, "withdraw_rate"), "bank", cs.get(0), "bank_list", cs));
        });
        on.put("Withdraw/math", (r, s) -> {
            Map<String, Object> m = member(r, s);
            BigDecimal money = amount(r, m);
            BigDecimal fee = money.multiply(num(s(s.conf, "withdraw_rate")));
            return ok(row("money", Store.money(money), "interest", Store.money(fee), "final_money", Store.money(money.subtract(fee))));
        });
        on.put("Withdraw/addWithdraw", (r, s) -> {
            Map<String, Object> m = member(r, s);
            BigDecimal money = amount(r, m);
            Map<String, Object> card = s.get("bank_card", r.need("bank_id", "银行卡"));
            if (card == null || !s(m, "m_id").equals(s(card, "m_id"))) throw fail("请选择银行卡");
            BigDecimal fee = money.multiply(num(s(s.conf, "withdraw_rate")));
            m.put("balance", Store.money(num(s(m, "balance")).subtract(money)));
            Map<String, Object> w = s.insert("withdraw", row("m_id", s(m, "m_id"), "money", Store.money(money),
                    "interest", Store.money(fee), "final_money", Store.money(money.subtract(fee)), "bank_id", s(card, "b_id"),
                    "status", "0", "create_time", Store.now()));
            s.insert("money_log", row("m_id", s(m, "m_id"), "money", "-" + Store.money(money), "type", "2", "remark", "提现",
                    "create_time", Store.now()));
            return ok("提现申请已提交", withdraw(s, w));
        });
        on.put("Withdraw/withdrawList", (r, s) -> ok(withdraws(s, r, false)));
        on.put("Withdraw/withdrawLog", (r, s) -> ok(withdraws(s, r, true)));

        // ---- Record (runs), driver side ----
        on.put("d:Record/transport", (r, s) -> {
            String mId = s(member(r, s), "m_id");
            String day = r.s("time").isEmpty() ? Store.day(0) : Store.date(r.s("time"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : Store.page(s.where("record", x -> mId.equals(s(x, "m_id")) && day.equals(s(x, "time"))), r.page()))
                rows.add(Views.run(s, x, false));
            return ok(rows);
        });
        on.put("Record/editStatus", (r, s) -> {
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            String to = r.need("status", "状态"), from = s(x, "status");
            boolean allowed = ("9".equals(to) && ("0".equals(from) || "6".equals(from)))
                    || ("2".equals(to) && "9".equals(from)) || ("1".equals(to) && ("2".equals(from) || "7".equals(from)));
            if (!allowed) throw fail("当前状态为" + Views.name(Views.RUN, from) + "，不能进行此操作");
            x.put("status", to);
            x.put("9".equals(to) ? "reach_time" : "2".equals(to) ? "leave_time" : "finish_time", Store.now());
            return ok("9".equals(to) ? "签到成功" : "2".equals(to) ? "离仓成功" : "配送完成", Views.run(s, x, false));
        });
        on.put("Record/surePiece", (r, s) -> deliver(s, record(s, r.need("record_id", "记录")), null));
        on.put("Record/deliverLog", (r, s) -> {
            List<String> photos = r.imgs();
            if (photos.isEmpty()) throw fail("请上传凭证照片");
            return deliver(s, record(s, r.need("record_id", "记录")), photos);
        });
        on.put("Record/apply", (r, s) -> capacityApply(r, s, "1"));
        on.put("Record/editDetail", (r, s) -> capacityApply(r, s, "3"));
        on.put("d:Record/comment", (r, s) -> {
            String mId = r.need("user_id", "用户");
            Map<String, Object> m = s.get("member", mId);
            if (m == null) throw fail("用户不存在");
            String content = r.s("content"), parent = r.s("parent_id");
            if (!parent.isEmpty()) { // reply to a rating the driver received
                Map<String, Object> c = s.get("comment", parent);
                if (c == null) throw fail("评价不存在");
                if (s.first("comment", "parent_id", parent) != null) throw fail("已回复过该评价");
                if (content.isEmpty()) throw fail("回复内容不能为空");
                s.insert("comment", row("type", "0", "user_id", mId, "comment_id", s(c, "user_id"), "record_id", s(c, "record_id"),
                        "parent_id", parent, "content", content, "create_time", Store.now()));
                return ok("回复成功", "");
            }
            if (r.s("level").isEmpty() && r.s("record_id").isEmpty()) { // feedback to the business
                if (content.isEmpty()) throw fail("反馈内容不能为空");
                String bis = r.need("comment_id", "商家");
                s.insert("suggest", row("m_id", mId, "bis_id", bis, "order_id", r.s("order_id"), "content", content, "create_time", Store.now()));
                Views.notify(s, "business", bis, "1", "司机" + s(m, "real_name") + "提交了反馈：" + content);
                return ok("反馈成功", "");
            }
            Map<String, Object> x = record(s, r.need("record_id", "记录"));
            if (content.isEmpty()) throw fail("评价内容不能为空");
            int level = num(r.s("level")).intValue();
            if (level < 1 || level > 5) throw fail("请选择评分");
            for (Map<String, Object> c : s.where("comment", "record_id", s(x, "record_id")))
                if ("0".equals(s(c, "type")) && s(c, "parent_id").isEmpty() && !s(c, "level").isEmpty()) throw fail("已评价过该任务");
            s.insert("comment", row("type", "0", "user_id", mId, "comment_id", s(x, "bis_id"), "record_id", s(x, "record_id"),
                    "order_id", s(x, "order_id"), "tag", Store.split(r.s("tag")), "level", String.valueOf(level), "content", content,
                    "parent_id", "", "create_time", Store.now()));
            return ok("评价成功", "");
        });
        on.put("Record/m_order", (r, s) -> {
            String mId = s(member(r, s), "m_id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : Store.newest(s.where("quote", q -> mId.equals(s(q, "m_id")) && "1".equals(s(q, "status"))), "details_id")) {
                Map<String, Object> o = s.get("order", s(q, "order_id"));
                if (o == null) continue;
                Map<String, Object> v = Views.order(s, o);
                v.put("r_time", Store.date(s(q, "select_time").isEmpty() ? s(q, "create_time") : s(q, "select_time")));
                v.put("account", s(s.get("business", s(o, "bis_id")), "company_name"));
                v.put("name", s(s.get("store", s(o, "s_id")), "name"));
                rows.add(v);
            }
            return ok(rows);
        });
    }

    // ---- helpers ----

    private static String article(Store s, String key) {
        @SuppressWarnings("unchecked")
        Map<String, Object> a = (Map<String, Object>) s.conf.get("articles");
        return s(a, key);
    }

    static Map<String, Object> member(Req r, Store s) {
        Map<String, Object> m = s.get("member", r.need("m_id", "用户"));
        if (m == null) throw fail("用户不存在");
        return m;
    }

    static Map<String, Object> order(Store s, String id) {
        Map<String, Object> o = s.get("order", id);
        if (o == null) throw fail("任务不存在");
        return o;
    }

    static Map<String, Object> record(Store s, String id) {
        Map<String, Object> x = s.get("record", id);
        if (x == null) throw fail("出车记录不存在");
        return x;
    }

    static String phone(Req r, String key) {
        String v = r.need(key, "手机号");
        if (!v.matches("\\d{11}")) throw fail("请输入有效手机号11位");
        return v;
    }

    static String password(Req r, String key, String again) {
        String p = r.need(key, "密码");
        if (p.length() < 6) throw fail("密码不能小于6位");
        String re = r.need(again, "确认密码");
        if (!p.equals(re)) throw fail("两次输入的密码不一致");
        return p;
    }

    static String sendSms(Store s, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return "";
    }

    static void checkCode(Req r, Store s, String phone) {
        String code = r.need("verify", "验证码");
        String sent = s.sms.get(phone);
        if (sent == null) throw fail("请先获取验证码");
        if (!sent.equals(code)) throw fail("验证码错误");
    }

    static String ageOf(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) throw fail("身份证号格式不正确");
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
            return String.valueOf(java.time.Period.between(birth, LocalDate.now()).getYears());
        } catch (Exception e) {
            throw fail("身份证号格式不正确");
        }
    }

    /** Children of a region; with no parent the regions of the given level ("1" provinces, "2" cities). */
    static List<Object> regions(Store s, String parent, String level) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> x : parent.isEmpty() ? s.where("region", "level", level) : s.where("region", "parent_id", parent))
            l.add(row("region_id", s(x, "region_id"), "region_name", s(x, "region_name"), "parent_id", s(x, "parent_id")));
        return l;
    }

    /** The task filters of OrderInfo/orderInfo: car type, city (and area), arrival time, type, number. */
    private static boolean matches(Store s, Map<String, Object> o, Req r) {
        if (!r.s("c_id").isEmpty() && !r.s("c_id").equals(s(o, "c_id")) && !r.s("c_id").equals(s(o, "city_id"))) return false;
        if (!r.s("city_id").isEmpty()) {
            List<String> ids = new ArrayList<>(List.of(s(o, "province_id"), s(o, "city_id")));
            ids.addAll(strings(s.get("store", s(o, "s_id")), "address_ids"));
            for (String id : Store.split(r.s("city_id"))) if (!ids.contains(id)) return false;
        }
        if (!r.s("arrive_time").isEmpty() && !s(o, "arrive_time").contains(r.s("arrive_time"))
                && !r.s("arrive_time").contains(s(o, "arrive_time")) && !inSlot(s(o, "arrive_time"), r.s("arrive_time"))) return false;
        if (!r.s("order_type").isEmpty() && !r.s("order_type").equals(s(o, "order_type"))) return false;
        return r.s("order_sn").isEmpty() || s(o, "order_sn").contains(r.s("order_sn")) || s(o, "order_name").contains(r.s("order_sn"));
    }

    /** A task's arrival ("07:00-08:00") lies in a 到仓时间 slot ("06:00-11:59") when it starts within it. */
    private static boolean inSlot(String arrive, String slot) {
        String[] b = slot.split("-");
        String start = arrive.split("-")[0].trim();
        return b.length == 2 && !start.isEmpty() && start.compareTo(b[0].trim()) >= 0 && start.compareTo(b[1].trim()) <= 0;
    }

    private static List<Object> msgs(List<Map<String, Object>> l) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : l) out.add(msg(m));
        return out;
    }

    static Map<String, Object> msg(Map<String, Object> m) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(m);
        v.put("msg_id", s(m, "site_msg_id"));
        return v;
    }

    /** Runs the driver finished, without (needC) or with (commented) the driver's rating. */
    private static List<Object> rated(Req r, Store s, boolean done) {
        String mId = s(member(r, s), "m_id");
        List<Object> rows = new ArrayList<>();
        List<Map<String, Object>> runs = Store.newest(s.where("record", x -> mId.equals(s(x, "m_id")) && Views.finished(s(x, "status"))), "record_id");
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> x : runs) {
            Map<String, Object> c = null;
            for (Map<String, Object> y : s.where("comment", "record_id", s(x, "record_id")))
                if ("0".equals(s(y, "type")) && s(y, "parent_id").isEmpty() && !s(y, "level").isEmpty()) c = y;
            if ((c != null) != done) continue;
            Map<String, Object> v = Views.run(s, x, false);
            Map<String, Object> o = s.get("order", s(x, "order_id"));
            v.put("shipping_day", s(x, "time"));
            v.put("is_back", s(o, "is_back"));
            v.put("real_name", s(s.get("business", s(o, "bis_id")), "contacts"));
            v.put("content", s(c, "content"));
            v.put("level", s(c, "level"));
            v.put("create_time", c == null ? s(x, "time") : s(c, "create_time"));
            picked.add(v);
        }
        rows.addAll(Store.page(picked, r.page()));
        return rows;
    }

    private static List<Object> moneyLog(Store s, Map<String, Object> m, String from, String to) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : Store.newest(s.where("money_log", "m_id", s(m, "m_id")), "money_id")) {
            String d = Store.date(s(x, "create_time"));
            if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) out.add(x);
        }
        return out;
    }

    static String bankOf(Store s, String no) {
        for (Map<String, Object> b : maps(s.conf, "banks")) if (no.startsWith(s(b, "prefix"))) return s(b, "name");
        return no.matches("62\\d{14}(\\d{3})?") ? "银联借记卡" : "";
    }

    static Map<String, Object> card(Store s, Map<String, Object> c) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(c);
        String full = s(c, "card_full");
        v.remove("card_full");
        v.put("card_no", full.length() > 4 ? full.substring(full.length() - 4) : full);
        v.put("bank_id", s(c, "b_id"));
        for (Map<String, Object> b : maps(s.conf, "banks")) if (s(c, "bank_name").equals(s(b, "name"))) v.put("icon", s(b, "icon"));
        if (!v.containsKey("icon")) v.put("icon", "");
        return v;
    }

    private static List<Object> cards(Store s, String mId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : s.where("bank_card", "m_id", mId)) out.add(card(s, c));
        return out;
    }

    private static BigDecimal amount(Req r, Map<String, Object> m) {
        String v = r.need("money", "提现金额");
        BigDecimal money = num(v);
        if (!Store.isNum(v) || money.signum() <= 0) throw fail("请输入正确的提现金额");
        if (money.compareTo(num(s(m, "balance"))) > 0) throw fail("提现金额不能大于可提现金额");
        return money;
    }

    private static Map<String, Object> withdraw(Store s, Map<String, Object> w) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(w);
        Map<String, Object> c = s.get("bank_card", s(w, "bank_id"));
        v.put("bank_name", s(c, "bank_name"));
        String full = s(c, "card_full");
        v.put("card_no", full.length() > 4 ? full.substring(full.length() - 4) : full);
        v.put("status_name", "1".equals(s(w, "status")) ? "已到账" : "2".equals(s(w, "status")) ? "已驳回" : "审核中");
        return v;
    }

    private static List<Object> withdraws(Store s, Req r, boolean doneOnly) {
        String mId = s(member(r, s), "m_id");
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> l = s.where("withdraw", w -> mId.equals(s(w, "m_id")) && (!doneOnly || "1".equals(s(w, "status"))));
        for (Map<String, Object> w : Store.page(Store.newest(l, "w_id"), r.page())) out.add(withdraw(s, w));
        return out;
    }

    private static Reply deliver(Store s, Map<String, Object> x, List<String> photos) {
        String st = s(x, "status");
        if (!"1".equals(st) && !"8".equals(st)) throw fail("配送完成后才能妥投");
        if (photos != null) x.put("deliver_photo", new ArrayList<>(photos));
        x.put("status", "8");
        x.put("deliver_time", Store.now());
        return ok("妥投成功", Views.run(s, x, false));
    }

    /** Leave (type 1, Record/apply) or resignation (type 3, Record/editDetail): a request to the business. */
    private static Reply capacityApply(Req r, Store s, String type) {
        Map<String, Object> m = member(r, s);
        Map<String, Object> o = order(s, r.need("order_id", "任务"));
        Map<String, Object> q = Views.quoteOf(s, s(o, "order_id"), s(m, "m_id"));
        if (q == null || !"1".equals(s(q, "status"))) throw fail("您不在此任务中");
        List<String> days = Store.dates(r.s("time"));
        if (days.isEmpty()) throw fail("1".equals(type) ? "请选择请假时间" : "请选择离职时间");
        s.insert("capacity", row("m_id", s(m, "m_id"), "bis_id", s(o, "bis_id"), "order_id", s(o, "order_id"), "type", type,
                "time", days, "capacity_status", "0", "create_time", Store.now()));
        Views.notify(s, "business", s(o, "bis_id"), "1", "司机" + s(m, "real_name") + ("1".equals(type) ? "申请请假：" : "申请离职：") + String.join(",", days));
        return ok("申请已提交，等待商家处理", "");
    }
}
