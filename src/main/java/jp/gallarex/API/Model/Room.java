/*
 * One room as roomSearch lists it: a numeric id and a name.
 */
package jp.gallarex.API.Model;

public class Room {
    public Long id;
    public String name;
}
