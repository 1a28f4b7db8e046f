// Stand-in for the app's REST server, used by the tests and the start command: income documents
// (invoice, receipt, invoice-receipt, their credits, manual income: numbering, sums and VAT, links
// between them, printed as PDF or as a JPEG for the mini printer), open invoices, invoices for open
// payments, payment links, and a plain stand-in for the tax-authority calls. Reports are in Reports.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static stubserver.Store.b;
import static stubserver.Store.d;
import static stubserver.Store.eq;
import static stubserver.Store.i;
import static stubserver.Store.ms;
import static stubserver.Store.o;
import static stubserver.Store.s;

/**
 * Registers the document, payment-link and tax-authority routes on the Router, then hands off to
 * Reports. Documents are kept as JSON objects in the school's "documents" collection. Handlers
 * answer with deep-copied views or with pages rendered through Pdf. Links between documents live
 * in underscore fields (_invoiceId, _manualIncomeId, _creditId, _creditOf, _reported). relink
 * recomputes an invoice's receiptId after a receipt pays it, after a credit, and after payments
 * are invoiced. next gives each type its shown number as one more than the highest numeric one so
 * far. table sets _printed, so a document's later prints read "Copy" unless forceOriginal is set.
 */
final class MoneyRoutes {
    private MoneyRoutes() {}

    /** DocumentDTO.DocumentType, in order (screens pass a type by its ordinal). */
    static final List<String> TYPES = List.of("INVOICE", "RECEIPT", "INVOICE_RECEIPT", "CREDIT_INVOICE", "CREDIT_RECEIPT",
            "MANUAL_INVOICE", "MANUAL_RECEIPT", "MANUAL_INVOICE_RECEIPT");
    static final List<String> DECISIONS = List.of("Cancel", "Continue", "Approval", "FurtherObjection");

    /** Types that bill items and carry VAT. */
    static boolean isInvoice(String type) {
        return "INVOICE".equals(type) || "INVOICE_RECEIPT".equals(type) || "MANUAL_INVOICE".equals(type)
                || "MANUAL_INVOICE_RECEIPT".equals(type);
    }

    /** Types that move money (as StudentRoutes counts the student's payments). */
    static boolean isPaying(String type) { return StudentRoutes.RECEIPTS.contains(type) || "CREDIT_RECEIPT".equals(type); }

    static boolean isManual(String type) { return type != null && type.startsWith("MANUAL_"); }

    static String label(String type) {
        switch (String.valueOf(type)) {
            case "INVOICE": return "Tax invoice";
            case "RECEIPT": return "Receipt";
            case "INVOICE_RECEIPT": return "Tax invoice / receipt";
            case "CREDIT_INVOICE": return "Credit invoice";
            case "CREDIT_RECEIPT": return "Credit receipt";
            case "MANUAL_INVOICE": return "Manual invoice";
            case "MANUAL_RECEIPT": return "Manual receipt";
            default: return "Manual invoice / receipt";
        }
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static String first(String a, String b) { return a != null && !a.trim().isEmpty() ? a : b; }

    static void register(Router r, Store store) {
        // sign and locale are not acted on: this stand-in signs nothing and writes English.
        r.post("adi/api/documents", q -> {
            ObjectNode doc = create(q, q.body(), q.q("invoiceId"), q.qb("manualIncomeDate", false), q.qb("noVat", false));
            doc.put("_showAddress", q.qb("showAddress", true));
            return print(q, List.of(doc), 201).header("Location", q.root + "/RestService/resources/adi/api/documents/"
                    + i(doc, "documentId") + "?type=" + s(doc, "documentType"));
        });
        r.put("adi/api/documents", q -> print(q, List.of(credit(q, q.body(), q.q("notes"))), 201));
        r.get("adi/api/documents/print", q -> print(q, List.of(find(q.db, q.qi("id"), q.q("type"))), 200));
        r.get("adi/api/documents/{id}", q -> view(find(q.db, q.vi("id"), q.q("type"))));

        // filter=true (ignoreManualDocuments) leaves the manual income out.
        r.get("adi/api/documents/income", q -> list(inRange(q).stream()
                .filter(doc -> !q.qb("filter", false) || !isManual(s(doc, "documentType")))
                .filter(doc -> q.qi("carId") == null || ofCar(q.db, doc, q.qi("carId")))
                .filter(doc -> q.qi("teacherId") == null || eq(i(q.db.get("students", i(doc, "clientId")), "teacherId"), q.qi("teacherId")))
                .collect(Collectors.toList())));
        // filter=true (onlyUnreported): manual income no real document was made for (see link()).
        r.get("adi/api/documents/income/manual", q -> list(inRange(q).stream()
                .filter(doc -> isManual(s(doc, "documentType")) && (!q.qb("filter", false) || !b(doc, "_reported")))
                .collect(Collectors.toList())));
        r.get("adi/api/documents/receipts", q -> list(ofType(inRange(q), "RECEIPT")));
        r.get("adi/api/documents/invoices", q -> list(ofType(inRange(q), "INVOICE")));
        r.get("adi/api/documents/invoiceReceipts", q -> list(ofType(inRange(q), "INVOICE_RECEIPT")));
        r.get("adi/api/documents/invoices/open", q -> {
            String search = q.q("search") == null ? "" : q.q("search").trim().toLowerCase();
            List<ObjectNode> l = ofType(inRange(q), "INVOICE").stream().filter(doc -> isOpen(q.db, doc))
                    .filter(doc -> q.qi("clientID") == null || eq(i(doc, "clientId"), q.qi("clientID")))
                    .filter(doc -> search.isEmpty() || List.of("customerName", "referenceDocumentId", "description", "notes").stream()
                            .anyMatch(f -> s(doc, f) != null && s(doc, f).toLowerCase().contains(search)))
                    .collect(Collectors.toList());
            int offset = Math.max(0, q.qi("offset") == null ? 0 : q.qi("offset"));
            int limit = q.qi("limit") == null ? -1 : q.qi("limit");
            return list(l.subList(Math.min(offset, l.size()), limit < 0 ? l.size() : Math.min(l.size(), offset + limit)));
        });
        r.get("adi/api/documents/extendedDocuments/{id}", q -> extended(q.db, q.vi("id")));
        r.post("adi/api/payments/open", q -> print(q, invoicesForPayments(q), 201));

        // Payment links: the page shows what is to be paid; this stand-in takes no payments.
        r.post("payments/api/secure/paymentLink", q -> {
            ObjectNode st = q.qi("studentId") == null ? null : q.db.need("students", q.qi("studentId"));
            ObjectNode item = q.qi("itemId") == null ? null : q.db.need("businessItems", q.qi("itemId"));
            // No price: an open-price link, the payer enters the amount.
            Double price = q.qd("itemPrice");
            int count = q.qi("itemCount") == null ? 1 : q.qi("itemCount");
            if (price != null && (price < 0 || count <= 0)) throw new Router.HttpError(400, "A price needs a positive count");
            ObjectNode link = q.db.add("paymentLinks", "id", o("studentId", i(st, "id"), "itemId", i(item, "itemId"),
                    "itemName", s(item, "itemName"), "itemPrice", price, "itemCount", count, "description", q.q("description"),
                    "maxPayments", q.qi("maxPayments") == null ? 1 : q.qi("maxPayments"), "reusable", q.qb("reusable", true),
                    "created", System.currentTimeMillis()));
            return Router.Reply.created(q, "payments/page/" + q.db.id + "/" + i(link, "id"));
        });
        r.open("GET", "payments/page/{schoolId}/{id}", q -> {
            Store.School db = q.store.school(q.vi("schoolId"));
            ObjectNode link = db.need("paymentLinks", q.vi("id"));
            ObjectNode st = db.get("students", i(link, "studentId"));
            Double price = d(link, "itemPrice");
            int count = i(link, "itemCount", 1);
            return Router.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                    + "<h1>" + esc(s(db.config, "centerName")) + "</h1>"
                    + "<p>Student: " + esc(st == null ? "-" : s(st, "name")) + "</p>"
                    + "<p>Item: " + esc(first(s(link, "itemName"), "-")) + "</p>"
                    + (s(link, "description") == null ? "" : "<p>" + esc(s(link, "description")) + "</p>")
                    + (price == null ? "<p>Price: entered by the payer.</p>"
                            : "<p>Price: " + Pdf.money(price) + " x " + count + " = " + Pdf.money(price * count) + "</p>")
                    + "<p>Up to " + i(link, "maxPayments", 1) + " payments" + (b(link, "reusable") ? ", reusable link" : "") + ".</p>"
                    + "<p>This test server takes no payments.</p></body></html>");
        });

        // Plain stand-in for the tax authority's allocation-number service: the authorization code
        // and the client's decision on a denied invoice are only recorded. Nothing answers 401/202.
        r.post("mh/api/invoices/authorize", q -> {
            String code = q.q("authorizationCode");
            if (code == null || code.trim().isEmpty()) throw new Router.HttpError(400, "An authorization code is required");
            q.user.put("_itaAuthorizationCode", code.trim());
            return new Router.Reply(200, null, new byte[0]);
        });
        r.put("mh/api/invoices/decision/{type}/{id}", q -> {
            ObjectNode doc = find(q.db, q.vi("id"), q.v("type"));
            if (!DECISIONS.contains(q.q("decision"))) throw new Router.HttpError(400, "A decision of " + DECISIONS + " is required");
            doc.put("_itaDecision", q.q("decision"));
            return print(q, List.of(doc), 200);
        });

        Reports.register(r, store);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static ArrayNode list(List<ObjectNode> docs) { return Store.arr(docs.stream().map(MoneyRoutes::view).collect(Collectors.toList())); }

    /** A copy to send, always with payment and expense lists (the app walks them without null checks). */
    static ObjectNode view(ObjectNode doc) {
        ObjectNode v = doc.deepCopy();
        if (!v.path("payments").isArray()) v.putArray("payments");
        if (!v.path("expenses").isArray()) v.putArray("expenses");
        return v;
    }

    /** The document with this id; 404 when a given type (name or ordinal) is not its type. */
    static ObjectNode find(Store.School db, Integer id, String type) {
        ObjectNode doc = db.need("documents", id);
        String t = s(doc, "documentType");
        if (type != null && !type.isEmpty() && !type.equals(t) && !type.equals(String.valueOf(TYPES.indexOf(t)))) {
            throw new Router.HttpError(404, type + " " + id + " not found");
        }
        return doc;
    }

    /** The school's documents dated in the request's from..to (either may be absent), by date. */
    static List<ObjectNode> inRange(Router.Req q) {
        long from = q.q("from") == null || q.q("from").isEmpty() ? Long.MIN_VALUE : Store.day(q.q("from"));
        long to = q.q("to") == null || q.q("to").isEmpty() ? Long.MAX_VALUE : Store.dayAfter(q.q("to"));
        return q.db.all("documents").stream().filter(doc -> ms(doc, "documentDate") != null
                        && ms(doc, "documentDate") >= from && ms(doc, "documentDate") < to)
                .sorted(Comparator.comparingLong((ObjectNode doc) -> ms(doc, "documentDate")).thenComparingInt(doc -> i(doc, "documentId", 0)))
                .collect(Collectors.toList());
    }

    static List<ObjectNode> ofType(List<ObjectNode> docs, String type) {
        return docs.stream().filter(doc -> type.equals(s(doc, "documentType"))).collect(Collectors.toList());
    }

    /** A document is of a car when one of its items names the car, or, when none names a car, when the student's car is it. */
    static boolean ofCar(Store.School db, ObjectNode doc, Integer carId) {
        boolean anyCar = false;
        for (JsonNode e : doc.path("expenses")) {
            if (i(e, "expenseCarId") != null) anyCar = true;
            if (eq(i(e, "expenseCarId"), carId)) return true;
        }
        return !anyCar && eq(i(db.get("students", i(doc, "clientId")), "carId"), carId);
    }

    /** The invoices a receipt pays: the invoiceId of its payments, or the invoice it was made for. */
    static Set<Integer> paidInvoices(ObjectNode doc) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonNode p : doc.path("payments")) if (i(p, "invoiceId") != null) ids.add(i(p, "invoiceId"));
        if (i(doc, "_invoiceId") != null) ids.add(i(doc, "_invoiceId"));
        return ids;
    }

    /** What uncredited receipts paid of the invoice. */
    static double covered(Store.School db, ObjectNode inv) {
        Integer id = i(inv, "documentId");
        double sum = 0;
        for (ObjectNode doc : db.all("documents")) {
            if (b(doc, "isCredited") || !StudentRoutes.RECEIPTS.contains(s(doc, "documentType"))) continue;
            if (doc.path("payments").size() == 0) {
                if (eq(i(doc, "_invoiceId"), id)) sum += d(doc, "sumAfterTax", 0);
                continue;
            }
            for (JsonNode p : doc.get("payments")) if (eq(i(p, "invoiceId"), id)) sum += d(p, "paymentSum", 0);
        }
        return sum;
    }

    /** An uncredited invoice its receipts don't fully pay. */
    static boolean isOpen(Store.School db, ObjectNode doc) {
        return "INVOICE".equals(s(doc, "documentType")) && !b(doc, "isCredited") && covered(db, doc) < d(doc, "sumAfterTax", 0) - 0.005;
    }

    /** The invoice's receiptId: its last uncredited receipt, or none. */
    static void relink(Store.School db, Integer invoiceId) {
        ObjectNode inv = db.get("documents", invoiceId);
        if (inv == null) return;
        Integer receipt = null;
        for (ObjectNode doc : db.all("documents")) {
            if (!b(doc, "isCredited") && StudentRoutes.RECEIPTS.contains(s(doc, "documentType")) && paidInvoices(doc).contains(invoiceId)) {
                receipt = i(doc, "documentId");
            }
        }
        if (receipt == null) inv.remove("receiptId");
        else inv.put("receiptId", receipt);
    }

    /** The next shown number of the type: one more than the highest so far, from 1. */
    static String next(Store.School db, String type) {
        int max = 0;
        for (ObjectNode doc : db.all("documents")) {
            if (!type.equals(s(doc, "documentType"))) continue;
            try {
                max = Math.max(max, Integer.parseInt(String.valueOf(s(doc, "referenceDocumentId")).trim()));
            } catch (NumberFormatException ignored) {
                // a manual income's own number
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * POST documents: a new invoice, receipt, invoice-receipt or manual income. Its items are priced
     * with the config's VAT (none with noVat, and none on receipts, whose VAT part is the one typed);
     * the date is now unless manualIncomeDate keeps the given one. invoiceId names an invoice this
     * receipt pays, or a manual income this document is the real document of.
     */
    static ObjectNode create(Router.Req q, ObjectNode in, String invoiceId, boolean keepDate, boolean noVat) {
        Store.School db = q.db;
        String type = s(in, "documentType");
        if (type == null || !TYPES.contains(type) || type.startsWith("CREDIT_")) {
            throw new Router.HttpError(400, "A document type (INVOICE, RECEIPT, INVOICE_RECEIPT or MANUAL_*) is required");
        }
        Integer clientId = i(in, "clientId");
        ObjectNode st = clientId == null ? null : db.need("students", clientId);
        ObjectNode target = linkTarget(db, type, clientId, invoiceId);
        long date = keepDate && ms(in, "documentDate") != null ? ms(in, "documentDate") : System.currentTimeMillis();
        ObjectNode doc = o("clientId", clientId, "documentType", type, "documentDate", date,
                "customerName", first(s(in, "customerName"), s(st, "name")), "customerAddress", first(s(in, "customerAddress"), s(st, "address")),
                "description", s(in, "description"), "notes", s(in, "notes"), "isCredited", false);
        double tax = isInvoice(type) && !noVat ? d(db.config, "tax", 0) : 0;
        ArrayNode expenses = doc.putArray("expenses");
        double items = 0;
        for (JsonNode e : in.path("expenses")) {
            if (!e.isObject()) throw new Router.HttpError(400, "Bad expense " + e);
            ObjectNode x = ((ObjectNode) e).deepCopy();
            if (i(x, "expenseCarId") != null) db.need("cars", i(x, "expenseCarId"));
            double amount = d(x, "expenseAmount", 1), after = d(x, "expenseSumAfterTax", 0);
            if (after == 0) after = amount * d(x, "expensePrice", 0) * (1 + tax / 100);
            after = round(after);
            x.put("expenseId", q.store.newId());
            x.put("expenseAmount", amount);
            x.put("expenseSumAfterTax", after);
            x.put("expenseSumBeforeTax", round(after / (1 + tax / 100)));
            x.put("expensePrice", amount == 0 ? 0 : round(after / (1 + tax / 100) / amount));
            if (ms(x, "expenseDate") == null) x.put("expenseDate", date);
            if (s(x, "expenseDescription") == null) x.put("expenseDescription", s(db.get("businessItems", i(x, "expenseCategoryId")), "itemName"));
            items += after;
            expenses.add(x);
        }
        ArrayNode payments = doc.putArray("payments");
        double paid = 0;
        for (JsonNode p : in.path("payments")) {
            if (!p.isObject()) throw new Router.HttpError(400, "Bad payment " + p);
            ObjectNode x = ((ObjectNode) p).deepCopy();
            db.need("paymentMethods", i(x, "paymentMethodId"));
            x.put("paymentId", q.store.newId());
            x.put("paymentSum", round(d(x, "paymentSum", 0)));
            x.remove("invoiceId");
            if (i(x, "clientId") == null && clientId != null) x.put("clientId", clientId);
            if (ms(x, "paymentDate") == null) x.put("paymentDate", date);
            paid += d(x, "paymentSum", 0);
            payments.add(x);
        }
        if (payments.size() > 0 && !isPaying(type)) throw new Router.HttpError(400, "An invoice takes no payments");
        double after, taxSum;
        if (isInvoice(type)) {
            after = round(expenses.size() > 0 ? items : d(in, "sumAfterTax", 0));
            taxSum = round(after - round(after / (1 + tax / 100)));
        } else {
            after = round(payments.size() > 0 ? paid : d(in, "sumAfterTax", 0));
            taxSum = round(d(in, "taxSum", 0));
            tax = after == 0 ? 0 : Math.round(taxSum / after * 100);
        }
        doc.put("sumAfterTax", after);
        doc.put("taxSum", taxSum);
        doc.put("sumBeforeTax", round(after - taxSum));
        doc.put("taxPercent", tax);
        doc.put("referenceDocumentId", isManual(type) && first(s(in, "referenceDocumentId"), null) != null
                ? s(in, "referenceDocumentId").trim() : next(db, type));
        db.add("documents", "documentId", doc);
        if (target != null) link(db, doc, target);
        return doc;
    }

    /** The document named by invoiceId, checked before anything is stored. */
    private static ObjectNode linkTarget(Store.School db, String type, Integer clientId, String invoiceId) {
        if (invoiceId == null || invoiceId.trim().isEmpty()) return null;
        ObjectNode target;
        try {
            target = db.need("documents", Integer.valueOf(invoiceId.trim()));
        } catch (NumberFormatException e) {
            throw new Router.HttpError(400, "Bad invoiceId " + invoiceId);
        }
        String tt = s(target, "documentType");
        if (!eq(i(target, "clientId"), clientId)) throw new Router.HttpError(400, "Document " + invoiceId + " is of another customer");
        if (b(target, "isCredited")) throw new Router.HttpError(409, "Document " + invoiceId + " is canceled");
        boolean ok = isManual(tt) ? !isManual(type) : "INVOICE".equals(tt) && StudentRoutes.RECEIPTS.contains(type) && !isManual(type);
        if (!ok) throw new Router.HttpError(400, "A " + type + " can't be linked to " + tt + " " + invoiceId);
        return target;
    }

    /** A receipt pays the invoice (its payments get the invoiceId); a real document takes over a manual income. */
    private static void link(Store.School db, ObjectNode doc, ObjectNode target) {
        Integer id = i(target, "documentId");
        if (isManual(s(target, "documentType"))) {
            doc.put("_manualIncomeId", id);
            target.put("_reported", true);
            return;
        }
        doc.put("_invoiceId", id);
        for (JsonNode p : doc.get("payments")) ((ObjectNode) p).put("invoiceId", id);
        relink(db, id);
    }

    /**
     * PUT documents: cancels the document with a credit document dated now, of the opposite sums,
     * referencing it: a credit receipt for anything that took money, else a credit invoice. (The
     * query's income flag is not needed: the type decides.)
     */
    static ObjectNode credit(Router.Req q, ObjectNode in, String notes) {
        Store.School db = q.db;
        ObjectNode orig = db.need("documents", i(in, "documentId"));
        String type = s(orig, "documentType");
        if (type.startsWith("CREDIT_")) throw new Router.HttpError(400, "A credit document can't be canceled");
        if (b(orig, "isCredited")) throw new Router.HttpError(409, label(type) + " " + s(orig, "referenceDocumentId") + " is already canceled");
        String ct = isPaying(type) ? "CREDIT_RECEIPT" : "CREDIT_INVOICE";
        long now = System.currentTimeMillis();
        ObjectNode c = o("clientId", i(orig, "clientId"), "documentType", ct, "documentDate", now,
                "customerName", s(orig, "customerName"), "customerAddress", s(orig, "customerAddress"),
                "description", "Cancels " + label(type) + " No. " + s(orig, "referenceDocumentId"),
                "notes", first(notes, s(orig, "notes")), "isCredited", false,
                "sumBeforeTax", -d(orig, "sumBeforeTax", 0), "sumAfterTax", -d(orig, "sumAfterTax", 0),
                "taxSum", -d(orig, "taxSum", 0), "taxPercent", d(orig, "taxPercent", 0),
                "referenceDocumentId", next(db, ct), "_creditOf", i(orig, "documentId"), "_showAddress", !orig.has("_showAddress") || b(orig, "_showAddress"));
        ArrayNode expenses = c.putArray("expenses");
        for (JsonNode e : orig.path("expenses")) {
            ObjectNode x = ((ObjectNode) e).deepCopy();
            x.put("expenseId", q.store.newId());
            for (String f : new String[]{"expenseAmount", "expenseSumAfterTax", "expenseSumBeforeTax"}) x.put(f, -d(x, f, 0));
            expenses.add(x);
        }
        ArrayNode payments = c.putArray("payments");
        for (JsonNode p : orig.path("payments")) {
            ObjectNode x = ((ObjectNode) p).deepCopy();
            x.put("paymentId", q.store.newId());
            x.put("paymentSum", -d(x, "paymentSum", 0));
            x.put("paymentDate", now);
            x.remove("invoiceId");
            payments.add(x);
        }
        db.add("documents", "documentId", c);
        orig.put("isCredited", true);
        orig.put("_creditId", i(c, "documentId"));
        for (Integer inv : paidInvoices(orig)) relink(db, inv);
        return c;
    }

    /** POST payments/open: an invoice for each open (uninvoiced) payment of a receipt. */
    static List<ObjectNode> invoicesForPayments(Router.Req q) {
        Store.School db = q.db;
        JsonNode in = q.json();
        if (!in.isArray() || in.size() == 0) throw new Router.HttpError(400, "A list of payments is required");
        List<ObjectNode[]> found = new ArrayList<>();
        for (JsonNode p : in) {
            Integer pid = i(p, "paymentId");
            ObjectNode[] hit = null;
            for (ObjectNode doc : db.all("documents")) {
                for (JsonNode x : doc.path("payments")) if (eq(i(x, "paymentId"), pid)) hit = new ObjectNode[]{doc, (ObjectNode) x};
            }
            if (hit == null) throw new Router.HttpError(404, "Payment " + pid + " not found");
            if (!"RECEIPT".equals(s(hit[0], "documentType")) || b(hit[0], "isCredited")) {
                throw new Router.HttpError(400, "Payment " + pid + " is not of an uncanceled receipt");
            }
            if (i(hit[1], "invoiceId") != null) throw new Router.HttpError(409, "Payment " + pid + " already has an invoice");
            found.add(hit);
        }
        double tax = d(db.config, "tax", 0);
        List<ObjectNode> made = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ObjectNode[] hit : found) {
            ObjectNode rec = hit[0], pay = hit[1];
            double after = d(pay, "paymentSum", 0), before = round(after / (1 + tax / 100));
            String what = "Payment by " + first(s(db.get("paymentMethods", i(pay, "paymentMethodId")), "paymentMethod"), "?")
                    + (s(pay, "voucherOrChequeNumber") == null ? "" : " " + s(pay, "voucherOrChequeNumber"));
            ObjectNode inv = o("clientId", i(rec, "clientId"), "documentType", "INVOICE", "documentDate", now,
                    "customerName", s(rec, "customerName"), "customerAddress", s(rec, "customerAddress"),
                    "description", "For receipt No. " + s(rec, "referenceDocumentId"), "isCredited", false,
                    "sumAfterTax", after, "sumBeforeTax", before, "taxSum", round(after - before), "taxPercent", tax,
                    "referenceDocumentId", next(db, "INVOICE"));
            inv.putArray("expenses").add(o("expenseId", q.store.newId(), "expenseAmount", 1.0, "expenseDescription", what,
                    "expenseDate", now, "expensePrice", before, "expenseSumBeforeTax", before, "expenseSumAfterTax", after));
            inv.putArray("payments");
            db.add("documents", "documentId", inv);
            pay.put("invoiceId", i(inv, "documentId"));
            relink(db, i(inv, "documentId"));
            made.add(inv);
        }
        return made;
    }

    /**
     * The student's documents as the account tree shows them: receipts carry the invoices they pay
     * (relatedInvoices), a real document the manual income it took over (relatedManualIncome); those
     * invoices and manual incomes are not listed again on their own. Nested copies carry no relations.
     */
    static ArrayNode extended(Store.School db, Integer studentId) {
        db.need("students", studentId);
        List<ObjectNode> mine = db.all("documents").stream().filter(doc -> eq(i(doc, "clientId"), studentId) && ms(doc, "documentDate") != null)
                .sorted(Comparator.comparingLong(doc -> ms(doc, "documentDate"))).collect(Collectors.toList());
        Set<Integer> nested = new LinkedHashSet<>();
        for (ObjectNode doc : mine) {
            if (StudentRoutes.RECEIPTS.contains(s(doc, "documentType"))) nested.addAll(paidInvoices(doc));
            if (i(doc, "_manualIncomeId") != null) nested.add(i(doc, "_manualIncomeId"));
        }
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode doc : mine) {
            if (nested.contains(i(doc, "documentId"))) continue;
            ObjectNode v = view(doc);
            ArrayNode invoices = v.putArray("relatedInvoices");
            if (StudentRoutes.RECEIPTS.contains(s(doc, "documentType"))) {
                for (Integer id : paidInvoices(doc)) if (db.get("documents", id) != null) invoices.add(view(db.get("documents", id)));
            }
            v.putArray("relatedReceipts");
            ObjectNode manual = db.get("documents", i(doc, "_manualIncomeId"));
            if (manual != null) v.set("relatedManualIncome", view(manual));
            out.add(v);
        }
        return Store.arr(out);
    }

    // ---- printing ----

    /** The documents as one PDF, or as a JPEG slip when the query asks for printerMode. */
    static Router.Reply print(Router.Req q, List<ObjectNode> docs, int status) throws IOException {
        boolean slip = q.qb("printerMode", false);
        List<Pdf.Table> pages = new ArrayList<>();
        for (ObjectNode doc : docs) {
            Boolean showAddress = q.qb("showAddress");
            pages.add(table(q.db, doc, showAddress != null ? showAddress : !doc.has("_showAddress") || b(doc, "_showAddress"),
                    q.qb("forceOriginal", false)));
        }
        byte[] pdf = Pdf.write(pages, slip || q.qb("mini", false) ? Pdf.SLIP_WIDTH : Pdf.A4_WIDTH);
        return slip ? new Router.Reply(status, "image/jpeg", Pdf.jpeg(pdf)) : new Router.Reply(status, "application/pdf", pdf);
    }

    /** A document's page: the school, the customer, its items and payments, its sums. The first print is the original. */
    static Pdf.Table table(Store.School db, ObjectNode doc, boolean showAddress, boolean forceOriginal) {
        String type = s(doc, "documentType");
        ObjectNode cfg = db.config;
        Pdf.Table t = new Pdf.Table(label(type) + " No. " + s(doc, "referenceDocumentId"), "Item", "Quantity", "Price", "Sum");
        t.param("Print", forceOriginal || !b(doc, "_printed") ? "Original" : "Copy");
        doc.put("_printed", true);
        t.param("School", s(cfg, "centerName")).param("Dealer", (first(s(cfg, "dealerType"), "") + " " + first(s(cfg, "license"), "")).trim())
                .param("School address", s(cfg, "address")).param("Phone", s(cfg, "telephone"));
        t.param("Customer", s(doc, "customerName")).param("Customer address", showAddress ? s(doc, "customerAddress") : null)
                .param("Date", Pdf.date(ms(doc, "documentDate"))).param("Description", s(doc, "description")).param("Notes", s(doc, "notes"));
        ObjectNode inv = db.get("documents", i(doc, "_invoiceId"));
        if (inv != null) t.param("For invoice", s(inv, "referenceDocumentId"));
        ObjectNode manual = db.get("documents", i(doc, "_manualIncomeId"));
        if (manual != null) t.param("For manual income", s(manual, "referenceDocumentId"));
        ObjectNode credit = db.get("documents", i(doc, "_creditId"));
        if (credit != null) t.param("Canceled by", label(s(credit, "documentType")) + " No. " + s(credit, "referenceDocumentId"));
        for (JsonNode e : doc.path("expenses")) {
            t.row(s(e, "expenseDescription"), quantity(e),
                    d(e, "expensePrice", 0), d(e, "expenseSumBeforeTax", 0));
        }
        for (JsonNode p : doc.path("payments")) t.row(paymentText(db, p), "", "", d(p, "paymentSum", 0));
        if (isInvoice(type) || "CREDIT_INVOICE".equals(type)) {
            t.total("Before VAT", d(doc, "sumBeforeTax", 0)).total("VAT " + Pdf.money(d(doc, "taxPercent", 0)) + "%", d(doc, "taxSum", 0));
        }
        t.total("Total", d(doc, "sumAfterTax", 0));
        if (isPaying(type)) t.total("Paid", StudentRoutes.docSum(doc));
        if (s(doc, "_itaDecision") != null) t.total("Tax authority decision", s(doc, "_itaDecision"));
        return t;
    }

    static String quantity(JsonNode e) { return String.valueOf(d(e, "expenseAmount", 0)).replaceAll("\\.0$", ""); }

    /** The method's name, then the payment's numbers and date. */
    static String paymentText(Store.School db, JsonNode p) {
        String details = paymentDetails(p);
        return first(s(db.get("paymentMethods", i(p, "paymentMethodId")), "paymentMethod"), "Payment") + (details.isEmpty() ? "" : ", " + details);
    }

    static String paymentDetails(JsonNode p) {
        List<String> out = new ArrayList<>();
        String[][] parts = {{"voucherOrChequeNumber", "no."}, {"acountOrCardNumber", "account/card"}, {"bankNumber", "bank"}, {"branchNumber", "branch"}};
        for (String[] f : parts) if (s(p, f[0]) != null) out.add(f[1] + " " + s(p, f[0]));
        if (ms(p, "repaymentOrValidityDate") != null) out.add("date " + Pdf.date(ms(p, "repaymentOrValidityDate")));
        return String.join(", ", out);
    }
}
