/*
 * Static lookups into UserSession. Each method checks login with the given context, then reads the
 * user or center config from the session obtained through the application context. When the login
 * check fails, each returns a new DTO from its no-argument constructor instead of null, so callers
 * such as ACRAReportSender cannot use a null check to detect a logged-out state.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.content.Context;

import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.session.UserSession;

public class UsersDataHelper {

    public static UserDTO getCurrentUser(Context context) {
        Context appContext;
        if (UserSession.Companion.getInstance(context).checkLogin(context)) {
            appContext = context.getApplicationContext();
            return UserSession.Companion.getInstance(appContext).getUser();
        }
        else{
            return  new UserDTO();
        }
    }
    public static CenterConfigDTO getCenterConfig(Context context) {
        Context appContext;
        if (UserSession.Companion.getInstance(context).checkLogin(context)) {
            appContext = context.getApplicationContext();
            return UserSession.Companion.getInstance(appContext).getCenterConfig();
        }
        else{
            return  new CenterConfigDTO();
        }
    }


}
