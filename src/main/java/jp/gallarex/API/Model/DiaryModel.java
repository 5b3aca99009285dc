package jp.gallarex.API.Model;

public class DiaryModel {
    public String diaryId;
    public String childId;
    public long date;
    public String contents;
}
