package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest;
import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

/** Steps a user takes in the job tests: start the app, change tab, sign in, answer a dialog. */
final class Pasos {

    static final int TAB_PREMIOS = 2;
    static final int TAB_PERFIL = 3;

    private Pasos() {
    }

    /** From the launcher to the main screen with its home tab loaded. */
    static Activity abrirApp(AndroidHost host) {
        host.launch();
        Activity main = host.next();
        AndroidHost.waitForText(main, "Beneficios destacados");
        return main;
    }

    static void tab(Activity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        AndroidHost.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /** The sign-in screen the app's authenticator opened: types line and clave and submits. */
    static void ingresar(AndroidHost host, String linea, String clave) {
        Activity login = host.next();
        AuthenticatorActivityTest.ingresar(login, linea, clave);
        AndroidHost.waitFor(login::isFinishing);
        host.back(login);
    }

    /** Signs in with the Perfil tab's button. */
    static void ingresarDesdePerfil(AndroidHost host, Activity main, String linea, String clave) {
        tab(main, TAB_PERFIL);
        AndroidHost.waitForText(main, "Iniciar sesión");
        AuthenticatorActivityTest.signIn(host, main, linea, clave);
    }

    /** Taps "Ver más" beside a section title. */
    static void verMas(Activity activity, String seccion) {
        View titulo = AndroidHost.viewWithText(activity.getWindow().getDecorView(), seccion);
        AndroidHost.tap(((View) titulo.getParent()).findViewById(R.id.ver_mas_button));
    }

    /** Taps a button of the dialog on top. */
    static void enDialogo(String boton) {
        esperarDialogo(boton);
        AndroidHost.click(AndroidHost.dialog().getWindow().getDecorView(), boton);
    }

    static void esperarDialogo(String texto) {
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().contains(texto));
    }
}
