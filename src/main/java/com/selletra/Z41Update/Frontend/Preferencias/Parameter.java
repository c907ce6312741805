package com.selletra.Z41Update.Frontend.Preferencias;

import com.selletra.Z41Update.Backend.Logic.Constant;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Pestaña de parámetros: el puerto UDP de los dispositivos.
 */
public class Parameter extends JPanel {

    private static final Logger log = Logger.getLogger(Parameter.class);

    private final JTextField puerto = new JTextField(String.valueOf(Constant.PORT), 6);

    public Parameter() {
        add(new JLabel(ResourceBundle.getBundle("gui").getString("parameter_puerto")));
        add(puerto);
    }

    /**
     * Aplica a Constant.PORT el puerto escrito si es válido (1 a 65535).
     */
    public void updateParams() {
        try {
            int p = Integer.parseInt(puerto.getText().trim());
            if (p >= 1 && p <= 65535) {
                Constant.PORT = p;
            } else {
                log.error("Puerto fuera de rango: " + p);
            }
        } catch (NumberFormatException ex) {
            log.error("Puerto no valido: " + puerto.getText());
        }
    }
}
