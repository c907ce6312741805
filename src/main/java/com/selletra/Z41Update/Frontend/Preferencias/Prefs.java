package com.selletra.Z41Update.Frontend.Preferencias;

import java.util.prefs.Preferences;

/**
 * Preferencias del usuario guardadas entre ejecuciones; "default" cuando no hay valor.
 */
public class Prefs {

    /**
     * Último paquete elegido en el selector de ficheros.
     */
    public static final String KEY_LAST_PATH = "last_path";
    /**
     * Nombre de la tarjeta de red elegida en la pestaña de red.
     */
    public static final String KEY_INTERFACE = "interface";

    private static final Preferences prefs = Preferences.userNodeForPackage(Prefs.class);

    public static String getPreferencia(String key) {
        return prefs.get(key, "default");
    }

    public static void setPreferencia(String key, String value) {
        prefs.put(key, value);
    }
}
