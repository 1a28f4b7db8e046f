// Stand-in for the app's REST server, used by the tests and the start command: lessons (pricing,
// create/edit/cancel/swap/complete/discount, teacher schedule), events, tests, and the licensing-office
// message reader.
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.eq;
import static stubserver.Store.i;
import static stubserver.Store.ms;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class LessonRoutes {
    private LessonRoutes() {}

    // BusinessItemDTO ids
    static final int LESSON = 1, TEST = 2, INTERNAL_TEST = 3, CAR_RENT = 5, INTERNAL_EXAM = 6, MOTO_EXT = 13,
            REGISTRATION_FEE = 19, DISCOUNT = 22, LEVEL_EXAM = 46;

    static boolean isTestType(Integer type) {
        return eq(type, TEST) || eq(type, INTERNAL_TEST) || eq(type, INTERNAL_EXAM) || eq(type, LEVEL_EXAM);
    }

    /** A charge (registration fee, discount) is stored as a lesson of the student but is no agenda item. */
    static boolean isCharge(ObjectNode l) { return b(l, "_charge"); }

    /** Whether the lesson is owed: not canceled, or canceled with a charge. */
    static boolean counts(ObjectNode l) { return !b(l, "canceled") || b(l, "_charged"); }

    static ArrayNode list(List<ObjectNode> l) { return Store.arr(l); }

    static ObjectNode response() {
        ObjectNode r = o();
        for (String f : new String[]{"createdLessons", "canceledLessons", "editedLessons", "editedLessonsOriginal", "editedTests"}) r.putArray(f);
        return r;
    }

    /** Fills the names the app shows (car, teacher, student, lesson type). */
    static ObjectNode names(Store.School db, ObjectNode l) {
        l.put("carName", s(db.get("cars", i(l, "carId")), "carName"));
        l.put("teacherName", s(db.get("teachers", i(l, "teacherId")), "teacherName"));
        l.put("studentName", s(db.get("students", i(l, "studentId")), "name"));
        l.put("lessonTypeName", s(db.get("businessItems", i(l, "lessonTypeId")), "itemName"));
        return l;
    }

    static ObjectNode testNames(Store.School db, ObjectNode t) {
        t.put("studentName", s(db.get("students", i(t, "studentId")), "name"));
        return t;
    }

    // ---- pricing ----

    /** Minutes of one priced unit of the car. */
    static int unit(Store.School db, ObjectNode car) {
        Integer u = i(car, "lessonUnit");
        if (u == null || u <= 0) u = i(car, "lessonLength");
        if (u == null || u <= 0) u = i(db.config, "scheduleInterval");
        return u == null || u <= 0 ? 40 : u;
    }

    /** The default length of a lesson type with this car, times the weight for plain lessons. */
    static long defaultLength(Store.School db, ObjectNode car, Integer type, double weight) {
        Integer len = null;
        if (eq(type, TEST)) len = i(db.config, "lessonLength");
        else if (isTestType(type)) len = i(db.config, "internalTestLength");
        if (len != null) return len;
        Integer carLen = i(car, "lessonLength");
        return Math.round((carLen == null ? unit(db, car) : carLen) * (isTestType(type) ? 1 : weight));
    }

    /** Sets lessonAmount, price and teacherProfit of the lesson from the student, car, teacher and config prices. */
    static void price(Store.School db, ObjectNode l) {
        ObjectNode car = db.get("cars", i(l, "carId")), st = db.get("students", i(l, "studentId"));
        ObjectNode cfg = db.config, item = db.get("businessItems", i(l, "lessonTypeId"));
        Integer type = i(l, "lessonTypeId");
        double amount = isTestType(type) ? 1 : Math.round(d(l, "lessonLength", unit(db, car)) / unit(db, car) * 100) / 100.0;
        Double per;
        if (eq(type, LESSON) || eq(type, MOTO_EXT)) {
            // A positive student price wins over a positive car price, then the school's default (0 means none).
            per = d(st, "lessonPrice", 0) > 0 ? d(st, "lessonPrice") : d(car, "price", 0) > 0 ? d(car, "price") : d(cfg, "defPriceLesson");
        } else if (eq(type, TEST)) {
            per = d(car, "testPrice");
            if (per == null) per = d(cfg, "defPriceTest");
        } else if (eq(type, INTERNAL_TEST)) {
            per = d(car, "internalTestPrice");
            if (per == null) per = d(cfg, "defPriceInternalTest");
        } else if (eq(type, INTERNAL_EXAM)) {
            per = d(car, "internalExamPrice");
        } else if (eq(type, CAR_RENT)) {
            per = d(car, "rentPrice");
        } else {
            per = null;
        }
        if (per == null) per = d(item, "itemPrice", 0);
        long price = Math.round(per * amount);
        l.put("lessonAmount", (float) amount);
        l.put("price", price);
        l.put("teacherProfit", profit(db, l, price, amount));
    }

    static float profit(Store.School db, ObjectNode l, double price, double amount) {
        ObjectNode t = db.get("teachers", i(l, "teacherId"));
        Integer type = i(l, "lessonTypeId");
        double p = eq(type, TEST) ? d(t, "testProfit", 0) : isTestType(type) ? d(t, "internalTestProfit", 0) : d(t, "lessonProfit", 0);
        return (float) ("PERCENT".equals(s(t, "salaryType")) ? price * p / 100 : p * amount);
    }

    /** 404 when the lesson names a student, car or teacher the school doesn't have. */
    static void refs(Store.School db, ObjectNode l) {
        if (i(l, "studentId") != null) db.need("students", i(l, "studentId"));
        if (i(l, "carId") != null) db.need("cars", i(l, "carId"));
        if (i(l, "teacherId") != null) db.need("teachers", i(l, "teacherId"));
    }

    /** Gives a stored/new lesson its missing parts (type, length, amount, profit, flags, names). */
    static void complete(Store.School db, ObjectNode l) {
        refs(db, l);
        if (i(l, "lessonTypeId") == null) l.put("lessonTypeId", LESSON);
        if (!l.has("complete")) l.put("complete", false);
        ObjectNode car = db.get("cars", i(l, "carId"));
        if (ms(l, "lessonLength") == null) l.put("lessonLength", defaultLength(db, car, i(l, "lessonTypeId"), 1));
        if (d(l, "lessonAmount") == null) {
            l.put("lessonAmount", (float) (isTestType(i(l, "lessonTypeId")) ? 1
                    : Math.round((double) ms(l, "lessonLength") / unit(db, car) * 100) / 100.0));
        }
        if (d(l, "teacherProfit") == null) l.put("teacherProfit", profit(db, l, d(l, "price", 0), d(l, "lessonAmount", 1)));
        if (!l.has("active")) l.put("active", !b(l, "canceled"));
        if (!l.has("special")) l.put("special", b(db.get("businessItems", i(l, "lessonTypeId")), "isSpecialLessonType"));
        names(db, l);
    }

    /** The test record of a lesson, or null. */
    static ObjectNode testOf(Store.School db, Integer lessonId) {
        for (ObjectNode t : db.all("tests")) if (eq(i(t, "_lessonId"), lessonId)) return t;
        return null;
    }

    /** Keeps a test-type lesson's test record in step with it (created, moved, canceled). */
    static void syncTest(Store.School db, ObjectNode l, Integer extId, String extName, ObjectNode resp) {
        ObjectNode t = testOf(db, i(l, "id"));
        if (t == null && !isTestType(i(l, "lessonTypeId"))) return;
        if (t == null) {
            t = db.add("tests", "id", o("canceled", false, "_lessonId", i(l, "id")));
        }
        t.put("testDate", ms(l, "lessonDate"));
        t.put("studentId", i(l, "studentId"));
        t.put("lessonTypeId", i(l, "lessonTypeId"));
        t.put("canceled", b(l, "canceled") || !isTestType(i(l, "lessonTypeId")));
        if (extId != null || (extName != null && !extName.isEmpty())) {
            t.put("externalStudentId", extId);
            t.put("externalStudentName", extName);
            ObjectNode ext = db.get("students", extId);
            if (ext != null) {
                t.put("externalStudentLicenseTypeId", i(ext, "licenseTypeId"));
                t.put("externalStudentLicenseTypeCategory", Store.licenseCategory(i(ext, "licenseTypeId")));
            }
        }
        ((ArrayNode) resp.get("editedTests")).add(testNames(db, t));
    }

    static List<ObjectNode> lessonsIn(Store.School db, long from, long to) {
        return db.all("lessons").stream().filter(l -> ms(l, "lessonDate") != null && ms(l, "lessonDate") >= from && ms(l, "lessonDate") < to)
                .sorted(Comparator.comparingLong(l -> ms(l, "lessonDate"))).collect(Collectors.toList());
    }

    /** Creates the lesson (and its repeats, a week apart) and their tests. */
    static ObjectNode create(Store.School db, ObjectNode in, int repeats, Integer extId, String extName) {
        ObjectNode resp = response();
        Long date = ms(in, "lessonDate");
        if (date == null) throw new Router.HttpError(400, "A lesson date is required");
        for (int k = 0; k < Math.max(1, repeats); k++) {
            ObjectNode l = in.deepCopy();
            l.put("lessonDate", Store.add(date, Calendar.WEEK_OF_YEAR, k));
            l.put("canceled", false);
            l.put("active", true);
            complete(db, l);
            db.add("lessons", "id", l);
            ((ArrayNode) resp.get("createdLessons")).add(l);
            syncTest(db, l, extId, extName, resp);
        }
        return resp;
    }

    static void register(Router r, Store store) {
        r.get("adi/api/lessons/{from}/{to}", q -> list(lessonsIn(q.db, Store.day(q.v("from")), Store.dayAfter(q.v("to"))).stream()
                .filter(l -> !b(l, "canceled") && !isCharge(l))
                .filter(l -> q.qi("teacherId") == null || eq(i(l, "teacherId"), q.qi("teacherId")))
                .filter(l -> q.qi("carId") == null || eq(i(l, "carId"), q.qi("carId")))
                .map(l -> names(q.db, l)).collect(Collectors.toList())));
        r.get("adi/api/lessons/{id}", q -> names(q.db, q.db.need("lessons", q.vi("id"))));
        r.get("adi/api/lessons/test/{id}", q -> {
            ObjectNode t = q.db.need("tests", q.vi("id"));
            return names(q.db, q.db.need("lessons", i(t, "_lessonId")));
        });
        r.get("adi/api/lessons/teacherschedule", q -> schedule(q.db, q.q("day"), q.qi("teacherId"), q.qb("includeEvents", false)));
        r.put("adi/api/lessons/update", q -> calculate(q));
        r.post("adi/api/lessons", q -> create(q.db, q.body(), q.qi("repeats") == null ? 1 : q.qi("repeats"),
                q.qi("internalExamStudentId"), q.q("internalExamStudentName")));
        r.put("adi/api/lessons", q -> {
            ObjectNode in = q.body();
            ObjectNode orig = names(q.db, q.db.need("lessons", i(in, "id"))).deepCopy();
            ObjectNode l = q.db.replace("lessons", "id", in);
            complete(q.db, l);
            ObjectNode resp = response();
            ((ArrayNode) resp.get("editedLessons")).add(l);
            ((ArrayNode) resp.get("editedLessonsOriginal")).add(orig);
            syncTest(q.db, l, q.qi("internalExamStudentId"), q.q("internalExamStudentName"), resp);
            return resp;
        });
        r.delete("adi/api/lessons/{id}", q -> cancel(q.db, q.db.need("lessons", q.vi("id")), q.q("note"), q.qb("withCharge", false)));
        // Swaps the slots (date, car, teacher) of two lessons.
        r.put("adi/api/lessons/swap", q -> {
            ObjectNode a = q.db.need("lessons", q.qi("sourceId")), c = q.db.need("lessons", q.qi("destId"));
            ObjectNode resp = response();
            ((ArrayNode) resp.get("editedLessonsOriginal")).add(names(q.db, a).deepCopy()).add(names(q.db, c).deepCopy());
            for (String f : new String[]{"lessonDate", "carId", "teacherId"}) {
                com.fasterxml.jackson.databind.JsonNode va = a.get(f), vc = c.get(f);
                if (vc == null) a.remove(f); else a.set(f, vc);
                if (va == null) c.remove(f); else c.set(f, va);
            }
            ((ArrayNode) resp.get("editedLessons")).add(names(q.db, a)).add(names(q.db, c));
            syncTest(q.db, a, null, null, resp);
            syncTest(q.db, c, null, null, resp);
            return resp;
        });
        r.put("adi/api/lessons/{id}/complete", q -> {
            q.db.need("lessons", q.vi("id")).put("complete", true);
            return null;
        });
        r.post("adi/api/lessons/discount/{id}", q -> {
            ObjectNode st = q.db.need("students", q.vi("id"));
            Double sum = q.qd("discountSum");
            if (sum == null || sum <= 0) throw new Router.HttpError(400, "A positive discount sum is required");
            ObjectNode resp = response();
            ((ArrayNode) resp.get("createdLessons")).add(charge(q.db, st, DISCOUNT, -sum, q.q("notes")));
            return resp;
        });
        r.post("adi/api/nlp/dmv", q -> dmv(q.db, s(q.body(), "text")));

        // ---- events ----
        r.get("dao.events/{from}/{to}", q -> {
            long from = Store.day(q.v("from")), to = Store.dayAfter(q.v("to"));
            List<ObjectNode> l = events(q.db, from, to, q.qi("teacherId"), q.qi("carId"));
            int offset = Math.max(0, q.qi("offset") == null ? 0 : q.qi("offset"));
            int limit = q.qi("limit") == null ? -1 : q.qi("limit");
            l = l.subList(Math.min(offset, l.size()), limit < 0 ? l.size() : Math.min(l.size(), offset + limit));
            return list(new ArrayList<>(l));
        });
        r.get("dao.events/{id}", q -> q.db.need("events", q.vi("id")));
        r.post("dao.events", q -> {
            ObjectNode in = q.body();
            Long start = ms(in, "eventStart"), end = ms(in, "eventEnd");
            if (start == null || end == null) throw new Router.HttpError(400, "An event start and end are required");
            int repeats = Math.max(1, i(in, "repeats", 1));
            Integer first = null;
            for (int k = 0; k < repeats; k++) {
                ObjectNode e = in.deepCopy();
                e.put("eventStart", shift(start, s(in, "repeatType"), k));
                e.put("eventEnd", shift(end, s(in, "repeatType"), k));
                q.db.add("events", "id", e);
                if (first == null) first = i(e, "id");
                if (repeats > 1) e.put("repeatingEventId", first);
                else e.putNull("repeatingEventId");
            }
            return Router.Reply.created(q, "dao.events/" + first);
        });
        r.put("dao.events", q -> {
            ObjectNode in = q.body();
            ObjectNode old = q.db.need("events", i(in, "id"));
            Integer group = i(old, "repeatingEventId");
            if (q.qb("editAll", false) && group != null) {
                long delta = ms(in, "eventStart") - ms(old, "eventStart");
                long length = ms(in, "eventEnd") - ms(in, "eventStart");
                for (ObjectNode e : q.db.all("events")) {
                    if (!eq(i(e, "repeatingEventId"), group)) continue;
                    long start = ms(e, "eventStart") + delta;
                    for (String f : new String[]{"eventName", "eventNotes", "isAllDay", "carId", "teacherId"}) {
                        if (in.has(f)) e.set(f, in.get(f)); else e.remove(f);
                    }
                    e.put("eventStart", start);
                    e.put("eventEnd", start + length);
                }
            } else {
                in.set("repeatingEventId", old.get("repeatingEventId"));
                q.db.replace("events", "id", in);
            }
            return null;
        });
        r.delete("dao.events/{id}", q -> {
            ObjectNode e = q.db.need("events", q.vi("id"));
            Integer group = i(e, "repeatingEventId");
            if (q.qb("removeAll", false) && group != null) q.db.coll("events").values().removeIf(x -> eq(i(x, "repeatingEventId"), group));
            else q.db.remove("events", q.vi("id"));
            return null;
        });

        // ---- tests ----
        r.get("adi/api/tests/{from}/{to}", q -> {
            long from = Store.day(q.v("from")), to = Store.dayAfter(q.v("to"));
            boolean canceled = q.qb("canceled", false), freeOnly = q.qb("freeOnly", false);
            return list(q.db.all("tests").stream().filter(t -> ms(t, "testDate") != null && ms(t, "testDate") >= from && ms(t, "testDate") < to)
                    .filter(t -> canceled || !b(t, "canceled"))
                    .filter(t -> !freeOnly || (i(t, "studentId") == null && i(t, "externalStudentId") == null))
                    .sorted(Comparator.comparingLong(t -> ms(t, "testDate")))
                    .map(t -> testNames(q.db, t)).collect(Collectors.toList()));
        });
        r.get("adi/api/tests/{id}", q -> testNames(q.db, q.db.need("tests", q.vi("id"))));
        r.get("adi/api/tests/lessonId/{id}", q -> {
            ObjectNode t = testOf(q.db, q.vi("id"));
            if (t == null) throw new Router.HttpError(404, "No test for lesson " + q.v("id"));
            return testNames(q.db, t);
        });
        r.get("adi/api/tests/testers", q -> {
            Set<String> names = new LinkedHashSet<>();
            for (ObjectNode t : q.db.all("tests")) {
                String n = s(t, "testerName");
                if (n != null && !n.trim().isEmpty()) names.add(n.trim());
            }
            return list(names.stream().sorted().map(n -> o("testerName", n)).collect(Collectors.toList()));
        });
        r.post("adi/api/tests", q -> {
            ObjectNode t = q.body();
            if (!t.has("canceled") || t.get("canceled").isNull()) t.put("canceled", false);
            q.db.add("tests", "id", t);
            return Router.Reply.created(q, "adi/api/tests/" + i(t, "id"));
        });
        // Result, notes, tester; a new date, student or cancellation is carried to the test's lesson.
        r.put("adi/api/tests", q -> {
            ObjectNode t = q.db.replace("tests", "id", q.body());
            ObjectNode l = q.db.get("lessons", i(t, "_lessonId"));
            if (l != null) {
                if (ms(t, "testDate") != null) l.put("lessonDate", ms(t, "testDate"));
                if (i(t, "studentId") != null) l.put("studentId", i(t, "studentId"));
                if (b(t, "canceled")) {
                    l.put("canceled", true);
                    l.put("active", false);
                }
            }
            return null;
        });
        r.put("adi/api/tests/swap", q -> {
            ObjectNode a = q.db.need("tests", q.qi("sourceId")), c = q.db.need("tests", q.qi("destId"));
            for (String f : new String[]{"studentId", "externalStudentId", "externalStudentName", "externalStudentLicenseTypeId", "externalStudentLicenseTypeCategory"}) {
                com.fasterxml.jackson.databind.JsonNode va = a.get(f), vc = c.get(f);
                if (vc == null) a.remove(f); else a.set(f, vc);
                if (va == null) c.remove(f); else c.set(f, va);
            }
            for (ObjectNode t : new ObjectNode[]{a, c}) {
                ObjectNode l = q.db.get("lessons", i(t, "_lessonId"));
                if (l != null) l.put("studentId", i(t, "studentId"));
            }
            return null;
        });
        r.delete("adi/api/tests/{id}", q -> {
            ObjectNode t = q.db.remove("tests", q.vi("id"));
            ObjectNode l = q.db.get("lessons", i(t, "_lessonId"));
            if (l != null) {
                l.put("canceled", true);
                l.put("active", false);
            }
            return null;
        });
    }

    /** PUT lessons/update: the lesson as the server would store it after the given change. */
    private static ObjectNode calculate(Router.Req q) {
        ObjectNode l = q.body();
        String change = q.q("changeType");
        boolean fixedCar = q.qb("fixedCar", false), fixedTeacher = q.qb("fixedTeacher", false);
        double weight = q.qd("lessonWeight") == null ? 1 : q.qd("lessonWeight");
        if (i(l, "lessonTypeId") == null) l.put("lessonTypeId", LESSON);
        ObjectNode st = q.db.get("students", i(l, "studentId"));
        Integer carBefore = i(l, "carId");
        if ("STUDENT".equals(change) && st != null) {
            if (!fixedCar && i(st, "carId") != null) l.put("carId", i(st, "carId"));
            if (!fixedTeacher && i(st, "teacherId") != null) l.put("teacherId", i(st, "teacherId"));
            String pickup = s(l, "pickupPlace");
            if ((pickup == null || pickup.isEmpty()) && s(st, "address") != null) l.put("pickupPlace", s(st, "address"));
        }
        refs(q.db, l);
        ObjectNode car = q.db.get("cars", i(l, "carId"));
        Long length = ms(l, "lessonLength");
        boolean resetLength = length == null || "LESSON_TYPE".equals(change)
                || ("STUDENT".equals(change) && !eq(carBefore, i(l, "carId")));
        if ("CAR".equals(change) && length != null) {
            ObjectNode prev = q.db.get("cars", q.qi("prevCarId"));
            resetLength = prev == null || length == defaultLength(q.db, prev, i(l, "lessonTypeId"), weight);
        }
        if (resetLength) l.put("lessonLength", defaultLength(q.db, car, i(l, "lessonTypeId"), weight));
        price(q.db, l);
        l.put("special", b(q.db.get("businessItems", i(l, "lessonTypeId")), "isSpecialLessonType"));
        if (!l.has("active")) l.put("active", true);
        return names(q.db, l);
    }

    static ObjectNode cancel(Store.School db, ObjectNode l, String note, boolean withCharge) {
        l.put("canceled", true);
        l.put("active", false);
        l.put("_charged", withCharge);
        if (note != null && !note.isEmpty()) l.put("notes", note);
        ObjectNode resp = response();
        ((ArrayNode) resp.get("canceledLessons")).add(names(db, l));
        syncTest(db, l, null, null, resp);
        return resp;
    }

    /** A charge on the student's account (registration fee, discount), dated now. */
    static ObjectNode charge(Store.School db, ObjectNode st, int type, double sum, String notes) {
        ObjectNode l = o("lessonTypeId", type, "studentId", i(st, "id"), "price", Math.round(sum), "lessonLength", 0L,
                "lessonAmount", 0f, "teacherProfit", 0f, "lessonDate", System.currentTimeMillis(), "complete", true,
                "canceled", false, "active", true, "notes", notes, "_charge", true);
        db.add("lessons", "id", l);
        return names(db, l);
    }

    /** The teacher's day: lessons, events (when asked) and free-time holders between the config's day start and end. */
    static ArrayNode schedule(Store.School db, String dayText, Integer teacherId, boolean includeEvents) {
        db.need("teachers", teacherId);
        long day = Store.day(dayText), next = Store.dayAfter(dayText);
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode l : lessonsIn(db, day, next)) {
            if (!b(l, "canceled") && !isCharge(l) && eq(i(l, "teacherId"), teacherId)) rows.add(names(db, l));
        }
        if (includeEvents) {
            for (ObjectNode e : events(db, day, next, teacherId, null)) {
                long start = Math.max(day, ms(e, "eventStart")), end = Math.min(next, ms(e, "eventEnd"));
                rows.add(o("id", i(e, "id"), "lessonDate", start, "lessonLength", (end - start) / 60000, "notes", s(e, "eventName"),
                        "lessonTypeName", "Event", "teacherId", i(e, "teacherId"), "carId", i(e, "carId"), "complete", false,
                        "active", true));
            }
        }
        rows.sort(Comparator.comparingLong(x -> ms(x, "lessonDate")));
        Long ds = ms(db.config, "dayStartTime"), de = ms(db.config, "dayEndTime");
        long cursor = ds == null ? day : Store.at(day, ds), dayEnd = de == null ? next : Store.at(day, de);
        List<ObjectNode> free = new ArrayList<>();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        for (int k = 0; k <= rows.size(); k++) {
            long busyStart = k < rows.size() ? ms(rows.get(k), "lessonDate") : dayEnd;
            if (busyStart > cursor && cursor < dayEnd) {
                long until = Math.min(busyStart, dayEnd);
                free.add(o("lessonDate", cursor, "lessonLength", (until - cursor) / 60000, "teacherId", teacherId,
                        "notes", "Free until " + hm.format(new Date(until)), "complete", false, "active", true));
            }
            if (k < rows.size()) {
                ObjectNode x = rows.get(k);
                cursor = Math.max(cursor, ms(x, "lessonDate") + (long) d(x, "lessonLength", 0) * 60000);
            }
        }
        rows.addAll(free);
        rows.sort(Comparator.comparingLong(x -> ms(x, "lessonDate")));
        return list(rows);
    }

    static long shift(long t, String repeatType, int k) {
        if (k == 0 || repeatType == null) return t;
        switch (repeatType) {
            case "DAY": return Store.add(t, Calendar.DATE, k);
            case "WEEK": return Store.add(t, Calendar.WEEK_OF_YEAR, k);
            case "MONTH": return Store.add(t, Calendar.MONTH, k);
            case "YEAR": return Store.add(t, Calendar.YEAR, k);
            default: throw new Router.HttpError(400, "Bad repeatType " + repeatType);
        }
    }

    /** Events overlapping [from, to); a teacher/car filter keeps events of that teacher/car and events of none. */
    static List<ObjectNode> events(Store.School db, long from, long to, Integer teacherId, Integer carId) {
        return db.all("events").stream()
                .filter(e -> ms(e, "eventStart") != null && ms(e, "eventEnd") != null && ms(e, "eventStart") < to && ms(e, "eventEnd") > from)
                .filter(e -> teacherId == null || i(e, "teacherId") == null || eq(i(e, "teacherId"), teacherId))
                .filter(e -> carId == null || i(e, "carId") == null || eq(i(e, "carId"), carId))
                .sorted(Comparator.comparingLong(e -> ms(e, "eventStart"))).collect(Collectors.toList());
    }

    private static final Pattern DATE = Pattern.compile("(\\d{1,2})[./-](\\d{1,2})[./-](\\d{2,4})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})");

    /**
     * Stands in for the real text-reading service: a plain reading of a licensing-office message. The
     * student is the stored student whose full name appears in the text; the date is dd/mm/yyyy (or with
     * . or -), the time HH:mm. A cancellation word cancels the student's next test, a result word sets
     * the result of the student's last test, otherwise the student's next test moves to the date, or a
     * test is created there.
     */
    static ObjectNode dmv(Store.School db, String text) {
        if (text == null || text.trim().isEmpty()) throw new Router.HttpError(400, "The message is empty");
        String lower = text.toLowerCase();
        ObjectNode st = null;
        for (ObjectNode c : db.all("students")) {
            String n = s(c, "name");
            if (n != null && !n.trim().isEmpty() && lower.contains(n.trim().toLowerCase())
                    && (st == null || n.length() > s(st, "name").length())) st = c;
        }
        if (st == null) throw new Router.HttpError(400, "No student of the school is named in the message");
        Integer sid = i(st, "id");
        long now = System.currentTimeMillis();
        List<ObjectNode> tests = db.all("lessons").stream()
                .filter(l -> eq(i(l, "studentId"), sid) && eq(i(l, "lessonTypeId"), TEST) && !b(l, "canceled"))
                .sorted(Comparator.comparingLong(l -> ms(l, "lessonDate"))).collect(Collectors.toList());
        ObjectNode next = tests.stream().filter(l -> ms(l, "lessonDate") >= now).findFirst().orElse(null);
        Long when = null;
        Matcher dm = DATE.matcher(text);
        if (dm.find()) {
            int year = Integer.parseInt(dm.group(3));
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year < 100 ? 2000 + year : year, Integer.parseInt(dm.group(2)) - 1, Integer.parseInt(dm.group(1)));
            Matcher tm = TIME.matcher(text);
            if (tm.find()) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tm.group(1)));
                c.set(Calendar.MINUTE, Integer.parseInt(tm.group(2)));
            }
            when = c.getTimeInMillis();
        }
        if (lower.contains("cancel") || text.contains("בוטל") || text.contains("ביטול")) {
            if (next == null) throw new Router.HttpError(404, "The student has no coming test");
            return cancel(db, next, "Canceled by the licensing office", false);
        }
        boolean passed = lower.contains("passed") || text.contains("עבר"), failed = lower.contains("failed") || text.contains("נכשל");
        if (passed || failed) {
            ObjectNode test = db.all("tests").stream().filter(t -> eq(i(t, "studentId"), sid) && eq(i(t, "lessonTypeId"), TEST)
                    && !b(t, "canceled") && ms(t, "testDate") != null && ms(t, "testDate") <= now)
                    .max(Comparator.comparingLong(t -> ms(t, "testDate"))).orElse(null);
            if (test == null) throw new Router.HttpError(404, "The student has no past test");
            test.put("result", passed && !failed);
            ObjectNode resp = response();
            ((ArrayNode) resp.get("editedTests")).add(testNames(db, test));
            return resp;
        }
        if (when == null) throw new Router.HttpError(400, "No date in the message");
        if (next != null) {
            ObjectNode orig = names(db, next).deepCopy();
            next.put("lessonDate", when);
            ObjectNode resp = response();
            ((ArrayNode) resp.get("editedLessons")).add(names(db, next));
            ((ArrayNode) resp.get("editedLessonsOriginal")).add(orig);
            syncTest(db, next, null, null, resp);
            return resp;
        }
        ObjectNode l = o("studentId", sid, "lessonTypeId", TEST, "lessonDate", when, "carId", i(st, "carId"),
                "teacherId", i(st, "teacherId"), "complete", false, "notes", "From the licensing office");
        l.put("lessonLength", defaultLength(db, db.get("cars", i(st, "carId")), TEST, 1));
        price(db, l);
        return create(db, l, 1, null, null);
    }
}
