/*
 * Stand-in for the app's backend, which can't be had here. A small HTTPS server on the loopback
 * address (the file store's certificate, stubs/stub-truststore.jks) that serves the endpoints of
 * com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS from data read at start from a seed file
 * (system property backend.seed, default stubs/server/seed.json) and kept in memory while it runs.
 * Seed keys starting with "_" are the server's own (passwords, who a load belongs to, settlement
 * details) and are never sent.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import stubs.files.FileStoreServer;

/**
 * Each request body is read whole and parsed as JSON, with a blank body taken as an empty object.
 * It is then dispatched by method and path while holding the class lock, so the pool's threads
 * read and change the shared data one at a time. Every call except POST /login needs an
 * Authorization token that login issued and that is kept only in memory; a missing or unknown
 * token gets 401, even for an unknown path. The list calls filter the stored arrays, and some also
 * sort them and page them by Index and OffSet. A Refused exception becomes its own status code and
 * any other RuntimeException a 400, each sent as a JSON message.
 */
public class BackendServer {

    private static JsonObject data;
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Integer> ISSUED = new HashMap<>();
    private static HttpsServer server;

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /**
     * Starts the server on the port (0 takes a free one) and returns its base URL. When it already
     * runs, the seed is read again (fresh data, same URL and tokens).
     */
    public static synchronized String start(int port) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("backend.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ISSUED.clear();
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            try {
                server.setHttpsConfigurator(new HttpsConfigurator(FileStoreServer.tls()));
            } catch (Exception e) {
                throw new IOException("No TLS for the backend stand-in", e);
            }
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The live store, for tests that change the served data; change it while holding the BackendServer.class lock. */
    public static JsonObject data() {
        return data;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement reply;
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            synchronized (BackendServer.class) {
                reply = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Refused e) {
            code = e.code;
            reply = message(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = message(e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonElement route(String call, JsonElement body, String auth) {
        if (call.equals("POST /login"))
            return login(body.getAsJsonObject());
        // The app sends "bearer <token>" (any case) and, in one place, could send the bare token.
        String user = auth == null ? null : TOKENS.get(auth.replaceFirst("(?i)^bearer ", ""));
        if (user == null)
            throw new Refused(401, "Unauthorized");
        if (call.equals("POST /dispatchOrder/syncDO"))
            return syncDo(body);
        JsonObject b = body.getAsJsonObject();
        switch (call) {
            case "POST /driver/getDriverInfobyUserIdElogApp": return info("drivers", b);
            case "POST /owneroperator/getOwnerOpInfobyUserId_App": return info("ownerOperators", b);
            case "POST /carriers/getCarrierInfobyUserId_App": return info("carriers", b);
            case "POST /dispatchorder/GetTripLoadsElogApp": return tripLoads(b);
            case "POST /dispatchorder/GetTripDetailsbyIdAPP": return tripDetails(b);
            case "POST /document/getContainerDocuments": return documents(b);
            case "POST /document": return addDocument(b, user);
            case "DELETE /document": return pub(remove("documents", "id", b));
            case "POST /driverreimbursement/getDriverReimbursement_App": return expenses(b);
            case "POST /driverreimbursement/syncdriverreimbursement": return syncExpenses(b, user);
            case "DELETE /driverreimbursement": return expenseOut(remove("expenses", "Server_Id", b));
            case "POST /Description/getDescriptionsByType_App": return descriptions(b);
            case "POST /driversettlement/getDriverSettlementsByDriverId": return settlements("driverId", b.get("DriverId"), b);
            case "POST /owneropsettlement/getOwnerOpSettlementsByOwnerOpId_App": return settlements("OwnerOp_Id", b.get("OwnerOp_Id"), b);
            case "POST /carriersettlement/getCarrierSettlementsByCarrierId_App": return settlements("Carrier_Id", b.get("Carrier_Id"), b);
            case "POST /driversettlement/getDODetailsByDrSetIdforApp": return settlementDetails("driverId", b);
            case "POST /owneropsettlement/getDODetailsOwnerOpSetId_App": return settlementDetails("OwnerOp_Id", b);
            case "POST /carriersettlement/getDODetailsbyCarrierSetId_App": return settlementDetails("Carrier_Id", b);
            case "POST /WONOTES/getWONotes_App": return notes(b);
            case "POST /wonotes/syncwonotes": return syncNotes(b, user);
            case "POST /devicetoken/syncdevicetoken": return deviceToken(b);
            case "POST /appversion/getAppVersion": return version();
            default: throw new Refused(404, "No such endpoint: " + call);
        }
    }

    private static JsonElement login(JsonObject b) {
        String identifier = s(b, "identifier");
        for (JsonObject u : objs(data, "users"))
            if (identifier != null && (identifier.equalsIgnoreCase(s(u, "Username")) || identifier.equalsIgnoreCase(s(u, "Email")))
                    && s(u, "_Password").equals(s(b, "password"))) {
                String token = UUID.randomUUID().toString();
                TOKENS.put(token, s(u, "Id"));
                JsonObject r = new JsonObject();
                r.addProperty("token", token);
                r.addProperty("isAppEnabled", i(u, "_isAppEnabled"));
                r.add("user", pub(u));
                return r;
            }
        throw new Refused(401, "Invalid username or password");
    }

    private static JsonElement info(String kind, JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject o : objs(data, kind))
            if (same(o.get("User"), b.get("User_Id")))
                r.add(pub(o));
        return r;
    }

    /** Loads of the driver, owner-operator or carrier; UnPaid keeps the delivered and invoiced ones. */
    private static JsonElement tripLoads(JsonObject b) {
        int role = i(b, "Role_Id");
        String owner = role == 14 ? "OwnerOp_Id" : role == 17 ? "Carrier_Id" : "DriverId";
        boolean unpaid = "UnPaid".equalsIgnoreCase(s(b, "Type"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : objs(data, "loads")) {
            int status = i(l, "DispatchStatus");
            if (same(l.get("_" + owner), b.get(owner)) && (!unpaid || status == 5 || status == 11))
                r.add(l);
        }
        r.sort(Comparator.comparing((JsonObject l) -> String.valueOf(s(l, "PickupDate"))).reversed());
        return page(r, b);
    }

    private static JsonElement tripDetails(JsonObject b) {
        JsonArray r = new JsonArray();
        JsonObject l = load(b.get("Id"), i(b, "RelayId"));
        if (l != null)
            r.add(pub(l));
        return r;
    }

    private static JsonElement syncDo(JsonElement body) {
        if (!body.isJsonArray())
            return sync(body.getAsJsonObject());
        JsonArray r = new JsonArray();
        for (JsonElement e : body.getAsJsonArray())
            r.add(sync(e.getAsJsonObject()));
        return r;
    }

    /** Applies the listed UpdatedFields of each DO, stop and stop item to the stored loads. */
    private static JsonObject sync(JsonObject b) {
        JsonArray dos = new JsonArray(), stops = new JsonArray();
        for (JsonObject d : objs(b, "DO")) {
            JsonObject l = load(d.get("Id"), i(d, "RelayId"));
            if (l != null) {
                Set<String> f = fields(d);
                for (String k : Arrays.asList("DispatchStatus", "DriverViewedOn", "IsBOLReceived", "BOLReceivedDate", "AcceptedDate", "RejectedDate", "RejectReason"))
                    if (f.contains(k))
                        l.add(k, orEmpty(d.get(k)));
                if (i(d, "IsTrailerNumberUpdated") == 1)
                    l.add("TrailerNumber", orEmpty(d.get("TrailerNumber")));
                if (f.contains("AcceptedDate") || f.contains("RejectedDate")) {
                    String accepted = s(l, "AcceptedDate"), rejected = s(l, "RejectedDate");
                    l.addProperty("IsAccepted", accepted.isEmpty() ? 0 : 1);
                    l.addProperty("IsRejected", rejected.isEmpty() ? 0 : 1);
                    JsonArray log = l.getAsJsonArray("AcceptRejectLog");
                    JsonObject entry = new JsonObject();
                    entry.addProperty("LogDateTime", accepted.isEmpty() ? rejected : accepted);
                    entry.addProperty("Status", accepted.isEmpty() ? "Rejected" : "Accepted");
                    entry.addProperty("Reason", s(l, "RejectReason"));
                    if (!(accepted.isEmpty() && rejected.isEmpty()) && (log.size() == 0 || !log.get(log.size() - 1).equals(entry)))
                        log.add(entry);
                }
            }
            dos.add(result(d, l != null));
        }
        for (JsonObject ds : objs(b, "DOStops")) {
            JsonObject stop = null;
            for (JsonObject l : objs(data, "loads"))
                for (JsonObject st : objs(l, "StopDetails"))
                    if (same(st.get("Id"), ds.get("Id")) && same(st.get("WOStop_Id"), ds.get("WOStop_Id")))
                        stop = st;
            if (stop != null) {
                Set<String> f = fields(ds);
                for (String k : Arrays.asList("ETA", "ArrivedDate", "LoadedORUnLoadedDate", "SealNumber"))
                    if (f.contains(k))
                        stop.add(k, orEmpty(ds.get(k)));
                for (JsonObject di : objs(ds, "DOStopitems"))
                    for (JsonObject item : objs(stop, "StopItems"))
                        if (same(item.get("Id"), di.get("Id")))
                            for (String k : Arrays.asList("Commodity", "Weight", "Pallets", "PieceCount", "Length"))
                                if (fields(di).contains(k))
                                    item.add(k, orEmpty(di.get(k)));
            }
            stops.add(result(ds, stop != null));
        }
        JsonObject r = new JsonObject();
        r.add("Do", dos);
        r.add("DOStops", stops);
        return r;
    }

    private static JsonElement documents(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject d : objs(data, "documents"))
            if (s(d, "ContainerName").equalsIgnoreCase(s(b, "ContainerName")) && same(d.get("ContainerId"), b.get("ContainerId")))
                r.add(pub(d));
        return r;
    }

    private static JsonElement addDocument(JsonObject b, String user) {
        if (s(b, "ContainerName") == null || s(b, "ContainerId") == null || s(b, "FileName") == null || s(b, "Url") == null)
            throw new Refused(400, "ContainerName, ContainerId, FileName and Url are required");
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(nextId("documents", "id")));
        for (String k : Arrays.asList("ContainerName", "ContainerId", "FileName", "Url"))
            d.addProperty(k, s(b, k));
        d.addProperty("createdAt", now());
        d.addProperty("createdUserId", user);
        d.addProperty("updatedUserId", user);
        data.getAsJsonArray("documents").add(d);
        return pub(d);
    }

    private static JsonElement expenses(JsonObject b) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject e : objs(data, "expenses"))
            if (same(e.get("Driver"), b.get("DriverId")))
                r.add(e);
        r.sort(Comparator.comparing(BackendServer::paidDay).thenComparing(e -> String.format("%10s", s(e, "Server_Id"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonElement e : page(r, b))
            out.add(expenseOut(e.getAsJsonObject()));
        return out;
    }

    /** The paid date's value, as a date column orders it: the picker sends "2024-6-5", other dates come padded. */
    private static long paidDay(JsonObject e) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(s(e, "PaidDate")).getTime();
        } catch (Exception notADate) {
            return Long.MIN_VALUE;
        }
    }

    /** Adds the expenses without a known Server_Id and updates the others with what the app sends. */
    private static JsonElement syncExpenses(JsonObject b, String user) {
        JsonArray r = new JsonArray();
        for (JsonObject e : objs(b, "Expenses")) {
            JsonObject row = find("expenses", "Server_Id", e.get("Server_Id"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("Server_Id", String.valueOf(nextId("expenses", "Server_Id")));
                row.addProperty("IsReimbursed", false);
                row.addProperty("createdAt", now());
                row.addProperty("createdUserId", user);
                data.getAsJsonArray("expenses").add(row);
            }
            for (Map.Entry<String, JsonElement> k : e.entrySet())
                if (!k.getKey().matches("Server_Id|id|updatedFields|IsReimbursed|ReimbursedDate|Settlement_Id"))
                    row.add(k.getKey(), k.getValue());
            r.add(expenseOut(row));
        }
        JsonObject out = new JsonObject();
        out.add("Expenses", r);
        return out;
    }

    /** The app reads the server id from Server_Id, and from id in the delete answer. */
    private static JsonObject expenseOut(JsonObject e) {
        JsonObject o = pub(e).getAsJsonObject();
        o.add("id", e.get("Server_Id"));
        return o;
    }

    private static JsonElement descriptions(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject d : objs(data, "descriptions"))
            if (same(d.get("_CompanyId"), b.get("CompanyId")) && s(d, "_Type").equalsIgnoreCase(s(b, "Type")))
                r.add(pub(d));
        return r;
    }

    private static JsonElement settlements(String key, JsonElement id, JsonObject b) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : objs(data, "settlements"))
            if (same(o.get(key), id))
                r.add(o);
        r.sort(Comparator.comparing((JsonObject o) -> s(o, "PaidDate")).reversed());
        return page(r, b);
    }

    private static JsonElement settlementDetails(String key, JsonObject b) {
        for (JsonObject o : objs(data, "settlements"))
            if (same(o.get("SettlementId"), b.get("SettlementId")) && o.has(key))
                return o.has("_Details") ? pub(o.get("_Details")) : new JsonObject();
        throw new Refused(404, "Settlement not found");
    }

    /** The user's notes, oldest first; Index counts the newest notes the app already has. */
    private static JsonElement notes(JsonObject b) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : objs(data, "notes"))
            if (same(n.get("DriverUser_Id"), b.get("UserId")))
                mine.add(n);
        int end = Math.max(0, mine.size() - i(b, "Index"));
        int size = i(b, "OffSet") > 0 ? i(b, "OffSet") : end;
        JsonArray r = new JsonArray();
        for (JsonObject n : mine.subList(Math.max(0, end - size), end))
            r.add(pub(n));
        return r;
    }

    /** Stores new notes and applies read receipts (ReadTime) to known ones. */
    private static JsonElement syncNotes(JsonObject b, String user) {
        JsonArray r = new JsonArray();
        for (JsonObject n : objs(b, "WONotes")) {
            JsonObject row = find("notes", "Server_Id", n.get("Server_Id"));
            if (row != null) {
                if (s(n, "ReadTime") != null && !s(n, "ReadTime").isEmpty())
                    row.addProperty("ReadTime", s(n, "ReadTime"));
            } else {
                row = new JsonObject();
                row.addProperty("Server_Id", nextId("notes", "Server_Id"));
                row.addProperty("DriverUser_Id", s(n, "DriverUser_Id") != null ? s(n, "DriverUser_Id") : user);
                row.addProperty("Sender", s(n, "Sender") != null ? s(n, "Sender") : "Driver");
                row.addProperty("Description", s(n, "Description"));
                row.addProperty("SentAt", s(n, "SentAt") != null ? s(n, "SentAt") : now());
                row.addProperty("ReadTime", "");
                row.addProperty("Delivered", "1");
                data.getAsJsonArray("notes").add(row);
            }
            r.add(pub(row));
        }
        JsonObject out = new JsonObject();
        out.add("WONotes", r);
        return out;
    }

    private static JsonElement deviceToken(JsonObject b) {
        JsonObject tokens = data.getAsJsonObject("deviceTokens");
        String status = s(b, "Status");
        if ("Login".equals(status))
            tokens.addProperty(s(b, "User_Id"), s(b, "Token"));
        else if ("Logout".equals(status))
            tokens.remove(s(b, "User_Id"));
        else
            throw new Refused(400, "Status must be Login or Logout");
        JsonObject r = new JsonObject();
        r.addProperty("Status", "Success");
        r.addProperty("Message", "Device token " + ("Login".equals(status) ? "saved" : "removed"));
        return r;
    }

    private static JsonElement version() {
        JsonObject r = new JsonObject();
        r.addProperty("Status", "Success");
        r.addProperty("Version", s(data, "appVersion"));
        return r;
    }

    // Helpers

    private static JsonObject load(JsonElement id, int relayId) {
        for (JsonObject l : objs(data, "loads"))
            if (same(l.get("Id"), id) && i(l, "RelayId") == relayId)
                return l;
        return null;
    }

    private static JsonObject find(String kind, String key, JsonElement id) {
        for (JsonObject o : objs(data, kind))
            if (same(o.get(key), id))
                return o;
        return null;
    }

    private static JsonObject remove(String kind, String key, JsonObject b) {
        JsonObject o = find(kind, key, b.get("id"));
        if (o == null)
            throw new Refused(404, "Not found: " + s(b, "id"));
        data.getAsJsonArray(kind).remove(o);
        return o;
    }

    /** Above every id stored or issued, so a deleted row's id is not given again. */
    private static int nextId(String kind, String key) {
        int max = ISSUED.getOrDefault(kind, 0);
        for (JsonObject o : objs(data, kind))
            max = Math.max(max, Integer.parseInt(s(o, key)));
        ISSUED.put(kind, max + 1);
        return max + 1;
    }

    private static JsonObject result(JsonObject d, boolean found) {
        JsonObject r = new JsonObject();
        r.add("Id", d.get("Id"));
        r.add("Server_Id", d.get("Id"));
        r.addProperty("Status", found ? "Success" : "NotFound");
        return r;
    }

    private static JsonArray page(List<JsonObject> list, JsonObject b) {
        int from = Math.min(Math.max(0, i(b, "Index")), list.size());
        int to = i(b, "OffSet") > 0 ? Math.min(list.size(), from + i(b, "OffSet")) : list.size();
        JsonArray r = new JsonArray();
        for (JsonObject o : list.subList(from, to))
            r.add(pub(o));
        return r;
    }

    /** A copy without the server's own "_" keys. */
    private static JsonElement pub(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray())
                r.add(pub(x));
            return r;
        }
        if (!e.isJsonObject())
            return e;
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> k : e.getAsJsonObject().entrySet())
            if (!k.getKey().startsWith("_"))
                r.add(k.getKey(), pub(k.getValue()));
        return r;
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key))
                r.add(e.getAsJsonObject());
        return r;
    }

    private static Set<String> fields(JsonObject o) {
        Set<String> r = new HashSet<>();
        if (o.has("UpdatedFields") && o.get("UpdatedFields").isJsonArray())
            for (JsonElement e : o.getAsJsonArray("UpdatedFields"))
                r.add(e.getAsString());
        return r;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        return a != null && b != null && !a.isJsonNull() && !b.isJsonNull() && a.isJsonPrimitive() && b.isJsonPrimitive()
                && a.getAsString().equals(b.getAsString());
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null || e instanceof JsonNull ? new JsonPrimitive("") : e;
    }

    private static JsonObject message(String text) {
        JsonObject r = new JsonObject();
        r.addProperty("message", text);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String text) {
            super(text);
            this.code = code;
        }
    }
}
