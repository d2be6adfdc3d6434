/*
 * Stand-in for the part of Android's account service that Robolectric's AccountManager leaves out: it hands
 * addAccount and getAuthToken requests to the app's own authenticator, reached through the binder of the
 * service that the manifest registers for android.accounts.AccountAuthenticator, and returns the bundle it
 * answers or starts the intent it asks for, as Android does. Accounts, passwords and tokens stay in
 * Robolectric's AccountManager. Registered in robolectric.properties.
 */
package stubs.host;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    private static final String AUTHENTICATOR = "android.accounts.AccountAuthenticator";

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Unlike Android's AccountManager, this does not refuse a null accountType, and the
        // options reach the authenticator without the caller's package name that Android adds to
        // them.
        Request request = new Request(activity, callback, handler, null, null);
        Bundle options = new Bundle();
        if (addAccountOptions != null) {
            options.putAll(addAccountOptions);
        }
        try {
            authenticator().addAccount(request, accountType, authTokenType, requiredFeatures, options);
        } catch (Exception e) {
            request.fail(new AuthenticatorException(e));
        }
        return request;
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        Request request = new Request(activity, callback, handler, account, authTokenType);
        String cached = peekAuthToken(account, authTokenType);
        if (cached != null) {
            // Android answers from its own store of tokens before asking the authenticator.
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, cached);
            request.onResult(result);
            return request;
        }
        try {
            // Android refuses a null account or token type with IllegalArgumentException and adds
            // the caller's package name to the options; this stub does neither.
            authenticator().getAuthToken(request, account, authTokenType, options == null ? new Bundle() : options);
        } catch (Exception e) {
            request.fail(new AuthenticatorException(e));
        }
        return request;
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] features,
            Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Account[] accounts = getAccountsByType(accountType);
        if (accounts.length == 0) {
            return addAccount(accountType, authTokenType, features, addAccountOptions, activity, callback, handler);
        }
        // Android asks the user to choose when there are several; the first one stands for that choice.
        return getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback, handler);
    }

    /** Binds the service that the manifest registers as the authenticator, as Android does. */
    private static IAccountAuthenticator authenticator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account service holds this permission when it calls an authenticator.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES | PackageManager.GET_META_DATA).services;
        for (ServiceInfo service : services) {
            if (service.metaData != null && service.metaData.containsKey(AUTHENTICATOR)) {
                Intent intent = new Intent(AUTHENTICATOR).setComponent(new ComponentName(app, service.name));
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
                return IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(type, intent).create().get().onBind(intent));
            }
        }
        throw new IllegalStateException("El manifiesto no registra un autenticador de cuentas");
    }

    /** One request to the authenticator: its response channel and the future the caller holds. */
    private final class Request extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        private final Activity activity;
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        private final Account account;
        private final String authTokenType;
        private final CountDownLatch done = new CountDownLatch(1);
        private Bundle result;
        private Exception error;

        Request(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler, Account account, String authTokenType) {
            this.activity = activity;
            this.callback = callback;
            this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
            this.account = account;
            this.authTokenType = authTokenType;
        }

        @Override
        public void onResult(Bundle bundle) {
            Intent intent = bundle == null ? null : bundle.<Intent>getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                // The authenticator needs the user: its screen answers this request when it closes.
                handler.post(() -> activity.startActivity(intent));
                return;
            }
            if (bundle != null && account != null && bundle.getString(AccountManager.KEY_AUTHTOKEN) != null) {
                setAuthToken(account, authTokenType, bundle.getString(AccountManager.KEY_AUTHTOKEN));
            }
            result = bundle;
            finish();
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Every code but cancellation becomes an AuthenticatorException here, whereas Android
            // turns a network error into an IOException, bad arguments into an
            // IllegalArgumentException and an unsupported operation into an
            // UnsupportedOperationException.
            fail(code == AccountManager.ERROR_CODE_CANCELED ? new OperationCanceledException(message) : new AuthenticatorException(message));
        }

        void fail(Exception e) {
            error = e;
            finish();
        }

        private void finish() {
            done.countDown();
            if (callback != null) {
                handler.post(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // A request can't be cancelled in this stub: cancel does nothing and isCancelled stays
            // false, while Android's future can be cancelled.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            // This waits at most 30 seconds and checks no thread, whereas Android's getResult
            // waits with no limit and throws IllegalStateException when called on the main thread.
            return getResult(30, TimeUnit.SECONDS);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            try {
                if (!done.await(timeout, unit)) {
                    throw new OperationCanceledException("Sin respuesta del autenticador");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error != null) {
                throw (AuthenticatorException) error;
            }
            return result;
        }
    }
}
