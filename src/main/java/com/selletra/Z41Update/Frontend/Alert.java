package com.selletra.Z41Update.Frontend;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Avisos modales al usuario.
 */
public class Alert {

    private static final Logger log = Logger.getLogger(Alert.class);

    public static void error(Component parent, String message) {
        log.error(message);
        JOptionPane.showMessageDialog(parent, message,
                ResourceBundle.getBundle("gui").getString("alert_error_titulo"), JOptionPane.ERROR_MESSAGE);
    }

    public static void info(Component parent, String message) {
        log.info(message);
        JOptionPane.showMessageDialog(parent, message,
                ResourceBundle.getBundle("gui").getString("alert_info_titulo"), JOptionPane.INFORMATION_MESSAGE);
    }
}
