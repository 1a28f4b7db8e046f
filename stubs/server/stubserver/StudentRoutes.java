// Stand-in for the app's REST server, used by the tests and the start command: students (list with
// filters, search, ordering and paging; finance info from lessons and payments), their app users, waiting
// list, images, green-form pages, goals, contracts, pickup places, signature links and last payment.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.LessonRoutes.INTERNAL_TEST;
import static stubserver.LessonRoutes.LESSON;
import static stubserver.LessonRoutes.MOTO_EXT;
import static stubserver.LessonRoutes.REGISTRATION_FEE;
import static stubserver.LessonRoutes.TEST;
import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.eq;
import static stubserver.Store.i;
import static stubserver.Store.ms;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class StudentRoutes {
    private StudentRoutes() {}

    /** Receipt-like document types (DocumentDTO.DocumentType): their payments are the student's payments. */
    static final List<String> RECEIPTS = List.of("RECEIPT", "INVOICE_RECEIPT", "MANUAL_RECEIPT", "MANUAL_INVOICE_RECEIPT");

    static List<ObjectNode> lessonsOf(Store.School db, Integer studentId) {
        return db.all("lessons").stream().filter(l -> eq(i(l, "studentId"), studentId) && ms(l, "lessonDate") != null)
                .sorted(Comparator.comparingLong(l -> ms(l, "lessonDate"))).collect(Collectors.toList());
    }

    /** Sum of a document's payments (or its total when it lists none). */
    static double docSum(JsonNode doc) {
        JsonNode pays = doc.get("payments");
        if (pays == null || !pays.isArray() || pays.size() == 0) return d(doc, "sumAfterTax", 0);
        double sum = 0;
        for (JsonNode p : pays) sum += d(p, "paymentSum", 0);
        return sum;
    }

    /** What the student paid: receipts less credit receipts, from the "documents" collection. */
    static double paid(Store.School db, Integer studentId) {
        double sum = 0;
        for (ObjectNode doc : db.all("documents")) {
            if (!eq(i(doc, "clientId"), studentId)) continue;
            String type = s(doc, "documentType");
            if (RECEIPTS.contains(type)) sum += docSum(doc);
            else if ("CREDIT_RECEIPT".equals(type)) sum -= Math.abs(docSum(doc));
        }
        return sum;
    }

    /** StudentFinanceInfoDTO from the student's lessons, tests, contract and payments. */
    static ObjectNode finance(Store.School db, ObjectNode st) {
        Integer id = i(st, "id");
        long now = System.currentTimeMillis();
        JsonNode reg = st.get("registry");
        double lessons = d(reg, "startLessons", 0), owed = 0, future = 0;
        int tests = i(reg, "startTests", 0), internal = i(reg, "startInternalTests", 0);
        Long lastTest = null, nextTest = null, lastInt = null, nextInt = null, lastLesson = null, nextLesson = null;
        for (ObjectNode l : lessonsOf(db, id)) {
            if (!LessonRoutes.counts(l)) continue;
            long at = ms(l, "lessonDate");
            Integer type = i(l, "lessonTypeId");
            double price = b(l, "contracted") ? 0 : d(l, "price", 0);
            boolean lessonType = eq(type, LESSON) || eq(type, MOTO_EXT);
            if (at <= now) {
                owed += price;
                if (lessonType) { lessons += d(l, "lessonAmount", 1); lastLesson = at; }
                if (eq(type, TEST)) { tests++; lastTest = at; }
                if (eq(type, INTERNAL_TEST)) { internal++; lastInt = at; }
            } else {
                future += price;
                if (lessonType && nextLesson == null) nextLesson = at;
                if (eq(type, TEST) && nextTest == null) nextTest = at;
                if (eq(type, INTERNAL_TEST) && nextInt == null) nextInt = at;
            }
        }
        ObjectNode contract = db.get("contracts", i(st, "contractId"));
        double contractSum = d(contract, "price", 0);
        owed += contractSum;
        double payed = paid(db, id);
        int passed = 0, failed = 0;
        for (ObjectNode t : db.all("tests")) {
            if (!eq(i(t, "studentId"), id) || !eq(i(t, "lessonTypeId"), TEST) || b(t, "canceled") || t.get("result") == null || t.get("result").isNull()) continue;
            if (b(t, "result")) passed++; else failed++;
        }
        return o("id", id, "totalLessons", (float) lessons, "totalTests", tests, "totalInternalTests", internal,
                "totalOwed", (float) owed, "totalPayed", (float) payed,
                "totalBalance", (float) (i(reg, "startBalance", 0) + payed - owed), "futureDebt", (float) future,
                "contractSum", (float) contractSum, "lastTestDate", lastTest, "nextTestDate", nextTest,
                "lastInternalTestDate", lastInt, "nextInternalTestDate", nextInt, "lastLessonDate", lastLesson,
                "nextLessonDate", nextLesson, "passedTestCount", passed, "failedTestCount", failed,
                "orderedTestCount", b(st, "_testOrdered") ? 1 : 0,
                "userId", db.get("studentUsers", id) == null ? null : id);
    }

    /** A copy of the student to send, with finance info when asked. */
    static ObjectNode view(Store.School db, ObjectNode st, boolean withFinance) {
        ObjectNode v = st.deepCopy();
        if (withFinance) v.set("financeInfo", finance(db, st));
        else v.remove("financeInfo");
        return v;
    }

    static boolean matches(ObjectNode st, String query) {
        if (query == null || query.trim().isEmpty()) return true;
        String qq = query.trim().toLowerCase();
        for (String f : new String[]{"name", "phoneNum", "cellNum", "email", "address"}) {
            String v = s(st, f);
            if (v != null && v.toLowerCase().contains(qq)) return true;
        }
        return String.valueOf(i(st, "displayId")).equals(qq);
    }

    /** Active, open, not external, no passed test, and a test on the way (fee paid, ordered, set) or an internal test done. */
    static boolean readyForTest(ObjectNode st, ObjectNode fin) {
        return b(st, "active") && !b(st, "closed") && !b(st, "externalTeacher") && i(fin, "passedTestCount", 0) == 0
                && (b(st, "testFeePayed") || i(fin, "orderedTestCount", 0) > 0 || ms(fin, "nextTestDate") != null
                || ms(fin, "lastInternalTestDate") != null || i(fin, "totalInternalTests", 0) > 0);
    }

    /** Creates or re-prices the student's registration-fee charge. */
    static void registrationFee(Store.School db, ObjectNode st, Double fee) {
        if (fee == null) return;
        for (ObjectNode l : lessonsOf(db, i(st, "id"))) {
            if (eq(i(l, "lessonTypeId"), REGISTRATION_FEE) && !b(l, "canceled")) {
                l.put("price", Math.round(fee));
                return;
            }
        }
        if (fee > 0) LessonRoutes.charge(db, st, REGISTRATION_FEE, fee, null);
    }

    /** A filter id from the query; the app sends -1 (its filter screen's "no filter" entry) for none. */
    static Integer filterId(Router.Req q, String name) {
        Integer id = q.qi(name);
        return id == null || id < 0 ? null : id;
    }

    static void register(Router r, Store store) {
        r.get("adi/api/students", q -> {
            Boolean active = q.qb("active"), closed = q.qb("closed"), ext = q.qb("isExternalTeacher");
            Integer teacher = filterId(q, "teacherId"), car = filterId(q, "carId"), license = filterId(q, "licenseTypeId");
            List<ObjectNode> l = q.db.all("students").stream()
                    .filter(st -> active == null || b(st, "active") == active)
                    .filter(st -> closed == null || b(st, "closed") == closed)
                    .filter(st -> ext == null || b(st, "externalTeacher") == ext)
                    .filter(st -> teacher == null || eq(i(st, "teacherId"), teacher))
                    .filter(st -> car == null || eq(i(st, "carId"), car))
                    .filter(st -> license == null || eq(i(st, "licenseTypeId"), license))
                    .filter(st -> matches(st, q.q("query"))).collect(Collectors.toList());
            // "studentName" (also the default) or "startDate" (the registry's; students without one last)
            boolean asc = q.qb("orderByAscending", true);
            if ("startDate".equals(q.q("orderBy"))) {
                Comparator<Long> dir = asc ? Comparator.naturalOrder() : Comparator.reverseOrder();
                l.sort(Comparator.comparing(st -> ms(st.get("registry"), "startDate"), Comparator.nullsLast(dir)));
            } else {
                Comparator<ObjectNode> byName = Comparator.comparing(st -> String.valueOf(s(st, "name")).toLowerCase());
                l.sort(asc ? byName : byName.reversed());
            }
            int offset = Math.max(0, q.qi("offset") == null ? 0 : q.qi("offset"));
            int limit = q.qi("limit") == null ? -1 : q.qi("limit");
            l = l.subList(Math.min(offset, l.size()), limit < 0 ? l.size() : Math.min(l.size(), offset + limit));
            boolean fin = q.qb("withFinanceInfo", false);
            return Store.arr(l.stream().map(st -> view(q.db, st, fin)).collect(Collectors.toList()));
        });
        r.get("adi/api/students/{id}", q -> view(q.db, q.db.need("students", q.vi("id")), q.qb("withFinanceInfo", false)));
        r.post("adi/api/students", q -> {
            ObjectNode st = q.body();
            st.remove("financeInfo");
            if (i(st, "displayId") == null) {
                st.put("displayId", q.db.all("students").stream().mapToInt(x -> i(x, "displayId", 0)).max().orElse(0) + 1);
            }
            if (!st.has("active")) st.put("active", true);
            if (!st.hasNonNull("registry")) st.putObject("registry"); // every stored student has its registry record
            q.db.add("students", "id", st);
            registrationFee(q.db, st, q.qd("registrationFee"));
            return Router.Reply.created(q, "adi/api/students/" + i(st, "id"));
        });
        r.put("adi/api/students", q -> {
            ObjectNode in = q.body();
            in.remove("financeInfo");
            ObjectNode old = q.db.need("students", i(in, "id"));
            in.put("hasImage", b(old, "hasImage"));
            ObjectNode st = q.db.replace("students", "id", in);
            if (q.qb("testOrdered") != null) st.put("_testOrdered", q.qb("testOrdered"));
            registrationFee(q.db, st, q.qd("registrationFee"));
            String from = q.q("changeLessonPriceFromDate"), to = q.q("changeLessonPriceToDate");
            if (from != null && !from.isEmpty() && to != null && !to.isEmpty()) {
                long f = Store.day(from), t = Store.dayAfter(to);
                for (ObjectNode l : lessonsOf(q.db, i(st, "id"))) {
                    long at = ms(l, "lessonDate");
                    Integer type = i(l, "lessonTypeId");
                    if (at >= f && at < t && (eq(type, LESSON) || eq(type, MOTO_EXT)) && !b(l, "canceled")) LessonRoutes.price(q.db, l);
                }
            }
            return null;
        });
        r.delete("adi/api/students/{id}", q -> {
            Integer id = q.vi("id");
            q.db.remove("students", id);
            q.db.coll("lessons").values().removeIf(l -> eq(i(l, "studentId"), id));
            q.db.coll("tests").values().removeIf(t -> eq(i(t, "studentId"), id));
            q.db.coll("waitlist").remove(id);
            q.db.coll("studentUsers").remove(id);
            q.db.blobs.keySet().removeIf(k -> k.startsWith("student/" + id + "/"));
            return null;
        });
        r.put("adi/api/students/{id}/closeCard", q -> {
            q.db.need("students", q.vi("id")).put("closed", true).put("active", false);
            return null;
        });
        r.put("adi/api/students/{id}/activateCard", q -> {
            q.db.need("students", q.vi("id")).put("closed", false).put("active", true);
            return null;
        });
        r.put("adi/api/students/{id}/completeAllLessons", q -> {
            q.db.need("students", q.vi("id"));
            long now = System.currentTimeMillis();
            for (ObjectNode l : lessonsOf(q.db, q.vi("id"))) if (!b(l, "canceled") && ms(l, "lessonDate") <= now) l.put("complete", true);
            return null;
        });
        r.get("adi/api/students/counts", q -> {
            long active = 0, closed = 0, inactive = 0;
            for (ObjectNode st : q.db.all("students")) {
                if (b(st, "externalTeacher")) continue;
                if (b(st, "closed")) closed++;
                else if (b(st, "active")) active++;
                else inactive++;
            }
            return o("activeCount", active, "closedCount", closed, "notActiveCount", inactive);
        });
        r.get("adi/api/students/readyForTestStudents", q -> {
            Integer teacher = filterId(q, "teacherId"), car = filterId(q, "carId"), license = filterId(q, "licenseTypeId");
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode st : q.db.all("students")) {
                if ((teacher != null && !eq(i(st, "teacherId"), teacher)) || (car != null && !eq(i(st, "carId"), car))
                        || (license != null && !eq(i(st, "licenseTypeId"), license)) || !matches(st, q.q("query"))) continue;
                ObjectNode v = view(q.db, st, true);
                if (readyForTest(st, (ObjectNode) v.get("financeInfo"))) out.add(v);
            }
            out.sort(Comparator.comparing(st -> String.valueOf(s(st, "name")).toLowerCase()));
            return Store.arr(out);
        });
        r.get("adi/api/students/search", q -> Store.arr(q.db.all("students").stream()
                .filter(st -> q.qi("displayId") == null || eq(i(st, "displayId"), q.qi("displayId")))
                .filter(st -> q.q("name") == null || String.valueOf(s(st, "name")).toLowerCase().contains(q.q("name").toLowerCase()))
                .filter(st -> q.q("phoneNum") == null || String.valueOf(s(st, "phoneNum")).contains(q.q("phoneNum"))
                        || String.valueOf(s(st, "cellNum")).contains(q.q("phoneNum")))
                .map(st -> view(q.db, st, false)).collect(Collectors.toList())));

        // ---- student app users ----
        r.get("adi/api/students/users", q -> Store.arr(q.db.all("studentUsers").stream()
                .map(u -> q.db.get("students", i(u, "studentId"))).filter(st -> st != null)
                .map(st -> view(q.db, st, false)).collect(Collectors.toList())));
        r.put("adi/api/students/{id}/user", q -> {
            ObjectNode st = q.db.need("students", q.vi("id"));
            q.db.coll("studentUsers").put(q.vi("id"), o("studentId", q.vi("id"), "permissions", q.qi("permissions") == null ? 0 : Long.parseLong(q.q("permissions")),
                    "username", s(st, "email") != null ? s(st, "email") : String.valueOf(i(st, "displayId"))));
            return null;
        });
        r.delete("adi/api/students/{id}/user", q -> {
            if (q.db.coll("studentUsers").remove(q.vi("id")) == null) throw new Router.HttpError(404, "The student has no user");
            return null;
        });

        // ---- the student's lessons, tests, payments, reminders, pickup places ----
        r.get("adi/api/students/{id}/lessons/{from}/{to}", q -> {
            long from = Store.day(q.v("from")), to = Store.dayAfter(q.v("to"));
            return Store.arr(lessonsOf(q.db, q.vi("id")).stream().filter(l -> LessonRoutes.counts(l)
                    && ms(l, "lessonDate") >= from && ms(l, "lessonDate") < to).map(l -> LessonRoutes.names(q.db, l)).collect(Collectors.toList()));
        });
        r.get("adi/api/students/{id}/tests", q -> {
            long from = Store.day(q.q("from")), to = Store.dayAfter(q.q("to"));
            return Store.arr(q.db.all("tests").stream().filter(t -> eq(i(t, "studentId"), q.vi("id")) && ms(t, "testDate") != null
                            && ms(t, "testDate") >= from && ms(t, "testDate") < to)
                    .sorted(Comparator.comparingLong(t -> ms(t, "testDate"))).map(t -> LessonRoutes.testNames(q.db, t)).collect(Collectors.toList()));
        });
        r.get("adi/api/students/{id}/payments", q -> {
            long from = Store.day(q.q("from")), to = Store.dayAfter(q.q("to"));
            return Store.arr(q.db.all("documents").stream().filter(doc -> eq(i(doc, "clientId"), q.vi("id"))
                            && (RECEIPTS.contains(s(doc, "documentType")) || "CREDIT_RECEIPT".equals(s(doc, "documentType")))
                            && ms(doc, "documentDate") != null && ms(doc, "documentDate") >= from && ms(doc, "documentDate") < to)
                    .sorted(Comparator.comparingLong(doc -> ms(doc, "documentDate"))).collect(Collectors.toList()));
        });
        r.get("adi/api/students/{id}/reminders", q -> Store.arr(SchoolRoutes.reminders(q.db, q.vi("id"))));
        r.get("adi/api/students/{id}/registration", q -> {
            ObjectNode st = q.db.need("students", q.vi("id"));
            Long fee = null;
            for (ObjectNode l : lessonsOf(q.db, i(st, "id"))) if (eq(i(l, "lessonTypeId"), REGISTRATION_FEE) && !b(l, "canceled")) fee = ms(l, "price");
            return o("studentId", i(st, "id"), "registrationFee", fee, "registrationFeePayed", b(st, "registrationFeePayed"), "testFeePayed", b(st, "testFeePayed"));
        });
        // The places of the student's lessons, most used first (then most recent).
        r.get("adi/api/students/{id}/pickupplaces", q -> {
            q.db.need("students", q.vi("id"));
            Map<String, long[]> seen = new LinkedHashMap<>();
            for (ObjectNode l : lessonsOf(q.db, q.vi("id"))) {
                String p = s(l, "pickupPlace");
                if (p == null || p.trim().isEmpty() || b(l, "canceled")) continue;
                long[] c = seen.computeIfAbsent(p.trim(), k -> new long[2]);
                c[0]++;
                c[1] = Math.max(c[1], ms(l, "lessonDate"));
            }
            List<String> places = seen.entrySet().stream()
                    .sorted((a, c) -> a.getValue()[0] != c.getValue()[0] ? Long.compare(c.getValue()[0], a.getValue()[0]) : Long.compare(c.getValue()[1], a.getValue()[1]))
                    .map(Map.Entry::getKey).collect(Collectors.toList());
            int limit = q.qi("limit") == null ? places.size() : Math.max(0, q.qi("limit"));
            ObjectNode out = o();
            ArrayNode a = out.putArray("pickupPlacesList");
            places.stream().limit(limit).forEach(a::add);
            return out;
        });

        // ---- waiting list ----
        r.get("adi/api/students/waitlist", q -> Store.arr(q.db.coll("waitlist").keySet().stream()
                .map(id -> q.db.get("students", id)).filter(st -> st != null).map(st -> view(q.db, st, true)).collect(Collectors.toList())));
        r.post("adi/api/students/waitlist/{id}", q -> {
            q.db.need("students", q.vi("id"));
            q.db.coll("waitlist").put(q.vi("id"), o("studentId", q.vi("id"), "since", System.currentTimeMillis()));
            return null;
        });
        r.delete("adi/api/students/waitlist/{id}", q -> {
            if (q.db.coll("waitlist").remove(q.vi("id")) == null) throw new Router.HttpError(404, "The student is not on the waiting list");
            return null;
        });
        r.delete("adi/api/students/waitlist", q -> {
            q.db.coll("waitlist").clear();
            return null;
        });

        // ---- images, green form, goals ----
        r.post("adi/api/students/{id}/image", q -> {
            ObjectNode st = q.db.need("students", q.vi("id"));
            if (q.raw.length == 0) throw new Router.HttpError(400, "An image is required");
            q.db.blobs.put("student/" + q.vi("id") + "/image", q.raw);
            st.put("hasImage", true);
            return null;
        });
        r.get("adi/api/students/{id}/image", q -> {
            byte[] img = q.db.blobs.get("student/" + q.vi("id") + "/image");
            if (img == null) throw new Router.HttpError(404, "No image");
            return Router.Reply.bytes("image/jpeg", img);
        });
        r.get("adi/api/students/{id}/greenform/{page}", q -> {
            q.db.need("students", q.vi("id"));
            byte[] img = q.db.blobs.get("student/" + q.vi("id") + "/greenform/" + q.vi("page"));
            if (img == null) throw new Router.HttpError(404, "No green form page " + q.v("page"));
            return Router.Reply.bytes("image/jpeg", img);
        });
        r.post("adi/api/students/{id}/greenform/{page}", q -> {
            q.db.need("students", q.vi("id"));
            if (q.raw.length == 0) throw new Router.HttpError(400, "An image is required");
            q.db.blobs.put("student/" + q.vi("id") + "/greenform/" + q.vi("page"), q.raw);
            return null;
        });
        r.post("adi/api/students/{id}/goals/signature/{entity}", q -> {
            q.db.need("students", q.vi("id"));
            String sig = q.text().trim();
            if (sig.startsWith("\"") && sig.endsWith("\"") && sig.length() > 1) sig = sig.substring(1, sig.length() - 1);
            if (sig.isEmpty()) throw new Router.HttpError(400, "A signature is required");
            q.db.blobs.put("student/" + q.vi("id") + "/goals/" + q.v("entity"), sig.getBytes(StandardCharsets.UTF_8));
            return null;
        });
        r.get("adi/api/students/{id}/teachinggoals", q -> {
            q.db.need("students", q.vi("id"));
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode g : q.db.all("teachingGoals")) {
                ObjectNode done = q.db.get("studentGoals", q.vi("id") * 1000 + i(g, "goalId"));
                ObjectNode sg = done != null ? done : o("studentId", q.vi("id"), "goalDone", false);
                sg.set("teachingGoalId", g);
                out.add(sg);
            }
            return Store.arr(out);
        });
        r.put("adi/api/students/{id}/teachinggoals", q -> {
            q.db.need("students", q.vi("id"));
            for (JsonNode g : q.json()) {
                Integer goal = i(g.get("teachingGoalId"), "goalId");
                if (goal == null || q.db.get("teachingGoals", goal) == null) throw new Router.HttpError(404, "No teaching goal " + goal);
                ObjectNode sg = ((ObjectNode) g).deepCopy();
                sg.put("studentId", q.vi("id"));
                sg.put("studentGoalId", q.vi("id") * 1000 + goal);
                sg.remove("teachingGoalId");
                q.db.coll("studentGoals").put(q.vi("id") * 1000 + goal, sg);
            }
            return null;
        });

        // ---- contracts, signature link, last payment ----
        r.post("adi/api/contracts", q -> {
            ObjectNode st = q.db.need("students", q.qi("studentId"));
            long from = Store.day(q.q("date"));
            ObjectNode c = q.body();
            c.put("createdDate", from);
            q.db.add("contracts", "contractId", c);
            st.put("contractId", i(c, "contractId"));
            for (ObjectNode l : lessonsOf(q.db, i(st, "id"))) {
                if (ms(l, "lessonDate") >= from && (eq(i(l, "lessonTypeId"), LESSON) || eq(i(l, "lessonTypeId"), TEST) || eq(i(l, "lessonTypeId"), INTERNAL_TEST))) {
                    l.put("contracted", true);
                }
            }
            return Router.Reply.created(q, "adi/api/contracts/" + i(c, "contractId"));
        });
        // The contract with what was used of it (the student's contracted lessons and tests until now).
        r.get("adi/api/contracts/{id}", q -> {
            ObjectNode c = q.db.need("contracts", q.vi("id"));
            double lessons = 0;
            int tests = 0, internal = 0;
            long now = System.currentTimeMillis();
            for (ObjectNode st : q.db.all("students")) {
                if (!eq(i(st, "contractId"), q.vi("id"))) continue;
                for (ObjectNode l : lessonsOf(q.db, i(st, "id"))) {
                    if (!b(l, "contracted") || !LessonRoutes.counts(l) || ms(l, "lessonDate") > now) continue;
                    Integer type = i(l, "lessonTypeId");
                    if (eq(type, LESSON)) lessons += d(l, "lessonAmount", 1);
                    else if (eq(type, TEST)) tests++;
                    else if (eq(type, INTERNAL_TEST)) internal++;
                }
            }
            c.put("lessonsDone", (float) lessons);
            c.put("externalTestsDone", tests);
            c.put("internalTestsDone", internal);
            return c;
        });
        r.delete("adi/api/contracts/{id}", q -> {
            q.db.remove("contracts", q.vi("id"));
            for (ObjectNode st : q.db.all("students")) {
                if (!eq(i(st, "contractId"), q.vi("id"))) continue;
                st.putNull("contractId");
                for (ObjectNode l : lessonsOf(q.db, i(st, "id"))) l.put("contracted", false);
            }
            return null;
        });
        r.post("signature/api/secure/adiSignatureLink/{studentId}/{schoolId}/{entity}", q -> {
            if (q.vi("schoolId") != q.db.id) throw new Router.HttpError(404, "School " + q.v("schoolId") + " not found");
            q.db.need("students", q.vi("studentId"));
            if (q.qi("contractId") != null) q.db.need("contracts", q.qi("contractId"));
            String link = q.root + "/RestService/sign/" + q.db.id + "/" + q.vi("studentId") + "/" + q.v("entity")
                    + (q.qi("contractId") == null ? "" : "?contractId=" + q.qi("contractId"));
            return Router.Reply.created(q, link);
        });
        r.get("adi/api/payments/lastPayment", q -> {
            ObjectNode last = null;
            for (ObjectNode doc : q.db.all("documents")) {
                if (!eq(i(doc, "clientId"), q.qi("clientId")) || doc.get("payments") == null) continue;
                for (JsonNode p : doc.get("payments")) {
                    if (!eq(i(p, "paymentMethodId"), q.qi("paymentMethodId"))) continue;
                    long at = ms(p, "paymentDate") == null ? (ms(doc, "documentDate") == null ? 0 : ms(doc, "documentDate")) : ms(p, "paymentDate");
                    if (last == null || at >= ms(last, "_at")) last = ((ObjectNode) p).deepCopy().put("_at", at);
                }
            }
            return last;
        });
    }
}
