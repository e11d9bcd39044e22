/*
 * Holds one terminal's id, description, remote IP and port; the constructor sets them once and
 * they are only read back through getters, with no setters.
 */
package pscs.ethernet;

/* One Ethernet terminal of MapTerminal: id, description, remote IP and port */
public class BeanTerminal {
	private int id;
	private String description;
	private String remoteIP;
	private int remotePort;

	public BeanTerminal(int id, String description, String remoteIP, int remotePort) {
		this.id = id;
		this.description = description;
		this.remoteIP = remoteIP;
		this.remotePort = remotePort;
	}

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getRemoteIP() {
		return remoteIP;
	}

	public int getRemotePort() {
		return remotePort;
	}
}
