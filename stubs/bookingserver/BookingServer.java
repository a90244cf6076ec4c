/*
 * Stand-in for the app's booking server, which cannot be had here. A plain HTTP server on the
 * JDK's own com.sun.net.httpserver, on 127.0.0.1, answering every call the app makes (login and
 * register by POST, the rest by GET) from an in-memory store seeded from data.txt beside this
 * file. It checks passwords, keeps users and bookings, refuses taken seats and lists a user's
 * trips and references.
 * Not rebuilt: no mail is sent for a forgotten password, and M-PESA (a billing service) only has
 * its payment request recorded, for a Kenyan mobile number; a booking stays unpaid unless a test
 * calls markPaid.
 * Start alone: java -cp target/classes bookingserver.BookingServer [port]
 */
package bookingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookingServer {

    private final HttpServer http;
    private final List<Map<String, Object>> locations = new ArrayList<>();
    private final List<Map<String, Object>> trips = new ArrayList<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<Map<String, Object>> bookings = new ArrayList<>();

    public BookingServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/bookingserver/data.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("location")) {
                locations.add(map("id", f[1], "name", f[2], "description", f[3], "google_map", "", "image", "", "status", "1"));
            } else if (f[0].equals("trip")) {
                trips.add(map("trip_id_no", f[1], "route", f[2], "shedule_id", f[3], "trip_route_name", f[4],
                        "pickup_trip_location", f[5], "drop_trip_location", f[6], "type", f[7], "fleet_seats", f[8],
                        "price", f[9], "children_price", f[10], "special_price", f[11], "duration", f[12],
                        "stoppage_points", f[13], "distance", f[14], "start", f[15], "end", f[16], "closed_by_id", "0"));
            } else if (f[0].equals("user")) {
                addUser(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    /** The root URL to give the app's "synonor.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** Marks a booking paid; only a test calls this, the app has no way to. */
    public synchronized void markPaid(String bookingId) {
        find(bookings, "id_no", bookingId).put("payment_status", "0");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        boolean post = ex.getRequestMethod().equals("POST");
        String query = post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String call = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> answer;
        try {
            if (!post && (call.equals("login") || call.equals("register"))) {
                throw new IllegalArgumentException("Send the password in the request body");
            }
            answer = answer(call, q);
        } catch (IllegalArgumentException e) {
            answer = map("status", "error", "message", e.getMessage());
        }
        byte[] body = json(map("response", answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String call, Map<String, String> q) {
        switch (call) {
            case "locations":
                return map("status", "ok", "locations", locations);
            case "login": {
                Map<String, Object> user = find(users, "email", q.get("email"));
                if (user == null || !passwords.get(user.get("email")).equals(q.get("password"))) {
                    throw new IllegalArgumentException("Invalid email or password");
                }
                return map("status", "ok", "user_data", user);
            }
            case "register": {
                for (String key : new String[]{"firstname", "lastname", "id_no", "phone", "email", "password"}) {
                    require(q, key);
                }
                if (find(users, "email", q.get("email")) != null) {
                    throw new IllegalArgumentException("This email is already registered");
                }
                String referee = q.getOrDefault("referee", "");
                if (!referee.isEmpty() && find(users, "refno", referee) == null) {
                    throw new IllegalArgumentException("Unknown referee reference number");
                }
                addUser(q.get("id_no"), q.get("firstname"), q.get("lastname"), q.get("phone"), q.get("email"),
                        q.get("password"), referee, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                return map("status", "ok", "message", "Registration successful. You can now log in.");
            }
            case "forgot_password":
                if (find(users, "email", q.get("email")) == null) {
                    throw new IllegalArgumentException("No account uses this email");
                }
                return map("status", "ok", "message", "Password reset instructions were sent to " + q.get("email"));
            case "search_tour":
                return search(q);
            case "booked_seats": {
                List<Object> booked = new ArrayList<>();
                for (Map<String, Object> b : bookings) {
                    if (b.get("trip_id_no").equals(q.get("trip")) && b.get("booking_date").equals(q.get("date"))) {
                        booked.add(map("seat_numbers", b.get("seat_numbers"), "payment_status", b.get("payment_status")));
                    }
                }
                return map("status", "ok", "booked", booked);
            }
            case "booking":
                return book(q);
            case "mpesa_booking": {
                Map<String, Object> b = booking(q);
                b.put("payment_method", "M-PESA");
                if (!require(q, "phone_number").matches("(\\+?254|0)[17]\\d{8}")) {
                    throw new IllegalArgumentException("Invalid M-PESA phone number");
                }
                b.put("payment_phone", q.get("phone_number"));
                return map("status", "ok", "message", "Payment request of KShs. " + q.get("amount") + " sent to " + q.get("phone_number"));
            }
            case "cash_booking":
                booking(q).put("payment_method", "Cash");
                return map("status", "ok", "message", "Booking " + q.get("booking_id") + " will be paid in cash");
            case "my_trips": {
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> b : bookings) {
                    if (b.get("passenger_id_no").equals(q.get("user"))) {
                        mine.add(b);
                    }
                }
                return map("status", "ok", "trips_data", mine);
            }
            case "my_references": {
                Map<String, Object> user = find(users, "id_no", q.get("user"));
                List<Object> referred = new ArrayList<>();
                for (Map<String, Object> u : users) {
                    if (user != null && u.get("referee").equals(user.get("refno"))) {
                        referred.add(map("id_no", u.get("id_no"), "firstname", u.get("firstname"), "lastname", u.get("lastname"),
                                "refno", u.get("refno"), "referee", u.get("referee"), "reg_date", u.get("reg_date")));
                    }
                }
                return map("status", "ok", "references_data", referred);
            }
            default:
                throw new IllegalArgumentException("Unknown call " + call);
        }
    }

    private Map<String, Object> search(Map<String, String> q) {
        String date = require(q, "date");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid journey date");
        }
        List<Object> found = new ArrayList<>();
        Object routeName = null;
        for (Map<String, Object> t : trips) {
            if (t.get("pickup_trip_location").equals(q.get("start_point")) && t.get("drop_trip_location").equals(q.get("end_point"))
                    && t.get("type").equals(q.get("fleet_type"))) {
                found.add(t);
                routeName = t.get("trip_route_name");
            }
        }
        return map("status", "ok", "date", date, "fleet_type", q.get("fleet_type"), "route_name", routeName,
                "available", String.valueOf(found.size()), "trip_list", found);
    }

    private Map<String, Object> book(Map<String, String> q) {
        Map<String, Object> trip = find(trips, "trip_id_no", q.get("trip_id_no"));
        if (trip == null || find(users, "id_no", q.get("passenger_id")) == null) {
            throw new IllegalArgumentException("Unknown trip or passenger");
        }
        String date = require(q, "booking_date");
        List<String> seats = Arrays.asList(require(q, "seat_number").split(","));
        if (seats.size() != Integer.parseInt(require(q, "total_seat"))) {
            throw new IllegalArgumentException("The seat count does not match the seats chosen");
        }
        int price = count(q, "adult") * Integer.parseInt((String) trip.get("price"))
                + count(q, "child_no") * Integer.parseInt((String) trip.get("children_price"))
                + count(q, "special") * Integer.parseInt((String) trip.get("special_price"));
        if (!String.valueOf(price).equals(q.get("price"))) {
            throw new IllegalArgumentException("The price does not match the fares");
        }
        List<String> fleet = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt((String) trip.get("fleet_seats")); i++) {
            fleet.add((char) ('A' + i / 4) + String.valueOf(i % 4 + 1));
        }
        for (String seat : seats) {
            if (!fleet.contains(seat)) {
                throw new IllegalArgumentException("Seat " + seat + " does not exist on this fleet");
            }
            for (Map<String, Object> b : bookings) {
                if (b.get("trip_id_no").equals(trip.get("trip_id_no")) && b.get("booking_date").equals(date)
                        && Arrays.asList(((String) b.get("seat_numbers")).split(",")).contains(seat)) {
                    throw new IllegalArgumentException("Seat " + seat + " is already booked. Please choose another seat.");
                }
            }
        }
        String id = String.valueOf(bookings.size() + 1);
        bookings.add(map("id_no", id, "trip_id_no", trip.get("trip_id_no"), "passenger_id_no", q.get("passenger_id"),
                "trip_route_id", trip.get("route"), "pickup_location", q.get("pickup_location"),
                "drop_location", q.get("drop_location"), "price", q.get("price"), "seats", String.valueOf(seats.size()),
                "seat_numbers", String.join(",", seats), "booking_date", date, "payment_method", "", "payment_status", "2"));
        return map("status", "ok", "booking_id", id, "seat_numbers", String.join(",", seats), "total_seat", String.valueOf(seats.size()));
    }

    private Map<String, Object> booking(Map<String, String> q) {
        Map<String, Object> b = find(bookings, "id_no", q.get("booking_id"));
        if (b == null || !b.get("passenger_id_no").equals(q.get("passenger_id"))) {
            throw new IllegalArgumentException("Unknown booking");
        }
        return b;
    }

    private void addUser(String idNo, String first, String last, String phone, String email, String password,
                         String referee, String regDate) {
        int id = users.size() + 1;
        users.add(map("id", id, "id_no", idNo, "firstname", first, "lastname", last, "phone", phone, "email", email,
                "is_passenger", 1, "refno", "SYN" + id, "referee", referee, "reg_date", regDate));
        passwords.put(email, password);
    }

    private static String require(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return value;
    }

    private static int count(Map<String, String> q, String key) {
        String value = q.getOrDefault(key, "");
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object v) {
        if (v == null) {
            return "null";
        } else if (v instanceof Number) {
            return v.toString();
        } else if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        } else if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        BookingServer server = new BookingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Booking server stand-in at " + server.url());
    }
}
