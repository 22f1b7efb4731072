/*
 * Stand-in for the utility's back-end server, which the app reaches through com.utils.SendRequest
 * (docs/server-calls.md lists every call). Nothing here reaches the real server: it does the work
 * of each call on its own in-memory data, seeded from stubs/server/seed.json and changed by the
 * calls. It sends no SMS; it prints each message and keeps it in sms(). It listens on 127.0.0.1
 * only.
 *
 * Seeded data (bills are dated the 1st, payments the 15th, of the month so many months before the
 * day the server starts):
 *   Logins (user name / password):
 *     9000000001 / pass1234  Ravi Kumar, phone 9000000001, SMS alert off, feeder F101;
 *                            accounts 5101-RR1001-1510110001 (default), 5101-RR1002-1510110002
 *     9000000002 / pass5678  Kavya N, phone 9000000002, SMS alert on, feeder F101;
 *                            account 5101-RR1002-1510110002 (no bills: the dashboard's oops view)
 *   Accounts (account id, sitecode, rrno):
 *     1510110001 5101 RR1001  postpaid, bills 0 to 6 months back, balance 1122.00 (88.00 arrears)
 *     1510110002 5101 RR1002  postpaid, no bills and no payments
 *     2510210003 5102 RR2003  prepaid (prepaidmeter "1"), top-ups answer with a token at once
 *     2510210004 5102 RR2004  prepaid, top-ups answer without a token; the status call gives it
 *     3510310005 5103 RR3005  RAPDRP-payable, bills 0 to 2 months back, balance 640.00
 *     1510110006 5101 RR1006  postpaid, in no login (for Registration), balance 512.00
 *   Notifications: two for 5101/F101, one for 5102/F202. Ticket 1001 for 5101/RR1001.
 *   App version "1.0" (setAppVersion changes it).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The back-end stand-in: one HTTP handler answering the app's GET and POST calls.
 */
public class BackendServer {

    private static final String SEED = "stubs/server/seed.json";
    /** Put before the account id in a prepaid top-up's accountID. */
    private static final String RNSP_PREFIX = "1313215201";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final LocalDate today = LocalDate.now();
    private HttpServer server;
    private String appVersion;
    /** Consumers by account id; bills and payments by account id, newest first. */
    private final Map<String, JSONObject> consumers = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> bills = new HashMap<>();
    private final Map<String, List<JSONObject>> payments = new HashMap<>();
    /** Logins by user name. */
    private final Map<String, JSONObject> logins = new LinkedHashMap<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    /** Tickets, newest first. */
    private final List<JSONObject> tickets = new ArrayList<>();
    private int nextDocket = 1;
    private JSONArray categories, subcategories, divisions, sitecodes;
    /** Initiated orders by CUS_OrderID. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Transaction ids of the uploaded payments already taken. */
    private final Set<String> paidTransactions = new HashSet<>();
    /** Prepaid top-up replies by transc. */
    private final Map<String, JSONObject> vends = new HashMap<>();
    private final List<String[]> sms = new ArrayList<>();

    /**
     * Loads the seed file (relative to the working directory) and listens on 127.0.0.1 at port, or
     * at a free port when port is 0.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        try {
            backend.load(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + SEED, e);
        }
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    /** Starts on the port in args[0], or 8080, and prints the address. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in listening at " + backend.url());
    }

    /** The base address, e.g. http://localhost:8080/ */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every SMS sent so far, in order, each {to, text}. */
    public synchronized List<String[]> sms() {
        return new ArrayList<>(sms);
    }

    /** Sets the version getAndroidVersion answers. */
    /** The order paymentInitiateToTRM or paymentRAPDRPInitiateToTRM registered under this id, or null. */
    public synchronized JSONObject order(String customerOrderId) {
        return orders.get(customerOrderId);
    }

    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    private void load(JSONObject seed) throws JSONException {
        appVersion = seed.getString("appVersion");
        JSONArray list = seed.getJSONArray("consumers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            String id = c.getString("accountid");
            consumers.put(id, c);
            bills.put(id, new ArrayList<JSONObject>());
            payments.put(id, new ArrayList<JSONObject>());
            JSONArray seeded = c.optJSONArray("bills");
            for (int j = 0; seeded != null && j < seeded.length(); j++) {
                JSONObject b = seeded.getJSONObject(j);
                bills.get(id).add(b.put("rdngdate", monthsBack(b.getInt("monthsBack"), 1)));
            }
            seeded = c.optJSONArray("payments");
            for (int j = 0; seeded != null && j < seeded.length(); j++) {
                JSONObject p = seeded.getJSONObject(j);
                payments.get(id).add(payment(monthsBack(p.getInt("monthsBack"), 15), p.getString("amount"), p.getString("paymentmode")));
            }
        }
        list = seed.getJSONArray("logins");
        for (int i = 0; i < list.length(); i++) {
            logins.put(list.getJSONObject(i).getString("UserName"), list.getJSONObject(i));
        }
        list = seed.getJSONArray("notifications");
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            notifications.add(n.put("NOT_DATE", today.minusDays(n.getInt("daysBack")).atTime(10, 0).format(STAMP)));
        }
        notifications.sort((a, b) -> b.optString("NOT_DATE").compareTo(a.optString("NOT_DATE")));
        list = seed.getJSONArray("tickets");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            tickets.add(t.put("CreatedDate", today.minusDays(t.getInt("daysBack")).atTime(11, 30).format(STAMP)));
            nextDocket = Math.max(nextDocket, t.getInt("DocketNumber") + 1);
        }
        categories = seed.getJSONArray("categories");
        subcategories = seed.getJSONArray("subcategories");
        divisions = seed.getJSONArray("divisions");
        sitecodes = seed.getJSONArray("sitecodes");
    }

    /**
     * Answers one request. Replies are plain text (JSON text or bare words), 404 for an unknown
     * call, 500 when the request cannot be read.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String reply;
        int status = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                reply = post(path, new JSONArray(body.isEmpty() ? "[]" : body));
            } else {
                reply = get(path, exchange.getRequestURI().getRawQuery());
            }
            if (reply == null) {
                status = 404;
                reply = "Unknown call " + path;
            }
        } catch (Exception e) {
            status = 500;
            reply = "Error " + e;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (path.startsWith("pgrs/") ? "text/html" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET <path>/<a>[/<b>]; null for an unknown path. */
    private String get(String path, String query) throws Exception {
        String[] p = path.split("/");
        if (path.startsWith("consumerInfoByAccId/NCMS/")) {
            return consumerInfo(part(p, 2));
        } else if (path.startsWith("balance/accountid/NCMS/")) {
            return balanceBills(part(p, 3), part(p, 4));
        } else if (path.startsWith("bills/NCMS/")) {
            JSONObject c = consumer(part(p, 2), part(p, 3));
            return c == null ? "norecords" : new JSONObject().put("ncmsBillInfo", billRows(c, true)).toString();
        } else if (path.startsWith("payments/NCMS/")) {
            JSONObject c = consumer(part(p, 2), part(p, 3));
            return c == null ? "norecords" : new JSONObject().put("ncmsPaymentInfo", new JSONArray(payments.get(c.getString("accountid")))).toString();
        } else if (path.startsWith("RAPDRP/getbillDetails/")) {
            return rapdrpBill(part(p, 2));
        } else if (path.equals("pgrs/onlinePaymentThroughMobile")) {
            return payPage(param(query, "accountID"));
        }
        return null;
    }

    /** POST <method> with a JSON array body; null for an unknown method. */
    private String post(String method, JSONArray rows) throws Exception {
        JSONObject o = rows.length() > 0 ? rows.getJSONObject(0) : new JSONObject();
        JSONObject login;
        switch (method) {
            case "getAndroidVersion":
                return appVersion;
            case "consumerLoginFromMobile":
                login = login(o.optString("UserName"), o.optString("Password"));
                return login == null ? "Invalid Credentials"
                        : new JSONArray().put(pick(login, "consumerNumbers", "fullname", "phoneNumber", "emailid", "feederNo")).toString();
            case "createNewConsumerLoginFromMobile":
                return register(o);
            case "getNormalNotificationAndroid":
                JSONArray found = new JSONArray();
                for (JSONObject n : notifications) {
                    if (n.optString("sdoCode").equals(o.optString("sdoCode")) && n.optString("feederNo").equals(o.optString("feederNo"))) {
                        found.put(pick(n, "TITLE", "MESSAGE", "NOT_DATE"));
                    }
                }
                return found.toString();
            case "enableSmsAlertAndroid":
                return smsAlert(o);
            case "consumerLoginDetailsUpdateMobile":
                login = logins.get(o.optString("UserName"));
                if (login == null) {
                    return "Not Updated Please Again Try Later";
                }
                login.put("phoneNumber", o.optString("PhoneNumber")).put("emailid", o.optString("EmailId"));
                return "Successfully Updated";
            case "getConsumerAccountNumbersMobile":
                login = login(o.optString("username"), o.optString("Password"));
                return login == null ? "notfound" : login.getString("consumerNumbers");
            case "addConsumerAccountID":
                return setAccounts(o);
            case "getListOfCategory":
                return categories.toString();
            case "getListOfSubcategory":
                return subcategories.toString();
            case "getListOfDivistionCode":
                return divisions.toString();
            case "getListOfSiteCode":
                return sitecodes.toString();
            case "createTicketAndroid":
                String docket = String.valueOf(nextDocket++);
                tickets.add(0, o.put("DocketNumber", docket).put("CreatedDate", LocalDateTime.now().format(STAMP)));
                return "Ticket Created Successfully And Docket Number : " + docket;
            case "getTicketsAndroid":
                JSONArray mine = new JSONArray();
                for (JSONObject t : tickets) {
                    if (t.optString("SDOCode").equals(o.optString("SDOCode")) && t.optString("RRNO").equals(o.optString("RRNO"))) {
                        mine.put(pick(t, "DocketNumber", "DocketSummary", "landMark", "CreatedDate"));
                    }
                }
                return mine.toString();
            case "paymentInitiateToTRM":
            case "paymentRAPDRPInitiateToTRM":
                orders.put(o.optString("CUS_OrderID"), o.put("status", "INITIATED"));
                return new JSONObject().put("customerOrderid", pick(o, "CUS_OrderID", "accountId", "amount", "status")).toString();
            case "insertPaymentsDataMobile":
            case "insertPaymentsDataMobileRAPDRP":
                return insertPayments(rows);
            case "insertPaymentsDataMobileRNSP":
                // Acknowledges the newest top-up only (rows come newest first): the app lists the
                // rows this call acknowledges as top-ups.
                insertPayments(rows);
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).optString("paymentmode").equals("PREPAID-METER")) {
                        return rows.getJSONObject(i).optString("custorderid") + "@@@SUCCESS";
                    }
                }
                return "NOTOPUP";
            case "RNSPPaymentsDataMobile":
                return vend(o);
            case "RNSPPaymentsDataMobileStatus":
                JSONObject vend = vends.get(o.optString("transc"));
                return vend == null ? failed("No top-up for transaction " + o.optString("transc")) : vend.toString();
            case "forgotPasswordMobile":
                login = logins.get(o.optString("UserName"));
                if (login == null) {
                    return "notfound";
                }
                sendSms(login.getString("phoneNumber"), "Your password is " + login.getString("Password"));
                return "SMS_SENT";
            case "changePasswordMobile":
                login = login(o.optString("UserName"), o.optString("OldPassword"));
                if (login == null) {
                    return "Invalid Credentials";
                }
                login.put("Password", o.optString("NewPassword"));
                return "Successfully Updated";
            default:
                return null;
        }
    }

    /** {"ncmsConnectionInfo": {...}} for the account, or "norecords" in its place. */
    private String consumerInfo(String accountid) throws JSONException {
        JSONObject c = consumers.get(accountid);
        return new JSONObject().put("ncmsConnectionInfo", c == null ? "norecords"
                : pick(c, "feedercode", "sitecode", "rrno", "name", "address", "accountid", "prepaidmeter")).toString();
    }

    /** The account's bills with its balance, or "norecords" / "invalidlocationcode". */
    private String balanceBills(String sitecode, String accountid) throws JSONException {
        JSONObject c = consumers.get(accountid);
        if (c == null) {
            return "norecords";
        } else if (!c.getString("sitecode").equals(sitecode)) {
            return "invalidlocationcode";
        } else if (bills.get(accountid).isEmpty()) {
            return "norecords";
        }
        return new JSONObject().put("ncmsBillInfo", billRows(c, false)).toString();
    }

    /** The latest bill of a RAPDRP-payable account, or "Invalid Account ID". */
    private String rapdrpBill(String accountid) throws JSONException {
        JSONObject c = consumers.get(accountid);
        if (c == null || !"1".equals(c.optString("rapdrp"))) {
            return "Invalid Account ID";
        } else if (bills.get(accountid).isEmpty()) {
            return "norecords";
        }
        JSONObject latest = bills.get(accountid).get(0);
        JSONObject row = pick(c, "accountid", "name", "rrno", "subDivisionOffice", "address")
                .put("billDate", day(latest.getString("rdngdate")).format(MDY))
                .put("billno", latest.getString("billno"))
                .put("balance", money(balance(accountid)));
        return new JSONObject().put("ncmsBillInfo", new JSONArray().put(row)).toString();
    }

    /** The web payment page: it names the consumer and the amount due, and takes no payment. */
    private String payPage(String accountid) throws JSONException {
        JSONObject c = consumers.get(accountid);
        if (c == null) {
            return "<html><body><p>No such account.</p></body></html>";
        }
        return "<html><body><h3>" + c.getString("name") + "</h3><p>Account " + accountid
                + "</p><p>Amount due: Rs. " + money(balance(accountid))
                + "</p><p>This page takes no payment.</p></body></html>";
    }

    /** Texts an OTP, or with OTP "TRUE" creates the login. */
    private String register(JSONObject o) throws JSONException {
        String user = o.optString("UserName");
        String phone = o.optString("MobileNo");
        if (logins.containsKey(user)) {
            return "USER_EXIST";
        }
        for (JSONObject login : logins.values()) {
            if (login.optString("phoneNumber").equals(phone)) {
                return "PHONE_EXIST";
            }
        }
        if (!"TRUE".equals(o.optString("OTP"))) {
            sendSms(phone, "Your registration OTP is " + o.optString("OTP"));
            return "OTP_SENT";
        } else if (!consumers.containsKey(o.optString("accountid"))) {
            return "NOT_REGISTERED";
        }
        logins.put(user, new JSONObject().put("UserName", user).put("Password", o.optString("Password"))
                .put("fullname", o.optString("ConsumerName")).put("phoneNumber", phone).put("emailid", o.optString("Emailid"))
                .put("consumerNumbers", o.optString("SDOCode") + "-" + o.optString("RRNO") + "-" + o.optString("accountid"))
                .put("feederNo", o.optString("FEEDER")).put("smsAlert", false));
        return "REGISTERED";
    }

    /** GET_STATUS tells the user's SMS alert state; REGISTER switches it. */
    private String smsAlert(JSONObject o) throws JSONException {
        JSONObject login = logins.get(o.optString("userName"));
        if (login == null) {
            return "FAILED";
        }
        boolean on = login.optBoolean("smsAlert");
        if ("GET_STATUS".equals(o.optString("purpose"))) {
            return on ? "ACTIVE" : "NOT_ACTIVE";
        } else if ("REGISTER".equals(o.optString("purpose"))) {
            login.put("smsAlert", !on);
            return on ? "DE_ACTIVATED" : "ACTIVATED";
        }
        return "FAILED";
    }

    /** Replaces the login's consumerNumbers with accNumbers when every entry names a known account. */
    private String setAccounts(JSONObject o) throws JSONException {
        JSONObject login = login(o.optString("UserName"), o.optString("password"));
        if (login == null) {
            return "invalid";
        }
        for (String entry : o.optString("accNumbers").split(",")) {
            String[] parts = entry.trim().split("-");
            if (parts.length != 3 || !consumers.containsKey(parts[2])) {
                return "invalid";
            }
        }
        login.put("consumerNumbers", o.optString("accNumbers"));
        return "Successfully Updated";
    }

    /** Adds each not yet seen row (by transactionid) to its account's payments, dated today. */
    private String insertPayments(JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            List<JSONObject> list = payments.get(row.optString("accountid").trim());
            if (paidTransactions.add(row.optString("transactionid")) && list != null) {
                list.add(0, payment(LocalDate.now().format(DMY), row.optString("amount"), row.optString("paymentmode")));
            }
        }
        return (rows.length() > 0 ? rows.getJSONObject(0).optString("custorderid") : "") + "@@@SUCCESS";
    }

    /**
     * A prepaid top-up: the token and amounts for a prepaid account, the same reply for the same
     * transc. Accounts seeded with tokenDelayed "1" get the reply without its token, which the
     * status call then gives.
     */
    private String vend(JSONObject o) throws Exception {
        String transc = o.optString("transc");
        String accountid = o.optString("accountID");
        if (accountid.startsWith(RNSP_PREFIX)) {
            accountid = accountid.substring(RNSP_PREFIX.length());
        }
        JSONObject c = consumers.get(accountid);
        double amount = num(o.optString("amount"));
        if (c == null) {
            return failed("Unknown account " + accountid);
        } else if (!"1".equals(c.optString("prepaidmeter"))) {
            return failed("Account " + accountid + " has no prepaid meter");
        } else if (transc.isEmpty() || (!vends.containsKey(transc) && amount <= 0)) {
            return failed("No transaction number or amount");
        }
        if (!vends.containsKey(transc)) {
            String meter = c.optString("meterno");
            byte[] hash = MessageDigest.getInstance("SHA-1").digest((meter + "|" + transc + "|" + money(amount)).getBytes(StandardCharsets.UTF_8));
            String token = String.format("%020d", new BigInteger(1, hash).mod(BigInteger.TEN.pow(20)));
            vends.put(transc, new JSONObject().put("ReturnCode", "0").put("TransactionNo", transc)
                    .put("CreditAmount", money(amount)).put("DebtDeducted", "0.00").put("MeterCreditAmount", money(amount))
                    .put("OutstandingDebt", money(balance(accountid))).put("CustomerName", c.getString("name")).put("MeterNo", meter)
                    .put("CustomerMessage", "Top-up of Rs. " + money(amount) + " for meter " + meter)
                    .put("SystemMessage", "OK").put("EncryptedToken", token)
                    .put("TransactionAcknowledgeNo", "ACK" + (100000 + vends.size() + 1)));
        }
        JSONObject reply = new JSONObject(vends.get(transc).toString());
        return "1".equals(c.optString("tokenDelayed")) ? reply.put("EncryptedToken", "").toString() : reply.toString();
    }

    /**
     * The account's bills, newest first, each with the account's balance; with detail, also the
     * bill-detail keys.
     */
    private JSONArray billRows(JSONObject c, boolean detail) throws JSONException {
        String id = c.getString("accountid");
        List<JSONObject> list = bills.get(id);
        double balance = balance(id);
        int totalUnits = 0;
        for (JSONObject b : list) {
            totalUnits += b.getInt("units");
        }
        JSONArray rows = new JSONArray();
        int reading = (int) num(c.optString("reading"));
        for (int i = 0; i < list.size(); i++) {
            JSONObject b = list.get(i);
            LocalDate date = day(b.getString("rdngdate"));
            double arrears = arrears(id, i);
            double net = num(b.getString("netamtdue"));
            double tax = num(b.getString("tax"));
            double fixed = num(c.optString("fixedcharges"));
            JSONObject row = pick(c, "accountid", "sitecode", "rrno", "name", "tariffdesc")
                    .put("billno", b.getString("billno")).put("rdngdate", date.format(DMY)).put("billdate", date.format(DMY))
                    .put("units", b.getString("units")).put("netamtdue", money(net)).put("arrears", money(arrears))
                    .put("tax", money(tax)).put("balance", money(balance));
            if (detail) {
                row.put("ARREARS", money(arrears)).put("TARIFF", c.optString("tariffdesc")).put("DEMAND", money(net))
                        .put("OTHERS", "0.00").put("UNITSCONSUMED", b.getString("units"))
                        .put("BILLAMOUNTBEFOREDUEDATE", money(arrears + net)).put("BILLNO", b.getString("billno"))
                        .put("DUEDATECASH", date.plusDays(14).format(YMD)).put("BILLISSUEDATE", date.format(YMD))
                        .put("RDNGDATE", date.format(YMD)).put("CONNECTEDLOAD", c.optString("connectedload"))
                        .put("METERSERIALNO", c.optString("meterno")).put("PRESENTREADING", String.valueOf(reading))
                        .put("PREVIOUSREADING", String.valueOf(reading - b.getInt("units"))).put("MC", "1")
                        .put("AVERAGE", String.valueOf(totalUnits / list.size())).put("BILLINGDEMAND", "0.00")
                        .put("PF", "0.90").put("FCAMT", money(fixed)).put("ECAMT", money(net - tax - fixed))
                        .put("TODCHARGES", "0.00").put("PFPEN", "0.00").put("PENAMT", "0.00").put("INTEREST", "0.00")
                        .put("TAX", money(tax)).put("GOKSUBSIDY", "0.00").put("BM", "1.00");
            }
            reading -= b.getInt("units");
            rows.put(row);
        }
        return rows;
    }

    /** All billed netamtdue minus all paid amounts, not below 0. */
    private double balance(String accountid) {
        double due = 0;
        for (JSONObject b : bills.get(accountid)) {
            due += num(b.optString("netamtdue"));
        }
        for (JSONObject p : payments.get(accountid)) {
            due -= num(p.optString("amount"));
        }
        return Math.max(0, due);
    }

    /** What was still due when bill number index (newest first) was made, not below 0. */
    private double arrears(String accountid, int index) {
        List<JSONObject> list = bills.get(accountid);
        LocalDate date = day(list.get(index).optString("rdngdate"));
        double due = 0;
        for (int i = index + 1; i < list.size(); i++) {
            due += num(list.get(i).optString("netamtdue"));
        }
        for (JSONObject p : payments.get(accountid)) {
            if (day(p.optString("recdate")).isBefore(date)) {
                due -= num(p.optString("amount"));
            }
        }
        return Math.max(0, due);
    }

    /** The consumer with this sitecode and rrno, or null. */
    private JSONObject consumer(String sitecode, String rrno) {
        for (JSONObject c : consumers.values()) {
            if (c.optString("sitecode").equals(sitecode) && c.optString("rrno").equals(rrno)) {
                return c;
            }
        }
        return null;
    }

    /** The login with this user name and password, or null. */
    private JSONObject login(String user, String password) {
        JSONObject login = logins.get(user);
        return login != null && login.optString("Password").equals(password) ? login : null;
    }

    private void sendSms(String to, String text) {
        System.out.println("SMS to " + to + ": " + text);
        sms.add(new String[] {to, text});
    }

    /** The given day of the month, months months before the start day, but never after it. */
    private String monthsBack(int months, int dayOfMonth) {
        LocalDate date = today.minusMonths(months);
        date = date.withDayOfMonth(Math.min(dayOfMonth, date.lengthOfMonth()));
        return (date.isAfter(today) ? today : date).format(DMY);
    }

    private static JSONObject payment(String recdate, String amount, String mode) throws JSONException {
        return new JSONObject().put("recdate", recdate).put("amount", money(num(amount))).put("paymentmode", mode);
    }

    /** A failed top-up reply. */
    private static String failed(String reason) throws JSONException {
        return new JSONObject().put("FAILED", reason).toString();
    }

    /** A copy of the given keys of o, as text. */
    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, o.optString(key));
        }
        return copy;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index] : "";
    }

    /** The decoded value of name in a query string, or "". */
    private static String param(String query, String name) throws IOException {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static LocalDate day(String ddMMyyyy) {
        return LocalDate.parse(ddMMyyyy, DMY);
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }
}
