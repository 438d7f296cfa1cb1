// Stand-in for the app's backend servers (the backoffice API and the headphones API), which
// can't be had. One process on 127.0.0.1 keeps every record in memory and answers the app's
// Retrofit calls (com.lorlerio.core.interfaces.IBackofficeApi / IHeadphonesApi) from that state.
// Errors use the two body shapes com.lorlerio.core.errors.ApiError.from reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start in-process with {@code BackendServer.start(port)} (0 picks a free port) and stop with
 * {@link #stop()}; standalone with {@code java backend.BackendServer [port]} (default 8765, or the
 * system property backend.port). Base path of both APIs: {@code /api/}.
 */
public final class BackendServer {

    /** Raised by a handler to answer with an error body. */
    static final class ApiFailure extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiFailure(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    static final class Customer {
        long id;
        String firstName, lastName, birthDate, sex, email, phone, lastSeenAt, password;
    }

    static final class Identity {
        long id, customerId;
        String key, type, verifiedAt, revokedAt;
    }

    static final class Release {
        long id;
        String app, version;
        byte[] archive;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final HttpServer server;

    // The state. Every access holds the monitor of this server.
    private final Map<Long, Customer> customers = new LinkedHashMap<>();
    private final Map<Long, Identity> identities = new LinkedHashMap<>();
    private final Map<String, Long> accessTokens = new LinkedHashMap<>();
    private final Map<String, Long> magicLinks = new LinkedHashMap<>();
    private final Map<String, Long> passwordResets = new LinkedHashMap<>();
    private final Map<Long, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Long, JsonObject> fittings = new LinkedHashMap<>();
    private final Map<String, List<Long>> sessions = new LinkedHashMap<>();
    private final Map<String, Long> sessionCustomers = new LinkedHashMap<>();
    private final Map<String, JsonObject> hearingTests = new LinkedHashMap<>();
    private final Map<String, Long> hearingTestCustomers = new LinkedHashMap<>();
    private final List<JsonObject> headphoneResults = new ArrayList<>();
    private final Map<Long, Release> releases = new LinkedHashMap<>();
    private String latestAppVersion = "1.0.0";
    private String minimumAppVersion = "0.0.0";

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    /**
     * Arguments: [port] [APP=VERSION=FILE ...]; each APP=VERSION=FILE publishes a firmware release
     * whose archive holds FILE under the name the app looks for (app_update.bin for GRANITE16,
     * SmartAid_sws_hdx.enc for MARBLE23, else FILE's own name).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8765);
        BackendServer backend = start(port);
        for (int i = 1; i < args.length; i++) {
            String[] release = args[i].split("=", 3);
            java.nio.file.Path file = java.nio.file.Paths.get(release[2]);
            String name = "GRANITE16".equals(release[0]) ? "app_update.bin"
                    : "MARBLE23".equals(release[0]) ? "SmartAid_sws_hdx.enc" : file.getFileName().toString();
            backend.publishRelease(release[0], release[1], name, java.nio.file.Files.readAllBytes(file));
        }
        System.out.println("backend stand-in listening on " + backend.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    // ---- what a real backend does by other channels (mail, admin console) ----

    /** The magic-link token last mailed to this identity key, or null. */
    public synchronized String magicLinkFor(String identityKey) {
        return lastTokenFor(magicLinks, identityKey);
    }

    /** The password-reset token last mailed to this identity key, or null. */
    public synchronized String passwordResetFor(String identityKey) {
        return lastTokenFor(passwordResets, identityKey);
    }

    /** Publishes a firmware release whose archive holds one file of the given name and bytes. */
    public synchronized long publishRelease(String app, String version, String fileName, byte[] content) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(fileName));
            out.write(content);
            out.closeEntry();
        }
        Release release = new Release();
        release.id = ids.incrementAndGet();
        release.app = app;
        release.version = version;
        release.archive = zip.toByteArray();
        releases.put(release.id, release);
        return release.id;
    }

    /** Sets the app versions the heartbeat compares against. */
    public synchronized void setAppVersions(String latest, String minimum) {
        latestAppVersion = latest;
        minimumAppVersion = minimum;
    }

    /** Marks an identity verified, as following the mailed verification link would. */
    public synchronized void verifyIdentity(String identityKey) {
        for (Identity identity : identities.values()) {
            if (identity.key.equalsIgnoreCase(identityKey)) identity.verifiedAt = now();
        }
    }

    /** Revokes every access token of the identity's customer, as signing out everywhere would. */
    public synchronized void revokeTokens(String identityKey) {
        Identity identity = identityByKey(identityKey);
        if (identity != null) accessTokens.values().removeIf(owner -> owner == identity.customerId);
    }

    /** Marks a fitting as the audiologist would (e.g. "completed"). */
    public synchronized void setFittingStatus(long fittingId, String status) {
        JsonObject fitting = fittings.get(fittingId);
        if (fitting == null) throw new IllegalArgumentException("no fitting " + fittingId);
        fitting.addProperty("status", status);
    }

    public synchronized int deviceCount(long customerId) {
        int count = 0;
        for (JsonObject device : devices.values()) {
            if (device.get("customer_id").getAsLong() == customerId) count++;
        }
        return count;
    }

    private String lastTokenFor(Map<String, Long> tokens, String identityKey) {
        String found = null;
        for (Map.Entry<String, Long> entry : tokens.entrySet()) {
            Identity identity = identities.get(entry.getValue());
            if (identity != null && identity.key.equalsIgnoreCase(identityKey)) found = entry.getKey();
        }
        return found;
    }

    // ---- HTTP plumbing ----

    private interface Route {
        Object answer(Matcher path, Map<String, List<String>> query, JsonObject body, HttpExchange exchange);
    }

    private final List<Object[]> routes = new ArrayList<>();

    private void route(String method, String pattern, Route route) {
        routes.add(new Object[]{method, Pattern.compile("/api/" + pattern), route});
    }

    {
        route("POST", "customers/login", (p, q, b, x) -> login(b));
        route("POST", "customers/register", (p, q, b, x) -> register(b));
        route("POST", "customers/forgot-password", (p, q, b, x) -> forgotPassword(b));
        route("POST", "customers/logout", (p, q, b, x) -> logout(x));
        route("DELETE", "customers/(\\d+)", (p, q, b, x) -> deactivate(customerOf(x, p)));
        route("PUT", "customers/(\\d+)", (p, q, b, x) -> updateCustomer(customerOf(x, p), b));
        route("GET", "customers/(\\d+)/identities", (p, q, b, x) -> identitiesOf(customerOf(x, p), q));
        route("POST", "identities/(\\d+)/resend-verification", (p, q, b, x) -> resendVerification(x, Long.parseLong(p.group(1))));
        route("POST", "magic-links", (p, q, b, x) -> magicLinkRequest(b));
        route("POST", "magic-links/([^/]+)/confirm", (p, q, b, x) -> magicLinkConfirm(p.group(1)));
        route("POST", "customers/(\\d+)/devices", (p, q, b, x) -> storeDevice(customerOf(x, p), b));
        route("POST", "customers/(\\d+)/devices/reset", (p, q, b, x) -> resetDevices(customerOf(x, p), b));
        route("PATCH", "devices/(\\d+)", (p, q, b, x) -> updateDevice(x, Long.parseLong(p.group(1)), b));
        route("POST", "customers/(\\d+)/hearing-test-results", (p, q, b, x) -> storeHearingTest(customerOf(x, p), b));
        route("GET", "customers/(\\d+)/hearing-test-results", (p, q, b, x) -> searchHearingTests(customerOf(x, p), q));
        route("POST", "devices/(\\d+)/fittings", (p, q, b, x) -> storeFitting(x, Long.parseLong(p.group(1)), b));
        route("GET", "fittings/(\\d+)", (p, q, b, x) -> fitting(x, Long.parseLong(p.group(1))));
        route("GET", "customers/(\\d+)/fitting-sessions", (p, q, b, x) -> fittingSessions(customerOf(x, p), q));
        route("POST", "customers/(\\d+)/fitting-sessions", (p, q, b, x) -> storeProFittingSession(customerOf(x, p), b));
        route("GET", "firmware-releases", (p, q, b, x) -> releases(x, q));
        route("GET", "firmware-releases/(\\d+)", (p, q, b, x) -> release(x, Long.parseLong(p.group(1))));
        route("POST", "software-releases/heartbeat", (p, q, b, x) -> heartbeat(b));
        route("POST", "hearing-test-results", (p, q, b, x) -> headphonesResult(b));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        byte[] raw = null;
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher download = Pattern.compile("/files/firmware/(\\d+)\\.zip").matcher(path);
            if ("GET".equals(exchange.getRequestMethod()) && download.matches()) {
                raw = archive(Long.parseLong(download.group(1)));
                text = null;
            } else {
                Object answer = dispatch(exchange, path);
                if (answer == null) {
                    status = 204;
                    text = null;
                } else {
                    text = gson.toJson(answer instanceof JsonElement ? (JsonElement) answer : gson.toJsonTree(answer));
                }
            }
        } catch (ApiFailure failure) {
            status = failure.status;
            text = failure.body.toString();
        } catch (RuntimeException e) {
            status = 500;
            text = "{\"message\":\"" + e + "\"}";
        }
        if (raw != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            raw = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, raw == null ? -1 : raw.length);
        if (raw != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw);
            }
        }
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange, String path) throws IOException {
        JsonObject body = readBody(exchange.getRequestBody());
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        boolean pathKnown = false;
        for (Object[] route : routes) {
            Matcher matcher = ((Pattern) route[1]).matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route[0].equals(exchange.getRequestMethod())) continue;
            synchronized (this) {
                return ((Route) route[2]).answer(matcher, query, body, exchange);
            }
        }
        throw new ApiFailure(pathKnown ? 405 : 404, errorBody(pathKnown ? 405 : 404,
                pathKnown ? "Method not allowed." : "Not found.", null));
    }

    private JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement element = JsonParser.parseString(text);
        if (!element.isJsonObject()) throw validation("body", "The body must be a JSON object.");
        return element.getAsJsonObject();
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    // ---- errors: the two shapes ApiError.from reads ----

    /** A ContextualException body: ApiError.ContextualApiException on the app side. */
    private static ApiFailure contextual(int status, String errorType, String userMessage, String developerMessage) {
        JsonObject body = new JsonObject();
        body.addProperty("user_message", userMessage);
        body.addProperty("developer_message", developerMessage);
        body.addProperty("error_type", errorType);
        body.addProperty("contact_support", false);
        body.add("self_serve_url", JsonNull.INSTANCE);
        body.add("self_serve_call_to_action", JsonNull.INSTANCE);
        return new ApiFailure(status, body);
    }

    /**
     * An ErrorResponse body (message, statusCode, errorCode, errors). Its error_type is a structured
     * object, not a string, which is how the app tells it from a ContextualException body:
     * NotAuthorized for 401, HttpError otherwise.
     */
    private static JsonObject errorBody(int status, String message, Map<String, String> fieldErrors) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.addProperty("statusCode", status);
        body.addProperty("errorCode", status * 100 + (fieldErrors == null ? 0 : fieldErrors.size()));
        JsonObject errors = new JsonObject();
        if (fieldErrors != null) {
            for (Map.Entry<String, String> entry : fieldErrors.entrySet()) {
                JsonArray list = new JsonArray();
                list.add(entry.getValue());
                errors.add(entry.getKey(), list);
            }
        }
        body.add("errors", errors);
        JsonObject type = new JsonObject();
        type.addProperty("status", status);
        type.addProperty("name", status == 401 ? "unauthenticated" : status == 422 ? "validation" : "request");
        body.add("error_type", type);
        return body;
    }

    private static ApiFailure validation(String field, String message) {
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put(field, message);
        return new ApiFailure(422, errorBody(422, "The given data was invalid.", errors));
    }

    private static ApiFailure unauthenticated() {
        return new ApiFailure(401, errorBody(401, "Unauthenticated.", null));
    }

    private static ApiFailure notFound(String what) {
        return new ApiFailure(404, errorBody(404, what + " not found.", null));
    }

    // ---- authentication ----

    private long authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) throw unauthenticated();
        String token = header.startsWith("Bearer ") ? header.substring(7) : header;
        Long customerId = accessTokens.get(token);
        if (customerId == null || !customers.containsKey(customerId)) throw unauthenticated();
        return customerId;
    }

    /** The customer named in the path, who must be the token's owner. */
    private Customer customerOf(HttpExchange exchange, Matcher path) {
        long owner = authenticate(exchange);
        long id = Long.parseLong(path.group(1));
        if (id != owner) throw new ApiFailure(403, errorBody(403, "This action is unauthorized.", null));
        return customers.get(id);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        return token.toString();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS000'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // ---- customers, identities, sessions ----

    private static String str(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private Identity identityByKey(String key) {
        for (Identity identity : identities.values()) {
            if (identity.revokedAt == null && identity.key.equalsIgnoreCase(key)) return identity;
        }
        return null;
    }

    /** email or phone of a login/register/forgot-password body, as (type, key). */
    private static String[] identityOf(JsonObject body) {
        String email = str(body, "email");
        String phone = str(body, "phone");
        if (email != null && !email.isEmpty()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw validation("email", "The email must be a valid email address.");
            return new String[]{"email", email};
        }
        if (phone != null && !phone.isEmpty()) {
            if (phone.replaceAll("[^0-9]", "").length() < 7) throw validation("phone", "The phone must be a valid phone number.");
            return new String[]{"phone", phone};
        }
        throw validation("email", "The email field is required when phone is not present.");
    }

    private JsonObject session(Customer customer, Identity identity, String tokenName) {
        String token = newToken();
        accessTokens.put(token, customer.id);
        customer.lastSeenAt = now();
        JsonObject accessToken = new JsonObject();
        accessToken.addProperty("token", token);
        accessToken.addProperty("name", tokenName);
        JsonObject response = new JsonObject();
        response.add("customer", customerJson(customer));
        response.add("access_token", accessToken);
        response.add("identity", identityJson(identity));
        return response;
    }

    private JsonObject customerJson(Customer customer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", customer.id);
        json.addProperty("first_name", customer.firstName);
        json.addProperty("last_name", customer.lastName);
        json.addProperty("birth_date", customer.birthDate);
        json.addProperty("sex", customer.sex);
        json.addProperty("email", customer.email);
        json.addProperty("phone", customer.phone);
        json.addProperty("last_seen_at", customer.lastSeenAt);
        return json;
    }

    private static JsonObject identityJson(Identity identity) {
        JsonObject json = new JsonObject();
        json.addProperty("id", identity.id);
        json.addProperty("identity_key", identity.key);
        json.addProperty("identity_type", identity.type);
        json.addProperty("revoked_at", identity.revokedAt);
        json.addProperty("verified_at", identity.verifiedAt);
        json.addProperty("customerId", identity.customerId);
        return json;
    }

    private Object register(JsonObject body) {
        String[] key = identityOf(body);
        String password = str(body, "password");
        if (password == null || password.length() < 8) throw validation("password", "The password must be at least 8 characters.");
        if (str(body, "token_name") == null) throw validation("token_name", "The token name field is required.");
        if (identityByKey(key[1]) != null) throw validation(key[0], "The " + key[0] + " has already been taken.");
        Customer customer = new Customer();
        customer.id = ids.incrementAndGet();
        customer.password = password;
        if (key[0].equals("email")) customer.email = key[1];
        else customer.phone = key[1];
        customers.put(customer.id, customer);
        Identity identity = new Identity();
        identity.id = ids.incrementAndGet();
        identity.customerId = customer.id;
        identity.key = key[1];
        identity.type = key[0];
        identities.put(identity.id, identity);
        return session(customer, identity, str(body, "token_name"));
    }

    private Object login(JsonObject body) {
        String[] key = identityOf(body);
        String password = str(body, "password");
        if (password == null || password.isEmpty()) throw validation("password", "The password field is required.");
        Identity identity = identityByKey(key[1]);
        Customer customer = identity == null ? null : customers.get(identity.customerId);
        if (customer == null) {
            throw contextual(401, "unknown_identity", "We could not find an account for " + key[1] + ".",
                    "No customer has the " + key[0] + " identity " + key[1] + ".");
        }
        if (!customer.password.equals(password)) {
            throw contextual(401, "invalid_credentials", "The password is incorrect.",
                    "Password mismatch for customer " + customer.id + ".");
        }
        return session(customer, identity, str(body, "token_name"));
    }

    private Object forgotPassword(JsonObject body) {
        String[] key = identityOf(body);
        Identity identity = identityByKey(key[1]);
        if (identity == null) throw validation(key[0], "We can't find a user with that " + key[0] + ".");
        passwordResets.put(newToken(), identity.id);
        JsonObject response = new JsonObject();
        response.addProperty("message", "We have sent your password reset link.");
        JsonObject errors = new JsonObject();
        errors.add("email", new JsonArray());
        response.add("errors", errors);
        return response;
    }

    private Object logout(HttpExchange exchange) {
        authenticate(exchange);
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        accessTokens.remove(header.startsWith("Bearer ") ? header.substring(7) : header);
        return true;
    }

    private Object deactivate(Customer customer) {
        customers.remove(customer.id);
        identities.values().removeIf(identity -> identity.customerId == customer.id);
        accessTokens.values().removeIf(id -> id == customer.id);
        devices.values().removeIf(device -> device.get("customer_id").getAsLong() == customer.id);
        return true;
    }

    private Object updateCustomer(Customer customer, JsonObject body) {
        String birthDate = str(body, "birth_date");
        String sex = str(body, "sex");
        if (birthDate == null || !birthDate.matches("\\d{4}-\\d{2}-\\d{2}")) throw validation("birth_date", "The birth date must be a date of the form YYYY-MM-DD.");
        if (sex == null || sex.isEmpty()) throw validation("sex", "The sex field is required.");
        customer.birthDate = birthDate;
        customer.sex = sex;
        if (body.has("first_name")) customer.firstName = str(body, "first_name");
        if (body.has("last_name")) customer.lastName = str(body, "last_name");
        JsonObject response = new JsonObject();
        response.add("data", customerJson(customer));
        return response;
    }

    private Object identitiesOf(Customer customer, Map<String, List<String>> query) {
        String type = first(query, "identity_type");
        String key = first(query, "identity_key");
        JsonArray data = new JsonArray();
        for (Identity identity : identities.values()) {
            if (identity.customerId != customer.id) continue;
            if (type != null && !type.equals(identity.type)) continue;
            if (key != null && !key.equalsIgnoreCase(identity.key)) continue;
            data.add(identityJson(identity));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", data.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("per_page", 15);
        pagination.addProperty("current_page", 1);
        pagination.addProperty("total_pages", 1);
        pagination.add("link", JsonNull.INSTANCE);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.add("meta", meta);
        return response;
    }

    private Object resendVerification(HttpExchange exchange, long identityId) {
        long owner = authenticate(exchange);
        Identity identity = identities.get(identityId);
        if (identity == null || identity.customerId != owner) throw notFound("Identity");
        if (identity.verifiedAt != null) throw validation("identity", "The identity is already verified.");
        return null;
    }

    private Object magicLinkRequest(JsonObject body) {
        String key = str(body, "identity_key");
        if (key == null || key.isEmpty()) throw validation("identity_key", "The identity key field is required.");
        Identity identity = identityByKey(key);
        if (identity == null) throw validation("identity_key", "We can't find a user with that identity.");
        magicLinks.put(newToken(), identity.id);
        JsonObject response = new JsonObject();
        response.addProperty("message", "We have sent a sign-in link to " + key + ".");
        return response;
    }

    private Object magicLinkConfirm(String token) {
        Long identityId = magicLinks.remove(token);
        Identity identity = identityId == null ? null : identities.get(identityId);
        if (identity == null) {
            throw contextual(401, "invalid_magic_link", "This sign-in link is not valid any more.",
                    "Unknown or used magic-link token.");
        }
        // Following the link proves the identity is the customer's.
        if (identity.verifiedAt == null) identity.verifiedAt = now();
        return session(customers.get(identity.customerId), identity, "magic-link");
    }

    // ---- devices ----

    private static final String[] DEVICE_FIELDS = {"device_id", "device_type", "model", "name", "product", "supplier",
            "hardware_version", "software_version", "serial_number", "hearing_aid_orientation", "hearing_aid_tip_type",
            "manufacturer_data", "push_notification_token"};

    private Object storeDevice(Customer customer, JsonObject body) {
        String type = str(body, "device_type");
        if (!"mobile".equals(type) && !"hearing aid".equals(type)) throw validation("device_type", "The selected device type is invalid.");
        for (String required : new String[]{"model", "name", "product"}) {
            if (str(body, required) == null) throw validation(required, "The " + required.replace('_', ' ') + " field is required.");
        }
        String orientation = str(body, "hearing_aid_orientation");
        if ("hearing aid".equals(type) && !"left".equals(orientation) && !"right".equals(orientation)) {
            throw validation("hearing_aid_orientation", "The hearing aid orientation must be left or right.");
        }
        JsonObject device = new JsonObject();
        device.addProperty("id", ids.incrementAndGet());
        device.addProperty("customer_id", customer.id);
        for (String field : DEVICE_FIELDS) device.addProperty(field, str(body, field));
        device.add("capabilities", capabilities(type));
        devices.put(device.get("id").getAsLong(), device);
        return deviceResponse(device);
    }

    private JsonArray capabilities(String type) {
        JsonArray list = new JsonArray();
        if ("hearing aid".equals(type)) {
            JsonObject personalization = new JsonObject();
            personalization.addProperty("id", "personalization");
            personalization.addProperty("name", "personalization");
            personalization.addProperty("description", "Self fitting from a hearing test");
            personalization.addProperty("enabled", true);
            personalization.add("contextual_exception", JsonNull.INSTANCE);
            list.add(personalization);
        }
        return list;
    }

    private static JsonObject deviceResponse(JsonObject device) {
        JsonObject data = device.deepCopy();
        data.remove("customer_id");
        for (String field : new String[]{"device_id", "hardware_version", "serial_number", "software_version", "supplier"}) {
            if (data.get(field).isJsonNull()) data.addProperty(field, "");
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    private JsonObject ownedDevice(HttpExchange exchange, long deviceId) {
        long owner = authenticate(exchange);
        JsonObject device = devices.get(deviceId);
        if (device == null || device.get("customer_id").getAsLong() != owner) throw notFound("Device");
        return device;
    }

    private Object updateDevice(HttpExchange exchange, long deviceId, JsonObject body) {
        JsonObject device = ownedDevice(exchange, deviceId);
        for (String field : new String[]{"push_notification_token", "hearing_aid_tip_type", "software_version"}) {
            String value = str(body, field);
            if (value != null) device.addProperty(field, value);
        }
        return deviceResponse(device);
    }

    private Object resetDevices(Customer customer, JsonObject body) {
        JsonObject request = body.has("device") && body.get("device").isJsonObject() ? body.getAsJsonObject("device") : null;
        if (request == null) throw validation("device", "The device field is required.");
        JsonObject last = null;
        String resetSession = null;
        for (String side : new String[]{"left", "right"}) {
            JsonElement id = request.get(side);
            if (id == null || id.isJsonNull()) continue;
            JsonObject device = devices.get(id.getAsLong());
            if (device == null || device.get("customer_id").getAsLong() != customer.id) throw validation("device." + side, "The selected device is invalid.");
            // Resetting an aid drops its fittings: the next fitting starts from defaults.
            fittings.values().removeIf(f -> !f.get("device_id").isJsonNull() && f.get("device_id").getAsLong() == id.getAsLong());
            device.add("hearing_aid_tip_type", JsonNull.INSTANCE);
            // The default profile (the first fit of the latest hearing test of that ear) is placed
            // as a completed reset fitting, for the app to write to the aid.
            JsonObject test = latestHearingTest(customer.id, str(device, "hearing_aid_orientation"));
            if (test != null) {
                if (resetSession == null) {
                    resetSession = "S" + ids.incrementAndGet();
                    sessionCustomers.put(resetSession, customer.id);
                }
                JsonObject fitting = newFitting(id.getAsLong(), resetSession, "self", firstFit(test, device), null);
                fitting.addProperty("is_reset", true);
            }
            last = device;
        }
        if (last == null) throw validation("device", "Name at least one device to reset.");
        return deviceResponse(last);
    }

    // ---- hearing tests ----

    private Object storeHearingTest(Customer customer, JsonObject body) {
        JsonObject result = body.has("hearing_test_result") && body.get("hearing_test_result").isJsonObject()
                ? body.getAsJsonObject("hearing_test_result") : null;
        JsonArray measurements = result == null || !result.has("audiogram_measurements") ? null : result.getAsJsonArray("audiogram_measurements");
        if (measurements == null || measurements.size() == 0) {
            throw validation("hearing_test_result.audiogram_measurements", "At least one audiogram measurement is required.");
        }
        JsonObject stored = hearingTestBody(measurements, customer.firstName);
        hearingTests.put(stored.get("id").getAsString(), stored);
        hearingTestCustomers.put(stored.get("id").getAsString(), customer.id);
        JsonObject response = new JsonObject();
        response.add("data", stored);
        return response;
    }

    /** Severity per ear from the mean of that ear's volume_in_db (dB HL). */
    private JsonObject hearingTestBody(JsonArray measurements, String firstName) {
        JsonObject severity = new JsonObject();
        for (String side : new String[]{"left", "right"}) {
            int sum = 0, count = 0;
            for (JsonElement element : measurements) {
                JsonObject m = element.getAsJsonObject();
                if (!side.equals(str(m, "orientation"))) continue;
                if (!m.has("volume_in_db") || !m.has("frequency_in_hz")) throw validation("audiogram_measurements", "Each measurement needs a frequency and a volume.");
                sum += m.get("volume_in_db").getAsInt();
                count++;
            }
            severity.addProperty("orientation_" + side, count == 0 ? null : severityOf(sum / (double) count));
        }
        // Each stored measurement carries its frequency range and its own severity.
        JsonArray graded = new JsonArray();
        for (JsonElement element : measurements) {
            JsonObject m = element.getAsJsonObject().deepCopy();
            int hz = m.get("frequency_in_hz").getAsInt();
            if (!m.has("frequency_range")) m.addProperty("frequency_range", hz < 1000 ? "low" : hz <= 3000 ? "mid" : "high");
            if (!m.has("severity_level")) m.addProperty("severity_level", severityOf(m.get("volume_in_db").getAsInt()));
            graded.add(m);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", "HT" + ids.incrementAndGet());
        stored.addProperty("version", "1");
        stored.add("severity_level", severity);
        stored.add("audiogram_measurements", graded);
        stored.add("severity_responses", JsonNull.INSTANCE);
        stored.addProperty("user_first_name", firstName);
        return stored;
    }

    private static String severityOf(double meanDb) {
        if (meanDb <= 25) return "normal";
        if (meanDb <= 40) return "mild";
        if (meanDb <= 55) return "moderate";
        if (meanDb <= 70) return "moderate_severe";
        if (meanDb <= 90) return "severe";
        return "profound";
    }

    private Object searchHearingTests(Customer customer, Map<String, List<String>> query) {
        String orientation = first(query, "orientation");
        JsonArray data = new JsonArray();
        List<String> ids = new ArrayList<>(hearingTests.keySet());
        // Newest first.
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (hearingTestCustomers.get(ids.get(i)) != customer.id) continue;
            JsonObject result = hearingTests.get(ids.get(i));
            JsonObject severity = result.getAsJsonObject("severity_level");
            boolean left = !severity.get("orientation_left").isJsonNull();
            boolean right = !severity.get("orientation_right").isJsonNull();
            boolean fits = orientation == null || ("left".equals(orientation) && left) || ("right".equals(orientation) && right)
                    || ("both".equals(orientation) && left && right);
            if (fits) data.add(result);
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    private Object headphonesResult(JsonObject body) {
        JsonObject user = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : null;
        if (user == null || str(user, "email") == null) throw validation("user.email", "The user email field is required.");
        JsonObject result = body.has("hearing_test_result") && body.get("hearing_test_result").isJsonObject()
                ? body.getAsJsonObject("hearing_test_result") : null;
        JsonArray measurements = result == null || !result.has("audiogram_measurements") ? null : result.getAsJsonArray("audiogram_measurements");
        if (measurements == null || measurements.size() == 0) {
            throw validation("hearing_test_result.audiogram_measurements", "At least one audiogram measurement is required.");
        }
        JsonObject stored = hearingTestBody(measurements, str(user, "first_name"));
        headphoneResults.add(stored);
        JsonObject response = new JsonObject();
        response.add("data", stored);
        return response;
    }

    // ---- fittings ----

    private static final int[] FIT_BANDS = {250, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4250, 5250, 6250, 7250};
    private static final String[] FIT_MICS = {"omni", "adaptive cardioid", "adaptive super cardioid", "fixed cardioid"};
    private static final float[] FIT_NOISE_REDUCTION = {0f, -7f, -10f, 0f};
    /** The centre frequencies of 16 compression channels: 5 low, 4 mid and 7 high, as the chipsets group their MPO. */
    private static final int[] MPO_CHANNELS = {250, 375, 500, 750, 1000, 1250, 1500, 1750, 2000, 2500, 3000, 3500, 4000, 5000, 6000, 7000};

    /** The customer's newest hearing test with measurements of this ear, or null. */
    private JsonObject latestHearingTest(long customerId, String side) {
        JsonObject found = null;
        for (Map.Entry<String, JsonObject> entry : hearingTests.entrySet()) {
            if (hearingTestCustomers.get(entry.getKey()) != customerId) continue;
            JsonElement severity = entry.getValue().getAsJsonObject("severity_level").get("orientation_" + side);
            if (severity != null && !severity.isJsonNull()) found = entry.getValue();
        }
        return found;
    }

    /**
     * The first fit of an aid from its ear's hearing test: per band half the measured loss as gain
     * (interpolated between the measured frequencies, in 2 dB steps, at most 40 dB), in four
     * programs with their own microphone and noise reduction. The marble23 and norite24 chipsets
     * (models MARBLE23, NORITE24) take 16 compression channels, each with its maximum output: 100 dB
     * plus half the loss at the channel's frequency; the others 8 channels without one. Null
     * without measurements of that ear.
     */
    private static JsonObject firstFit(JsonObject hearingTest, JsonObject device) {
        String side = str(device, "hearing_aid_orientation");
        java.util.TreeMap<Integer, Integer> loss = new java.util.TreeMap<>();
        for (JsonElement element : hearingTest.getAsJsonArray("audiogram_measurements")) {
            JsonObject m = element.getAsJsonObject();
            if (side != null && side.equals(str(m, "orientation"))) {
                loss.put(m.get("frequency_in_hz").getAsInt(), m.get("volume_in_db").getAsInt());
            }
        }
        if (loss.isEmpty()) return null;
        boolean withMpo = "MARBLE23".equals(str(device, "model")) || "NORITE24".equals(str(device, "model"));
        JsonArray programs = new JsonArray();
        for (int number = 0; number < FIT_MICS.length; number++) {
            JsonArray eq = new JsonArray();
            for (int band : FIT_BANDS) {
                JsonObject gain = new JsonObject();
                gain.addProperty("volume_in_db", (float) Math.min(40, Math.max(0, 2 * Math.round(lossAt(loss, band) / 4))));
                gain.addProperty("frequency_in_hz", (float) band);
                eq.add(gain);
            }
            JsonArray channels = new JsonArray();
            for (int channel = 1; channel <= (withMpo ? MPO_CHANNELS.length : 8); channel++) {
                JsonObject compressor = new JsonObject();
                compressor.addProperty("ratio_to_one", 1.43);
                compressor.addProperty("threshold_in_db", 50.0);
                JsonArray compressors = new JsonArray();
                compressors.add(compressor);
                JsonObject entry = new JsonObject();
                entry.add("compressors", compressors);
                entry.addProperty("channel_number", channel);
                Float mpo = withMpo ? 100f + Math.round(lossAt(loss, MPO_CHANNELS[channel - 1]) / 2) : null;
                entry.addProperty("maximum_power_output_in_db", mpo);
                channels.add(entry);
            }
            JsonObject program = new JsonObject();
            program.add("eq", eq);
            program.addProperty("mic_direction", FIT_MICS[number]);
            program.addProperty("program_number", number);
            program.addProperty("master_volume_in_db", 40f);
            program.add("compression_channels", channels);
            program.addProperty("noise_reduction_in_db", FIT_NOISE_REDUCTION[number]);
            program.addProperty("feedback_cancellation_enabled", true);
            programs.add(program);
        }
        JsonObject prompt = new JsonObject();
        prompt.addProperty("tone_volume_in_db", 65f);
        prompt.addProperty("tone_frequency_in_hz", 1500);
        JsonObject fit = new JsonObject();
        fit.add("programs", programs);
        fit.add("prompt_settings", prompt);
        return fit;
    }

    /** The loss at that frequency, interpolated between the measured ones (the nearest beyond them). */
    private static double lossAt(java.util.TreeMap<Integer, Integer> loss, int hz) {
        Map.Entry<Integer, Integer> below = loss.floorEntry(hz), above = loss.ceilingEntry(hz);
        return below == null ? above.getValue() : above == null || above.getKey().equals(below.getKey()) ? below.getValue()
                : below.getValue() + (above.getValue() - below.getValue()) * (hz - below.getKey()) / (double) (above.getKey() - below.getKey());
    }

    private JsonObject newFitting(long deviceId, String sessionId, String type, JsonElement fit, JsonElement parent) {
        JsonObject fitting = new JsonObject();
        fitting.addProperty("id", ids.incrementAndGet());
        fitting.addProperty("session_id", sessionId);
        fitting.addProperty("device_id", deviceId);
        fitting.addProperty("status", "pro".equals(type) ? "new" : "completed");
        fitting.addProperty("fitting_type", type);
        fitting.add("fit", fit == null ? JsonNull.INSTANCE : fit);
        fitting.add("parent_fitting_id", parent == null ? JsonNull.INSTANCE : parent);
        fitting.add("adjustment_comments", JsonNull.INSTANCE);
        fitting.addProperty("created_at", now());
        fitting.addProperty("is_reset", false);
        fittings.put(fitting.get("id").getAsLong(), fitting);
        sessions.computeIfAbsent(sessionId, s -> new ArrayList<>()).add(fitting.get("id").getAsLong());
        return fitting;
    }

    private Object storeFitting(HttpExchange exchange, long deviceId, JsonObject body) {
        JsonObject device = ownedDevice(exchange, deviceId);
        JsonElement fit = body.get("fit");
        JsonElement parent = body.get("parent_fitting_id");
        if ((fit == null || !fit.isJsonObject()) && (parent == null || parent.isJsonNull())) {
            // An auto fitting: the first fit is made here from the customer's named hearing test.
            String testId = str(body, "hearing_tests_result_id");
            JsonObject test = testId == null ? null : hearingTests.get(testId);
            if (test != null && hearingTestCustomers.get(testId) == device.get("customer_id").getAsLong()) {
                fit = firstFit(test, device);
            }
            if (fit == null) throw validation("fit", "The fit field is required.");
        }
        if (fit == null || !fit.isJsonObject()) {
            JsonObject parentFitting = fittings.get(parent.getAsLong());
            if (parentFitting == null) throw validation("parent_fitting_id", "The selected parent fitting is invalid.");
            fit = parentFitting.get("fit");
        }
        String sessionId = str(body, "session_id");
        if (sessionId == null) sessionId = "S" + ids.incrementAndGet();
        sessionCustomers.put(sessionId, device.get("customer_id").getAsLong());
        // A fitting derived from an earlier one is the customer's own adjustment.
        String type = parent == null || parent.isJsonNull() ? "auto" : "self";
        JsonObject fitting = newFitting(deviceId, sessionId, type, fit.deepCopy(), parent);
        JsonObject response = new JsonObject();
        response.add("data", fitting);
        return response;
    }

    private Object fitting(HttpExchange exchange, long id) {
        long owner = authenticate(exchange);
        JsonObject fitting = fittings.get(id);
        if (fitting == null) {
            // The app also asks by device id: answer with that device's latest fitting.
            for (JsonObject candidate : fittings.values()) {
                if (!candidate.get("device_id").isJsonNull() && candidate.get("device_id").getAsLong() == id) fitting = candidate;
            }
        }
        if (fitting == null) throw notFound("Fitting");
        JsonObject device = devices.get(fitting.get("device_id").getAsLong());
        if (device == null || device.get("customer_id").getAsLong() != owner) throw notFound("Fitting");
        JsonObject response = new JsonObject();
        response.add("data", fitting);
        return response;
    }

    private Object fittingSessions(Customer customer, Map<String, List<String>> query) {
        List<String> statuses = query.getOrDefault("status[]", new ArrayList<>());
        String deviceIds = first(query, "device_id");
        List<String> wanted = deviceIds == null ? null : List.of(deviceIds.split(","));
        String search = first(query, "search");
        JsonArray data = new JsonArray();
        List<String> ids = new ArrayList<>(sessions.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            String sessionId = ids.get(i);
            if (sessionCustomers.get(sessionId) == null || sessionCustomers.get(sessionId) != customer.id) continue;
            JsonArray list = new JsonArray();
            for (long fittingId : sessions.get(sessionId)) {
                JsonObject fitting = fittings.get(fittingId);
                if (fitting == null) continue;
                if (!statuses.isEmpty() && statuses.stream().noneMatch(s -> s.equalsIgnoreCase(str(fitting, "status")))) continue;
                if (wanted != null && !wanted.contains(fitting.get("device_id").getAsString())) continue;
                // The app's search names an ear (left, right or both): the side of the fitting's aid.
                JsonObject aid = fitting.get("device_id").isJsonNull() ? null : devices.get(fitting.get("device_id").getAsLong());
                if (search != null && !search.isEmpty() && !"both".equals(search)
                        && (aid == null || !search.equals(str(aid, "hearing_aid_orientation")))) continue;
                list.add(fitting);
            }
            if (list.size() == 0) continue;
            JsonObject session = new JsonObject();
            session.addProperty("id", sessionId);
            session.add("fittings", list);
            data.add(session);
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    private Object storeProFittingSession(Customer customer, JsonObject body) {
        String sessionId = str(body, "session_id");
        if (sessionId == null || sessionId.isEmpty()) throw validation("session_id", "The session id field is required.");
        JsonArray requested = body.has("fittings") && body.get("fittings").isJsonArray() ? body.getAsJsonArray("fittings") : null;
        if (requested == null || requested.size() == 0) throw validation("fittings", "At least one fitting is required.");
        JsonArray data = new JsonArray();
        sessionCustomers.put(sessionId, customer.id);
        for (JsonElement element : requested) {
            JsonObject request = element.getAsJsonObject();
            long deviceId = request.get("device_id").getAsLong();
            JsonObject device = devices.get(deviceId);
            if (device == null || device.get("customer_id").getAsLong() != customer.id) throw validation("fittings.device_id", "The selected device is invalid.");
            JsonObject parent = request.has("parent_fitting_id") && !request.get("parent_fitting_id").isJsonNull()
                    ? fittings.get(request.get("parent_fitting_id").getAsLong()) : null;
            if (parent == null) throw validation("fittings.parent_fitting_id", "The selected parent fitting is invalid.");
            JsonObject fitting = newFitting(deviceId, sessionId, "pro", parent.get("fit").deepCopy(), request.get("parent_fitting_id"));
            if (request.has("survey_responses")) fitting.addProperty("adjustment_comments", request.get("survey_responses").toString());
            data.add(fitting);
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    // ---- firmware and app versions ----

    private JsonObject releaseJson(Release release) {
        JsonObject json = new JsonObject();
        json.addProperty("id", release.id);
        json.addProperty("app", release.app);
        json.addProperty("version", release.version);
        json.addProperty("release_url", "http://127.0.0.1:" + port() + "/api/firmware-releases/" + release.id);
        json.addProperty("archive_url", "http://127.0.0.1:" + port() + "/files/firmware/" + release.id + ".zip");
        return json;
    }

    private Object releases(HttpExchange exchange, Map<String, List<String>> query) {
        authenticate(exchange);
        String app = first(query, "app");
        if (app == null || app.isEmpty()) throw validation("app", "The app field is required.");
        String minimum = first(query, "minimum_version");
        List<Release> found = new ArrayList<>();
        for (Release release : releases.values()) {
            if (release.app.equalsIgnoreCase(app) && (minimum == null || compareVersions(release.version, minimum) > 0)) found.add(release);
        }
        found.sort((a, b) -> compareVersions(b.version, a.version));
        JsonArray data = new JsonArray();
        for (Release release : found) data.add(releaseJson(release));
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    private Object release(HttpExchange exchange, long id) {
        authenticate(exchange);
        Release release = releases.get(id);
        if (release == null) throw notFound("Firmware release");
        JsonObject response = new JsonObject();
        response.add("data", releaseJson(release));
        return response;
    }

    private synchronized byte[] archive(long id) {
        Release release = releases.get(id);
        if (release == null) throw notFound("Firmware archive");
        return release.archive;
    }

    /** Dotted numeric versions, compared part by part; non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? parsePart(left[i]) : 0, r = i < right.length ? parsePart(right[i]) : 0;
            if (l != r) return Long.compare(l, r);
        }
        return 0;
    }

    private static long parsePart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private Object heartbeat(JsonObject body) {
        String appVersion = str(body, "app_version");
        if (appVersion == null || appVersion.isEmpty()) throw validation("app_version", "The app version field is required.");
        if (compareVersions(appVersion, latestAppVersion) >= 0) return null;
        JsonObject response = new JsonObject();
        if (compareVersions(appVersion, minimumAppVersion) < 0) {
            // No reminder: the app must be updated before it can be used.
            response.addProperty("headline", "Update required");
            response.addProperty("description", "Version " + appVersion + " is no longer supported. Please install " + latestAppVersion + ".");
            response.add("reminder", JsonNull.INSTANCE);
        } else {
            response.addProperty("headline", "Update available");
            response.addProperty("description", "Version " + latestAppVersion + " is available.");
            JsonObject reminder = new JsonObject();
            reminder.addProperty("interval", "day");
            reminder.addProperty("interval_count", 1);
            response.add("reminder", reminder);
        }
        return response;
    }
}
