/*
 * Stand-in for the backend SDK's accounts, kept in HubStore. Its SMS code is a plain stand-in for
 * a sign-in service: the code is written to the log, and only that code is accepted.
 */
package com.zenmeza.baas.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class HubUser {

    public static final String USER_NOT_FOUND = "user not found";
    public static final String WRONG_PASSWORD = "wrong password";
    public static final String WRONG_AUTHCODE = "wrong authcode";
    public static final String PHONE_TAKEN = "phone already registered";

    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private String name;
    private String phone;
    private String password;

    private HubUser(String name, String phone, String password) {
        this.name = name;
        this.phone = phone;
        this.password = password;
    }

    public static HubUser withUserPhone(String phone) {
        return new HubUser(null, phone, null);
    }

    public static HubUser withUserName(String name) {
        return new HubUser(name, null, null);
    }

    public HubUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "HubUser{name=" + name + ", phone=" + phone + "}";
    }

    /** The stored account of this phone or name, or null. */
    private HubUser find() {
        synchronized (HubStore.class) {
            Cursor c = HubStore.db().query(HubStore.USERS, new String[]{"name", "phone", "password"},
                    phone != null ? "phone = ?" : "name = ?", new String[]{phone != null ? phone : name},
                    null, null, null);
            try {
                return c.moveToFirst() ? new HubUser(c.getString(0), c.getString(1), c.getString(2)) : null;
            } finally {
                c.close();
            }
        }
    }

    private static HubResult<HubUser> failed(String message) {
        return new HubResult<>(null, new HubException(message));
    }

    public void login(HubHandler<HubUser> handler) {
        HubUser stored = find();
        if (stored == null) {
            HubStore.post(handler, failed(USER_NOT_FOUND));
        } else if (!stored.password.equals(password)) {
            HubStore.post(handler, failed(WRONG_PASSWORD));
        } else {
            HubStore.post(handler, new HubResult<>(stored, null));
        }
    }

    private void sendCode(String purpose, HubHandler<HubUser> handler) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(purpose + phone, code);
        Log.i("HubUser", "SMS code for " + phone + ": " + code);
        HubStore.post(handler, new HubResult<>(this, null));
    }

    private static boolean takeCode(String purpose, String phone, String code) {
        String sent = CODES.get(purpose + phone);
        if (sent != null && sent.equals(code)) {
            CODES.remove(purpose + phone);
            return true;
        }
        return false;
    }

    public void getSignupAuthcode(HubHandler<HubUser> handler) {
        if (find() != null) {
            HubStore.post(handler, failed(PHONE_TAKEN));
        } else {
            sendCode("signup:", handler);
        }
    }

    public static void signupWithPhone(String phone, String authcode, String password, HubHandler<HubUser> handler) {
        if (withUserPhone(phone).find() != null) {
            HubStore.post(handler, failed(PHONE_TAKEN));
        } else if (!takeCode("signup:", phone, authcode)) {
            HubStore.post(handler, failed(WRONG_AUTHCODE));
        } else {
            HubUser user = new HubUser("u" + phone, phone, password);
            ContentValues values = new ContentValues();
            values.put("name", user.name);
            values.put("phone", phone);
            values.put("password", password);
            synchronized (HubStore.class) {
                HubStore.db().insert(HubStore.USERS, null, values);
            }
            HubStore.post(handler, new HubResult<>(user, null));
        }
    }

    public void getLostpasswordAuthcode(HubHandler<HubUser> handler) {
        if (find() == null) {
            HubStore.post(handler, failed(USER_NOT_FOUND));
        } else {
            sendCode("lost:", handler);
        }
    }

    private void storePassword(HubUser stored, String newPassword, HubHandler<Void> handler) {
        ContentValues values = new ContentValues();
        values.put("password", newPassword);
        synchronized (HubStore.class) {
            HubStore.db().update(HubStore.USERS, values, "name = ?", new String[]{stored.name});
        }
        HubStore.post(handler, new HubResult<Void>(null, null));
    }

    public void changePasswordByPhone(String authcode, String newPassword, HubHandler<Void> handler) {
        HubUser stored = find();
        if (stored == null) {
            HubStore.post(handler, new HubResult<Void>(null, new HubException(USER_NOT_FOUND)));
        } else if (!takeCode("lost:", phone, authcode)) {
            HubStore.post(handler, new HubResult<Void>(null, new HubException(WRONG_AUTHCODE)));
        } else {
            storePassword(stored, newPassword, handler);
        }
    }

    public void changePassword(String newPassword, HubHandler<Void> handler) {
        HubUser stored = find();
        if (stored == null) {
            HubStore.post(handler, new HubResult<Void>(null, new HubException(USER_NOT_FOUND)));
        } else {
            storePassword(stored, newPassword, handler);
        }
    }
}
