/*
 * A two-tab Swing panel for the product's serial number. One tab shows the installed serial-number
 * report, fetched through SNClient. The other tab installs a number the user types, through
 * SerNumUtils, at the path from LMUtil.getLicPath. The constructor builds the widgets, then sets
 * mnemonics from the resource bundle, then fills the report; the Refresh button fetches the report
 * again. Install trims and checks the entered text against the product token, installs it, and
 * shows the outcome in the status label, or in a warning dialog for an expired number. Focus goes
 * to the serial field whenever the install tab is shown or the tabbed pane gains focus.
 */
package com.sun.rave.licensemgr;

import com.sun.forte.licen.SNClient;
import com.sun.forte.licen.SerNumUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LicManagerPanel extends JPanel {
    /**
     * Used at runtime for mnemonics and messages; initComponents looks up the same bundle name
     * into its own local variable.
     */
    private static final ResourceBundle lmBundle =
	ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");

    /** Creates new form LicManagerPanel */
    public LicManagerPanel() {
	// initComponents creates every widget field, so it must run first; the two calls after it
	// dereference those fields and would throw NullPointerException otherwise.
	initComponents();
	initSerInfo();
	displaySerInfo();
    }

    private void initSerInfo() {
	// Replaces the single space that initComponents put in the status label.
	statusBarLbl.setText("");

	// Each mnemonic is the first character of its bundle string, so an empty string there would
	// make charAt(0) throw StringIndexOutOfBoundsException.
	serNumLbl.setDisplayedMnemonic(lmBundle.getString(
	    "CTL_input_sernum_lbl_mnemonic").charAt(0));
            
	installButton.setMnemonic(lmBundle.getString(
	    "CTL_install_sernum_btn_mnemonic").charAt(0));
            
	refreshButton.setMnemonic(lmBundle.getString(
	    "CTL_refresh_btn_mnemonic").charAt(0));

	// Tab index 0 is the report tab and 1 the install tab, matching the order of the addTab calls
	// in initComponents.
	jTabbedPane1.setMnemonicAt(0, lmBundle.getString(
	    "CTL_sernum_rpt_tab_mnemonic").charAt(0));
        
	jTabbedPane1.setMnemonicAt(1, lmBundle.getString(
	    "CTL_sernum_inst_tab_mnemonic").charAt(0));
    }

    /**
     * Builds a new SNClient on every call and registers the product token, the license path and
     * the product-name resource. It then writes the report text into the read-only area, or the
     * client's error message when no report text comes back. Called from the constructor and from
     * Refresh.
     */
    public void displaySerInfo() {
	int			status = 0;
	String			serinfo = null;
	String			errmsg = "";
	SNClient		snclient = new SNClient();
        
	// The same token string is checked by installButtonActionPerformed and by LicModInstaller.
	snclient.addLicToken("JSC070");
	status = snclient.addLicPath(LMUtil.getLicPath());

	snclient.setProdNameFile(
	    "com/sun/rave/licensemgr/resources/serial.xml");

	// A nonzero status from addLicPath is an error; its message is kept, and the report text is
	// still requested below.
	if (status != 0) {
	    errmsg = snclient.getErrMsg();
	} else {
	    status = snclient.getSerInfo(false);
	    // When getSerInfo returns nonzero, the method returns here and leaves the text area
	    // holding whatever it had before.
	    if (status != 0) {
		errmsg = snclient.getErrMsg();
		return;
	    }
	}

	serinfo = snclient.getSerInfoTxt();
	// A null report means the client's error message is shown in its place.
	if (serinfo != null) {
	    rptWin_jta.setText(serinfo);
	} else {
	    errmsg = snclient.getErrMsg();
	    rptWin_jta.setText(errmsg);
	}
    }

  /**
   * Lays out both tabs with GridBagLayout. On the report tab, row 0 holds the label, row 1 the
   * scrolling text area that takes all spare width and height, and row 2 the Refresh button. On
   * the install tab, the label, field and Install button share row 0, and the note (row 1) and
   * status label (row 2) each span all three columns.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    java.util.ResourceBundle bundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle"); // NOI18N
    jTabbedPane1 = new JTabbedPane();
    sn_rpt_jPanel = new JPanel();
    sn_rpt_lbl = new JLabel();
    rptWin_jsp = new JScrollPane();
    rptWin_jta = new JTextArea();
    refreshButton = new JButton();
    sn_inst_jPanel = new JPanel();
    serNumLbl = new JLabel();
    serNum_jTF = new JTextField();
    installButton = new JButton();
    statusBarLbl = new JLabel();
    sn_note_jTP = new JTextArea();

    setLayout(new BorderLayout());

    jTabbedPane1.setToolTipText("");
    // Focus reaching the tabbed pane itself is passed on to the serial field.
    jTabbedPane1.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        setFocusWhenTabbedPaneFocusGained(evt);
      }
    });

    sn_rpt_jPanel.setLayout(new GridBagLayout());

    sn_rpt_lbl.setLabelFor(rptWin_jta);
    sn_rpt_lbl.setText(bundle.getString("MSG_sernum_info_found_lbl"));
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(12, 12, 0, 11);
    sn_rpt_jPanel.add(sn_rpt_lbl, gridBagConstraints1);

    sn_rpt_lbl.getAccessibleContext().setAccessibleDescription(bundle.getString("MSG_sernum_info_found_lbl"));
    sn_rpt_lbl.getAccessibleContext().setAccessibleParent(sn_rpt_jPanel);
    rptWin_jta.setEditable(false);
    rptWin_jta.setToolTipText(bundle.getString("MSG_sernum_rptr_text_tooltip"));
    rptWin_jsp.setViewportView(rptWin_jta);

    rptWin_jta.getAccessibleContext().setAccessibleDescription(bundle.getString("MSG_sernum_rptr_text_tooltip"));
    rptWin_jta.getAccessibleContext().setAccessibleParent(sn_rpt_jPanel);
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.ipadx = 90;
    gridBagConstraints2.ipady = 12;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.insets = new Insets(6, 12, 0, 11);
    sn_rpt_jPanel.add(rptWin_jsp, gridBagConstraints2);

    refreshButton.setText(bundle.getString("CTL_refresh_btn"));
    refreshButton.setToolTipText(bundle.getString("MSG_refresh_btn_tooltip"));
    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        refreshButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.insets = new Insets(12, 0, 17, 0);
    sn_rpt_jPanel.add(refreshButton, gridBagConstraints3);

    refreshButton.getAccessibleContext().setAccessibleName(bundle.getString("CTL_refresh_btn"));
    refreshButton.getAccessibleContext().setAccessibleDescription(bundle.getString("MSG_refresh_btn_tooltip"));
    refreshButton.getAccessibleContext().setAccessibleParent(sn_rpt_jPanel);
    jTabbedPane1.addTab(bundle.getString("CTL_sernum_rpt_tab_lbl"), null, sn_rpt_jPanel, bundle.getString("MSG_sernum_rpt_tooltip"));

    sn_rpt_jPanel.getAccessibleContext().setAccessibleParent(jTabbedPane1);
    sn_inst_jPanel.setLayout(new GridBagLayout());

    // JTabbedPane hides unselected tab components, so this fires when the install tab becomes
    // visible, for example on switching to it.
    sn_inst_jPanel.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        setInitialFocus(evt);
      }
    });

    serNumLbl.setLabelFor(serNum_jTF);
    serNumLbl.setText(bundle.getString("MSG_input_serno_lbl"));
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.insets = new Insets(29, 12, 11, 11);
    sn_inst_jPanel.add(serNumLbl, gridBagConstraints4);

    serNumLbl.getAccessibleContext().setAccessibleDescription(bundle.getString("MSG_input_serno_lbl"));
    serNum_jTF.setColumns(26);
    // Enter in the field goes to an empty handler, so it does not trigger an install; only the
    // Install button does.
    serNum_jTF.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        serNum_jTFActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.anchor = GridBagConstraints.NORTH;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.insets = new Insets(29, 0, 11, 11);
    sn_inst_jPanel.add(serNum_jTF, gridBagConstraints5);

    installButton.setText(bundle.getString("CTL_install_btn"));
    installButton.setToolTipText(bundle.getString("MSG_install_btn_tooltip"));
    installButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        installButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 2;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints6.weighty = 0.5;
    gridBagConstraints6.insets = new Insets(23, 0, 11, 11);
    sn_inst_jPanel.add(installButton, gridBagConstraints6);

    installButton.getAccessibleContext().setAccessibleName(bundle.getString("CTL_install_btn"));
    installButton.getAccessibleContext().setAccessibleDescription(bundle.getString("MSG_install_btn_tooltip"));
    installButton.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
    // The status label shows the messages set by installButtonActionPerformed.
    statusBarLbl.setForeground(new Color(153, 0, 204));
    statusBarLbl.setText(" ");
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.gridwidth = 3;
    gridBagConstraints7.fill = GridBagConstraints.BOTH;
    gridBagConstraints7.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints7.insets = new Insets(12, 12, 17, 11);
    sn_inst_jPanel.add(statusBarLbl, gridBagConstraints7);

    statusBarLbl.getAccessibleContext().setAccessibleName(bundle.getString("MSG_status_bar"));
    statusBarLbl.getAccessibleContext().setAccessibleDescription(bundle.getString("MSG_status_bar_descrip"));
    statusBarLbl.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
    // The read-only note takes the panel background so it reads like a label, wrapping by word
    // over two rows.
    sn_note_jTP.setBackground((Color)UIManager.getDefaults().get("Panel.background"));
    sn_note_jTP.setEditable(false);
    sn_note_jTP.setLineWrap(true);
    sn_note_jTP.setRows(2);
    sn_note_jTP.setText(bundle.getString("MSG_sn_inst_note"));
    sn_note_jTP.setWrapStyleWord(true);
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.gridwidth = 3;
    gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints8.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints8.insets = new Insets(0, 12, 17, 11);
    sn_inst_jPanel.add(sn_note_jTP, gridBagConstraints8);

    jTabbedPane1.addTab(bundle.getString("CTL_sernum_inst_tab_lbl"), null, sn_inst_jPanel, bundle.getString("MSG_sernum_inst_tooltip"));

    sn_inst_jPanel.getAccessibleContext().setAccessibleParent(jTabbedPane1);
    add(jTabbedPane1, BorderLayout.CENTER);

    jTabbedPane1.getAccessibleContext().setAccessibleParent(this);
  }//GEN-END:initComponents

    /**
     * Intentionally empty; Enter in the serial field has no effect.
     */
    private void serNum_jTFActionPerformed (ActionEvent evt) {//GEN-FIRST:event_serNum_jTFActionPerformed
    }//GEN-LAST:event_serNum_jTFActionPerformed

    /**
     * Sends focus to the serial field even when the report tab is the one selected.
     */
    final void setFocusWhenTabbedPaneFocusGained(FocusEvent evt) {
	serNum_jTF.requestFocusInWindow();
    }

    final void setInitialFocus(ComponentEvent evt) {
	serNum_jTF.requestFocusInWindow();
    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        displaySerInfo();
    }

    /**
     * Trims trailing blanks and line breaks from the entered number, then installs it and reports
     * the result on the status label, or in a dialog for an expired number.
     */
    private void installButtonActionPerformed(ActionEvent evt) {
	String sno = stripCR(serNum_jTF.getText());

	// stripCR returns null for empty input and "" for all-blank input; both stop here with the
	// missing-number message.
	if (sno == null || sno.length() == 0) {
	    statusBarLbl.setText(lmBundle.getString("MSG_serial_no_missing"));
	    return;
	}

	// Writes the trimmed value back so the field shows exactly what is being installed.
	serNum_jTF.setText(sno);

	// A number that does not match the product token is rejected with the wrong-number message
	// before any install is tried.
	if (SerNumUtils.checkForMatchingSerNum(sno, "JSC070")) {
	    // installSer returns 0 on success; SerNumUtils then holds the status message to show.
	    if (SerNumUtils.installSer(sno, LMUtil.getLicPath()) == 0) {
		statusBarLbl.setText(SerNumUtils.getStatusMsg());
	    } else {
		// On a failed install, an expired number gets a modal warning. Its expiration date and the
		// product URL fill message arguments 0 and 1; any other failure shows SerNumUtils' status
		// message.
		if (SerNumUtils.snHasExpired(sno)) {
		    Object[] objs = {LMUtil.getExpirationDate(sno),
					lmBundle.getString("MSG_product_url") };
		    LMUtil.displayWarnDialog(MessageFormat.format(
			lmBundle.getString("MSG_sernum_expired"), objs));
		} else {
		    statusBarLbl.setText(SerNumUtils.getStatusMsg());
		}
	    }
	} else {
	    statusBarLbl.setText(lmBundle.getString("MSG_wrong_serial_no"));
	}
    }

    // Strip one or more trailing <cr>, <newline> or space from sno; a text field turns a pasted
    // <newline> into a space.
    private String stripCR(String sno) {
	char ltr;

	// Null or empty input returns null rather than "".
	if (sno == null || sno.length() == 0) {
	    return null;
	}

	ltr = sno.charAt(sno.length() - 1);

	// For "AB12 \r\n" the loop drops '\n', '\r' and then ' ', leaving "AB12". An all-blank "  "
	// shrinks to "", where ltr becomes 0 and ends the loop; the caller then rejects the empty
	// result.
	while ((ltr == '\r' || ltr == '\n' || ltr == ' ') && sno.length() > 0) {
	    sno = sno.substring(0, sno.length() - 1);
	    ltr = sno.length() > 0 ? sno.charAt(sno.length() - 1) : 0;
	}

	return sno;
    }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton installButton;
  private JTabbedPane jTabbedPane1;
  private JButton refreshButton;
  private JScrollPane rptWin_jsp;
  /**
   * The report text, replaced on every displaySerInfo call.
   */
  private JTextArea rptWin_jta;
  private JLabel serNumLbl;
  private JTextField serNum_jTF;
  private JPanel sn_inst_jPanel;
  private JTextArea sn_note_jTP;
  private JPanel sn_rpt_jPanel;
  private JLabel sn_rpt_lbl;
  private JLabel statusBarLbl;
  // End of variables declaration//GEN-END:variables

}
