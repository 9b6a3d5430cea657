/*
 * SWT dialog that shows the configured database config path and a single checkbox, and on OK
 * passes the checkbox state to CreateDBFilesHandler with the shared ActionContext. open creates
 * the widgets, centres the shell on the display and runs a blocking event loop until the shell is
 * disposed. It then returns result, which nothing in this class sets.
 */
package com.map.util.dialog;

import com.map.util.ActionContext;
import com.map.util.handler.CreateDBFilesHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CreateDBFileDialog extends Dialog {
	protected Object result;
	protected Shell shell;
	/**
	 * Only replaced when the ActionContext constructor is used; the default instance carries no
	 * config for createContents.
	 */
	private ActionContext context = new ActionContext();
	private Button cb_handler;
	private Group group;
	
	/**
	 * @wbp.parser.constructor
	 */
	public CreateDBFileDialog(Shell parent, int style) {
		super(parent, style);
		setText("Java Files Dialog");
	}
	
	/**
	 * The context must already hold a shell, because the parent comes from it before the context
	 * is stored.
	 */
	public CreateDBFileDialog(ActionContext context, int style){
		this(context.getShell(), style);
		this.context = context;
	}

	public Object open() {
		createContents();
		//使dialog居中
		Display display = getParent().getDisplay();
		// Uses the display's client area: a 1280x800 area with the 450x300 shell gives x = 640 -
		// 225 = 415 and y = 400 - 150 = 250.
		shell.setLocation((display.getClientArea().width / 2 - shell.getSize().x / 2), (display.getClientArea().height / 2 - shell.getSize().y / 2));
		shell.open();
		shell.layout();
		// Keeps the caller blocked until OK, Cancel or the title bar close disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	private void createContents() {
		shell = new Shell(getParent(), getStyle());
		shell.setSize(450, 300);
		shell.setText("Create DB Files");
		Label lb_title = new Label(shell, SWT.NONE);
		lb_title.setBounds(27, 30, 62, 12);
		lb_title.setText("地图配置文件");

		group = new Group(shell, SWT.NONE);
		group.setText("创建选择");
		group.setBounds(27, 63, 361, 123);

		cb_handler = new Button(group, SWT.CHECK);
		cb_handler.setBounds(10, 59, 242, 16);
		cb_handler.setText("生成数据");

		Label lb_file = new Label(shell, SWT.NONE);
		lb_file.setBounds(89, 30, 235, 12);
		// Requires a config in the context, which the opening action ensures before creating this
		// dialog.
		lb_file.setText(context.getConfig().getDbConfig());

		Button btn_ok = new Button(shell, SWT.NONE);
		btn_ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs the handler with the checkbox state before closing, so its work finishes
				// while the dialog is still open.
				CreateDBFilesHandler handler = new CreateDBFilesHandler(context);
				handler.action(cb_handler.getSelection());
				shell.close();
			}
		});

		btn_ok.setBounds(110, 202, 72, 22);
		btn_ok.setText("确定");

		Button btn_cancel = new Button(shell, SWT.NONE);
		btn_cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Leaves without calling the handler.
				shell.close();
			}
		});
		btn_cancel.setBounds(263, 202, 72, 22);
		btn_cancel.setText("取消");
	}

}
