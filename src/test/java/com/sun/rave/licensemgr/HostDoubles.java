package com.sun.rave.licensemgr;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Semaphore;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import com.sun.forte.licen.SerNumUtils;

import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.HtmlBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Test doubles for the host's services, registered in the default Lookup: dialogs are recorded,
 * not shown, exits are counted, URLs are recorded. The module's classes stay real.
 */
public class HostDoubles {
    static final ResourceBundle bundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    static final List<DialogDescriptor> shown = new ArrayList<DialogDescriptor>();
    static final List<URL> urls = new ArrayList<URL>();
    static final Semaphore exits = new Semaphore(0);

    public static class Dialogs extends DialogDisplayer {
	public Object notify(NotifyDescriptor d) {
	    return NotifyDescriptor.CLOSED_OPTION;
	}

	public Dialog createDialog(final DialogDescriptor d) {
	    return new Dialog((Frame) null) {
		public void show() {
		    shown.add(d);
		}
	    };
	}
    }

    public static class Lifecycle extends LifecycleManager {
	public void saveAll() {
	}

	public void exit() {
	    exits.release();
	}
    }

    public static class Browser extends HtmlBrowser.URLDisplayer {
	public void showURL(URL u) {
	    urls.add(u);
	}
    }

    /** Registers the doubles and points netbeans.home at a new folder, which it returns. */
    static File setUp() throws Exception {
	MockServices.setServices(Dialogs.class, Lifecycle.class, Browser.class);
	File home = Files.createTempDirectory("nbhome").toFile();
	System.setProperty("netbeans.home", home.getPath());
	return home;
    }

    static Object field(Object o, String name) throws Exception {
	Field f = o.getClass().getDeclaredField(name);
	f.setAccessible(true);
	return f.get(o);
    }

    /** The plain text of a panel's message pane. */
    static String text(Object panel) throws Exception {
	JEditorPane pane = (JEditorPane) field(panel, "jEditorPane");
	return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
    }

    /** Activates a link in a panel's message pane and returns the URL the host was asked to show. */
    static URL clickLink(Object panel) throws Exception {
	JEditorPane pane = (JEditorPane) field(panel, "jEditorPane");
	URL url = new URL(bundle.getString("MSG_product_url"));
	urls.clear();
	pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url));
	return urls.isEmpty() ? null : urls.get(0);
    }

    static String install(Object panel, String sn) throws Exception {
	((JTextField) field(panel, "serNum_jTF")).setText(sn);
	((JButton) field(panel, "installButton")).doClick();
	return ((JLabel) field(panel, "statusBarLbl")).getText();
    }

    /**
     * The Install button's outcomes: no entry, a number for another product, and the library's
     * refusal of a number for JSC070, entered with a trailing line break that is taken off.
     */
    static void checkInstall(Object panel) throws Exception {
	assertEquals(bundle.getString("MSG_serial_no_missing"), install(panel, ""));
	assertEquals(bundle.getString("MSG_wrong_serial_no"), install(panel, "ABC123"));
	String status = install(panel, "JSC070-1234\r\n");
	assertEquals(SerNumUtils.getStatusMsg(), status);
	assertTrue(status, status.contains("JSC070-1234"));
	assertEquals("JSC070-1234", ((JTextField) field(panel, "serNum_jTF")).getText());
    }
}
