/*
 * Declares, as a Retrofit Service, the HTTP endpoints the app calls and builds the one shared
 * instance API. Callers take a Call from API and enqueue it. An OkHttp interceptor sets each
 * request's target and adds the token. Gson maps JSON answers onto the model classes and turns
 * @Body objects into JSON. Form endpoints send @Field values url-encoded, reads send @Query
 * values, and endpoints with no model answer with a raw ResponseBody.
 */
package jp.gallarex.API;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.AttendanceModel.AttendanceArrayModel;
import jp.gallarex.API.CalendarModel.CalendarListWithDate;
import jp.gallarex.API.CalendarModel.SchoolHolidayList;
import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceModel_V2;
import jp.gallarex.API.HealthModel.AllergyModel;
import jp.gallarex.API.HealthModel.HeightModel;
import jp.gallarex.API.HealthModel.SleepModel;
import jp.gallarex.API.HealthModel.WeightModel;
import jp.gallarex.API.Model.AlbumModel;
import jp.gallarex.API.Model.DiaryModel;
import jp.gallarex.API.Model.FoodMenuModel;
import jp.gallarex.API.Model.LoginModel;
import jp.gallarex.API.Model.MyInfoModel;
import jp.gallarex.API.Model.NotificationModel;
import jp.gallarex.API.Model.Rooms;
import jp.gallarex.API.TemperatureModel.TemperatureModel;
import jp.gallarex.utils.DeviceInfo;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's API server. Every request goes to the server address kept by DeviceInfo, read when the
 * request is made, and carries the signed-in user's token. Callbacks run on the main thread.
 */
public class Client {

    /**
     * Built once when Client loads. Retrofit resolves each relative path such as api/me against
     * the base URL, then the interceptor swaps in the stored scheme, host and port, so a changed
     * address applies from the next request without rebuilding API.
     */
    public static final Service API = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                // Looked up again for every request. HttpUrl.parse gives null for text it cannot
                // read as an http or https URL.
                HttpUrl server = HttpUrl.parse(DeviceInfo.getServerDomain());
                // An IOException thrown here stops the request, and Retrofit hands it to the
                // callback's onFailure.
                if (server == null) throw new IOException("No server address is set");
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                // header() replaces any userToken header already set, and the token is read per
                // request, so a token saved after sign-in goes out on the next call.
                return chain.proceed(chain.request().newBuilder().url(url)
                        .header("userToken", DeviceInfo.getUserToken()).build());
            }).build())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service.class);

    /**
     * Each method only builds a Call; nothing is sent until enqueue or execute, and one Call can
     * run only once.
     */
    public interface Service {

        // account
        @FormUrlEncoded @POST("api/login")
        Call<LoginModel> login(@Field("name") String name, @Field("password") String password);

        /**
         * Answers with the same LoginModel as login, so LoginActivity handles all three sign-in
         * calls through one path.
         */
        @FormUrlEncoded @POST("api/login/code")
        Call<LoginModel> loginWithCode(@Field("code") String code);

        @POST("api/login/trial")
        Call<LoginModel> loginTrial();

        @GET("api/me")
        Call<MyInfoModel> myInfo();

        @GET("api/school/categories")
        Call<List<String>> customizeCategories(@Query("type") String type);

        // notifications, diary, album, meal menu, posts
        @GET("api/notify/check")
        Call<CheckNofityModel> checkNotify();

        @FormUrlEncoded @POST("api/notify/clear")
        Call<ResponseBody> postClearNotify(@Field("dummy") String dummy);

        @GET("api/notifications")
        Call<List<NotificationModel>> notifications();

        @GET("api/diary")
        Call<List<DiaryModel>> diaryList(@Query("childId") String childId);

        @GET("api/album")
        Call<List<AlbumModel>> albumList(@Query("childId") String childId);

        @GET("api/menu")
        Call<List<FoodMenuModel>> foodMenuList();

        /**
         * Gson writes the map as one JSON object with the given keys, and the same holds for the
         * other Map-bodied posts.
         */
        @POST("api/blog")
        Call<ResponseBody> postBlog(@Body Map<String, Object> params);

        // calendar
        @GET("api/calendar/holidays")
        Call<SchoolHolidayList> holidayList(@Query("from") long from, @Query("to") long to);

        /**
         * Answers with a list of CalendarListWithDate, each holding schedules together with that
         * day's day care.
         */
        @GET("api/calendar/v2")
        Call<List<CalendarListWithDate>> calendarListV2(@Query("from") long from, @Query("to") long to);

        @GET("api/school/rooms")
        Call<Rooms> roomSearch(@Query("schoolId") String schoolId);

        @POST("api/calendar")
        Call<ResponseBody> postCalendar(@Body Map<String, Object> params);

        @POST("api/calendar/edit")
        Call<ResponseBody> postEditCalendar(@Body Map<String, Object> params);

        @POST("api/calendar/room")
        Call<ResponseBody> postRoomCalendar(@Body Map<String, Object> params);

        @POST("api/calendar/school")
        Call<ResponseBody> postSchoolCalendar(@Body Map<String, Object> params);

        @FormUrlEncoded @POST("api/calendar/delete")
        Call<ResponseBody> postDeleteCalendar(@Field("scheduleId") String scheduleId);

        // health
        @GET("api/health/sleep")
        Call<SleepModel> sleepData(@Query("childId") int childId, @Query("from") long from, @Query("to") long to, @Query("order") String order);

        /**
         * Health records are addressed by childId and date; the health endpoints take childId as
         * an int, while the attendance ones take it as a String.
         */
        @FormUrlEncoded @POST("api/health/sleep/delete")
        Call<ResponseBody> postDeleteSleep(@Field("childId") int childId, @Field("date") long date);

        /**
         * The only health read that also sends a type query besides childId, range and order.
         */
        @GET("api/health/temperature")
        Call<TemperatureModel> getTemperatureData(@Query("childId") int childId, @Query("from") long from, @Query("to") long to, @Query("order") String order, @Query("type") String type);

        /**
         * The temperature, like weight and height below, is sent as a String field, in whatever
         * text the caller builds.
         */
        @FormUrlEncoded @POST("api/health/temperature")
        Call<ResponseBody> postTemperature(@Field("childId") int childId, @Field("date") long date, @Field("temperature") String temperature);

        @FormUrlEncoded @POST("api/health/temperature/delete")
        Call<ResponseBody> postDeleteTemperature(@Field("childId") int childId, @Field("date") long date);

        @GET("api/health/weight")
        Call<WeightModel> weightData(@Query("childId") int childId, @Query("from") long from, @Query("to") long to, @Query("order") String order);

        @FormUrlEncoded @POST("api/health/weight")
        Call<ResponseBody> postWeight(@Field("childId") int childId, @Field("date") long date, @Field("weight") String weight);

        @FormUrlEncoded @POST("api/health/weight/delete")
        Call<ResponseBody> postDeleteWeight(@Field("childId") int childId, @Field("date") long date);

        @GET("api/health/height")
        Call<HeightModel> heightData(@Query("childId") int childId, @Query("from") long from, @Query("to") long to, @Query("order") String order);

        @FormUrlEncoded @POST("api/health/height")
        Call<ResponseBody> postHeight(@Field("childId") int childId, @Field("date") long date, @Field("height") String height);

        @FormUrlEncoded @POST("api/health/height/delete")
        Call<ResponseBody> postDeleteHeight(@Field("childId") int childId, @Field("date") long date);

        @GET("api/health/allergy")
        Call<AllergyModel> allergyList(@Query("childId") int childId);

        @FormUrlEncoded @POST("api/health/allergy")
        Call<ResponseBody> postAllergy(@Field("childId") int childId, @Field("allergy") String allergy);

        /**
         * allergyId is the id an AllergyTitleModel from allergyList carries.
         */
        @FormUrlEncoded @POST("api/health/allergy/delete")
        Call<ResponseBody> deleteAllergy(@Field("childId") int childId, @Field("allergyId") String allergyId);

        // attendance
        @GET("api/attendance/children")
        Call<ChildAttendanceModel_V2> getAttendanceChildList_v2(@QueryMap Map<String, Object> options);

        /**
         * The one attendance write that sends a JSON body rather than form fields; the whole list
         * for the day goes in a single request.
         */
        @POST("api/attendance")
        Call<ResponseBody> postEditAttendanceArray(@Body AttendanceArrayModel model);

        /**
         * An absence is keyed by childId and date and carries two separate reason fields.
         */
        @FormUrlEncoded @POST("api/attendance/absent")
        Call<ResponseBody> postAbsent(@Field("childId") String childId, @Field("date") long date, @Field("reason") String reason, @Field("suspensionReason") String suspensionReason);

        /**
         * Addressed by the same childId and date that postAbsent used.
         */
        @FormUrlEncoded @POST("api/attendance/absent/delete")
        Call<ResponseBody> postDeleteAbsent(@Field("childId") String childId, @Field("date") long date);
    }
}
