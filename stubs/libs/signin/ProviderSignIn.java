/*
 * Stand-in for the Facebook and Twitter sign-in services behind the login page's buttons (the app carries no provider
 * SDK, and none is rebuilt here). Like a provider's sign-in it asks for the account (a dialog: the account in
 * android:id/edit, OK is android:id/button1) and answers with that provider's open id for it: one stable id per
 * provider and account, as a provider keeps one user id per account.
 */
package signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class ProviderSignIn {

    public interface Callback {
        void onSignedIn(String openId);
    }

    /** Asks for the account on the provider's sign-in dialog; a cancelled sign-in answers nothing. */
    public static void signIn(Activity activity, String provider, Callback callback) {
        EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        account.setHint("account");
        new AlertDialog.Builder(activity)
                .setTitle("Sign in with " + provider)
                .setView(account)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String name = account.getText().toString().trim();
                    if (!name.isEmpty()) callback.onSignedIn(openId(provider, name));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static String openId(String provider, String account) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((provider + ":" + account.toLowerCase()).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder(provider.substring(0, 2).toLowerCase()).append('-');
            for (int i = 0; i < 8; i++) s.append(String.format("%02x", h[i]));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
