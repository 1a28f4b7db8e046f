/*
 * Represents a student record as a serializable bean. It links to Cars, Contracts, LicenseTypes,
 * PaymentMethods, Sources and Teachers objects and carries contact data, document and exam dates,
 * fee flags, debt limits and opening counters. Every constructor marks the student active.
 * Identity rests only on id: equals and hashCode compare that field alone, so two instances with
 * the same id behave as one in sets and maps, whatever their other fields hold. Most date setters
 * pass the value through Utils.normalizeDate, but the medical-center, honesty-certificate and
 * typing dates are stored as given.
 */
package com.draviria.mobile.Entities;

import com.draviria.mobile.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class Students implements Serializable {
    private static final long serialVersionUID = 1L;

    private Cars carId;
    private Contracts contractId;
    private Date birthday;
    private Date startDate;
    private Date endDate;
    private Date eyeExamDate;
    private Date medicalCenterDate;
    private Date honestyCertificateDate;
    private Date medicalExamDate;
    private Date theoryExamDate;
    private Date medicalCertificateDate;
    private Date typingDate;
    /**
     * Boxed, so null is possible here, unlike the int counters below; null and zero are distinct
     * values to any caller that reads this.
     */
    private Integer maxDebt;
    private Integer maxFutureDebt;
    private boolean testFeePayed;
    private boolean registrationFeePayed;
    private boolean typedInBrosh;

    private String address;
    private String cellNum;
    private String email;
    private String notes;
    private String phoneNum;
    private String studentName;
    private Integer id;

    /**
     * Kept separate from id; the three-argument constructor sets both, and neither equals nor
     * hashCode looks at it.
     */
    private Integer displayId;

    private boolean active;
    private boolean closed;
    private boolean medicalCenter;
    private boolean externalTeacher;
    private boolean glasses;


    /**
     * The opening counters start at zero explicitly, so a student built by any constructor carries
     * 0. startLessons is a float and can hold fractional lesson counts such as 1.5.
     */
    private float startLessons = 0;

    private int lessonPrice = 0;
    private int startBalance = 0;
    private int startTests = 0;
    private int startInternalTests = 0;


    private LicenseTypes licenseTypeId;
    private PaymentMethods paymentMethodId;
    private Sources sourceId;
    private Teachers teacherId;



    // constructors
    public Students() {
        // New students default to active; the boolean would otherwise start as false.
        this.active = true;
    }

    /**
     * Builds a reference that carries only the id, which is enough for equals and hashCode. Apart
     * from active, all other fields stay null or at their defaults.
     */
    public Students(Integer studentId) {
        this.id = studentId;
        this.active = true;
    }

    /**
     * Sets id, name and display id together, which also gives toString a name to return.
     */
    public Students(Integer studentId, String studentName, Integer displayId) {
        this.id = studentId;
        this.studentName = studentName;
        this.displayId = displayId;
        this.active = true;
    }

    // getters and setters
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        // Stored after Utils.normalizeDate, so the getter returns the normalized value rather than
        // the caller's object. The eye, medical, theory, certificate, start and end date setters
        // do the same.
        this.birthday = Utils.normalizeDate(birthday);
    }

    public String getCellNum() {
        return cellNum;
    }

    public void setCellNum(String cellNum) {
        this.cellNum = cellNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Contracts getContractId() {
        return contractId;
    }

    public void setContractId(Contracts contractId) {
        this.contractId = contractId;
    }

    public Date getEyeExamDate() {
        return eyeExamDate;
    }

    public void setEyeExamDate(Date eyeExamDate) {
        this.eyeExamDate = Utils.normalizeDate(eyeExamDate);
    }

    public Date getMedicalExamDate() {
        return medicalExamDate;
    }

    public void setMedicalExamDate(Date medicalExamDate) {
        this.medicalExamDate = Utils.normalizeDate(medicalExamDate);
    }

    public Date getTheoryExamDate() {
        return theoryExamDate;
    }

    public void setTheoryExamDate(Date theoryExamDate) {
        this.theoryExamDate = Utils.normalizeDate(theoryExamDate);
    }


    public boolean getGlasses() {
        return glasses;
    }

    public void setGlasses(boolean glasses) {
        this.glasses = glasses;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean getMedicalCenter() {
        return medicalCenter;
    }

    public void setMedicalCenter(boolean medicalCenter) {
        this.medicalCenter = medicalCenter;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public float getStartLessons() {
        return startLessons;
    }

    public void setStartLessons(float startLessons) {
        this.startLessons = startLessons;
    }

    public int getStartBalance() {
        return startBalance;
    }

    public void setStartBalance(int startBalance) {
        this.startBalance = startBalance;
    }

    public int getStartTests() {
        return startTests;
    }

    public void setStartTests(int startTests) {
        this.startTests = startTests;
    }

    public int getLessonPrice() {
        return lessonPrice;
    }

    public void setLessonPrice(int lessonPrice) {
        this.lessonPrice = lessonPrice;
    }

    public int getStartInternalTests() {
        return startInternalTests;
    }

    public void setStartInternalTests(int startInternalTests) {
        this.startInternalTests = startInternalTests;
    }

    public Date getMedicalCertificateDate() {
        return medicalCertificateDate;
    }

    public void setMedicalCertificateDate(Date medicalCertificateDate) {
        this.medicalCertificateDate = Utils.normalizeDate(medicalCertificateDate);
    }

    public boolean getExternalTeacher() {
        return externalTeacher;
    }

    public void setExternalTeacher(boolean externalTeacher) {
        this.externalTeacher = externalTeacher;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = Utils.normalizeDate(startDate);
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = Utils.normalizeDate(endDate);
    }

    public Integer getDisplayId() {
        return displayId;
    }

    public void setDisplayId(Integer displayId) {
        this.displayId = displayId;
    }

    public Cars getCarId() {
        return carId;
    }

    public void setCarId(Cars carId) {
        this.carId = carId;
    }

    public Teachers getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Teachers teacherId) {
        this.teacherId = teacherId;
    }

    public Sources getSourceId() {
        return sourceId;
    }

    public void setSourceId(Sources sourceId) {
        this.sourceId = sourceId;
    }

    public PaymentMethods getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(PaymentMethods paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public LicenseTypes getLicenseTypeId() {
        return licenseTypeId;
    }

    public void setLicenseTypeId(LicenseTypes licenseTypeId) {
        this.licenseTypeId = licenseTypeId;
    }

    public Date getMedicalCenterDate() {
        return medicalCenterDate;
    }

    public void setMedicalCenterDate(Date medicalCenterDate) {
        // Stored as given, without Utils.normalizeDate, unlike most other date setters; the
        // honesty-certificate and typing dates are handled the same way.
        this.medicalCenterDate = medicalCenterDate;
    }

    public Date getHonestyCertificateDate() {
        return honestyCertificateDate;
    }

    public void setHonestyCertificateDate(Date honestyCertificateDate) {
        this.honestyCertificateDate = honestyCertificateDate;
    }

    public Integer getMaxDebt() {
        return maxDebt;
    }

    public void setMaxDebt(Integer maxDebt) {
        this.maxDebt = maxDebt;
    }

    public Integer getMaxFutureDebt() {
        return maxFutureDebt;
    }

    public void setMaxFutureDebt(Integer maxFutureDebt) {
        this.maxFutureDebt = maxFutureDebt;
    }

    public Date getTypingDate() {
        return typingDate;
    }

    public void setTypingDate(Date typingDate) {
        this.typingDate = typingDate;
    }

    public boolean isTestFeePayed() {
        return testFeePayed;
    }

    /**
     * The parameter name differs from the field, but the value goes into testFeePayed.
     */
    public void setTestFeePayed(boolean isTestFeePayed) {
        this.testFeePayed = isTestFeePayed;
    }

    public boolean isRegistrationFeePayed() {
        return registrationFeePayed;
    }

    public void setRegistrationFeePayed(boolean registrationFeePayed) {
        this.registrationFeePayed = registrationFeePayed;
    }

    public boolean isTypedInBrosh() {
        return typedInBrosh;
    }

    public void setTypedInBrosh(boolean typedInBrosh) {
        this.typedInBrosh = typedInBrosh;
    }

    // method overrides
    @Override
    public int hashCode() {
        // Starts from 0 and adds the id's hash, so the result is just id.hashCode(), which for an
        // Integer is the id itself. For example, id 57 gives 57, and a null id gives 0. It depends
        // only on the field that equals compares, which keeps the two consistent.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Students)) {
            // instanceof also accepts subclasses of Students, and a null argument fails this test,
            // so equals(null) returns false.
            return false;
        }
        Students other = (Students) object;
        // Rejects the match when exactly one side has a null id, or when both ids are set and
        // differ. For example, ids 3 and 3 pass, 3 and 4 fail, and null and 3 fail. Null with null
        // passes, so two instances without an id compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns only the name, which is null if no name was set, for example after the
        // one-argument constructor.
        return studentName;
    }


}
