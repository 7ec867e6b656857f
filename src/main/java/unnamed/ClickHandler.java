/*
 * Routes clicks from several screens and dialogs to one action each, chosen by the caseIndex fixed
 * at construction, with target cast to the type that case expects. Cases 0 and 16 open a WhatsApp
 * chat to the support number with a prefilled help message. Cases 3, 7 and 13 check user input and
 * then start a background coroutine to send a chat message, request a login code or sign up. The
 * other cases dismiss dialogs, finish screens, switch a session to "Close", move or pick a date,
 * or run a background block with a Context. Each case reads and writes public fields of its target
 * directly, so it depends on those fields being initialized first.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dravator.R;
import com.dravator.ui.AddFundsActivity;
import com.dravator.ui.BankDetailsActivity;
import com.dravator.ui.ChatActivity;
import com.dravator.ui.FullSangamActivity;
import com.dravator.ui.JodiBulkActivity;
import com.dravator.ui.LoginActivity;
import com.dravator.ui.MainGaliDisawarActivity;
import com.dravator.ui.MotorActivity;
import com.dravator.ui.PannaActivity;
import com.dravator.ui.PassbookActivity;
import com.dravator.ui.SendMessageBlock;
import com.dravator.ui.SignupActivity;
import com.dravator.ui.SingleDigitBulkActivity;
import com.dravator.ui.WinningActivity;
import com.dravator.ui.WithdrawFundsActivity;

import java.util.Calendar;
import java.util.regex.Pattern;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

// Click listener shared by several screens; caseIndex selects the action, target is the screen or view it acts on.
public final class ClickHandler
        implements View.OnClickListener {
    /**
     * Values 0 to 16 each select a case, and any other value, negative ones included, falls to the
     * default branch that treats target as a Context.
     */
    public final int caseIndex;
    /**
     * Held as Object and cast inside each case, so a caseIndex paired with the wrong type fails
     * only at click time with ClassCastException.
     */
    public final Object target;

    /**
     * Nothing is checked here; both a null target and a type mismatch surface only in onClick.
     */
    public ClickHandler(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Every case returns after its work, so no case falls through into the next one.
        switch (caseIndex) {
            case 0: {
                AddFundsActivity activity = (AddFundsActivity) target;
                // Throws if target is null, before any field of the activity is read.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String errorMessage;
                // A blank support number, meaning empty or only whitespace, skips the intent and
                // shows the localized unavailable message instead.
                if (StringsKt.isBlank(activity.supportNumber)) {
                    errorMessage = activity.getString(R.string.support_whatsapp_unavailable);
                    Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.support_whatsapp_unavailable)");
                } else {
                    try {
                        PrefManager prefManager = activity.prefManager;
                        if (prefManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            // If control gets past throwUninitializedPropertyAccessException,
                            // throw null raises NullPointerException, so this branch never
                            // continues with a null prefManager.
                            throw null;
                        }
                        String name = prefManager.getName();
                        // A missing stored name becomes "User", while a missing mobile becomes an
                        // empty string in the message below.
                        String displayName = name == null ? "User" : name;
                        PrefManager prefManager2 = activity.prefManager;
                        if (prefManager2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }
                        String mobile = prefManager2.getMobile();
                        String message = StringsKt.trimIndent("\nHi, I need help with deposit.\n\nName: " + displayName + "\nMobile: " + (mobile == null ? "" : mobile) + "\n\nI am having problem with deposit.\n            ");
                        String supportNumber = activity.supportNumber;
                        Pattern pattern = Pattern.compile("[^0-9]");
                        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                        Intrinsics.checkNotNullParameter(supportNumber, "input");
                        // Every non-digit is removed, so "+1 (555) 010-0000" becomes
                        // "15550100000", the form the wa.me link takes.
                        String digits = pattern.matcher(supportNumber).replaceAll("");
                        Intrinsics.checkNotNullExpressionValue(digits, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                        // Uri.encode percent-encodes the spaces and newlines, so the whole message
                        // stays in the single text query parameter.
                        String url = "https://wa.me/" + digits + "?text=" + Uri.encode(message);
                        // If no installed app can handle the link, startActivity throws
                        // ActivityNotFoundException, which the catch below turns into an error
                        // message.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return;
                    } catch (Exception ignored) {
                        errorMessage = "Could not open WhatsApp";
                    }
                }
                // Only the two error paths reach this line, because a successful launch returns
                // inside the try.
                activity.showMessage(errorMessage);
                return;
            }
            case 1: {
                BankDetailsActivity activity = (BankDetailsActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Option 2 is passed as a fixed value; the meaning of the number is defined by
                // onOptionSelected.
                activity.onOptionSelected(2);
                return;
            }
            case 2: {
                AlertDialog dialog = (AlertDialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The dialog was captured when the listener was created, so this closes that same
                // instance.
                dialog.dismiss();
                return;
            }
            case 3: {
                ChatActivity activity = (ChatActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // While isSending is true, further clicks do nothing, so one message cannot be
                // sent twice.
                if (!activity.isSending) {
                    EditText etMessage = activity.etMessage;
                    if (etMessage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMessage");
                        throw null;
                    }
                    Editable text = etMessage.getText();
                    String s;
                    String trimmed;
                    // A null Editable or null string gives null here, which the next check turns
                    // into an empty string.
                    if (text != null && (s = text.toString()) != null) {
                        trimmed = StringsKt.trim(s).toString();
                    } else {
                        trimmed = null;
                    }

                    if (trimmed == null) {
                        trimmed = "";
                    }
                    // Text that was only whitespace trims to empty and is not sent; the field
                    // keeps its contents.
                    if (trimmed.length() != 0) {
                        PrefManager prefManager = activity.prefManager;
                        if (prefManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }

                        String mobile = prefManager.getMobile();
                        // With no stored mobile the click also does nothing, and the typed text
                        // stays in the field.
                        if (mobile != null) {
                            // The flag and the disabled button are set before the field is cleared
                            // and the coroutine starts, so a quick second click finds isSending
                            // already true.
                            activity.isSending = true;
                            View btnSend = activity.btnSend;
                            if (btnSend == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSend");
                                throw null;
                            }
                            btnSend.setEnabled(false);

                            TextView etMessageView = activity.etMessage;
                            if (etMessageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("etMessage");
                                throw null;
                            }
                            // Clearing the field is safe at this point because trimmed already
                            // holds the text that will be sent.
                            etMessageView.setText("");

                            // Runs in the activity's lifecycle scope, so the send is cancelled
                            // when the activity is destroyed.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendMessageBlock(mobile, trimmed, activity, null));
                        }
                    }
                }
                return;
            }
            case 4: {
                FullSangamActivity activity = (FullSangamActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Submits with a null argument; whatever submit does with null is up to that
                // method.
                activity.submit(null);
                return;
            }
            case 5: {
                Activity activity = (JodiBulkActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Closes this screen and returns to the previous one on the back stack.
                activity.finish();
                return;
            }
            case 6: {
                Dialog dialog = (Dialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
            case 7: {
                LoginActivity activity = (LoginActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                EditText etMobile = activity.etMobile;
                if (etMobile == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                    throw null;
                }

                String mobile = EditTextUtils.getText(etMobile);
                View etMobileView;
                // Three outcomes: empty, exactly 10 characters, or anything else. For example
                // "98765" has 5 characters and gets the invalid-number toast. The check counts
                // characters, not digits.
                if (mobile.length() == 0) {
                    ToastUtils.show(activity, "Please enter your mobile number first");
                    etMobileView = activity.etMobile;
                    if (etMobileView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    // Focus goes back to the mobile field so the user can correct it straight
                    // away.
                    etMobileView.requestFocus();
                    return;
                } else if (mobile.length() == 10) {
                    // Login is refused while the support number is blank, and loading is not
                    // switched on in that case.
                    if (StringsKt.isBlank(activity.supportNumber)) {
                        ToastUtils.show(activity, "Support not available. Please try again later.");
                        return;
                    }

                    // Loading is shown before the request starts, and nothing here switches it off
                    // again.
                    activity.setLoading(true);

                    // The request runs in a new IO scope that is not tied to the activity's
                    // lifecycle, unlike the chat send in case 3.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OtpRequestBlock(mobile, activity, null));
                    return;
                } else {
                    ToastUtils.show(activity, "Please enter a valid 10-digit mobile number");
                    etMobileView = activity.etMobile;
                    if (etMobileView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    etMobileView.requestFocus();
                    return;
                }
            }
            case 8: {
                Activity activity = (MainGaliDisawarActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 9: {
                MotorActivity activity = (MotorActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // With the close session unavailable, the formatted message shows closeTime and
                // session stays unchanged; otherwise session becomes "Close" before the UI and
                // list are rebuilt from it.
                if (!activity.isCloseOpen) {
                    String closedMessage = activity.getString(R.string.session_close_closed_fmt, activity.closeTime);
                    Intrinsics.checkNotNullExpressionValue(closedMessage, "getString(R.string.sessi\u2026se_closed_fmt, closeTime)");
                    activity.showMessage(closedMessage);
                } else {
                    activity.session = "Close";
                    activity.updateSessionUi();
                    // updateSessionUi runs before refreshList, so the list is rebuilt after the
                    // session display has changed.
                    activity.refreshList();
                }
                return;
            }
            case 10: {
                DrawerLayout layout = (DrawerLayout) target;
                Intrinsics.checkNotNullParameter(layout, "$drawerLayout");
                // closeDrawers closes every open drawer in the layout, not only one side.
                layout.closeDrawers();
                return;
            }
            case 11: {
                PannaActivity activity = (PannaActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Same guard as the other session screens: a closed session shows a message with
                // closeTime, an open one switches to "Close" and refreshes.
                if (!activity.isCloseOpen) {
                    String closedMessage = activity.getString(R.string.session_close_closed_fmt, activity.closeTime);
                    Intrinsics.checkNotNullExpressionValue(closedMessage, "getString(R.string.sessi\u2026se_closed_fmt, closeTime)");
                    activity.showMessage(closedMessage);
                } else {
                    activity.session = "Close";
                    activity.updateSessionUi();
                    activity.refreshList();
                }
                return;
            }
            case 12: {
                PassbookActivity activity = (PassbookActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The shown date moves one day forward before reloading. Calendar carries into
                // month and year, so 31 January becomes 1 February.
                activity.calendar.add(Calendar.DAY_OF_MONTH, 1);
                // Transactions are reloaded for the new date only after the calendar has moved.
                activity.loadTransactions();
                return;
            }
            case 13: {
                SignupActivity activity = (SignupActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                EditText etName = activity.etName;
                if (etName == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etName");
                    throw null;
                }
                String name = EditTextUtils.getText(etName);
                EditText etMobile = activity.etMobile;
                if (etMobile == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                    throw null;
                }
                String mobile = EditTextUtils.getText(etMobile);
                EditText etPin = activity.etPin;
                if (etPin == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPin");
                    throw null;
                }
                String pin = EditTextUtils.getText(etPin);
                String error;
                int valid;

                // Checks run in order and only the first failure is reported. For example, name
                // "A" with a 9-digit mobile shows only "Enter valid name".
                if (name.length() < 2) {
                    error = "Enter valid name";
                    activity.showError(error);
                    valid = 0;
                } else if (mobile.length() != 10) {
                    error = "Mobile must be 10 digits";
                    activity.showError(error);
                    valid = 0;
                } else if (pin.length() < 4) {
                    error = "PIN must be at least 4 characters";
                    activity.showError(error);
                    valid = 0;
                } else {
                    valid = 1;
                }

                // valid acts as a flag here: 0 after any error, 1 only when all three checks pass.
                if (valid != 0) {
                    activity.setLoading(true);
                    PrefManager prefManager = activity.prefManager;
                    if (prefManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    // The token is read straight from the preferences under "firebase_token", and
                    // null is passed on when it is absent.
                    String firebaseToken = prefManager.prefs.getString("firebase_token", null);
                    // Like login, sign-up runs in a new IO scope not tied to the activity, and
                    // loading is already on when it starts.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SignupBlock(name, mobile, pin, firebaseToken, activity, null));
                }
                return;
            }
            case 14: {
                SingleDigitBulkActivity activity = (SingleDigitBulkActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Same check as cases 9 and 11, applied to the bulk single-digit screen.
                if (!activity.isCloseOpen) {
                    String closedMessage = activity.getString(R.string.session_close_closed_fmt, activity.closeTime);
                    Intrinsics.checkNotNullExpressionValue(closedMessage, "getString(R.string.sessi\u2026se_closed_fmt, closeTime)");
                    activity.showMessage(closedMessage);
                } else {
                    activity.session = "Close";
                    activity.updateSessionUi();
                    // The list is refreshed only after session has been set to "Close", so it
                    // reflects the new session.
                    activity.refreshList();
                }
                return;
            }
            case 15: {
                WinningActivity activity = (WinningActivity) target;
                // DatePickListener gets the activity, so the date the user picks goes back to that
                // activity.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Calendar calendar;
                // MONTH is zero-based in both Calendar and DatePickerDialog, so it passes through
                // unchanged and the picker opens on the current date.
                new DatePickerDialog(activity, new DatePickListener(activity), (calendar = activity.calendar).get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                return;
            }
            case 16: {
                WithdrawFundsActivity activity = (WithdrawFundsActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String errorMessage;
                if (StringsKt.isBlank(activity.supportNumber)) {
                    errorMessage = activity.getString(R.string.support_whatsapp_unavailable);
                    Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.support_whatsapp_unavailable)");
                } else {
                    try {
                        PrefManager prefManager = activity.prefManager;
                        if (prefManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }
                        String name = prefManager.getName();
                        String displayName = name == null ? "User" : name;
                        PrefManager prefManager2 = activity.prefManager;
                        if (prefManager2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }
                        String mobile = prefManager2.getMobile();
                        String message = StringsKt.trimIndent("\nHi, I need help with withdrawal.\n\nName: " + displayName + "\nMobile: " + (mobile == null ? "" : mobile) + "\n            ");
                        String phone = activity.supportNumber;
                        Pattern pattern = Pattern.compile("[^0-9]");
                        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                        Intrinsics.checkNotNullParameter(phone, "input");
                        // Non-digits are removed as in case 0, so spaces, dashes and a leading
                        // plus never reach the link.
                        String digits = pattern.matcher(phone).replaceAll("");
                        Intrinsics.checkNotNullExpressionValue(digits, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                        String url = "https://wa.me/" + digits + "?text=" + Uri.encode(message);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return;
                    } catch (ActivityNotFoundException ignored) {
                        errorMessage = "Could not open WhatsApp";
                    }
                }
                // Reached only on the blank-number or no-handler paths, because a successful
                // launch returns inside the try.
                activity.showMessage(errorMessage);
                return;
            }
            default: {
                // Any Context passes this cast, so an Activity works as well as an application
                // context.
                Context context = (Context) target;
                Intrinsics.checkNotNullParameter(context, "$context");
                // The block runs on the IO dispatcher in a new scope, and the click returns
                // immediately without waiting for it.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ContextBlock(context, null));
            }
        }
    }
}
