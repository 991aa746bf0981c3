package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.google.gson.JsonElement;

import static standin.BackendServer.fail;
import static standin.BackendServer.now;
import static standin.BackendServer.ok;

/**
 * Backend stand-in: membership and pay (the membership centre, its price list, coupons, orders,
 * invoices, discount events). Billing answers unpaid: an order waits for a payment that never
 * comes (status 0) until it is cancelled, and no order changes the user's plan; only a test puts a
 * user on a plan (State.setPlan) or marks an order paid.
 */
class Pay {

    /** The price list: id, type, price, term, termType, capacity (GB), parsing times. */
    static final List<Charge> CHARGES = new ArrayList<>();
    /** Type names of the price list, in its tab order. */
    private static final Map<String, String> TYPE_NAMES = new LinkedHashMap<>();

    static {
        TYPE_NAMES.put("member", "VIP会员");
        TYPE_NAMES.put("superMember", "SVIP会员");
        TYPE_NAMES.put("flagshipMember", "旗舰会员");
        TYPE_NAMES.put("expansion", "空间扩容");
        TYPE_NAMES.put("parsing", "解析次数");
        CHARGES.add(new Charge("member-1", "member", 30, 1, "month", null, 0));
        CHARGES.add(new Charge("member-12", "member", 298, 1, "year", null, 0));
        CHARGES.add(new Charge("superMember-1", "superMember", 68, 1, "month", null, 0));
        CHARGES.add(new Charge("superMember-12", "superMember", 698, 1, "year", null, 0));
        CHARGES.add(new Charge("flagshipMember-12", "flagshipMember", 1998, 1, "year", null, 0));
        CHARGES.add(new Charge("expansion-50", "expansion", 99, 1, "year", "50", 0));
        CHARGES.add(new Charge("expansion-200", "expansion", 299, 1, "year", "200", 0));
        CHARGES.add(new Charge("parsing-10", "parsing", 19.9, 0, "year", null, 10));
        CHARGES.add(new Charge("parsing-50", "parsing", 79, 0, "year", null, 50));
    }

    /** The benefits that the plans differ in: code, name, English name, the plan's value. */
    private static final String[][] PRIVILEGES = {
            {"storage", "个人空间", "Personal space"},
            {"project", "项目数量", "Projects"},
            {"projectUserNum", "项目成员数", "Members per project"},
            {"parse", "模型解析次数", "Model parses"}};

    private final BackendServer server;
    private final State state;

    Pay(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        pages();
        server.route("GET", "api/cloudUserSpace/queryUserSpaceInfo", true, c -> ok(space(c.user())));
        server.route("GET", "api/cloudUserClient/memberCenter/queryMemberPrivilege", true, c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (String[] privilege : PRIVILEGES) {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("privilegeTitle", privilege[1]);
                record.put("privilegeTitleEn", privilege[2]);
                records.add(record);
            }
            return ok(page(records, 1, Integer.parseInt(c.param("size"))));
        });
        server.route("POST", "api/cloudPrivilege/privilegeContrast/queryPrivilegeData", true, c -> {
            List<Map<String, Object>> children = new ArrayList<>();
            for (String[] privilege : PRIVILEGES) {
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("equityCode", privilege[0]);
                child.put("equityName", privilege[1]);
                child.put("equityNameEn", privilege[2]);
                for (State.Plan plan : State.PLANS.values()) {
                    child.put(plan.memberType, value(privilege[0], plan));
                    child.put(plan.memberType + "En", value(privilege[0], plan));
                }
                children.add(child);
            }
            return ok(Collections.singletonList(Collections.singletonMap("children", children)));
        });
        server.route("POST", "api/cloud/charge/info/paymentList", true, c -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map.Entry<String, String> type : TYPE_NAMES.entrySet()) {
                List<Charge> contents = new ArrayList<>();
                for (Charge charge : CHARGES) {
                    if (charge.type.equals(type.getKey())) {
                        contents.add(charge);
                    }
                }
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("name", type.getValue());
                model.put("type", type.getKey());
                model.put("contentList", contents);
                types.add(model);
            }
            return ok(types);
        });
        server.route("POST", "api/cloudExplain/explainManage/queryBreviaryData", true, c ->
                ok(state.questions.subList(0, Math.min(state.questions.size(), Integer.parseInt(c.param("count"))))));
        server.route("GET", "api/cloud/event/list", true, c -> {
            List<State.Event> events = new ArrayList<>();
            for (State.Event event : state.events) {
                if (String.valueOf(event.status).equals(c.param("status"))) {
                    events.add(0, event);
                }
            }
            return ok(page(events, 1, Integer.parseInt(c.param("size"))));
        });

        server.route("GET", "api/cloud/coupon/list/by/chargeInfoId", true, c -> {
            List<State.Coupon> usable = new ArrayList<>();
            for (State.Coupon coupon : state.coupons) {
                if (coupon.userId.equals(c.user().id) && coupon.status == 0 && !expired(coupon)
                        && fits(coupon, c.param("chargeInfoId"))) {
                    usable.add(coupon);
                }
            }
            return ok(usable);
        });
        server.route("GET", "api/cloud/coupon/list/user", true, c -> {
            List<Map<String, Object>> own = new ArrayList<>();
            for (State.Coupon coupon : state.coupons) {
                if (coupon.userId.equals(c.user().id)) {
                    Map<String, Object> model = map(coupon);
                    model.put("status", coupon.status == 0 && expired(coupon) ? 2 : coupon.status);
                    own.add(model);
                }
            }
            return ok(own);
        });

        server.route("POST", "api/blade-pay/alipay/appPay", true, c -> {
            State.Order order = order(c);
            // An Alipay app-pay order string is normally signed, with sign and sign_type fields,
            // and carries out_trade_no, total_amount and subject inside a biz_content JSON field.
            // This stub returns these three as plain top-level query parameters, with a fixed
            // app_id and no signature, so no real Alipay client could complete a payment with it.
            return ok("app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + order.orderNo
                    + "&total_amount=" + order.money + "&subject=" + URLEncoder.encode(order.body, StandardCharsets.UTF_8));
        });
        server.route("POST", "api/blade-pay/wxpay/appPay", true, c -> {
            State.Order order = order(c);
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("appid", "standin");
            pay.put("partnerid", "standin");
            pay.put("prepayid", order.id);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay signs with an MD5 over the parameters sorted by key and joined as
            // key=value pairs with & before the merchant's API key is appended. This stub hashes
            // the map's toString() form instead, with no key, and uses a fixed appid and
            // partnerid, so the result passes no real WeChat Pay check.
            pay.put("sign", Account.md5(pay.toString()).toUpperCase());
            return ok(pay);
        });
        server.route("POST", "api/blade-pay/order/noPayment", true, c -> {
            if (c.param("couponId") == null || due(c) > 0) {
                throw fail("该订单需要支付");
            }
            order(c);
            return ok(null);
        });
        server.route("POST", "api/blade-pay/order/cancel", true, c -> {
            State.Order order = own(c.param("orderId"), c.user());
            if (order == null || order.status != 0) {
                throw fail("订单不可取消");
            }
            order.status = 2;
            for (State.Coupon coupon : state.coupons) {
                if (coupon.id.equals(order.couponId)) {
                    coupon.status = 0;
                }
            }
            return ok(null);
        });

        server.route("POST", "api/cloud/order/user/rel/queryOrder", true, c ->
                ok(page(orders(c.user(), o -> o), current(c), size(c))));
        server.route("POST", "api/cloud/order/user/rel/queryExpansion", true, c ->
                ok(page(orders(c.user(), o -> o.status == 1 && !o.bodyType.equals("parsing") ? orderRel(o) : null),
                        current(c), size(c))));
        server.route("POST", "api/cloud/order/user/rel/queryNoInvoiceOrder", true, c ->
                ok(orders(c.user(), o -> o.status == 1 && o.money > 0 && o.invoiceId == null ? orderRel(o) : null)));

        server.route("POST", "api/cloud/invoice/save", true, c -> {
            State.Invoice invoice = new State.Invoice();
            invoice.headerType = c.param("headerType");
            invoice.invoiceType = c.param("invoiceType");
            invoice.invoiceTitle = c.param("invoiceTitle");
            invoice.payerIndentityNumber = c.param("payerIndentityNumber");
            invoice.receiveEmail = c.param("receiveEmail");
            if (invoice.invoiceTitle == null || invoice.invoiceTitle.trim().isEmpty()
                    || invoice.receiveEmail == null || !invoice.receiveEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw fail("请填写发票抬头和接收邮箱");
            }
            if ("0".equals(invoice.headerType) && (!"0".equals(invoice.invoiceType) && !"1".equals(invoice.invoiceType)
                    || invoice.payerIndentityNumber == null
                    || !invoice.payerIndentityNumber.matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}|[0-9A-Za-z]{20}"))) {
                throw fail("请填写发票种类和纳税人识别号");
            }
            double sum = 0;
            List<State.Order> orders = new ArrayList<>();
            for (JsonElement id : c.json.getAsJsonObject().getAsJsonArray("fkOrderIds")) {
                State.Order order = own(id.getAsString(), c.user());
                if (order == null || order.status != 1 || order.invoiceId != null || order.money <= 0) {
                    throw fail("订单不可开票");
                }
                orders.add(order);
                sum += order.money;
            }
            if (orders.isEmpty() || Math.abs(sum - Double.parseDouble(c.param("invoiceAmount"))) > 0.005) {
                throw fail("开票金额不符");
            }
            invoice.id = state.newId();
            invoice.userId = c.user().id;
            invoice.invoiceAmount = String.format("%.2f", sum);
            invoice.createTime = now();
            for (State.Order order : orders) {
                order.invoiceId = invoice.id;
                invoice.orderIds.add(order.id);
            }
            state.invoices.add(invoice);
            return ok(null);
        });
        server.route("GET", "api/cloud/invoice/list/own", true, c -> {
            List<Map<String, Object>> own = new ArrayList<>();
            for (State.Invoice invoice : state.invoices) {
                if (invoice.userId.equals(c.user().id)) {
                    Map<String, Object> model = map(invoice);
                    List<Map<String, Object>> orderList = new ArrayList<>();
                    for (String orderId : invoice.orderIds) {
                        orderList.add(orderModel(own(orderId, c.user())));
                    }
                    model.put("orderList", orderList);
                    own.add(0, model);
                }
            }
            return ok(page(own, current(c), size(c)));
        });
    }

    /** The web pages that the membership centre and the help screen open (a WebView loads them without a login). */
    private void pages() {
        server.route("GET", "web/member/agreement", false, c -> page("会员服务协议",
                "<p>会员权益自支付成功之日起生效，有效期届满后自动失效。</p>"));
        server.route("GET", "web/member/privilege", false, c -> {
            StringBuilder table = new StringBuilder("<table><tr><th></th>");
            for (String plan : State.PLANS.keySet()) {
                table.append("<th>").append(plan).append("</th>");
            }
            for (String[] privilege : PRIVILEGES) {
                table.append("</tr><tr><td>").append(privilege[1]).append("</td>");
                for (State.Plan plan : State.PLANS.values()) {
                    table.append("<td>").append(value(privilege[0], plan)).append("</td>");
                }
            }
            return page("会员权益对比", table.append("</tr></table>").toString());
        });
        server.route("GET", "web/help", false, c -> {
            StringBuilder list = new StringBuilder();
            for (State.Question question : state.questions) {
                list.append("<p><a href=\"help/detail?id=").append(question.id).append("\">")
                        .append(question.explainTitle).append("</a></p>");
            }
            return page("帮助中心", list.toString());
        });
        server.route("GET", "web/feedback", false, c -> {
            StringBuilder list = new StringBuilder();
            for (State.Feedback feedback : state.feedbacks) {
                if (feedback.userId.equals(c.param("userId"))) {
                    list.append("<p>").append(feedback.createTime).append(" ").append(feedback.feedbackType).append("</p>");
                }
            }
            return page("我的反馈", list.toString());
        });
        server.route("GET", "web/help/detail", false, c -> {
            for (State.Question question : state.questions) {
                if (question.id.equals(c.param("id"))) {
                    return page(question.explainTitle, "<p>" + question.explainContent + "</p>");
                }
            }
            return BackendServer.httpError(404, "问题不存在");
        });
    }

    private static BackendServer.Raw page(String title, String body) {
        return new BackendServer.Raw(200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> space(State.User user) {
        State.Plan plan = state.planOf(user);
        long used = 0;
        for (State.Node node : state.nodes.values()) {
            State.Project project = state.projects.get(node.projectId);
            if (node.isFile == 1 && project != null && user.id.equals(project.createUser)) {
                used += node.size;
            }
        }
        Map<String, Object> space = new LinkedHashMap<>();
        space.put("userId", user.id);
        space.put("personalSpace", plan.personalSpace);
        space.put("occupySpace", used);
        space.put("parseCount", Math.max(0, plan.parseCount - user.parseUsed));
        space.put("memberType", user.memberType);
        space.put("memberDate", user.memberDate);
        space.put("canBindInviteCode", user.invitedBy == null);
        return space;
    }

    private static String value(String code, State.Plan plan) {
        switch (code) {
            case "storage":
                return String.valueOf(plan.personalSpace >> 30);
            case "project":
                return String.valueOf(plan.projectCount);
            case "projectUserNum":
                return String.valueOf(plan.membersPerProject);
            default:
                return String.valueOf(plan.parseCount);
        }
    }

    /** What the ParamPayModel of the call has to pay: the price less its coupon, not below 0. */
    private double due(BackendServer.Call c) {
        Charge charge = charge(c.param("fkChargeId"));
        double due = charge.price;
        String couponId = c.param("couponId");
        if (couponId != null) {
            State.Coupon coupon = null;
            for (State.Coupon each : state.coupons) {
                if (each.id.equals(couponId) && each.userId.equals(c.user().id) && each.status == 0
                        && !expired(each) && fits(each, charge.id)) {
                    coupon = each;
                }
            }
            if (coupon == null) {
                throw fail("优惠券不可用");
            }
            due = Math.max(0, Math.round((charge.price - coupon.couponQuota) * 100) / 100.0);
        }
        return due;
    }

    /** Takes the order of the call's ParamPayModel, unpaid; its coupon is held until it is cancelled. */
    private State.Order order(BackendServer.Call c) {
        double due = due(c);
        if (Math.abs(due - Double.parseDouble(c.param("money"))) > 0.005) {
            throw fail("订单金额不符");
        }
        State.Order order = new State.Order();
        order.id = state.newId();
        order.orderNo = "NO" + order.id;
        order.userId = c.user().id;
        order.fkChargeId = c.param("fkChargeId");
        order.bodyType = charge(order.fkChargeId).type;
        order.body = c.param("body");
        order.money = due;
        order.couponId = c.param("couponId");
        order.createTime = now();
        for (State.Coupon coupon : state.coupons) {
            if (coupon.id.equals(order.couponId)) {
                coupon.status = 1;
            }
        }
        state.orders.add(order);
        return order;
    }

    private static Charge charge(String id) {
        for (Charge charge : CHARGES) {
            if (charge.id.equals(id)) {
                return charge;
            }
        }
        throw fail("商品不存在");
    }

    private State.Order own(String orderId, State.User user) {
        for (State.Order order : state.orders) {
            if (order.id.equals(orderId) && order.userId.equals(user.id)) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders, newest first, each as the function gives it (null leaves it out). */
    private List<Object> orders(State.User user, Function<State.Order, Object> as) {
        List<Object> list = new ArrayList<>();
        for (State.Order order : state.orders) {
            Object model = order.userId.equals(user.id) ? as.apply(order) : null;
            if (model != null) {
                list.add(0, model);
            }
        }
        return list;
    }

    /** A paid order as the user's order relation (expansion and not-invoiced records). */
    private Map<String, Object> orderRel(State.Order order) {
        Map<String, Object> rel = new LinkedHashMap<>();
        rel.put("id", order.id);
        rel.put("fkOrderId", order.id);
        rel.put("fkUserId", order.userId);
        rel.put("payTime", order.payTime);
        rel.put("bodyType", order.bodyType);
        rel.put("orderModels", orderModel(order));
        return rel;
    }

    private Map<String, Object> orderModel(State.Order order) {
        Charge charge = charge(order.fkChargeId);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("orderNo", order.orderNo);
        model.put("price", String.valueOf(order.money));
        model.put("memberName", order.body);
        if (order.payTime != null && charge.term > 0) {
            State.Plan plan = State.PLANS.get(charge.type);
            model.put("capacitySize", (plan == null ? charge.capacity : String.valueOf(plan.personalSpace >> 30)) + "GB");
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar end = Calendar.getInstance();
                end.setTime(format.parse(order.payTime));
                end.add(charge.termType.equals("year") ? Calendar.YEAR : charge.termType.equals("month")
                        ? Calendar.MONTH : Calendar.DATE, charge.term);
                model.put("expirationDate", format.format(end.getTime()));
                model.put("memberState", end.getTimeInMillis() > System.currentTimeMillis() ? 2 : 4);
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    private static boolean expired(State.Coupon coupon) {
        return coupon.expireTime != null && coupon.expireTime.compareTo(now()) < 0;
    }

    private static boolean fits(State.Coupon coupon, String chargeId) {
        return "unlimit".equals(coupon.discountScenario) || coupon.fkChargeInfoId.equals(chargeId);
    }

    private static int current(BackendServer.Call c) {
        return Integer.parseInt(c.param("current"));
    }

    private static int size(BackendServer.Call c) {
        return Integer.parseInt(c.param("size"));
    }

    private static Map<String, Object> page(List<?> all, int current, int size) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", all.size());
        int from = Math.min(all.size(), (current - 1) * size);
        page.put("records", all.subList(from, Math.min(all.size(), from + size)));
        return page;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object record) {
        return BackendServer.GSON.fromJson(BackendServer.GSON.toJsonTree(record), Map.class);
    }

    /** One item of the price list, as the app's PaymentContentModel reads it. */
    static final class Charge {
        final String id;
        final transient String type;
        final double price;
        final int term;
        final String termType;
        final String capacity;
        final int parsingTimes;

        Charge(String id, String type, double price, int term, String termType, String capacity, int parsingTimes) {
            this.id = id;
            this.type = type;
            this.price = price;
            this.term = term;
            this.termType = termType;
            this.capacity = capacity;
            this.parsingTimes = parsingTimes;
        }
    }
}
