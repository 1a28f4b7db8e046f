/*
 * Builds outgoing text messages (lesson changes, payment, signature and registration links, exam
 * results, custom student notices) by fetching the user's message templates from the server and
 * filling their #word placeholders. Lesson-based builders first fetch each student over REST, then
 * pick the template for a MessageTemplateType and append optional suffixes, notes and a calendar
 * link. Each public builder returns an RxJava Single (or a plain Message for custom notices).
 * Every one ends in fillTemplate, with a parameter map whose keys are localized string resources.
 * Settings flags and the center config are read once when the builder is created, so later
 * preference changes need a new instance.
 */
package com.draviria.mobile.messaging

import android.content.Context
import android.net.Uri
import com.draviria.mobile.Entities.dto.BusinessItemDTO
import com.draviria.mobile.Entities.dto.CenterConfigDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.MessageTemplateDTO
import com.draviria.mobile.Entities.dto.MessageTemplateType
import com.draviria.mobile.Entities.dto.MessagingMethod
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.Entities.dto.TeacherDTO
import com.draviria.mobile.Entities.dto.TestDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.SignatureType
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper
import com.draviria.mobile.http.rx.AdiMessageTemplatesRESTClient
import com.draviria.mobile.http.rx.AdiStudentsRESTClient
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

class NotificationBuilder(private val context: Context) {
    /**
     * Read once at construction; together with the next two flags these decide which optional
     * parts generateLessonNotification and lessonDetailsFilter include.
     */
    private val mSendNotes: Boolean = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("send_lesson_notes_sms", false)
    private val mSendBalance: Boolean = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("send_finance_info_sms", false)
    private val mSendCalendarLink = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("send_lesson_calendar_link_sms", true)
    /**
     * Loaded once; only ownerName is used, as the reply-to name in payment link messages.
     */
    private val mConfig: CenterConfigDTO = UsersDataHelper.getCenterConfig(context)
    private val client: AdiStudentsRESTClient = AdiStudentsRESTClient(context)
    private val templatesClient = AdiMessageTemplatesRESTClient(context)

    /**
     * Pairs each edited lesson with its original by position; zip stops at the shorter list. Only
     * pairs that lessonDetailsFilter reports as changed and whose edited lesson has a studentId
     * produce a message. The student is fetched per lesson, and so is the full template list.
     * Because flatMap merges results, the resulting list follows the order in which the requests
     * emit, not the input order. A null response or body throws inside the stream and fails the
     * Single.
     */
    fun generateEditSMSNotifications(lessons: List<LessonDTO>, originalLessons: List<LessonDTO>): Single<List<Message>> {
        return Observable.fromIterable(lessons.zip(originalLessons))
                .filter { lessonDetailsFilter(it) && it.first.studentId != null }
                .flatMap({ client.getStudent(it.first.studentId!!.toInt(), true).map { it.response()!!.body()!! } }, BiFunction<Pair<LessonDTO, LessonDTO>, StudentDTO, Triple<LessonDTO, LessonDTO, StudentDTO>> { pair, student -> Triple(pair.first, pair.second, student) })
                .flatMap({ templatesClient.getAllUserTemplates().map { it.response()!!.body()!! } },
                        BiFunction<Triple<LessonDTO, LessonDTO, StudentDTO>, List<MessageTemplateDTO>, Message> { triple, templates -> Message(generateLessonNotification(templates, MessageTemplateType.LESSON_EDITED, triple.first, triple.second, triple.third), phoneOf(triple.third), emailOf(triple.third), triple.third.messagingMethod) })
                .toList()
    }

    /**
     * The student placeholder gets only the text before the first space of the name, for example
     * "A B" gives "A"; a null student gives "". The teacher placeholder carries whatever name the
     * caller passes.
     */
    private fun generateLinkParametersMap(student: StudentDTO?, item: String,
                                          teacherName: String, link: String): Map<String, String> {
        return mapOf(
                context.getString(R.string.TemplateParamItem) to item,
                context.getString(R.string.TemplateParamLink) to link,
                context.getString(R.string.TemplateParamStudent) to (if (student == null) "" else student.name!!.split(" ")[0]),
                context.getString(R.string.TemplateParamTeacher) to teacherName
        )
    }

    /**
     * Builds a payment link message addressed only by phone, with an empty email. The template
     * lookup uses associateBy, so if several templates share a type the last one wins. A missing
     * template makes the Single fail with a NullPointerException.
     */
    fun generatePaymentLinkSMSNotification(student: StudentDTO?, item: BusinessItemDTO,
                                           link: String, targetPhone: String): Single<Message> {
        val isTest = item.itemId == 19
        // An external-teacher student is named as the sender instead of the center owner.
        val repliesTo = if (student != null && student.externalTeacher) {
            student.name!!
        } else {
            mConfig.ownerName
        }
        // singleOrError fails the Single unless the template request emits exactly one response.
        return templatesClient.getAllUserTemplates()
                .singleOrError()
                .map {
                    // The REGISTRATION_WITH_PAYMENT_LINK template is chosen only when itemId is 19
                    // and there is no student or the student has externalTeacher. Every other
                    // case, including itemId 19 with a regular student, uses PAYMENT_LINK.
                    val body = it.response()!!.body()!!.associateBy { it.templateType }[if (isTest && (student == null || student.externalTeacher)) {
                        MessageTemplateType.REGISTRATION_WITH_PAYMENT_LINK
                    } else {
                        MessageTemplateType.PAYMENT_LINK
                    }]!!.templateBody
                    Message(fillTemplate(body, generateLinkParametersMap(student, item.itemName, repliesTo, link)), targetPhone, "")
                }
    }

    /**
     * A student signature goes to the student's phone and email with their own messaging method.
     * Any other SignatureType uses the tester template, an empty phone and
     * MessagingMethod.DEFAULT, yet still carries the student's email.
     */
    fun generateSignatureLinkSMSNotification(signatureType: SignatureType, student: StudentDTO, link: String): Single<Message> {
        val toStudent = signatureType == SignatureType.Student
        val type = if (toStudent) {
            MessageTemplateType.GOALS_SIGNATURE_LINK
        } else {
            MessageTemplateType.GOALS_TESTER_SIGNATURE_LINK
        }
        val phone = if (toStudent) {
            phoneOf(student)
        } else {
            ""
        }

        val messageMethod: MessagingMethod
        if(toStudent)
        {
            messageMethod = student.messagingMethod
        }
        else
        {
            messageMethod = MessagingMethod.DEFAULT
        }

        val command = templatesClient.getAllUserTemplates()
                .singleOrError()
                .map {
                    val body = it.response()!!.body()!!.associateBy { it.templateType }[type]!!.templateBody
                    Message(fillTemplate(body, generateSignatureLinkParametersLink(student, link)), phone, emailOf(student), messageMethod)
                }
        return command
    }

    /**
     * Prefers the cell number, falls back to the other phone number, and yields "" when both are
     * null.
     */
    private fun phoneOf(student: StudentDTO): String {
        return student.cellNum ?: student.phoneNum ?: ""
    }

    private fun phoneOf(teacher: TeacherDTO): String {
        return teacher.phoneNum ?: ""
    }

    private fun emailOf(student: StudentDTO): String {
        return student.email ?: ""
    }

    /**
     * Unlike the lesson maps, this uses the full student name, with "" when the name is null.
     */
    private fun generateSignatureLinkParametersLink(student: StudentDTO, link: String): Map<String, String> {
        return mapOf(context.getString(R.string.TemplateParamStudent) to (student.name ?: ""),
                context.getString(R.string.TemplateParamStudentId) to student.displayId.toString(),
                context.getString(R.string.TemplateParamLink) to link)
    }

    /**
     * The target counts as an email address if it contains "@" anywhere. The address then fills
     * either the email or the phone slot, and the other slot stays empty. The messaging method
     * follows the same split.
     */
    fun generateRegistrationLinkSMSNotification(teacherName: String, link: String, targetAddress: String): Single<Message> {
        val isEmail = targetAddress.contains("@")
        val command = templatesClient.getAllUserTemplates()
                .singleOrError()
                .map {
                    val body = it.response()!!.body()!!.associateBy { it.templateType }[MessageTemplateType.REGISTRATION_WITHOUT_PAYMENT_LINK]!!.templateBody
                    Message(fillTemplate(body, mapOf(
                            context.getString(R.string.TemplateParamTeacher) to teacherName,
                            context.getString(R.string.TemplateParamLink) to link)),
                            if (isEmail) "" else targetAddress,
                            if (isEmail) targetAddress else "",
                            if (isEmail) MessagingMethod.EMAIL else MessagingMethod.DEFAULT)
                }
        return command
    }

    /**
     * True when any scheduling field differs between the edited and original lesson. A notes-only
     * change counts only when the send-notes setting is on, so without it no message is built for
     * such edits.
     */
    private fun lessonDetailsFilter(lessonPair: Pair<LessonDTO, LessonDTO>): Boolean {

        return lessonPair.first.lessonDate != lessonPair.second.lessonDate ||
                lessonPair.first.lessonLength != lessonPair.second.lessonLength ||
                lessonPair.first.teacherId != lessonPair.second.teacherId ||
                lessonPair.first.carId != lessonPair.second.carId ||
                lessonPair.first.pickupPlace != lessonPair.second.pickupPlace ||
                lessonPair.first.studentId != lessonPair.second.studentId ||
                (lessonPair.first.notes != lessonPair.second.notes && mSendNotes)
    }

    fun generateCreateSMSNotifications(lessons: List<LessonDTO>): Single<List<Message>> {

        return generateSMSNotificationInternal(lessons, MessageTemplateType.LESSON_CREATED)
    }

    fun generateCancelSMSNotifications(lessons: List<LessonDTO>): Single<List<Message>> {
        return generateSMSNotificationInternal(lessons, MessageTemplateType.LESSON_CANCELED)
    }

    fun generateReminderSMSNotifications(lessons: List<LessonDTO>): Single<List<Message>> {
        return generateSMSNotificationInternal(lessons, MessageTemplateType.LESSON_REMINDER)
    }

    /**
     * Uses the last template of the requested type in server order; a missing one fails the
     * Single. An INTERNAL_TEST_RESULT with a known teacher goes to the teacher's phone over
     * WhatsApp with no email. Every other case goes to the student with the student's own method.
     */
    fun generateInternalExamResultMessage(test: TestDTO,
                                          student: StudentDTO,
                                          teacher: TeacherDTO?,
                                          testType: MessageTemplateType): Single<Message> {
        val source = templatesClient.getAllUserTemplates()
                .singleOrError()
                .map {
                    val lastTemplate = it.response()!!.body()!!.lastOrNull { it.templateType == testType }!!
                    val parameters = generateTestTemplateParameterMap(test, student)
                    val body = fillTemplate(lastTemplate.templateBody, parameters)
                    if (testType == MessageTemplateType.INTERNAL_TEST_RESULT && teacher != null) {
                        Message(body, phoneOf(teacher), "", MessagingMethod.WHATSAPP)
                    } else {
                        Message(body, phoneOf(student), emailOf(student), student.messagingMethod)
                    }
                }
        return source
    }

    /**
     * Shared by the create, cancel and reminder builders. Lessons without a studentId, or whose
     * type isLessonOrTest rejects, are dropped.
     */
    private fun generateSMSNotificationInternal(lessons: List<LessonDTO>, notifyType: MessageTemplateType)
            : Single<List<Message>> {
        val notifiableLessons = lessons.filter { BusinessItemDTO.isLessonOrTest(it.lessonTypeId) && it.studentId != null }
        // Returning early avoids a template request when nothing will be sent.
        if (notifiableLessons.isEmpty()) {
            return Single.just(listOf())
        }
        // Students are fetched per lesson, and the templates only once, zipped with the whole
        // student list. Sorting by lessonDate afterwards restores a stable order that the merging
        // flatMap does not keep.
        return Observable.fromIterable(notifiableLessons)
                .flatMap({ client.getStudent(it.studentId!!.toInt(), true).map { it.response()!!.body()!! } }, BiFunction<LessonDTO, StudentDTO, Pair<LessonDTO, StudentDTO>> { lesson, student -> Pair(lesson, student) })
                .toList()
                .zipWith(templatesClient.getAllUserTemplates().map { it.response()!!.body()!! }.singleOrError(),
                        BiFunction<List<Pair<LessonDTO, StudentDTO>>, List<MessageTemplateDTO>, List<Message>> { lessonsAndStudents, templates ->
                            lessonsAndStudents
                                    .sortedBy { it.first.lessonDate }
                                    .map { Message(generateLessonNotification(templates, notifyType, it.first, null, it.second), phoneOf(it.second), emailOf(it.second), it.second.messagingMethod) }
                        })
    }

    /**
     * Values may be null, such as the notes or tester name; fillTemplate replaces a null value
     * with "".
     */
    private fun generateTestTemplateParameterMap(test: TestDTO, student: StudentDTO): Map<String, String?> {
        return mapOf(context.getString(R.string.TemplateParamTestResult) to context.getString(if (test.result) R.string.passedTest else R.string.failedTest),
                context.getString(R.string.TemplateParamTesterNotes) to test.notes,
                context.getString(R.string.TemplateParamManager) to test.testerName,
                context.getString(R.string.TemplateParamDate) to Utils.DateToDisplay(test.testDate, 6),
                context.getString(R.string.TemplateParamTime) to Utils.TimeToDisplay(test.testDate),
                context.getString(R.string.TemplateParamTeacher) to student.name,
                context.getString(R.string.TemplateParamStudent) to test.externalStudentName,
                context.getString(R.string.TemplateParamStudentId) to test.externalStudentId.toString())
    }

    /**
     * Builds the placeholder values shared by every lesson template. A missing financeInfo gives a
     * balance of 0.0, which counts as positive.
     */
    private fun generateLessonTemplateParametersMap(lesson: LessonDTO,
                                                    originalLesson: LessonDTO?,
                                                    student: StudentDTO): MutableMap<String, String?> {
        val managerStr = context.getString(R.string.smsTemplateManager)
        val teacherStr = context.getString(R.string.smsTemplateTeacher)
        val positiveStr = context.getString(R.string.generalPositive)
        val negativeStr = context.getString(R.string.generalNegative)
        val balance = student.financeInfo?.totalBalance ?: 0f
        val parameters = mutableMapOf(
                context.getString(R.string.TemplateParamBalancePositveOrNegative) to if (balance < 0) negativeStr else positiveStr,
                context.getString(R.string.TemplateParamTeacherOrManager) to if (lesson.lessonTypeId == 6) managerStr else teacherStr,
                context.getString(R.string.TemplateParamDate) to Utils.DateToDisplay(lesson.lessonDate, 6),
                context.getString(R.string.TemplateParamTime) to Utils.TimeToDisplay(lesson.lessonDate),
                context.getString(R.string.TemplateParamTeacher) to lesson.teacherName,
                context.getString(R.string.TemplateParamNotes) to lesson.notes,
                context.getString(R.string.TemplateParamStudent) to student.name!!.split(" ")[0],
                context.getString(R.string.TemplateParamLessonType) to lesson.lessonTypeName,
                context.getString(R.string.TemplateParamManager) to lesson.teacherName,
                context.getString(R.string.TemplateParamStudentId) to student.displayId?.toString(),
                context.getString(R.string.TemplateParamLength) to lesson.lessonLength.toString(),
                context.getString(R.string.TemplateParamPickup) to if (lesson.pickupPlace.isNullOrEmpty()) "" else lesson.pickupPlace,
                context.getString(R.string.TemplateParamBalance) to balance.toString()
        )
        // The previous date and time placeholders exist only for edit messages. In create, cancel
        // and reminder messages they are absent and so fill as "".
        if (originalLesson != null) {
            parameters[context.getString(R.string.TemplateParamPrevDate)] = Utils.DateToDisplay(originalLesson.lessonDate, 6)
            parameters[context.getString(R.string.TemplateParamPrevTime)] = Utils.TimeToDisplay(originalLesson.lessonDate)
        }
        return parameters
    }

    /**
     * Assembles the template text in a fixed order: base template, motorcycle suffix, test or
     * internal test suffix, balance suffix, raw notes, then the calendar link. Placeholders are
     * filled only at the end. Each required suffix template must exist, or the lookup throws.
     */
    private fun generateLessonNotification(templates: List<MessageTemplateDTO>,
                                           type: MessageTemplateType,
                                           lesson: LessonDTO,
                                           originalLesson: LessonDTO?,
                                           student: StudentDTO): String {
        // Custom templates are excluded so that only the typed notification templates can be
        // picked by type.
        val templatesMap = templates.filter { it.templateType != MessageTemplateType.CUSTOM_TYPE }
                .associateBy { it.templateType }
        val parameters = generateLessonTemplateParametersMap(lesson, originalLesson, student)
        val template = StringBuilder(templatesMap[type]!!.templateBody)
        if (type != MessageTemplateType.LESSON_CANCELED &&
                student.licenseTypeId != null &&
                listOf(3, 11, 12).contains(student.licenseTypeId)) { // license types that get the motorcycle suffix
            template.append("\n")
            template.append(templatesMap[MessageTemplateType.MOTORCYCLE_SUFFIX]!!.templateBody)
        }
        if (type != MessageTemplateType.LESSON_CANCELED &&
                lesson.lessonTypeId == 2) // "2" == "test"
        {
            template.append("\n")
            template.append(templatesMap[MessageTemplateType.TEST_SUFFIX]!!.templateBody)
        }
        else if (type != MessageTemplateType.LESSON_CANCELED &&
                lesson.lessonTypeId == 3) // "3" == "internalTest"
        {
            template.append("\n")
            template.append(templatesMap[MessageTemplateType.INTERNAL_TEST_SUFFIX]!!.templateBody)
        }
        // Unlike the other suffixes, the balance suffix is added to cancellations too, but only
        // when the student has financeInfo.
        if (mSendBalance) {
            if (student.financeInfo != null) {
                template.append("\n")
                template.append(templatesMap[MessageTemplateType.BALANCE_SUFFIX]!!.templateBody)
            }
        }
        if (type != MessageTemplateType.LESSON_CANCELED &&
                !lesson.notes.isNullOrEmpty() &&
                mSendNotes) {
            // The notes are appended before fillTemplate runs, so any #word inside them is also
            // replaced, or removed if it matches no parameter.
            template.append("\n")
            template.append(lesson.notes)
        }
        if (type != MessageTemplateType.LESSON_CANCELED && mSendCalendarLink) {
            template.append("\n")
            // The fractional part of the lesson length is dropped by toInt before the link is
            // built.
            template.append(generateGoogleCalendarLink(
                    lesson.lessonTypeName,
                    lesson.lessonDate,
                    lesson.lessonLength.toInt(),
                    lesson.pickupPlace))
        }
        return fillTemplate(template.toString(), parameters)
    }

    /**
     * Builds a calendar "add event" URL, with the start and end written in UTC in a compact
     * timestamp form.
     */
    private fun generateGoogleCalendarLink(lessonTypeName: String,
                                           lessonDate: Date,
                                           lessonLength: Int,
                                           pickupPlace: String?): String {
        val df = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault())
        df.timeZone = TimeZone.getTimeZone("UTC")
        val startTime = df.format(lessonDate)
        // The end time is the start plus the length in milliseconds, computed in Int, so lengths
        // up to 35,791 minutes fit. For example, a 45-minute lesson starting 10:00:00 UTC gives
        // T100000Z/T104500Z.
        val endTime = df.format(Date(lessonDate.time + lessonLength * 60 * 1000))
        // The title goes through Uri.encode, while the location only has its spaces replaced with
        // %20.
        return "https://calendar.google.com/calendar/render?action=TEMPLATE" +
                "&text=" + Uri.encode(lessonTypeName) +
                "&dates=" + startTime + "/" + endTime +
                "&details=" +
                "&location=" + (pickupPlace?.replace(" ", "%20") ?: "") +
                "&sf=true" +
                "&output=xml"
    }

    /**
     * Replaces each "#" followed by one or more Unicode letters with its value from the map. A
     * match includes the "#", so a key matches only if its resource string starts with "#".
     * Unknown placeholders and null values become "". For example, "Hello #A, #B!" with #A mapped
     * to "X" gives "Hello X, !".
     */
    private fun fillTemplate(templateBody: String, parameters: Map<String, String?>): String {
        var body = templateBody
        val pattern: Pattern = Pattern.compile("#\\p{L}+")
        var matcher: Matcher = pattern.matcher(body)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            body = body.replaceRange(start, end, parameters[matcher.group()] ?: "")
            // The matcher is rebuilt from the start after each replacement because the string
            // length changed. This also means replacement text is scanned again for placeholders.
            matcher = pattern.matcher(body)
        }
        return body
    }

    /**
     * Parameters for custom templates. The key set must stay the same as the list in
     * getCustomParametersAsString.
     */
    private fun generateStudentNotificationParameterMap(student: StudentDTO): Map<String, String> {
        val positiveStr = context.getString(R.string.generalPositive)
        val negativeStr = context.getString(R.string.generalNegative)
        val balance = student.financeInfo?.totalBalance ?: 0f
        val futureDebt = student.financeInfo?.futureDebt ?: 0f
        return mapOf(
                context.getString(R.string.TemplateParamStudent) to student.name!!.split(" ")[0],
                context.getString(R.string.TemplateParamStudentId) to student.displayId.toString(),
                context.getString(R.string.TemplateParamBalance) to balance.toString(),
                context.getString(R.string.TemplateParamBalancePositveOrNegative) to (if (balance < 0) negativeStr else positiveStr),
                context.getString(R.string.TemplateParamLessons) to (student.financeInfo?.totalLessons).toString(),
                context.getString(R.string.TemplateParamTests) to (student.financeInfo?.totalTests).toString(),
                context.getString(R.string.TemplateParamFutureDebt) to Math.abs(futureDebt).toString(),
                context.getString(R.string.TemplateParamTotalDebt) to Math.abs(balance - futureDebt).toString()
        )
    }

    /**
     * A comma-separated list of the placeholder keys that custom templates can use, matching the
     * keys produced by generateStudentNotificationParameterMap.
     */
    fun getCustomParametersAsString(): String {
        return listOf(context.getString(R.string.TemplateParamStudent),
                context.getString(R.string.TemplateParamStudentId),
                context.getString(R.string.TemplateParamBalance),
                context.getString(R.string.TemplateParamBalancePositveOrNegative),
                context.getString(R.string.TemplateParamLessons),
                context.getString(R.string.TemplateParamTests),
                context.getString(R.string.TemplateParamFutureDebt),
                context.getString(R.string.TemplateParamTotalDebt)).joinToString(",")
    }

    /**
     * Runs synchronously with no network calls, filling the given template from the student's
     * cached fields.
     */
    fun generateCustomStudentNotification(student: StudentDTO, template: MessageTemplateDTO): Message {
        return Message(fillTemplate(template.templateBody, generateStudentNotificationParameterMap(student)), phoneOf(student), emailOf(student), student.messagingMethod)
    }
}
