package com.draviria.mobile;

import android.content.Context;

import com.draviria.mobile.helpers.SingletonHolder;
import com.draviria.mobile.session.UserSession;

import org.junit.Before;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

/**
 * Base of the login, main-menu and reminder tests. Each test gets a new UserSession (the app holds one per process;
 * Robolectric keeps the class across tests while it gives each test a new application), accounts of its own on
 * the shared server, and a login as any account.
 */
public abstract class SessionTest extends AppTest {

    private static final AtomicInteger NEXT = new AtomicInteger();
    protected static final String PASSWORD = "pw-1234";

    @Before
    public void newSessionForThisApplication() throws Exception {
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        Field creator = SingletonHolder.class.getDeclaredField("creator");
        instance.setAccessible(true);
        creator.setAccessible(true);
        Constructor<UserSession> c = UserSession.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        Function1<Context, UserSession> create = context -> {
            try {
                return c.newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        instance.set(UserSession.Companion, null);
        creator.set(UserSession.Companion, create);
    }

    /** A unique name for data of this test. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + "-" + NEXT.incrementAndGet();
    }

    private static long timeOfDay(int hour) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(1970, java.util.Calendar.JANUARY, 1, hour, 0);
        return c.getTimeInMillis();
    }

    /** A new school with its admin account (password {@link #PASSWORD}), registered through the server's API. */
    protected static String newSchool(String username) throws IOException {
        String json = "{\"user\":{\"username\":\"" + username + "\",\"password\":\"" + PASSWORD + "\"},"
                + "\"centerConfig\":{\"centerName\":\"School of " + username + "\",\"ownerName\":\"Owner " + username + "\","
                + "\"email\":\"" + username + "@school.example\",\"cellphone\":\"0501112233\",\"workDays\":6,\"tax\":17,"
                + "\"scheduleInterval\":40,\"lessonLength\":40,\"defPriceLesson\":150,\"defPriceInternalTest\":200,\"defPriceTest\":229,"
                + "\"birthdayRemindDays\":7,\"eyeExamRemindDays\":30,\"medicalExamRemindDays\":30,\"theoryRemindDays\":30,"
                + "\"medicalCertificateRemindDays\":30,\"dayStartTime\":" + timeOfDay(7) + ",\"dayEndTime\":" + timeOfDay(20) + "},"
                + "\"teacher\":{\"teacherName\":\"Teacher " + username + "\",\"active\":true},"
                + "\"car\":{\"carName\":\"Car " + username + "\",\"licenseTypeId\":1,\"active\":true}}";
        Rest.call("POST", "adi/api/users", null, json);
        return username;
    }

    /**
     * Sets a field of an account on the server. (The server's JSON classes come from another class loader than the
     * test's, so they are reached by reflection.)
     */
    protected static void setAccountField(String username, String field, Object value) throws Exception {
        synchronized (SERVER.store()) {
            Object node = SERVER.store().users.get(username);
            Class<?> type = value instanceof Long ? long.class : value instanceof Boolean ? boolean.class : String.class;
            node.getClass().getMethod("put", String.class, type).invoke(node, field, value);
        }
    }

    /** A request to the server's REST API as the given account; returns the reply's body. */
    protected static String rest(String method, String path, String username, String json) throws IOException {
        return Rest.call(method, path, username + ":" + PASSWORD, json);
    }

    /** Logs in through the login screen and returns it (the main menu is what it started last). */
    protected static loginScreen logInAs(String username, String password, boolean remember) {
        loginScreen login = start(loginScreen.class);
        type(login, R.id.etLoginUsername, username);
        type(login, R.id.etLoginPassword, password);
        ((android.widget.CheckBox) login.findViewById(R.id.cbRemember)).setChecked(remember);
        click(login, R.id.btLogin);
        return login;
    }

    protected static mainMenuScreen openMenuAs(String username) {
        return follow(logInAs(username, PASSWORD, false), mainMenuScreen.class);
    }
}
