/*
 * Computes tax splits and totals for documents, expense lines and payments with BigDecimal,
 * snapping amounts to the nearest 0.05 through rounded() at chosen steps. calculateExpense and
 * calculatePayment build single lines. calculateInvoice, calculateReceipt and
 * calculateInvoiceReceipt total lists of lines into a typed DocumentDTO, and calculateManualIncome
 * splits one gross sum by a percent. Only calculateInvoiceReceipt checks that expense and payment
 * totals agree, and it throws CalculatorException when they do not.
 */
package com.draviria.mobile.helpers;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.ExpenseDTO;
import com.draviria.mobile.Entities.dto.PaymentDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import static java.math.BigDecimal.ZERO;

public class IncomeCalculator {

    // this controls scale outside of single value calculating
    private static final int DECIMALS = 2;

    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

    // percent calculator
    private static final BigDecimal HUNDRED = new BigDecimal(100).setScale(DECIMALS);

    private static final BigDecimal ONE = new BigDecimal(1).setScale(DECIMALS);

    // select rounding - use after each affected calculation
    private static final BigDecimal INCREMENT = new BigDecimal("0.05");

    /**
     * Snaps to a multiple of 0.05 with scale 2, rounding ties up, so 12.37 becomes 12.35 and 12.38
     * becomes 12.40.
     */
    public static BigDecimal rounded(BigDecimal original){
        return round(original, INCREMENT, ROUNDING_MODE);
    }

    public static BigDecimal scale(BigDecimal original){
        return original.setScale(DECIMALS, ROUNDING_MODE);
    }

    // rounds value to the nearest multiple of increment
    private static BigDecimal round(BigDecimal value, BigDecimal increment, RoundingMode roundingMode) {
        if (increment.signum() == 0) {
            // 0 increment does not make much sense, but prevent division by 0
            return value;
        } else {
            // Dividing to scale 0 counts the whole increments with the given rounding, and
            // multiplying back gives scale 2 for 0.05.
            BigDecimal divided = value.divide(increment, 0, roundingMode);
            BigDecimal result = divided.multiply(increment);
            return result;
        }
    }

    /**
     * Checked exception thrown by calculateInvoiceReceipt when the rounded totals differ.
     */
    public static class CalculatorException extends Exception {
        public CalculatorException(String message) {
            super(message);
        }
    }

    // [1/4]
    public static DocumentDTO calculateManualIncome(BigDecimal sum, BigDecimal percent){
        // Inputs are snapped first, so percent 17.02 counts as 17.00 and sum 9.99 as 10.00.
        sum = rounded(sum);
        percent = rounded(percent); // fix precision

        // classic calculation
        BigDecimal processedPercent = percent.divide(HUNDRED);
        // The exact divide keeps every decimal of the ratio, for example 7.70/100.00 = 0.077, while
        // divide(x, mode) below keeps the sum's 2 decimals. With sum 117.00 and percent 17.00: 17.00/100.00 = 0.17,
        // and 117.00/1.17 = 100.00, leaving 17.00 as tax.
        BigDecimal sumBeforeTax = sum.divide(ONE.add(processedPercent), ROUNDING_MODE);

        // VAT difference -- NOT SCALED!
        BigDecimal taxSum = rounded(sum.subtract(sumBeforeTax));

        // Tax comes from the unrounded net, and the two are then snapped separately: sum 10.00 at
        // 17.00 gives net 8.55 and tax 1.45.
        DocumentDTO document = new DocumentDTO();
        // here we scale, using rounded value
        document.setSumBeforeTax(rounded(sumBeforeTax).floatValue());
        document.setSumAfterTax(rounded(sum).floatValue());
        document.setTaxSum(taxSum.floatValue());
        document.setTaxPercent(percent.floatValue());

        return document;
    }

    // [2/4]
    public static DocumentDTO calculateInvoice(List<ExpenseDTO> expenses, BigDecimal percent){
        // Totals are summed unrounded, and only the stored before-tax and after-tax sums are
        // snapped.
        DocumentDTO document = new DocumentDTO();

        BigDecimal invoiceBeforeTax = ZERO;
        BigDecimal invoiceAfterTax = ZERO;

        for(ExpenseDTO expense : expenses){
            invoiceBeforeTax = invoiceBeforeTax.add(new BigDecimal(expense.getExpenseSumBeforeTax()));
            invoiceAfterTax = invoiceAfterTax.add(new BigDecimal(expense.getExpenseSumAfterTax()));
        }

        document.setExpenses(expenses);
        document.setSumBeforeTax(rounded(invoiceBeforeTax).doubleValue());
        document.setSumAfterTax(rounded(invoiceAfterTax).doubleValue());;
        // Tax uses the unrounded totals, so it can differ from the stored ones: before 10.02 and
        // after 11.73 give tax 1.71, but the stored sums are 10.00 and 11.75.
        document.setTaxSum(invoiceAfterTax.subtract(invoiceBeforeTax).doubleValue());
        document.setTaxPercent(percent.floatValue());
        document.setDocumentType(DocumentDTO.DocumentType.INVOICE);

        return document;
    }

    // [3/4]
    public static DocumentDTO calculateReceipt(List<PaymentDTO> payments) {

        // No tax applies to a receipt, so both sums hold the same unrounded total and the tax
        // fields are zero.
        BigDecimal receiptSum = ZERO;
        for (PaymentDTO addition : payments) {
            receiptSum = receiptSum.add(new BigDecimal(addition.getPaymentSum()));
        }

        DocumentDTO document = new DocumentDTO();

        document.setPayments(payments);
        document.setSumBeforeTax(receiptSum.doubleValue());
        document.setSumAfterTax(receiptSum.doubleValue());
        document.setTaxSum(0.0);
        document.setTaxPercent(0.0);
        document.setDocumentType(DocumentDTO.DocumentType.RECEIPT);

        return document;
    }

    // [4/4]
    public static DocumentDTO calculateInvoiceReceipt(List<ExpenseDTO> invoiceExpenses, List<PaymentDTO> receiptExpenses, BigDecimal percent) throws CalculatorException {
        DocumentDTO document = new DocumentDTO();

        BigDecimal invoiceBeforeTax = ZERO;
        BigDecimal invoiceAfterTax = ZERO;
        BigDecimal receiptAfterTax = ZERO;

        for(ExpenseDTO expense : invoiceExpenses){
            // Here the running totals are snapped after each line, so lines of 1.02 and 1.02 total
            // 2.00, where calculateInvoice would store 2.05.
            invoiceBeforeTax = rounded(invoiceBeforeTax.add(new BigDecimal(expense.getExpenseSumBeforeTax())));
            invoiceAfterTax = rounded(invoiceAfterTax.add(new BigDecimal(expense.getExpenseSumAfterTax())));
        }

        for (PaymentDTO payment : receiptExpenses) {
            receiptAfterTax = receiptAfterTax.add(new BigDecimal(payment.getPaymentSum()));
        }

        document.setExpenses(invoiceExpenses);
        document.setPayments(receiptExpenses);
        document.setSumBeforeTax(rounded(invoiceBeforeTax).doubleValue());
        document.setSumAfterTax(rounded(invoiceAfterTax).doubleValue());
        document.setDocumentType(DocumentDTO.DocumentType.INVOICE_RECEIPT);

        document.setTaxSum(invoiceAfterTax.subtract(invoiceBeforeTax).doubleValue());
        document.setTaxPercent(percent.floatValue());

        // invoice total must match the sum of payments
        if (rounded(invoiceAfterTax).compareTo(rounded(receiptAfterTax)) != 0) {
            throw new CalculatorException("Value of Invoice differes from value of reciept!!");
        }

        return document;
    }

    // single expense

    public static ExpenseDTO calculateExpense(BigDecimal itemPrice, BigDecimal amount, BigDecimal percent) {
        ExpenseDTO expense = new ExpenseDTO();
        // with VAT, given price + percent gives expense sum + exact price

        // multiplier used to remove the tax from price and sum
        BigDecimal percentMult = ONE.add(rounded(percent).divide(HUNDRED));

        expense.setExpenseAmount(rounded(amount).doubleValue());
        expense.setExpensePrice( rounded(itemPrice).divide(percentMult, ROUNDING_MODE).doubleValue() );
        // Only the product of the raw price and amount is snapped: price 11.70 times amount 2
        // gives 23.40 gross and 23.40 / 1.17 = 20.00 net. The unit price is 11.70 / 1.17 = 10.00,
        // and the amount itself is snapped, so 1.33 is stored as 1.35.
        BigDecimal sumAfterTax = rounded(itemPrice.multiply(amount));
        expense.setExpenseSumAfterTax(sumAfterTax.doubleValue());
        expense.setExpenseSumBeforeTax(sumAfterTax.divide(percentMult, ROUNDING_MODE).doubleValue());

        return expense;
    }

    public static PaymentDTO calculatePayment(BigDecimal sum) {

        PaymentDTO payment = new PaymentDTO();
        // Snaps the payment to 0.05, so 9.99 becomes 10.00.
        payment.setPaymentSum(rounded(sum).doubleValue());
        return payment;

    }
}
