package jp.gallarex.API.Model;

public class AlbumModel {
    public String photoId;
    public String title;
    public String url;
    public long date;
}
