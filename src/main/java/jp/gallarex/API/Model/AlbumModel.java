/*
 * One album entry from albumList: its title and a long date.
 */
package jp.gallarex.API.Model;

public class AlbumModel {
    public String title;
    public long date;
}
