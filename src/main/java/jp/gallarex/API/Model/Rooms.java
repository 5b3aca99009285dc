/*
 * The rooms roomSearch returns; stays empty without a list key.
 */
package jp.gallarex.API.Model;

import java.util.ArrayList;
import java.util.List;

public class Rooms {
    public List<Room> list = new ArrayList<>();
}
