package com.selletra.Z41Update.Backend.UDP;

import com.selletra.Z41Update.Backend.Datagram.Datagrama;
import com.selletra.Z41Update.Backend.Logic.Constant;
import com.selletra.Z41Update.Backend.Logic.Interface;
import com.selletra.Z41Update.Backend.Logic.Paquete;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Envía los comandos a los dispositivos por UDP y recibe sus respuestas.
 */
public class Commander {

    private static final Logger log = Logger.getLogger(Commander.class);

    /**
     * Difunde una petición de información por la tarjeta y recoge durante TIMEOUT_BROADCAST ms
     * un paquete por cada dispositivo que responde.
     */
    public ArrayList<Paquete> getinfo(Interface tarjeta) throws IOException {
        ArrayList<Paquete> lista = new ArrayList<>();
        try (DatagramSocket ds = new DatagramSocket(new InetSocketAddress(tarjeta.getAddress(), 0))) {
            ds.setBroadcast(true);
            byte[] peticion = new Datagrama(Datagrama.INFO, null).toBytes();
            ds.send(new DatagramPacket(peticion, peticion.length, tarjeta.getBroadcast(), Constant.PORT));
            log.info("Peticion de informacion a " + tarjeta.getBroadcast() + ":" + Constant.PORT);
            long fin = System.currentTimeMillis() + Constant.TIMEOUT_BROADCAST;
            byte[] buf = new byte[65535];
            while (System.currentTimeMillis() < fin) {
                ds.setSoTimeout((int) Math.max(1, fin - System.currentTimeMillis()));
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                try {
                    ds.receive(dp);
                } catch (SocketTimeoutException ex) {
                    break;
                }
                Paquete p = new Paquete(Datagrama.fromBytes(dp.getData(), dp.getLength()), dp.getAddress());
                if (!lista.contains(p)) {
                    lista.add(p);
                }
            }
        }
        return lista;
    }

    /**
     * Pide la información a un único dispositivo.
     */
    public Paquete getinfo(InetAddress device) throws IOException {
        return new Paquete(enviar(device, new Datagrama(Datagrama.INFO, null)), device);
    }

    /**
     * Envía un datagrama a un dispositivo y devuelve su respuesta; SocketTimeoutException si no
     * responde en TIMEOUT_BROADCAST ms.
     */
    public Datagrama enviar(InetAddress device, Datagrama dg) throws IOException {
        try (DatagramSocket ds = new DatagramSocket()) {
            ds.setSoTimeout(Constant.TIMEOUT_BROADCAST);
            byte[] datos = dg.toBytes();
            ds.send(new DatagramPacket(datos, datos.length, device, Constant.PORT));
            byte[] buf = new byte[65535];
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            ds.receive(dp);
            return Datagrama.fromBytes(dp.getData(), dp.getLength());
        }
    }
}
