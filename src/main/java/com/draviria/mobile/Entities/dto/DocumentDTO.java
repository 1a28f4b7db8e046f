/*
 * Holds one income document as Jackson reads and writes it, skipping unknown JSON keys: ids,
 * customer text, a date, a type, tax figures, a credited flag, and lists of payments, expenses and
 * related documents. Related invoices, receipts and the manual income are DocumentDTOs too, so
 * documents nest into a tree of the same type. Each field has a plain getter and setter with no
 * checks and no derived values.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * An income document: invoice, receipt, both, their credits, or a manual income. Sums are
 * primitive doubles, so a missing sum reads as 0.0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentDTO {

    /**
     * Screens pass a type between them as its ordinal, so the first three constants must keep
     * their order. The type is sent to the server by name.
     */
    public enum DocumentType {
        /**
         * Ordinal 0, with RECEIPT at 1 and INVOICE_RECEIPT at 2; a constant inserted above any of
         * these shifts the numbers that screens pass between them.
         */
        INVOICE,
        RECEIPT,
        INVOICE_RECEIPT,
        /**
         * A new constant can go from here down without moving ordinals 0 to 2, but renaming any
         * constant changes the name the server receives.
         */
        CREDIT_INVOICE,
        CREDIT_RECEIPT,
        MANUAL_INVOICE,
        MANUAL_RECEIPT,
        MANUAL_INVOICE_RECEIPT
    }

    /**
     * The ids are boxed, so they stay null when their key is absent, unlike the double sums below.
     */
    private Integer documentId;
    private Integer receiptId;
    private Integer clientId;
    /**
     * The document number shown to the user.
     */
    private String referenceDocumentId;
    private String customerName;
    private String customerAddress;
    private String description;
    private String notes;
    private Date documentDate;
    private DocumentType documentType;
    /**
     * A sum of 0.0 cannot be told apart from a key that was missing from the JSON.
     */
    private double sumBeforeTax;
    private double sumAfterTax;
    private double taxSum;
    private double taxPercent;
    /**
     * Reached through getIsCredited and setIsCredited, which Jackson maps to the JSON key
     * isCredited rather than credited.
     */
    private boolean isCredited;
    /**
     * The lists stay null when their key is absent. Each setter keeps the caller's list itself, so
     * later changes to that list show through the getter.
     */
    private List<PaymentDTO> payments;
    private List<ExpenseDTO> expenses;
    /**
     * Nested documents use this same class, so a related invoice can carry its own related lists
     * and the JSON may nest several levels deep.
     */
    private List<DocumentDTO> relatedInvoices;
    private List<DocumentDTO> relatedReceipts;
    /**
     * A single document rather than a list, and null when none is linked.
     */
    private DocumentDTO relatedManualIncome;

    public DocumentDTO() {
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public Integer getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Integer receiptId) {
        this.receiptId = receiptId;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public String getReferenceDocumentId() {
        return referenceDocumentId;
    }

    public void setReferenceDocumentId(String referenceDocumentId) {
        this.referenceDocumentId = referenceDocumentId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        this.documentDate = documentDate;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public double getSumBeforeTax() {
        return sumBeforeTax;
    }

    public void setSumBeforeTax(double sumBeforeTax) {
        this.sumBeforeTax = sumBeforeTax;
    }

    public double getSumAfterTax() {
        return sumAfterTax;
    }

    public void setSumAfterTax(double sumAfterTax) {
        this.sumAfterTax = sumAfterTax;
    }

    public double getTaxSum() {
        return taxSum;
    }

    public void setTaxSum(double taxSum) {
        this.taxSum = taxSum;
    }

    public double getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(double taxPercent) {
        this.taxPercent = taxPercent;
    }

    public boolean getIsCredited() {
        return isCredited;
    }

    public void setIsCredited(boolean isCredited) {
        this.isCredited = isCredited;
    }

    public List<PaymentDTO> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentDTO> payments) {
        this.payments = payments;
    }

    public List<ExpenseDTO> getExpenses() {
        return expenses;
    }

    public void setExpenses(List<ExpenseDTO> expenses) {
        this.expenses = expenses;
    }

    public List<DocumentDTO> getRelatedInvoices() {
        return relatedInvoices;
    }

    public void setRelatedInvoices(List<DocumentDTO> relatedInvoices) {
        this.relatedInvoices = relatedInvoices;
    }

    public List<DocumentDTO> getRelatedReceipts() {
        return relatedReceipts;
    }

    public void setRelatedReceipts(List<DocumentDTO> relatedReceipts) {
        this.relatedReceipts = relatedReceipts;
    }

    public DocumentDTO getRelatedManualIncome() {
        return relatedManualIncome;
    }

    public void setRelatedManualIncome(DocumentDTO relatedManualIncome) {
        this.relatedManualIncome = relatedManualIncome;
    }
}
