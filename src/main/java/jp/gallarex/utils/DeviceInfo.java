/*
 * Keeps the session in one SharedPreferences file and converts dates to and from the strings the
 * screens pass around. init must run before anything else: prefs() throws until it has, and
 * appContext, set by the same call, backs the string lookups. Session values come from saveLogin
 * and saveMyInfo, and updateMyInfo feeds saveMyInfo from the server. Category lists arrive through
 * parseCustomizeCategories and are read back by getCustomizeCategories. All formatting goes
 * through format.
 */
package jp.gallarex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.LoginModel;
import jp.gallarex.API.Model.MyInfoModel;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in session, kept in SharedPreferences "gallarex", and the date helpers the screens
 * pass to each other. Every date string is "yyyy-MM-dd" in the device's time zone.
 */
public class DeviceInfo {

    /**
     * Each value's name() is the suffix of its category key and the parameter
     * parseCustomizeCategories sends, so renaming a value loses its stored list. CommonDialogs
     * maps its four disease labels to the SUSPENSION_ values.
     */
    public enum SchoolCustomizeType {
        NONE, ABSENT_REASON, ALLERGY,
        SUSPENSION_INFLUENZA, SUSPENSION_COVID, SUSPENSION_OTHER_DISEASE, SUSPENSION_CLOSE_CONTACT
    }

    private static final String DATE = "yyyy-MM-dd";
    /**
     * Prefix of both texts that suspensionReasonText builds.
     */
    private static final String SUSPENSION = "出席停止(感染症等)";

    /**
     * Preference keys. CATEGORIES is a prefix: each SchoolCustomizeType keeps its list under the
     * prefix plus its name, for example "categories_ALLERGY".
     */
    private static final String SERVER = "serverDomain", TOKEN = "token", DUMMY = "dummy",
            USER_TYPE = "userType", SCHOOL_ID = "schoolId", SCHOOL_NAME = "schoolName",
            ROOM_ID = "roomId", CHILD_ID = "childId", CHILD_NAME = "childName",
            DAY_CARE = "dayCareAvailable", CATEGORIES = "categories_";

    private static Context appContext;
    private static SharedPreferences prefs;

    /**
     * Keeps only the application context, so these statics hold no Activity.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("gallarex", Context.MODE_PRIVATE);
    }

    /**
     * Every stored read and write goes through here, so a missing init fails with this message
     * rather than a NullPointerException.
     */
    private static SharedPreferences prefs() {
        if (prefs == null) throw new IllegalStateException("DeviceInfo.init(Context) has not been called");
        return prefs;
    }

    // ---- session ----

    public static String getServerDomain() { return prefs().getString(SERVER, ""); }

    /**
     * apply() writes to disk in the background, but the next get already sees the new value.
     */
    public static void setServerDomain(String domain) { prefs().edit().putString(SERVER, domain).apply(); }

    /**
     * Returns the same value as getServerDomain.
     */
    public static String getServerDomainImage() { return getServerDomain(); }

    /**
     * The dummy flag stored here is what isDummy and checkIsDummy read.
     */
    public static void saveLogin(LoginModel login) {
        prefs().edit().putString(TOKEN, login.token).putBoolean(DUMMY, login.dummy).apply();
    }

    /**
     * All fields go through one editor and one apply, so they change together.
     */
    public static void saveMyInfo(MyInfoModel info) {
        SharedPreferences.Editor e = prefs().edit()
                .putString(USER_TYPE, info.userType)
                .putString(SCHOOL_ID, info.schoolId)
                .putString(SCHOOL_NAME, info.schoolName)
                .putString(CHILD_ID, info.childId)
                .putString(CHILD_NAME, info.childName)
                .putBoolean(DAY_CARE, info.dayCareAvailable);
        // SharedPreferences has no null long, so a missing room removes the key, and getRoomId
        // reads that absence back as null. The null check must come first, because putLong unboxes
        // roomId.
        if (info.roomId == null) e.remove(ROOM_ID); else e.putLong(ROOM_ID, info.roomId);
        e.apply();
    }

    /** Forgets the session; the server address stays. */
    public static void logout() {
        // The address is read before clear(), which would wipe it. The token, the user data and
        // every category list are removed.
        String server = getServerDomain();
        prefs().edit().clear().putString(SERVER, server).apply();
    }

    public static String getUserToken() { return prefs().getString(TOKEN, ""); }

    public static boolean isDummy() { return prefs().getBoolean(DUMMY, false); }

    public static String getUserType() { return prefs().getString(USER_TYPE, ""); }

    /**
     * Only the exact text "GUARDIAN" counts. Before saveMyInfo the type is "", so the result is
     * false.
     */
    public static boolean isGuardian() { return "GUARDIAN".equals(getUserType()); }

    /**
     * Defaults to null, unlike the other strings here, which default to "".
     */
    public static String getSchoolId() { return prefs().getString(SCHOOL_ID, null); }

    public static String getSchoolName() { return prefs().getString(SCHOOL_NAME, ""); }

    /**
     * The contains() check lets a stored 0 differ from no room; getLong alone would give 0 for
     * both.
     */
    public static Long getRoomId() { return prefs().contains(ROOM_ID) ? prefs().getLong(ROOM_ID, 0) : null; }

    public static String getChildId() { return prefs().getString(CHILD_ID, ""); }

    public static void setChildId(String childId) { prefs().edit().putString(CHILD_ID, childId).apply(); }

    public static String getChildName() { return prefs().getString(CHILD_NAME, ""); }

    public static void setChildName(String childName) { prefs().edit().putString(CHILD_NAME, childName).apply(); }

    public static boolean isDayCareAvailable() { return prefs().getBoolean(DAY_CARE, false); }

    /** Fetches the user's info, keeps it, then hands the response to callback (may be null). */
    public static void updateMyInfo(final Callback<MyInfoModel> callback) {
        // Asynchronous: this returns at once, and Retrofit delivers the callbacks later, on the
        // main thread on Android.
        Client.API.myInfo().enqueue(new Callback<MyInfoModel>() {
            @Override
            public void onResponse(Call<MyInfoModel> call, Response<MyInfoModel> response) {
                // The info is saved before the caller's callback runs, so its getters already
                // return the new values. An unsuccessful or empty response leaves the old values
                // but is still forwarded.
                if (response.isSuccessful() && response.body() != null) saveMyInfo(response.body());
                if (callback != null) callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<MyInfoModel> call, Throwable t) {
                // On failure nothing is stored or cleared.
                if (callback != null) callback.onFailure(call, t);
            }
        });
    }

    /** In a trial session nothing may be posted: says so and returns true. */
    public static boolean checkIsDummy(Context context) {
        // Outside a trial this returns false at once so the caller goes on. In a trial the dialog
        // is shown, and true tells the caller to stop.
        if (!isDummy()) return false;
        new SweetAlertDialog(context, 3)
                .setTitleText(context.getString(R.string.trial_title))
                .setContentText(context.getString(R.string.trial_cant_post))
                .setConfirmText(context.getString(R.string.ok))
                .show();
        return true;
    }

    // ---- school categories ----

    /** The school's list last fetched by parseCustomizeCategories, with the "other" item last when asked. */
    public static List<String> getCustomizeCategories(SchoolCustomizeType type, boolean withOther) {
        // A new list each call, so callers may add to it freely.
        List<String> list = new ArrayList<>();
        String json = prefs().getString(CATEGORIES + type.name(), null);
        // Until the first successful fetch the key is absent, so the list holds only the other
        // item, or nothing at all.
        if (json != null) list.addAll(Arrays.asList(GsonUtil.fromJson(json, String[].class)));
        if (withOther) {
            // Absence reasons get the write-in label and every other type the plain one. The test
            // picks "Other (write the reason)" from the reason list.
            list.add(appContext.getString(type == SchoolCustomizeType.ABSENT_REASON ? R.string.other_write_reson : R.string.other));
        }
        return list;
    }

    public static void parseCustomizeCategories(final SchoolCustomizeType type) {
        // Nothing waits for this call. A failure keeps whatever list was stored, and
        // getCustomizeCategories called before the response returns the previous list.
        Client.API.customizeCategories(type.name()).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Stored as JSON array text, since SharedPreferences holds no lists.
                    prefs().edit().putString(CATEGORIES + type.name(), GsonUtil.toJson(response.body())).apply();
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
            }
        });
    }

    /** The text of a suspension absence: one line for the form's field, two for a confirmation. */
    public static String suspensionReasonText(String reason, boolean forForm) {
        // For example, reason "インフルエンザ" gives "出席停止(感染症等)：インフルエンザ" for the form. Otherwise the
        // reason goes on a second line after the reason resource's label.
        return forForm ? SUSPENSION + "：" + reason
                : SUSPENSION + "\n" + appContext.getString(R.string.reason) + "：" + reason;
    }

    /** The string in the other language: Japanese unless the current one is Japanese, else English. */
    public static String getOppositeString(Context context, int resId) {
        // Copied, so the context's own configuration stays unchanged.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        // Only the language is compared, so Japanese in any region counts as Japanese.
        boolean japanese = Locale.JAPANESE.getLanguage().equals(conf.locale.getLanguage());
        conf.setLocale(japanese ? Locale.ENGLISH : Locale.JAPANESE);
        // A context built for the other locale resolves the same resource id in that language.
        return context.createConfigurationContext(conf).getString(resId);
    }

    // ---- dates ----

    private static String format(String pattern, long time) {
        // A new formatter each call, as SimpleDateFormat is not thread-safe. Locale.US keeps the
        // digits Latin whatever the device language, and the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static long getCurrentMilliSecond() { return System.currentTimeMillis(); }

    public static String convertLongtoStringDate(long time) { return format(DATE, time); }

    /**
     * Keeps the date part only and drops the time.
     */
    public static String convertDateToStringDate(Date date) { return format(DATE, date.getTime()); }

    /** Midnight at the start of the given "yyyy-MM-dd" day; 0 when the text is not such a date. */
    public static long convertStringToLong(String date) {
        try {
            // Parsed as local midnight. SimpleDateFormat is lenient by default, so "2024-02-30"
            // rolls over to 1 March instead of failing.
            return new SimpleDateFormat(DATE, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentDate() { return convertLongtoStringDate(getCurrentMilliSecond()); }

    /**
     * Plain string comparison, so only the zero-padded form matches, and a null date gives false.
     */
    public static boolean isCurrentDate(String date) { return getCurrentDate().equals(date); }

    /**
     * Any time within today's local calendar day counts.
     */
    public static boolean isToday(long time) { return isCurrentDate(convertLongtoStringDate(time)); }

    /**
     * Calendar.add clamps the day of month: "2024-01-31" plus 1 gives "2024-02-29". A text that
     * does not parse starts from time 0.
     */
    public static String addMonthToDateStr(String date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(convertStringToLong(date));
        calendar.add(Calendar.MONTH, months);
        return convertDateToStringDate(calendar.getTime());
    }

    /**
     * Counts from now rather than from a given date; for example, days -1 with "yyyy-MM-dd" gives
     * yesterday.
     */
    public static String getCalculatedDate(String pattern, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return format(pattern, calendar.getTimeInMillis());
    }

    public static String convertLongTime24Hour(long time) { return format("HH:mm", time); }

    public static String convertLongtoDateAndTime(long time) { return format(DATE + " HH:mm", time); }

    public static String convertDateToDateAndTime(Date date) { return convertLongtoDateAndTime(date.getTime()); }

    public static Date convertLongToDate(long time) { return new Date(time); }

    public static long convertDateLong(Date date) { return date.getTime(); }

    /** Month title, e.g. "2026/12". */
    public static String convertDateToCustomDate(Date date) { return format("yyyy/MM", date.getTime()); }

    public static String getCurrentMonth() { return convertDateToCustomDate(new Date()); }

    public static Date getFirstDateAtMonth(Date date) { return getFirstDateWithAddMonth(date, 0); }

    /** Midnight of the first day of the month months after date's month. */
    public static Date getFirstDateWithAddMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example, 2024-03-15 10:20 with months -1 gives 2024-02-01 00:00:00.000.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        // The six-field set leaves milliseconds as they were; without this line the result would
        // keep date's milliseconds.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /** The day of day at the hour and minute of timeInDay. */
    public static long getJoinedDate(Calendar day, long timeInDay) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInDay);
        // Cloned so the caller's Calendar is unchanged. The date and time zone come from day.
        Calendar joined = (Calendar) day.clone();
        joined.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        joined.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed. For example, day 2024-05-10 with timeInDay at
        // 08:45:30 gives 2024-05-10 08:45:00.000.
        joined.set(Calendar.SECOND, 0);
        joined.set(Calendar.MILLISECOND, 0);
        return joined.getTimeInMillis();
    }
}
