/*
 * Panel for one device address. Its button asks that device for its version info on a new thread,
 * then fills a read-only text area with the answer, formatted by VInfo.describir. When the request
 * throws IOException, the area shows a localized no-answer message instead and the error is logged
 * with the address.
 */
package com.selletra.Z41Update.Frontend;

import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.UDP.Commander;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Ventana de comandos de un dispositivo: envía la petición de información a ese dispositivo y
 * muestra la respuesta.
 */
public class commander extends JPanel {

    private static final Logger log = Logger.getLogger(commander.class);

    private final JTextArea respuesta = new JTextArea(10, 40);

    public commander(InetAddress device) {
        ResourceBundle labels = ResourceBundle.getBundle("gui");
        JButton info = new JButton(labels.getString("commander_info"));
        // The request runs off the event thread so a slow or silent device doesn't freeze the
        // window; each click starts a thread of its own.
        info.addActionListener(e -> new Thread(() -> {
            try {
                respuesta.setText(VInfo.describir((VersionInfo) new Commander().getinfo(device).getCdg().getUnion()));
            } catch (IOException ex) {
                log.error("Sin respuesta de " + device.getHostAddress(), ex);
                respuesta.setText(labels.getString("commander_sin_respuesta"));
            }
        }).start());
        respuesta.setEditable(false);
        setLayout(new BorderLayout());
        add(info, BorderLayout.NORTH);
        add(new JScrollPane(respuesta), BorderLayout.CENTER);
    }
}
