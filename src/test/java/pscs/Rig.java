package pscs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import pscs.connect.Connect;

/* Test rig: starts the stand-in supply (stubs/PowerSupplySim.java) and opens the window as main() does,
 * on connections saved in ~/.pscs2 (user.home is target/home, set by surefire). */
public class Rig {
	static final List<Process> sims = new ArrayList<>();
	static {
		new File(System.getProperty("user.home")).mkdirs();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> sims.forEach(Process::destroyForcibly)));
	}

	/** Starts the stand-in on a free port and returns the port. */
	public static int sim(String model, String... more) throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File cls = new File(System.getProperty("user.home"), "sim");
		// lastModified is 0 for a missing class file, so the first call compiles; the lock keeps
		// parallel calls from compiling at once.
		synchronized (sims) {	// compiled once a build, not at every start
			if (new File(cls, "PowerSupplySim.class").lastModified() < new File("stubs/PowerSupplySim.java").lastModified()
					&& javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", cls.getPath(), "stubs/PowerSupplySim.java") != 0) {
				throw new IllegalStateException("stand-in does not compile");
			}
		}
		List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp", cls.getPath(), "PowerSupplySim", "--model", model, "--port", "" + port));
		cmd.addAll(Arrays.asList(more));
		// The log name carries the port, and tests read it back by that name.
		sims.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(System.getProperty("user.home"), "sim-" + port + ".log")).start());
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 20000);
		return port;
	}

	/** Sends one command to the stand-in and returns its reply, CR and LF removed. */
	public static String ask(int port, String cmd) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(500);
			OutputStream o = s.getOutputStream();
			o.write((cmd + "\r").getBytes());
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
			try {
				int c;
				while ((c = r.read()) >= 0) {
					sb.append((char) c);
				}
			} catch (java.net.SocketTimeoutException e) {
			}
			return sb.toString().replace("\r", "").replace("\n", "");
		}
	}

	/** An Ethernet connection line of ~/.pscs2 to the stand-in on this port. */
	public static String eth(String name, int port) {
		// The sixth field holds the device in serial lines and is null here.
		return name + "|" + name + "|Ethernet|127.0.0.1|" + port + "|null|0";
	}

	/** Saves the connections and starts the program as a user does; waits until the first one reads. */
	public static _FrmPSCS open(String... connLines) throws Exception {
		new File(System.getProperty("user.home"), ".pscs0").delete();
		rw.writePscs2(new ArrayList<>(Arrays.asList(connLines)));
		_FrmPSCS.main(new String[0]);
		_FrmPSCS frm = _FrmPSCS.getIt();
		if (connLines.length > 0) {
			// Later connections may still be reading.
			waitFor(() -> frm.getConnCurr() != null && frm.getConnCurr().ps.getDisplay() != null, 30000);
		}
		return frm;
	}

	public static Connect conn(_FrmPSCS frm) {
		return frm.getConnCurr();
	}

	public static void click(AbstractButton but) throws Exception {
		SwingUtilities.invokeAndWait(but::doClick);
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A serial port bridged by socat to the stand-in on this port; a name jssc's SerialPortList lists. */
	public static String pty(int port) throws Exception {
		String dev = "/dev/ttyUSB" + port;
		// Without write access the test is skipped, not failed.
		org.junit.jupiter.api.Assumptions.assumeTrue(new File("/dev").canWrite(), "a serial port needs /dev writable (root)");
		sims.add(new ProcessBuilder("socat", "pty,link=" + dev + ",raw,echo=0", "tcp:127.0.0.1:" + port).start());
		new File(dev).deleteOnExit();
		waitFor(() -> new File(dev).exists(), 10000);
		return dev;
	}

	/** The showing components of this type inside c, in layout order. */
	public static <T> List<T> all(java.awt.Container c, Class<T> type) {
		List<T> l = new ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			// Hidden containers are still searched, though their children are not showing.
			if (type.isInstance(k) && k.isShowing()) {
				l.add(type.cast(k));
			}
			if (k instanceof java.awt.Container) {
				l.addAll(all((java.awt.Container) k, type));
			}
		}
		return l;
	}

	/** Clicks the button with this text in the dialog that shows up (a confirm dialog, DlogConnectEdit, ...). */
	public static void answer(String text) throws Exception {
		// A list is used because the lambda cannot assign a local; the first poll that finds any
		// button ends the wait.
		List<AbstractButton> b = new ArrayList<>();
		waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					all(w, AbstractButton.class).stream().filter(k -> text.equals(k.getText())).forEach(b::add);
				}
			}
			return !b.isEmpty();
		}, 20000);
		click(b.get(0));
	}

	public static void waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is tried at least once, even with ms 0, and then every 100 ms.
		while (!holds(cond)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			func.sleep(100);
		}
	}

	/* a table the connection's thread is refilling may throw while it is read: not yet */
	static boolean holds(BooleanSupplier cond) {
		try {
			return cond.getAsBoolean();
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}
}
