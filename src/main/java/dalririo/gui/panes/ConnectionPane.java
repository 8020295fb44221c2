/*
 * A Swing panel that gathers a server host and port, a map name and two team main classes, lays
 * them out with GridBagLayout, and launches a match. Small holder classes are built in
 * field-initializer order; the Buttons listeners refer to textFields and labels, which are only
 * created afterwards but are ready by the time a click arrives. init must be called after
 * construction to lay out the rows, and it starts a match at once when the autorun property is
 * "true". runMatchConnection validates the port, swaps the Run Match! button for a progress bar,
 * may start a local server and wait for it, and then starts a MatchRunner. progress writes to a
 * static bar shared by every instance, and that bar exists only after runMatchConnection has
 * created it.
 */
package dalririo.gui.panes;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import dalririo.common.Team;
import dalririo.engine.comm.LocalGameServer;
import dalririo.gui.DalririoWindow;
import dalririo.gui.MatchRunner;

/**
 * A GUI element for selecting connection information.
 */
public class ConnectionPane extends JPanel {
	/**
	 * The labels start disabled unless a host or port system property was given, matching the
	 * initial state of the text fields.
	 */
	class Labels {
		JLabel hostname = new JLabel("Hostname:");

		JLabel port = new JLabel("Port:");
		public Labels() {
			if(!customConnection()) {
				hostname.disable();
				port.disable();
			}
		}
	}

	Labels labels = new Labels();

	class Buttons {
		JButton connect = new JButton(
				"Run Match!");
		JRadioButton localServer = new JRadioButton(
				"Start Local Dalririo Server");
		JRadioButton remoteServer = new JRadioButton(
				"Custom Connection");

		/**
		 * The button group makes the two choices mutually exclusive; the starting choice follows
		 * customConnection.
		 */
		public Buttons() {
			ButtonGroup group = new ButtonGroup();
			group.add(localServer);
			group.add(remoteServer);
			if (customConnection()) {
				localServer.setSelected(false);
				remoteServer.setSelected(true);
			} else {
				localServer.setSelected(true);
				remoteServer.setSelected(false);
			}

			// Choosing the local server forces localhost:6370 and locks both fields, whereas
			// choosing a custom connection only unlocks them and keeps whatever text they hold.
			localServer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					textFields.hostname.setText("localhost");
					textFields.hostname.disable();
					textFields.port.setText("6370");
					textFields.port.disable();

					labels.hostname.disable();
					labels.port.disable();

					ConnectionPane.this.repaint();
				}
			});

			remoteServer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					textFields.hostname.enable();
					textFields.port.enable();

					labels.hostname.enable();
					labels.port.enable();

					ConnectionPane.this.repaint();
				}
			});

			connect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					runMatchConnection();
				}
			});
		}
	}

	Buttons buttons = new Buttons();

	public void focusOnConnect() {
		// getRootPane returns null until the pane is inside a window's root pane, so this must be
		// called after the pane is added.
		getRootPane().setDefaultButton(buttons.connect);
	}

	class Menus {
		JarChooserMenu menuA = new JarChooserMenu(ConnectionPane.this, "A");
		JarChooserMenu menuB = new JarChooserMenu(ConnectionPane.this, "B");
	}

	Menus menus = new Menus();

	class TextFields {
		/**
		 * Each field's default comes from a system property, so the client can be preconfigured
		 * from the command line.
		 */
		JTextField hostname = new JTextField(System.getProperty(
				"dalririo.serverHost", "localhost"));

		JTextField port = new JTextField(System.getProperty(
				"dalririo.serverPort", "6370"));

		JTextField mapName = new JTextField(System.getProperty(
				"dalririo.map", "example1.map"));
		
		// match info 
		JTextField mainA = new JTextField(System.getProperty(
				"dalririo.teamA", "refplayer.RobotPlayer"));
		JTextField mainB = new JTextField(System.getProperty(
				"dalririo.teamB", "testplayers.defense.RobotPlayer"));

		public TextFields() {
			if (!customConnection()) {
				hostname.disable();
				port.disable();
			}
		}
	}

	TextFields textFields = new TextFields();

	boolean customConnection() {
		// Any value counts, even an empty string, because only presence is checked.
		return (System.getProperty("dalririo.serverHost") != null)
				|| (System.getProperty("dalririo.serverPort") != null);
	}

	class Panels {
		JPanel serverInfo = new JPanel();

		JPanel matchInfo = new JPanel();

		JPanel status = new JPanel();

		TeamsPanel teams = new TeamsPanel(ConnectionPane.this);

		public Panels() {
			teams.init();
		}
	}

	Panels panels = new Panels();

	public void init() {
		setBorder(new TitledBorder("Dalririo Client"));

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		int row = 0;
		// Server stuff
		addGBLRow1(this, row++, new JLabel("Server"), GridBagConstraints.NONE,
				GridBagConstraints.LINE_START);
		addGBLRow1(this, row++, new JSeparator(), GridBagConstraints.HORIZONTAL,
				GridBagConstraints.CENTER);
		addGBLRow1(this, row++, buttons.localServer,
				GridBagConstraints.NONE, GridBagConstraints.LINE_START);
		addGBLRow1(this, row++, buttons.remoteServer,
				GridBagConstraints.NONE, GridBagConstraints.LINE_START);
		addGBLRow2(this, row++, labels.hostname, textFields.hostname);
		addGBLRow2(this, row++, labels.port, textFields.port);
		
		// Match stuff
		addGBLRow1(this, row++, new JLabel("Match"), GridBagConstraints.NONE,
				GridBagConstraints.LINE_START);
		
		addGBLRow1(this, row++, new JSeparator(), GridBagConstraints.HORIZONTAL,
				GridBagConstraints.CENTER);
		addGBLRow2(this, row++, new JLabel("Map:"), textFields.mapName);
		addGBLRow2(this, row++, new JLabel("Team A:"), textFields.mainA);
		addGBLRow2(this, row++, new JLabel("Team B:"), textFields.mainB);
		addGBLRow1(this, row++, new JSeparator(), GridBagConstraints.BOTH,
				GridBagConstraints.CENTER);

		panels.status.setLayout(new BoxLayout(panels.status, BoxLayout.Y_AXIS));
		panels.status.add(buttons.connect);
		addGBLRow1(this, row++, panels.status, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.CENTER);

		// Autorun runs the match during init, so every field must already hold usable values.
		if ((System.getProperty("dalririo.autorun") != null)
				&& (System.getProperty("dalririo.autorun").equals("true"))) {
			runMatchConnection();
		}
	}

	/**
	 * Places the two pickers in columns 0 and 2 with a "vs." label between them, using the owner's
	 * GridBag helper.
	 */
	static class TeamsPanel extends JPanel {
		TeamPickerPanel pickerA, pickerB;
		private final ConnectionPane owner;

		public TeamsPanel(ConnectionPane owner) {
			super();
			this.owner = owner;
			pickerA = new TeamPickerPanel(this.owner, Team.A);
			pickerB = new TeamPickerPanel(this.owner, Team.B);
		}

		public void init() {
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);

			pickerA.init();
			pickerB.init();

			owner.addGBL(this, pickerA, 0, 0, 1, 1,
					GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			owner.addGBL(this, new JLabel("vs."), 1, 0, 1, 1,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER);
			owner.addGBL(this, pickerB, 2, 0, 1, 1,
					GridBagConstraints.BOTH, GridBagConstraints.CENTER);
		}

		public String getMainClass(Team team) {
			// Any team other than Team.A, including NEUTRAL, is answered by pickerB.
			return (team == Team.A) ? pickerA.getMainClass() : pickerB
					.getMainClass();
		}
	}

	static class TeamPickerPanel extends JPanel {
		Team _team;

		String _teamstr;

		JTextField _mainClass;

		JRadioButton _serverButton;

		JRadioButton _jarButton;

		private final ConnectionPane owner;

		public TeamPickerPanel(ConnectionPane owner, Team team) {
			super();
			this.owner = owner;
			_team = team;
			if (_team == Team.A) {
				_teamstr = "A";
				// Each side gets its own default main class, and the server-classpath option
				// starts selected.
				_mainClass = new JTextField("flagplayers.flagplayer.RobotPlayer", 20);
			} else {
				_teamstr = "B";
				_mainClass = new JTextField("flagplayers.megatron.RobotPlayer", 20);
			}

			_serverButton = new JRadioButton("In Server CLASSPATH");
			_jarButton = new JRadioButton("Local JAR File:");
			ButtonGroup group = new ButtonGroup();
			group.add(_serverButton);
			group.add(_jarButton);
			_serverButton.setSelected(true);
			_jarButton.setSelected(false);
		}

		public void init() {
			setBorder(new TitledBorder("Team " + _teamstr));
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);

			int row = 0;
			// Only the main-class field is laid out, so the two radio buttons are never added to
			// the panel.
			owner.addGBLRow1(this, row++, _mainClass,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER);
		}

		public String getMainClass() {
			return _mainClass.getText();
		}
	}

	void addGBLRow1(JPanel panel, int row, JComponent c1, int fill, int anchor) {
		// Spanning three columns lets a single component line up across the whole label-and-field
		// grid.
		addGBL(panel, c1, 0, row, 3, 1, fill, anchor);
	}

	void addGBLRow2(JPanel panel, int row, JComponent c1, JComponent c2) {
		final JPanel filler = new JPanel();
		// A 30 px filler in column 0 indents the label and field rows under the section headings.
		filler.setPreferredSize(new Dimension(30,
				filler.getPreferredSize().height));
		addGBL(panel, filler, 0, row, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.CENTER);

		addGBL(panel, c1, 1, row, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.LINE_END);
		addGBL(panel, c2, 2, row, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.CENTER);
	}

	void addGBL(JPanel pane, JComponent jc, int gridx, int gridy, int width,
			int height, int fill, int anchor) {
		// Every component gets 3 px of internal padding on each axis and a 3 px inset on each
		// side.
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.ipadx = 3;
		gbc.ipady = 3;
		gbc.insets = new Insets(3, 3, 3, 3);

		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.fill = fill;
		gbc.anchor = anchor;

		pane.add(jc, gbc);
	}

	void runMatchConnection() {
		// The port is read while the Run Match! button is still there, so a port that is not a
		// whole number is reported and can be corrected and run again.
		final int port;
		try {
			port = Integer.parseInt(textFields.port.getText());
		} catch (NumberFormatException nfe) {
			DalririoWindow.getInstance().gameError("Port is not a whole number");
			return;
		}

		// This removes the Run Match! button, so once the port has been accepted this pane offers
		// no way to start another match.
		panels.status.removeAll();

		// The maximum of 8 sets the bar's scale; each progress call moves it up one step from 0.
		_progressBar = new JProgressBar(0, 8);
		_nextProgressValue = 0;
		_progressBar.setStringPainted(true);
		_progressBar.setIndeterminate(false);
		panels.status.add(_progressBar);
		revalidate();

		if (buttons.localServer.isSelected()) {
			progress("Starting Local GameServer...");
			final LocalGameServer localGS = new LocalGameServer();
			// After starting, the calling thread spins until the status string equals exactly
			// "Listening on port"; when the button triggered the run, that thread is the event
			// thread.
			localGS.start();

			// Wait until the local server is ready for connections
			while (!localGS.getStatus().equals("Listening on port")) {
			}
		} else {
			progress("Connecting to Remote GameServer...");
		}

		// The host text is read here; when the local choice was clicked, that listener has already
		// set it to localhost.
		final MatchRunner runner = new MatchRunner(textFields.hostname.getText(),
				port, textFields.mapName.getText(),
				textFields.mainA.getText(), textFields.mainB.getText() );
		runner.start();
	}

	/** Simple progress bar widget; we need to tell the user we're doing
	  * stuff. */
	private static JProgressBar _progressBar = null;
	/**
	 * A static counter shared by all instances, reset to 0 on every run, so the log prints [0],
	 * [1] and so on.
	 */
	private static int _nextProgressValue = 0;

	/**
	 * Synchronized because callers may use different threads; calling this before
	 * runMatchConnection has created the bar throws NullPointerException.
	 */
	public static synchronized void progress(String message) {
	    _progressBar.setValue(_nextProgressValue);
	    _progressBar.setString(message);
	    System.out.println("[" + _nextProgressValue + "] " + message);
	    _nextProgressValue++;
	}

	static class JarChooserMenu extends JLabel {

		private final ConnectionPane owner;
		
		public JarChooserMenu(ConnectionPane owner, String team) {
			// The label shows only placeholder text naming the team.
			super("[drop down for team" + team + " here]");
			this.owner = owner;
			
		}
	}
	
    /**
     * A FileFilter that constructs an extension filter dynamically from individual file extension
     * info
     */
    static class JFileFilter extends FileFilter {

        protected String description;

        /**
         * Extensions are stored in lower case, so matching ignores case; for example, "JAR"
         * matches "Team.jar".
         */
        protected ArrayList exts;

        private final ConnectionPane owner;
        
        JFileFilter(ConnectionPane owner) {
        	this.owner = owner;
            exts = new ArrayList();
        }

        /**
         * Add another type of extension to the list of file extensions which this filter will show
         * dynamically
         */
        public void addType(String extension) {
            exts.add(extension.toLowerCase());
        }

        /**
         * Directories are always accepted, and a file is accepted if its name ends with any stored
         * extension; a path that is neither a directory nor a file is rejected.
         */
        public boolean accept(File file) {
            // shows directories, too!
            if (file.isDirectory())
                return true;
            if (file.isFile()) {
                for (Iterator it = exts.iterator(); it.hasNext();) {
                    // A plain suffix test, so an extension given without a dot, such as "jar",
                    // also matches "myjar".
                    if (file.getName().toLowerCase().endsWith((String) it.next())) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void setDescription(String text) {
            description = text;
        }

        public String getDescription() {
            return description;
        }
    }
	
}
