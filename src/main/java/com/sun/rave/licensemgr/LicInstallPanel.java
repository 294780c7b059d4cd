/*
 * A Swing panel with a single tab where the user types a serial number and presses Install. The
 * entry is checked and installed through SerNumUtils, and the outcome shows in a status label or,
 * for an expired number, a warning dialog. The constructor builds the widgets, then applies
 * mnemonics from the resource bundle, then sizes the tabbed pane from the font size. Callers
 * supply the HTML instructions through setInstructsMsg, and links in them open in the IDE browser.
 * A dialog handed in through setDD is held in a static field shared by every instance, and it is
 * hidden and disposed after a successful install.
 */
package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerNumUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.openide.awt.HtmlBrowser;

public class LicInstallPanel extends javax.swing.JPanel {
    
    private JButton installButton;
    private JEditorPane jEditorPane;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTabbedPane jTabbedPane1;
    private JLabel serNumLbl;
    private JTextField serNum_jTF;
    private JPanel sn_inst_jPanel;
    private JTextPane sn_note_jTP;
    private JLabel statusBarLbl;
    /**
     * Loaded once for the class; getString throws MissingResourceException if a key used below is
     * absent from the bundle.
     */
    private static final ResourceBundle lmBundle =
        ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle"); //NOI18N
    /**
     * Static, so every instance shares it and the last setDD call wins; it is reset to null after
     * a successful install, so a later install does not dispose the same dialog again.
     */
    private static Dialog serDialog = null;
   
    /** Creates new form LicInstallPanel */
    public LicInstallPanel() {
        super();
        // initComponents must run first, because initSerInfo and setPanelSize dereference the
        // fields it creates.
        initComponents();
        initSerInfo();
        setPanelSize();
    }
    
     /**
     * Initial the serial Number Inputting panel 
     */
    private void initSerInfo() {
        // Clears the single space that initComponents put in the status label.
        statusBarLbl.setText("");
        
        // Add mnemonics 
        serNumLbl.setDisplayedMnemonic(
               lmBundle.getString("CTL_input_sernum_lbl_mnemonic").
               charAt(0));
        installButton.setMnemonic(
               lmBundle.getString("CTL_install_sernum_btn_mnemonic").
               charAt(0));
        // Index 0 is the only tab added in initComponents, the serial-number tab.
        jTabbedPane1.setMnemonicAt(0,
               lmBundle.getString("CTL_sernum_rpt_tab_mnemonic").charAt(0));
    }
    
    /**
     * Sets the instructions message, styled with the panel's font.
     */
    public void setInstructsMsg(String msg) {
        Font f = this.getFont();
        // The component font size is used directly as the CSS point size of the body text.
        Integer reqd_font_size = new Integer(f.getSize());
        String font_name = f.getFontName(Locale.getDefault());
        // A new kit is built on each call, and the font rules are added to its style sheet before
        // it is installed.
        HTMLEditorKit htmlKit = new HTMLEditorKit();
        StyleSheet styleSheet = htmlKit.getStyleSheet();
        styleSheet.addRule("body {font-size : " +
        			    reqd_font_size.toString() + "pt; }");
        styleSheet.addRule("body {font-family : " + font_name + "; }");
        // The kit is installed before setText so the message is parsed as HTML; with a null msg
        // the kit is still replaced but no text is set.
        jEditorPane.setEditorKit(htmlKit);
        if (msg != null) {
            jEditorPane.setText(msg);
        }
    }
    
    public void setDD(Dialog dd) {
        serDialog = dd;
    }
      
    /**
     * Scales the preferred size of the tabbed pane with the panel's font
     * size.
     */
    private void setPanelSize() {
        int default_size = this.getFont().getSize();
        int min_width = 410;
        int min_height = 300;
        // The multiplier rises from 2 to 3 for fonts larger than 17, so large fonts grow the pane
        // faster.
        int multiplier = 2;
        if (default_size > 17) {
            multiplier = 3;
        }
        // multiplier * default_size is an int, but dividing by 100.0f keeps the fraction; at size
        // 12 the factor is 0.24, giving round(98.4) = 98 extra width and 72 extra height, so the
        // pane becomes 508 by 372; at size 18 the factor is 0.54, giving 631 by 462.
        int incr_width = Math.round(min_width *
                                   (multiplier * default_size / 100.0f));
        int incr_height = Math.round(min_height *
                                    (multiplier * default_size / 100.0f));
        min_width += incr_width;
        min_height += incr_height;
        jTabbedPane1.setPreferredSize(new Dimension(min_width, min_height));
    }
    
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        sn_inst_jPanel = new JPanel();
        serNumLbl = new JLabel();
        serNum_jTF = new JTextField();
        installButton = new JButton();
        sn_note_jTP = new JTextPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jEditorPane = new JEditorPane();
        statusBarLbl = new JLabel();
        
        setLayout(new BorderLayout());
        
        sn_inst_jPanel.setLayout(new GridBagLayout());
        
        // Each time the tab panel is shown, focus moves to the serial-number field.
        sn_inst_jPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                setInitialFocus(evt);
            }
        });
        
        serNumLbl.setLabelFor(serNum_jTF);
        serNumLbl.setText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_input_serno_lbl"));
        // Row 1 holds the label, field and button in columns 0 to 2; row 2 holds the note and row
        // 3 the status label, each spanning all three columns.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(17, 12, 12, 11);
        sn_inst_jPanel.add(serNumLbl, gridBagConstraints1);
        serNumLbl.getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_input_serno_lbl"));
        serNumLbl.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
        
        serNum_jTF.setColumns(26);
        serNum_jTF.setMinimumSize(new Dimension(20, 20));
        GridBagConstraints gridBagConstraints1a = new GridBagConstraints();
        gridBagConstraints1a.gridx = 1;
        gridBagConstraints1a.gridy = 1;
        gridBagConstraints1a.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1a.anchor = GridBagConstraints.NORTHWEST;
        // Only the field has horizontal weight, so it takes any extra width while the label and
        // button keep their preferred sizes.
        gridBagConstraints1a.weightx = 1.0;
        gridBagConstraints1a.insets = new Insets(17, 0, 12, 11);
        sn_inst_jPanel.add(serNum_jTF, gridBagConstraints1a);
        serNum_jTF.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
        
        installButton.setText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_install_btn"));
        installButton.setToolTipText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_install_btn_tooltip"));
        installButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                installButtonActionPerformed(evt);
            }
        });        
        installButton.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                installButtonKeyTyped(evt);
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.NORTH;
        gridBagConstraints2.weighty = 0.5;
        gridBagConstraints2.insets = new Insets(12, 0, 12, 11);
        sn_inst_jPanel.add(installButton, gridBagConstraints2);
        installButton.getAccessibleContext().setAccessibleName(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_install_btn"));
        installButton.getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_install_btn_tooltip"));
        installButton.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
        
        // The read-only note takes the look-and-feel's button background colour.
        sn_note_jTP.setBackground((Color) UIManager.getDefaults().get("Button.background"));
        sn_note_jTP.setEditable(false);
        sn_note_jTP.setText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sn_inst_note"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 3;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints3.weighty = 0.1;
        gridBagConstraints3.insets = new Insets(30, 12, 17, 11);
        sn_inst_jPanel.add(sn_note_jTP, gridBagConstraints3);
        sn_note_jTP.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
        
        jPanel1.setLayout(new GridBagLayout());
        
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/sun/rave/licensemgr/resources/dialogWarnTag.gif")));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.insets = new Insets(0, 0, 0, 11);
        jPanel1.add(jLabel1, gridBagConstraints4);
        
        jEditorPane.setBackground((Color) UIManager.getDefaults().get("Button.background"));
        jEditorPane.setEditable(false);
        jEditorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                jEditorPaneHyperlinkUpdate(evt);
            }
        });
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        jPanel1.add(jEditorPane, gridBagConstraints5);
        
        // No gridx or gridy is set, so this panel is placed by GridBagLayout's relative placement
        // rather than at a fixed cell.
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridwidth = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints6.insets = new Insets(12, 12, 16, 11);
        sn_inst_jPanel.add(jPanel1, gridBagConstraints6);
         
        statusBarLbl.setForeground(new Color(153, 0, 204));
        statusBarLbl.setText(" ");
        
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.gridwidth = 3;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints7.insets = new Insets(0, 12, 17, 11);
        sn_inst_jPanel.add(statusBarLbl, gridBagConstraints7);
        
        jTabbedPane1.addTab(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_sernum_inst_tab_lbl"), sn_inst_jPanel);
        sn_inst_jPanel.getAccessibleContext().setAccessibleParent(jTabbedPane1);
        
        add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.getAccessibleContext().setAccessibleParent(this);
    }
    
    private void jEditorPaneHyperlinkUpdate(HyperlinkEvent evt) {
        // Only clicks are acted on; hover events (ENTERED and EXITED) are ignored.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            HtmlBrowser.URLDisplayer.getDefault().showURL(evt.getURL());
        }
    }
    
    private void installButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String message;
        // stripCR returns null for an empty field and may return an empty string for a field of
        // only spaces or line breaks, so both cases are checked here.
        String ser_no = stripCR(serNum_jTF.getText());
        if ((ser_no == null) || ser_no.length() == 0) { // no entry made
            statusBarLbl.setText(lmBundle.getString("MSG_serial_no_missing"));
            return;
        } else {
            // The field is rewritten with the trimmed text so the user sees exactly what will be
            // installed.
            serNum_jTF.setText(ser_no);
        }
        // The entry must match the fixed product code passed here before any install is tried;
        // otherwise only a status message is shown.
        if (SerNumUtils.checkForMatchingSerNum(ser_no, "JSC070")) {
            int ret_val = SerNumUtils.installSer(ser_no, LMUtil.getLicPath());
            // A return value of 0 means success; any other value falls to the explanation branch
            // below.
            if (ret_val == 0) {  // successfully installed
                statusBarLbl.setText(SerNumUtils.getStatusMsg());  // no errors

                // The shared dialog is hidden, disposed and cleared, so a dialog set through setDD
                // closes only once.
                if (serDialog != null) {
                    serDialog.setVisible(false);
                    serDialog.dispose();
                    serDialog = null;
                }
            } else { // Could not install sernum -- Tell user why.
                boolean is_expired = SerNumUtils.snHasExpired(ser_no);
                if (is_expired) {
                    // The expiration date and the product URL from the bundle fill the first and
                    // second placeholders of the expired-number message.
                    Object[] params = new Object[2];
                    params[0] = LMUtil.getExpirationDate(ser_no);
                    params[1] =
                        lmBundle.getString("MSG_product_url");
                    message = MessageFormat.format(
                                      lmBundle.getString("MSG_sernum_expired"),
                                      params);
                    LMUtil.displayWarnDialog(message);
                } else {
                    // For failures other than expiry, the reason comes from SerNumUtils' status
                    // message rather than from this panel's bundle.
                    statusBarLbl.setText(SerNumUtils.getStatusMsg());
                }
            }
        } else {
            statusBarLbl.setText(
                    lmBundle.getString("MSG_wrong_serial_no"));
        }

    }
    
    final void installButtonKeyTyped(KeyEvent evt) {
    }

    final void setInitialFocus(ComponentEvent evt) {
        serNum_jTF.requestFocusInWindow();
    }

    /** Strips trailing carriage returns, newlines and spaces. */
    private String stripCR(String ser_no) {
        if ((ser_no == null) || ser_no.length() == 0) {
            return null;
        }
        char last_char = ser_no.charAt(ser_no.length() - 1);
        // The character test comes before the length test, so the length check here never prevents
        // reading past the end.
        while (((last_char == '\r') || (last_char == '\n') ||
               (last_char == ' ')) && ser_no.length() > 0) {
            ser_no = ser_no.substring(0, ser_no.length() - 1);
            // This break is what stops charAt from being called on an empty string once every
            // character has been stripped.
            if (ser_no.length() == 0) {
                break;
            }
            last_char = ser_no.charAt(ser_no.length() - 1);
        }
        return ser_no;
    }
}
