package jp.gallarex.API.Model;

/**
 * Answer of the login calls; a failed login answers 401 with only message.
 */
public class LoginModel {
    public String token;
    public boolean dummy;
    public String message;
}
