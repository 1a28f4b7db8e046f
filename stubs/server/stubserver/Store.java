// Stand-in for the app's REST server, used by the tests and the start command: the in-memory store.
// Records are Jackson ObjectNodes keyed by id per collection, one set of collections per school.
// Fields whose names start with "_" are the server's own and are never sent (see StubServer).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public static final ObjectMapper JSON = new ObjectMapper();
    static final long DAY = 24L * 3600 * 1000;

    /** username -> user (UserDTO fields, password in "_password"). */
    public final Map<String, ObjectNode> users = new LinkedHashMap<>();
    public final Map<Integer, School> schools = new LinkedHashMap<>();
    private int nextId = 100;

    public synchronized int newId() { return nextId++; }

    public School school(int id) {
        School s = schools.get(id);
        if (s == null) throw new Router.HttpError(404, "School " + id + " not found");
        return s;
    }

    /** One school's data. */
    public final class School {
        public final int id;
        public ObjectNode config;
        public ObjectNode appConfig;
        final Map<String, Map<Integer, ObjectNode>> colls = new LinkedHashMap<>();
        /** Stored bytes: "logo", "student/ID/image", "student/ID/greenform/PAGE", "student/ID/goals/ENTITY". */
        public final Map<String, byte[]> blobs = new LinkedHashMap<>();

        School(int id) { this.id = id; }

        public Map<Integer, ObjectNode> coll(String name) { return colls.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

        public List<ObjectNode> all(String name) { return new ArrayList<>(coll(name).values()); }

        public ObjectNode get(String name, Integer id) { return id == null ? null : coll(name).get(id); }

        public ObjectNode need(String name, Integer id) {
            ObjectNode n = get(name, id);
            if (n == null) throw new Router.HttpError(404, name + " " + id + " not found");
            return n;
        }

        /** Stores n under a fresh id, written into its idField (when idField is not null). */
        public ObjectNode add(String name, String idField, ObjectNode n) {
            int id = newId();
            if (idField != null) n.put(idField, id);
            coll(name).put(id, n);
            return n;
        }

        /** Replaces the record with n's idField (404 when absent); the old record's "_" fields are kept. */
        public ObjectNode replace(String name, String idField, ObjectNode n) {
            Integer id = i(n, idField);
            ObjectNode old = need(name, id);
            old.fieldNames().forEachRemaining(f -> { if (f.startsWith("_")) n.set(f, old.get(f)); });
            coll(name).put(id, n);
            return n;
        }

        public ObjectNode remove(String name, Integer id) {
            ObjectNode n = coll(name).remove(id);
            if (n == null) throw new Router.HttpError(404, name + " " + id + " not found");
            return n;
        }
    }

    // ---- JSON field helpers (null-safe) ----

    public static Integer i(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        if (v == null || v.isNull()) return null;
        if (v.isNumber()) return v.intValue();
        try {
            return Integer.valueOf(v.asText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int i(JsonNode n, String f, int dflt) {
        Integer v = i(n, f);
        return v == null ? dflt : v;
    }

    public static Double d(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        if (v == null || v.isNull()) return null;
        if (v.isNumber()) return v.doubleValue();
        try {
            return Double.valueOf(v.asText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static double d(JsonNode n, String f, double dflt) {
        Double v = d(n, f);
        return v == null ? dflt : v;
    }

    /** A Date field (epoch millis), or null. */
    public static Long ms(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        if (v == null || v.isNull()) return null;
        if (v.isNumber()) return v.longValue();
        try {
            return Long.valueOf(v.asText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String s(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        return (v == null || v.isNull()) ? null : v.asText();
    }

    public static boolean b(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        return v != null && v.asBoolean(false);
    }

    public static boolean eq(Integer a, Integer b) { return a != null && a.equals(b); }

    /** An object from key/value pairs; null values are left out. */
    public static ObjectNode o(Object... kv) {
        ObjectNode n = JSON.createObjectNode();
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] != null) n.set((String) kv[k], JSON.valueToTree(kv[k + 1]));
        }
        return n;
    }

    public static ArrayNode arr(List<? extends JsonNode> items) {
        ArrayNode a = JSON.createArrayNode();
        a.addAll(items);
        return a;
    }

    // ---- dates (server default time zone, like the app) ----

    /** Start of the day "yyyy-MM-dd" in millis. */
    public static long day(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Router.HttpError(400, "Bad date (yyyy-MM-dd expected): " + s);
        }
    }

    /** Start of the day after "yyyy-MM-dd": the exclusive end of a range ending that day. */
    public static long dayAfter(String s) { return add(day(s), Calendar.DATE, 1); }

    public static long add(long t, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    public static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The day of dayStart at the hour and minute of timeOfDay. */
    public static long at(long dayStart, long timeOfDay) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(timeOfDay);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static LocalDate localDate(long t) { return LocalDate.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()); }

    /** Whole days from today to the day of t (negative when past). */
    public static int daysFromToday(long t) { return (int) ChronoUnit.DAYS.between(LocalDate.now(), localDate(t)); }

    static long time(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1970, Calendar.JANUARY, 1, hour, minute);
        return c.getTimeInMillis();
    }

    // ---- seeding ----

    /** The licence types (shared by every school; also the pre-login list). */
    static List<ObjectNode> licenseTypes() {
        Object[][] rows = {{1, "B - private car", "B"}, {2, "C1 - light truck", "C1"}, {3, "A2 - motorcycle", "A2"},
                {4, "C - heavy truck", "C"}, {5, "D - bus", "D"}, {6, "CE - truck and trailer", "CE"},
                {7, "1 - tractor", "1"}, {11, "A1 - motorcycle", "A1"}, {12, "A - motorcycle", "A"}};
        List<ObjectNode> l = new ArrayList<>();
        for (Object[] r : rows) l.add(o("licenseTypeId", r[0], "licenseType", r[1], "licenseCategory", r[2]));
        return l;
    }

    public static String licenseCategory(Integer licenseTypeId) {
        for (ObjectNode n : licenseTypes()) if (eq(i(n, "licenseTypeId"), licenseTypeId)) return s(n, "licenseCategory");
        return null;
    }

    /** A new school with its config and reference data; teacher, car and users are added by the caller. */
    School newSchool(int id, ObjectNode config) {
        School sc = new School(id);
        schools.put(id, sc);
        config.put("id", id);
        sc.config = config;
        sc.appConfig = o("id", id, "appName", s(config, "centerName") + " students", "emailTemplateName", "default",
                "minHoursBeforeLesson", 24, "maxTotalLessons", 0, "maxLessonsWeek", 2, "maxDaysUntilLesson", 30,
                "maxLessonsDay", 1, "defaultPermissions", 63, "minHoursBeforeCancel", 24, "maxFutureDebt", 0,
                "appAppStoreLink", "https://students.example/ios", "appPlayStoreLink", "https://students.example/android",
                "appWebLink", "https://students.example/web");
        // business items: id, name, price, lesson type, special, visible
        Object[][] items = {{1, "Lesson", d(config, "defPriceLesson", 0), true, false}, {2, "Test", d(config, "defPriceTest", 0), true, false},
                {3, "Internal test", d(config, "defPriceInternalTest", 0), true, false}, {4, "Office services", 50.0, false, false},
                {5, "Car rent", 0.0, true, false}, {6, "Internal exam", 0.0, true, true}, {7, "Subcontracting", 0.0, false, false},
                {8, "Theory book", 60.0, false, false}, {9, "Other", 0.0, false, false},
                {13, "Motorcycle external lesson", d(config, "defPriceLesson", 0), true, false},
                {19, "Registration fee", d(config, "defPriceRegistrationFee", 0), false, false}, {22, "Discount", 0.0, false, false},
                {46, "Level exam", 0.0, true, true}};
        int order = 0;
        for (Object[] r : items) {
            ObjectNode it = o("itemId", r[0], "itemName", r[1], "itemPrice", r[2], "isLessonType", r[3],
                    "isSpecialLessonType", r[4], "isVisible", true);
            sc.coll("businessItems").put((Integer) r[0], it);
            if ((Boolean) r[3]) {
                int itemId = (Integer) r[0];
                sc.coll("presets").put(itemId, o("item", it.deepCopy(), "itemOrder", order++,
                        "itemActive", itemId == 1 || itemId == 2 || itemId == 3 || itemId == 6));
            }
        }
        Object[][] methods = {{1, "Cash", "CASH"}, {2, "Cheque", "CHEQUE"}, {3, "Credit card", "CREDIT"},
                {4, "Bank transfer", "BANK_TRANSFER"}, {5, "Other", "OTHER"}};
        for (Object[] r : methods) sc.coll("paymentMethods").put((Integer) r[0], o("id", r[0], "paymentMethod", r[1], "paymentMethodType", r[2]));
        Object[][] cats = {{1, "Fuel", true, true, 100f}, {2, "Car maintenance", true, true, 100f}, {3, "Insurance", false, true, 0f},
                // the app's expenditure screen picks the sixth category (position 5) for a teacher's pay
                {4, "Phone", true, true, 66.67f}, {5, "Office", true, true, 100f}, {6, "Salaries", false, true, 0f}, {7, "Other", true, false, 0f}};
        for (Object[] r : cats) {
            sc.coll("categories").put((Integer) r[0], o("movementCategoryId", r[0], "movementCategoryDescription", r[1],
                    "includeVat", r[2], "irsRecognized", r[3], "vatPercentRecognized", r[4]));
        }
        String[] areas = {"North", "Center", "South", "Jerusalem"};
        for (int k = 0; k < areas.length; k++) sc.coll("areas").put(k + 1, o("areaId", k + 1, "areaName", areas[k]));
        String[] goals = {"Starting and stopping", "Steering and turns", "Gears and speed", "Intersections",
                "Roundabouts", "Lane changes", "Parking", "Highway driving", "Night driving"};
        for (int k = 0; k < goals.length; k++) {
            sc.coll("teachingGoals").put(k + 1, o("goalId", k + 1, "goalNum", k + 1, "goalName", goals[k],
                    "goalCategoryName", k < 3 ? "Basics" : k < 6 ? "Traffic" : "Advanced", "goalLicenseCategory", "B"));
        }
        for (String type : SchoolRoutes.TEMPLATE_TYPES) {
            if (!type.equals("CUSTOM_TYPE")) sc.add("templates", "id", SchoolRoutes.defaultTemplate(type));
        }
        return sc;
    }

    /** The demo school: admin user, config, one teacher, one car, reference data. */
    void seed() {
        long now = System.currentTimeMillis();
        ObjectNode cfg = o("centerName", "Demo Driving School", "ownerName", "Demo Owner", "license", 123456,
                "address", "1 Main St, Demo City", "telephone", "031234567", "cellphone", "0501234567", "email", "demo@school.example",
                "website", "https://school.example", "lessonLength", 40, "workDays", 6, "theoryRemindDays", 30,
                "medicalExamRemindDays", 30, "eyeExamRemindDays", 30, "medicalCertificateRemindDays", 30,
                "medicalCenterRemindDays", 30, "honestyCertificateRemindDays", 30, "birthdayRemindDays", 7,
                "carTestRemindDays", 30, "carInsuranceRemindDays", 30, "dayStartTime", time(7, 0), "dayEndTime", time(20, 0),
                "scheduleInterval", 40, "tax", 17f, "defPriceLesson", 150f, "defPriceInternalTest", 250f, "defPriceTest", 229f,
                "maxDebt", 1000f, "defPriceRegistrationFee", 100f, "maxFutureDebt", 2000f, "internalTestLength", 40,
                "autoCompleteTeachingGoals", false, "messagingPlanType", "INACTIVE", "dealerType", "Licensed dealer");
        School sc = newSchool(StubServer.DEMO_SCHOOL_ID, cfg);
        ObjectNode teacher = sc.add("teachers", "id", o("displayId", 1, "licenseId", 1001, "color", 0xFF3F51B5,
                "teacherName", "Demo Teacher", "phoneNum", "0521234567", "lessonProfit", 0f, "internalTestProfit", 0f,
                "testProfit", 0f, "salaryType", "FIXED", "active", true));
        sc.add("cars", "id", o("carName", "Demo Car", "displayId", 1, "active", true, "price", 150, "registrationFee", 100,
                "lessonLength", 40, "lessonUnit", 40, "testPrice", 229, "internalTestPrice", 250, "internalExamPrice", 300,
                "rentPrice", 200, "licenseTypeId", 1, "licenseCategory", "B", "color", 0xFF4CAF50, "dayStart", time(7, 0),
                "insuranceDate", add(now, Calendar.MONTH, 6), "licenseDate", add(now, Calendar.MONTH, 8)));
        addUser(StubServer.DEMO_USER, StubServer.DEMO_PASSWORD, "Demo Admin", sc.id, i(teacher, "id"), true);
    }

    /** Every account gets endOfTrial = now + TRIAL_DAYS. */
    ObjectNode addUser(String username, String password, String name, int schoolId, Integer teacherId, boolean admin) {
        ObjectNode u = o("username", username, "name", name, "teacherId", teacherId, "isAdmin", admin, "active", true,
                "schoolId", schoolId, "endOfTrial", System.currentTimeMillis() + StubServer.TRIAL_DAYS * DAY,
                "_password", password);
        users.put(username, u);
        return u;
    }
}
