/*
 * Stand-in for the app's backend (AppConfig.serverUrl), which can't be had: a small working server on the JDK's
 * HttpServer at 127.0.0.1:<port>/meav/, its state in memory, seeded from stubs/backend/seed.json (read relative to the
 * working directory). It also stands in for the outside services behind it: the SMS gateway (codes are written to its
 * log), the renderer (a paid or free order turns into a placeholder video after renderMillis), the text-to-speech engine
 * (POST /meav/tts answers a WAV whose length follows the text) and the payment gateways and carrier billing, which answer
 * unpaid unless a test has called setNextPaymentPaid(true).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    static class Seed { String ttsUrl; Map<String, List<Cat>> categories; List<Map<String, String>> tags; List<Tpl> templates;
        Map<String, JsonElement> banners; Pop popup; List<Vip> vips; List<Item> items; List<Map<String, String>> anchors;
        List<String> sensitiveWords; Map<String, List<String>> segments; Map<String, String> config; }
    static class Cat { int id; String name; List<Cat> childCategorys; }
    static class Tpl { String id, name, title, description, tags, resolution, newmaterials; int duration, price, active_price,
        is_vip_template, customize_level, render_times; List<Integer> categories; List<String> tagIds;
        List<Map<String, String>> materials, clips = List.of(); }
    static class Pop { int type; String url, cover; }
    static class Vip { String id, name, active_price, isBillPointVip; int duration, vip_template_discount, manual_template_discount,
        common_template_discount; }
    static class Item { int id, active_price, data; }

    static class User { String id, account, type, nick, avatar, province = "", operator = "", vipId, vipType = "0";
        long balance, vipStart, vipEnd; int discount = 1000; boolean led; final Set<String> favs = new LinkedHashSet<>(); }
    static class Order { String id, user, tpl, name, resource, pending, paymentId = "", task, url, status = "0", read = "0";
        long price, created, updated, started; int retry = 1; boolean confirmed; }
    static class Payment { String id, user, kind, ref, vip, status = "0"; long amount; int num = 1; }
    static class Bill { String id, user, vip, code, status = "1"; }
    static class Req { final Map<String, String> p = new HashMap<>(); final Map<String, byte[]> files = new HashMap<>();
        byte[] body; String version; String p(String k) { return p.get(k); }
        int i(String k, int d) { try { return Integer.parseInt(p.get(k)); } catch (RuntimeException e) { return d; } } }
    record Out(String type, byte[] body) {}

    final Seed seed;
    final String base;
    final int port;
    HttpServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Payment> payments = new HashMap<>();
    final Map<String, Bill> bills = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final List<Map<String, Object>> itemOrders = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    final Random random = new Random();
    long ids = 10000, renderMillis = 2000;
    boolean nextPaid, verbose;

    Backend(int port) throws IOException {
        this.port = port;
        base = "http://127.0.0.1:" + port + "/meav/";
        seed = GSON.fromJson(Files.readString(Path.of("stubs/backend/seed.json")), Seed.class);
    }

    /** Starts a fresh backend on 127.0.0.1:port, state from the seed. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/meav/", b);
        b.server.createContext("/resource/", b);
        b.server.start();
        return b;
    }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        Backend b = start(2000);
        b.verbose = true;
        b.log("listening on " + b.base);
    }

    /** The next payment the gateways or carrier billing settle counts as paid (a test's own call; default unpaid). */
    public synchronized void setNextPaymentPaid(boolean paid) { nextPaid = paid; }

    /** How long the render stand-in takes from a paid order to its video. */
    public synchronized void setRenderMillis(long ms) { renderMillis = ms; }

    /** The newest version of the app that the config names, and how it is had ("1" download, "2" open its address). */
    public synchronized void setLatestVersion(String version, String downloadType) {
        seed.config.put("version", version);
        seed.config.put("downloadType", downloadType);
    }

    public synchronized List<String> log() { return new ArrayList<>(log); }

    /** The code in the last SMS the log shows sent to this phone number, or null. */
    public synchronized String lastSms(String phone) {
        for (int i = log.size() - 1; i >= 0; i--) {
            String l = log.get(i);
            if (l.startsWith("SMS to " + phone + ":")) return l.substring(l.lastIndexOf(' ') + 1);
        }
        return null;
    }

    synchronized void log(String s) {
        log.add(s);
        System.out.println("[backend] " + s);
    }

    // ---- transport ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Out out;
        try {
            Req r = parse(ex);
            synchronized (this) {
                if (verbose) log(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.p);
                advance();
                if (path.startsWith("/resource/meav/template/") && path.endsWith("/bgm.mp3")) {
                    out = tpl(t -> path.equals("/resource/meav/template/" + t.name + "/bgm.mp3")) == null ? null
                            : new Out("audio/wav", wav(2000, 330));
                } else if (path.equals("/meav/tts")) {
                    out = tts(ex, r);
                } else if (path.startsWith("/meav/files/")) {
                    out = file(path.substring(12));
                } else {
                    Object reply = api(path.substring(6), r);
                    out = reply == null ? null : new Out("application/json;charset=UTF-8", GSON.toJson(reply).getBytes(UTF_8));
                }
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            out = new Out("text/plain", ("" + e).getBytes(UTF_8));
            send(ex, 500, out);
            return;
        }
        send(ex, out == null ? 404 : 200, out == null ? new Out("text/plain", "not found".getBytes(UTF_8)) : out);
    }

    static void send(HttpExchange ex, int status, Out out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(status, out.body().length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out.body()); }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r.p, ex.getRequestURI().getRawQuery());
        r.body = ex.getRequestBody().readAllBytes();
        r.version = ex.getRequestHeaders().getFirst("version");
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) form(r.p, new String(r.body, UTF_8));
        if (ct.startsWith("multipart/")) {
            String s = new String(r.body, ISO_8859_1), d = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (int at = s.indexOf(d); at >= 0 && !s.startsWith("--", at + d.length()); ) {
                int start = at + d.length() + 2, end = s.indexOf("\r\n" + d, start), sep = s.indexOf("\r\n\r\n", start);
                if (end < 0 || sep < 0 || sep > end) break;
                String head = s.substring(start, sep);
                byte[] data = s.substring(sep + 4, end).getBytes(ISO_8859_1);
                Matcher m = PART_NAME.matcher(head);
                if (m.find()) {
                    if (head.contains("filename=")) r.files.put(m.group(1), data);
                    else r.p.put(m.group(1), new String(data, UTF_8));
                }
                at = end + 2;
            }
        }
        return r;
    }

    // OkHttp sends a space as %20 and a plus as %2B, so a bare '+' is taken as it stands.
    static void form(Map<String, String> m, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    // ---- envelope ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> env(String code, String desc, Object result) {
        return map("code", code, "desc", desc, "userDesc", desc, "result", result);
    }

    static Map<String, Object> ok(Object result) { return env("0000", "成功", result); }

    static Map<String, Object> err(String code, String desc) { return env(code, desc, null); }

    static Map<String, Object> noUser() { return err("010004", "用户不存在"); }

    static Map<String, Object> notFound() { return err("050004", "信息不存在"); }

    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10)), from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    static boolean more(List<?> all, Req r) { return Math.max(1, r.i("pageIndex", 1)) * Math.max(1, r.i("pageSize", 10)) < all.size(); }

    String id() { return String.valueOf(++ids); }

    String digits(int n) { return String.format("%0" + n + "d", random.nextInt((int) Math.pow(10, n))); }

    String abs(String s) { return s == null || s.startsWith("http") ? s : base + "files/" + s; }

    User u(Req r) { return users.get(r.p("userId")); }

    // ---- routing table ----

    Object api(String p, Req r) {
        return switch (p) {
            case "v13/uhome/getvalidatecode" -> sendCode(r);
            case "v13/uhome/login" -> login(r);
            case "v13/uhome/logout" -> logout(r);
            case "v14/uhome/userDetail", "v13/uhome/userinfo" -> userDetail(r);
            case "v13/uhome/newvideocount" -> newVideoCount(r);
            case "v13/uhome/newmsgcount" -> newMsgCount(r);
            case "v14/uhome/getordertotalforvideo" -> orderTotal(r);
            case "v13/uhome/usermsg" -> userMsg(r);
            case "v13/uhome/deletemsg" -> msgDo(r, true);
            case "v13/uhome/setmsgread" -> msgDo(r, false);
            case "v13/uhome/setvideoread" -> videoRead(r);
            case "v13/uhome/uservideolist" -> videoList(r, "3"::equals);
            case "v13/uhome/renderingvideolist" -> videoList(r, s -> s.equals("1") || s.equals("4"));
            case "v13/uhome/uservideodetail" -> videoDetail(r);
            case "v14/uhome/deleteVideo" -> deleteVideo(r);
            case "v14/uVideo/updateordername" -> rename(r);
            case "v14/uhome/isleadtolikeapp" -> leadToLike(r);
            case "v13/template/getcategorys" -> categories(r);
            case "v13/template/gettemplatesbypage" -> tplPage(inCategory(r.i("categoryId", -1)), r);
            case "v15/template/getcatetemplateswithSort" -> tplPage(sorted(inCategory(r.i("categoryId", -1)), r), r);
            case "v15/videotag/gettagtemplateswithsort" ->
                    tplPage(sorted(tpls(t -> t.tagIds.contains(r.p("tagId"))), r), r);
            case "v13/template/gettemplatedetail" -> templateDetail(r);
            case "v14/template/recommend" -> recommend(r);
            case "v15/videotag/gettags" -> ok(seed.tags);
            case "v15/solr/search" -> search(r);
            case "v13/sysconfig/getbanner" -> banner(r);
            case "v13/activity/getpopactivity" -> ok(map("popActivityList", List.of(map("type", seed.popup.type,
                    "content", GSON.toJson(map("url", abs(seed.popup.url), "cover", abs(seed.popup.cover))))))); 
            case "v14/production/txtkamyellow" -> textCheck(r);
            case "v15/production/submit" -> submit(r);
            case "v14/production/redo" -> redo(r);
            case "v14/production/confirm" -> confirm(r);
            case "v14/production/retryproduct" -> retry(r);
            case "v14/production/delrender" -> deleteRender(r);
            case "v15/pay/render" -> payRender(r);
            case "v15/pay/check" -> payCheck(r);
            case "v14/vip/getvips" -> ok(seed.vips.stream().filter(v -> "1".equals(r.p("queryAll")) || "0".equals(v.isBillPointVip)).toList());
            case "v15/viporder/pay" -> payVip(r);
            case "v13/item/getitems" -> ok(seed.items.stream().map(i -> map("id", i.id, "active_price", i.active_price,
                    "effect", effect(i.data))).toList());
            case "v13/itemorder/pay" -> payItem(r);
            case "v13/itemorder/getitemorders" -> itemOrders(r);
            case "v14/billpointviporder/getvalidatecode" -> billCode(r);
            case "v14/billpointviporder/checkvalidatecode" -> billCheck(r);
            case "v14/billpointviporder/getbillpointviporder" -> billOrder(r);
            case "v16/favorite/isCollected" -> isCollected(r);
            case "v16/favorite/add" -> favAdd(r);
            case "v16/favorite/delete" -> favDelete(r);
            case "v16/favorite/get" -> favGet(r);
            case "v14/anchor/anchors" -> anchors(r);
            case "v13/common/config" -> config(r);
            case "v13/common/feedback" -> feedback(r);
            default -> null;
        };
    }

    // ---- users ----

    Object sendCode(Req r) {
        String phone = r.p("phoneNo");
        if (phone == null || !phone.matches("1\\d{10}")) return err("010001", "手机号错误");
        String code = digits(6);
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": 登录验证码 " + code);
        return ok(map("phoneNo", phone));
    }

    Object login(Req r) {
        String acc = r.p("account"), type = r.p("accountType"), code = r.p("validateCode");
        if (acc == null || acc.isEmpty()) return err("010002", "登录参数错误");
        if ("4".equals(type)) {
            if (code == null || !code.equals(smsCodes.get(acc))) return err("010003", "验证码错误");
            smsCodes.remove(acc);
        } else if (!"1".equals(type) || r.p("accessToken") == null || r.p("accessToken").isEmpty()) {
            return err("010002", "登录参数错误");
        }
        User u = users.values().stream().filter(x -> x.account.equals(acc) && x.type.equals(type)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = id();
            u.account = acc;
            u.type = type;
            for (Map.Entry<String, List<String>> e : seed.segments.entrySet()) {
                if ("4".equals(type) && acc.startsWith(e.getKey())) {
                    u.province = e.getValue().get(0);
                    u.operator = e.getValue().get(1);
                }
            }
            users.put(u.id, u);
        }
        u.nick = r.p("nickName");
        u.avatar = r.p("avatar");
        log("login user " + u.id + " (" + acc + ")");
        return ok(account(u));
    }

    Map<String, Object> account(User u) {
        return map("iUserAccountDto", map("userId", u.id, "moneyAmount", "" + u.balance, "vipId", u.vipId, "vipType", u.vipType,
                        "vipStartTime", u.vipStart, "vipEndTime", u.vipEnd, "packageStartTime", 0L, "packageEndTime", 0L),
                "iUserThirdDto", map("province", u.province, "operator", u.operator, "type", u.type),
                "iBusinessPackageDto", map("discount", u.discount),
                "userInfoDTO", map("user_id", u.id, "nick_name", u.nick, "avatar", u.avatar, "type", u.type, "province", u.province));
    }

    Object logout(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        return ok(null);
    }

    Object userDetail(Req r) {
        User u = u(r);
        if (u == null || r.p("account") != null && !r.p("account").equals(u.account)) return noUser();
        return ok(account(u));
    }

    boolean isVip(User u) {
        long now = System.currentTimeMillis();
        return u.vipId != null && u.vipStart <= now && now < u.vipEnd;
    }

    void grantVip(User u, Vip v) {
        long now = System.currentTimeMillis();
        if (!isVip(u)) u.vipStart = now;
        u.vipEnd = Math.max(u.vipEnd, now) + v.duration * 86_400_000L;
        u.vipId = v.id;
        u.vipType = v.duration >= 366 ? "1" : "2";
        message(u, "6", "5", "", "会员开通成功", "您已开通" + v.name + "，有效期至"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipEnd)), null, "vip");
    }

    // ---- messages and works ----

    void message(User u, String type, String object, String objectId, String title, String content, Tpl t, String scene) {
        Map<String, Object> m = map("id", id(), "user_id", u.id, "object_id", objectId, "object", object, "type", type,
                "title", title, "content", content, "read_status", "1", "create_time", "" + System.currentTimeMillis(), "scene", scene);
        if (t != null) m.putAll(map("icon", abs(cover(t)), "reoslution", t.resolution, "childCategoryName", childName(t)));
        messages.add(0, m);
    }

    List<Map<String, Object>> msgs(User u) {
        return messages.stream().filter(m -> u.id.equals(m.get("user_id"))).collect(Collectors.toList());
    }

    Object newMsgCount(Req r) {
        User u = u(r);
        return u == null ? noUser() : ok("" + msgs(u).stream().filter(m -> "1".equals(m.get("read_status"))).count());
    }

    Object userMsg(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        List<Map<String, Object>> all = msgs(u);
        return ok(map("hasNextPage", more(all, r) ? "1" : "0", "userMsgDTOList", page(all, r)));
    }

    Object msgDo(Req r, boolean delete) {
        User u = u(r);
        if (u == null) return noUser();
        Map<String, Object> m = msgs(u).stream().filter(x -> x.get("id").equals(r.p("msgId"))).findFirst().orElse(null);
        if (m == null) return notFound();
        if (delete) messages.remove(m);
        else m.put("read_status", "0");
        return ok(null);
    }

    List<Order> works(User u, Predicate<String> status) {
        return orders.values().stream().filter(o -> o.user.equals(u.id) && status.test(o.status))
                .sorted(Comparator.comparingLong((Order o) -> o.updated).reversed()).collect(Collectors.toList());
    }

    Order work(Req r) {
        Order o = orders.get(r.p("orderId"));
        return o != null && o.user.equals(r.p("userId")) ? o : null;
    }

    Map<String, Object> workDto(Order o, boolean detail) {
        Tpl t = tpl(o.tpl);
        return map("id", o.id, "user_id", o.user, "name", o.name, "title", t.title, "tags", t.tags, "cover", abs(cover(t)),
                "description", t.description, "url", o.url, "resource", o.resource, "metadata", GSON.toJson(meta(t)),
                "resolution", t.resolution, "duration", "" + t.duration, "create_time", "" + o.created,
                "update_time", "" + o.updated, "price", "" + o.price, "payment_id", o.paymentId, "template_id", t.id,
                "templateCustomizeLevel", t.customize_level, "is_vip_template", t.is_vip_template, "retryTimeLeft", "" + o.retry,
                "render_status", o.status, "read_status", o.read,
                "renderTaskDtos", detail && o.confirmed ? null : List.of(map("id", o.task)));
    }

    Object newVideoCount(Req r) {
        User u = u(r);
        return u == null ? noUser() : ok("" + works(u, "3"::equals).stream().filter(o -> o.read.equals("0")).count());
    }

    Object orderTotal(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        return ok(map("renderedTotal", "" + works(u, "3"::equals).size(), "renderingTotal", "" + works(u, "1"::equals).size(),
                "renderFail", "" + works(u, "4"::equals).size()));
    }

    Object videoList(Req r, Predicate<String> status) {
        User u = u(r);
        if (u == null) return noUser();
        List<Order> all = works(u, status);
        return ok(map("hasNextPage", more(all, r) ? "1" : "0",
                "userVideoDTOList", page(all, r).stream().map(o -> workDto(o, false)).toList()));
    }

    Object videoDetail(Req r) {
        Order o = work(r);
        return o == null || o.status.equals("0") ? err("050004", "视频不存在") : ok(map("userVideoDTO", workDto(o, true)));
    }

    Object videoRead(Req r) {
        Order o = work(r);
        if (o == null) return err("050004", "视频不存在");
        o.read = "1";
        return ok(null);
    }

    Object deleteVideo(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        int n = 0;
        for (String id : String.valueOf(r.p("orderIds")).split(",")) {
            Order o = orders.get(id.trim());
            if (o != null && o.user.equals(u.id) && !o.status.equals("1") && orders.remove(id.trim()) != null) n++;
        }
        return n == 0 ? err("050004", "视频不存在") : ok(null);
    }

    Object rename(Req r) {
        Order o = work(r);
        if (o == null) return err("050004", "视频不存在");
        if (r.p("name") == null || r.p("name").isBlank()) return err("050001", "名称不能为空");
        o.name = r.p("name");
        o.updated = System.currentTimeMillis();
        return ok(null);
    }

    Object leadToLike(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        boolean lead = !u.led && !works(u, "3"::equals).isEmpty();
        u.led |= lead;
        return ok(lead);
    }

    // ---- renderer stand-in ----

    void startRender(Order o) {
        o.status = "1";
        o.task = id();
        o.started = o.updated = System.currentTimeMillis();
        o.confirmed = false;
        log("render " + o.id + " started");
    }

    /** Finishes renders whose time is up: a zip with upload.txt and the images it names makes a video, else the render fails. */
    void advance() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (!o.status.equals("1") || now - o.started < renderMillis) continue;
            boolean good = renderable(uploads.get(o.resource.substring(o.resource.lastIndexOf('/') + 1).replace(".zip", "")));
            o.status = good ? "3" : "4";
            o.read = "0";
            o.updated = now;
            log("render " + o.id + (good ? " done" : " failed"));
            if (!good) continue;
            o.url = GSON.toJson(map("1", base + "files/work/" + o.id + ".mp4"));
            Tpl t = tpl(o.tpl);
            message(users.get(o.user), "1", "1", o.id, "作品制作完成", "您的作品《" + o.name + "》已制作完成", t, scene(t));
            messages.get(0).put("url", base + "files/work/" + o.id + ".mp4");
        }
    }

    static boolean renderable(byte[] zip) {
        if (zip == null) return false;
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) files.put(e.getName(), in.readAllBytes());
            byte[] up = files.get("upload.txt");
            if (up == null) return false;
            List<JsonElement> items = JsonParser.parseString(new String(up, UTF_8)).getAsJsonObject().getAsJsonArray("items").asList();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if ("image".equals(item.get("type").getAsString()) && !files.containsKey(item.get("resource").getAsString())) return false;
            }
            return !items.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    // ---- catalogue ----

    Tpl tpl(String id) { return tpl(t -> t.id.equals(id)); }

    Tpl tpl(Predicate<Tpl> p) { return seed.templates.stream().filter(p).findFirst().orElse(null); }

    List<Tpl> tpls(Predicate<Tpl> p) { return seed.templates.stream().filter(p).collect(Collectors.toList()); }

    static String cover(Tpl t) { return "template/" + t.name + "/cover.png"; }

    static String editRef(Map<String, String> m) { return m.get("source").toLowerCase() + ".png"; }

    List<Cat> allCats() {
        List<Cat> all = new ArrayList<>();
        for (List<Cat> tops : seed.categories.values()) for (Cat c : tops) collect(c, all);
        return all;
    }

    static void collect(Cat c, List<Cat> into) {
        into.add(c);
        if (c.childCategorys != null) for (Cat k : c.childCategorys) collect(k, into);
    }

    List<Tpl> inCategory(int id) {
        Set<Integer> ids = new HashSet<>(Set.of(id));
        for (Cat c : allCats()) {
            if (c.id != id) continue;
            List<Cat> under = new ArrayList<>();
            collect(c, under);
            under.forEach(k -> ids.add(k.id));
        }
        return tpls(t -> t.categories.stream().anyMatch(ids::contains));
    }

    String scene(Tpl t) {
        for (Map.Entry<String, List<Cat>> e : seed.categories.entrySet()) {
            for (Cat top : e.getValue()) {
                List<Cat> under = new ArrayList<>();
                collect(top, under);
                if (e.getKey().equals("3") || under.stream().noneMatch(c -> t.categories.contains(c.id))) continue;
                return e.getKey().equals("2") ? "manual" : top.name.contains("企业") ? "enterprise" : "personal";
            }
        }
        return "personal";
    }

    String childName(Tpl t) {
        return allCats().stream().filter(c -> c.id == t.categories.get(0)).map(c -> c.name).findFirst().orElse("");
    }

    int renderTimes(Tpl t) {
        return t.render_times + (int) orders.values().stream().filter(o -> o.tpl.equals(t.id) && o.status.equals("3")).count();
    }

    List<Tpl> sorted(List<Tpl> l, Req r) {
        l.sort("2".equals(r.p("sortType")) ? Comparator.comparingInt((Tpl t) -> Integer.parseInt(t.id)).reversed()
                : Comparator.comparingInt(this::renderTimes).reversed());
        return l;
    }

    Map<String, Object> meta(Tpl t) {
        List<Map<String, String>> materials = new ArrayList<>();
        for (Map<String, String> m : t.materials) {
            Map<String, String> c = new LinkedHashMap<>(m);
            c.put("edit_ref", editRef(m));
            materials.add(c);
        }
        return map("name", t.name, "resolution", t.resolution, "duration", "" + t.duration, "newmaterials", t.newmaterials,
                "materials", materials);
    }

    List<Map<String, Object>> badges(Tpl t) {
        if (t.is_vip_template == 1) return List.of(map("color", "#FF9D00", "desc", "VIP"));
        if (t.active_price == 0) return List.of(map("color", "#2DB55D", "desc", "免费"));
        if (t.active_price < t.price) return List.of(map("color", "#FF5666", "desc", "特惠"));
        return List.of();
    }

    Map<String, Object> tplDto(Tpl t) {
        return map("id", t.id, "title", t.title, "description", t.description, "tags", t.tags, "cover", abs(cover(t)),
                "preview", base + "files/template/" + t.name + "/preview.mp4", "metadata", GSON.toJson(meta(t)),
                "is_vip_template", t.is_vip_template, "price", t.price, "active_price", t.active_price,
                "render_times", renderTimes(t), "duration", t.duration, "tagDtoList", badges(t));
    }

    Object tplPage(List<Tpl> all, Req r) {
        return ok(map("hasNextPage", more(all, r) ? 1 : 0, "templateDTOs", page(all, r).stream().map(this::tplDto).toList()));
    }

    Object categories(Req r) {
        List<Cat> tops = seed.categories.get(r.p("scene"));
        return tops == null ? notFound() : ok(map("categoryDtos", tops));
    }

    Object templateDetail(Req r) {
        Tpl t = tpl(r.p("id"));
        if (t == null) return err("050004", "模板不存在");
        Map<String, Object> d = tplDto(t);
        String dubbing = t.clips.isEmpty() ? null : GSON.toJson(map("bgm", t.name + "/bgm.mp3",
                "bgmUrl", "http://127.0.0.1:" + port + "/resource/meav/template/" + t.name + "/bgm.mp3",
                "clips", t.clips.stream().map(c -> {
                    Map<String, Object> m = new LinkedHashMap<>(c);
                    m.putAll(map("engineUrl", seed.ttsUrl, "gains", "0"));
                    return m;
                }).toList()));
        d.putAll(map("name", t.name, "path", base + "files/template/" + t.name + "/meta.txt", "dubbing", dubbing,
                "customize_level", t.customize_level, "videoTagTemplateDtoList", seed.tags.stream()
                        .filter(g -> t.tagIds.contains(g.get("id"))).map(g -> map("tagId", g.get("id"), "tagName", g.get("name"))).toList()));
        return ok(d);
    }

    Object recommend(Req r) {
        User u = u(r);
        List<Tpl> l = sorted(tpls(t -> u == null || orders.values().stream().noneMatch(o -> o.user.equals(u.id) && o.tpl.equals(t.id))), r);
        return ok(map("hasNextPage", 0, "templateDTOs", l.stream().limit(6).map(this::tplDto).toList()));
    }

    Object search(Req r) {
        String q = r.p("content") == null ? "" : r.p("content").trim();
        if (q.isEmpty()) return ok(map("templateList", List.of(), "categoryList", List.of()));
        Map<Integer, Map<String, Object>> cats = new LinkedHashMap<>();
        for (Cat c : allCats()) {
            if (c.id > 0 && c.name.contains(q)) cats.putIfAbsent(c.id, map("id", c.id, "name", c.name, "templateCount", inCategory(c.id).size()));
        }
        return ok(map("templateList", tpls(t -> (t.title + t.tags + t.description).contains(q)).stream().map(this::tplDto).toList(),
                "categoryList", new ArrayList<>(cats.values())));
    }

    Object banner(Req r) {
        String cat = r.p("paramCategory");
        JsonElement e = cat == null ? null : seed.banners.get(cat);
        if (e == null) return notFound();
        Object value;
        if (e.isJsonPrimitive()) {
            value = abs(e.getAsString());
        } else {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement b : e.getAsJsonArray()) {
                Map<String, Object> m = GSON.fromJson(b, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
                Tpl t = tpl(String.valueOf(m.remove("template")));
                m.putIfAbsent("cover", abs("img/" + cat + "_" + items.size() + ".png"));
                m.computeIfPresent("preview", (k, v) -> abs((String) v));
                if (t != null) m.putAll(map("id", t.id, "title", t.title, "description", t.description, "tags", t.tags,
                        "preview", base + "files/template/" + t.name + "/preview.mp4", "scene", scene(t), "childCategoryName", childName(t),
                        "is_vip_template", t.is_vip_template, "metadata", List.of(map("resolution", t.resolution))));
                items.add(m);
            }
            value = items;
        }
        return ok(List.of(map("paramCategory", cat, "paramName", r.p("paramName"), "paramValue", value)));
    }

    Object anchors(Req r) {
        List<Map<String, Object>> all = seed.anchors.stream().map(a -> {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.putAll(map("img", abs("img/anchor_" + a.get("anchorId") + ".png"), "enginAddress", seed.ttsUrl));
            return m;
        }).toList();
        return ok(map("hasNextPage", more(all, r) ? "1" : "0", "anchorDtos", page(all, r)));
    }

    // ---- favourites ----

    Object isCollected(Req r) {
        User u = u(r);
        return u == null ? noUser() : ok(u.favs.contains(r.p("templateId")));
    }

    Object favAdd(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        if (tpl(r.p("templateId")) == null) return err("050004", "模板不存在");
        if (!u.favs.add(r.p("templateId"))) return err("110001", "已收藏");
        boolean lead = !u.led && u.favs.size() >= 3;
        u.led |= lead;
        return ok(map("leadToLikeApp", lead));
    }

    Object favDelete(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        for (String id : String.valueOf(r.p("templateIds")).split(",")) u.favs.remove(id.trim());
        return ok(null);
    }

    Object favGet(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        List<Tpl> all = new ArrayList<>();
        for (String id : u.favs) all.add(0, tpl(id));
        return ok(map("hasNextPage", more(all, r) ? 1 : 0, "videoTemplateList", page(all, r).stream().map(this::tplDto).toList()));
    }

    // ---- production ----

    Object textCheck(Req r) {
        List<String> texts;
        try {
            texts = GSON.fromJson(r.p("texts"), new TypeToken<List<String>>() {}.getType());
        } catch (RuntimeException e) {
            texts = null;
        }
        if (texts == null) return err("000002", "参错校验失败");
        for (String t : texts) {
            for (String w : seed.sensitiveWords) if (t != null && t.contains(w)) return env("080015", "含有敏感词", map("sensitiveWord", w));
        }
        return ok(null);
    }

    Vip vip(String id) { return seed.vips.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null); }

    Vip offer(User u) {
        Vip mine = isVip(u) ? vip(u.vipId) : null;
        return mine != null ? mine : seed.vips.stream().filter(v -> "0".equals(v.isBillPointVip)).findFirst().orElseThrow();
    }

    /** originPrice, vipDiscount, price, priceAfterVip, totalPrice, totalPriceAfterVip, in fen. */
    long[] quote(User u, Tpl t) {
        Vip v = offer(u);
        long origin = (long) t.active_price * u.discount / 1000;
        int rate = t.is_vip_template == 1 ? v.vip_template_discount : scene(t).equals("manual") ? v.manual_template_discount
                : v.common_template_discount;
        long after = origin * rate / 1000, price = isVip(u) ? after : origin;
        return new long[]{origin, origin - after, price, after, price, after + (isVip(u) ? 0 : Long.parseLong(v.active_price))};
    }

    String store(byte[] zip, Order o) {
        String key = "r" + o.id + "_" + id();
        uploads.put(key, zip);
        return base + "files/upload/" + key + ".zip";
    }

    Object submit(Req r) {
        User u = u(r);
        Tpl t = tpl(r.p("templateId"));
        if (u == null) return noUser();
        if (t == null) return err("050004", "模板不存在");
        if (r.files.get("byteStr") == null) return err("050001", "素材为空");
        Order o = new Order();
        o.id = id();
        o.user = u.id;
        o.tpl = t.id;
        o.name = r.p("videoName") == null ? t.title : r.p("videoName");
        o.created = o.updated = System.currentTimeMillis();
        o.resource = store(r.files.get("byteStr"), o);
        long[] q = quote(u, t);
        o.price = q[2];
        orders.put(o.id, o);
        log("order " + o.id + " submitted, template " + t.id + ", price " + o.price);
        if (o.price == 0) startRender(o);
        return ok(map("resource_url", o.resource, "originPrice", "" + q[0], "vipDiscount", "" + q[1], "price", "" + q[2],
                "priceAfterVip", "" + q[3], "totalPrice", "" + q[4], "totalPriceAfterVip", "" + q[5], "name", o.name,
                "template_id", t.id, "template_desc", t.description));
    }

    /** Modifying a work is free for a VIP and for a work with retries left; otherwise it is priced as a new render. */
    Object redo(Req r) {
        Order o = work(r);
        if (o == null) return err("050004", "视频不存在");
        if (r.files.get("byteStr") == null) return err("050001", "素材为空");
        User u = users.get(o.user);
        String res = store(r.files.get("byteStr"), o);
        if (r.p("videoName") != null) o.name = r.p("videoName");
        long price = isVip(u) || o.retry > 0 ? 0 : quote(u, tpl(o.tpl))[2];
        if (price == 0) {
            if (!isVip(u) && o.retry > 0) o.retry--;
            o.resource = res;
            startRender(o);
        } else {
            o.pending = res;
        }
        return ok(map("resource_url", res, "price", "" + price, "name", o.name, "template_id", o.tpl));
    }

    Object confirm(Req r) {
        Order o = work(r);
        if (o == null || !o.status.equals("3") || !o.task.equals(r.p("renderDetailId"))) return err("050004", "视频不存在");
        o.confirmed = true;
        return ok(null);
    }

    Object retry(Req r) {
        Order o = work(r);
        if (o == null) return err("050004", "视频不存在");
        if (!o.status.equals("4")) return err("050003", "视频正在合成或已完成");
        startRender(o);
        return ok(null);
    }

    Object deleteRender(Req r) {
        Order o = work(r);
        if (o == null) return err("050004", "视频不存在");
        if (o.status.equals("1")) return err("050003", "正在合成中，不能删除");
        orders.remove(o.id);
        return ok(null);
    }

    // ---- money ----

    static String effect(int data) { return GSON.toJson(map("type", "1", "data", "" + data)); }

    /** Balance payments are made here; the gateways (WeChat, Alipay) settle only when a test has set the next payment paid. */
    Object pay(User u, Payment p, String platform) {
        p.id = id();
        p.user = u.id;
        if ("3".equals(platform)) {
            if (u.balance < p.amount) return err("070006", "余额不足");
            u.balance -= p.amount;
        }
        payments.put(p.id, p);
        log("payment " + p.id + " " + p.kind + " " + p.amount + " fen, platform " + platform);
        if ("3".equals(platform) || p.amount == 0 || nextPaid) {
            nextPaid = false;
            settle(p);
        }
        if ("3".equals(platform)) return ok(map("payment_id", p.id, "pay_status", "1"));
        Object info = "2".equals(platform) ? "out_trade_no=" + p.id + "&total_amount=" + p.amount / 100.0 + "&subject=" + p.kind
                : map("appid", "standin", "partnerid", "standin", "prepayid", p.id, "package", "Sign=WXPay",
                "noncestr", digits(8), "timestamp", "" + System.currentTimeMillis() / 1000, "sign", md5(p.id + p.amount));
        return ok(map("payment_id", p.id, "realPayInfo", info));
    }

    void settle(Payment p) {
        p.status = "1";
        User u = users.get(p.user);
        log("payment " + p.id + " paid");
        if (p.vip != null) grantVip(u, vip(p.vip));
        if (p.kind.equals("render")) {
            Order o = orders.get(p.ref);
            o.paymentId = p.id;
            if (o.pending != null) {
                o.resource = o.pending;
                o.pending = null;
            }
            startRender(o);
        } else if (p.kind.equals("item")) {
            Item i = seed.items.stream().filter(x -> String.valueOf(x.id).equals(p.ref)).findFirst().orElseThrow();
            u.balance += (long) i.data * p.num;
            itemOrders.add(0, map("item_effect", effect(i.data), "item_active_price", p.amount,
                    "create_time", System.currentTimeMillis(), "buyer_id", Long.parseLong(u.id), "receiver_id", Long.parseLong(u.id)));
            message(u, "6", "5", "", "充值成功", "您已充值" + i.data * p.num / 100.0 + "元", null, "balance");
        }
    }

    Object payRender(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        Order o = orders.values().stream().filter(x -> x.user.equals(u.id) && r.p("resource") != null
                && (r.p("resource").equals(x.resource) && x.status.equals("0") || r.p("resource").equals(x.pending))).findFirst().orElse(null);
        if (o == null) return err("050004", "订单不存在");
        if (r.p("videoName") != null) o.name = r.p("videoName");
        Payment p = new Payment();
        p.kind = "render";
        p.ref = o.id;
        long[] q = quote(u, tpl(o.tpl));
        Vip v = vip(r.p("vipId"));
        if ("1".equals(r.p("openVip")) && !isVip(u)) {
            p.vip = (v != null && "0".equals(v.isBillPointVip) ? v : offer(u)).id;
            p.amount = q[3] + Long.parseLong(vip(p.vip).active_price);
        } else {
            p.amount = q[2];
        }
        return pay(u, p, r.p("platform"));
    }

    Object payVip(Req r) {
        User u = users.get(r.p("buyerId"));
        Vip v = vip(r.p("vipId"));
        if (u == null) return noUser();
        if (v == null || !"0".equals(v.isBillPointVip)) return err("050004", "会员套餐不存在");
        Payment p = new Payment();
        p.kind = "vip";
        p.ref = p.vip = v.id;
        p.amount = Long.parseLong(v.active_price);
        return pay(u, p, r.p("platform"));
    }

    Object payItem(Req r) {
        User u = u(r);
        Item i = seed.items.stream().filter(x -> String.valueOf(x.id).equals(r.p("itemId"))).findFirst().orElse(null);
        if (u == null) return noUser();
        if (i == null) return err("050004", "商品不存在");
        Payment p = new Payment();
        p.kind = "item";
        p.ref = "" + i.id;
        p.num = Math.max(1, r.i("itemNum", 1));
        p.amount = (long) i.active_price * p.num;
        return pay(u, p, r.p("platform"));
    }

    Object payCheck(Req r) {
        Payment p = payments.get(r.p("paymentId"));
        if (p == null || !p.user.equals(r.p("userId"))) return err("050004", "订单不存在");
        if ("4".equals(r.p("payStatus")) && p.status.equals("0")) p.status = "2";
        return ok(map("payment_id", p.id, "pay_status", p.status.equals("1") ? "1" : "0"));
    }

    Object itemOrders(Req r) {
        User u = u(r);
        if (u == null) return noUser();
        long me = Long.parseLong(u.id);
        List<Map<String, Object>> all = itemOrders.stream().filter(m -> m.get("buyer_id").equals(me) || m.get("receiver_id").equals(me)).toList();
        return ok(map("hasNextPage", more(all, r) ? 1 : 0, "itemOrders", page(all, r)));
    }

    Object billCode(Req r) {
        User u = u(r);
        Vip v = vip(r.p("vipId"));
        if (u == null) return noUser();
        if (v == null || !"1".equals(v.isBillPointVip)) return err("050004", "会员套餐不存在");
        if (r.p("phoneNo") == null || !r.p("phoneNo").matches("1\\d{10}")) return err("010001", "手机号错误");
        Bill b = new Bill();
        b.id = id();
        b.user = u.id;
        b.vip = v.id;
        b.code = digits(4);
        bills.put(b.id, b);
        log("SMS to " + r.p("phoneNo") + ": 话费包月验证码 " + b.code);
        return ok(map("id", b.id));
    }

    /** The carrier bills after the SMS code is checked: "99" when a test has set the next payment paid, else "6" (failed). */
    Object billCheck(Req r) {
        Bill b = bills.get(r.p("orderId"));
        if (b == null || !b.user.equals(r.p("userId"))) return err("090007", "校验异常,请重新获取验证码");
        if (!b.status.equals("1")) return err("090005", "验证码已失效,请重新获取");
        if (!b.code.equals(r.p("validateCode"))) return err("090011", "验证码错误");
        b.status = nextPaid ? "99" : "6";
        nextPaid = false;
        log("bill-point order " + b.id + " status " + b.status);
        if (b.status.equals("99")) grantVip(users.get(b.user), vip(b.vip));
        return ok(map("id", b.id, "userId", b.user));
    }

    Object billOrder(Req r) {
        Bill b = bills.get(r.p("orderId"));
        return b == null || !b.user.equals(r.p("userId")) ? err("050004", "订单不存在") : ok(map("id", b.id, "status", b.status));
    }

    // ---- config, feedback ----

    Object config(Req r) {
        Map<String, String> c = seed.config;
        String confVer = String.valueOf(r.p("confVer"));
        return map("baseResult", map("code", "0000", "desc", "成功", "userDesc", "成功"),
                "body", map("update", newer(c.get("version"), r.version) ? "1" : "0", "version", c.get("version"),
                        "versionTip", c.get("versionTip"), "downloadType", c.get("downloadType"), "url", abs(c.get("url")), "confVer", "0",
                        "channelId", confVer.startsWith("0") ? confVer.substring(1) : confVer, "osId", "1", "id", "1", "baseUrl", base,
                        "config", map("shareUrl", abs(c.get("shareUrl")), "isShowPrice", c.get("isShowPrice"))));
    }

    Object feedback(Req r) {
        JsonObject j;
        try {
            j = JsonParser.parseString(new String(r.body, UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            j = new JsonObject();
        }
        String contact = j.has("contact") ? j.get("contact").getAsString() : "", msg = j.has("msg") ? j.get("msg").getAsString() : "";
        if (contact.isBlank() || msg.isBlank()) return map("baseResult", map("code", "000001", "desc", "参数错误", "userDesc", "参数错误"));
        feedback.add(Map.of("userId", String.valueOf(r.p("userId")), "contact", contact, "msg", msg));
        log("feedback " + feedback.size() + " from user " + r.p("userId") + " (" + contact + "): " + msg);
        return map("baseResult", map("code", "0000", "desc", "成功", "userDesc", "反馈成功"), "body", map("id", feedback.size()));
    }

    static boolean newer(String latest, String have) {
        if (have == null) return false;
        String[] a = latest.split("\\."), b = have.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    // ---- files, speech ----

    Out file(String f) throws IOException {
        String[] s = f.split("/");
        if (s.length == 3 && s[0].equals("template")) {
            Tpl t = tpl(x -> x.name.equals(s[1]));
            if (t == null) return null;
            if (s[2].equals("meta.txt")) return new Out("text/plain;charset=UTF-8", GSON.toJson(meta(t)).getBytes(UTF_8));
            if (s[2].equals("preview.mp4")) return mp4("preview " + t.name);
            String[] wh = t.resolution.split("\\*");
            if (s[2].equals("cover.png")) return png(f, Integer.parseInt(wh[0]) / 8, Integer.parseInt(wh[1]) / 8);
            for (Map<String, String> m : t.materials) {
                if (s[2].equals(editRef(m))) return png(f, Integer.parseInt(m.get("width")) / 8, Integer.parseInt(m.get("height")) / 8);
            }
        } else if (s.length == 2 && s[0].equals("upload") && f.endsWith(".zip")) {
            byte[] z = uploads.get(s[1].replace(".zip", ""));
            return z == null ? null : new Out("application/zip", z);
        } else if (s.length == 2 && s[0].equals("work")) {
            Order o = orders.get(s[1].replace(".mp4", ""));
            return o == null || !o.status.equals("3") ? null : mp4("work " + o.id + " " + o.name);
        } else if (s.length == 2 && s[0].equals("img") && f.endsWith(".png")) {
            return png(f, 160, 90);
        } else if (f.equals(seed.config.get("url"))) {
            return new Out("application/vnd.android.package-archive", ("app " + seed.config.get("version")).getBytes(UTF_8));
        } else if (s.length == 2 && s[0].equals("page") && f.endsWith(".html")) {
            return new Out("text/html;charset=UTF-8", ("<html><body><h1>" + s[1].replace(".html", "") + "</h1></body></html>").getBytes(UTF_8));
        }
        return null;
    }

    /** The speech engine: the GBK text in, a 16 kHz mono WAV out, 250 ms a character at Speed=50 (faster as Speed grows). */
    Out tts(HttpExchange ex, Req r) {
        String text = new String(r.body, Charset.forName("GBK")).replaceAll("\\s", "");
        Matcher m = Pattern.compile("Speed=(\\d+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Synth-Param")));
        int speed = Math.max(10, Math.min(100, m.find() ? Integer.parseInt(m.group(1)) : 50));
        long ms = text.codePointCount(0, text.length()) * 250L * 50 / speed;
        log("tts " + text.length() + " chars, speed " + speed + ": " + ms + " ms");
        return new Out("audio/wav", wav(ms, 440));
    }

    static byte[] wav(long ms, int hz) {
        int rate = 16000, n = (int) (rate * ms / 1000);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(ISO_8859_1)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (3000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** A solid PNG whose colour follows the name. */
    static Out png(String name, int w, int h) throws IOException {
        w = Math.max(w, 1);
        h = Math.max(h, 1);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array(), true);
        chunk(out, "IDAT", z.toByteArray(), true);
        chunk(out, "IEND", new byte[0], true);
        return new Out("image/png", out.toByteArray());
    }

    /** A PNG chunk (with CRC), or an MP4 box (size counts the header). */
    static void chunk(ByteArrayOutputStream out, String type, byte[] data, boolean png) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length + (png ? 0 : 8)).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        if (png) out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A placeholder video: an MP4 file-type box and a free box holding the label. */
    static Out mp4(String label) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        chunk(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(ISO_8859_1), false);
        chunk(out, "free", label.getBytes(UTF_8), false);
        return new Out("video/mp4", out.toByteArray());
    }

    static String md5(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) h.append(String.format("%02x", x));
            return h.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
