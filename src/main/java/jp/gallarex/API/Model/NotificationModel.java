/*
 * One notification from notifications: title, contents and a long time.
 */
package jp.gallarex.API.Model;

public class NotificationModel {
    public String title;
    public String contents;
    public long time;
}
