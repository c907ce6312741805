/*
 * Stand-in for the Z41 devices, not the real device: it plays several devices at once on this
 * machine's loopback, one UDP socket per device address (127.0.0.2, 127.0.0.3, ...) on the given
 * port, plus one on the wildcard address that takes the broadcast info request and has every
 * device answer it from its own socket. A device answers the info request with its description,
 * address, status and partitions, checks the password of each update block, and once all the
 * blocks of a partition have arrived reports that partition at the new version.
 *
 * Each line of the devices file: address;description;status;password;name=version,name=version
 * Lines starting with '#' are comments.
 */
package stubs;

import com.selletra.Z41Update.Backend.Datagram.Bloque;
import com.selletra.Z41Update.Backend.Datagram.Datagrama;
import com.selletra.Z41Update.Backend.Datagram.MachineId;
import com.selletra.Z41Update.Backend.Datagram.Partitions;
import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.Logic.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DispositivosZ41 {

    private static final Logger log = Logger.getLogger(DispositivosZ41.class);

    private static class Dispositivo {
        InetAddress address;
        String description;
        char status;
        String password;
        final Map<String, String> versiones = new LinkedHashMap<>();
        final Map<String, Integer> recibidos = new HashMap<>();
        DatagramSocket socket;

        synchronized VersionInfo info() {
            ArrayList<Partitions> list = new ArrayList<>();
            versiones.forEach((n, v) -> list.add(new Partitions(n, v)));
            return new VersionInfo(new MachineId(description, address.getHostAddress()), status, list);
        }

        synchronized String bloque(Bloque b) {
            if (!password.equals(b.getPassword())) {
                return "PASSWORD";
            }
            int n = b.getIndice() == 0 ? 1 : recibidos.getOrDefault(b.getName(), 0) + 1;
            recibidos.put(b.getName(), n);
            if (n == b.getTotal()) {
                versiones.put(b.getName(), b.getVersion());
            }
            return "OK";
        }
    }

    private final int port;
    private final List<Dispositivo> dispositivos = new ArrayList<>();
    private DatagramSocket general;

    public DispositivosZ41(int port, List<String> lines) throws IOException {
        this.port = port;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";");
            Dispositivo d = new Dispositivo();
            d.address = InetAddress.getByName(f[0].trim());
            d.description = f[1];
            d.status = f[2].charAt(0);
            d.password = f[3];
            for (String p : f[4].split(",")) {
                String[] nv = p.split("=");
                d.versiones.put(nv[0].trim(), nv[1].trim());
            }
            dispositivos.add(d);
        }
    }

    public void start() throws IOException {
        general = abrir(new InetSocketAddress(port));
        escuchar(general, null);
        for (Dispositivo d : dispositivos) {
            d.socket = abrir(new InetSocketAddress(d.address, port));
            escuchar(d.socket, d);
            log.info("Dispositivo " + d.description + " en " + d.address.getHostAddress() + ":" + port);
        }
    }

    private static DatagramSocket abrir(SocketAddress sa) throws IOException {
        DatagramSocket ds = new DatagramSocket(null);
        ds.setReuseAddress(true);
        ds.bind(sa);
        return ds;
    }

    private void escuchar(DatagramSocket ds, Dispositivo d) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[65535];
            while (!ds.isClosed()) {
                try {
                    DatagramPacket dp = new DatagramPacket(buf, buf.length);
                    ds.receive(dp);
                    Datagrama dg = Datagrama.fromBytes(dp.getData(), dp.getLength());
                    if (d == null) {
                        if (dg.getComando() == Datagrama.INFO) {
                            for (Dispositivo x : dispositivos) {
                                responder(x.socket, dp.getSocketAddress(), new Datagrama(Datagrama.INFO, x.info()));
                            }
                        }
                    } else if (dg.getComando() == Datagrama.INFO) {
                        responder(ds, dp.getSocketAddress(), new Datagrama(Datagrama.INFO, d.info()));
                    } else if (dg.getComando() == Datagrama.BLOQUE) {
                        responder(ds, dp.getSocketAddress(), new Datagrama(Datagrama.RESPUESTA, d.bloque((Bloque) dg.getUnion())));
                    }
                } catch (IOException ex) {
                    if (!ds.isClosed()) {
                        log.error("Datagrama no valido", ex);
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void responder(DatagramSocket ds, SocketAddress destino, Datagrama dg) throws IOException {
        byte[] datos = dg.toBytes();
        ds.send(new DatagramPacket(datos, datos.length, destino));
    }

    public void cerrar() {
        general.close();
        for (Dispositivo d : dispositivos) {
            d.socket.close();
        }
    }

    public static void main(String[] args) throws Exception {
        String fichero = args.length > 0 ? args[0] : "stubs/dispositivos.txt";
        int puerto = args.length > 1 ? Integer.parseInt(args[1]) : Constant.PORT;
        new DispositivosZ41(puerto, Files.readAllLines(Paths.get(fichero))).start();
        Thread.currentThread().join();
    }
}
