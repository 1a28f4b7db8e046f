/*
 * Wraps EventsService calls and, after a successful create, edit or delete, refreshes the agenda
 * widgets and syncs the event to the device calendar. Reads go straight to the service. Writes
 * attach doAfterSuccess so the local side effects run only after the server call has succeeded.
 * All three writes funnel into onLessonCreatedOrEdited with the matching sync operation.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import android.util.Log

import com.draviria.mobile.Entities.dto.EventDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.helpers.calendar.CalendarSyncService
import com.draviria.mobile.helpers.calendar.ICalendarSyncService
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.mapCreatedSingle
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.EventsService
import com.draviria.mobile.session.UserSession
import com.draviria.mobile.widget.AdiAgendaAppWidgetProvider

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import retrofit2.adapter.rxjava2.Result

class AdiEventsRESTClient(private val context: Context) {

    private val eventsService: EventsService

    init {
        val retrofit = UserSession.getInstance(context).retrofit
        eventsService = retrofit.create(EventsService::class.java)
    }

    /**
     * Offset comes before limit here, the reverse of the document client's order, and the loading
     * helper is given R.string.splashLoadingEvents.
     */
    fun getEvents(from: Date, to: Date, carId: Int? = null, teacherId: Int? = null, offset: Int = 0, limit: Int = -1): Observable<Result<List<EventDTO>>> {
        return eventsService.getEvents(Utils.DateToRest(from), Utils.DateToRest(to), carId, teacherId, offset, limit)
                .applySchedulers()
                .showLoading(context, R.string.splashLoadingEvents)
    }

    fun getEvent(eventId: Int): Observable<Result<EventDTO>> {
        return eventsService.getEvent(eventId)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * mapCreatedSingle turns the raw result into the new id before scheduling. The id is written
     * back onto the same event object, asserted non-null, so the calendar sync sees the server id.
     */
    fun createEvent(event: EventDTO): Single<Int> {
        return eventsService.createEvent(event)
                .mapCreatedSingle(context)
                .applySchedulers()
                .doAfterSuccess {
                    event.id = it!!
                    onLessonCreatedOrEdited(event, ICalendarSyncService.SYNC_OPERATION.CREATE)
                }
                .showLoading(context)
    }

    fun editEvent(event: EventDTO, editAllOccurrences: Boolean = false): Single<Result<Void>> {
        // A Result succeeds for Rx even when the HTTP call failed, so the response is checked. A
        // null response (transport error) or a non-2xx status skips the side effects.
        return eventsService.editEvent(event, editAllOccurrences)
                .applySchedulers()
                .doAfterSuccess { if (it.response()?.isSuccessful == true) onLessonCreatedOrEdited(event, ICalendarSyncService.SYNC_OPERATION.EDIT) }
                .showLoading(context)
    }

    fun removeEvent(event: EventDTO, removeAllOccurrences: Boolean = false): Single<Result<Void>> {
        // Only the id goes to the server, but the full event object is kept so the calendar sync
        // can delete the matching entry.
        return eventsService.removeEvent(event.id, removeAllOccurrences)
                .applySchedulers()
                .doAfterSuccess { if (it.response()?.isSuccessful == true) onLessonCreatedOrEdited(event, ICalendarSyncService.SYNC_OPERATION.DELETE) }
                .showLoading(context)
    }

    /**
     * The widget broadcast runs first and outside the try, so a calendar failure cannot stop it.
     * Sync errors are logged and swallowed because the Single has already delivered success to its
     * subscriber.
     */
    private fun onLessonCreatedOrEdited(event: EventDTO, syncOperation: ICalendarSyncService.SYNC_OPERATION) {
        //Update Android Agenda Widgets
        AdiAgendaAppWidgetProvider.sendRefreshBroadcast(context)

        try {
            val calendarSyncService = CalendarSyncService(context)
            calendarSyncService.Sync(event, syncOperation)
        } catch (e: Exception) {
            Log.e("AdiEventsRESTClient", "Failed to sync event data", e)
        }
    }
}
