/*
 * A stand-in for Campaign Manager 360's reporting API (dfareporting) and Google's OAuth token
 * endpoint, for this project's tests and example. It is not Google's code: it answers from a
 * small fact table in stubs/standin-data.json, over HTTPS on 127.0.0.1:443.
 */
package standin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GoogleCmStandIn {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Set<String> MONEY = Set.of("mediaCost", "totalConversionsRevenue");
    private static final Map<String, String> DISPLAY = Map.ofEntries(
            Map.entry("date", "Date"), Map.entry("advertiser", "Advertiser"), Map.entry("campaign", "Campaign"),
            Map.entry("site", "Site (CM360)"), Map.entry("country", "Country"), Map.entry("activity", "Activity"),
            Map.entry("impressions", "Impressions"), Map.entry("clicks", "Clicks"), Map.entry("mediaCost", "Media Cost"),
            Map.entry("totalConversions", "Total Conversions"),
            Map.entry("totalConversionsRevenue", "Total Conversions Revenue"),
            Map.entry("uniqueReachImpressionReach", "Unique Reach: Impression Reach"));

    private record Kind(String criteria, List<String> dimensionFields, List<String> dimensions, List<String> metrics) { }

    private static final Map<String, Kind> TYPES = Map.of(
            "STANDARD", new Kind("criteria", List.of("dimensions"),
                    List.of("date", "advertiser", "campaign", "site", "country"),
                    List.of("impressions", "clicks", "mediaCost", "totalConversions")),
            "REACH", new Kind("reachCriteria", List.of("dimensions"),
                    List.of("advertiser", "campaign", "country"),
                    List.of("impressions", "uniqueReachImpressionReach")),
            "PATH_TO_CONVERSION", new Kind("pathToConversionCriteria",
                    List.of("conversionDimensions", "customFloodlightVariables", "perInteractionDimensions"),
                    List.of("activity", "advertiser", "campaign"),
                    List.of("totalConversions", "totalConversionsRevenue")),
            "FLOODLIGHT", new Kind("floodlightCriteria", List.of("dimensions"),
                    List.of("date", "activity", "campaign", "advertiser"),
                    List.of("totalConversions", "totalConversionsRevenue")));

    private static final class Problem extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Problem(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private record Reply(int code, String type, byte[] body) { }

    private static final class ReportFile {
        final String id = String.valueOf(nextFileId++), reportId, owner, account, fileName, format;
        final ObjectNode report;
        final LocalDate start, end;
        final long modified = stamp();
        int polls;
        boolean cancelled;

        ReportFile(ObjectNode r, LocalDate[] range) {
            report = r.deepCopy();
            reportId = r.get("id").asText();
            owner = r.get("ownerProfileId").asText();
            account = r.get("accountId").asText();
            fileName = r.get("fileName").asText();
            format = r.get("format").asText();
            start = range[0];
            end = range[1];
        }

        String status() {
            if (cancelled) return "CANCELLED";
            if (start.isAfter(end)) return "FAILED";
            // A file becomes REPORT_AVAILABLE after two status polls, counted in file(). In the
            // real Campaign Manager 360 API, availability depends on when processing finishes, not
            // on how often a client polls.
            return polls < 2 ? "PROCESSING" : "REPORT_AVAILABLE";
        }
    }

    private static HttpsServer server;
    private static JsonNode data;
    private static final Set<String> tokens = new HashSet<>();
    private static final Map<String, ObjectNode> reports = new LinkedHashMap<>();
    private static final Map<String, ReportFile> files = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextReportId = 5000, nextFileId = 90000, lastStamp;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        data = JSON.readTree(Files.readAllBytes(Path.of("stubs/standin-data.json")));
        data.path("accessTokens").forEach(t -> tokens.add(t.asText()));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/standin.p12"))) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/", GoogleCmStandIn::handle);
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Campaign Manager 360 stand-in listening on https://127.0.0.1:443 (Ctrl+C to stop)");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (GoogleCmStandIn.class) {
                reply = route(ex, new String(body, StandardCharsets.UTF_8));
            }
        } catch (Problem p) {
            reply = error(p.code, p.getMessage());
        } catch (Exception e) {
            reply = error(500, "Internal error: " + e);
        }
        byte[] out = reply.body();
        if (reply.type() != null) ex.getResponseHeaders().set("Content-Type", reply.type());
        String accept = String.valueOf(ex.getRequestHeaders().get("Accept-Encoding")).toLowerCase();
        if (out.length > 0 && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(out);
            }
            out = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(reply.code(), out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Reply route(HttpExchange ex, String body) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/o/oauth2/token")) {
            return token(ex, method, form(body));
        }
        String[] parts = path.split("/");
        if (parts.length < 4 || !parts[1].equals("dfareporting")) throw new Problem(404, "Not found: " + path);
        authorize(ex);
        List<String> seg = new ArrayList<>();
        StringBuilder shape = new StringBuilder(method);
        for (int i = 3; i < parts.length; i++) {
            String s = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            seg.add(s);
            shape.append(i % 2 == 1 ? " " + s : " *");
        }
        switch (shape.toString()) {
            case "GET userprofiles": {
                ObjectNode list = JSON.createObjectNode().put("kind", "dfareporting#userProfileList");
                ArrayNode items = list.putArray("items");
                data.path("userProfiles").forEach(p -> items.add(profileJson(p)));
                return json(200, list);
            }
            case "GET userprofiles *":
                return json(200, profileJson(profile(seg.get(1))));
            case "GET userprofiles * reports":
                return json(200, listReports(profile(seg.get(1)), q));
            case "POST userprofiles * reports":
                return json(200, createReport(profile(seg.get(1)), body));
            case "GET userprofiles * reports *":
                return json(200, report(profile(seg.get(1)), seg.get(3)));
            case "DELETE userprofiles * reports *":
                deleteReport(profile(seg.get(1)), seg.get(3));
                return new Reply(204, null, new byte[0]);
            case "POST userprofiles * reports * run":
                return json(200, run(profile(seg.get(1)), seg.get(3)));
            case "GET userprofiles * reports * files":
                return json(200, listFiles(null, q, report(profile(seg.get(1)), seg.get(3)).get("id").asText()));
            case "GET userprofiles * files":
                return json(200, listFiles(profile(seg.get(1)), q, null));
            case "GET userprofiles * reports * files *":
                report(profile(seg.get(1)), seg.get(3));
                return file(seg.get(3), seg.get(5), q);
            case "GET reports * files *":
                return file(seg.get(1), seg.get(3), q);
            default:
                throw new Problem(404, "Method not found: " + method + " " + path);
        }
    }

    private static void authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) && tokens.contains(header.substring(7).trim())) return;
        throw new Problem(401, "Request had invalid authentication credentials.");
    }

    private static Reply token(HttpExchange ex, String method, Map<String, String> f) {
        if (!method.equals("POST")) return tokenError(400, "invalid_request", "The token endpoint takes POST.");
        String grant = f.getOrDefault("grant_type", "");
        if (!grant.equals("refresh_token") && !grant.equals("client_credentials")) {
            return tokenError(400, "unsupported_grant_type", "Invalid grant_type: " + grant);
        }
        boolean known = false;
        for (JsonNode c : data.path("clients")) {
            known |= c.path("client_id").asText().equals(f.get("client_id")) && c.path("client_secret").asText().equals(f.get("client_secret"));
        }
        if (!known) return tokenError(401, "invalid_client", "The OAuth client was not found.");
        // Any non-empty refresh_token is accepted here. Google's token endpoint rejects a refresh
        // token it did not issue with an invalid_grant error.
        if (grant.equals("refresh_token") && f.getOrDefault("refresh_token", "").isEmpty()) {
            return tokenError(400, "invalid_request", "Missing required parameter: refresh_token");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String issued = "ya29.standin-" + HexFormat.of().formatHex(bytes);
        // Issued tokens stay valid until the process ends, even though the reply claims expires_in
        // 3600. Google's access tokens stop working once that lifetime runs out.
        tokens.add(issued);
        ObjectNode answer = JSON.createObjectNode().put("access_token", issued).put("token_type", "Bearer").put("expires_in", 3600);
        return json(200, answer);
    }

    private static Reply tokenError(int code, String error, String description) {
        return json(code, JSON.createObjectNode().put("error", error).put("error_description", description));
    }

    private static JsonNode profile(String id) {
        for (JsonNode p : data.path("userProfiles")) {
            if (p.path("profileId").asText().equals(id)) return p;
        }
        throw new Problem(404, "User profile " + id + " not found.");
    }

    private static ObjectNode profileJson(JsonNode p) {
        ObjectNode o = JSON.createObjectNode().put("kind", "dfareporting#userProfile");
        for (String f : List.of("profileId", "userName", "accountId", "accountName")) o.put(f, p.path(f).asText());
        return o;
    }

    private static ObjectNode createReport(JsonNode profile, String body) {
        JsonNode parsed;
        try {
            parsed = JSON.readTree(body);
        } catch (JsonProcessingException e) {
            throw new Problem(400, "Invalid JSON payload received. " + e.getOriginalMessage());
        }
        if (parsed == null || !parsed.isObject()) throw new Problem(400, "Invalid JSON payload received: a report object is required.");
        ObjectNode in = (ObjectNode) parsed;
        String type = in.path("type").asText("").toUpperCase();
        Kind kind = TYPES.get(type);
        if (kind == null) throw new Problem(400, "Invalid value for type: '" + in.path("type").asText("") + "'.");
        in.put("type", type);
        if (in.path("name").asText("").isEmpty()) throw new Problem(400, "Required field 'name' is missing.");
        String format = in.path("format").asText("CSV").toUpperCase();
        if (!format.equals("CSV") && !format.equals("EXCEL")) throw new Problem(400, "Invalid value for format: '" + format + "'.");
        if (!in.path(kind.criteria()).isObject()) throw new Problem(400, "Required field '" + kind.criteria() + "' is missing for report type " + type + ".");
        dimensions(in, kind);
        metrics(in, kind);
        filters(in, kind);
        dateRange(in.get(kind.criteria()));
        String id = String.valueOf(nextReportId++);
        in.put("kind", "dfareporting#report").put("id", id).put("ownerProfileId", profile.path("profileId").asText())
                .put("accountId", profile.path("accountId").asText()).put("lastModifiedTime", String.valueOf(stamp()))
                .put("format", format);
        if (in.path("fileName").asText("").isEmpty()) in.put("fileName", in.get("name").asText());
        reports.put(id, in);
        return in;
    }

    private static ObjectNode report(JsonNode profile, String id) {
        ObjectNode r = reports.get(id);
        if (r == null || !r.path("accountId").asText().equals(profile.path("accountId").asText())) {
            throw new Problem(404, "Report " + id + " not found.");
        }
        return r;
    }

    private static void deleteReport(JsonNode profile, String id) {
        report(profile, id);
        reports.remove(id);
        for (ReportFile f : files.values()) {
            if (f.reportId.equals(id) && f.status().equals("PROCESSING")) f.cancelled = true;
        }
    }

    private static ObjectNode run(JsonNode profile, String id) {
        ObjectNode r = report(profile, id);
        LocalDate[] range = dateRange(r.get(TYPES.get(r.get("type").asText()).criteria()));
        ReportFile f = new ReportFile(r, range);
        files.put(f.id, f);
        return fileJson(f, "PROCESSING");
    }

    private static Reply file(String reportId, String fileId, Map<String, String> q) {
        ReportFile f = files.get(fileId);
        if (f == null || !f.reportId.equals(reportId)) throw new Problem(404, "Report file " + fileId + " of report " + reportId + " not found.");
        if (!"media".equals(q.get("alt"))) {
            if (f.status().equals("PROCESSING")) f.polls++;
            return json(200, fileJson(f, f.status()));
        }
        if (!f.status().equals("REPORT_AVAILABLE")) throw new Problem(400, "Report file " + fileId + " is not available (status " + f.status() + ").");
        if (!f.format.equals("CSV")) throw new Problem(400, "This stand-in serves CSV files only.");
        return new Reply(200, "text/csv", csv(f).getBytes(StandardCharsets.UTF_8));
    }

    private static ObjectNode fileJson(ReportFile f, String status) {
        ObjectNode o = JSON.createObjectNode().put("kind", "dfareporting#file").put("id", f.id).put("reportId", f.reportId)
                .put("fileName", f.fileName).put("format", f.format).put("status", status);
        o.putObject("dateRange").put("kind", "dfareporting#dateRange").put("startDate", f.start.toString()).put("endDate", f.end.toString());
        o.put("lastModifiedTime", String.valueOf(f.modified));
        return o;
    }

    private static ObjectNode listReports(JsonNode profile, Map<String, String> q) {
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode r : reports.values()) {
            if (inScope(profile, q, r.get("accountId").asText(), r.get("ownerProfileId").asText())) items.add(r);
        }
        return page("dfareporting#reportList", items, q);
    }

    private static ObjectNode listFiles(JsonNode profile, Map<String, String> q, String reportId) {
        List<ObjectNode> items = new ArrayList<>();
        for (ReportFile f : files.values()) {
            if (reportId == null ? inScope(profile, q, f.account, f.owner) : f.reportId.equals(reportId)) items.add(fileJson(f, f.status()));
        }
        return page("dfareporting#fileList", items, q);
    }

    private static boolean inScope(JsonNode profile, Map<String, String> q, String account, String owner) {
        String scope = q.getOrDefault("scope", "MINE").toUpperCase();
        if (!scope.equals("MINE") && !scope.equals("ALL")) throw new Problem(400, "Invalid value for scope: '" + scope + "'.");
        return account.equals(profile.path("accountId").asText()) && (scope.equals("ALL") || owner.equals(profile.path("profileId").asText()));
    }

    private static ObjectNode page(String kind, List<ObjectNode> items, Map<String, String> q) {
        String field = q.getOrDefault("sortField", "LAST_MODIFIED_TIME").toUpperCase();
        Comparator<ObjectNode> byId = Comparator.comparingLong(o -> Long.parseLong(o.get("id").asText()));
        Comparator<ObjectNode> order = switch (field) {
            // Only LAST_MODIFIED_TIME is accepted as sortField here. The real reports and files
            // list methods also accept ID, and reports accept NAME as well.
            case "LAST_MODIFIED_TIME" -> Comparator.<ObjectNode>comparingLong(o -> Long.parseLong(o.get("lastModifiedTime").asText())).thenComparing(byId);
            default -> throw new Problem(400, "Invalid value for sortField: '" + field + "'.");
        };
        String sortOrder = q.getOrDefault("sortOrder", "DESCENDING").toUpperCase();
        if (!sortOrder.equals("ASCENDING") && !sortOrder.equals("DESCENDING")) throw new Problem(400, "Invalid value for sortOrder: '" + sortOrder + "'.");
        items.sort(sortOrder.equals("DESCENDING") ? order.reversed() : order);
        int max = number(q.get("maxResults"), 10, "maxResults");
        int offset = 0;
        String pageToken = q.getOrDefault("pageToken", "");
        if (!pageToken.isEmpty()) {
            // A page token here is just "page-" plus the item offset, such as page-10 after a
            // first page of 10. The real API's tokens are opaque and valid only as returned.
            if (!pageToken.startsWith("page-")) throw new Problem(400, "Invalid pageToken: '" + pageToken + "'.");
            offset = number(pageToken.substring(5), 0, "pageToken");
        }
        ObjectNode list = JSON.createObjectNode().put("kind", kind);
        ArrayNode out = list.putArray("items");
        items.stream().skip(offset).limit(max).forEach(out::add);
        if (offset + max < items.size()) list.put("nextPageToken", "page-" + (offset + max));
        return list;
    }

    private static int number(String text, int fallback, String what) {
        if (text == null || text.isEmpty()) return fallback;
        try {
            int n = Integer.parseInt(text);
            if (n < 0) throw new NumberFormatException();
            return n == 0 && what.equals("maxResults") ? fallback : n;
        } catch (NumberFormatException e) {
            throw new Problem(400, "Invalid value for " + what + ": '" + text + "'.");
        }
    }

    private static List<String> dimensions(JsonNode report, Kind kind) {
        List<String> names = new ArrayList<>();
        for (String field : kind.dimensionFields()) {
            for (JsonNode d : report.path(kind.criteria()).path(field)) {
                String name = d.isTextual() ? d.asText() : d.path("name").asText();
                if (!kind.dimensions().contains(name)) throw new Problem(400, "Invalid dimension " + name + " for report type " + report.path("type").asText() + ".");
                names.add(name);
            }
        }
        return names;
    }

    private static List<String> metrics(JsonNode report, Kind kind) {
        List<String> names = new ArrayList<>();
        for (JsonNode m : report.path(kind.criteria()).path("metricNames")) {
            if (!kind.metrics().contains(m.asText())) throw new Problem(400, "Invalid metric " + m.asText() + " for report type " + report.path("type").asText() + ".");
            names.add(m.asText());
        }
        return names;
    }

    private static Map<String, List<JsonNode>> filters(JsonNode report, Kind kind) {
        List<JsonNode> all = new ArrayList<>();
        report.path("criteria").path("dimensionFilters").forEach(all::add);
        if (!kind.criteria().equals("criteria")) report.path(kind.criteria()).path("dimensionFilters").forEach(all::add);
        Map<String, List<JsonNode>> byName = new LinkedHashMap<>();
        for (JsonNode f : all) {
            String name = f.path("dimensionName").asText();
            if (!kind.dimensions().contains(name)) throw new Problem(400, "Invalid dimension filter " + name + " for report type " + report.path("type").asText() + ".");
            String match = f.path("matchType").asText("EXACT");
            if (!Set.of("EXACT", "CONTAINS", "STARTS_WITH").contains(match)) throw new Problem(400, "Invalid matchType " + match + " in the filter on " + name + ".");
            byName.computeIfAbsent(name, k -> new ArrayList<>()).add(f);
        }
        return byName;
    }

    private static LocalDate[] dateRange(JsonNode criteria) {
        JsonNode range = criteria.path("dateRange");
        if (!range.isObject()) throw new Problem(400, "Required field 'dateRange' is missing.");
        LocalDate t = LocalDate.now();
        String relative = range.path("relativeDateRange").asText("");
        if (!relative.isEmpty()) {
            return switch (relative) {
                case "TODAY" -> new LocalDate[] {t, t};
                case "YESTERDAY" -> new LocalDate[] {t.minusDays(1), t.minusDays(1)};
                case "LAST_7_DAYS", "LAST_14_DAYS", "LAST_30_DAYS", "LAST_90_DAYS", "LAST_365_DAYS" ->
                        new LocalDate[] {t.minusDays(Integer.parseInt(relative.split("_")[1])), t.minusDays(1)};
                case "MONTH_TO_DATE" -> new LocalDate[] {t.withDayOfMonth(1), t};
                case "YEAR_TO_DATE" -> new LocalDate[] {t.withDayOfYear(1), t};
                default -> throw new Problem(400, "Invalid value for relativeDateRange: '" + relative + "'.");
            };
        }
        try {
            String start = range.path("startDate").asText(""), end = range.path("endDate").asText("");
            if (start.isEmpty() || end.isEmpty()) throw new Problem(400, "dateRange needs relativeDateRange, or startDate and endDate.");
            return new LocalDate[] {LocalDate.parse(start), LocalDate.parse(end)};
        } catch (DateTimeParseException e) {
            throw new Problem(400, "Invalid date in dateRange: '" + e.getParsedString() + "' (expected yyyy-MM-dd).");
        }
    }

    private static String csv(ReportFile f) {
        ObjectNode report = f.report;
        Kind kind = TYPES.get(report.get("type").asText());
        List<String> dims = dimensions(report, kind), mets = metrics(report, kind);
        Map<String, List<JsonNode>> filters = filters(report, kind);
        String config = report.path(kind.criteria()).path("floodlightConfigId").path("value").asText("");
        boolean byConfig = !config.isEmpty() && (kind.criteria().equals("floodlightCriteria") || kind.criteria().equals("pathToConversionCriteria"));
        TreeMap<List<String>, BigDecimal[]> rows = new TreeMap<>(GoogleCmStandIn::compareRows);
        BigDecimal[] total = zeros(mets.size());
        LocalDate today = LocalDate.now();
        for (JsonNode fact : data.path("facts")) {
            LocalDate day = today.minusDays(fact.path("daysAgo").asLong());
            if (day.isBefore(f.start) || day.isAfter(f.end)) continue;
            if (byConfig && !config.equals(fact.path("floodlightConfigId").asText())) continue;
            if (!passes(fact, day, filters)) continue;
            List<String> key = new ArrayList<>();
            for (String d : dims) key.add(value(fact, d, day));
            BigDecimal[] sums = rows.computeIfAbsent(key, k -> zeros(mets.size()));
            for (int i = 0; i < mets.size(); i++) {
                BigDecimal v = fact.path(mets.get(i)).decimalValue();
                sums[i] = sums[i].add(v);
                total[i] = total[i].add(v);
            }
        }
        StringBuilder out = new StringBuilder();
        line(out, List.of(report.path("name").asText()));
        line(out, List.of("Report Time:", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        line(out, List.of("Date Range:", f.start + " - " + f.end));
        line(out, List.of());
        line(out, List.of("Report Fields"));
        List<String> header = new ArrayList<>();
        dims.forEach(d -> header.add(DISPLAY.get(d)));
        mets.forEach(m -> header.add(DISPLAY.get(m)));
        line(out, header);
        rows.forEach((key, sums) -> line(out, cells(key, mets, sums)));
        List<String> grand = new ArrayList<>(List.of("Grand Total:"));
        for (int i = 1; i < dims.size(); i++) grand.add("");
        line(out, cells(grand, mets, total));
        return out.toString();
    }

    private static boolean passes(JsonNode fact, LocalDate day, Map<String, List<JsonNode>> filters) {
        for (Map.Entry<String, List<JsonNode>> e : filters.entrySet()) {
            String actual = value(fact, e.getKey(), day);
            boolean any = false;
            for (JsonNode f : e.getValue()) {
                String wanted = f.path("value").asText();
                any |= switch (f.path("matchType").asText("EXACT")) {
                    case "CONTAINS" -> actual.contains(wanted);
                    case "STARTS_WITH" -> actual.startsWith(wanted);
                    default -> actual.equals(wanted);
                };
            }
            if (!any) return false;
        }
        return true;
    }

    private static String value(JsonNode fact, String dimension, LocalDate day) {
        return dimension.equals("date") ? day.toString() : fact.path(dimension).asText();
    }

    private static List<String> cells(List<String> first, List<String> mets, BigDecimal[] sums) {
        List<String> cells = new ArrayList<>(first);
        for (int i = 0; i < mets.size(); i++) {
            cells.add(MONEY.contains(mets.get(i)) ? sums[i].setScale(2, RoundingMode.HALF_UP).toPlainString()
                    : sums[i].stripTrailingZeros().toPlainString());
        }
        return cells;
    }

    private static void line(StringBuilder out, List<String> cells) {
        for (int i = 0; i < cells.size(); i++) {
            String c = cells.get(i);
            if (i > 0) out.append(',');
            out.append(c.matches("(?s).*[,\"\r\n].*") ? "\"" + c.replace("\"", "\"\"") + "\"" : c);
        }
        out.append("\r\n");
    }

    private static int compareRows(List<String> a, List<String> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int c = a.get(i).compareTo(b.get(i));
            if (c != 0) return c;
        }
        return Integer.compare(a.size(), b.size());
    }

    private static BigDecimal[] zeros(int n) {
        return Collections.nCopies(n, BigDecimal.ZERO).toArray(new BigDecimal[0]);
    }

    private static long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Reply json(int code, JsonNode body) {
        return new Reply(code, "application/json", body.toPrettyString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int code, String message) {
        ObjectNode o = JSON.createObjectNode();
        o.putObject("error").put("code", code).put("message", message);
        return json(code, o);
    }
}
