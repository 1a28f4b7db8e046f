/*
 * Turns lessons into Message objects for create, cancel, reminder and edit events. Each path
 * fetches the lesson's student through AdiStudentsRESTClient, pairs that student with the lesson,
 * lets LessonUtils write the text and gathers the results into one Single list. The edit path
 * first drops pairs with no relevant change. The notes setting is read from preferences once, when
 * the builder is constructed.
 */
package com.draviria.mobile.entity_utils

import android.content.Context

import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.entity_utils.LessonUtils.LessonNotificationType
import com.draviria.mobile.http.rx.AdiStudentsRESTClient
import com.draviria.mobile.messaging.Message

import io.reactivex.Observable
import io.reactivex.Single

class NotificationBuilder(private val context: Context) {
    private val client: AdiStudentsRESTClient = AdiStudentsRESTClient(context)
    /**
     * Fixed at construction, so a later change to the setting only affects builders created
     * afterwards.
     */
    private val mSendNotes: Boolean

    init {
        val prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        mSendNotes = prefs.getBoolean("send_lesson_notes_sms", false);
    }

    /**
     * Pairs lessons[i] with originalLessons[i] by index, so both lists must share the same order;
     * zip stops at the shorter list, e.g. 3 edited and 2 original lessons give 2 pairs. Messages
     * arrive in the order the student requests finish, and any failed request or null body fails
     * the whole Single.
     */
    fun generateEditSMSNotifications(lessons: List<LessonDTO>, originalLessons: List<LessonDTO>): Single<List<Message>> {
        return Observable.fromIterable(lessons.zip(originalLessons))
                .filter { l -> lessonDetailsFilter(l) }
                .flatMap( { l -> client.getStudent(l.first.studentId!!, true)
                    .map{i -> i.response()?.body()!!} },
                        {l, i: StudentDTO ->
                            var msg = LessonUtils.generateSmsNotification(context, l.first, i, l.second, LessonNotificationType.EDIT)
                            // Uses the cell number first, then the phone number, and an empty
                            // string when both are null.
                            var number = i.cellNum ?: i.phoneNum ?: ""
                            val email = i.email ?: ""
                            Message(msg, number, email)})
                .toList()
    }

    private fun lessonDetailsFilter(lessonPair: kotlin.Pair<LessonDTO, LessonDTO>): Boolean {
        // True when any scheduling field differs; a change to notes alone counts only when
        // mSendNotes is set, e.g. notes edited with the setting off yield no message.
        return lessonPair.first.lessonDate != lessonPair.second.lessonDate ||
                lessonPair.first.lessonLength != lessonPair.second.lessonLength ||
                lessonPair.first.teacherId != lessonPair.second.teacherId ||
                lessonPair.first.carId != lessonPair.second.carId ||
                lessonPair.first.pickupPlace != lessonPair.second.pickupPlace ||
                lessonPair.first.studentId != lessonPair.second.studentId ||
                (lessonPair.first.notes != lessonPair.second.notes && mSendNotes)
    }


    fun generateCreateSMSNotifications(lessons: List<LessonDTO>): Single<List<Message>> {
        return generateSMSNotificationInternal(lessons, LessonNotificationType.CREATE)
    }

    fun generateCancelSMSNotifications(lessons: List<LessonDTO>): Single<List<Message>> {
        return generateSMSNotificationInternal(lessons, LessonNotificationType.DELETE)
    }

    fun generateReminderSMSNotifications(lessons: List<LessonDTO>): Single<List<Message>> {
        return generateSMSNotificationInternal(lessons, LessonNotificationType.REMINDER)
    }

    private fun generateSMSNotificationInternal(lessons: List<LessonDTO>,
                                                notifyType: LessonNotificationType): Single<List<Message>> {
        return Observable.fromIterable(lessons)
                .flatMap( { client.getStudent(it.studentId!!, true)
                    .map{i -> i.response()?.body()!!} },
                        {l, i: StudentDTO ->
                            var msg = LessonUtils.generateSmsNotification(context, l, i, null, notifyType)
                            var number = i.cellNum ?: i.phoneNum ?: ""
                            val email = i.email ?: ""
                            Message(msg, number, email)})
                .toList()
    }
}
