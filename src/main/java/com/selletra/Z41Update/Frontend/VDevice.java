/*
 * Builds the Swing panel for one device in the list. The panel has an image whose icon shows the
 * device status and update selection, a label with the description and network address, and a
 * bottom area that shows either a password field with an error line or two progress bars. Its data
 * comes from a Paquete, and dealPaqueteInfo and setAutoImageStatus act only when the packet's
 * union is a VersionInfo. Progress, text and password setters fire an updateGUI property change so
 * that listeners can refresh the device table. Two keyboard shortcuts open an info window or a
 * commander window for the device.
 */
package com.selletra.Z41Update.Frontend;

import com.selletra.Z41Update.Backend.Datagram.MachineId;
import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.Logic.Paquete;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Clase que contiene los componentes y la forma de los paneles que identifican
 * a los diferentes dispositivos.
 */
public class VDevice extends JPanel {

    /**
     * La variable que contiene los datos de un dispositivo.
     */
    private Paquete paquete;
    /**
     * Variable que indica si un dispositivo debe ser actualizado
     */
    private Boolean updateImage = false;
    /**
     * Variable que indica si un dispositivo ha sido seleccionado
     */
    private Boolean selectedFile = false;
    /**
     * Last message sent to property change listeners; it is set only through setUpdateGUI and is
     * not read inside this class.
     */
    private Object updateGUI;
    
    /**
     * Property name of the events fired by setUpdateGUI, whose new value in this class is
     * "updateOK" or "updateStatusDevices".
     */
    public static final String PROP_UPDATEGUI = "updateGUI";

    /**
     * Device table passed in by the two-argument constructor; this class only hands it back from
     * getTable.
     */
    private JTable tableDevices;

    public void setUpdateGUI(Object updateGUI) {
        // The old value is a fixed " " instead of the previous message, because property change
        // support drops events whose old and new values are equal. With this, two updateTable
        // calls in a row still fire twice.
        Object oldUpdateGUI = " ";
        this.updateGUI = updateGUI;
        firePropertyChange(PROP_UPDATEGUI, oldUpdateGUI, updateGUI);
    }


    /**
     * Constructor de la clase, inicia los componentes.
     */
    public VDevice() {
        // This form builds only the generated layout, with no shortcuts and no password listeners.
        // paquete stays null, so any method that reads paquete throws NullPointerException until
        // setPaquete is called.
        initComponents();
    }

    /**
     * 
     * @param paquete paquete con datos del dispositivo
     * @param tableDevices tabla de dispositivos
     */
    public VDevice(Paquete paquete, JTable tableDevices) {
        this.paquete = paquete;
        this.tableDevices = tableDevices;
        // paquete is assigned before initMyComponents, which reads it through dealPaqueteInfo and
        // setAutoImageStatus. initComponents must run before initMyComponents because the latter
        // configures the labels, bars and fields that it creates.
        initComponents();
        initMyComponents();
    }

    /**
     * Sets the starting state: no error, the device text, bars that paint text, the password area
     * shown, no update mark, and the icon for the current status. The shortcuts go into
     * getInputMap(), which is the WHEN_FOCUSED map, so they work only while this panel holds
     * focus.
     */
    private void initMyComponents() {
        setError("");
        dealPaqueteInfo();
        // Textos en las barras de carga
        prGeneral.setStringPainted(true);
        prParcial.setStringPainted(true);
        // Dejar por defecto mostrar el campo de la contraseña
        showPasswords(true);
        // Por defecto no se actualiza ninguna
        setUpdateImage(false);
        // Añadir atajos de teclado para poder acceder a la información
        // y ventana de comandos del paquete
        KeyStroke stroke = KeyStroke.getKeyStroke("ctrl shift I");
        AbstractAction action = new AbstractAction("ViewInfo") {
            public void actionPerformed(ActionEvent e) {
                viewInfo();
            }
        };
        InputMap imap = getInputMap();
        // The two bindings share this panel's single input map and action map, so their action
        // keys must differ, or the second put would replace the first action.
        imap.put(stroke, "theAction");
        ActionMap amap = getActionMap();
        amap.put("theAction", action);

        KeyStroke strokeCommander = KeyStroke.getKeyStroke("ctrl shift M");
        AbstractAction actionCommander = new AbstractAction("ViewCommander") {
            public void actionPerformed(ActionEvent e) {
                viewCommander();
            }
        };
        imap.put(strokeCommander, "theActionCommander");
        amap.put("theActionCommander", actionCommander);

        // Panel opaco
        setOpaque(true);
        // Estado de la imagen 
        setAutoImageStatus();
        
        // Mientras se mantiene pulsado el botón se muestra la contraseña
        viewPasswordButton.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseReleased(MouseEvent e) {
                passwordToZ41.hidePassword();
            }
            @Override
            public void mousePressed(MouseEvent e){
                passwordToZ41.showPassword();
            }            
        });
        
        // Si al perder el foco la contraseña ha cambiado se borra el mensaje de error
        passwordToZ41.addFocusListener(new FocusListener() {
            // Holds the password as it was at the last focusGained. focusLost calls equals on it,
            // so a gain must come before the loss.
            String passForComp;
            @Override
            public void focusGained(FocusEvent e) {
                passForComp = passwordToZ41.getPassword();
            }
            @Override
            public void focusLost(FocusEvent e) {
                if(passForComp.equals(passwordToZ41.getPassword()))
                    // sin cambios, se mantiene el mensaje de error
                    ;
                else
                    setError("");
            }            
        });
        
    }

    /**
     *
     * @return el ID del dispositivo
     */
    public String getIdDevice() {
        // Returns the whole label text. After dealPaqueteInfo this includes the bidirectional
        // control characters and the " / address" part, not only an identifier.
        return iddevice.getText();
    }

    /**
     * Muestra la descripción y la dirección del dispositivo.
     */
    public void dealPaqueteInfo() {
        // Only a VersionInfo union carries the machine id; for any other type the label keeps its
        // previous text.
        if (paquete.getCdg().getUnion() instanceof VersionInfo) {
            VersionInfo vi = (VersionInfo) paquete.getCdg().getUnion();
            // mid is static, so every panel shares it and it holds the machine id of whichever
            // device was processed last.
            mid = vi.getMachine_id();
            String description = vi.getMachine_id().getDescription();
            String address = vi.getMachine_id().getNetWorkAddress();
            // Bold 12-point label. The text then wraps only the description in U+202A
            // (left-to-right embedding) and U+202C (pop directional formatting), so a
            // right-to-left description cannot reorder the " / address" part.
            iddevice.setFont(iddevice.getFont().deriveFont(Font.BOLD, 12F));
            // Utilizamos caracteres de control para que, en el caso de que el texto
            // tenga RTL, el texto se muestre bien
            iddevice.setText("\u202a" + description + "\u202c / " + address);
        }
    }

    /**
     * Each shortcut press opens a new, independent frame holding a commander for the packet's
     * device, placed relative to this panel. Closing the frame disposes only that frame.
     */
    private void viewCommander() {
        JFrame fr = new JFrame("Commander");
        fr.add(new commander(paquete.getDevice()));
        fr.setVisible(true);
        fr.pack();
        fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // This runs after pack, so the placement uses the frame's final size.
        fr.setLocationRelativeTo(este);
    }
    
    /**
     * Replaces the device data and redraws the status icon. The description label is not refreshed
     * because dealPaqueteInfo is not called.
     */
    public void setVersionInfo(VersionInfo vi){
        paquete.getCdg().setUnion(vi);
        setAutoImageStatus();
    }

    /**
     * Mostrar información sobre el dispositivo (ctrl + shift + i)
     */
    private JFrame jfinfo;
    /**
     * Alias of this, used as the anchor for the commander frame and as the parent of the error
     * alert.
     */
    private final VDevice este = this;

    /**
     * Without a VersionInfo union, an error alert is shown instead of the window. Each call builds
     * a new frame and overwrites jfinfo with it.
     */
    private void viewInfo() {
        if (paquete.getCdg().getUnion() instanceof VersionInfo) {
            JPanel parent = this;
            // Listeners are scanned in registration order, and the first Principal found is cast
            // to JPanel and used as the anchor. If none is registered, the window is centred on
            // this panel.
            for (java.beans.PropertyChangeListener pcl : getPropertyChangeListeners()) {
                if (pcl instanceof Principal){
                    parent = (JPanel)pcl;
                    break;
                }
            }            
            // The title and the error text come from the "gui" resource bundle, and getString
            // throws MissingResourceException for a missing key.
            jfinfo = new JFrame(ResourceBundle.getBundle("gui").getString("info_title"));
            jfinfo.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            jfinfo.add(new VInfo(paquete, jfinfo));            
            jfinfo.pack();
            jfinfo.setVisible(true);                    
            jfinfo.setLocationRelativeTo(parent);

        } else {
            Alert.error(este, ResourceBundle.getBundle("gui").getString("info_error_info_no_muestra"));
        }
    }

    /**
     *
     * @return si se va a actualizar
     */
    public Boolean getUpdateImage() {
        return updateImage;
    }

    /**
     *
     * @return si se ha seleccionado un firmware
     */
    public Boolean getSelectedFile() {
        return selectedFile;
    }

    /**
     * Setter de selectedFile
     *
     * @param setted
     */
    public void setSelectedFile(Boolean setted) {
        // Only stores the flag; setAutoImageStatus must be called afterwards to switch to the ok
        // icon set.
        selectedFile = setted;
    }

    /**
     *
     * @return el paquete del device
     */
    public Paquete getPaquete() {
        return paquete;
    }

    /**
     * Setter de paquete.
     *
     * @param paquete
     */
    public void setPaquete(Paquete paquete) {
        // Re-reads the label but leaves the status icon as it was; call setAutoImageStatus to
        // refresh it.
        this.paquete = paquete;
        dealPaqueteInfo();
    }
    /**
     * Variable que indica si actualmente se ven las barras de carga o esta
     * oculto el recuadro.
     */
    private Boolean isVisibleProgressbars = false;
    /**
     * Variable que indica si actualmente se verá el campo de la contraseña.
     */
    private Boolean isVisiblePasswords = true;

    /**
     * Control de las barras de progreso del device.
     */
    public void showProgressBars(Boolean bool) {
        // Switches the bottom area by preferred height. true gives the bars 59 px and collapses
        // the password area to 0, so the two are never shown together. false only collapses the
        // bars and does not bring the password area back. A null argument throws
        // NullPointerException on unboxing.
        if (bool == true) {
            jPanel3.setPreferredSize(new Dimension(280, 0));
            isVisiblePasswords = false;
            jPanel2.setPreferredSize(new Dimension(280, 59));
            isVisibleProgressbars = true;
        } else {
            jPanel2.setPreferredSize(new Dimension(280, 0));
            isVisibleProgressbars = false;
        }
    }
    
    /**
     * Mirror of showProgressBars. true shows the 59 px password area and collapses the bars. false
     * collapses only the password area, which leaves both hidden if the bars were already
     * collapsed.
     */
    public void showPasswords(Boolean bool) {
        if (bool == true) {
            jPanel2.setPreferredSize(new Dimension(280, 0));
            isVisibleProgressbars = false;
            jPanel3.setPreferredSize(new Dimension(280, 59));
            isVisiblePasswords = true;
        } else {
            jPanel3.setPreferredSize(new Dimension(280, 0));
            isVisiblePasswords = false;
        }
    }
    /**
     * Reports the flag kept by the two show methods, not the bars' measured size.
     */
    public boolean getVisibleProgressBars() {
        return isVisibleProgressbars;
    }

    /**
     * Leaving indeterminate mode first lets the new maximum show on a determinate bar. Unlike the
     * value and text setters, this does not fire updateGUI.
     */
    public void setMaxParcial(Integer max) {
        if (prParcial.isIndeterminate()) {
            prParcial.setIndeterminate(false);
        }
        prParcial.setMaximum(max);
    }

    public int getMaxParcial() {
        return prParcial.getMaximum();
    }

    /**
     * Fires "updateOK" first. Property change events are delivered synchronously, so listeners run
     * while the bar still shows the old value.
     */
    public void setValueParcial(Integer val) {
        updateTable();
        prParcial.setValue(val);
    }

    public int getValueParcial() {
        return prParcial.getValue();
    }

    /**
     * Turns text painting off before the mode change, so no text shows in either mode until
     * setStringParcial turns it back on.
     */
    public void setIndeterminateParcial(Boolean bol) {
        updateTable();
        if (prParcial.isStringPainted()) {
            prParcial.setStringPainted(false);
        }
        prParcial.setIndeterminate(bol);
    }

    public boolean getIndeterminateParcial() {
        return prParcial.isIndeterminate();
    }

    /**
     * Turns text painting back on if an indeterminate call switched it off, then sets the text.
     */
    public void setStringParcial(String stringPainted) {
        updateTable();
        if (prParcial.isStringPainted() == false) {
            prParcial.setStringPainted(true);
        }
        prParcial.setString(stringPainted);
    }

    public String getStringParcial() {
        return prParcial.getString();
    }

    /**
     * Same steps as setMaxParcial, applied to the overall bar.
     */
    public void setMaxGeneral(Integer max) {
        if (prGeneral.isIndeterminate()) {
            prGeneral.setIndeterminate(false);
        }
        prGeneral.setMaximum(max);
    }

    public int getMaxGeneral() {
        return prGeneral.getMaximum();
    }

    /**
     * Same as setValueParcial, for the overall bar: "updateOK" is fired before the value changes.
     */
    public void setValueGeneral(Integer val) {
        updateTable();
        prGeneral.setValue(val);
    }

    public int getValueGeneral() {
        return prGeneral.getValue();
    }

    /**
     * Same as setIndeterminateParcial: text painting is switched off, and only setStringGeneral
     * restores it.
     */
    public void setIndeterminateGeneral(Boolean bol) {
        updateTable();
        if (prGeneral.isStringPainted()) {
            prGeneral.setStringPainted(false);
        }
        prGeneral.setIndeterminate(bol);
    }

    public boolean getIndeterminateGeneral() {
        return prGeneral.isIndeterminate();
    }

    /**
     * Same as setStringParcial, applied to the overall bar.
     */
    public void setStringGeneral(String stringPainted) {
        updateTable();
        if (prGeneral.isStringPainted() == false) {
            prGeneral.setStringPainted(true);
        }
        prGeneral.setString(stringPainted);
    }

    public String getStringGeneral() {
        return prGeneral.getString();
    }

    /**
     * Método para que pueda programarse un refresco de la imagen de un
     * dispositivo, en función de los datos recibidos.
     */
    public void setAutoImageStatus() {
        // Chooses one of nine icons. A true updateImage takes precedence over selectedFile and
        // picks the nok set, selectedFile alone picks the ok set, and neither flag picks the plain
        // sf set. Within each set, status 'P' and 'A' have their own icon and any other status
        // uses the fb icon. Example: updateImage true, selectedFile true and status 'A' give
        // z41_cf_bu_nok.png. Without a VersionInfo union the icon is left unchanged.
        if (paquete.getCdg().getUnion() instanceof VersionInfo) {
            VersionInfo vi = (VersionInfo) paquete.getCdg().getUnion();
            // Imagen según el status, updateImage y selectedFile
            if (getUpdateImage()) {
                if (vi.getStatus() == 'P') {
                    // Every call loads a new ImageIcon from the classpath, so these files must
                    // exist under /res.
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_cf_bp_nok.png")));
                } else if (vi.getStatus() == 'A') {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_cf_bu_nok.png")));
                } else {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_cf_fb_nok.png")));
                }
            } else if (getSelectedFile()) {
                if (vi.getStatus() == 'P') {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_cf_bp_ok.png")));
                } else if (vi.getStatus() == 'A') {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_cf_bu_ok.png")));
                } else {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_cf_fb_ok.png")));
                }
            } else {
                if (vi.getStatus() == 'P') {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_bp.png")));
                } else if (vi.getStatus() == 'A') {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_bu.png")));
                } else {
                    imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_fb.png")));
                }
            }
        }
    }

    /**
     * Método para que pueda ponerse la imagen actual sin ningún marco de color.
     */
    public void cleanImageStatus() {
        // Shows the plain icon for the status regardless of the two flags, which keep their
        // values. The union must be a VersionInfo, because this cast has no type check and throws
        // ClassCastException otherwise.
        VersionInfo vi = (VersionInfo) paquete.getCdg().getUnion();
        if (vi.getStatus() == 'P') {
            imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_bp.png")));
        } else if (vi.getStatus() == 'A') {
            imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_bu.png")));
        } else {
            imageZ41.setIcon(new ImageIcon(getClass().getResource("/res/z41_sf_fb.png")));
        }
    }

    /**
     * El uso principal es modificar la imagen del estado de que se va a
     * actualizar.
     *
     * @param update
     */
    public void setUpdateImage(Boolean update) {
        // The constructor path sets false here and calls setAutoImageStatus later; other callers
        // must make the same call to see the change.
        updateImage = update;
    }

    /**
     * Método equals.
     */
    @Override
    public boolean equals(Object obj) {
        // Two panels are equal when they hold the same Paquete or equal Paquete objects, so two
        // distinct panels for one device compare equal. Because getClass is compared, a subclass
        // instance never equals a plain VDevice.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VDevice other = (VDevice) obj;
        return paquete == other.paquete || (paquete != null && paquete.equals(other.paquete));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses only paquete, matching equals. A null paquete gives 61 * 7 = 427, and otherwise the
        // result is 427 plus the packet's hash, wrapping on int overflow.
        hash = 61 * hash + (paquete != null ? paquete.hashCode() : 0);
        return hash;
    }
    private static MachineId mid;

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        imageZ41 = new javax.swing.JLabel();
        iddevice = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        prGeneral = new javax.swing.JProgressBar();
        prParcial = new javax.swing.JProgressBar();
        jPanel3 = new javax.swing.JPanel();
        passwordToZ41 = new JTextFieldPassword();
        jLabel2 = new javax.swing.JLabel();
        viewPasswordButton = new javax.swing.JButton();
        jLabel_IconError = new javax.swing.JLabel();
        jLabel_DescriptionError = new javax.swing.JLabel();

        jLabel1.setText("jLabel1");

        setPreferredSize(new java.awt.Dimension(0, 0));

        jPanel1.setBackground(new java.awt.Color(255, 204, 204));
        jPanel1.setPreferredSize(new java.awt.Dimension(92, 127));

        // Starting icon before any status is known; setAutoImageStatus replaces it when the union
        // is a VersionInfo.
        imageZ41.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/z41_sf_fb.png"))); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(imageZ41, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(imageZ41, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        iddevice.setText("Identificador del dispositivo");

        // The bars start collapsed and the password area starts at 59 px, matching the initial
        // isVisibleProgressbars false and isVisiblePasswords true.
        jPanel2.setPreferredSize(new java.awt.Dimension(280, 0));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(prParcial, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(prGeneral, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(prGeneral, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(prParcial, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.setPreferredSize(new java.awt.Dimension(280, 59));

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // The password label text comes from the "gui" bundle, like the info window strings.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("gui"); // NOI18N
        jLabel2.setText(bundle.getString("password")); // NOI18N

        viewPasswordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/view.png"))); // NOI18N
        viewPasswordButton.setMaximumSize(new java.awt.Dimension(51, 23));
        viewPasswordButton.setMinimumSize(new java.awt.Dimension(51, 23));
        viewPasswordButton.setPreferredSize(new java.awt.Dimension(51, 23));

        jLabel_IconError.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/error_20.png"))); // NOI18N
        jLabel_IconError.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel_IconError.setFocusable(false);

        jLabel_DescriptionError.setText("Error");

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Password area: the error icon and description in the top row, and below them, pushed to
        // the right, the label (88 px), the password field (38 px) and the view button (38 px).
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel_IconError)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel_DescriptionError)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(passwordToZ41, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(viewPasswordButton, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        // Vertically the error row can stretch, and a flexible gap of at least 8 px pushes the
        // password row to the bottom of the area.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel_DescriptionError, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel_IconError, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(viewPasswordButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(passwordToZ41, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Whole panel: a 58 px image column on the left, and to its right a 280 px id label above
        // the bar area and the password area, which share one column and one width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(iddevice, javax.swing.GroupLayout.PREFERRED_SIZE, 280, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                            .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))
                        .addContainerGap()))
            )
        );
        // The image is 80 px tall and the label 15 px. The bars sit right under the label, while a
        // flexible gap pushes the password area to the bottom, so whichever area has a non-zero
        // height shows in its own place.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(iddevice, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
    }

    /**
     * Exposes the icon label itself, so callers can change the icon outside setAutoImageStatus.
     */
    public javax.swing.JLabel getImageZ41() {
        return imageZ41;
    }

    public JTable getTable() {
        return tableDevices;
    }

    /**
     * Fires updateGUI with "updateStatusDevices", the one message that differs from the "updateOK"
     * sent by updateTable.
     */
    public void updateTableDevices() {
        setUpdateGUI("updateStatusDevices");
    }     

    /**
     * Called by each progress value or text setter, by both indeterminate setters and by
     * setPassword, firing "updateOK" each time.
     */
    public void updateTable() {
        setUpdateGUI("updateOK");
    }
    
    /**
     * toString: devuelve el identificador del dispositivo
     */
    @Override
    public String toString() {
        return getIdDevice();
    }
    
    /**
     * Writes into the field through its JTextFieldPassword methods and then fires "updateOK".
     */
    public void setPassword(String password){
        passwordToZ41.setPassword(password);
        updateTable();
    }

    public String getPassword(){
        return passwordToZ41.getPassword();
    }
    
    /**
     * Enables or disables the field and the show button together, so a disabled field cannot be
     * revealed by holding the button.
     */
    public void setEnabledPasswordToZ41(boolean enabled){
        passwordToZ41.setEnabled(enabled);
        viewPasswordButton.setEnabled(enabled);
    }

    /**
     * An empty text hides the icon and clears the description. Any other text shows the icon and
     * is wrapped in <html> so the label renders it as HTML. A null text throws
     * NullPointerException from equals.
     */
    public void setError(String text){
        if(text.equals("")){
            jLabel_IconError.setVisible(false);
            jLabel_DescriptionError.setText("");
        }else{
            jLabel_IconError.setVisible(true);
            jLabel_DescriptionError.setText("<html>" + text + "</html>");
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel iddevice;
    private javax.swing.JLabel imageZ41;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel_DescriptionError;
    private javax.swing.JLabel jLabel_IconError;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private JTextFieldPassword passwordToZ41;
    private javax.swing.JProgressBar prGeneral;
    private javax.swing.JProgressBar prParcial;
    private javax.swing.JButton viewPasswordButton;
    // End of variables declaration//GEN-END:variables
}
