package com.selletra.Z41Update.Backend.Logic;

/**
 * Valores comunes del programa. PORT puede cambiarse desde la pestaña de parámetros.
 */
public class Constant {

    /**
     * Puerto UDP en el que escuchan los dispositivos.
     */
    public static int PORT = 4141;

    /**
     * Tiempo en ms que se esperan respuestas a una difusión o a un envío.
     */
    public static final int TIMEOUT_BROADCAST = 2000;

    /**
     * Tamaño en bytes de cada bloque de datos de una partición.
     */
    public static final int TAM_BLOQUE = 1024;
}
