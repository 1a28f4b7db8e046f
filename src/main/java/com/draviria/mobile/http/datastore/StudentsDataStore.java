/*
 * Adds student state changes to the generic store. Closing a student, reactivating one and
 * creating a login user go through the inherited edit with only a path, and removing that user
 * goes through delete at 'students/<id>/user'.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Students;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;

public class StudentsDataStore extends AbstractDataStore<Students> {

    public StudentsDataStore(IgnitedHttp http, Context context) {
        super(http, Students.class, context);
    }

    /**
     * Closing and activating differ only in path: 'students/<id>' versus 'students/activate/<id>'.
     */
    public String closeStudent(Integer itemId) throws ConnectException, DataStoreException, Exception {
        return edit("students/" + itemId);
    }

    public String activateStudent(Integer itemId) throws ConnectException, DataStoreException, Exception {
        return edit("students/activate/" + itemId);
    }

    /**
     * Permissions are sent as a query parameter; for example, studId 12 and permission 5 give
     * 'students/12/createUser?permissions=5'.
     */
    public String createUser(Integer studId, Long permission) throws ConnectException, DataStoreException, Exception {
        return edit("students/" + studId + "/createUser" + "?permissions=" + permission);
    }

    public String removeUser(Integer studId) throws ConnectException, DataStoreException, Exception {
        return delete("students/" + studId + "/user", true);
    }
}
