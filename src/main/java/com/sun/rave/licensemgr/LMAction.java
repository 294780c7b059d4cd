/*
 * Opens a non-modal license manager dialog showing a LicManagerPanel with a single Closed option.
 * The descriptor and dialog are kept in static fields, so the first invocation builds them and
 * later invocations only repack and reshow that same window. The name comes from the module bundle
 * and the icon from a resource path.
 */
package com.sun.rave.licensemgr;

import java.awt.Dialog;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class LMAction extends CallableSystemAction {
    private static final ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    private static DialogDescriptor dd = null;
    private static Dialog licDialog = null;

    public LMAction() {
    }

    public void performAction() {
	LicManagerPanel licPanel= new LicManagerPanel();
	if (dd == null) {
	    dd = new DialogDescriptor(licPanel, lmBundle.getString("LBL_dialog_title"),
				      false /* non-modal */, 
				      new Object[] { DialogDescriptor.CLOSED_OPTION }, 
				      DialogDescriptor.CLOSED_OPTION,
				      DialogDescriptor.DEFAULT_ALIGN, null, null);
	    
	}
	
        // Reusing the cached dialog keeps repeated invocations to one window.
        if (licDialog == null)
            licDialog = DialogDisplayer.getDefault().createDialog(dd);
        licDialog.pack();
        licDialog.show();
    }
    
    public String getName() {
	return NbBundle.getMessage(LMAction.class, "LBL_Action"); // NOI18N
   }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returning false makes the framework run performAction synchronously, not in a background
     * thread.
     */
    public boolean asynchronous() {
	return false;
    }
    
    /**
     * return the name of the icon.
     */
    protected String iconResource() {
        return "com/sun/rave/licensemgr/resources/LMActionIcon.gif";
    }

}
