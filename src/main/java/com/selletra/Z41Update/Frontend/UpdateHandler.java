package com.selletra.Z41Update.Frontend;

import com.selletra.Z41Update.Backend.Datagram.Bloque;
import com.selletra.Z41Update.Backend.Datagram.Datagrama;
import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.Logic.Constant;
import com.selletra.Z41Update.Backend.UDP.Commander;
import com.selletra.Z41Update.Backend.Update.FilePacked;
import com.selletra.Z41Update.Backend.Update.PartitionPacked;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Envía cada partición del paquete, en bloques de Constant.TAM_BLOQUE bytes, a cada dispositivo
 * marcado con la contraseña de su fila. Avisa con el valor antiguo del evento: "NoCommunication"
 * si un dispositivo deja de responder, el nombre de la excepción si falla otra cosa y
 * "Finished" al acabar.
 */
public class UpdateHandler extends Thread {

    private static final Logger log = Logger.getLogger(UpdateHandler.class);

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final FilePacked fp;
    private final ArrayList<FilaTabla> filas;
    private final Commander com = new Commander();

    public UpdateHandler(FilePacked fp, ArrayList<FilaTabla> filas) {
        this.fp = fp;
        this.filas = filas;
    }

    @Override
    public void run() {
        try {
            for (FilaTabla fila : filas) {
                actualizar(fila.getDevice());
            }
        } catch (SocketTimeoutException ex) {
            log.error("El dispositivo no responde", ex);
            propertyChangeSupport.firePropertyChange("update", "NoCommunication", "");
        } catch (Exception ex) {
            log.error("Error en la actualizacion", ex);
            propertyChangeSupport.firePropertyChange("update", ex.getClass().getSimpleName(), String.valueOf(ex.getMessage()));
        }
        propertyChangeSupport.firePropertyChange("update", "Finished", "");
    }

    private void actualizar(VDevice vdev) throws Exception {
        InetAddress device = vdev.getPaquete().getDevice();
        PartitionPacked[] particiones = fp.getPartitions();
        vdev.setError("");
        vdev.showProgressBars(true);
        vdev.setMaxGeneral(particiones.length);
        vdev.setValueGeneral(0);
        String respuesta = "OK";
        for (int i = 0; i < particiones.length && "OK".equals(respuesta); i++) {
            PartitionPacked p = particiones[i];
            byte[] datos = p.getData();
            int total = Math.max(1, (datos.length + Constant.TAM_BLOQUE - 1) / Constant.TAM_BLOQUE);
            vdev.setMaxParcial(total);
            vdev.setStringGeneral(p.getNameLikeString() + " " + p.getVersionLikeString());
            for (int b = 0; b < total && "OK".equals(respuesta); b++) {
                byte[] trozo = Arrays.copyOfRange(datos, b * Constant.TAM_BLOQUE,
                        Math.min(datos.length, (b + 1) * Constant.TAM_BLOQUE));
                Bloque bloque = new Bloque(vdev.getPassword(), p.getNameLikeString(), p.getVersionLikeString(), b, total, trozo);
                respuesta = String.valueOf(com.enviar(device, new Datagrama(Datagrama.BLOQUE, bloque)).getUnion());
                vdev.setValueParcial(b + 1);
            }
            vdev.setValueGeneral(i + 1);
        }
        vdev.showPasswords(true);
        if ("OK".equals(respuesta)) {
            vdev.setVersionInfo((VersionInfo) com.getinfo(device).getCdg().getUnion());
        } else {
            log.error(device.getHostAddress() + " responde " + respuesta);
            vdev.setError(ResourceBundle.getBundle("gui").getString("update_error_password"));
        }
        vdev.updateTable();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
}
