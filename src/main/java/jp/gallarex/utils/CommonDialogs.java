package jp.gallarex.utils;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.DeviceInfo.SchoolCustomizeType;

/**
 * Dialogs shared by the absence screens for "出席停止(感染症等)" (suspension for an infectious
 * disease): which disease, and the documents to bring back.
 */
public class CommonDialogs {

    public interface OnSuspensionReasonListener {
        void onSuspensionReason(CharSequence reason, SchoolCustomizeType type);
    }

    private static final String[] SUSPENSION_LABELS = {
            "インフルエンザ", "新型コロナウイルス感染症", "その他の感染症", "濃厚接触者"};
    private static final SchoolCustomizeType[] SUSPENSION_TYPES = {
            SchoolCustomizeType.SUSPENSION_INFLUENZA, SchoolCustomizeType.SUSPENSION_COVID,
            SchoolCustomizeType.SUSPENSION_OTHER_DISEASE, SchoolCustomizeType.SUSPENSION_CLOSE_CONTACT};

    /** Shows the list of diseases; the picked label and its kind go to listener. */
    public static MaterialDialog newSuspensionReasonDialog(Context context, final OnSuspensionReasonListener listener) {
        return new MaterialDialog.Builder(context)
                .title(R.string.suspension_reason_title)
                .items((CharSequence[]) SUSPENSION_LABELS)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        listener.onSuspensionReason(text, SUSPENSION_TYPES[position]);
                    }
                })
                .negativeText(android.R.string.cancel)
                .show();
    }

    /** The diseases whose return needs a doctor's document (a close contact needs none). */
    public static boolean requiresDocumentsDialog(SchoolCustomizeType type) {
        return type == SchoolCustomizeType.SUSPENSION_INFLUENZA
                || type == SchoolCustomizeType.SUSPENSION_COVID
                || type == SchoolCustomizeType.SUSPENSION_OTHER_DISEASE;
    }

    /** The warning about the documents to bring, or null when the kind needs none. */
    public static SweetAlertDialog newSuspensionReasonDocumentWarningDialog(Context context, SchoolCustomizeType type,
                                                                            SweetAlertDialog.OnSweetClickListener onConfirm) {
        if (!requiresDocumentsDialog(type)) return null;
        return new SweetAlertDialog(context, 3)
                .setTitleText(context.getString(R.string.documents_required_title))
                .setContentText(context.getString(R.string.documents_required))
                .setConfirmText(context.getString(R.string.ok))
                .setConfirmClickListener(onConfirm);
    }

    public static SweetAlertDialog newSuspensionReasonDocumentWarningDialog(Context context, SchoolCustomizeType type) {
        return newSuspensionReasonDocumentWarningDialog(context, type, null);
    }
}
