/*
 * Runs Principal's jobs end to end against DispositivosZ41 devices built from the devices file:
 * discovery, select-all and password fill, package loading, updates, the preferences port change,
 * and the info and commander windows. setUp points Constant.PORT at the devices' free port.
 * Private fields and the private cargaPak are reached by reflection, and events go through
 * invokeAndWait so each assertion sees their effect. A Swing timer records and closes modal
 * alerts, letting tests compare the alertas list instead of blocking, and tearDown closes sockets
 * and windows so no test sees another's state.
 */
package com.selletra.Z41Update.Frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selletra.Z41Update.Backend.Datagram.Partitions;
import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.Logic.Constant;
import com.selletra.Z41Update.Backend.Logic.Interface;
import com.selletra.Z41Update.Backend.UDP.Commander;
import com.selletra.Z41Update.Frontend.Preferencias.Parameter;
import com.selletra.Z41Update.Frontend.Preferencias.Prefs;
import com.selletra.Z41Update.Z41Update;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.DispositivosZ41;

/**
 * Jobs of the updater through Principal, against the device stand-in on a free loopback port.
 */
public class PrincipalTest {

    /**
     * The tests expect this package to list three partitions, with kernel first and 3.0 as the
     * third one's version.
     */
    private static final String PAK = "stubs/muestra.pak";
    /**
     * This is the same "gui" bundle the panels read, so expected labels and window titles are
     * looked up rather than hard-coded and follow the default locale.
     */
    private static final ResourceBundle gui = ResourceBundle.getBundle("gui");

    /**
     * Holds every DispositivosZ41 started during a test, including extra sets, so tearDown can
     * close all of their sockets.
     */
    private final List<DispositivosZ41> standIns = new ArrayList<>();
    /**
     * Holds alert messages in the order the timer closed them; the timer fires on the event
     * thread, so this list is filled there.
     */
    private final List<String> alertas = new ArrayList<>();
    private Timer cierraAlertas;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh device set on a new port, and the static Constant.PORT is
        // overwritten here, which also undoes any port a previous test changed.
        Constant.PORT = standIn(Files.readAllLines(Paths.get("stubs/dispositivos.txt")));
        // Alert shows modal dialogs: this timer notes their message and closes them.
        cierraAlertas = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    // The message comes from the first JOptionPane found in the dialog and goes
                    // through String.valueOf, so a null message is recorded as "null".
                    alertas.add(String.valueOf(buscar((Container) w, JOptionPane.class).getMessage()));
                    w.dispose();
                }
            }
        });
        cierraAlertas.start();
    }

    @After
    public void tearDown() throws Exception {
        cierraAlertas.stop();
        // Closing the sockets ends each listening thread's loop, which checks isClosed, so those
        // threads stop answering.
        standIns.forEach(DispositivosZ41::cerrar);
        // The wait windows dispose themselves off the event thread; disposing them here too
        // can lose AWT's dispose event and hang.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JFrame && gui.getString("espera_titulo").equals(((JFrame) w).getTitle()))) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Binding port 0 makes the system pick a free UDP port; the socket is closed again so
     * DispositivosZ41 can bind that same number on its own sockets.
     */
    private int standIn(List<String> lines) throws Exception {
        int port;
        try (DatagramSocket ds = new DatagramSocket(0)) {
            port = ds.getLocalPort();
        }
        DispositivosZ41 d = new DispositivosZ41(port, lines);
        d.start();
        standIns.add(d);
        return port;
    }

    private static Interface loopback() throws Exception {
        // The devices bind loopback addresses, so Principal is built on the interface that owns
        // the loopback address.
        return new Interface(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
    }

    private static Principal principalConDispositivos() throws Exception {
        Principal p = new Principal(loopback());
        // Discovery runs on the test thread here, and callers assert on the table as soon as this
        // returns.
        p.updateDevices();
        return p;
    }

    @SuppressWarnings("unchecked")
    private static <T> T campo(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void cargaPak(Principal p, String path) throws Exception {
        // cargaPak is private, so it is invoked by reflection on the event thread; invokeAndWait
        // returns once it has finished, and an exception inside surfaces as
        // InvocationTargetException.
        Method m = Principal.class.getDeclaredMethod("cargaPak", String.class);
        m.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                m.invoke(p, path);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    private static PrincipalTableModel modelo(Principal p) throws Exception {
        // Reads the table's current model, so a test can use assertSame to check whether a refresh
        // replaced it.
        return (PrincipalTableModel) ((JTable) campo(p, "tableDevices")).getModel();
    }

    private static VDevice fila(Principal p, int row) throws Exception {
        return modelo(p).getDataPrincipalTableAt(row).getDevice();
    }

    private static void soltar(JComponent c, int id) throws Exception {
        // Sends a bare mouse event at (1,1) with one click and no modifiers straight to the
        // component. Only listeners for that event id run; nothing is pressed or toggled the way
        // doClick would.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false)));
    }

    private static void accion(JComponent c, String key) throws Exception {
        // Calls the action bound under that key in the component's ActionMap directly, with no key
        // press; an unbound key gives null and a NullPointerException.
        SwingUtilities.invokeAndWait(() -> c.getActionMap().get(key).actionPerformed(new ActionEvent(c, 0, key)));
    }

    /**
     * Searches depth-first in component order, testing each child before descending into it.
     * Returns the first match, or null when there is none.
     */
    private static <T> T buscar(Container c, Class<T> type) {
        for (Component hijo : c.getComponents()) {
            if (type.isInstance(hijo)) {
                return type.cast(hijo);
            }
            if (hijo instanceof Container) {
                T t = buscar((Container) hijo, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static JFrame ventana(String title) {
        // Only visible frames count, so a disposed window with the same title is skipped; the
        // first match in Frame.getFrames order wins.
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && title.equals(f.getTitle())) {
                return (JFrame) f;
            }
        }
        return null;
    }

    private static void esperar(BooleanSupplier cond) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(cond.getAsBoolean());
    }

    private static String versiones(VersionInfo vi) {
        // Flattens partitions to name=version with a trailing comma, e.g.
        // "kernel=2.1,rootfs=1.4,app=3.0,", so order and values compare as one string.
        StringBuilder sb = new StringBuilder();
        for (Partitions pt : vi.getPartitions()) {
            sb.append(pt.get_Name()).append('=').append(pt.get_Version()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void startOpensMainWindowWithPrincipalAndDiscovers() throws Exception {
        // main looks the interface up by the stored name, so this makes it find loopback by that
        // name rather than through its fallback.
        Prefs.setPreferencia(Prefs.KEY_INTERFACE, loopback().getName());
        Z41Update.main(new String[0]);
        JFrame fr = ventana(gui.getString("principal_titulo"));
        Principal p = buscar(fr.getContentPane(), Principal.class);
        // main starts discovery on a background thread, so the test waits for the three rows
        // instead of checking at once.
        esperar(() -> ((JTable) campo(p, "tableDevices")).getRowCount() == 3);
    }

    @Test
    public void discoveryListsEveryDeviceAndClosingTheWaitWindowKeepsTheOldRows() throws Exception {
        Principal p = principalConDispositivos();
        PrincipalTableModel m = modelo(p);
        assertEquals(3, m.getRowCount());
        assertTrue(fila(p, 0).getIdDevice().contains("Z41 Almacen\u202c / 127.0.0.2"));
        assertTrue(fila(p, 2).getIdDevice().contains("Z41 Taller\u202c / 127.0.0.4"));
        assertEquals(gui.getString("principal_label_numero_dispositivos") + "3",
                ((JLabel) campo(p, "numDevices")).getText());

        // This second discovery runs on its own thread because it opens the wait window, which the
        // test then closes as a user would.
        Thread refresh = new Thread(p::updateDevices);
        refresh.start();
        esperar(() -> ventana(gui.getString("espera_titulo")) != null);
        JFrame espera = ventana(gui.getString("espera_titulo"));
        SwingUtilities.invokeAndWait(() -> espera.dispatchEvent(new WindowEvent(espera, WindowEvent.WINDOW_CLOSING)));
        refresh.join();
        // Cancelling keeps the same model, so the earlier rows stay. cancelRefresh must be false
        // again afterwards, or the next discovery would count as cancelled.
        assertSame(m, modelo(p));
        assertFalse(Principal.cancelRefresh);

        // Port 0 cannot be sent to: the failed discovery unlocks the controls too.
        Constant.PORT = 0;
        // This discovery fails, and the refresh button must be enabled again as soon as the call
        // returns.
        p.updateDevices();
        assertTrue(((JButton) campo(p, "refreshButton")).isEnabled());
        esperar(() -> ventana(gui.getString("espera_titulo")) == null);
    }

    @Test
    public void selectAllAndApplyFillOnlyTickedRows() throws Exception {
        Principal p = principalConDispositivos();
        PrincipalTableModel m = modelo(p);
        JComponent selectAll = campo(p, "selectCheckBox");
        // A plain MouseEvent doesn't toggle the box, so its state is set first; the release then
        // ticks or unticks all three rows to match.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox) selectAll).setSelected(true));
        soltar(selectAll, MouseEvent.MOUSE_RELEASED);
        assertEquals(3, m.getTotalSelected());
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox) selectAll).setSelected(false));
        soltar(selectAll, MouseEvent.MOUSE_RELEASED);
        assertEquals(0, m.getTotalSelected());

        // Column 0 is the tick column. Ticking rows 0 and 2 leaves row 1 out, and row 1 must keep
        // its empty password.
        m.setValueAt(true, 0, 0);
        m.setValueAt(true, 2, 0);
        ((JTextFieldPassword) campo(p, "passwordToAllField")).setPassword("clave");
        // The apply button reacts to a mouse press, while the select-all box reacts to a release.
        soltar(campo(p, "applyToSelectedButton"), MouseEvent.MOUSE_PRESSED);
        assertEquals("clave", fila(p, 0).getPassword());
        assertEquals("", fila(p, 1).getPassword());
        assertEquals("clave", fila(p, 2).getPassword());
    }

    @Test
    public void eyeButtonShowsPasswordOnlyWhileHeld() throws Exception {
        Principal p = principalConDispositivos();
        JTextFieldPassword campo = campo(p, "passwordToAllField");
        SwingUtilities.invokeAndWait(() -> campo.setPassword("abc"));
        // The field shows one asterisk per character, three for "abc", while getPassword keeps the
        // real text.
        assertEquals("***", campo.getText());
        soltar(campo(p, "viewPasswordAllButton"), MouseEvent.MOUSE_PRESSED);
        assertEquals("abc", campo.getText());
        soltar(campo(p, "viewPasswordAllButton"), MouseEvent.MOUSE_RELEASED);
        assertEquals("***", campo.getText());
        assertEquals("abc", campo.getPassword());
    }

    @Test
    public void loadingThePackageMarksEachDeviceByAllItsPartitions() throws Exception {
        Principal p = principalConDispositivos();
        cargaPak(p, PAK);
        assertEquals(PAK, ((JTextField) campo(p, "pathTextField")).getText());
        // Almacen is up to date, Oficina has its first partition outdated, Taller its last.
        assertTrue(fila(p, 0).getSelectedFile());
        assertFalse(fila(p, 0).getUpdateImage());
        assertTrue(fila(p, 1).getUpdateImage());
        assertTrue(fila(p, 2).getUpdateImage());

        // The path field's bound action opens a frame of the package's partitions and keeps it in
        // Principal's fr field.
        accion(campo(p, "pathTextField"), "theActionInfoPak");
        JFrame info = campo(p, "fr");
        JTable partitions = buscar(info.getContentPane(), JTable.class);
        assertEquals(3, partitions.getRowCount());
        assertEquals("kernel", partitions.getValueAt(0, 0));
        assertEquals("3.0", partitions.getValueAt(2, 1));
    }

    @Test
    public void missingFileAlertsAndInvalidFileClearsTheField() throws Exception {
        Principal p = principalConDispositivos();
        JTextField path = campo(p, "pathTextField");
        // A path that doesn't exist leaves the field empty and raises exactly one alert.
        cargaPak(p, "stubs/no_existe.pak");
        assertEquals("", path.getText());
        assertEquals(List.of(gui.getString("principal_fichero_no_existe")), alertas);

        // A file that exists but isn't a package clears the field and the rows' file mark without
        // a new alert, so the count stays at 1.
        cargaPak(p, "stubs/dispositivos.txt");
        assertEquals("", path.getText());
        assertFalse(fila(p, 0).getSelectedFile());
        assertEquals(1, alertas.size());
    }

    @Test
    public void updateButtonAlertsWithoutFileOrTickedRow() throws Exception {
        Principal p = principalConDispositivos();
        // The first release comes with no package loaded and the second with a package but no
        // ticked row; each gives its own alert, in that order.
        soltar(campo(p, "updateButton"), MouseEvent.MOUSE_RELEASED);
        cargaPak(p, PAK);
        soltar(campo(p, "updateButton"), MouseEvent.MOUSE_RELEASED);
        assertEquals(List.of(gui.getString("principal_select_update_file"),
                gui.getString("principal_no_dispositivos_actualizar")), alertas);
    }

    @Test
    public void updateSendsThePackageWithEachRowsPasswordAndMarksWrongOnes() throws Exception {
        Principal p = principalConDispositivos();
        cargaPak(p, PAK);
        PrincipalTableModel m = modelo(p);
        m.setValueAt(true, 1, 0);
        m.setValueAt(true, 2, 0);
        // Row 1 is expected to succeed and row 2 to be refused for its password.
        fila(p, 1).setPassword("oficina2");
        fila(p, 2).setPassword("mala");
        JButton update = campo(p, "updateButton");
        soltar(update, MouseEvent.MOUSE_RELEASED);
        // The controls lock while the update runs on another thread.
        assertFalse(update.isEnabled());
        // Only the "Finished" event enables the controls again.
        esperar(update::isEnabled);

        // After success, the row's own VersionInfo carries the package's versions, and the device
        // reports the same when asked afresh.
        assertEquals("kernel=2.1,rootfs=1.4,app=3.0,",
                versiones((VersionInfo) fila(p, 1).getPaquete().getCdg().getUnion()));
        assertFalse(fila(p, 1).getUpdateImage());
        assertEquals("kernel=2.1,rootfs=1.4,app=3.0,", versiones((VersionInfo)
                new Commander().getinfo(fila(p, 1).getPaquete().getDevice()).getCdg().getUnion()));

        // A refused password leaves the device at its old app 2.9, keeps the row marked for update
        // and puts the password error in the row's error label.
        assertTrue(fila(p, 2).getUpdateImage());
        assertEquals("kernel=2.1,rootfs=1.4,app=2.9,", versiones((VersionInfo)
                new Commander().getinfo(fila(p, 2).getPaquete().getDevice()).getCdg().getUnion()));
        assertEquals("<html>" + gui.getString("update_error_password") + "</html>",
                ((JLabel) campo(fila(p, 2), "jLabel_DescriptionError")).getText());
    }

    @Test
    public void closingPreferencesWithAnotherPortRunsDiscoveryThere() throws Exception {
        int port = Constant.PORT;
        // An empty text and then a non-numeric one each go through updateParams, and neither may
        // change Constant.PORT.
        Parameter vacio = new Parameter();
        buscar(vacio, JTextField.class).setText("");
        vacio.updateParams();
        buscar(vacio, JTextField.class).setText("abc");
        vacio.updateParams();
        assertEquals(port, Constant.PORT);

        // A second device set, built from only the first two lines of the devices file on its own
        // free port; discovery there must end with one row.
        int otro = standIn(Files.readAllLines(Paths.get("stubs/dispositivos.txt")).subList(0, 2));
        Principal p = principalConDispositivos();
        // theAction on Principal opens the preferences frame, and theActionViewParameters adds the
        // parameters tab as the second of two.
        accion(p, "theAction");
        JFrame fr = campo(p, "fr");
        JTabbedPane tabs = buscar(fr.getContentPane(), JTabbedPane.class);
        accion(tabs, "theActionViewParameters");
        assertEquals(2, tabs.getTabCount());
        SwingUtilities.invokeAndWait(() -> {
            // Typing the new port and closing the frame happen in one event-thread task, so the
            // close sees the new text.
            buscar((Container) tabs.getComponentAt(1), JTextField.class).setText(String.valueOf(otro));
            fr.dispatchEvent(new WindowEvent(fr, WindowEvent.WINDOW_CLOSING));
        });
        // Closing applies the port at once, while discovery on it finishes later, so the row count
        // is awaited.
        assertEquals(otro, Constant.PORT);
        esperar(() -> ((JTable) campo(p, "tableDevices")).getRowCount() == 1);
    }

    @Test
    public void deviceInfoWindowShowsItsData() throws Exception {
        Principal p = principalConDispositivos();
        accion(fila(p, 1), "theAction");
        String texto = buscar(ventana(gui.getString("info_title")).getContentPane(), JTextArea.class).getText();
        assertTrue(texto.contains("Z41 Oficina"));
        assertTrue(texto.contains("127.0.0.3"));
        // The status line is the label followed directly by the status character, A for this
        // device.
        assertTrue(texto.contains(gui.getString("info_estado") + "A"));
        assertTrue(texto.contains("kernel: 2.0"));
    }

    @Test
    public void commanderWindowShowsTheDevicesAnswer() throws Exception {
        Principal p = principalConDispositivos();
        // The commander frame is found by its fixed title "Commander", and the first JButton
        // inside it is the info button.
        accion(fila(p, 2), "theActionCommander");
        JFrame fr = ventana("Commander");
        JTextArea respuesta = buscar(fr.getContentPane(), JTextArea.class);
        SwingUtilities.invokeAndWait(() -> buscar(fr.getContentPane(), JButton.class).doClick());
        // The answer is written from the commander's own thread, so the text is awaited rather
        // than read at once.
        esperar(() -> respuesta.getText().contains("Z41 Taller"));
        assertTrue(respuesta.getText().contains("app: 2.9"));
    }
}
