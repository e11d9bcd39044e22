/*
 * A combo box of strings that uses a plain-style copy of a default JTextField's font so it matches
 * text fields. The list constructor and refreshCommPort put an empty entry first.
 */
package pscs.publics;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import pscs.func;

/** 自定义String类型下拉框，字体与文本框一致 */
public class ComboBox_String extends JComboBox<String> {
	private static final long serialVersionUID = 1L;
	/**
	 * This is initialized after super() returns and before the constructor bodies run, so it is
	 * ready when setFont is called.
	 */
	private Font font = new JTextField().getFont();

	public ComboBox_String() {
		super();
		this.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize()));
	}

	/** 构造时直接加上数据，第一行默认为空行 */
	public ComboBox_String(ArrayList<String> al) {
		super();
		addItem("");
		for (int i = 0; i < al.size(); i++) {
			addItem(al.get(i));
		}
		this.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize()));
	}
	
	/** 刷新COM口列表 */
	public void refreshCommPort() {
		removeAllItems();
		// 第一行加空行
		addItem("");
		ArrayList<String> al = func.getCommPorts();
		for (int i = 0; i < al.size(); i++) {
			addItem(al.get(i));
		}
		this.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize()));
	}
}
