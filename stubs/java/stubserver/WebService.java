// Stand-in for the app's own web service (Utils.baseURL + "*.php"), which cannot be had here.
// It keeps customers, passcodes, wallets and payments in memory, ships its catalogue as
// stubs/data/catalogue.json, and answers from what it holds and what it is sent.
// Start it on a port of this machine: java -cp <classes and gson> stubserver.WebService 8080
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebService {
    private final HttpServer server;
    private final JsonObject catalogue;
    private final List<Customer> customers = new ArrayList<>();
    private final Map<String, Integer> paidJobs = new HashMap<>();

    static class Customer {
        String id, phone, name = "", email = "", password = "", passcode, status = "1";
        double arrears;
    }

    public static void main(String[] args) throws IOException {
        WebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("web service stand-in at " + service.baseURL());
    }

    /** Starts the service on a port of this machine (0 picks a free one). */
    public static WebService start(int port) throws IOException {
        return new WebService(port);
    }

    private WebService(int port) throws IOException {
        catalogue = JsonParser.parseReader(new InputStreamReader(
                WebService.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A billing stand-in answers unpaid; only a test's own call marks a job paid. */
    public synchronized void markPaid(String jobId) {
        paidJobs.put(jobId, 1);
    }

    /** Sets a customer's status: "1" active, "0" or "2" blocked, "3" deleted. */
    public synchronized void setStatus(String phone, String status) {
        find(phone).status = status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, q);
        }
        byte[] body = (answer == null ? "{\"type\":\"0\",\"message\":\"Not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> q) {
        switch (path) {
            case "regdata.php": {
                Customer customer = find(q.get("phone"));
                boolean known = customer != null;
                if (!known) {
                    customer = new Customer();
                    customer.id = String.valueOf(100 + customers.size() + 1);
                    customer.phone = digits(q.get("phone"));
                    customer.name = value(q, "name");
                    customers.add(customer);
                }
                JsonObject reply = ok(customer.id);
                reply.addProperty("message", known ? "Logged In" : "Registered");
                return reply;
            }
            case "getPasscode.php": {
                Customer customer = find(q.get("phone"));
                if (customer == null) return fail("Unknown number");
                customer.passcode = value(q, "passcode");
                return ok("1");
            }
            case "verifyPasscode.php": {
                Customer customer = find(q.get("phone"));
                boolean valid = customer != null && customer.passcode != null && customer.passcode.equals(q.get("passcode"));
                return valid ? ok("1") : fail("Invalid passcode");
            }
            case "updateCustomerData.php": {
                Customer customer = find(q.get("phone"));
                if (customer == null) return fail("Unknown number");
                if (q.containsKey("name")) customer.name = q.get("name");
                if (q.containsKey("email")) customer.email = q.get("email");
                if (q.containsKey("password")) customer.password = q.get("password");
                return ok("1");
            }
            case "verifyCustomer.php": {
                Customer customer = find(q.get("phone"));
                if (customer == null) return fail("Unknown number");
                JsonObject reply = ok(customer.status);
                JsonArray versions = new JsonArray();
                JsonObject version = new JsonObject();
                version.addProperty("version", "1");
                versions.add(version);
                reply.add("dataversion", versions);
                return reply;
            }
            case "getcategorydata.php": return rows("categories", q, "timestamp");
            case "getsubcategorydata.php": return rows("subcategories", q, "subcat_timestamp");
            case "getcategorycitydata.php": return rows("categoryCities", q, "catCity_timestamp");
            case "getsubcategorylabeldata.php": return rows("labels", q, "timestamp");
            case "getcitydata.php": return rows("cities", q, "timestamp");
            case "gettimeslotsdata.php": return rows("timeSlots", q, null);
            case "getsubcategorytestsdata.php": {
                JsonObject reply = rows("listings", q, "timestamp");
                JsonArray matching = new JsonArray();
                for (JsonElement row : reply.getAsJsonArray("data")) {
                    JsonObject listing = row.getAsJsonObject();
                    if (listing.get("subcat_id").getAsString().equals(q.get("subcatid"))
                            && listing.get("subcat_multiselectid").getAsString().equals(q.get("multiselectid"))) {
                        matching.add(listing);
                    }
                }
                reply.add("data", matching);
                return reply;
            }
            case "place/autocomplete/json": {
                JsonArray predictions = new JsonArray();
                String input = value(q, "input").toLowerCase();
                for (JsonElement address : catalogue.getAsJsonArray("addresses")) {
                    if (!input.isEmpty() && address.getAsString().toLowerCase().contains(input)) {
                        JsonObject prediction = new JsonObject();
                        prediction.addProperty("description", address.getAsString());
                        predictions.add(prediction);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("predictions", predictions);
                reply.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
                return reply;
            }
            case "getwalletinfo.php": {
                Customer customer = byId(q.get("customerId"));
                JsonArray data = new JsonArray();
                if (customer != null && customer.arrears != 0) {
                    JsonObject wallet = new JsonObject();
                    wallet.addProperty("arrears", String.valueOf(customer.arrears));
                    data.add(wallet);
                }
                JsonObject reply = ok("");
                reply.add("data", data);
                return reply;
            }
            case "verifypromo.php": {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                for (JsonElement row : catalogue.getAsJsonArray("promos")) {
                    JsonObject promo = row.getAsJsonObject();
                    if (promo.get("promo_code").getAsString().equalsIgnoreCase(value(q, "promocode"))
                            && promo.get("start_date").getAsString().compareTo(today) <= 0
                            && promo.get("end_date").getAsString().compareTo(today) >= 0) {
                        JsonObject reply = ok(1);
                        JsonArray promodata = new JsonArray();
                        promodata.add(promo);
                        reply.add("promodata", promodata);
                        return reply;
                    }
                }
                return ok(0);
            }
            case "getpaymentstatus.php": {
                Integer paid = paidJobs.get(value(q, "job_id"));
                return ok(paid == null ? 0 : paid);
            }
            default:
                return null;
        }
    }

    /** The catalogue rows newer than the timestamp asked for ("0" or "2010" asks for all). */
    private JsonObject rows(String table, Map<String, String> q, String timestampField) {
        JsonArray data = new JsonArray();
        String since = value(q, "timestamp");
        for (JsonElement row : catalogue.getAsJsonArray(table)) {
            if (timestampField == null || row.getAsJsonObject().get(timestampField).getAsString().compareTo(since) > 0) {
                data.add(row);
            }
        }
        JsonObject reply = ok("");
        reply.add("data", data);
        return reply;
    }

    /** A phone number matches a customer when its digits equal, or end, the stored number. */
    private Customer find(String phone) {
        String wanted = digits(phone);
        for (Customer customer : customers) {
            if (wanted.length() >= 7 && (customer.phone.equals(wanted) || customer.phone.endsWith(wanted) || wanted.endsWith(customer.phone))) {
                return customer;
            }
        }
        return null;
    }

    private Customer byId(String id) {
        for (Customer customer : customers) {
            if (customer.id.equals(id)) return customer;
        }
        return null;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private static String value(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "1");
        reply.add("data", new Gson().toJsonTree(data));
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "0");
        reply.addProperty("message", message);
        return reply;
    }
}
