// Stand-in for the app's own web service (Utils.baseURL + "*.php"), which cannot be had here.
// It keeps customers, passcodes, jobs, wallets, payments and feedback in memory, ships its catalogue as
// stubs/data/catalogue.json, and answers from what it holds and what it is sent.
// Start it on a port of this machine: java -cp <classes and gson> stubserver.WebService 8080
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
    private final List<Job> jobs = new ArrayList<>();
    /** The query string of the newest request, as it crossed the wire, for tests. */
    public volatile String lastQuery;

    static class Customer {
        String id, phone, name = "", email = "", password = "", passcode, status = "1";
        double arrears;
    }

    static class Job {
        String id, customerId, subcatId, empId = "0", description, status, datetime, modified, story = "[]", earning, distance = "0",
                rating = "0", feedback, deviceId, promo, paymentMode, kind;
        int images, audios;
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

    /** What the service holds of a customer, for tests: id, name, email and password. */
    public synchronized String[] customer(String phone) {
        Customer customer = find(phone);
        return customer == null ? null : new String[]{customer.id, customer.name, customer.email, customer.password};
    }

    /** Sets what a customer owes (below 0) or has in the wallet (above 0). */
    public synchronized void setArrears(String phone, double arrears) {
        find(phone).arrears = arrears;
    }

    /** Sets a customer's status: "1" active, "0" or "2" blocked, "3" deleted. */
    public synchronized void setStatus(String phone, String status) {
        find(phone).status = status;
    }

    /** The provider's side, for tests: the expert finishes the job at the given time ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void completeJob(String jobId, String distance, String at) {
        Job job = job(jobId);
        job.status = "COMPLETED";
        job.distance = distance;
        job.datetime = at;
        job.modified = now();
    }

    /**
     * What the customer sent about a job: story, photo and voice note counts, feedback, notify
     * request, status, customer id, promo code, payment mode and kind (now, later or bidding).
     */
    public synchronized String[] jobRecord(String jobId) {
        Job job = job(jobId);
        return new String[]{job.story, String.valueOf(job.images), String.valueOf(job.audios), job.feedback, job.deviceId,
                job.status, job.customerId, job.promo, job.paymentMode, job.kind};
    }

    /** The newest job, for tests. */
    public synchronized String lastJobId() {
        return jobs.isEmpty() ? null : jobs.get(jobs.size() - 1).id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        lastQuery = query;
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String part : new String[]{query, form}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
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
                if (q.containsKey("password") && !customer.password.equals(value(q, "old_password"))) return fail("Wrong password");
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
                // This stub ignores any API key and matches by a case-blind substring of the
                // catalogue's addresses, and each prediction holds only a description. Google's
                // Place Autocomplete API requires a key and also gives a place_id and other fields
                // for each prediction.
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
                if (customer != null) {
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
            case "customerrequstdata.php": {
                Job job = newJob(q, q.containsKey("jobdate") ? "bidding" : "now");
                if (q.containsKey("jobdate")) {
                    JsonObject reply = ok(job.id);
                    reply.addProperty("message", job.id);
                    return reply;
                }
                JsonObject data = new JsonObject();
                data.addProperty("jobId", job.id);
                JsonObject employee = freeEmployee(job.subcatId);
                data.addProperty("isemp", employee == null ? "0" : "1");
                if (employee != null) {
                    job.empId = employee.get("id").getAsString();
                    job.status = "APPROVED";
                    JsonObject profile = new JsonObject();
                    profile.addProperty("uid", job.empId);
                    profile.addProperty("name", employee.get("name").getAsString());
                    profile.addProperty("image", employee.get("image").getAsString());
                    profile.addProperty("rating", employee.get("rating").getAsString());
                    profile.addProperty("phone_number", employee.get("phone").getAsString());
                    profile.addProperty("emp_designation", employee.get("designation").getAsString());
                    data.add("empProfile", profile);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("type", "1");
                reply.add("data", data);
                return reply;
            }
            case "customerjobrequst.php": {
                Job job = newJob(q, "later");
                job.empId = value(q, "emp_id").isEmpty() ? "0" : q.get("emp_id");
                return ok(job.id);
            }
            case "cancelrequest.php": {
                for (int i = jobs.size() - 1; i >= 0; i--) {
                    Job job = jobs.get(i);
                    if (job.customerId.equals(q.get("customer_id")) && job.subcatId.equals(q.get("subcatid"))
                            && job.kind.equals("now") && !job.status.equals("CANCELLED")) {
                        job.status = "CANCELLED";
                        job.modified = now();
                        return ok("1");
                    }
                }
                return fail("No request to cancel");
            }
            case "postArrStory.php": {
                Job job = job(q.get("jobId"));
                if (job == null) return fail("Unknown job");
                job.story = value(q, "arrPoints");
                return ok("1");
            }
            case "setJobImages.php":
            case "setJobAudio.php": {
                boolean images = path.equals("setJobImages.php");
                JsonObject upload = JsonParser.parseString(value(q, images ? "arrJobImages" : "arrJobAudios")).getAsJsonObject();
                Job job = job(upload.get("jobId").getAsString());
                if (job == null) return fail("Unknown job");
                int count = upload.has(images ? "jobImages" : "jobAudios") ? upload.getAsJsonArray(images ? "jobImages" : "jobAudios").size() : 0;
                if (images) job.images += count;
                else job.audios += count;
                return ok("1");
            }
            case "notifymelater.php": {
                Job job = job(q.get("job_id"));
                if (job == null) return fail("Unknown job");
                job.deviceId = value(q, "deviceid");
                return ok("1");
            }
            case "getemployeeprofile.php": {
                JsonObject employee = employee(q.get("empid"));
                if (employee == null) return fail("Unknown employee");
                JsonObject profile = new JsonObject();
                profile.addProperty("name", employee.get("name").getAsString());
                profile.addProperty("image", employee.get("image").getAsString());
                profile.addProperty("rating", employee.get("rating").getAsString());
                profile.addProperty("phone_num", employee.get("phone").getAsString());
                JsonArray data = new JsonArray();
                data.add(profile);
                JsonObject reply = ok("");
                reply.add("data", data);
                return reply;
            }
            case "updatecustomerresponsev1.php": {
                Job job = job(q.get("jobid"));
                if (job == null || employee(q.get("empid")) == null) return fail("Unknown job");
                if ("APPROVED".equals(q.get("response"))) {
                    job.empId = q.get("empid");
                    job.status = "APPROVED";
                    job.modified = now();
                }
                return ok("1");
            }
            case "canceljob.php": {
                Job job = job(q.get("job_id"));
                if (job == null) return fail("Unknown job");
                job.status = "CANCELLED";
                job.modified = now();
                return ok("1");
            }
            case "getjobsofcustomer.php": {
                JsonArray data = new JsonArray();
                for (Job job : jobs) {
                    // Jobs changed since the time asked for; one changed in that same second is sent
                    // again, and the app updates it in place.
                    if (!job.customerId.equals(q.get("customerid_id")) || job.modified.compareTo(value(q, "timestamp")) < 0) continue;
                    JsonObject employee = employee(job.empId);
                    JsonObject row = new JsonObject();
                    row.addProperty("jobid", job.id);
                    row.addProperty("empid", job.empId);
                    row.addProperty("employeename", employee == null ? "null" : employee.get("name").getAsString());
                    row.addProperty("phone_num", employee == null ? "" : employee.get("phone").getAsString());
                    row.addProperty("jobdescription", job.description);
                    row.addProperty("jobstatus", job.status);
                    row.addProperty("jobdatetime", job.datetime);
                    row.addProperty("earning", job.earning);
                    row.addProperty("distance_covered", job.distance);
                    row.addProperty("employee_rating", job.rating);
                    row.addProperty("emp_designation", employee == null ? "" : employee.get("designation").getAsString());
                    data.add(row);
                }
                JsonObject reply = ok("");
                reply.add("data", data);
                return reply;
            }
            case "updatecustomerfeedback.php": {
                Job job = job(q.get("jobid"));
                if (job == null || !job.customerId.equals(q.get("customerid"))) return fail("Unknown job");
                job.rating = value(q, "employee_rating");
                job.feedback = value(q, "employeefeedback1") + "," + value(q, "employeefeedback2") + "," + value(q, "employeefeedback3");
                job.modified = now();
                return ok("1");
            }
            default:
                return null;
        }
    }

    /** A new job of the given kind (now, later or bidding), waiting for an expert. */
    private Job newJob(Map<String, String> q, String kind) {
        Job job = new Job();
        job.id = String.valueOf(5000 + jobs.size() + 1);
        job.customerId = value(q, "customer_id");
        job.subcatId = value(q, "subcatid");
        job.description = value(q, "description");
        job.earning = value(q, "payment_value").isEmpty() ? subcatRate(job.subcatId) : q.get("payment_value");
        job.promo = value(q, "promocode");
        job.paymentMode = value(q, "paymentmode");
        job.kind = kind;
        job.status = "WAITING";
        job.datetime = job.modified = now();
        jobs.add(job);
        return job;
    }

    private String subcatRate(String subcatId) {
        for (JsonElement row : catalogue.getAsJsonArray("subcategories")) {
            if (row.getAsJsonObject().get("subcat_uid").getAsString().equals(subcatId)) {
                return row.getAsJsonObject().get("subcat_rate").getAsString();
            }
        }
        return "0";
    }

    /** An expert of the sub-category with no approved job. */
    private JsonObject freeEmployee(String subcatId) {
        for (JsonElement row : catalogue.getAsJsonArray("employees")) {
            JsonObject employee = row.getAsJsonObject();
            boolean busy = false;
            for (Job job : jobs) {
                busy |= job.status.equals("APPROVED") && job.empId.equals(employee.get("id").getAsString());
            }
            if (!busy && employee.getAsJsonArray("subcats").contains(new JsonPrimitive(subcatId))) {
                return employee;
            }
        }
        return null;
    }

    private JsonObject employee(String id) {
        for (JsonElement row : catalogue.getAsJsonArray("employees")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject();
        }
        return null;
    }

    private Job job(String id) {
        for (Job job : jobs) {
            if (job.id.equals(id)) return job;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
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
