/*
 * One diary entry from diaryList: a long date and its text.
 */
package jp.gallarex.API.Model;

public class DiaryModel {
    public long date;
    public String contents;
}
