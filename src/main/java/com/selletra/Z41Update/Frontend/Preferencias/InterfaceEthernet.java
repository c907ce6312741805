package com.selletra.Z41Update.Frontend.Preferencias;

import com.selletra.Z41Update.Backend.Logic.Interface;
import com.selletra.Z41Update.Frontend.Principal;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Pestaña de red: lista las tarjetas con dirección IPv4; la elegida pasa a Principal y se guarda
 * para el próximo arranque.
 */
public class InterfaceEthernet extends JPanel {

    private static final Logger log = Logger.getLogger(InterfaceEthernet.class);

    private final JComboBox<Interface> tarjetas = new JComboBox<>();

    public InterfaceEthernet(Principal principal) {
        add(new JLabel(ResourceBundle.getBundle("gui").getString("interfaz_label")));
        String guardada = Prefs.getPreferencia(Prefs.KEY_INTERFACE);
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    if (ia.getAddress() instanceof Inet4Address) {
                        Interface it = new Interface(ni);
                        tarjetas.addItem(it);
                        if (ni.getName().equals(guardada)) {
                            tarjetas.setSelectedItem(it);
                        }
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            log.error("No se pueden listar las tarjetas de red", ex);
        }
        tarjetas.addActionListener(e -> {
            Interface it = (Interface) tarjetas.getSelectedItem();
            principal.setTarjetRed(it);
            Prefs.setPreferencia(Prefs.KEY_INTERFACE, it.getName());
        });
        add(tarjetas);
    }
}
