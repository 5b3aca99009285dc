package jp.gallarex.utils.Check;

public class CheckDefaultLocalizedString {

    /** The absence reason to show for an absent child's row ("" when the server gave none). */
    public static String getAbsentReason(String messageDetail) {
        return messageDetail == null ? "" : messageDetail;
    }
}
