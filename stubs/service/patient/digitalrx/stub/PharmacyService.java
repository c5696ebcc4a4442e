/*
 * Stand-in for the pharmacy's web service (".../DigitalPatientIOS_Prod/Patient.svc/"), which cannot
 * be had here. It is written from the app's own requests and parsing code: endpoint names and JSON
 * keys are spelled exactly as the app spells them, typos included. It does the work on its own
 * in-memory state, loaded from pharmacy-data.json (system property pharmacy.data, else
 * stubs/service/pharmacy-data.json), and every POST changes that state.
 */
package patient.digitalrx.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PharmacyService {
    static final String PATH = "/DigitalPatientIOS_Prod/Patient.svc/";
    static final DateTimeFormatter DAY = fmt("MM/dd/yyyy"), PATH_DAY = fmt("M-d-yyyy"),
            STAMP = fmt("MM/dd/yyyy hh:mm:ss a"), STAMP_IN = fmt("M/d/yyyy h:m:s a"),
            MESSAGE = fmt("MM-dd-yyyy HH:mm:ss a"), APPOINTMENT = fmt("dd-MM-yyyy HH:mm:ss"),
            APPOINTMENT_IN = fmt("M-d-yyyy H:m");
    static final List<String> POSTS = Arrays.asList("InsertStoreInfoByName", "RxQueueByRxID", "InsertMasterOrder",
            "InsertOrderDetails", "TransactionInfo", "TransactionDetails", "UpdateMailStatus", "InsertFavoriteItems",
            "DeleteFavoriteItemByID", "InsertAppointment", "CancelAppointment", "InsertManualReminder",
            "DeleteManualReminder", "InsertReminderActivity");
    static final List<String> GETS = Arrays.asList("PatientDetails", "RxDetailsById", "RxDetailsByNumber", "GetOTCItemsByStoreID",
            "GetFavoriteItemByID", "GetPatientConversation", "GetAppointmentsBYPatietnID", "GetManualReminderInfoByID", "GetReminderInfo",
            "GetRxForReminder", "GetLastWeekReminderActivity", "GetOrdersByPatientID");
    static final String[] RX_KEYS = {"DrugName", "RxNumber", "DoctorName", "Qty", "refills", "IsEligForRefill", "RxID", "NDC", "PatPay"};
    static final String[] PATIENT_KEYS = {"City", "DOB", "EmailAddress", "Fax", "FirstName", "LastName", "MI", "Mobile",
            "PatientID", "Phone", "SEX", "Sig_Language", "State", "StoreID", "Street1", "Zip", "street2"};
    static final String[][] PHARMACY_KEYS = {{"PharmacyCity", "StoreCity"}, {"PharmacyDEA", "DEA"}, {"PharmacyEmail", "StoreEmail"},
            {"PharmacyFax", "StoreFax"}, {"PharmacyNCPDP", "NCPDP"}, {"PharmacyNPI", "NPI"}, {"PharmacyName", "StoreName"},
            {"PharmacyPhone", "StorePhone"}, {"PharmacyState", "State"}, {"PharmacyStreet", "StoreAddress1"}, {"PharmacyZip", "StoreZip"}};

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, Deque<long[]>> scripted = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    /** Binds 127.0.0.1 on port (0: any free port), loads the data file and starts serving. */
    public static PharmacyService start(int port) throws IOException {
        PharmacyService s = new PharmacyService();
        String data = System.getProperty("pharmacy.data", "stubs/service/pharmacy-data.json");
        try { s.load(data); } catch (JSONException | RuntimeException e) { throw new IOException("bad data file " + data + ": " + e.getMessage(), e); }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "pharmacy-service"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + PATH; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /**
     * For the tests of error paths and of answers that come out of order: the next request to the
     * endpoint waits delayMs, then answers with HTTP status (200: the endpoint's own answer, worked
     * out after the wait). Calls for one endpoint queue up in order.
     */
    public synchronized void script(String endpoint, int status, long delayMs) {
        scripted.computeIfAbsent(endpoint, k -> new ArrayDeque<>()).add(new long[]{status, delayMs});
    }

    /** Each ObjMail that UpdateMailStatus kept, oldest first. */
    public synchronized List<JSONObject> sentMails() { return snapshot("mails"); }

    /** Each objRxQueue that RxQueueByRxID accepted (no GET lists the refill queue). */
    public synchronized List<JSONObject> refillQueue() { return snapshot("refillQueue"); }

    /** Each ObjTransactonInfo recorded, with its TransID and its ObjTransactonDetails rows under "Details". */
    public synchronized List<JSONObject> transactions() {
        List<JSONObject> out = snapshot("transactions");
        try {
            for (JSONObject tr : out) tr.put("Details", new JSONArray(copies(rows("transactionDetails", "TransID", tr.getInt("TransID")))));
        } catch (JSONException e) { throw new IllegalStateException(e); }
        return out;
    }

    private List<JSONObject> snapshot(String table) {
        try { return copies(t(table)); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    public static void main(String[] args) throws Exception {
        PharmacyService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- loading ----

    private void load(String file) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray a = root.optJSONArray(name);
            for (int i = 0; a != null && i < a.length(); i++) t(name).add(a.getJSONObject(i));
        }
        LocalDate today = LocalDate.now();
        for (List<JSONObject> table : tables.values())
            for (JSONObject o : table)
                if (o.has("day")) o.put("_at", today.plusDays(o.getInt("day")).atTime(LocalTime.parse(o.optString("time", "09:00"))).toString());
        for (JSONObject m : t("manualReminders")) {
            LocalTime time = LocalTime.parse(m.optString("time", "09:00"));
            m.put("MedStartDate", STAMP.format(today.plusDays(m.getInt("startDay")).atTime(time)));
            m.put("MedEndDate", STAMP.format(today.plusDays(m.getInt("endDay")).atTime(time)));
        }
        for (JSONObject rx : t("prescriptions")) {
            JSONObject r = rx.optJSONObject("reminder");
            if (r == null) continue;
            r.put("MedStartDate", DAY.format(today.plusDays(r.getInt("startDay"))));
            r.put("MedEndDate", DAY.format(today.plusDays(r.getInt("endDay"))));
        }
        for (JSONObject a : t("reminderActivity")) if (!a.has("DrugName")) a.put("DrugName", drugName(a.getInt("RxID"), a.optString("IsManualReminder")));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (!raw.startsWith(PATH)) throw new Fail(404, "unknown path " + raw);
            String[] p = raw.substring(PATH.length()).split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), "UTF-8").trim();
            boolean post = "POST".equals(ex.getRequestMethod());
            if (!post && !"GET".equals(ex.getRequestMethod())) throw new Fail(405, "use GET or POST");
            JSONObject body = post ? new JSONObject(read(ex.getRequestBody())) : null;
            long[] next;
            synchronized (this) { Deque<long[]> q = scripted.get(p[0]); next = q == null ? null : q.poll(); }
            if (next != null) {
                try { Thread.sleep(next[1]); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                if (next[0] != 200) throw new Fail((int) next[0], "scripted answer");
            }
            synchronized (this) { out = post ? post(p[0], body) : get(p); }
        } catch (Fail f) {
            code = f.code;
            out = error(f.getMessage());
        } catch (JSONException | IllegalArgumentException | DateTimeParseException e) {
            code = 400;
            out = error("bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(e.toString());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject error(String message) {
        try { return new JSONObject().put("error", String.valueOf(message)); } catch (JSONException e) { return new JSONObject(); }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    // ---- GET endpoints ----

    private JSONObject get(String[] p) throws JSONException {
        String ep = p[0];
        switch (ep + "/" + (p.length - 1)) {
            case "PatientDetails/3": {
                JSONArray out = new JSONArray();
                for (JSONObject pt : rows("patients", "StoreID", p[1], "UserID", p[2], "Password", p[3])) out.put(patient(pt));
                return result(ep, out);
            }
            case "RxDetailsById/4": {
                LocalDate a = LocalDate.parse(p[3], PATH_DAY), b = LocalDate.parse(p[4], PATH_DAY);
                if (b.isBefore(a)) { LocalDate c = a; a = b; b = c; }
                JSONArray out = new JSONArray();
                for (JSONObject rx : byDate(rows("prescriptions", "PatientID", p[1], "StoreID", p[2]), true)) {
                    LocalDate d = at(rx).toLocalDate();
                    if (!d.isBefore(a) && !d.isAfter(b)) out.put(rxRow(rx));
                }
                return result(ep, out);
            }
            case "RxDetailsByNumber/3": {
                JSONArray out = new JSONArray();
                for (JSONObject rx : rows("prescriptions", "PatientID", p[1], "StoreID", p[2], "RxNumber", p[3])) out.put(rxRow(rx));
                return result(ep, out);
            }
            case "GetOTCItemsByStoreID/1": {
                JSONArray out = new JSONArray();
                for (JSONObject it : rows("otcItems", "StoreID", p[1]))
                    out.put(pick(it, "ItemID", "ItemName", "ItemUPC", "ItemUnits", "Manufacturer", "DeptID", "DeptName", "StoreID", "StorePrice", "Taxable", "ItemImage"));
                return result(ep, out);
            }
            case "GetFavoriteItemByID/2": {
                JSONArray out = new JSONArray();
                for (JSONObject f : rows("favorites", "StoreID", p[1], "PatientID", p[2])) {
                    JSONObject it = first("otcItems", "StoreID", p[1], "ItemID", f.getInt("ItemID"));
                    if (it == null) continue;
                    JSONObject row = pick(it, "DeptID", "DeptName", "ItemID", "ItemName", "ItemUPC", "ItemUnits", "Manufacturer", "StoreID", "StorePrice", "Taxable");
                    row.put("FavoriteItemID", f.getInt("FavoriteItemID"));
                    if (!it.optString("ItemImage").isEmpty()) { // the favourites screen reads the image as an array of signed bytes
                        JSONArray bytes = new JSONArray();
                        for (byte x : Base64.getDecoder().decode(it.getString("ItemImage"))) bytes.put((int) x);
                        row.put("ItemImage", bytes);
                    }
                    out.put(row);
                }
                return result(ep, out);
            }
            case "GetPatientConversation/2": {
                JSONArray out = new JSONArray();
                for (JSONObject m : byDate(rows("messages", "StoreID", p[1], "PatientID", p[2]), true))
                    out.put(pick(m, "MessageID", "MessageSentBy", "MessageStatus", "MessageText", "MessageTitle").put("MessageDate", MESSAGE.format(at(m))));
                return result(ep, out);
            }
            case "GetAppointmentsBYPatietnID/3": {
                boolean past = "past".equalsIgnoreCase(p[3]);
                LocalDateTime now = LocalDateTime.now();
                JSONArray out = new JSONArray();
                for (JSONObject a : byDate(rows("appointments", "StoreID", p[1], "PatientID", p[2]), past)) {
                    boolean before = at(a).isBefore(now);
                    if (past ? before : !before && a.getInt("AppointmentStatus") != 3)
                        out.put(pick(a, "AppointmentStatus", "AppointmentStatusDesc", "CancelReason", "Duration", "ID", "Reason", "StoreID")
                                .put("Patient", a.getInt("PatientID")).put("AppointmentDate", APPOINTMENT.format(at(a))));
                }
                return result(ep, out);
            }
            case "GetManualReminderInfoByID/2": {
                JSONArray out = new JSONArray();
                for (JSONObject m : rows("manualReminders", "StoreID", p[1], "PatientID", p[2]))
                    out.put(pick(m, "ID", "PatientID", "DrugName", "Description", "ReminderType", "MedStartDate", "MedEndDate"));
                return result(ep, out);
            }
            case "GetReminderInfo/2":
            case "GetRxForReminder/2": {
                JSONArray out = new JSONArray();
                for (JSONObject rx : rows("prescriptions", "StoreID", p[1], "PatientID", p[2])) {
                    JSONObject r = rx.optJSONObject("reminder");
                    if (r == null || LocalDate.parse(r.getString("MedEndDate"), DAY).isBefore(LocalDate.now())) continue;
                    if (ep.equals("GetReminderInfo")) { out.put(new JSONObject().put("RxID", rx.getInt("RxID"))); continue; }
                    JSONObject row = pick(rx, "DrugName", "NDC", "PatientID", "RxID", "RxNumber");
                    for (String k : new String[]{"FC_DESC", "FCode", "MedStartDate", "MedEndDate", "SeqNo", "instructions"}) row.put(k, r.optString(k));
                    for (int i = 1; i <= 11; i++) row.put("T" + i, r.optString("T" + i));
                    out.put(row);
                }
                return result(ep, out);
            }
            case "GetLastWeekReminderActivity/2": {
                LocalDateTime from = LocalDateTime.now().minusDays(7);
                JSONArray out = new JSONArray();
                for (JSONObject a : byDate(rows("reminderActivity", "StoreID", p[1], "PatientID", p[2]), true))
                    if (!at(a).isBefore(from))
                        out.put(pick(a, "ID", "PatientID", "DrugName", "IsConfirm", "IsManualReminder", "StoreID", "RxID").put("ReminderTime", STAMP.format(at(a))));
                return result(ep, out);
            }
            case "GetOrdersByPatientID/2": {
                JSONArray out = new JSONArray();
                for (JSONObject o : byDate(rows("orders", "StoreID", p[1], "PatientID", p[2]), true))
                    out.put(pick(o, "OrderID", "TotalAmount", "Comments", "DeliveryType").put("OrderDate", STAMP.format(at(o)))
                            .put("ItemCount", rows("orderDetails", "OrderID", o.getInt("OrderID")).size()));
                return result(ep, out);
            }
            default:
                throw POSTS.contains(ep) ? new Fail(405, ep + " takes a POST") : new Fail(404, "unknown endpoint " + String.join("/", p));
        }
    }

    // ---- POST endpoints ----

    private JSONObject post(String ep, JSONObject body) throws JSONException {
        switch (ep) {
            case "InsertStoreInfoByName": {
                JSONObject q = body.getJSONObject("objStoreInfo");
                String name = q.optString("StoreName").trim().toLowerCase(Locale.US), phone = digits(q.optString("StorePhone"));
                JSONArray out = new JSONArray();
                for (JSONObject s : rows("stores", "StoreZip", q.optString("StoreZip").trim()))
                    if (s.getString("StoreName").toLowerCase(Locale.US).contains(name) && (phone.isEmpty() || digits(s.getString("StorePhone")).equals(phone)))
                        out.put(pick(s, "StoreID", "StoreName", "StoreAddress1", "StoreCity", "State", "StoreZip", "StorePhone"));
                return result(ep, out);
            }
            case "RxQueueByRxID": {
                JSONObject q = body.getJSONObject("objRxQueue");
                int rxId = q.getInt("RxID"), store = q.getInt("StoreID");
                JSONObject rx = first("prescriptions", "RxID", rxId, "StoreID", store);
                boolean ok = rx != null && rx.optInt("IsEligForRefill") == 1 && first("patients", "PatientID", rx.getInt("PatientID"), "StoreID", store) != null;
                if (ok) t("refillQueue").add(new JSONObject(q.toString()).put("PatientID", rx.getInt("PatientID")));
                return result(ep, ok ? rxId : 0);
            }
            case "InsertMasterOrder": {
                JSONObject q = body.getJSONObject("objOrder");
                JSONObject o = new JSONObject().put("OrderID", next("orders", "OrderID")).put("StoreID", q.getInt("StoreID"))
                        .put("PatientID", q.getInt("PatientID")).put("TotalAmount", q.optDouble("TotalAmount", 0)).put("Comments", q.optString("Comments"))
                        .put("DeliveryType", q.optString("Deliverystatus", q.optString("DeliveryType"))).put("_at", LocalDateTime.now().toString());
                t("orders").add(o);
                return returnId(ep, o.getInt("OrderID"));
            }
            case "InsertOrderDetails": {
                JSONObject q = body.getJSONObject("objOrderDetails");
                if (first("orders", "OrderID", q.getInt("OrderID"), "StoreID", q.getInt("StoreID")) == null) return returnId(ep, 0);
                return returnId(ep, add("orderDetails", "ID", new JSONObject().put("StoreID", q.getInt("StoreID")).put("OrderID", q.getInt("OrderID"))
                        .put("OrderItemID", q.getInt("OrderItemID")).put("OrderQty", q.optInt("OrderQty")).put("IsOTC", q.optInt("IsOTC"))
                        .put("OTCTranID", q.optInt("OTCTranID"))));
            }
            case "TransactionInfo":
                return returnId(ep, add("transactions", "TransID", copy(body.getJSONObject("ObjTransactonInfo"))));
            case "TransactionDetails": {
                JSONObject q = copy(body.getJSONObject("ObjTransactonDetails"));
                if (first("transactions", "TransID", q.getInt("TransID")) == null) return returnId(ep, 0);
                return returnId(ep, add("transactionDetails", "ID", q.put("TransID", q.getInt("TransID"))));
            }
            case "UpdateMailStatus":
                t("mails").add(copy(body.getJSONObject("ObjMail")));
                return result(ep, "Mail sent");
            case "InsertFavoriteItems": {
                JSONObject q = body.getJSONObject("objFavorateItems");
                int store = q.getInt("StoreID"), patient = q.getInt("PatientID"), item = q.getInt("ItemID");
                if (first("otcItems", "StoreID", store, "ItemID", item) == null) return returnId(ep, 0);
                if (first("favorites", "StoreID", store, "PatientID", patient, "ItemID", item) == null)
                    add("favorites", "FavoriteItemID", new JSONObject().put("StoreID", store).put("PatientID", patient).put("ItemID", item));
                return returnId(ep, item);
            }
            case "DeleteFavoriteItemByID": {
                JSONObject q = body.getJSONObject("objFavorateItemsID");
                JSONObject f = first("favorites", "StoreID", q.getInt("StoreID"), "FavoriteItemID", q.getInt("FavoriteID"));
                return returnId(ep, f != null && t("favorites").remove(f) ? q.getInt("FavoriteID") : 0);
            }
            case "InsertAppointment": {
                JSONObject q = body.getJSONObject("ObjAppointment");
                int status = q.optInt("AppointmentStatus", 1);
                return returnId(ep, add("appointments", "ID", new JSONObject().put("StoreID", q.getInt("StoreID")).put("PatientID", q.getInt("PatientID"))
                        .put("_at", LocalDateTime.parse(q.getString("AppointmentDate").trim(), APPOINTMENT_IN).toString())
                        .put("Duration", q.optInt("Duration", 15)).put("Reason", q.optString("Reason")).put("AppointmentStatus", status)
                        .put("AppointmentStatusDesc", status == 1 ? "Scheduled" : status == 2 ? "Completed" : status == 3 ? "Cancelled" : "Pending")
                        .put("CancelReason", "")));
            }
            case "CancelAppointment": {
                JSONObject q = body.getJSONObject("ObjCancelAppointment");
                JSONObject a = first("appointments", "ID", q.getInt("AppointmentID"), "StoreID", q.getInt("StoreID"));
                if (a == null) return returnId(ep, 0);
                a.put("AppointmentStatus", 3).put("AppointmentStatusDesc", "Cancelled").put("CancelReason", q.optString("CancelReason"));
                return returnId(ep, a.getInt("ID"));
            }
            case "InsertManualReminder": {
                JSONObject q = body.getJSONObject("objManualReminder");
                String id = q.optString("ID").trim();
                JSONObject m = id.isEmpty() || id.equals("0") ? new JSONObject() : first("manualReminders", "ID", id);
                if (m == null) return returnId(ep, 0);
                m.put("StoreID", q.getInt("StoreID")).put("PatientID", q.getInt("PatientID")).put("LoggedInBy", q.optString("LoggedInBy"))
                        .put("DrugName", q.optString("DrugName")).put("Description", q.optString("Description")).put("ReminderType", q.optString("ReminderType"))
                        .put("MedStartDate", stamp(q.optString("MedStartDate"))).put("MedEndDate", stamp(q.optString("MedEndDate")));
                return returnId(ep, m.has("ID") ? m.getInt("ID") : add("manualReminders", "ID", m));
            }
            case "DeleteManualReminder": {
                JSONObject q = body.getJSONObject("objDelManualReminder");
                JSONObject m = first("manualReminders", "ID", q.getInt("ID"), "StoreID", q.getInt("StoreID"));
                return returnId(ep, m != null && t("manualReminders").remove(m) ? q.getInt("ID") : 0);
            }
            case "InsertReminderActivity": {
                JSONObject q = body.getJSONObject("ObjActivity");
                String id = q.optString("ID").trim();
                String at = LocalDateTime.parse(q.getString("ReminderTime").trim(), STAMP_IN).toString();
                JSONObject a = id.isEmpty() ? null : first("reminderActivity", "ID", id);
                if (a != null) { // the same reminder answered again: only the answer and its time change
                    a.put("IsConfirm", q.optString("IsConfirm")).put("_at", at);
                    return returnId(ep, a.getInt("ID"));
                }
                int rxId = q.getInt("RxID");
                String manual = q.optString("IsManualReminder", "0");
                return returnId(ep, add("reminderActivity", "ID", new JSONObject().put("StoreID", q.getInt("StoreID")).put("PatientID", q.getInt("PatientID"))
                        .put("RxID", rxId).put("IsConfirm", q.optString("IsConfirm")).put("IsManualReminder", manual)
                        .put("DrugName", drugName(rxId, manual)).put("_at", at)));
            }
            default:
                throw GETS.contains(ep) ? new Fail(405, ep + " takes a GET") : new Fail(404, "unknown endpoint " + ep);
        }
    }

    // ---- helpers ----

    private List<JSONObject> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    /** Rows of table whose keys equal the given values, compared as text (so 1001 matches "1001"). */
    private List<JSONObject> rows(String table, Object... keyValues) {
        List<JSONObject> out = new ArrayList<>();
        outer:
        for (JSONObject o : t(table)) {
            for (int i = 0; i < keyValues.length; i += 2)
                if (!o.has((String) keyValues[i]) || !o.optString((String) keyValues[i]).equals(String.valueOf(keyValues[i + 1]))) continue outer;
            out.add(o);
        }
        return out;
    }

    private JSONObject first(String table, Object... keyValues) {
        List<JSONObject> r = rows(table, keyValues);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Gives row the next id under key, adds it to table, returns the id. */
    private int add(String table, String key, JSONObject row) throws JSONException {
        int id = next(table, key);
        t(table).add(row.put(key, id));
        return id;
    }

    private int next(String table, String key) {
        int max = lastIds.getOrDefault(table, 0);
        for (JSONObject o : t(table)) max = Math.max(max, o.optInt(key));
        lastIds.put(table, max + 1);
        return max + 1;
    }

    private static List<JSONObject> byDate(List<JSONObject> rows, boolean newestFirst) {
        Comparator<JSONObject> c = Comparator.comparing(PharmacyService::at);
        rows.sort(newestFirst ? c.reversed() : c);
        return rows;
    }

    private static LocalDateTime at(JSONObject o) { return LocalDateTime.parse(o.optString("_at")); }

    private JSONObject patient(JSONObject p) throws JSONException {
        JSONObject out = pick(p, PATIENT_KEYS).put("PatientName", name(p));
        JSONObject s = first("stores", "StoreID", p.getInt("StoreID"));
        for (String[] k : PHARMACY_KEYS) out.put(k[0], s == null ? "" : s.optString(k[1]));
        return out;
    }

    private static String name(JSONObject p) {
        return (p.optString("FirstName") + " " + p.optString("MI") + " " + p.optString("LastName")).replaceAll(" +", " ").trim();
    }

    private JSONObject rxRow(JSONObject rx) throws JSONException {
        JSONObject p = first("patients", "PatientID", rx.getInt("PatientID"));
        return pick(rx, RX_KEYS).put("RxDate", DAY.format(at(rx))).put("PatientName", p == null ? "" : name(p));
    }

    private String drugName(int rxId, String manual) {
        JSONObject m = first("manualReminders", "ID", rxId), rx = first("prescriptions", "RxID", rxId);
        JSONObject src = "1".equals(manual) ? (m != null ? m : rx) : (rx != null ? rx : m);
        return src == null ? "" : src.optString("DrugName");
    }

    /** "M/d/yyyy hh:mm:ss a" as the app sends it, written back as MM/dd/yyyy hh:mm:ss a; other text kept. */
    private static String stamp(String s) {
        try { return STAMP.format(LocalDateTime.parse(s.trim(), STAMP_IN)); } catch (DateTimeParseException e) { return s; }
    }

    private static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, src.has(k) ? src.get(k) : "");
        return out;
    }

    private static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

    private static List<JSONObject> copies(List<JSONObject> rows) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) out.add(copy(o));
        return out;
    }

    private static JSONObject result(String ep, Object value) throws JSONException { return new JSONObject().put(ep + "Result", value); }

    private static JSONObject returnId(String ep, int id) throws JSONException { return result(ep, new JSONObject().put("ReturnID", id)); }

    private static DateTimeFormatter fmt(String pattern) {
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.US);
    }
}
