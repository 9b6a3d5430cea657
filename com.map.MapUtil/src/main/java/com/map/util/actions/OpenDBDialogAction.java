/*
 * Workbench object action that opens CreateDBFileDialog once the selected file's project yields a
 * config from map_config.xml. setActivePart stores the shell, and selectionChanged stores the
 * selection and loads the config into the shared context. run opens a dialog only when the last
 * load succeeded. The context object is created once and passed to each dialog, so the dialog and
 * its handler see what the latest selection loaded.
 */
package com.map.util.actions;

import com.map.util.ActionContext;
import com.map.util.dialog.CreateDBFileDialog;
import com.map.util.loader.ConfigXMLLoader;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class OpenDBDialogAction implements IObjectActionDelegate {
	
	/**
	 * Holds the shell from setActivePart and the config from selectionChanged until run needs
	 * them.
	 */
	private ActionContext context = new ActionContext();
	/**
	 * Starts false, so run opens no dialog until a selected file's config has been loaded.
	 */
	private boolean canCreate = false;
	
	public OpenDBDialogAction() {
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		context.setShell(targetPart.getSite().getShell());
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if(canCreate){
			CreateDBFileDialog create = new CreateDBFileDialog(context, SWT.DIALOG_TRIM | SWT.CLOSE);
			create.open();
		}
	}
	
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		context.setSelection(selection);
		Object obj = ((StructuredSelection)context.getSelection()).getFirstElement();
		// Selections whose first element is not a file change nothing beyond the stored selection.
		if(obj instanceof IFile){
			IFile file = (IFile) obj;
			// Resolved against the project containing the file, not the file's own folder.
			IFile configFile = file.getProject().getFile("map_config.xml");
			if (configFile.exists()) {
				context.setConfig(new ConfigXMLLoader().load(context, configFile));
				// Enables run only when the loader returned a config.
				canCreate = context.getConfig() != null;
			} else {
				// A missing config disables run and is reported only on the console.
				context.getMcs().println("配置文件map_config.xml没有找到!");
				canCreate = false;
			}
		}
	}

}
