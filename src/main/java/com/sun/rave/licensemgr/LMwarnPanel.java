/*
 * Read-only HTML panel that shows a warning message; LMUtil.displayWarnDialog puts it into a modal
 * dialog. Clicked hyperlinks open through the IDE's default URL displayer. The editor pane must
 * exist before setInstructsMsg runs, because that method installs a new HTML kit on it.
 */
package com.sun.rave.licensemgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.openide.awt.HtmlBrowser;

public class LMwarnPanel extends JPanel {
    private JEditorPane jEditorPane;

    public LMwarnPanel(String msg) {
        initComponents();
	setInstructsMsg(msg);

        HyperlinkListener linkListener = new HyperlinkListener() {
	    public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks open a link; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		    HtmlBrowser.URLDisplayer.getDefault().showURL(e.getURL());
		}
	    }
	};
	jEditorPane.addHyperlinkListener(linkListener);
   }
    
    // set the message shown in the panel
    public void setInstructsMsg(String msg) {
	// The CSS body rules copy the panel's font; for example, a 12-point font gives "body
	// {font-size : 12pt; }".
	Font f = getFont();
	Integer size = new Integer(f.getSize());
	String famName = f.getFontName(Locale.getDefault());
	HTMLEditorKit k = new HTMLEditorKit();
	StyleSheet ss = k.getStyleSheet();
	// use the panel's font size and family for the html body
	ss.addRule("body {font-size : " + size.toString() + "pt; }");
	ss.addRule("body {font-family : " + famName + "; }");

	// Installing the kit replaces the pane's document. Setting the text afterwards parses the
	// message as HTML with these rules, and a null message leaves the pane empty.
	jEditorPane.setEditorKit(k);
	
	if (msg != null)
	    jEditorPane.setText(msg);
	
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
	jEditorPane = new JEditorPane();
				
	setLayout(new GridBagLayout());
	setPreferredSize(new Dimension(320, 170));
	// get button background color so edit-pane can inherit it 
	Color myColor = (Color)(UIManager.getDefaults().get("Button.background"));
	jEditorPane.setBackground(myColor);
	jEditorPane.setEditable(false);
	GridBagConstraints gridBagConstraints1;
	
				
	gridBagConstraints1 = new GridBagConstraints();
	gridBagConstraints1.gridx = 0;
	gridBagConstraints1.gridy = 0;
	// Fill BOTH with weights of 1.0 lets the pane take all extra space. The 320x170 preferred size
	// is what pack uses for the dialog's initial size.
	gridBagConstraints1.fill = GridBagConstraints.BOTH;
	gridBagConstraints1.ipadx = 6;
	gridBagConstraints1.weightx = 1.0;
	gridBagConstraints1.weighty = 1.0;
	add(jEditorPane, gridBagConstraints1);
		
    }
}
