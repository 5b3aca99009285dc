package jp.gallarex.utils.Check;

import android.content.Context;

import jp.gallarex.R;

public class CheckStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Digits with an optional decimal part, e.g. "12" or "36.5". */
    public static boolean isFloatNum(String text) {
        return text != null && text.matches("[0-9]+(\\.[0-9]+)?");
    }

    /** Returns text itself when it is a body temperature (34.0 to 42.0), else the message to show. */
    public static String tempValidation(Context context, String text) {
        if (isEmpty(text)) return context.getString(R.string.please_insert);
        if (!isFloatNum(text)) return context.getString(R.string.input_only_number);
        float temperature = Float.parseFloat(text);
        if (temperature < 34.0f || temperature > 42.0f) return context.getString(R.string.temp_out_of_range);
        return text;
    }
}
