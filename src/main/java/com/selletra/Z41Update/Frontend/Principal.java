/*
 * Builds a Swing panel that lists devices found on a network interface in a table, lets the user
 * pick an update package file, compares each device's reported partition versions with the
 * package, and starts an update on the ticked rows. Discovery runs through updateDevices, which
 * asks a Commander for packets, and fillTable then wraps each packet in a VDevice and installs a
 * new table model. cargaPak reads the chosen file into the shared field fp, and
 * updateStatusDevices compares fp with each device to set its update flag. The update button hands
 * fp and the ticked rows to an UpdateHandler thread, whose events come back through
 * propertyChange. enableButtons locks the controls while discovery or an update runs, and the
 * static cancelRefresh flag lets closing the wait window discard a late discovery result.
 */
package com.selletra.Z41Update.Frontend;

import com.selletra.Z41Update.Backend.Datagram.Partitions;
import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.Logic.Constant;
import com.selletra.Z41Update.Backend.Logic.Interface;
import com.selletra.Z41Update.Backend.Logic.Paquete;
import com.selletra.Z41Update.Backend.UDP.Commander;
import com.selletra.Z41Update.Backend.Update.FilePacked;
import com.selletra.Z41Update.Backend.Update.PartitionPacked;
import com.selletra.Z41Update.Backend.Update.ReadPacker;
import com.selletra.Z41Update.Frontend.Preferencias.InterfaceEthernet;
import com.selletra.Z41Update.Frontend.Preferencias.Parameter;
import com.selletra.Z41Update.Frontend.Preferencias.Prefs;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Main device panel; it registers itself as the listener for UpdateHandler, VDevice and
 * VentanaEspera events, and its propertyChange tells them apart by event source.
 */
public class Principal extends JPanel implements PropertyChangeListener
{

    /**
     * Latest result of Commander.getinfo; null until the first discovery, and fillTable builds one
     * row per element.
     */
    private ArrayList<Paquete> pkgs;

    /**
     * Interface passed to Commander.getinfo on every discovery; setTarjetRed replaces it for later
     * refreshes.
     */
    private Interface tarjetaRed;

    private static final Logger log = Logger.getLogger(Principal.class);

    /**
     * Package parsed from the current file; null when no valid file is loaded, in which case
     * updateStatusDevices only logs and viewInfoPack does nothing.
     */
    private FilePacked fp = null;

    /**
     * Reader from the last cargaPak call; fp is taken from it only when its path is non-empty.
     */
    private ReadPacker rp;

    /**
     * Static handle set by the constructor to the most recently built instance; anonymous
     * listeners use it as the alert parent and as the listener added to UpdateHandler, so with
     * several instances all of them point at the newest.
     */
    private static Principal este;

    /**
     * Last frame opened by viewPreferences or viewInfoPack; each call overwrites the reference.
     */
    private JFrame    fr;

    /**
     * Created on the first updateDevices call and reused by every later discovery.
     */
    private Commander com;

    /**
     * Set to true when the wait window reports it was closed; updateDevices checks it after
     * getinfo returns, drops that result and sets it back to false.
     */
    public static Boolean    cancelRefresh = false;


    /**
     * initComponents must run before initMyComponents because the second attaches listeners to the
     * widgets the first creates. No discovery runs here, so the table starts empty.
     */
    public Principal(Interface tarjRed)
    {
        este = this;
        this.tarjetaRed = tarjRed;
        initComponents();
        initMyComponents();

    }

    /**
     * Creates the widgets, takes their texts from the "gui" resource bundle and arranges them with
     * nested GroupLayouts.
     */
    private void initComponents()
    {

        jPasswordField1 = new JPasswordField();
        jPasswordField3 = new JPasswordField();
        jScrollPane1 = new JScrollPane();
        tableDevices = new JTable();
        jPanel1 = new JPanel();
        pathTextField = new JTextField();
        jLabel3 = new JLabel();
        searchButton = new JButton();
        jPanel2 = new JPanel();
        updateButton = new JButton();
        password = new JLabel();
        preferencesButton = new JButton();
        selectCheckBox = new JCheckBox();
        numDevices = new JLabel();
        passwordToAllField  = new JTextFieldPassword();
        viewPasswordAllButton = new JButton();
        applyToSelectedButton = new JButton();
        refreshButton = new JButton();


        jPasswordField1.setText("jPasswordField1");

        jPasswordField3.setText("jPasswordField3");

        setMinimumSize(new java.awt.Dimension(452, 529));

        // Five-row placeholder model; initMyComponents replaces it with an empty model, and
        // fillTable replaces that with the real one.
        tableDevices.setModel(new DefaultTableModel(new Object[][]
        {
        { null, null }, { null, null }, { null, null }, { null, null }, { null, null } },
                new String[]
                {
                "Title 1", "Title 2"
        }));
        jScrollPane1.setViewportView(tableDevices);

        // Every visible text comes from this bundle, so a new label needs a matching key in it.
        ResourceBundle labels = ResourceBundle.getBundle("gui");

        jLabel3.setText(labels.getString("principal_label_fichero_actualizacion"));

        GroupLayout jPanel1Layout = new GroupLayout(
                jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Label followed by the path field, which takes the remaining width of the top panel.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(15, 15, 15).addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pathTextField).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.BASELINE).addComponent(pathTextField,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addComponent(jLabel3)).addContainerGap()));

        searchButton.setText("...");

        updateButton.setText(labels.getString("principal_boton_actualizar"));
        // Minimum, maximum and preferred sizes are pinned to the same value; the panel layout
        // below gives this button its own width.
        updateButton.setMaximumSize(new java.awt.Dimension(57, 25));
        updateButton.setMinimumSize(new java.awt.Dimension(57, 25));
        updateButton.setPreferredSize(new java.awt.Dimension(57, 25));

        password.setHorizontalAlignment(SwingConstants.RIGHT);
        password.setText(labels.getString("password"));

        preferencesButton.setIcon(new ImageIcon(getClass().getResource(
                "/res/preferences.png")));

        selectCheckBox.setText(labels.getString("principal_label_seleccionar_todo"));

        numDevices.setHorizontalAlignment(SwingConstants.RIGHT);
        numDevices.setText(labels.getString("principal_label_numero_dispositivos"));
        numDevices.setHorizontalTextPosition(SwingConstants.RIGHT);


        // Pressing Enter in the shared password field goes to passwordToAllFieldActionPerformed.
        passwordToAllField.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                passwordToAllFieldActionPerformed(evt);
            }
        });

        viewPasswordAllButton.setIcon(new ImageIcon(getClass().getResource(
                "/res/view.png")));


        applyToSelectedButton.setText(labels.getString("ApplyToSelect"));
        applyToSelectedButton.setMaximumSize(new java.awt.Dimension(85, 25));
        applyToSelectedButton.setMinimumSize(new java.awt.Dimension(85, 25));
        applyToSelectedButton.setPreferredSize(new java.awt.Dimension(85, 25));

        refreshButton.setIcon(new ImageIcon(getClass().getResource(
                "/res/update.png")));


        // Bottom panel: the select-all box sits above the refresh and preferences buttons, the
        // password label, field and eye button sit above the apply button, and the device count
        // sits above the update button, with a stretchable gap pushing that last column to the
        // right edge.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                        addComponent(selectCheckBox,GroupLayout.PREFERRED_SIZE,104,GroupLayout.PREFERRED_SIZE).addGroup(jPanel2Layout.createSequentialGroup().addComponent(refreshButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(preferencesButton))).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                addComponent(applyToSelectedButton,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addGroup(jPanel2Layout.createSequentialGroup().addComponent(password,GroupLayout.PREFERRED_SIZE,69,GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(passwordToAllField,GroupLayout.PREFERRED_SIZE,45,GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(viewPasswordAllButton,GroupLayout.PREFERRED_SIZE,38,GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(numDevices,GroupLayout.PREFERRED_SIZE,134,GroupLayout.PREFERRED_SIZE).addComponent(updateButton,GroupLayout.PREFERRED_SIZE,93,GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING,false).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(passwordToAllField,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addComponent(password).addComponent(selectCheckBox)).addGroup(jPanel2Layout.createSequentialGroup().addGap(3, 3, 3).addComponent(numDevices)).addComponent(viewPasswordAllButton,GroupLayout.PREFERRED_SIZE, 0,Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(refreshButton).addComponent(preferencesButton).addGroup(GroupLayout.Alignment.LEADING,jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(applyToSelectedButton,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addComponent(updateButton,GroupLayout.PREFERRED_SIZE,25,GroupLayout.PREFERRED_SIZE))).addGap(9, 9, 9)));


        // Outer layout: the path panel and "..." button on top, the table's scroll pane filling
        // the middle (preferred height 396), and the button panel at the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1).addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addComponent(jPanel1,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchButton,GroupLayout.PREFERRED_SIZE,33,GroupLayout.PREFERRED_SIZE).addContainerGap()).addComponent(jPanel2,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(searchButton))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1,GroupLayout.DEFAULT_SIZE,396,Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jPanel2,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)));


    }

    private void passwordToAllFieldActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Attaches behaviour to the widgets. Most handlers act on mouseReleased and check isEnabled
     * first, so clicks do nothing while enableButtons(false) is in effect.
     */
    private void initMyComponents()
    {
        // When the path field loses focus, the typed path is reloaded; if the text then differs
        // from what it held on focus gain, every row is unticked so a selection made for one file
        // is not reused for another.
        pathTextField.addFocusListener(new FocusListener()
        {
            // Per-listener copy of the field text taken when focus arrives.
            String oldFile;

            public void focusGained(FocusEvent e)
            {
                oldFile = pathTextField.getText();
            }

            public void focusLost(FocusEvent e)
            {
                // Runs on every focus loss, even when the text did not change, so the file is read
                // again each time.
                cargaPak(pathTextField.getText());

                // The comparison uses the text after cargaPak, which clears the field on failure;
                // for example, focus gained with "a.pak", "b.txt" typed and rejected gives ""
                // versus "a.pak", so the rows are unticked.
                if(!pathTextField.getText().equals(oldFile))
                {
                    // The cast relies on the PrincipalTableModel that the table always holds.
                    PrincipalTableModel modelo = (PrincipalTableModel) tableDevices.getModel();

                    for(int d = 0; d < modelo.getRowCount(); d++)
                    {
                        modelo.setValueAt(false, d, 0);
                    }

                }

            }
        });

        // The "..." button opens the chooser and loads the result. A cancelled or rejected choice
        // returns "", which cargaPak handles by clearing status icons without touching the field,
        // so the text still equals oldFile and the ticks are kept.
        searchButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent me)
            {

                if(searchButton.isEnabled())
                {
                    String oldFile = pathTextField.getText();
                    cargaPak(getFileUpdate());

                    if(!pathTextField.getText().equals(oldFile))
                    {
                        PrincipalTableModel modelo = (PrincipalTableModel) tableDevices.getModel();

                        for(int d = 0; d < modelo.getRowCount(); d++)
                        {
                            modelo.setValueAt(false, d, 0);

                        }

                    }

                }

            }
        });

        // A click on the panel's own background asks every row's device to call its updateTable.
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent me)
            {
                ArrayList<FilaTabla> list = ((PrincipalTableModel) tableDevices.getModel()).getAllItems();

                for(FilaTabla ft : list)
                {
                    ft.getDevice().updateTable();
                }

            }
        });

        // The select-all box ticks or unticks every row and swaps its label between the two bundle
        // strings; isSelected already reflects the new state when mouseReleased runs.
        selectCheckBox.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent me)
            {

                if(selectCheckBox.isEnabled())
                {

                    if(me.getSource() instanceof JCheckBox)
                    {
                        JCheckBox c = (JCheckBox) me.getSource();

                        if(c.getModel().isSelected())
                        {
                            // Seleccionado
                            c.setText(ResourceBundle.getBundle("gui").getString("principal_label_deseleccionar_todo"));
                            ((PrincipalTableModel) tableDevices.getModel()).selectedAll();

                        }
                        else
                        {
                            c.setText(ResourceBundle.getBundle("gui").getString("principal_label_seleccionar_todo"));

                            ((PrincipalTableModel) tableDevices.getModel()).unselectedAll();
                        }

                    }

                }

            }
        });

        // Starts an update only when the path is not blank and at least one row is ticked;
        // otherwise it shows an alert and does nothing else.
        updateButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent me)
            {

                if(updateButton.isEnabled())
                {

                    // A path made only of spaces counts as empty.
                    if(pathTextField.getText().trim().equals(""))
                    {
                        Alert.info(este,
                                ResourceBundle.getBundle("gui").getString("principal_select_update_file"));
                    }
                    else
                    {

                        if(((PrincipalTableModel) tableDevices.getModel()).getTotalSelected() > 0)
                        {
                            tableDevices.requestFocus();

                            // Only the ticked rows go to the handler, together with the current
                            // fp.
                            ArrayList<FilaTabla> list = ((PrincipalTableModel) tableDevices.getModel()).getSelectedItems();

                            UpdateHandler uh = new UpdateHandler(fp, list);

                            // Controls are locked before the thread starts; they are unlocked only
                            // by a "Finished" event from UpdateHandler or an "enableComponents"
                            // event from a VDevice.
                            enableButtons(false);

                            // The listener is added before start so no event from the handler can
                            // be missed.
                            uh.addPropertyChangeListener(este);

                            uh.start();

                        }
                        else
                        {
                            Alert.info(este,
                                    ResourceBundle.getBundle("gui").getString("principal_no_dispositivos_actualizar"));
                        }

                    }

                }

            }
        });

        this.keyStrokes();

        // Refresh runs off the event thread because discovery waits for replies. The order
        // matters: updateDevices rebuilds the rows, updateStatusDevices compares them with the
        // current fp, and cargaPak re-reads the file so the new VDevice objects are marked as
        // having a file selected.
        refreshButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {

                if(refreshButton.isEnabled())
                {

                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            updateDevices();
                            updateStatusDevices();
                            cargaPak(pathTextField.getText());
                        }
                    }).start();

                }

            }
        });


        // Hold to reveal: the password shows while the mouse button is down and is hidden again on
        // release.
        viewPasswordAllButton.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
                passwordToAllField.hidePassword();
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                passwordToAllField.showPassword();
            }

        });

        // Copies the shared password into the VDevice of every ticked row; column 0 holds the tick
        // as a Boolean and column 1 holds the VDevice.
        applyToSelectedButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {

                if(applyToSelectedButton.isEnabled())
                {
                    PrincipalTableModel modelo = (PrincipalTableModel) tableDevices.getModel();

                    for(int d = 0; d < modelo.getRowCount(); d++)
                    {

                        if((Boolean) modelo.getValueAt(d, 0))
                        {
                            ((VDevice) modelo.getValueAt(d, 1)).setPassword(passwordToAllField.getPassword());
                        }

                    }

                }

            }
        });

        // The preferences window is built on a new thread started from this click.
        preferencesButton.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {

                if(preferencesButton.isEnabled())
                {
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            viewPreferences();
                        }
                    }).start();
                }

            }
        });

        // Replaces the five-row placeholder with an empty two-column model; row height 105 and a
        // 20-pixel first column match what fillTable sets later.
        tableDevices.setModel(new PrincipalTableModel(new ArrayList<VDevice>()));

        tableDevices.setRowHeight(105);

        tableDevices.getColumnModel().getColumn(0).setMaxWidth(20);

        // Eliminamos la cabecera
        tableDevices.setTableHeader(null);
    }

    /**
     * Esto carga un fichero, lo lee y pone un estado OK o KO
     */
    private void cargaPak(String path)
    {

        // Only the exact empty string takes the clearing branch; fp keeps its previous value in
        // that case.
        if(!path.equals(""))
        {
            // Writes the path back to the field so it shows what the chooser returned.
            pathTextField.setText(path);

            try
            {
                // A reader whose getPath is "" is treated the same as a missing file, but without
                // the alert.
                rp = new ReadPacker(path);

                if(!"".equals(rp.getPath()))
                {
                    // fp is replaced only on a successful read, and every row is then marked as
                    // having a file selected before its status is recomputed.
                    fp = rp.getPacked();

                    PrincipalTableModel tm = (PrincipalTableModel) tableDevices.getModel();

                    for(int i = 0; i < tm.getRowCount(); i++)
                    {
                        VDevice vdev = (VDevice) tm.getValueAt(i, 1);
                        vdev.setSelectedFile(true);
                    }

                    // Actualizamos estado
                    updateStatusDevices();
                }
                else
                {
                    fileNotValidOrNotExist();
                }

            }
            catch(FileNotFoundException ex)
            {
                // Both failure branches alert the user and then call fileNotValidOrNotExist, which
                // empties the field and sets fp to null.
                log.error("FileNotFoundException: ", ex.getCause());

                Alert.error(este,
                        ResourceBundle.getBundle("gui").getString("principal_fichero_no_existe"));
                fileNotValidOrNotExist();
            }
            catch(IOException ex)
            {
                log.error("IOException: ", ex.getCause());
                Alert.error(este,
                        ResourceBundle.getBundle("gui").getString("principal_io_exception"));
                fileNotValidOrNotExist();
            }

        }
        else
        {
            // An empty path clears each row's status image instead of reading anything.
            cleanStatusDevices();
        }

    }

    /**
     * Resets after a bad or missing file: clears the field and fp, unmarks the file on every row,
     * and picks a device image from the VersionInfo status, with 'P' and 'A' each having their own
     * image and any other value a third one. Rows whose packet does not carry a VersionInfo keep
     * their current image.
     */
    private void fileNotValidOrNotExist()
    {
        pathTextField.setText("");

        fp = null;

        PrincipalTableModel tm = (PrincipalTableModel) tableDevices.getModel();

        for(int i = 0; i < tm.getRowCount(); i++)
        {
            VDevice vdev = (VDevice) tm.getValueAt(i, 1);
            vdev.setSelectedFile(false);

            if(vdev.getPaquete().getCdg().getUnion() instanceof VersionInfo)
            {
                VersionInfo vi = (VersionInfo) vdev.getPaquete().getCdg().getUnion();

                if(vi.getStatus() == 'P')
                {
                    vdev.getImageZ41().setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_bp.png")));
                }
                else
                    if(vi.getStatus() == 'A')
                    {
                        vdev.getImageZ41().setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_bu.png")));
                    }
                    else
                    {
                        vdev.getImageZ41().setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_fb.png")));
                    }

            }

        }

        // Refreshes the panel so the new images are drawn.
        this.updateUI();

    }

    /**
     * Opens a file chooser in the directory from the KEY_LAST_PATH preference, where the stored
     * value "default" means no start directory. It returns the chosen absolute path when it ends
     * in ".pak" and saves it as the new last path. A file with another ending triggers an alert
     * and returns "".
     */
    private String getFileUpdate()
    {
        String path = Prefs.getPreferencia(Prefs.KEY_LAST_PATH);

        if(path.equals("default"))
        {
            path = "";
        }

        JFileChooser jfc = new JFileChooser(path);
        jfc.setFileFilter(new FilterFileUpdate());

        jfc.setVisible(true);

        // Blocks until the dialog closes; the return code is ignored, and getSelectedFile is null
        // after a cancel.
        jfc.showOpenDialog(this);

        try
        {
            String pathUpdate = jfc.getSelectedFile().getAbsolutePath();

            if(pathUpdate.toLowerCase().endsWith(".pak"))
            {
                Prefs.setPreferencia(Prefs.KEY_LAST_PATH, pathUpdate);
                return pathUpdate;
            }
            else
            {
                Alert.error(null,
                        ResourceBundle.getBundle("gui").getString("principal_select_update_file"));
                return "";
            }


        }
        catch(Exception ex)
        {
            // Also covers a cancelled dialog, where the null selected file makes the
            // getAbsolutePath call fail.
            return "";
        }

    }

    /**
     * Shows an error alert, appending the exception's stack frames one per line after a blank
     * line; "Fallo" with two frames f1 and f2 becomes "Fallo\n\nf1\nf2". A null exception shows
     * the message alone.
     */
    public void error(String message, Exception ex)
    {

        if(ex != null)
        {
            message = message + "\n";

            for(StackTraceElement t : ex.getStackTrace())
            {
                message += "\n" + t.toString();
            }
        }

        Alert.error(this, message);
    }

    /**
     * Clears the status image of every row, leaving fp untouched.
     */
    public void cleanStatusDevices()
    {
        PrincipalTableModel modelo = (PrincipalTableModel) tableDevices.getModel();

        for(int d = 0; d < modelo.getRowCount(); d++)
        {
            FilaTabla fila = modelo.getDataPrincipalTableAt(d);
            fila.getDevice().cleanImageStatus();
        }

    }

    /**
     * For each row carrying a VersionInfo, each named partition in the file is looked up by exact
     * name among the device's partitions, and seActualiza is set when the versions differ.
     * Example: device "app" at "1.2" against file "app" at "1.3" gives true, while a partition the
     * device does not report leaves it false.
     */
    public void updateStatusDevices()
    {
        if(fp != null)
        {
            PrincipalTableModel modelo = (PrincipalTableModel) tableDevices.getModel();

            PartitionPacked[] particionesFichero = fp.getPartitions();

            for(int d = 0; d < modelo.getRowCount(); d++)
            {

                FilaTabla fila = modelo.getDataPrincipalTableAt(d);

                if(fila.getDevice().getPaquete().getCdg().getUnion() instanceof VersionInfo)
                {
                    VersionInfo vi = (VersionInfo) fila.getDevice().getPaquete().getCdg().getUnion();

                    // Reset once per row, so any outdated file partition marks the device.
                    Boolean seActualiza = false;

                    for(PartitionPacked p : particionesFichero)
                    {

                        if(!p.getNameLikeString().equals(""))
                        {
                            ArrayList<Partitions> list = vi.getPartitions();

                            for(int j = 0; j < list.size(); j++)
                            {
                                Partitions pt = list.get(j);

                                // Device partitions with an empty name never match.
                                if(!pt.get_Name().equals(""))
                                {
                                    String actual = pt.get_Name();
                                    String esperado = p.getNameLikeString();

                                    if(actual.equals(esperado))
                                    {
                                        actual = pt.get_Version();
                                        esperado = p.getVersionLikeString();

                                        if(!actual.equals(esperado))
                                        {
                                            seActualiza = true;
                                        }
                                    }

                                }
                            }

                        }

                    }

                    // Sets the row's update flag from seActualiza and lets the device
                    // choose its status image from it.
                    if(seActualiza)
                    {
                        fila.getDevice().setUpdateImage(true);
                        fila.getDevice().setAutoImageStatus();
                    }
                    else
                    {
                        fila.getDevice().setUpdateImage(false);
                        fila.getDevice().setAutoImageStatus();
                    }

                }

            }

            // Redraws the table so the new status images appear.
            tableDevices.updateUI();

        }
        else
        {
            // With no loaded package only this log line is written, and the row images stay as
            // they were.
            log.error("No se ha podido actualizar el estado de los dispositivos debido a que FilePacked es null");
        }
    }

    /**
     * Label text is the bundle prefix followed directly by the row count, for example the prefix
     * then "3".
     */
    private void setCountDevices()
    {
        numDevices.setText(ResourceBundle.getBundle("gui").getString("principal_label_numero_dispositivos")
                + ((PrincipalTableModel) tableDevices.getModel()).getRowCount());
    }

    /**
     * Dispatches by event source. For UpdateHandler the old value's text decides: containing
     * "Exception" is logged, "Finished" unlocks the controls and recomputes status, and
     * "NoCommunication" runs discovery again on the thread that fired the event. For VDevice the
     * new value's text decides, and for VentanaEspera "VentanaCerrada" sets cancelRefresh.
     */
    public void propertyChange(PropertyChangeEvent pce)
    {

        Object src = pce.getSource();

        if(src instanceof UpdateHandler)
        {
            log.error("\n***\nUpdateHandler comunicandose con Principal\n***");
            log.info("Old Value: " + pce.getOldValue());

            // UpdateHandler events must carry a non-null old value, since toString is called on it
            // directly.
            if(pce.getOldValue().toString().contains("Exception"))
            {
                log.error("OLD: " + pce.getOldValue().toString() + " - NEW: " + pce.getNewValue().toString());
            }
            else
                if(pce.getOldValue().toString().equals("Finished"))
                {
                    enableButtons(true);
                    log.error("Nos ha llegado que ha finalizado todo");
                    updateStatusDevices();
                }
                else
                    if(pce.getOldValue().toString().equals("NoCommunication"))
                    {
                        log.error("Se ha perdido la conexi\u00f3n con el dispositivo");
                        updateDevices();
                    }

            System.gc();
        }
        else
            if(src instanceof VDevice)
            {

                // VDevice events with a null new value are ignored.
                if(pce.getNewValue() != null)
                {

                    if(pce.getNewValue().toString().equals("enableComponents"))
                    {
                        enableButtons(true);
                    }
                    else
                        if(pce.getNewValue().toString().equals("updateStatusDevices"))
                        {
                            updateStatusDevices();
                        }

                }

            }
            else
                if(src instanceof VentanaEspera)
                {

                    // VentanaEspera events must carry a non-null new value.
                    if(pce.getNewValue().toString().equals("VentanaCerrada"))
                    {
                        cancelRefresh = true;
                    }

                }

    }

    private void keyStrokes()
    {

        KeyStroke stroke = KeyStroke.getKeyStroke("ctrl P");

        AbstractAction action = new AbstractAction("ViewPreferences")
        {
            public void actionPerformed(ActionEvent e)
            {
                // Runs on the event thread, unlike the preferences button, which starts a new
                // thread.
                viewPreferences();
            }
        };

        InputMap imap = getInputMap();
        imap.put(stroke, "theAction");
        ActionMap amap = getActionMap();
        amap.put("theAction", action);

        KeyStroke strokeInfoPak = KeyStroke.getKeyStroke("ctrl shift I");

        AbstractAction actionInfoPak = new AbstractAction("ViewInfoPak")
        {
            public void actionPerformed(ActionEvent e)
            {
                viewInfoPack();
            }
        };

        InputMap imapInfoPak = pathTextField.getInputMap();
        imapInfoPak.put(strokeInfoPak, "theActionInfoPak");
        ActionMap amapInfoPak = pathTextField.getActionMap();
        amapInfoPak.put("theActionInfoPak", actionInfoPak);
    }

    /**
     * Opens a preferences frame with the network tab; the Parameter tab is added only when
     * Ctrl+Shift+P is pressed on the tab pane. On closing, the parameters are applied and, if
     * Constant.PORT changed, discovery runs again in the background.
     */
    private void viewPreferences()
    {
        final Parameter p = new Parameter();
        InterfaceEthernet iet = new InterfaceEthernet(this);

        fr = new JFrame(ResourceBundle.getBundle("gui").getString("preferencias_titulo"));
        fr.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Obtenemos el puerto para posteriormente compararlo y Actualizar manualmente los dispositivos

                int port = Constant.PORT;

                // Constant.PORT is read into port before this call, so the check below compares
                // the value from before updateParams with the value after it.
                p.updateParams();

                super.windowClosing(e);

                if(port != Constant.PORT)
                {
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            updateDevices();
                        }
                    }).start();
                }

            }

        });

        fr.setIconImage(new ImageIcon(getClass().getResource("/res/preferences.png")).getImage());
        // Atajo de teclado para mostrar la pestaña de parametros
        JTabbedPane jtp = new JTabbedPane(SwingConstants.TOP);

        jtp.addTab(ResourceBundle.getBundle("gui").getString("parameter_tab_network"),iet);
        KeyStroke stroke = KeyStroke.getKeyStroke("ctrl shift P");

        AbstractAction action = new AbstractAction("ViewParameters")
        {
            public void actionPerformed(ActionEvent e)
            {
                // Adds the Parameter tab and repacks the frame so the tab fits.
                jtp.addTab(ResourceBundle.getBundle("gui").getString("parameter_tab_parameter"), p);
                fr.pack();
            }
        };

        InputMap imap = jtp.getInputMap();
        imap.put(stroke, "theActionViewParameters");
        ActionMap amap = jtp.getActionMap();
        amap.put("theActionViewParameters", action);

        fr.add(jtp);
        fr.pack();
        fr.setVisible(true);
        // Closing disposes the frame; the windowClosing listener still runs first.
        fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        fr.setLocationRelativeTo(this);
    }

    /**
     * Locks the controls, shows the wait window with the broadcast timeout, blocks on
     * Commander.getinfo, rebuilds the table unless the wait window was closed meanwhile, then
     * unlocks the controls. An IOException is logged and the controls are unlocked too.
     */
    public void updateDevices()
    {
        enableButtons(false);

        VentanaEspera vwait = new VentanaEspera(este, false,ResourceBundle.getBundle("gui").getString("espera_texto_barra_progreso"),
                ResourceBundle.getBundle("gui").getString("espera_titulo"), Constant.TIMEOUT_BROADCAST);

        // Registered before start so that the window's close event, which sets cancelRefresh,
        // reaches this panel.
        vwait.addPropertyChangeListener(this);
        vwait.start();

        try
        {

            if(com == null)
                com = new Commander();

            pkgs = com.getinfo(tarjetaRed);

            // A cancelled refresh keeps the old rows and clears the flag so the next refresh is
            // not skipped.
            if(!cancelRefresh)
            {

                if(pkgs != null)
                {
                    fillTable();
                }
                else
                {
                    log.error("La lista de dispositivos obtenidas es nula");
                }
            }
            else
                cancelRefresh = false;

            enableButtons(true);

        }
        catch(IOException ex)
        {
            log.error(ResourceBundle.getBundle("gui").getString("preferencias_error_conseguir_dispositivos"), ex.getCause());
            enableButtons(true);
        }

    }

    /**
     * Builds one VDevice per packet and registers this panel for its events, then installs a new
     * model, which drops the previous rows and their ticks. The renderer, editor, row height and
     * first-column width are set again because setModel rebuilds the column model from the new
     * model by default.
     */
    private void fillTable()
    {
        ArrayList<VDevice> data = new ArrayList<>();

        for(Paquete paquete : this.pkgs)
        {
            VDevice vdev = new VDevice(paquete, tableDevices);

            vdev.addPropertyChangeListener(this);

            data.add(vdev);
        }

        tableDevices.setModel(new PrincipalTableModel(data));

        // One renderer for Object.class covers the cells whose column class resolves to it.
        tableDevices.setDefaultRenderer(Object.class, new PrincipalTableRender());

        tableDevices.setRowHeight(105);

        tableDevices.getColumnModel().getColumn(0).setMaxWidth(20);

        // Cargamos los editores que nos permitiran las acciones relativas a cada
        // componente
        tableDevices.setDefaultEditor(VDevice.class,
                new PrincipalTableEditor());

        // Eliminamos la cabecera
        
        tableDevices.setTableHeader(null);
        
        // Updates the device-count label to the new row count.
        setCountDevices();
    }

    /**
     * Opens a frame describing the loaded package; nothing happens when no valid file is loaded.
     */
    private void viewInfoPack()
    {

        if(fp != null)
        {
            fr = new JFrame();
            fr.add(new InfoPak(fp));
            fr.setVisible(true);
            fr.pack();
            fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            fr.setLocationRelativeTo(este);
        }

    }

    /**
     * Takes effect on the next updateDevices call.
     */
    public void setTarjetRed(Interface it)
    {
        this.tarjetaRed = it;
    }

    JScrollPane getScrollPane()
    {
        return this.jScrollPane1;
    }

    /**
     * Turns every control on or off together, including each row's password field and the whole
     * table.
     */
    void enableButtons(boolean bo)
    {
        pathTextField.setEnabled(bo);
        refreshButton.setEnabled(bo);
        preferencesButton.setEnabled(bo);
        searchButton.setEnabled(bo);
        selectCheckBox.setEnabled(bo);
        updateButton.setEnabled(bo);
        applyToSelectedButton.setEnabled(bo);
        passwordToAllField.setEnabled(bo);
        viewPasswordAllButton.setEnabled(bo);

        // With zero rows there is nothing to lock.
        if(tableDevices.getModel().getRowCount() != 0)
        {
            ArrayList<FilaTabla> list = ((PrincipalTableModel) tableDevices.getModel()).getAllItems();

            for(FilaTabla ft : list)
                ft.getDevice().setEnabledPasswordToZ41(bo);
        }

        // Habilitar o deshabilitar la JTable completa
        tableDevices.setEnabled(bo);

        // Refreshes the panel so the enabled state is drawn.
        este.updateUI();

    }

    private javax.swing.JButton    applyToSelectedButton;
    private javax.swing.JLabel     jLabel3;
    private javax.swing.JPanel     jPanel1;
    private javax.swing.JPanel     jPanel2;
    private javax.swing.JPasswordField jPasswordField1;
    private javax.swing.JPasswordField jPasswordField3;
    private javax.swing.JScrollPane    jScrollPane1;
    private javax.swing.JLabel     numDevices;
    private javax.swing.JLabel     password;
    /**
     * Shared password field with show and hide methods, used by the eye button and the apply
     * button.
     */
    private JTextFieldPassword passwordToAllField;
    /**
     * Holds the current package path; it is set by cargaPak and emptied when the file is invalid.
     */
    private javax.swing.JTextField pathTextField;
    private javax.swing.JButton    preferencesButton;
    private javax.swing.JButton    refreshButton;

    private javax.swing.JButton    searchButton;

    private javax.swing.JCheckBox  selectCheckBox;

    /**
     * From initMyComponents on, column 0 holds the tick Boolean and column 1 holds the VDevice for
     * each row.
     */
    private javax.swing.JTable     tableDevices;

    private javax.swing.JButton    updateButton;

    private javax.swing.JButton    viewPasswordAllButton;

}
