/*
 * Writes binary resource files for selected map files. Each selected workspace file is parsed by
 * MapLoader into a MapInfo. When the first action argument is true, that data is saved as <id>.res
 * under a folder chain built from the configured dotted resource path in the configured project.
 * Existing files raise a Yes / Yes to all / No / Cancel prompt, and the overwrite and cancel flags
 * carry those answers across the rest of the selection. createResource does the encoding and
 * creates the file.
 */
package com.map.util.handler;

import com.map.util.ActionContext;
import com.map.util.bean.MapInfo;
import com.map.util.loader.MapLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.mina.core.buffer.IoBuffer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;

public class CreateAsFilesHandler implements Handler {

	/**
	 * Supplies the selection, the configuration, the shell for dialogs and the output used for
	 * error messages.
	 */
	private ActionContext context;

	public CreateAsFilesHandler(ActionContext context) {
		this.context = context;
	}

	@Override
	public void action(Object... parameters) {
		if (context.getSelection() == null || !(context.getSelection() instanceof StructuredSelection)
				|| context.getSelection().isEmpty()) {
			return;
		}

		// Both flags last for one run over the selection: overwrite, set by Yes to all, skips
		// later prompts, and cancel stops further writes.
		boolean overwrite = false;
		boolean cancel = false;
		try {
			Iterator it = ((StructuredSelection) context.getSelection()).iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof org.eclipse.core.internal.resources.File) {
					org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File) obj;
					MapLoader loader = new MapLoader();
					MapInfo info = loader.load(context, file.getLocation().toString());

					// The src folder is created even when no resource is written, because this
					// runs before the argument check.
					IProject project = file.getWorkspace().getRoot().getProject(context.getConfig().getAsProject());
					IFolder srcFolder = project.getFolder("src");
					if (!srcFolder.exists()) {
						srcFolder.create(true, true, null);
					}
					// parameters[0] must be a Boolean; the cast and unboxing fail otherwise.
					if ((Boolean) parameters[0] && !cancel) {
						IFolder folder = null;
						// A path such as a.b.c becomes nested folders a/b/c under the project
						// root, each created when missing, and folder ends as the innermost one.
						String[] dirs = context.getConfig().getAsRecourse().split("\\.");
						for (int i = 0; i < dirs.length; ++i) {
							if (folder == null) {
								folder = project.getFolder(dirs[i]);
							} else {
								folder = folder.getFolder(dirs[i]);
							}
							if (!folder.exists()) {
								folder.create(true, true, null);
							}
						}
						IFile resourceFile = folder.getFile(info.getId() + ".res");
						if (resourceFile.exists()) {
							if (!overwrite) {
								MessageDialog dialog = new MessageDialog(context.getShell(), "Question", null,
										resourceFile.getName() + " exits.Do you wish to overwrite?", MessageDialog.QUESTION, new String[] {
												IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL,
												IDialogConstants.CANCEL_LABEL }, 0);
								dialog.open();
								// return code is the index of the pressed button: Yes, Yes to all, No, Cancel
								int result = dialog.getReturnCode();
								if (result == 0) {
									// With force false, delete throws CoreException if the file is
									// out of sync with disk, and the outer catch then ends the
									// whole run.
									resourceFile.delete(false, new NullProgressMonitor());
									createResource(resourceFile, info);
								} else if (result == 1) {
									overwrite = true;
									resourceFile.delete(false, new NullProgressMonitor());
									createResource(resourceFile, info);
								} else if (result == 2) {
									// keep the existing file
								} else if (result == 3) {
									cancel = true;
									return;
								}
							} else {
								resourceFile.delete(false, new NullProgressMonitor());
								createResource(resourceFile, info);
							}
						} else {
							createResource(resourceFile, info);
						}
					}
				}
			}
		} catch (CoreException e) {
			// A CoreException from any file stops the remaining selection, and only its message is
			// printed.
			context.getMcs().println(e.getMessage());
		}
	}

	/**
	 * Layout is int 1, int map id, then blocks, alphas, safe and jump, each as an int length
	 * followed by its bytes; with id 7 and four 100-byte arrays the file is 8 + 4 × 104 = 424
	 * bytes.
	 */
	private void createResource(IFile file, MapInfo info) {
		try {
			IoBuffer buf = IoBuffer.allocate(1024);
			// Auto-expand lets arrays larger than the initial 1024 bytes fit.
			buf.setAutoExpand(true);
			buf.setAutoShrink(true);
			buf.putInt(1);
			buf.putInt(info.getId());

			buf.putInt(info.getBlocks().length);
			buf.put(info.getBlocks());
			buf.putInt(info.getAlphas().length);
			buf.put(info.getAlphas());
			buf.putInt(info.getSafe().length);
			buf.put(info.getSafe());
			buf.putInt(info.getJump().length);
			buf.put(info.getJump());
			// flip sets the limit to the bytes written, so remaining() below is the exact file
			// length.
			buf.flip();
			buf.position(0);

			byte[] bytes = new byte[buf.remaining()];
			buf.get(bytes);

			ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			// create fails if the file already exists, which is why every caller that finds one
			// deletes it first.
			file.create(inputStream, true, new NullProgressMonitor());
			inputStream.close();
		} catch (IOException e) {
			context.getMcs().println(e.getMessage());
		} catch (CoreException e) {
			context.getMcs().println(e.getMessage());
		}
	}

}
