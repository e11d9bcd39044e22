/*
 * Builds a Swing panel that sends one line of text over TCP to a host and port typed into its
 * fields, and shows text that other peers send to it. The constructor lays out the fields,
 * registers the panel as the Send button's listener, and then creates a Server. The Server binds
 * local port 22222 and, on its own thread, accepts one connection at a time. It reads each
 * connection to its end and puts the joined text into txtReturn. Each Send click opens a new
 * connection, writes the command and closes it.
 */
package pscs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PanClient extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	JTextField txtRemoteIP, txtRemotePort, txtLocalIP, txtLocalPort, txtCommand;
	JButton butSend;
	JTextArea txtReturn;
	
	public PanClient() {
		txtRemoteIP = new JTextField("192.168.1.19");
		txtRemotePort = new JTextField("22222");
		txtLocalIP = new JTextField();
		txtLocalPort = new JTextField();
		txtCommand = new JTextField();
		
		butSend = new JButton("Send");
		txtReturn = new JTextArea();
		
		JLabel labRemoteIP, labRemotePort, labLocalIP, labLocalPort, labCommand;
		labRemoteIP = new JLabel("Remote IP:");
		labRemotePort = new JLabel("Remote Port:");
		labLocalIP = new JLabel("Local IP:");
		labLocalPort = new JLabel("Local Port:");
		labCommand = new JLabel("Command:");
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		// One 376x22 size is shared by all five fields, and the reply area is three field heights
		// tall (22*3 = 66 pixels).
		Dimension ds = new Dimension(376, 22);
		txtRemoteIP.setPreferredSize(ds);
		txtRemotePort.setPreferredSize(ds);
		txtLocalIP.setPreferredSize(ds);
		txtLocalPort.setPreferredSize(ds);
		txtCommand.setPreferredSize(ds);
		
		txtReturn.setPreferredSize(new Dimension(376, 22*3));
		txtReturn.setEditable(false);
		
		add(labRemoteIP);
		add(txtRemoteIP);
		add(labRemotePort);
		add(txtRemotePort);
		add(labLocalIP);
		add(txtLocalIP);
		add(labLocalPort);
		add(txtLocalPort);
		add(labCommand);
		add(txtCommand);
		add(butSend);
		add(txtReturn);
		
		butSend.addActionListener(this);
		
		// If binding port 22222 fails, the exception is printed and the panel can still send, but
		// it never shows replies.
		try {
			new Server();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			// The port comes from func.getInt applied to the port field's text, and any connection
			// failure is printed, not shown in the panel.
			int port = func.getInt(txtRemotePort.getText());
			Socket socketClient = new Socket(txtRemoteIP.getText(), port);

			PrintWriter printWriter = new PrintWriter(socketClient.getOutputStream());
			// The trailing newline ends the line for a line-based reader on the other side;
			// closing the writer flushes the buffered text and closes the socket's stream.
			printWriter.write(txtCommand.getText() + "\n");
			printWriter.close();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
	}
	
	/**
	 * Inner class, so its thread can write straight into the enclosing panel's txtReturn.
	 */
	class Server {
		private Socket socket;
		private ServerSocket ss;
		
		public Server() throws IOException {
			ss = new ServerSocket(22222);
			
			// Accepts connections forever on its own thread, showing each received text in txtReturn
			new Thread(() -> {
			while (true) {
				try {
				socket = ss.accept();
				
					BufferedReader brs = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String readStr="";
					String line;
					// Reading stops only when the peer closes its side, and lines are joined with
					// no separator, so "ab" and "cd" arrive as "abcd".
					while ((line= brs.readLine())!=null)
						readStr += line ;
					txtReturn.setText(readStr);
					// The loop then waits for the next connection; an IOException on one
					// connection is printed and does not stop the loop.
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
			}).start();
		}
		
	}

	
}
