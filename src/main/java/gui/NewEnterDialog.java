/*
 * Builds a modal dialog where the user gathers download links, one per line, in a text area. Links
 * come from pasting clipboard text, from fetching a web page and extracting its links through the
 * WebsiteParserModel, or from a clipboard monitor that polls every 300 ms and can start that
 * fetch. The constructor ends with loadSettings, which restores the stored options and then
 * pastes, starts the monitor and may load the page; saveSettings writes the same keys back.
 * showDialog clears and refills the area, blocks until OK or Cancel hides the dialog, then turns
 * the text into an ordered set of distinct trimmed lines.
 */
package gui;

import gui.layout.AnchorLayout;
import gui.layout.AnchorParam;
import gui.layout.PercentageLayout;
import gui.layout.percent2.APConstraint;
import gui.layout.percent2.AnchorPercentLayout;
import gui.okcancelpanel.OKCancelPanel;
import gui.util.GuiUtil;

import init.JID2;

import io.downloaders.HTMLDownloader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

import model.DLInfo;
import model.JIDModel;
import model.WebsiteParserModel;
import model.util.Util;

import settings.Settings;
import settings.SettingsLoadable;

import util.exception.CancelException;

public class NewEnterDialog extends JDialog implements SettingsLoadable {
	private static final long serialVersionUID = 3843709838211753246L;
	
	private OKCancelPanel okCancel;
	private JPopupMenu popup;
	private JTextArea txtLinks;
	private JMenuItem undo;
	private JMenuItem cut;
	private JMenuItem copy;
	private JMenuItem paste;
	private JMenuItem selectAll;
	private JMenuItem clear;
	private JMenuItem mFilter;
	
	private WebsiteParserModel wpm;
	
	private SubdirPanel pOutput;
	private JCheckBox chkMonitor;
	private JCheckBox chkAutoLoad;
	private JCheckBox chkOnTop;
	private JButton cmdLoad;
	private JButton cmdPaste;
	private JButton cmdFromClipboard;
	private JTextField txtUrl;
	private String lastClipboardString;
	private Timer monitorTimer;
	private JCheckBox chkAllLinks;
	private JTextField txtAttribute;
	
	public NewEnterDialog(Window owner) {
		super(owner, JID2.rm().getLocalizedString("enter"));
		this.setModal(true);
		
		txtLinks = new JTextArea(){
			private static final long serialVersionUID = -7097132381659084507L;

			// pasting appends the clipboard lines as links instead of inserting at the caret
			@Override
			public void paste() {
				String s = GuiUtil.getClipboardString();
				if(s != null) {
					NewEnterDialog.this.addLinks(s.split("\n"));
				}
			}
		};
		// Every edit to the document is recorded, including appends and setText calls from filter,
		// clear and link loading, so one undo can revert a whole filter or clear.
		final UndoManager manager = new UndoManager();
		Document document = txtLinks.getDocument();
		document.addUndoableEditListener(manager);
			
		okCancel = new OKCancelPanel(this, JID2.rm().getLocalizedString("ok"), JID2.rm().getLocalizedString("cancel"));
		okCancel.setPreferredSize(new Dimension(this.getWidth(), 40));
			
		//팝업
		popup = new JPopupMenu();
		txtLinks.add(popup);
		cut = new JMenuItem(JID2.rm().getLocalizedString("cut"));
		copy = new JMenuItem(JID2.rm().getLocalizedString("copy"));
		paste = new JMenuItem(JID2.rm().getLocalizedString("paste"));
		undo = new JMenuItem(JID2.rm().getLocalizedString("undo"));
		selectAll = new JMenuItem(JID2.rm().getLocalizedString("selectAll"));  
		clear = new JMenuItem(JID2.rm().getLocalizedString("clear"));
		mFilter = new JMenuItem("Filter");
		
		// Filter keeps only the lines that contain the entered text, as a case-sensitive plain
		// substring; for example "a.jpg\nb.png" filtered by "jpg" becomes "a.jpg\n".
		mFilter.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String[] links = txtLinks.getText().split("\n");
				String expr = JOptionPane.showInputDialog(JID2.rm().getLocalizedString("msgFilter"));
				
				// A null result means the input box was cancelled, and the text stays untouched;
				// an empty expression keeps every line, since every string contains "".
				if(expr != null) {
					StringBuilder sb = new StringBuilder();
					for(int i=0; i < links.length; i++) {
						if(links[i].contains(expr)) {
							sb.append(links[i]);
							sb.append('\n');
						}
					}
					
					txtLinks.setText(sb.toString());
				}
			}
		});
		
		 
		popup.add(undo);
		popup.addSeparator();
		popup.add(cut);
		popup.add(copy);
		popup.add(paste);
		popup.addSeparator();
		popup.add(mFilter);
		popup.addSeparator();
		popup.add(selectAll);
		popup.add(clear);
		cut.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				txtLinks.cut();
				popup.setVisible(false);
			}
		});
		copy.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				txtLinks.copy();
				popup.setVisible(false);
			}
		});
		paste.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				txtLinks.paste();
				popup.setVisible(false);
			}
		});
		selectAll.addActionListener(new ActionListener() {  
			
			@Override
			public void actionPerformed(ActionEvent e) {
				txtLinks.selectAll();
				popup.setVisible(false);
			}
		});
		undo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Undo runs only when the manager has an edit to revert, so clicking it with an
				// empty history does nothing.
				if(manager.canUndo()) 
					 manager.undo(); 
			}
		});  
		clear.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				clear();				
			}
		});
		// Both press and release are checked because the popup trigger fires on press on some
		// platforms and on release on others.
		txtLinks.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					showPopup(e);
				}
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			private void showPopup(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		
		// The upper option strip holds the URL panel across the full width, with the subdirectory
		// panel and the advanced panel side by side beneath it.
		JPanel pOption = new JPanel(new PercentageLayout());
		JPanel pUrl = new JPanel(new AnchorLayout());
		pOutput = new SubdirPanel();
		txtAttribute = new JTextField();
		JPanel pAdvanced = new JPanel(new AnchorPercentLayout());
		chkAllLinks = new JCheckBox("Retrieve all links");
		pAdvanced.add(chkAllLinks, APConstraint.constraint().left(5).rightPercent(50).top(10));
		pAdvanced.add(new JLabel("Attribute"),  APConstraint.constraint().left(5).rightPercent(50));
		pAdvanced.add(txtAttribute,  APConstraint.constraint().leftPercent(50).right(5));

		pAdvanced.setBorder(BorderFactory.createTitledBorder("Advanced"));
		
		pUrl.setBorder(BorderFactory.createTitledBorder("URL"));
		
		pOption.add(pUrl, PercentageLayout.constraints(0, 0, 100, 50)); 
		pOption.add(pOutput, PercentageLayout.constraints(0, 50, 50, 50));
		pOption.add(pAdvanced, PercentageLayout.constraints(50, 50, 50, 50));
		
		pOption.setPreferredSize(new Dimension(this.getWidth(), 220));
		
		Container cp = this.getContentPane();
		((JComponent)cp).setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		cp.setLayout(new BorderLayout());
		
		cp.add(pOption, BorderLayout.NORTH);
		cp.add(new JScrollPane(txtLinks), BorderLayout.CENTER);
		
		chkOnTop = new JCheckBox(JID2.rm().getLocalizedString("onTop"));
		chkOnTop.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				NewEnterDialog.this.setAlwaysOnTop(chkOnTop.isSelected());
			}
		});
		
		JPanel p = new JPanel(new AnchorLayout());
		// The OK/Cancel panel fills the whole bottom strip, and the checkbox and the clipboard
		// button are anchored over it at the right and left edges.
		p.add(okCancel, AnchorLayout.getConstraintsByBorder(0, 0, 0, 0));
		p.add(chkOnTop, AnchorLayout
				.getConstraints(AnchorParam.right(10),
				AnchorParam.height(24)));
		
		fillUrlPanel(pUrl);
		
		cmdFromClipboard = new JButton(JID2.rm().getLocalizedString("getLinks"));
		p.add(cmdFromClipboard, AnchorLayout
				.getConstraints(AnchorParam.left(10),
				AnchorParam.height(30)));
		cmdFromClipboard.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The clipboard button is disabled while the worker parses the clipboard text into
				// links and is enabled again in done.
				new SwingWorker<Void, Void>(){

					@Override
					protected Void doInBackground() throws Exception {
						cmdFromClipboard.setEnabled(false);
						paste();
						return null;
					}
					
					@Override
					protected void done() {
						cmdFromClipboard.setEnabled(true);
					}
				}.execute();
			}
		});
		// Setting z-order 0 puts a component on top of its siblings, so both controls paint and
		// take clicks above the OK/Cancel panel; cmdFromClipboard is set last and ends up topmost.
		p.setComponentZOrder(chkOnTop, 0);
		p.setComponentZOrder(cmdFromClipboard, 0);
		
		// Giving the strip the OK/Cancel panel's preferred size makes the south area 40 pixels
		// tall.
		p.setPreferredSize(okCancel.getPreferredSize());
		cp.add(p, BorderLayout.SOUTH);
		
		// The parser model must be assigned before loadSettings, because loadSettings calls paste,
		// and paste reads links through wpm.
		wpm = WebsiteParserModel.getWebsiteParserModel();
		loadSettings(JID2.settings());
	}
	
	/**
	 * Lays out the URL field and its two buttons on the top row, and the monitor and auto-load
	 * checkboxes on the bottom row of the URL panel.
	 */
	private void fillUrlPanel(JPanel pUrl) {
		txtUrl = new JTextField();
		cmdLoad = new JButton(JID2.rm().getLocalizedString("loadSite"));
		cmdPaste = new JButton(JID2.rm().getLocalizedString("paste"));
		
		chkMonitor = new JCheckBox(JID2.rm().getLocalizedString("monitorClipboard"), JIDModel.getSettings().getBoolean("monitorClipboard"));
		
		chkAutoLoad = new JCheckBox(JID2.rm().getLocalizedString("autoLoad"), JIDModel.getSettings().getBoolean("monitorClipboard") );
	
		chkAutoLoad.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				autoload();
			}
		});
		chkMonitor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				monitor();
			}
		});
		cmdLoad.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// With an empty field, Load first tries to take the URL from the clipboard, so one
				// click can both fill the field and fetch the page.
				if(txtUrl.getText().isEmpty()) {
					getUrlFromClipboard();
				}
				
				parse();
			}
		});
		cmdPaste.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				getUrlFromClipboard();
			}
		});
		
		pUrl.add(txtUrl, AnchorLayout.getConstraints(
				AnchorParam.left(20), 
				AnchorParam.top(5), 
				AnchorParam.right(220),
				AnchorParam.height(24)));
		
		pUrl.add(cmdPaste, AnchorLayout.getConstraints(
				AnchorParam.right(120),
				AnchorParam.width(100),
				AnchorParam.height(30), 
				AnchorParam.top(0)));
				
		pUrl.add(cmdLoad, AnchorLayout.getConstraints(
				AnchorParam.right(20),
				AnchorParam.width(100),
				AnchorParam.height(30), 
				AnchorParam.top(0)));
		
		pUrl.add(chkMonitor, AnchorLayout.getConstraints(
				AnchorParam.left(20), 
				AnchorParam.bottom(5),
				AnchorParam.height(24)));
		
		pUrl.add(chkAutoLoad, AnchorLayout.getConstraints(
				AnchorParam.right(20), 
				AnchorParam.bottom(5),
				AnchorParam.height(24)));
	}
	
	/**
	 * Loads the page only while auto-load is ticked, so the monitor and the checkbox can call this
	 * freely.
	 */
	private void autoload() {
		if(chkAutoLoad.isSelected()) {
			parse();
		}
	}
	
	/**
	 * Downloads the page named in the URL field on a new thread, so the dialog stays responsive,
	 * and appends the links it finds to the text area.
	 */
	private void parse() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The button shows a loading label and stays disabled until the finally block
				// restores it; this also happens on the early return for an empty field.
				cmdLoad.setText(JID2.rm().getLocalizedString("loading"));
				cmdLoad.setEnabled(false);
				try {
					String s = txtUrl.getText();
					
					if(s.isEmpty()) {
						return;
					}
					
					if(!s.startsWith("http://") && !s.startsWith("https://")) s = "http://" + s;
					
					DLInfo dlInfo = JIDModel.createDLInfo(s, null);
					HTMLDownloader downloader = new HTMLDownloader(dlInfo);
					downloader.startTransfer();
					
					Set<String> links = null;
					// With "Retrieve all links" ticked, the four-argument getLinks receives the
					// attribute text and null; otherwise the two-argument form is used.
					if(chkAllLinks.isSelected())
						links = wpm.getLinks(downloader.getResponse(), s, txtAttribute.getText(), null);
					else
						links = wpm.getLinks(downloader.getResponse(), s);
					
					addLinks(links);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (CancelException e) {
					e.printStackTrace();
				} finally {
					cmdLoad.setEnabled(true);
					cmdLoad.setText(JID2.rm().getLocalizedString("loadSite"));
				}
			}
		}).start();
	}

	/**
	 * Appends each link on its own line after making sure the existing text ends with a line
	 * break.
	 */
	private void addLinks(Set<String> links) {
		prepareAddLinks();
		for(String l : links) {
			txtLinks.append(l);
			txtLinks.append("\n");
		}
	}
	
	private void addLinks(String[] links) {
		prepareAddLinks();
		for(String l : links) {
			txtLinks.append(l);
			txtLinks.append("\n");
		}
	}
	
	/**
	 * Adds a line break only when the text is non-empty and lacks one; for example "a" becomes
	 * "a\n" before new links are added, while an empty area gets no leading blank line.
	 */
	private void prepareAddLinks() {
		if(!txtLinks.getText().endsWith("\n") && txtLinks.getText().length() > 0) {
			txtLinks.append("\n");
		}
	}
	
	/**
	 * Starts or stops clipboard polling to match the monitor checkbox; a new Timer is made on each
	 * start because a cancelled java.util.Timer cannot schedule again.
	 */
	private void monitor() {
		if(chkMonitor.isSelected()) {
			monitorTimer = new Timer();
			// Runs on the timer's own thread at once and then every 300 ms.
			monitorTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// On the first tick after a start, any clipboard text is taken as new, so the
					// URL already on the clipboard is used right away.
					if(lastClipboardString == null) {
						lastClipboardString = GuiUtil.getClipboardString();
						if(lastClipboardString != null) {
							getUrlFromClipboard();
							autoload();
						}
					} else {
						// Later ticks act only on non-null text that differs from the last text
						// seen, so an unchanged clipboard does not reload the page.
						String s = GuiUtil.getClipboardString();
						if(s != null && !s.equals(lastClipboardString)) {
							lastClipboardString = s;
							getUrlFromClipboard();
							autoload();
						}
					}
				}
			}, 0, 300);
		}
		else {
			// Clearing the last seen text makes the next start treat the current clipboard as new.
			if(monitorTimer != null) {
				monitorTimer.cancel();
				lastClipboardString = null;
			}
		}
	}
	
	/**
	 * Parses the clipboard text into links through the parser model and appends them; parse
	 * failures are printed and the text area is left as it was.
	 */
	private void paste() {
		try {
			addLinks(wpm.getLinks(GuiUtil.getClipboardString()));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CancelException e) {
			e.printStackTrace();
		}
	}
	
	private void clear() {
		txtLinks.setText("");
	}
	
	private void getUrlFromClipboard() {
		String s = GuiUtil.getClipboardString();
		System.out.println(s);
		if(s != null) {
			if(!s.startsWith("http://") && !s.startsWith("https://"))
				s = "http://" + s;
			
			if(!Util.urlContainsIllegalChar(s) && s.contains(".")) {
				txtUrl.setText(s);
			}
		}
	}
	
	/**
	 * Re-applies the look and feel to the content and to the popup separately, because the popup
	 * is not inside the content pane's component tree while it is hidden.
	 */
	public void updateUITree() {
		SwingUtilities.updateComponentTreeUI(this.getContentPane());
		SwingUtilities.updateComponentTreeUI(popup);
	}
	
	/**
	 * Returns the links the user confirmed, in first-seen order and without duplicates.
	 */
	public Set<String> showDialog() throws CancelException {
		// The area is cleared and refilled from the clipboard on each showing, so links from an
		// earlier showing do not carry over.
		clear();
		paste();
		// The dialog is modal, so this call blocks until OK or Cancel hides it.
		setVisible(true);
		// Closed by OK or Cancel: the clipboard monitor stops and the dialog is disposed either way.
		if(monitorTimer != null)
			monitorTimer.cancel();
		dispose();
		// The returned value is not used; paste catches its own CancelException, so the
		// CancelException declared by showDialog can come only from this call.
		okCancel.getRetVal();
		
		Set<String> links = new LinkedHashSet<String>();
		
		String s = txtLinks.getText();
		int start = 0;
		int end = s.indexOf('\n');
		
		// Each '\n'-ended line is trimmed and kept only if non-empty; for example "a\n b \n\na\nc"
		// yields a and b here, a repeated a is dropped by the set, and the unterminated tail c is
		// added below.
		while((end = s.indexOf('\n', start)) > -1) {
			String l = s.substring(start, end).trim();
			if(l.length() > 0)
				links.add(l);
			start = end + 1;
		}
		
		String l = s.substring(start).trim();
		if(l.length() > 0)
			links.add(l);
		
		return links;
	}

	public String getSubdir() {
		return pOutput.getSubdir();
	}

	/**
	 * Restores the window bounds and options from the settings; it must run after all checkboxes,
	 * pOutput and wpm exist, because it ends by pasting, starting the monitor and possibly loading
	 * the page.
	 */
	public void loadSettings(Settings s) {
		this.setBounds(
				s.getInt("enterLinksWindowX").intValue(),
				s.getInt("enterLinksWindowY").intValue(), 
				s.getInt("enterLinksWindowWidth").intValue(), 
				s.getInt("enterLinksWindowHeight").intValue());
		
		chkMonitor.setSelected(s.getBoolean("monitorClipboard")); 
		chkAutoLoad.setSelected(s.getBoolean("autoLoad"));
		pOutput.setCustomSubdir(s.getString("customSubdir"));
		pOutput.setSelectedSubdirOption(s.getInt("subdirOption"));
		chkOnTop.setSelected(s.getBoolean("extractDialogOnTop"));
		this.setAlwaysOnTop(chkOnTop.isSelected());
		
		paste();
		monitor();
		autoload();
	}

	/**
	 * Writes back the keys read by loadSettings, taking the current window bounds and control
	 * states.
	 */
	public void saveSettings(Settings s) {
		s.set("subdirOption", pOutput.getSelectedSubdirOption());
		s.set("customSubdir", pOutput.getCustomSubdir());
		
		s.set("enterLinksWindowX", this.getX());
		s.set("enterLinksWindowY", this.getY());
		s.set("enterLinksWindowWidth", this.getWidth());
		s.set("enterLinksWindowHeight", this.getHeight());
		
		s.set("monitorClipboard", chkMonitor.isSelected());
		s.set("autoLoad", chkAutoLoad.isSelected());
		s.set("extractDialogOnTop", chkOnTop.isSelected());
	}
}
