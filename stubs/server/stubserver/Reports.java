// Stand-in for the app's REST server, used by the tests and the start command: the reports
// (adi/api/reports/..., dao.lessons/reports/...), each a PDF table of the stored rows its query
// selects, with totals where the report calls for them, and the reports that print documents.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.LessonRoutes.INTERNAL_TEST;
import static stubserver.LessonRoutes.LESSON;
import static stubserver.LessonRoutes.MOTO_EXT;
import static stubserver.LessonRoutes.TEST;
import static stubserver.MoneyRoutes.isInvoice;
import static stubserver.MoneyRoutes.isPaying;
import static stubserver.MoneyRoutes.label;
import static stubserver.Pdf.date;
import static stubserver.Pdf.time;
import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.eq;
import static stubserver.Store.i;
import static stubserver.Store.ms;
import static stubserver.Store.s;

final class Reports {
    private Reports() {}

    static String name(Store.School db, String coll, Integer id, String field) { return s(db.get(coll, id), field); }

    static String teacher(Store.School db, Integer id) { return name(db, "teachers", id, "teacherName"); }

    static String car(Store.School db, Integer id) { return name(db, "cars", id, "carName"); }

    static String student(Store.School db, Integer id) { return name(db, "students", id, "name"); }

    static String item(Store.School db, Integer id) { return name(db, "businessItems", id, "itemName"); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** Whether an optional name filter (empty = any) names this one. */
    static boolean named(String filter, String name) { return blank(filter) || filter.trim().equalsIgnoreCase(String.valueOf(name).trim()); }

    static long from(Router.Req q) { return Store.day(q.q("from")); }

    static long to(Router.Req q) { return Store.dayAfter(q.q("to")); }

    static boolean in(Long t, long from, long to) { return t != null && t >= from && t < to; }

    static Pdf.Table table(Router.Req q, String title, String... cols) {
        return new Pdf.Table(title, cols).param("School", s(q.db.config, "centerName")).param("From", q.q("from")).param("To", q.q("to"));
    }

    static double docSum(ObjectNode doc) { return StudentRoutes.docSum(doc); }

    static List<ObjectNode> docs(Router.Req q) {
        long from = from(q), to = to(q);
        return q.db.all("documents").stream().filter(doc -> in(ms(doc, "documentDate"), from, to))
                .sorted(Comparator.comparingLong(doc -> ms(doc, "documentDate"))).collect(Collectors.toList());
    }

    /** Invoicing lines count for income: invoices' items, credit invoices' items (negative). */
    static boolean billing(String type) { return isInvoice(type) || "CREDIT_INVOICE".equals(type); }

    static List<ObjectNode> lessons(Store.School db, long from, long to) {
        return LessonRoutes.lessonsIn(db, from, to).stream().filter(l -> !LessonRoutes.isCharge(l)).collect(Collectors.toList());
    }

    static String result(JsonNode test) {
        JsonNode r = test == null ? null : test.get("result");
        return r == null || r.isNull() ? "" : r.asBoolean() ? "Passed" : "Failed";
    }

    static void register(Router r, Store store) {
        r.get("adi/api/reports/invoices", q -> Pdf.reply(documents(q, "Invoices", "INVOICE")));
        r.get("adi/api/reports/receipts", q -> Pdf.reply(documents(q, "Receipts", "RECEIPT")));
        r.get("adi/api/reports/invoiceReceipts", q -> Pdf.reply(documents(q, "Invoice receipts", "INVOICE_RECEIPT")));
        r.get("adi/api/reports/tests", q -> Pdf.reply(tests(q)));
        r.get("adi/api/reports/activity", q -> Pdf.reply(activity(q)));
        r.get("adi/api/reports/expensesByCategory", q -> Pdf.reply(incomeByCategory(q)));
        r.get("adi/api/reports/payments", q -> Pdf.reply(payments(q)));
        r.get("adi/api/reports/maam", q -> Pdf.reply(vat(q)));
        r.get("adi/api/reports/balance", q -> Pdf.reply(balance(q)));
        r.get("adi/api/reports/expenditure", q -> Pdf.reply(expenditures(q)));
        r.get("adi/api/reports/categoryIncomeExpenditure", q -> Pdf.reply(categories(q)));
        r.get("adi/api/reports/students/inactive", q -> Pdf.reply(inactive(q)));
        r.get("adi/api/reports/students/{id}", q -> Pdf.reply(card(q, q.db.need("students", q.vi("id")))));
        r.get("adi/api/reports/students", q -> Pdf.reply(students(q)));
        r.get("adi/api/reports/students/owingreport", q -> Pdf.reply(owing(q)));
        r.get("adi/api/reports/students/{id}/contract", q -> Pdf.reply(contract(q, q.db.need("students", q.vi("id")))));
        r.get("adi/api/reports/students/{id}/goals", q -> Pdf.reply(goals(q, q.db.need("students", q.vi("id")))));
        r.get("adi/api/reports/students/readyfortest", q -> Pdf.reply(readyForTest(q)));
        r.get("adi/api/reports/testers", q -> Pdf.reply(testers(q)));
        r.get("adi/api/reports/cars/kilometers", q -> Pdf.reply(kilometers(q)));
        r.get("adi/api/reports/teacherScheduleReport", q -> Pdf.reply(schedule(q)));
        r.get("adi/api/reports/IncomeReport", q -> Pdf.reply(income(q)));
        r.get("adi/api/reports/carIncome", q -> Pdf.reply(carIncome(q)));
        r.get("adi/api/reports/internalExamResult/{testId}", q -> Pdf.reply(examResult(q, q.db.need("tests", q.vi("testId")))));
        r.get("adi/api/reports/internaltests", q -> Pdf.reply(internalTests(q)));
        r.get("dao.lessons/reports/lessons", q -> Pdf.reply(lessonsReport(q)));
        r.get("dao.lessons/reports/futureLessons", q -> Pdf.reply(futureLessons(q)));
        // Printing stored documents: by document id (dbId / isDbId) or by shown number.
        r.get("adi/api/reports/InvoiceReceipt", q -> MoneyRoutes.print(q, pick(q.db, "INVOICE_RECEIPT", q.q("dbId"), q.q("id")), 200));
        r.get("adi/api/reports/receipts/{idSet}", q -> MoneyRoutes.print(q, q.qb("isDbId", true)
                ? pick(q.db, "RECEIPT", q.v("idSet"), null) : pick(q.db, "RECEIPT", null, q.v("idSet")), 200));
        r.get("adi/api/reports/invoices/{idSet}", q -> MoneyRoutes.print(q, q.qb("isDbId", true)
                ? pick(q.db, "INVOICE", q.v("idSet"), null) : pick(q.db, "INVOICE", null, q.v("idSet")), 200));
    }

    /** Ids and numbers: separated by commas, slashes or spaces; "5-8" is a range. */
    static List<String> idSet(String set) {
        List<String> out = new ArrayList<>();
        if (blank(set)) return out;
        for (String tok : set.trim().split("[,/;\\s]+")) {
            if (tok.matches("\\d+-\\d+")) {
                int a = Integer.parseInt(tok.split("-")[0]), z = Integer.parseInt(tok.split("-")[1]);
                for (int k = a; k <= z && k - a < 1000; k++) out.add(String.valueOf(k));
            } else if (!tok.isEmpty()) {
                out.add(tok);
            }
        }
        return out;
    }

    /** The documents of the type named by document ids (404 when one is not) and by shown numbers (unknown ones left out); 404 when none. */
    static List<ObjectNode> pick(Store.School db, String type, String dbIds, String numbers) {
        List<ObjectNode> out = new ArrayList<>();
        for (String id : idSet(dbIds)) {
            try {
                out.add(MoneyRoutes.find(db, Integer.valueOf(id), type));
            } catch (NumberFormatException e) {
                throw new Router.HttpError(400, "Bad document id " + id);
            }
        }
        for (String n : idSet(numbers)) {
            db.all("documents").stream().filter(x -> type.equals(s(x, "documentType")) && n.equals(s(x, "referenceDocumentId")))
                    .findFirst().ifPresent(out::add);
        }
        if (out.isEmpty()) throw new Router.HttpError(404, "No such " + label(type) + ": " + MoneyRoutes.first(dbIds, numbers));
        return out;
    }

    // ---- bookkeeping ----

    static Pdf.Table documents(Router.Req q, String title, String type) {
        Pdf.Table t = table(q, title, "No.", "Date", "Customer", "Before VAT", "VAT", "Total", "Status");
        double before = 0, vat = 0, total = 0;
        for (ObjectNode doc : MoneyRoutes.ofType(docs(q), type)) {
            t.row(s(doc, "referenceDocumentId"), date(ms(doc, "documentDate")), s(doc, "customerName"), d(doc, "sumBeforeTax", 0),
                    d(doc, "taxSum", 0), d(doc, "sumAfterTax", 0), b(doc, "isCredited") ? "Canceled" : MoneyRoutes.isOpen(q.db, doc) ? "Open" : "");
            before += d(doc, "sumBeforeTax", 0);
            vat += d(doc, "taxSum", 0);
            total += d(doc, "sumAfterTax", 0);
        }
        return t.total("Documents", t.rows.size()).total("Before VAT", before).total("VAT", vat).total("Total", total);
    }

    static Pdf.Table incomeByCategory(Router.Req q) {
        Store.School db = q.db;
        Integer category = q.qi("categoryId"), carId = q.qi("carId"), teacherId = q.qi("teacherId"), studentId = q.qi("studentId");
        List<String> licenses = idSet(q.q("licenseTypes"));
        String customer = q.q("customerName");
        Pdf.Table t = table(q, "Income by category", "Date", "No.", "Customer", "Category", "Car", "Quantity", "Before VAT", "Total")
                .param("Category", item(db, category)).param("Car", car(db, carId)).param("Teacher", teacher(db, teacherId))
                .param("Student", student(db, studentId)).param("License types", String.join(", ", licenses)).param("Customer", customer);
        Map<String, Double> byCategory = new LinkedHashMap<>();
        double total = 0;
        for (ObjectNode doc : docs(q)) {
            if (!billing(s(doc, "documentType"))) continue;
            ObjectNode st = db.get("students", i(doc, "clientId"));
            if (studentId != null && !eq(i(doc, "clientId"), studentId)) continue;
            if (teacherId != null && !eq(i(st, "teacherId"), teacherId)) continue;
            if (!licenses.isEmpty() && (st == null || !(licenses.contains(String.valueOf(i(st, "licenseTypeId")))
                    || licenses.contains(Store.licenseCategory(i(st, "licenseTypeId")))))) continue;
            if (!blank(customer) && !String.valueOf(s(doc, "customerName")).toLowerCase().contains(customer.trim().toLowerCase())) continue;
            for (JsonNode e : doc.path("expenses")) {
                if ((category != null && !eq(i(e, "expenseCategoryId"), category)) || (carId != null && !eq(i(e, "expenseCarId"), carId))) continue;
                String cat = MoneyRoutes.first(item(db, i(e, "expenseCategoryId")), MoneyRoutes.first(s(e, "expenseDescription"), "Other"));
                t.row(date(ms(doc, "documentDate")), s(doc, "referenceDocumentId"), s(doc, "customerName"), cat, car(db, i(e, "expenseCarId")),
                        MoneyRoutes.quantity(e), d(e, "expenseSumBeforeTax", 0), d(e, "expenseSumAfterTax", 0));
                byCategory.merge(cat, d(e, "expenseSumAfterTax", 0), Double::sum);
                total += d(e, "expenseSumAfterTax", 0);
            }
        }
        byCategory.forEach(t::total);
        return t.total("Total", total);
    }

    static Pdf.Table payments(Router.Req q) {
        Pdf.Table t = table(q, "Payments", "Date", "No.", "Customer", "Method", "Details", "Sum");
        Map<String, Double> byMethod = new LinkedHashMap<>();
        double total = 0;
        for (ObjectNode doc : docs(q)) {
            if (!isPaying(s(doc, "documentType"))) continue;
            for (JsonNode p : doc.path("payments")) {
                String method = MoneyRoutes.first(name(q.db, "paymentMethods", i(p, "paymentMethodId"), "paymentMethod"), "?");
                t.row(date(ms(p, "paymentDate") != null ? ms(p, "paymentDate") : ms(doc, "documentDate")),
                        label(s(doc, "documentType")) + " " + s(doc, "referenceDocumentId"), s(doc, "customerName"), method,
                        MoneyRoutes.paymentDetails(p), d(p, "paymentSum", 0));
                byMethod.merge(method, d(p, "paymentSum", 0), Double::sum);
                total += d(p, "paymentSum", 0);
            }
        }
        byMethod.forEach(t::total);
        return t.total("Total", total);
    }

    /** The VAT an expenditure may deduct: its tax times its (or its category's) recognized percent. */
    static double deductible(Store.School db, ObjectNode e) {
        double pct = d(e, "vatPercentRecognized", 0);
        if (pct <= 0) pct = d(db.get("categories", i(e, "movementCategoryId")), "vatPercentRecognized", 100);
        return MoneyRoutes.round(d(e, "expenditureTaxSum", 0) * pct / 100);
    }

    static List<ObjectNode> expenditures(Router.Req q, long from, long to) {
        return q.db.all("expenditures").stream().filter(e -> in(ms(e, "expenditureDate"), from, to))
                .sorted(Comparator.comparingLong(e -> ms(e, "expenditureDate"))).collect(Collectors.toList());
    }

    static Pdf.Table vat(Router.Req q) {
        Pdf.Table t = table(q, "VAT report", "Date", "Kind", "No.", "Name", "Before VAT", "VAT");
        double incomeVat = 0, incomeBefore = 0, expenseVat = 0, expenseBefore = 0;
        for (ObjectNode doc : docs(q)) {
            if (!billing(s(doc, "documentType"))) continue;
            t.row(date(ms(doc, "documentDate")), label(s(doc, "documentType")), s(doc, "referenceDocumentId"), s(doc, "customerName"),
                    d(doc, "sumBeforeTax", 0), d(doc, "taxSum", 0));
            incomeBefore += d(doc, "sumBeforeTax", 0);
            incomeVat += d(doc, "taxSum", 0);
        }
        for (ObjectNode e : expenditures(q, from(q), to(q))) {
            double before = d(e, "expenditureSumTotal", 0) - d(e, "expenditureTaxSum", 0), vat = deductible(q.db, e);
            t.row(date(ms(e, "expenditureDate")), "Expenditure", s(e, "referenceDocumentId"),
                    name(q.db, "suppliers", i(e, "supplierId"), "supplierName"), before, vat);
            expenseBefore += before;
            expenseVat += vat;
        }
        return t.total("Income before VAT", incomeBefore).total("Income VAT", incomeVat).total("Expenditure before VAT", expenseBefore)
                .total("Deductible VAT", expenseVat).total("VAT to pay", incomeVat - expenseVat);
    }

    static Pdf.Table balance(Router.Req q) {
        Pdf.Table t = table(q, "Balance", "Date", "Kind", "No.", "Name", "Income", "Expense");
        List<Object[]> rows = new ArrayList<>();
        double income = 0, expense = 0;
        for (ObjectNode doc : docs(q)) {
            if (!isPaying(s(doc, "documentType"))) continue;
            rows.add(new Object[]{ms(doc, "documentDate"), label(s(doc, "documentType")), s(doc, "referenceDocumentId"), s(doc, "customerName"), docSum(doc), null});
            income += docSum(doc);
        }
        for (ObjectNode e : expenditures(q, from(q), to(q))) {
            rows.add(new Object[]{ms(e, "expenditureDate"), "Expenditure", s(e, "referenceDocumentId"),
                    name(q.db, "suppliers", i(e, "supplierId"), "supplierName"), null, d(e, "expenditureSumTotal", 0)});
            expense += d(e, "expenditureSumTotal", 0);
        }
        rows.sort(Comparator.comparingLong(x -> (Long) x[0]));
        for (Object[] x : rows) t.row(date((Long) x[0]), x[1], x[2], x[3], x[4], x[5]);
        return t.total("Income", income).total("Expenses", expense).total("Balance", income - expense);
    }

    static Pdf.Table expenditures(Router.Req q) {
        Store.School db = q.db;
        String supplierName = q.q("suppliername");
        Integer carId = q.qi("carId"), supplierId = q.qi("supplierId");
        Pdf.Table t = table(q, "Expenditures", "Date", "No.", "Supplier", "Category", "Car", "Before VAT", "VAT", "Total")
                .param("Supplier", !blank(supplierName) ? supplierName : name(db, "suppliers", supplierId, "supplierName")).param("Car", car(db, carId));
        double before = 0, vat = 0, total = 0;
        for (ObjectNode e : expenditures(q, from(q), to(q))) {
            String supplier = name(db, "suppliers", i(e, "supplierId"), "supplierName");
            if ((carId != null && !eq(i(e, "expenditureCarId"), carId)) || (supplierId != null && !eq(i(e, "supplierId"), supplierId))
                    || (!blank(supplierName) && !String.valueOf(supplier).toLowerCase().contains(supplierName.trim().toLowerCase()))) continue;
            double sum = d(e, "expenditureSumTotal", 0), tax = d(e, "expenditureTaxSum", 0);
            t.row(date(ms(e, "expenditureDate")), s(e, "referenceDocumentId"), supplier,
                    name(db, "categories", i(e, "movementCategoryId"), "movementCategoryDescription"), car(db, i(e, "expenditureCarId")),
                    sum - tax, tax, sum);
            before += sum - tax;
            vat += tax;
            total += sum;
        }
        return t.total("Expenditures", t.rows.size()).total("Before VAT", before).total("VAT", vat).total("Total", total);
    }

    static Pdf.Table categories(Router.Req q) {
        Store.School db = q.db;
        Pdf.Table t = table(q, "Income and expenditure by category", "Kind", "Category", "Lines", "Sum");
        Map<String, double[]> income = new LinkedHashMap<>(), expense = new LinkedHashMap<>();
        for (ObjectNode doc : docs(q)) {
            if (!billing(s(doc, "documentType"))) continue;
            for (JsonNode e : doc.path("expenses")) {
                String cat = MoneyRoutes.first(item(db, i(e, "expenseCategoryId")), MoneyRoutes.first(s(e, "expenseDescription"), "Other"));
                double[] c = income.computeIfAbsent(cat, k -> new double[2]);
                c[0]++;
                c[1] += d(e, "expenseSumAfterTax", 0);
            }
        }
        for (ObjectNode e : expenditures(q, from(q), to(q))) {
            String cat = MoneyRoutes.first(name(db, "categories", i(e, "movementCategoryId"), "movementCategoryDescription"), "Other");
            double[] c = expense.computeIfAbsent(cat, k -> new double[2]);
            c[0]++;
            c[1] += d(e, "expenditureSumTotal", 0);
        }
        double in = 0, out = 0;
        for (Map.Entry<String, double[]> c : income.entrySet()) {
            t.row("Income", c.getKey(), (long) c.getValue()[0], c.getValue()[1]);
            in += c.getValue()[1];
        }
        for (Map.Entry<String, double[]> c : expense.entrySet()) {
            t.row("Expenditure", c.getKey(), (long) c.getValue()[0], c.getValue()[1]);
            out += c.getValue()[1];
        }
        return t.total("Income", in).total("Expenditure", out).total("Net", in - out);
    }

    static Pdf.Table income(Router.Req q) {
        Store.School db = q.db;
        Integer teacherId = q.qi("teacherId");
        Pdf.Table t = table(q, "Income", "Date", "Kind", "No.", "Customer", "Teacher", "Sum").param("Teacher", teacher(db, teacherId));
        double total = 0;
        for (ObjectNode doc : docs(q)) {
            ObjectNode st = db.get("students", i(doc, "clientId"));
            if (!isPaying(s(doc, "documentType")) || (teacherId != null && !eq(i(st, "teacherId"), teacherId))) continue;
            t.row(date(ms(doc, "documentDate")), label(s(doc, "documentType")), s(doc, "referenceDocumentId"), s(doc, "customerName"),
                    teacher(db, i(st, "teacherId")), docSum(doc));
            total += docSum(doc);
        }
        return t.total("Documents", t.rows.size()).total("Total", total);
    }

    static Pdf.Table carIncome(Router.Req q) {
        Store.School db = q.db;
        long from = from(q), to = to(q);
        Pdf.Table t = table(q, "Income by car", "Car", "Lessons", "Units", "Lesson income", "Invoiced", "Expenditures", "Net");
        double[] sum = new double[6];
        for (ObjectNode c : db.all("cars")) {
            Integer id = i(c, "id");
            double[] v = new double[6];
            for (ObjectNode l : lessons(db, from, to)) {
                if (!eq(i(l, "carId"), id) || !LessonRoutes.counts(l)) continue;
                v[0]++;
                v[1] += d(l, "lessonAmount", 0);
                if (!b(l, "contracted")) v[2] += d(l, "price", 0);
            }
            for (ObjectNode doc : docs(q)) {
                if (!billing(s(doc, "documentType"))) continue;
                for (JsonNode e : doc.path("expenses")) if (eq(i(e, "expenseCarId"), id)) v[3] += d(e, "expenseSumAfterTax", 0);
            }
            for (ObjectNode e : expenditures(q, from, to)) if (eq(i(e, "expenditureCarId"), id)) v[4] += d(e, "expenditureSumTotal", 0);
            v[5] = v[2] - v[4];
            t.row(s(c, "carName"), (long) v[0], v[1], v[2], v[3], v[4], v[5]);
            for (int k = 0; k < 6; k++) sum[k] += v[k];
        }
        return t.total("Lessons", (long) sum[0]).total("Lesson income", sum[2]).total("Invoiced", sum[3])
                .total("Expenditures", sum[4]).total("Net", sum[5]);
    }

    // ---- lessons and tests ----

    static Pdf.Table activity(Router.Req q) {
        Store.School db = q.db;
        String carName = q.q("CAR_NAME"), teacherName = q.q("TEACHER_NAME");
        Pdf.Table t = table(q, "Activity", "Date", "Time", "Student", "Type", "Minutes", "Teacher", "Car", "Price")
                .param("Car", carName).param("Teacher", teacherName);
        double amount = 0, price = 0, profit = 0;
        for (ObjectNode l : lessons(db, from(q), to(q))) {
            if (!LessonRoutes.counts(l) || !named(carName, car(db, i(l, "carId"))) || !named(teacherName, teacher(db, i(l, "teacherId")))) continue;
            t.row(date(ms(l, "lessonDate")), time(ms(l, "lessonDate")), student(db, i(l, "studentId")), item(db, i(l, "lessonTypeId")),
                    ms(l, "lessonLength"), teacher(db, i(l, "teacherId")), car(db, i(l, "carId")), d(l, "price", 0));
            amount += d(l, "lessonAmount", 0);
            price += d(l, "price", 0);
            profit += d(l, "teacherProfit", 0);
        }
        return t.total("Lessons", t.rows.size()).total("Units", amount).total("Price", price).total("Teacher profit", profit);
    }

    static Pdf.Table tests(Router.Req q) {
        Store.School db = q.db;
        String teacherName = q.q("teacher"), carName = q.q("car");
        long from = from(q), to = to(q);
        Pdf.Table t = table(q, "Tests", "Date", "Time", "Student", "Teacher", "Car", "Tester", "Result").param("Teacher", teacherName).param("Car", carName);
        int passed = 0, failed = 0;
        for (ObjectNode test : sortedTests(db, from, to)) {
            Integer type = i(test, "lessonTypeId");
            if (b(test, "canceled") || (type != null && !eq(type, TEST))) continue;
            ObjectNode l = db.get("lessons", i(test, "_lessonId"));
            if (!named(teacherName, teacher(db, i(l, "teacherId"))) || !named(carName, car(db, i(l, "carId")))) continue;
            t.row(date(ms(test, "testDate")), time(ms(test, "testDate")), testStudent(db, test), teacher(db, i(l, "teacherId")),
                    car(db, i(l, "carId")), s(test, "testerName"), result(test));
            if ("Passed".equals(result(test))) passed++;
            if ("Failed".equals(result(test))) failed++;
        }
        return t.total("Tests", t.rows.size()).total("Passed", passed).total("Failed", failed);
    }

    static List<ObjectNode> sortedTests(Store.School db, long from, long to) {
        return db.all("tests").stream().filter(x -> in(ms(x, "testDate"), from, to))
                .sorted(Comparator.comparingLong(x -> ms(x, "testDate"))).collect(Collectors.toList());
    }

    static String testStudent(Store.School db, ObjectNode test) {
        String n = student(db, i(test, "studentId"));
        return n != null ? n : MoneyRoutes.first(s(test, "externalStudentName"), student(db, i(test, "externalStudentId")));
    }

    static Pdf.Table internalTests(Router.Req q) {
        Store.School db = q.db;
        Integer teacherId = q.qi("teacherId"), studentId = q.qi("studentId"), extId = q.qi("externalStudentId"), typeId = q.qi("lessonTypeId");
        String tester = q.q("testerName");
        Pdf.Table t = table(q, "Internal tests", "Date", "Time", "Type", "Student", "Teacher", "Tester", "Result", "Notes")
                .param("Teacher", teacher(db, teacherId)).param("Student", student(db, studentId)).param("External student", extId)
                .param("Tester", tester).param("Type", item(db, typeId));
        int passed = 0, failed = 0;
        for (ObjectNode test : sortedTests(db, from(q), to(q))) {
            Integer type = i(test, "lessonTypeId");
            ObjectNode l = db.get("lessons", i(test, "_lessonId"));
            if (b(test, "canceled") || (typeId != null ? !eq(type, typeId) : !LessonRoutes.isTestType(type) || eq(type, TEST))) continue;
            if ((teacherId != null && !eq(i(l, "teacherId"), teacherId)) || (studentId != null && !eq(i(test, "studentId"), studentId))
                    || (extId != null && !eq(i(test, "externalStudentId"), extId)) || !named(tester, s(test, "testerName"))) continue;
            t.row(date(ms(test, "testDate")), time(ms(test, "testDate")), item(db, type), testStudent(db, test), teacher(db, i(l, "teacherId")),
                    s(test, "testerName"), result(test), s(test, "notes"));
            if ("Passed".equals(result(test))) passed++;
            if ("Failed".equals(result(test))) failed++;
        }
        return t.total("Tests", t.rows.size()).total("Passed", passed).total("Failed", failed);
    }

    static Pdf.Table examResult(Router.Req q, ObjectNode test) {
        Store.School db = q.db;
        ObjectNode l = db.get("lessons", i(test, "_lessonId"));
        Pdf.Table t = new Pdf.Table(MoneyRoutes.first(item(db, i(test, "lessonTypeId")), "Internal exam") + " result", "Field", "Value")
                .param("School", s(db.config, "centerName"));
        t.row("Student", testStudent(db, test)).row("Date", Pdf.dateTime(ms(test, "testDate"))).row("Teacher", teacher(db, i(l, "teacherId")))
                .row("Car", car(db, i(l, "carId"))).row("Tester", s(test, "testerName")).row("Result", result(test)).row("Notes", s(test, "notes"));
        if (b(test, "canceled")) t.row("Status", "Canceled");
        return t;
    }

    static Pdf.Table testers(Router.Req q) {
        Pdf.Table t = new Pdf.Table("Testers", "Tester", "Tests", "Passed", "Failed", "Last test").param("School", s(q.db.config, "centerName"));
        Map<String, Object[]> by = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (ObjectNode test : q.db.all("tests")) {
            String n = s(test, "testerName");
            if (blank(n) || b(test, "canceled")) continue;
            Object[] v = by.computeIfAbsent(n.trim(), k -> new Object[]{0, 0, 0, 0L});
            v[0] = (int) v[0] + 1;
            if ("Passed".equals(result(test))) v[1] = (int) v[1] + 1;
            if ("Failed".equals(result(test))) v[2] = (int) v[2] + 1;
            if (ms(test, "testDate") != null) v[3] = Math.max((long) v[3], ms(test, "testDate"));
        }
        by.forEach((n, v) -> t.row(n, v[0], v[1], v[2], (long) v[3] == 0 ? "" : date((Long) v[3])));
        return t.total("Testers", by.size());
    }

    static Pdf.Table lessonsReport(Router.Req q) {
        Store.School db = q.db;
        boolean canceled = q.qb("canceled", false), notComplete = q.qb("notcompleteonly", false), withTests = q.qb("includeTests", true);
        Integer studentId = q.qi("studentId"), teacherId = q.qi("teacherId"), carId = q.qi("carId");
        Pdf.Table t = table(q, canceled ? "Canceled lessons" : notComplete ? "Lessons not done" : "Lessons",
                        "Date", "Time", "Student", "Type", "Minutes", "Teacher", "Car", "Price", "Done")
                .param("Student", student(db, studentId)).param("Teacher", teacher(db, teacherId)).param("Car", car(db, carId))
                .param("Tests", withTests ? "included" : "left out");
        long now = System.currentTimeMillis();
        double price = 0, amount = 0;
        for (ObjectNode l : lessons(db, from(q), to(q))) {
            if (b(l, "canceled") != canceled || (notComplete && (b(l, "complete") || ms(l, "lessonDate") > now))) continue;
            if ((!withTests && LessonRoutes.isTestType(i(l, "lessonTypeId"))) || (studentId != null && !eq(i(l, "studentId"), studentId))
                    || (teacherId != null && !eq(i(l, "teacherId"), teacherId)) || (carId != null && !eq(i(l, "carId"), carId))) continue;
            lessonRow(db, t, l);
            price += d(l, "price", 0);
            amount += d(l, "lessonAmount", 0);
        }
        return t.total("Lessons", t.rows.size()).total("Units", amount).total("Price", price);
    }

    static void lessonRow(Store.School db, Pdf.Table t, ObjectNode l) {
        t.row(date(ms(l, "lessonDate")), time(ms(l, "lessonDate")), student(db, i(l, "studentId")), item(db, i(l, "lessonTypeId")),
                ms(l, "lessonLength"), teacher(db, i(l, "teacherId")), car(db, i(l, "carId")), d(l, "price", 0), b(l, "complete"));
    }

    static Pdf.Table futureLessons(Router.Req q) {
        Store.School db = q.db;
        Integer teacherId = q.qi("teacherId");
        Pdf.Table t = new Pdf.Table("Future lessons", "Date", "Time", "Student", "Type", "Minutes", "Teacher", "Car", "Price", "Done")
                .param("School", s(db.config, "centerName")).param("Teacher", teacher(db, teacherId));
        double price = 0;
        for (ObjectNode l : lessons(db, System.currentTimeMillis(), Long.MAX_VALUE)) {
            if (b(l, "canceled") || (teacherId != null && !eq(i(l, "teacherId"), teacherId))) continue;
            lessonRow(db, t, l);
            price += d(l, "price", 0);
        }
        return t.total("Lessons", t.rows.size()).total("Price", price);
    }

    static Pdf.Table schedule(Router.Req q) {
        Store.School db = q.db;
        Integer teacherId = q.qi("teacherId");
        long day = Store.day(q.q("from"));
        Pdf.Table t = new Pdf.Table("Teacher schedule", "Teacher", "Time", "Until", "Student", "Phone", "Type", "Car", "Pickup")
                .param("School", s(db.config, "centerName")).param("Day", q.q("from")).param("Teacher", teacher(db, teacherId));
        List<ObjectNode> l = lessons(db, day, Store.dayAfter(q.q("from"))).stream()
                .filter(x -> !b(x, "canceled") && (teacherId == null || eq(i(x, "teacherId"), teacherId)))
                .sorted(Comparator.comparing((ObjectNode x) -> String.valueOf(teacher(db, i(x, "teacherId")))).thenComparingLong(x -> ms(x, "lessonDate")))
                .collect(Collectors.toList());
        for (ObjectNode x : l) {
            ObjectNode st = db.get("students", i(x, "studentId"));
            long at = ms(x, "lessonDate");
            t.row(teacher(db, i(x, "teacherId")), time(at), time(at + (ms(x, "lessonLength") == null ? 0 : ms(x, "lessonLength")) * 60000), s(st, "name"),
                    MoneyRoutes.first(s(st, "cellNum"), s(st, "phoneNum")), item(db, i(x, "lessonTypeId")), car(db, i(x, "carId")), s(x, "pickupPlace"));
        }
        return t.total("Lessons", l.size());
    }

    static Pdf.Table kilometers(Router.Req q) {
        Store.School db = q.db;
        long from = from(q), to = to(q);
        Pdf.Table t = table(q, "Kilometers", "Car", "Date", "Start", "End", "Km");
        long total = 0;
        for (ObjectNode c : db.all("cars")) {
            long km = 0;
            List<ObjectNode> rows = db.all("kilometers").stream().filter(k -> eq(i(k, "carId"), i(c, "id")) && in(ms(k, "date"), from, to))
                    .sorted(Comparator.comparingLong(k -> ms(k, "date"))).collect(Collectors.toList());
            for (ObjectNode k : rows) {
                long d = i(k, "end") == null || i(k, "start") == null ? 0 : i(k, "end") - i(k, "start");
                t.row(s(c, "carName"), date(ms(k, "date")), i(k, "start"), i(k, "end"), d);
                km += d;
            }
            if (!rows.isEmpty()) t.total(s(c, "carName"), km + " km");
            total += km;
        }
        return t.total("Total", total + " km");
    }

    // ---- students ----

    static ObjectNode fin(Store.School db, ObjectNode st) { return StudentRoutes.finance(db, st); }

    static void studentRow(Store.School db, Pdf.Table t, ObjectNode st, ObjectNode fin, Object extra) {
        t.row(i(st, "displayId"), s(st, "name"), MoneyRoutes.first(s(st, "cellNum"), s(st, "phoneNum")), Store.licenseCategory(i(st, "licenseTypeId")),
                teacher(db, i(st, "teacherId")), car(db, i(st, "carId")), d(fin, "totalLessons", 0), extra);
    }

    static List<ObjectNode> byName(Store.School db) {
        List<ObjectNode> l = db.all("students");
        l.sort(Comparator.comparing(st -> String.valueOf(s(st, "name")).toLowerCase()));
        return l;
    }

    static Pdf.Table students(Router.Req q) {
        Store.School db = q.db;
        boolean closed = q.qb("closed", false), active = q.qb("active", true);
        Integer teacherId = q.qi("teacherId"), carId = q.qi("carId"), license = q.qi("licenseTypeId");
        Boolean fee = q.qb("regFeePayed");
        Pdf.Table t = new Pdf.Table("Students", "No.", "Name", "Phone", "License", "Teacher", "Car", "Lessons", "Balance")
                .param("School", s(db.config, "centerName")).param("Active", active).param("Closed", closed)
                .param("Teacher", teacher(db, teacherId)).param("Car", car(db, carId)).param("License", Store.licenseCategory(license))
                .param("Registration fee paid", fee);
        double balance = 0;
        for (ObjectNode st : byName(db)) {
            if (b(st, "closed") != closed || b(st, "active") != active || (teacherId != null && !eq(i(st, "teacherId"), teacherId))
                    || (carId != null && !eq(i(st, "carId"), carId)) || (license != null && !eq(i(st, "licenseTypeId"), license))
                    || (fee != null && b(st, "registrationFeePayed") != fee)) continue;
            ObjectNode f = fin(db, st);
            studentRow(db, t, st, f, d(f, "totalBalance", 0));
            balance += d(f, "totalBalance", 0);
        }
        return t.total("Students", t.rows.size()).total("Balance", balance);
    }

    static Pdf.Table owing(Router.Req q) {
        Store.School db = q.db;
        int maxDebt = q.qi("maxDebt") == null ? 0 : q.qi("maxDebt");
        boolean zero = q.qb("showZero", false);
        Integer teacherId = q.qi("teacherId"), carId = q.qi("carId");
        Pdf.Table t = new Pdf.Table("Students owing", "No.", "Name", "Phone", "License", "Teacher", "Car", "Lessons", "Debt")
                .param("School", s(db.config, "centerName")).param("Debt over", maxDebt).param("Zero balances", zero)
                .param("Teacher", teacher(db, teacherId)).param("Car", car(db, carId));
        double total = 0;
        for (ObjectNode st : byName(db)) {
            if (b(st, "externalTeacher") || (teacherId != null && !eq(i(st, "teacherId"), teacherId)) || (carId != null && !eq(i(st, "carId"), carId))) continue;
            ObjectNode f = fin(db, st);
            double debt = -d(f, "totalBalance", 0);
            if (!(debt > maxDebt || (zero && Math.abs(debt) < 0.005))) continue;
            studentRow(db, t, st, f, debt);
            total += debt;
        }
        return t.total("Students", t.rows.size()).total("Total debt", total);
    }

    static Pdf.Table inactive(Router.Req q) {
        Store.School db = q.db;
        int days = q.qi("maxAgeDays") == null ? 60 : q.qi("maxAgeDays");
        long now = System.currentTimeMillis(), since = now - days * Store.DAY;
        Pdf.Table t = new Pdf.Table("Inactive students", "No.", "Name", "Phone", "License", "Teacher", "Car", "Lessons", "Last lesson")
                .param("School", s(db.config, "centerName")).param("No lesson for days", days);
        for (ObjectNode st : byName(db)) {
            if (!b(st, "active") || b(st, "closed") || b(st, "externalTeacher")) continue;
            Long last = null;
            for (ObjectNode l : StudentRoutes.lessonsOf(db, i(st, "id"))) {
                if (!LessonRoutes.isCharge(l) && !b(l, "canceled") && ms(l, "lessonDate") <= now) last = ms(l, "lessonDate");
            }
            boolean future = StudentRoutes.lessonsOf(db, i(st, "id")).stream().anyMatch(l -> !LessonRoutes.isCharge(l) && !b(l, "canceled") && ms(l, "lessonDate") > now);
            if (future || (last != null && last >= since)) continue;
            studentRow(db, t, st, fin(db, st), last == null ? "never" : date(last));
        }
        return t.total("Students", t.rows.size());
    }

    static Pdf.Table readyForTest(Router.Req q) {
        Store.School db = q.db;
        Pdf.Table t = new Pdf.Table("Students ready for a test", "No.", "Name", "Phone", "License", "Teacher", "Car", "Lessons", "Next test")
                .param("School", s(db.config, "centerName"));
        for (ObjectNode st : byName(db)) {
            ObjectNode f = fin(db, st);
            if (StudentRoutes.readyForTest(st, f)) studentRow(db, t, st, f, Pdf.dateTime(ms(f, "nextTestDate")));
        }
        return t.total("Students", t.rows.size());
    }

    static Pdf.Table card(Router.Req q, ObjectNode st) {
        Store.School db = q.db;
        ObjectNode f = fin(db, st);
        JsonNode reg = st.get("registry");
        Pdf.Table t = new Pdf.Table("Student card: " + s(st, "name"), "Date", "Item", "Details", "Charge", "Payment")
                .param("School", s(db.config, "centerName")).param("No.", i(st, "displayId")).param("Phone", s(st, "phoneNum"))
                .param("Cell", s(st, "cellNum")).param("Email", s(st, "email")).param("Address", s(st, "address"))
                .param("License", Store.licenseCategory(i(st, "licenseTypeId"))).param("Teacher", teacher(db, i(st, "teacherId")))
                .param("Car", car(db, i(st, "carId"))).param("Start date", date(ms(reg, "startDate")))
                .param("Status", b(st, "closed") ? "Closed" : b(st, "active") ? "Active" : "Not active");
        List<Object[]> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ObjectNode l : StudentRoutes.lessonsOf(db, i(st, "id"))) {
            if (!LessonRoutes.counts(l)) continue;
            String details = (LessonRoutes.isCharge(l) ? MoneyRoutes.first(s(l, "notes"), "") : ms(l, "lessonLength") + " min, " + MoneyRoutes.first(teacher(db, i(l, "teacherId")), ""))
                    + (b(l, "canceled") ? " (canceled, charged)" : "") + (ms(l, "lessonDate") > now ? " (future)" : "") + (b(l, "contracted") ? " (contract)" : "");
            rows.add(new Object[]{ms(l, "lessonDate"), item(db, i(l, "lessonTypeId")), details, b(l, "contracted") ? 0.0 : d(l, "price", 0), null});
        }
        for (ObjectNode doc : db.all("documents")) {
            if (!eq(i(doc, "clientId"), i(st, "id")) || !isPaying(s(doc, "documentType")) || ms(doc, "documentDate") == null) continue;
            double sum = "CREDIT_RECEIPT".equals(s(doc, "documentType")) ? -Math.abs(docSum(doc)) : docSum(doc);
            rows.add(new Object[]{ms(doc, "documentDate"), label(s(doc, "documentType")), "No. " + s(doc, "referenceDocumentId"), null, sum});
        }
        rows.sort(Comparator.comparingLong(x -> (Long) x[0]));
        for (Object[] x : rows) t.row(date((Long) x[0]), x[1], x[2], x[3], x[4]);
        return t.total("Lessons", d(f, "totalLessons", 0)).total("Tests", i(f, "totalTests", 0)).total("Internal tests", i(f, "totalInternalTests", 0))
                .total("Owed", d(f, "totalOwed", 0)).total("Paid", d(f, "totalPayed", 0)).total("Balance", d(f, "totalBalance", 0))
                .total("Future debt", d(f, "futureDebt", 0));
    }

    static Pdf.Table contract(Router.Req q, ObjectNode st) {
        Store.School db = q.db;
        ObjectNode c = db.get("contracts", i(st, "contractId"));
        if (c == null) throw new Router.HttpError(404, "The student has no contract");
        double lessons = 0;
        int tests = 0, internal = 0;
        long now = System.currentTimeMillis();
        for (ObjectNode l : StudentRoutes.lessonsOf(db, i(st, "id"))) {
            if (!b(l, "contracted") || !LessonRoutes.counts(l) || ms(l, "lessonDate") > now) continue;
            Integer type = i(l, "lessonTypeId");
            if (eq(type, LESSON) || eq(type, MOTO_EXT)) lessons += d(l, "lessonAmount", 1);
            else if (eq(type, TEST)) tests++;
            else if (eq(type, INTERNAL_TEST)) internal++;
        }
        Pdf.Table t = new Pdf.Table("Contract: " + s(st, "name"), "Item", "In contract", "Used", "Left")
                .param("School", s(db.config, "centerName")).param("Student No.", i(st, "displayId")).param("Description", s(c, "description"))
                .param("Created", date(ms(c, "createdDate"))).param("Expires", date(ms(c, "expirationDate")))
                .param("Paying entity", s(c, "payingEntity")).param("Registration fee included", b(c, "registrationFeeIncluded"))
                .param("Signed", s(c, "studentSignature") != null);
        t.row("Lessons", i(c, "lessons", 0), lessons, i(c, "lessons", 0) - lessons)
                .row("External tests", i(c, "externalTests", 0), tests, i(c, "externalTests", 0) - tests)
                .row("Internal tests", i(c, "internalTests", 0), internal, i(c, "internalTests", 0) - internal);
        return t.total("Price", d(c, "price", 0));
    }

    static Pdf.Table goals(Router.Req q, ObjectNode st) {
        Store.School db = q.db;
        Pdf.Table t = new Pdf.Table("Teaching goals: " + s(st, "name"), "No.", "Goal", "Category", "Done", "Date", "Notes")
                .param("School", s(db.config, "centerName")).param("Student No.", i(st, "displayId"))
                .param("Signed by", db.blobs.keySet().stream().filter(k -> k.startsWith("student/" + i(st, "id") + "/goals/"))
                        .map(k -> k.substring(k.lastIndexOf('/') + 1)).collect(Collectors.joining(", ")));
        int done = 0;
        List<ObjectNode> goals = db.all("teachingGoals");
        goals.sort(Comparator.comparingInt(g -> i(g, "goalNum", 0)));
        for (ObjectNode g : goals) {
            ObjectNode sg = db.get("studentGoals", i(st, "id") * 1000 + i(g, "goalId"));
            t.row(i(g, "goalNum"), s(g, "goalName"), s(g, "goalCategoryName"), b(sg, "goalDone"), date(ms(sg, "goalTimestamp")), s(sg, "notes"));
            if (b(sg, "goalDone")) done++;
        }
        return t.total("Done", done + " of " + goals.size());
    }
}
