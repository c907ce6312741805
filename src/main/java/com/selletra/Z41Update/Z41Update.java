package com.selletra.Z41Update;

import com.selletra.Z41Update.Backend.Logic.Interface;
import com.selletra.Z41Update.Frontend.Principal;
import com.selletra.Z41Update.Frontend.Preferencias.Prefs;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Arranque: abre la ventana principal con la tarjeta de red guardada (o la de loopback si no hay
 * ninguna) y busca los dispositivos.
 */
public class Z41Update {

    public static void main(String[] args) throws Exception {
        NetworkInterface ni = NetworkInterface.getByName(Prefs.getPreferencia(Prefs.KEY_INTERFACE));
        if (ni == null) {
            ni = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        }
        Principal principal = new Principal(new Interface(ni));
        JFrame fr = new JFrame(ResourceBundle.getBundle("gui").getString("principal_titulo"));
        fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        fr.add(principal);
        fr.pack();
        fr.setLocationRelativeTo(null);
        fr.setVisible(true);
        new Thread(principal::updateDevices).start();
    }
}
