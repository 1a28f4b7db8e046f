// Stand-in for the app's REST server, used by the tests and the start command: login, registration,
// users, center config, reference data, message templates, reminders, student-app config, teachers,
// cars, suppliers, expenditures, and the app-billing link.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.eq;
import static stubserver.Store.i;
import static stubserver.Store.ms;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class SchoolRoutes {
    private SchoolRoutes() {}

    /** MessageTemplateType, in order. */
    static final String[] TEMPLATE_TYPES = {"CUSTOM_TYPE", "LESSON_CREATED", "LESSON_EDITED", "LESSON_CANCELED",
            "LESSON_REMINDER", "TEST_SUFFIX", "BALANCE_SUFFIX", "MOTORCYCLE_SUFFIX", "INTERNAL_EXAM_RESULT",
            "INTERNAL_TEST_RESULT", "REGISTRATION_WITH_PAYMENT_LINK", "REGISTRATION_WITHOUT_PAYMENT_LINK", "PAYMENT_LINK",
            "GOALS_SIGNATURE_LINK", "GOALS_TESTER_SIGNATURE_LINK", "INTERNAL_TEST_SUFFIX"};

    /** The default template of a type (parameters written "#name", as EditTemplatesActivity reads them). */
    static ObjectNode defaultTemplate(String type) {
        String name, body, params;
        switch (type) {
            case "LESSON_CREATED": name = "Lesson created"; body = "Hello #student, a #lessonType with #teacher is set for #date at #time."; params = "#student,#lessonType,#teacher,#date,#time,#pickup,#length"; break;
            case "LESSON_EDITED": name = "Lesson changed"; body = "Hello #student, your lesson of #prevDate #prevTime moved to #date at #time."; params = "#student,#prevDate,#prevTime,#date,#time,#teacher,#pickup"; break;
            case "LESSON_CANCELED": name = "Lesson canceled"; body = "Hello #student, your lesson of #date at #time is canceled."; params = "#student,#date,#time,#teacher"; break;
            case "LESSON_REMINDER": name = "Lesson reminder"; body = "Reminder: #student, you have a #lessonType on #date at #time."; params = "#student,#lessonType,#date,#time,#pickup"; break;
            case "TEST_SUFFIX": name = "Test suffix"; body = "Please bring your ID and the green form to the test."; params = ""; break;
            case "BALANCE_SUFFIX": name = "Balance suffix"; body = "Your balance: #balance (#balanceSign)."; params = "#balance,#balanceSign"; break;
            case "MOTORCYCLE_SUFFIX": name = "Motorcycle suffix"; body = "Please bring a helmet and gloves."; params = ""; break;
            case "INTERNAL_EXAM_RESULT": name = "Internal exam result"; body = "#student: internal exam of #date: #result. #notes"; params = "#student,#date,#time,#result,#notes,#manager"; break;
            case "INTERNAL_TEST_RESULT": name = "Internal test result"; body = "#teacher: #student's internal test of #date: #result. #notes"; params = "#teacher,#student,#studentId,#date,#result,#notes"; break;
            case "REGISTRATION_WITH_PAYMENT_LINK": name = "Registration with payment"; body = "Hello #student, to register for #item please pay here: #link"; params = "#student,#item,#link,#teacher"; break;
            case "REGISTRATION_WITHOUT_PAYMENT_LINK": name = "Registration"; body = "Hello #student, welcome to the school. Register here: #link"; params = "#student,#link"; break;
            case "PAYMENT_LINK": name = "Payment link"; body = "Hello #student, pay for #item here: #link"; params = "#student,#item,#link,#teacher"; break;
            case "GOALS_SIGNATURE_LINK": name = "Goals signature"; body = "Hello #student, please sign your lesson goals: #link"; params = "#student,#link"; break;
            case "GOALS_TESTER_SIGNATURE_LINK": name = "Tester goals signature"; body = "Please sign the goals of #student: #link"; params = "#student,#link"; break;
            case "INTERNAL_TEST_SUFFIX": name = "Internal test suffix"; body = "The internal test takes about 40 minutes."; params = ""; break;
            default: throw new Router.HttpError(400, "No default template for " + type);
        }
        return o("templateName", name, "templateBody", body, "templateType", type, "templateParams", params);
    }

    static ArrayNode list(List<? extends JsonNode> l) { return Store.arr(l); }

    static void register(Router r, Store store) {
        // ---- login, registration, users ----
        r.get("adi/api/users", q -> q.user);
        r.open("GET", "registration/api/licenses", q -> list(Store.licenseTypes()));
        r.open("POST", "adi/api/users", q -> registerSchool(q));
        r.get("adi/api/users/users", q -> list(q.store.users.values().stream()
                .filter(u -> eq(i(u, "schoolId"), q.db.id)).collect(Collectors.toList())));
        r.put("adi/api/users", q -> {
            ObjectNode in = q.body();
            String username = s(in, "username") == null ? q.username() : s(in, "username");
            ObjectNode u = q.store.users.get(username);
            if (u == null || !eq(i(u, "schoolId"), q.db.id)) throw new Router.HttpError(404, "No user " + username);
            if (!username.equals(q.username()) && !b(q.user, "isAdmin")) throw new Router.HttpError(403, "Only an admin edits other users");
            for (String f : new String[]{"name", "teacherId", "areaId"}) if (in.has(f)) u.set(f, in.get(f));
            if (b(q.user, "isAdmin") && !username.equals(q.username())) {
                for (String f : new String[]{"isAdmin", "active"}) if (in.has(f)) u.set(f, in.get(f));
            }
            String pwd = s(in, "password");
            if (pwd != null && !pwd.isEmpty()) u.put("_password", pwd);
            return null;
        });
        r.put("adi/api/users/teachers/{teacherId}", q -> {
            ObjectNode t = q.db.need("teachers", q.vi("teacherId"));
            String email = q.q("email");
            if (email == null || email.trim().isEmpty()) throw new Router.HttpError(400, "An email is required");
            if (q.store.users.containsKey(email.trim())) throw new Router.HttpError(409, "User " + email + " already exists");
            q.store.addUser(email.trim(), StubServer.TEACHER_USER_PASSWORD, s(t, "teacherName"), q.db.id, i(t, "id"), false);
            return null;
        });
        r.delete("adi/api/users/users/{username}", q -> {
            ObjectNode u = q.store.users.get(q.v("username"));
            if (u == null || !eq(i(u, "schoolId"), q.db.id)) throw new Router.HttpError(404, "No user " + q.v("username"));
            if (q.v("username").equals(q.username())) throw new Router.HttpError(400, "You cannot remove yourself");
            q.store.users.remove(q.v("username"));
            return null;
        });
        r.put("adi/api/users/changeTeacher", q -> {
            Integer id = q.qi("teacherId");
            q.db.need("teachers", id);
            q.user.put("teacherId", id);
            return null;
        });
        r.post("adi/api/firebase", q -> {
            q.user.put("_firebaseToken", q.q("token"));
            q.user.put("_firebasePlatform", q.q("platform"));
            return new Router.Reply(200, null, new byte[0]); // read as Unit, not wrapped in Result: 200, not 204
        });
        // Paying for the app is a billing service: the link opens an "unpaid" page; the trial is left as it is.
        r.post("payments/api/secure/adiPaymentLink", q -> Router.Reply.created(q, q.root + "/RestService/pay/" + q.username()));

        // ---- center config ----
        r.get("adi/api/centerconfig", q -> q.db.config);
        r.get("adi/api/centerconfig/{id}", q -> {
            if (q.vi("id") != q.db.id) throw new Router.HttpError(404, "centerconfig " + q.v("id") + " not found");
            return q.db.config;
        });
        r.put("adi/api/centerconfig", q -> {
            ObjectNode in = q.body();
            in.put("id", q.db.id);
            q.db.config = in;
            return null;
        });
        r.get("adi/api/centerconfig/areas", q -> list(q.db.all("areas")));
        r.get("adi/api/centerconfig/logo", q -> {
            byte[] logo = q.db.blobs.get("logo");
            if (logo == null) throw new Router.HttpError(404, "No logo");
            return Router.Reply.bytes("image/jpeg", logo);
        });
        r.post("adi/api/centerconfig/logo", q -> {
            if (q.raw.length == 0) throw new Router.HttpError(400, "An image is required");
            q.db.blobs.put("logo", q.raw);
            return null;
        });

        // ---- reference data ----
        r.get("adi/api/lessons/lessonTypes", q -> list(presets(q.db).stream().filter(p -> b(p, "itemActive"))
                .map(p -> (ObjectNode) p.get("item")).collect(Collectors.toList())));
        r.get("adi/api/lessons/lessonTypesPreset", q -> list(presets(q.db)));
        r.put("adi/api/lessons/lessonTypesPreset", q -> {
            JsonNode in = q.json();
            if (!in.isArray()) throw new Router.HttpError(400, "A list of presets is required");
            int order = 0;
            for (JsonNode p : in) {
                Integer itemId = i(p.get("item"), "itemId");
                ObjectNode old = q.db.get("presets", itemId);
                if (old == null) throw new Router.HttpError(404, "No lesson type " + itemId);
                old.put("itemOrder", order++);
                old.put("itemActive", b(p, "itemActive"));
            }
            return null;
        });
        r.get("adi/api/documents/businessItems", q -> list(q.db.all("businessItems").stream()
                .filter(it -> b(it, "isVisible")).collect(Collectors.toList())));
        r.get("adi/api/documents/paymentMethods", q -> list(q.db.all("paymentMethods")));
        r.get("adi/api/cars/licenseTypes", q -> list(Store.licenseTypes()));
        r.get("adi/api/expenditure/categories", q -> list(q.db.all("categories")));

        // ---- message templates ----
        r.get("adi/api/messagetemplates", q -> list(q.db.all("templates").stream()
                .filter(t -> q.q("type") == null || q.q("type").equals(s(t, "templateType"))).collect(Collectors.toList())));
        r.get("adi/api/messagetemplates/{id}", q -> q.db.need("templates", q.vi("id")));
        r.post("adi/api/messagetemplates", q -> {
            ObjectNode t = q.body();
            if (s(t, "templateType") == null) t.put("templateType", "CUSTOM_TYPE");
            q.db.add("templates", "id", t);
            return Router.Reply.created(q, "adi/api/messagetemplates/" + i(t, "id"));
        });
        r.put("adi/api/messagetemplates", q -> {
            q.db.replace("templates", "id", q.body());
            return null;
        });
        r.delete("adi/api/messagetemplates/{id}", q -> {
            ObjectNode t = q.db.need("templates", q.vi("id"));
            if (!"CUSTOM_TYPE".equals(s(t, "templateType"))) throw new Router.HttpError(400, "A built-in template can be reset, not removed");
            q.db.remove("templates", q.vi("id"));
            return null;
        });
        r.put("adi/api/messagetemplates/{id}/reset", q -> {
            ObjectNode t = q.db.need("templates", q.vi("id"));
            ObjectNode def = defaultTemplate(s(t, "templateType"));
            t.setAll(def);
            return t;
        });

        // ---- student-app config, reminders ----
        r.get("adi/api/studentappconfig", q -> q.db.appConfig);
        r.put("adi/api/studentappconfig", q -> {
            ObjectNode in = q.body();
            in.put("id", q.db.id);
            q.db.appConfig = in;
            return null;
        });
        r.get("adi/api/reminders", q -> list(reminders(q.db, null)));

        // ---- teachers ----
        r.get("adi/api/teachers", q -> list(q.db.all("teachers").stream()
                .filter(t -> b(t, "active") == q.qb("active", true)).collect(Collectors.toList())));
        r.get("adi/api/teachers/{id}", q -> q.db.need("teachers", q.vi("id")));
        r.post("adi/api/teachers", q -> {
            ObjectNode t = q.body();
            if (!t.has("active")) t.put("active", true);
            // the teacher card reads the salary type of every teacher; one not salaried keeps the default
            if (s(t, "salaryType") == null) t.put("salaryType", "FIXED");
            q.db.add("teachers", "id", t);
            salaried(q.db, t, q.qb("salary"));
            return Router.Reply.created(q, "adi/api/teachers/" + i(t, "id"));
        });
        r.put("adi/api/teachers", q -> {
            ObjectNode t = q.db.replace("teachers", "id", q.body());
            salaried(q.db, t, q.qb("salary"));
            return null;
        });
        r.delete("adi/api/teachers/{id}", q -> {
            q.db.remove("teachers", q.vi("id"));
            return null;
        });
        // What the school owes the teacher before {to}: profits of the teacher's lessons less the
        // expenditures paid to the teacher's supplier.
        r.get("adi/api/teachers/{id}/startbalance/{to}", q -> {
            ObjectNode t = q.db.need("teachers", q.vi("id"));
            long to = Store.day(q.v("to"));
            double balance = 0;
            for (ObjectNode l : q.db.all("lessons")) {
                Long at = ms(l, "lessonDate");
                if (eq(i(l, "teacherId"), i(t, "id")) && LessonRoutes.counts(l) && at != null && at < to) balance += d(l, "teacherProfit", 0);
            }
            Integer supplier = i(t, "supplierId");
            for (ObjectNode e : q.db.all("expenditures")) {
                Long at = ms(e, "expenditureDate");
                if (supplier != null && eq(i(e, "supplierId"), supplier) && at != null && at < to) balance -= d(e, "expenditureSumTotal", 0);
            }
            return o("teacherId", i(t, "id"), "startBalance", (float) balance, "balanceUpToDate", to);
        });

        // ---- cars ----
        r.get("adi/api/cars", q -> list(q.db.all("cars").stream()
                .filter(c -> b(c, "active") == q.qb("active", true)).collect(Collectors.toList())));
        r.get("adi/api/cars/{id}", q -> q.db.need("cars", q.vi("id")));
        r.post("adi/api/cars", q -> {
            ObjectNode c = q.body();
            c.put("licenseCategory", Store.licenseCategory(i(c, "licenseTypeId")));
            q.db.add("cars", "id", c);
            return Router.Reply.created(q, "adi/api/cars/" + i(c, "id"));
        });
        r.put("adi/api/cars", q -> {
            ObjectNode c = q.db.replace("cars", "id", q.body());
            c.put("licenseCategory", Store.licenseCategory(i(c, "licenseTypeId")));
            return null;
        });
        r.delete("adi/api/cars/{id}", q -> {
            q.db.remove("cars", q.vi("id"));
            return null;
        });
        r.put("adi/api/cars/migrate/{fromId}/{toId}", q -> {
            q.db.need("cars", q.vi("toId"));
            for (ObjectNode st : q.db.all("students")) {
                if (b(st, "active") && !b(st, "closed") && eq(i(st, "carId"), q.vi("fromId"))) st.put("carId", q.vi("toId"));
            }
            return null;
        });
        r.get("adi/api/cars/{id}/kilometers", q -> {
            long from = Store.day(q.q("from")), to = Store.dayAfter(q.q("to"));
            return list(q.db.all("kilometers").stream().filter(k -> eq(i(k, "carId"), q.vi("id"))
                            && ms(k, "date") != null && ms(k, "date") >= from && ms(k, "date") < to)
                    .sorted(Comparator.comparingLong(k -> ms(k, "date"))).collect(Collectors.toList()));
        });
        // One entry per car and day: a second entry for the same day replaces the first.
        r.post("adi/api/cars/{id}/kilometers", q -> {
            q.db.need("cars", q.vi("id"));
            ObjectNode k = q.body();
            Long date = ms(k, "date");
            if (date == null) throw new Router.HttpError(400, "A date is required");
            k.put("carId", q.vi("id"));
            q.db.coll("kilometers").values().removeIf(o -> eq(i(o, "carId"), q.vi("id"))
                    && ms(o, "date") != null && Store.startOfDay(ms(o, "date")) == Store.startOfDay(date));
            q.db.add("kilometers", null, k);
            return null;
        });
        r.get("adi/api/cars/{id}/treatments", q -> list(q.db.all("treatments").stream()
                .filter(t -> eq(i(t, "carId"), q.vi("id")))
                .sorted(Comparator.comparingLong(t -> ms(t, "treatmentDate") == null ? 0 : ms(t, "treatmentDate")))
                .collect(Collectors.toList())));
        r.post("adi/api/cartreatments", q -> {
            ObjectNode t = q.body();
            q.db.need("cars", i(t, "carId"));
            q.db.add("treatments", "treatmentId", t);
            return Router.Reply.created(q, "adi/api/cartreatments/" + i(t, "treatmentId"));
        });
        r.put("adi/api/cartreatments", q -> {
            q.db.replace("treatments", "treatmentId", q.body());
            return null;
        });
        r.delete("adi/api/cartreatments/{id}", q -> {
            q.db.remove("treatments", q.vi("id"));
            return null;
        });

        // ---- suppliers ----
        r.get("adi/api/suppliers", q -> list(q.db.all("suppliers").stream()
                .filter(x -> (!x.has("active") || x.get("active").isNull() || b(x, "active")) == q.qb("active", true))
                .collect(Collectors.toList())));
        r.post("adi/api/suppliers", q -> {
            ObjectNode x = q.body();
            if (!x.has("active") || x.get("active").isNull()) x.put("active", true);
            q.db.add("suppliers", "supplierId", x);
            return Router.Reply.created(q, "adi/api/suppliers/" + i(x, "supplierId"));
        });
        r.put("adi/api/suppliers", q -> {
            q.db.replace("suppliers", "supplierId", q.body());
            return null;
        });
        r.delete("adi/api/suppliers/{id}", q -> {
            q.db.remove("suppliers", q.vi("id"));
            return null;
        });

        // ---- expenditures ----
        r.get("adi/api/expenditure/{from}/{to}", q -> {
            long from = Store.day(q.v("from")), to = Store.dayAfter(q.v("to"));
            return list(q.db.all("expenditures").stream().filter(e -> ms(e, "expenditureDate") != null
                            && ms(e, "expenditureDate") >= from && ms(e, "expenditureDate") < to)
                    .sorted(Comparator.comparingLong(e -> ms(e, "expenditureDate")))
                    .map(e -> expenditureNames(q.db, e)).collect(Collectors.toList()));
        });
        r.get("adi/api/expenditure/{id}", q -> expenditureNames(q.db, q.db.need("expenditures", q.vi("id"))));
        r.post("adi/api/expenditure", q -> {
            ObjectNode e = q.body();
            vat(e, q.qd("vat"));
            q.db.add("expenditures", "expenditureId", e);
            return Router.Reply.created(q, "adi/api/expenditure/" + i(e, "expenditureId"));
        });
        r.put("adi/api/expenditure", q -> {
            ObjectNode e = q.body();
            vat(e, q.qd("vat"));
            q.db.replace("expenditures", "expenditureId", e);
            return null;
        });
        r.delete("adi/api/expenditure/{id}", q -> {
            q.db.remove("expenditures", q.vi("id"));
            return null;
        });
    }

    /** POST adi/api/users: a new school with its config, admin user, teacher and car. */
    private static ObjectNode registerSchool(Router.Req q) {
        ObjectNode in = q.body();
        JsonNode user = in.get("user");
        String username = s(user, "username"), password = s(user, "password");
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new Router.HttpError(400, "A username and a password are required");
        }
        if (q.store.users.containsKey(username.trim())) throw new Router.HttpError(409, "The username " + username + " is taken");
        JsonNode cfgIn = in.get("centerConfig");
        ObjectNode cfg = cfgIn != null && cfgIn.isObject() ? (ObjectNode) cfgIn : o();
        // The app reads this flag as a boolean (CenterConfigDTO: null throws); the registration wizard leaves it unset.
        if (!cfg.hasNonNull("autoCompleteTeachingGoals")) cfg.put("autoCompleteTeachingGoals", false);
        Store.School sc = q.store.newSchool(q.store.newId(), cfg);
        ObjectNode teacher = in.get("teacher") != null && in.get("teacher").isObject() ? (ObjectNode) in.get("teacher") : o("teacherName", s(cfg, "ownerName"));
        if (!teacher.has("active")) teacher.put("active", true);
        sc.add("teachers", "id", teacher);
        if (in.get("car") != null && in.get("car").isObject()) {
            ObjectNode car = (ObjectNode) in.get("car");
            car.put("licenseCategory", Store.licenseCategory(i(car, "licenseTypeId")));
            if (!car.has("active")) car.put("active", true);
            sc.add("cars", "id", car);
        }
        String name = s(cfg, "ownerName") == null ? username.trim() : s(cfg, "ownerName");
        return q.store.addUser(username.trim(), password, name, sc.id, i(teacher, "id"), true);
    }

    static List<ObjectNode> presets(Store.School db) {
        List<ObjectNode> l = db.all("presets");
        l.sort(Comparator.comparingInt(p -> i(p, "itemOrder", 0)));
        return l;
    }

    /** salary=true gives the teacher a supplier (payments to it are the teacher's salary); false drops it. */
    private static void salaried(Store.School db, ObjectNode t, Boolean salary) {
        if (salary == null) return;
        if (!salary) {
            t.putNull("supplierId");
        } else if (db.get("suppliers", i(t, "supplierId")) == null) {
            ObjectNode sup = db.add("suppliers", "supplierId", o("supplierName", s(t, "teacherName"), "active", true,
                    "supplierContactPersonPhone1", s(t, "phoneNum"), "defaultMovementCategoryId", 6));
            t.put("supplierId", i(sup, "supplierId"));
        }
    }

    /** vat = the VAT percent: the tax part of the total, which includes it. */
    private static void vat(ObjectNode e, Double vat) {
        double total = d(e, "expenditureSumTotal", 0);
        double tax = vat == null ? d(e, "expenditureTaxSum", 0) : Math.round(total * vat / (100 + vat) * 100) / 100.0;
        e.put("expenditureTaxSum", (float) tax);
        e.put("expenditureSumAfterTax", (float) total);
    }

    private static ObjectNode expenditureNames(Store.School db, ObjectNode e) {
        ObjectNode sup = db.get("suppliers", i(e, "supplierId"));
        ObjectNode car = db.get("cars", i(e, "expenditureCarId"));
        ObjectNode cat = db.get("categories", i(e, "movementCategoryId"));
        e.put("supplierName", s(sup, "supplierName"));
        e.put("carName", s(car, "carName"));
        e.put("movementCategoryName", s(cat, "movementCategoryDescription"));
        return e;
    }

    /** Reminders of the school (or of one student): birthdays, student papers and car dates, per the config's remind days. */
    static List<ObjectNode> reminders(Store.School db, Integer studentId) {
        ObjectNode cfg = db.config;
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode st : db.all("students")) {
            if (!b(st, "active") || b(st, "closed") || (studentId != null && !eq(i(st, "id"), studentId))) continue;
            Long birthday = ms(st, "birthday");
            Integer days = i(cfg, "birthdayRemindDays");
            if (birthday != null && days != null) {
                java.time.LocalDate bd = Store.localDate(birthday), today = java.time.LocalDate.now();
                java.time.LocalDate next = bd.withYear(today.getYear());
                if (next.isBefore(today)) next = bd.withYear(today.getYear() + 1);
                int left = (int) java.time.temporal.ChronoUnit.DAYS.between(today, next);
                if (left <= days) out.add(o("itemId", i(st, "id"), "itemName", s(st, "name"), "daysLeft", left, "reminderDescription", "Birthday"));
            }
            JsonNode reg = st.get("registry");
            // Descriptions as the app's strings spell them (remindersEyes, remindersMedical, remindersTheory): it compares them.
            String[][] papers = {{"eyeExamDate", "eyeExamRemindDays", "Eye test"}, {"medicalExamDate", "medicalExamRemindDays", "Medical certificate"},
                    {"medicalCertificateDate", "medicalCertificateRemindDays", "Medical certificate"},
                    {"theoryExamDate", "theoryRemindDays", "Theory test"}, {"medicalCenterDate", "medicalCenterRemindDays", "Medical center"},
                    {"honestyCertificateDate", "honestyCertificateRemindDays", "Honesty certificate"}};
            for (String[] p : papers) expiry(out, i(st, "id"), s(st, "name"), ms(reg, p[0]), i(cfg, p[1]), p[2]);
        }
        if (studentId == null) {
            for (ObjectNode car : db.all("cars")) {
                if (!b(car, "active")) continue;
                expiry(out, i(car, "id"), s(car, "carName"), ms(car, "licenseDate"), i(cfg, "carTestRemindDays"), "Car test");
                expiry(out, i(car, "id"), s(car, "carName"), ms(car, "insuranceDate"), i(cfg, "carInsuranceRemindDays"), "Car insurance");
            }
        }
        out.sort(Comparator.comparingInt(x -> i(x, "daysLeft", 0)));
        return out;
    }

    private static void expiry(List<ObjectNode> out, Integer id, String name, Long date, Integer days, String what) {
        if (date == null || days == null) return;
        int left = Store.daysFromToday(date);
        if (left <= days) out.add(o("itemId", id, "itemName", name, "daysLeft", left, "reminderDescription", what));
    }
}
